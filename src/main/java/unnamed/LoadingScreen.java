/*
 * Shows a full-screen view that is only filled with one colour, and prepares the level, menu
 * scene, world state and config loading when it is entered. The static block decodes the strings
 * first and then unpacks the number table from one of them, so every method depends on both having
 * run. getInstance reloads a logo image from one resource segment and hands out one shared screen.
 * showLoadError either resubmits the config load when a saved record exists or opens the
 * single-input prompt.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

import nso.GameMidlet;

public class LoadingScreen extends ActionBar {

	private static String cachedKey = null;

	private static String errorText;

	private static String resourceName;

	private static String splitPattern;

	private static String defaultKey;

	private static String loadKey;

	private static String packedConstants;

	private static LoadingScreen instance;

	private static int[] numericConstants;

	public static SynchronizedVector pool = new SynchronizedVector();

	private static int opaqueFlag;

	@Override
	public final void update() {
		super.update();
	}

	/**
	 * Branches on whether a record is stored under loadKey. When one exists, the config loader is
	 * submitted again. Otherwise the shared single-input dialog opens with errorText and an item
	 * bound to Clock.instance, and its field is emptied.
	 */
	public final void showLoadError() {
		if (RecordStoreUtil.readRecord(loadKey) != null)
			ConfigLoader.instance.submit();
		else {
			Clock.singleInput.setup(errorText,
			                            new MenuItem2("", Clock.instance,
			                                          numericConstants[7], null),
			                            numericConstants[1]);
			Clock.singleInput.inputField.setText("");
		}
	}

	// Decodes an embedded string; yields "" when the trailing checksum does not match.
	private static String decodeString(byte[] data) {
		if ((opaqueFlag != opaqueFlag) | false)
			;

		// The last two bytes hold the checksum, so only data.length - 2 bytes are decoded.
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[]{};
		// Each byte is XORed with (i * 13) & 0xff and with the key byte at (7i + 3) & 15, then the
		// key byte at i & 15 is subtracted; both key indexes stay in 0..15.
		for (int i = 0; i < len; i++)
			result[i] = (byte)(((data[i] & 0xff) ^ ((i * 13) & 0xff)
			                    ^ (key[((i * 7) + 3)
			                            & (0x00ff >> 4)] & 0xff))
			                   - (key[i & (0x00ff >> 4)] & 0xff));

		// 16-bit rolling hash over the decoded bytes. For example, bytes 65, 66 give 65 and then
		// 65 * 31 + 66 = 2081, so the trailing bytes must be 0x08, 0x21.
		int checksum = 0;
		for (int ci = 0; ci < len; ci++) {
			checksum = (checksum * 31
			            + (result[ci] & 0xff)) & 0xffff;
		}

		int expectedChecksum = ((data[len] & 0xff) << 8)
		                       | (data[len + 1] & 0xff);
		if (checksum != expectedChecksum) {
			return "";
		}

		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Any exception while reading the image data yields null instead of propagating, so the caller
	 * gets no logo rather than an error.
	 */
	private static Image createImage(byte[] data) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			return Image.createImage(bais);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public final void enterFullScreen() {
		World.viewHeight = Clock.screenHeight;
		// The level is chosen before menuScene is re-rolled below, so the scene loaded here is the
		// one picked on the previous entry.
		if (Clock.currentLevel == numericConstants[2])
			Clock.loadLevel(numericConstants[1]);
		else
			Clock.loadLevel(Config2.menuScene);
		super.enterFullScreen();
		if (World.active != null)
			World.active = null;

		// currentTimeMillis is non-negative, so the remainder is 0..8; the two listed values are
		// then replaced by numericConstants[5].
		Config2.menuScene = ((byte)(System.currentTimeMillis()
		                       % 9L));
		if ((Config2.menuScene == numericConstants[3])
		    | (Config2.menuScene == numericConstants[4])) {
			Config2.menuScene = (byte)numericConstants[5];
		}

		World.setLoading(
		  (numericConstants[0])
		  != 0);
		World.scrollPos = numericConstants[6];
		// defaultKey fills cachedKey only while it is still null; a value set later is kept.
		if (cachedKey == null)
			cachedKey = defaultKey;

		ConfigLoader.init();
	}

	private static void initStrings() {
		if ((opaqueFlag != opaqueFlag) | false)
			;

		resourceName =
		  decodeString(new byte[]{});
		splitPattern =
		  decodeString(new byte[]{});
		defaultKey =
		  decodeString(new byte[]{(byte)0x4a, (byte)0xe3,
		                           (byte)0x00, (byte)0x89, (byte)0xe6, (byte)0xf3,
		                           (byte)0x58, (byte)0x49, (byte)0xdc, (byte)0x1a,
		                           (byte)0xdd, (byte)0x9a
		                          });
		loadKey =
		  decodeString(new byte[]{});
		errorText =
		  decodeString(new byte[]{});
		packedConstants =
		  decodeString(new byte[]{});
	}

	static {
		// initNumbers reads packedConstants, which initStrings sets, so this order is required.
		initStrings();

		initNumbers();
	}

	/**
	 * Returns null when the resource is missing. Otherwise it takes segment number offset after
	 * splitting on splitPattern and parses its comma-separated fields. Empty or unparseable
	 * fields, values outside -128..127 such as "200", and indexes below numericConstants[1] all
	 * stay 0.
	 */
	private static byte[] parseBytes(String key, int offset) {
		if (GameMidlet.readResource(key) == null)
			return null;

		String[] raw = GameMidlet.readResource(key).split(splitPattern)[offset]
		               .split(",");
		byte[] result = new byte[raw.length];
		for (int i = numericConstants[1]; i < raw.length; i++) {
			if (!raw[i].equals(""))
				try {
					result[i] = Byte.parseByte(raw[i]);
				} catch (Exception e) {
				}
		}

		return result;
	}

	// Unpacks four chars per int from packedConstants.
	private static void initNumbers() {
		if ((opaqueFlag != opaqueFlag) | false)
			;

		String s =
		  packedConstants;

		// Chars left over beyond a multiple of four are ignored. For example, chars 0, 0, 1, 2
		// pack to 0x0102 = 258.
		int count = s.length() / 4;
		numericConstants = new int[count];
		for (int i = 0; i < count; i++)
			numericConstants[i] = (
			                        (s.charAt(i * 4) << 24) | (s.charAt((i * 4) + 1) << 16)
			                        | (s.charAt((i * 4) + 2) << 8)
			                        | (s.charAt((i * 4) + 3)));
	}

	@Override
	public final void render(ScaledGraphics g) {
		// Undoes the current translation so the clip and fill start at the screen origin.
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.setClip(numericConstants[1],
		          numericConstants[1], Clock.screenWidth,
		          (Clock.screenHeight)
		          + numericConstants[0]);
		g.setColor(numericConstants[1]);
		g.fillRect(numericConstants[1],
		           numericConstants[1], Clock.screenWidth,
		           Clock.screenHeight);
	}

	/**
	 * Every call reloads the logo and replaces pool with a new empty vector, even when the screen
	 * already exists; only the screen object itself is created once.
	 */
	public static LoadingScreen getInstance() {
		BuildInfo.logo = createImage(
		                   parseBytes(resourceName, numericConstants[0]));
		pool = new SynchronizedVector();
		if (instance == null)
			instance = new LoadingScreen();

		return instance;
	}
}
