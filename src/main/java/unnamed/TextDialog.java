/*
 * Bottom-anchored message panel that wraps text to the screen width, can show a spinner above the
 * text and places up to three MenuItem2 buttons along the bottom. open lays everything out from
 * Clock's screen size and must run before render, which reads lines and boxHeight. show opens it
 * with the waiting text and makes it Clock.activeDialog, and clearAll undoes both. A positive
 * timer makes update close the dialogs through Clock when it runs down. All sizes and offsets come
 * from configTable, decoded in the static block at class load.
 */
package unnamed;

public final class TextDialog extends BaseScreen
{
	public boolean withSpinner;
	public int timer;
	
	private int boxHeight;
	/**
	 * Horizontal inset of the panel from each side; the constructor swaps in configTable[2] on
	 * screens no wider than configTable[1].
	 */
	private int boxX = configTable[0];
	
	private String[] lines;
	
	public TextDialog()
	{
		if(Clock.screenWidth <= configTable[1])
			this.boxX = configTable[2];
	}
	
	public final void show()
	{
		this.open(Texts.waiting, null, null, null);
		Clock.activeDialog = this;
	}
	
	public final void open(String text, MenuItem2 left, MenuItem2 center, MenuItem2 right)
	{
		// The wrap width takes off the inset shifted left by configTable[3], the same shifted
		// inset render removes from the panel width, plus configTable[4] of extra margin, so
		// wrapped lines fit inside the panel.
		this.lines = FontRenderer.fontOutline.wrapLines(text, Clock.screenWidth - ((this.boxX << configTable[3]) + configTable[4]));
		this.leftButton = left;
		this.centerButton = center;
		this.rightButton = right;
		
		// With a center button the three sit at fixed offsets around half the screen width
		// (screenWidth / configTable[5]); without one, left and right use a different pair of
		// offsets. All share one y above the bottom edge, and null buttons are skipped.
		if (this.centerButton != null)
		{
			this.centerButton.x = Clock.screenWidth / configTable[5] - configTable[6];
			this.centerButton.y = Clock.screenHeight - configTable[7];
			
			if (this.leftButton != null)
			{
				this.leftButton.x = Clock.screenWidth / configTable[5] - configTable[8];
				this.leftButton.y = Clock.screenHeight - configTable[7];
			}
			
			if (this.rightButton != null)
			{
				this.rightButton.x = Clock.screenWidth / configTable[5] + configTable[9];
				this.rightButton.y = Clock.screenHeight - configTable[7];
			}
		}
		else
		{
			if (this.leftButton != null)
			{
				this.leftButton.x = Clock.screenWidth / configTable[5] - configTable[10];
				this.leftButton.y = Clock.screenHeight - configTable[7];
			}
			
			if (this.rightButton != null)
			{
				this.rightButton.x = Clock.screenWidth / configTable[5] + configTable[2];
				this.rightButton.y = Clock.screenHeight - configTable[7];
			}
		}
		
		// Reset on each open: the spinner flag and a default box height, which grows to line count
		// times font height plus configTable[13] once there are at least configTable[12] lines.
		this.withSpinner = configTable[11] != 0;
		this.boxHeight = configTable[10];
		
		if (this.lines.length >= configTable[12])
			this.boxHeight = this.lines.length * FontRenderer.fontOutline.getHeight() + configTable[13];
	}
	
	/*
	 * Empties the dialog and takes it off the screen if it is the one shown.
	 */
	public final void clearAll()
	{
		// An empty array rather than null keeps render's length reads and line loop working if the
		// dialog is drawn after clearing.
		this.lines = new String[0];
		this.leftButton = null;
		this.centerButton = null;
		this.rightButton = null;
		this.timer = 0;
		this.withSpinner = false;
		
		if (Clock.activeDialog == this)
			Clock.activeDialog = null;
	}
	
	@Override
	public final void render(ScaledGraphics g)
	{
		// The panel is anchored to the bottom: its top sits the box height plus configTable[14]
		// above the lower edge.
		final int py = Clock.screenHeight - this.boxHeight - configTable[14];
		PanelDrawer.drawPanel(this.boxX, py, Clock.screenWidth - (this.boxX << configTable[3]), this.boxHeight, g);
		// Centers the text block vertically by dividing the leftover height by configTable[5],
		// then lifts it by that same constant.
		int ty = py + (this.boxHeight - this.lines.length * FontRenderer.fontOutline.getHeight()) / configTable[5] - configTable[5];
		
		if (this.withSpinner)
		{
			// The text moves 8 pixels down to make room for the spinner drawn above it at the
			// screen's horizontal center.
			ty += 8;
			Clock.paintSpinner(Clock.halfScreenWidth, ty - configTable[15], g, configTable[11] != 0);
		}
		
		// Each line is centered on half the screen width, and the y position advances one font
		// height per line.
		for(int i = configTable[11]; i < this.lines.length; i++, ty += FontRenderer.fontOutline.getHeight())
		{
			FontRenderer.fontOutline.drawText(g, this.lines[i], Clock.halfScreenWidth, ty, configTable[5]);
		}
		
		// BaseScreen's render runs last, so anything it draws lies on top of the panel and text.
		super.render(g);
	}
	
