/*
 * Full-screen MIDP canvas that hands painting, key events and scale-divided pointer coordinates to
 * the DrawableBase set through setScreen, which must be set before the first paint or event. Its
 * constants sit in configTable, filled at class load by decoding a byte array and packing its
 * characters into ints, so they are ready before the scale initializer and the constructor read
 * configTable[0].
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas
{
	public static GameCanvas instance;
	
	private int fallbackWidth;
	private int fallbackHeight;
	/**
	 * Both size getters compare scale against configTable[0]; while they match, the real Canvas
	 * size is reported, otherwise the fallback fields.
	 */
	private int scale = configTable[0];
	
	public DrawableBase screen;
	
	public GameCanvas()
	{
		this.setFullScreenMode(configTable[0] != 0);
		ScaledGraphics.scale = configTable[0];
	}
	
	public final int getScreenHeight()
	{	
		return scale == configTable[0] ? this.getHeight() : fallbackHeight;
	}
	
	public final int getScreenWidth()
	{
		return scale == configTable[0] ? this.getWidth() : fallbackWidth;
	}
	
	protected final void paint(Graphics g)
	{
		screen.paint(g);
	}

	protected final void keyPressed(int keyCode)
	{
		screen.onKeyPressed(keyCode);
	}
	
	protected final void keyReleased(int keyCode)
	{
		screen.onKeyReleased(keyCode);
	}
	
	protected final void pointerPressed(final int x, final int y)
	{
		// Integer division maps device pixels to logical ones and truncates, so with scale 2 a
		// press at (101, 51) arrives as (50, 25); scale must be nonzero.
		screen.onPointerPressed(x / scale, y / scale);
	}
	
	protected final void pointerDragged(final int x, final int y)
	{
		screen.onPointerDragged(x / scale, y / scale);
	}

	protected final void pointerReleased(final int x, final int y)
	{
		screen.onPointerReleased(x / scale, y / scale);
	}

	public final void setScreen(final DrawableBase d)
	{
		screen = d;
	}

	/*
	 * Decodes an encoded byte array into a string; returns an empty string
	 * when the trailing checksum does not match.
	 */
	private static String decodeString(byte[] enc)
	{
		final int n = enc.length - 2;
		byte[] dec = new byte[n];
		final byte[] key = {  };
		
		for(int i = 0; i < n; i++)
		{
			int b = (enc[i] & 0xFF);
			// Each byte gets an index-dependent XOR, an XOR with one key byte and a subtraction of
			// another; key positions are masked to 0..15.
			b ^= ((i * 13) & 0xFF);
			b ^= (key[(i * 7 + 3) & 0x0F] & 0xFF);
			b -= (key[i & 0x0F] & 0xFF);
			dec[i] = (byte) (b & 0xFF);
		}
		
		int check = 0;
		
		for(int i = 0; i < n; i++)
		{
			// A 16-bit rolling hash with multiplier 31, checked against the last two bytes, high
			// byte first; decoded bytes 1, 2 give 1 then 33, so they need trailer bytes 0 and 33.
			check = (check * 31 + (dec[i] & 0xFF)) & 0xFFFF;
		}
		
		if(check != (((enc[n] & 0xFF) << 8) | (enc[n + 1] & 0xFF)))
			return "";
		
		try
		{
			return new String(dec, 0, n, "UTF-8");
		}
		catch(final Exception ex)
		{
			return "";
		}
	}

	private static void initEncodedStrings()
	{
		byte[] enc = new byte[6];
		
		enc[0] = 19;
		enc[1] = 67;
		enc[2] = 87;
		enc[3] = 41;
		enc[5] = 1;
		
		encodedStrings = decodeString(enc);
	}
	
	private static void initConfigTable()
	{
		final String str = encodedStrings;
		final int count = str.length() / 4;
		configTable = new int[count];
		
		for(int i = 0; i < count; i++)
		{
			// Packs four chars big-endian, so chars 0, 0, 1, 2 give 258; chars past a multiple of
			// four are dropped.
			configTable[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) |
			(str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
		}
	}
	
	private static int[] configTable;
	private static String encodedStrings;
	
	static
	{
		// Order matters because initConfigTable reads encodedStrings.
		initEncodedStrings();
		initConfigTable();
	}
	
    private static int guard;
}