	@Override
	public final void update()
	{
		// A positive timer counts down by configTable[3] each update; the close fires on the tick
		// that leaves it equal to that step, one step before zero, and timer is then reset to
		// configTable[11].
		if (this.timer > 0)
		{
			this.timer -= configTable[3];
			
			if (this.timer == configTable[3])
			{
				Clock.closeDialogs();
				this.timer = configTable[11];
			}
		}
		
		super.update();
	}

	/*
	 * Decodes an encoded byte array into a string; returns an empty string
	 * when the trailing checksum does not match.
	 */
	private static String decodeString(byte[] enc)
	{
		// Same routine as in GameCanvas: per-byte XOR and subtraction using the index and key,
		// then a 16-bit base-31 checksum against the two trailing bytes; a mismatch or encoding
		// error yields an empty string.
		final int n = enc.length - 2;
		byte[] dec = new byte[n];
		final byte[] key = {  };
		
		for(int i = 0; i < n; i++)
		{
			int b = (enc[i] & 0xFF);
			b ^= ((i * 13) & 0xFF);
			b ^= (key[(i * 7 + 3) & 0x0F] & 0xFF);
			b -= (key[i & 0x0F] & 0xFF);
			dec[i] = (byte) (b & 0xFF);
		}
		
		int check = 0;
		
		for(int i = 0; i < n; i++)
		{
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
		byte[] enc = new byte[67];
		
		enc[0] = -24;
		enc[1] = 75;
		enc[2] = -13;
		enc[3] = 51;
		enc[4] = 23;
		enc[5] = 41;
		enc[6] = 95;
		enc[7] = -32;
		enc[8] = 114;
		enc[9] = -98;
		enc[10] = -58;
		enc[11] = 23;
		enc[12] = 79;
		enc[13] = 22;
		enc[14] = 112;
		enc[15] = -16;
		enc[16] = 57;
		enc[17] = -101;
		enc[18] = 3;
		enc[19] = -51;
		enc[20] = 31;
		enc[21] = 121;
		enc[22] = 15;
		enc[23] = -46;
		enc[24] = 116;
		enc[25] = -82;
		enc[26] = 22;
		enc[27] = -57;
		enc[28] = -90;
		enc[29] = -58;
		enc[30] = 64;
		enc[31] = -96;
		enc[32] = 82;
		enc[33] = -21;
		enc[34] = 83;
		enc[35] = -3;
		enc[36] = -124;
		enc[37] = -119;
		enc[38] = -1;
		enc[39] = 2;
		enc[40] = -81;
		enc[41] = -2;
		enc[42] = 102;
		enc[43] = -73;
		enc[44] = -91;
		enc[45] = -10;
		enc[46] = -112;
		enc[47] = 80;
		enc[48] = -104;
		enc[49] = 59;
		enc[50] = 99;
		enc[51] = -83;
		enc[52] = -102;
		enc[53] = -39;
		enc[54] = -81;
		enc[55] = 50;
		enc[56] = 102;
		enc[57] = 14;
		enc[58] = -74;
		enc[59] = 103;
		enc[60] = -69;
		enc[61] = -90;
		enc[62] = -32;
		// Index 63 is never assigned and stays zero; positions 65 and 66 hold the checksum.
		int _idx = 64;
		enc[_idx++] = -92;
		enc[_idx++] = 65;
		enc[_idx++] = -3;
		
		encodedStrings = decodeString(enc);
	}
	
	private static void initConfigTable()
	{
		final String str = encodedStrings;
		final int count = str.length() / 4;
		configTable = new int[count];
		
		for(int i = 0; i < count; i++)
		{
			// Every four decoded chars become one big-endian int; leftover chars are ignored.
			configTable[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) |
			(str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
		}
	}
	
	private static int[] configTable;
	private static String encodedStrings;
	
	static
	{
		// Decoding must come first because initConfigTable reads encodedStrings.
		initEncodedStrings();
		initConfigTable();
	}
	
    private static int guard;
}
