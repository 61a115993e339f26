/*
 * A single-line text field drawn on the game canvas that takes text either by phone-keypad
 * multi-tap or through a system TextBox opened on a pointer release. handleKey changes text and
 * caret, updateMask rebuilds the starred copy used by the masked mode, and adjustScroll shifts the
 * text so the caret stays inside the box; paint and paintCompact then draw from that state. tick
 * must run every frame: it advances the cursor blink, closes the multi-tap window and routes
 * pointer releases. Key tables, repeat delays, labels and the directInput flag are static and
 * shared by every instance, and showTextBox needs the static midlet assigned first.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import nso.GameMidlet;

/** Text input field with multi-tap keypad entry or a system TextBox. */
public final class TextInputField implements Handler {
	/**
	 * Drawn in place of the text whenever the value shown would be empty.
	 */
	public String hint = "";
	private String text = "";
	/**
	 * One asterisk per character of text; only rebuilt while inputMode equals the masked mode
	 * value numericConstants[3].
	 */
	private String maskedText = "";
	/**
	 * Scratch value recomputed by paint, paintCompact and adjustScroll from text or maskedText, so
	 * writes to it elsewhere do not last.
	 */
	private String displayText = "";
	/**
	 * Insertion index into text, kept between 0 and text.length(); the character before it is the
	 * one multi-tap replaces.
	 */
	private int caret;
	private int blinkCounter;
	private int maxLength;
	private int scrollOffset;
	/**
	 * Key that started the pending multi-tap cycle; numericConstants[13] serves as the no-key
	 * value that forces the next press to start a new character.
	 */
	private int lastKey;
	/**
	 * Ticks left in which pressing the same key again replaces the last character instead of
	 * adding one; tick counts it down to zero.
	 */
	private int keyTimer;
	private int cycleIndex;
	/**
	 * While above zero the cursor is drawn solid instead of blinking, so it stays visible right
	 * after a caret move.
	 */
	private int scrollDelay;
	private int inputMode;
	private Command command;
	/**
	 * 0 gives lower case, 1 upper case for one character, numericConstants[3] upper case, and any
	 * other value the last character of the key's string.
	 */
	private int caseMode;
	public String emptyText = "";
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean focused;
	public boolean dirtyCache;
	public String title = "";
	public MenuItem2 deleteButton;
	/**
	 * Shared by all fields and saved under directInputKey, so once set, raw character key codes
	 * are inserted directly in every field.
	 */
	public static boolean directInput;
	public static GameMidlet midlet;
	public static GameCanvas canvas;

	/**
	 * Null is ignored; any pending multi-tap cycle is cancelled and the caret moves to the end.
	 * updateMask runs before adjustScroll because adjustScroll measures maskedText in masked mode.
	 */
	public final void setText(String t) {
		if (t != null) {
			lastKey = numericConstants[13];
			keyTimer = 0;
			cycleIndex = 0;
			text = t;
			displayText = t;
			updateMask();
			caret = t.length();
			adjustScroll();
		}
	}

	public final void tick() {
		blinkCounter++;
		if (keyTimer > 0) {
			keyTimer--;
			if (keyTimer == 0) {
				cycleIndex = 0;
				// When the window expires, one-shot upper case ends unless the case key itself was
				// last pressed, so toggling case does not cancel the mode it just chose.
				if (caseMode == 1 && lastKey != caseKey) {
					caseMode = 0;
				}
				lastKey = numericConstants[13];
				// keyTimer is now zero, so the character revealed in the masked copy turns back
				// into an asterisk.
				updateMask();
			}
		}
		
		if (scrollDelay > 0) {
			scrollDelay--;
		}

		// Taps inside the field open the system TextBox, taps elsewhere drop focus.
		if (Clock.pointerReleased) {
			if (Clock.currentScreen == MenuScreen2.instance) {
				if (MenuScreen2.instance == null) MenuScreen2.instance = new MenuScreen2();
				// Inside this menu screen the field sits in a scrolling list, so the list's
				// vertical scroll is taken off y before the hit test.
				int listOffset = MenuScreen2.instance.list.currentVertical;
				if (Clock.isPointerIn(x, y - listOffset, width, height)) {
					showTextBox();
				} else {
					focused = false;
				}
			} else {
				if (Clock.isPointerIn(x, y, width, height)) {
					showTextBox();
				} else {
					focused = false;
				}
			}
		}
	}

	/**
	 * True for a character in any of three inclusive ranges, the same ranges insertChar accepts in
	 * the restricted modes.
	 */
	public static boolean isEditableChar(char ch) {
		if (ch >= numericConstants[6] && ch <= numericConstants[7] || ch >= numericConstants[8] && ch <= numericConstants[9]
				|| ch >= numericConstants[10] && ch <= numericConstants[11]) {
			return true;
		}
		return false;
	}

	public final String getText() {
		return text;
	}

	/**
	 * The TextBox is made with OK and cancel commands and a listener holding both this field and
	 * the box; the canvas stays hidden until the display is switched back.
	 */
	public final void showTextBox() {
		command = new Command(Texts.okLabel, numericConstants[0], 0);
		TextBox textBox = new TextBox(title, "", maxLength, TextField.ANY);
		textBox.addCommand(command);
		textBox.addCommand(new Command(cancelCommandLabel, numericConstants[2], 0));
		textBox.setCommandListener(new TextBoxCommandListener(this, textBox));

		// If the platform rejects the chosen constraints, the box keeps the ANY constraint it was
		// built with.
		try {
			if (inputMode == numericConstants[3]) {
				textBox.setConstraints(numericConstants[4]);
			} else if (inputMode == 1) {
				textBox.setConstraints(numericConstants[3]);
			} else {
				textBox.setConstraints(TextField.ANY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Contents are set after the constraints because changing constraints in MIDP clears
		// contents that do not match them.
		textBox.setString(text);
		textBox.setMaxSize(maxLength);
		Display.getDisplay(midlet).setCurrent(textBox);
	}

	@Override
	public final void handle(int id, Object extra) {
		switch (id) {
			case 1000:
				deleteChar();
				break;
			default:
				break;
		}
	}

	public final void paint(ScaledGraphics g) {
		// The clip is opened to the full screen for the bar, then narrowed to the inner box so
		// scrolled text is cut off at its edges.
		g.setClip(0, 0, Clock.screenWidth, Clock.screenHeight);
		
		if (inputMode == numericConstants[3]) {
			displayText = maskedText;
		} else {
			displayText = text;
		}

		if (displayText.equals("")) {
			displayText = hint;
		}

		PanelDrawer.drawTitledBar(g, focused, x, y, width, height, x + scrollOffset + numericConstants[0], y + (height - FontRenderer.fontOutline.getHeight()) / numericConstants[3], displayText);
		g.setClip(x + numericConstants[2], y + 1, width - numericConstants[0], height - numericConstants[0]);
		
		g.setColor(0);
		// The cursor is hidden while a multi-tap character is pending. Otherwise it is solid
		// during scrollDelay and else shown only when blinkCounter divided by
		// numericConstants[32], modulo numericConstants[3], is zero, so it flashes at that period.
		if (focused && keyTimer == 0 && (scrollDelay > 0 || blinkCounter / numericConstants[32] % numericConstants[3] == 0)) {
			g.setColor(numericConstants[33]);
			// Cursor x is the text origin plus the pixel width of the shown text up to the caret;
			// with an empty text the caret is 0, so the hint is measured as an empty prefix.
			g.fillRect(x + scrollOffset + numericConstants[32] + FontRenderer.fontOutline.measureWidth(displayText.substring(0, caret)) - 1, y + (height - lineHeight) / numericConstants[3] + 1, 1, lineHeight);
		}
	}

	/**
	 * Same drawing as paint with the small bar and no clipping, so scrolled text can run past the
	 * box.
	 */
	public final void paintCompact(ScaledGraphics g) {
		if (inputMode == numericConstants[3]) {
			displayText = maskedText;
		} else {
			displayText = text;
		}

		if (displayText.equals("")) {
			displayText = hint;
		}

		PanelDrawer.drawTitledBarSmall(g, focused, x, y, width, x + scrollOffset + numericConstants[0], y + (height - FontRenderer.fontOutline.getHeight()) / numericConstants[3], displayText);
		g.setColor(0);
		if (focused && keyTimer == 0 && (scrollDelay > 0 || blinkCounter / numericConstants[32] % numericConstants[3] == 0)) {
			g.setColor(numericConstants[33]);
			g.fillRect(x + scrollOffset + numericConstants[32] + FontRenderer.fontOutline.measureWidth(displayText.substring(0, caret)) - 1, y + (height - lineHeight) / numericConstants[3] + 1, 1, lineHeight);
		}
	}

	/**
	 * Returns false after a caret move, a case toggle, a direct insertion or the second delete
	 * key, and true after the first delete keys, multi-tap entry, and keys it does not use.
	 */
	public final boolean handleKey(int key) {
		if (key == numericConstants[19] || key == numericConstants[20] || key == numericConstants[21]) {
			deleteChar();
			return true;
		}
		
		// A key in this range turns direct input on for good and saves the flag, so later fields
		// read it in their constructor.
		if (key >= numericConstants[8] && key <= numericConstants[11] && !directInput) {
			directInput = true;
			RecordStoreUtil.writeByte(directInputKey, 1);
		}

		if (directInput) {
			if (key == numericConstants[22]) {
				// A second press of this key while keyTimer is below the current repeat delay
				// replaces the character before the caret with numericConstants[23] instead of
				// inserting.
				if (key == lastKey && keyTimer < repeatTable[repeatIndex]) {
					text = text.substring(0, caret - 1) + (char) numericConstants[23] + text.substring(caret, text.length());
					displayText = text;
					updateMask();
					adjustScroll();
					lastKey = numericConstants[13];
					return false;
				}
				lastKey = numericConstants[22];
			}
			
			if (key >= numericConstants[24]) {
				insertChar(key);
				return false;
			}
		}

		// Each press moves caseMode one step, from 0 up to numericConstants[2], then wraps to 0.
		// keyTimer set to 1 makes the next tick close the window with lastKey equal to caseKey, so
		// one-shot upper case survives.
		if (key == caseKey) {
			caseMode++;
			if (caseMode > numericConstants[2]) {
				caseMode = 0;
			}
			keyTimer = 1;
			lastKey = key;
			return false;
		}

		// These two keys are remapped before the range test so they share the multi-tap tables
		// with the keys they map to.
		if (key == numericConstants[25]) {
			key = numericConstants[26];
		}
		
		if (key == numericConstants[27]) {
			key = numericConstants[28];
		}
		
		// Keys outside the multi-tap range cancel any pending cycle. Left and right move the caret
		// and keep the cursor solid; at either end they fall through and return true.
		if (key < numericConstants[6] || key > numericConstants[28]) {
			cycleIndex = 0;
			lastKey = numericConstants[13];
			
			if (key == numericConstants[29]) {
				if (caret > 0) {
					caret--;
					adjustScroll();
					scrollDelay = numericConstants[14];
					return false;
				}
			} else if (key == numericConstants[30]) {
				if (caret < text.length()) {
					caret++;
					adjustScroll();
					scrollDelay = numericConstants[14];
					return false;
				}
			} else {
				if (key == numericConstants[31]) {
					deleteChar();
					return false;
				}
				lastKey = key;
			}
			return true;
		}
		
		if (inputMode == 0 || inputMode == numericConstants[3] || inputMode == numericConstants[2]) {
			String[] keyTable;
			if (inputMode == numericConstants[3] || inputMode == numericConstants[2]) {
				keyTable = lowerKeyTable;
			} else {
				keyTable = upperKeyTable;
			}

			// The same key within the window advances cycleIndex modulo the string length and
			// overwrites the character before the caret. For a three-character key string, presses
			// give indices 0, 1, 2, and a fourth wraps to 0. After the window closes, lastKey is
			// reset, so the same key starts a new character.
			if (key == lastKey) {
				cycleIndex = (cycleIndex + 1) % keyTable[key - numericConstants[6]].length();
				char selected = keyTable[key - numericConstants[6]].charAt(cycleIndex);
				
				char finalChar;
				if (caseMode == 0) {
					finalChar = Character.toLowerCase(selected);
				} else if (caseMode == 1) {
					finalChar = Character.toUpperCase(selected);
				} else if (caseMode == numericConstants[3]) {
					finalChar = Character.toUpperCase(selected);
				} else {
					// In the remaining case mode the key's last character is used, whatever
					// cycleIndex is.
					finalChar = keyTable[key - numericConstants[6]].charAt(keyTable[key - numericConstants[6]].length() - 1);
				}
				
				String newText;
				newText = text.substring(0, caret - 1) + finalChar;
				if (caret < text.length()) {
					newText += text.substring(caret, text.length());
				}
				text = newText;
				// Each press restarts the window with the delay chosen by repeatIndex.
				keyTimer = repeatTable[repeatIndex];
				updateMask();
			} else if (text.length() < maxLength) {
				// One-shot upper case is spent by the character before this one, unless no key was
				// pending.
				if (caseMode == 1 && lastKey != numericConstants[13]) {
					caseMode = 0;
				}
				cycleIndex = 0;
				char selected = keyTable[key - numericConstants[6]].charAt(cycleIndex);
				
				char finalChar;
				if (caseMode == 0) {
					finalChar = Character.toLowerCase(selected);
				} else if (caseMode == 1) {
					finalChar = Character.toUpperCase(selected);
				} else if (caseMode == numericConstants[3]) {
					finalChar = Character.toUpperCase(selected);
				} else {
					finalChar = keyTable[key - numericConstants[6]].charAt(keyTable[key - numericConstants[6]].length() - 1);
				}
				
				String newText;
				newText = text.substring(0, caret) + finalChar;
				if (caret < text.length()) {
					newText += text.substring(caret, text.length());
				}
				text = newText;
				keyTimer = repeatTable[repeatIndex];
				caret++;
				updateMask();
				adjustScroll();
			}
			lastKey = key;
		} else if (inputMode == 1) {
			insertChar(key);
			keyTimer = 1;
		}
		return true;
	}

	/**
	 * In the two restricted modes, characters outside isEditableChar's ranges are dropped, and any
	 * character is dropped when the field is full. Example: text "ab", caret 1, character 'x'
	 * gives "axb" with caret 2.
	 */
	private void insertChar(int ch) {
		if ((inputMode == numericConstants[3] || inputMode == numericConstants[2])
				&& !(ch >= numericConstants[6] && ch <= numericConstants[7])
				&& !(ch >= numericConstants[8] && ch <= numericConstants[9])
				&& !(ch >= numericConstants[10] && ch <= numericConstants[11])) {
			return;
		}
		if (text.length() < maxLength) {
			String newText = text.substring(0, caret) + (char) ch;
			if (caret < text.length()) {
				newText += text.substring(caret, text.length());
			}
			text = newText;
			caret++;
			updateMask();
			adjustScroll();
		}
	}

	/**
	 * Removes the character before the caret: "abc" with caret 2 becomes "ac" with caret 1.
	 * Resetting lastKey makes the next key start a new character instead of cycling.
	 */
	public void deleteChar() {
		if (caret > 0 && text.length() > 0) {
			text = text.substring(0, caret - 1) + text.substring(caret, text.length());
			caret--;
			lastKey = numericConstants[13];
			adjustScroll();
			updateMask();
		}
	}

	/**
	 * Only the masked mode keeps maskedText. While the multi-tap window is open, the character
	 * just typed shows through: text "abc", caret 3, keyTimer above zero gives "**c".
	 */
	private void updateMask() {
		if (inputMode == numericConstants[3]) {
			maskedText = "";
			for (int i = 0; i < text.length(); i++) {
				maskedText = maskedText + "*";
			}
			if (keyTimer > 0 && caret > 0) {
				maskedText = maskedText.substring(0, caret - 1) + text.charAt(caret - 1) + maskedText.substring(caret, maskedText.length());
			}
		}
	}

	public final void setInputMode(int mode) {
		this.inputMode = mode;
	}

	/**
	 * scrollOffset is the leftward shift of the text, never above 0.
	 */
	private void adjustScroll() {
		if (inputMode == numericConstants[3]) {
			displayText = maskedText;
		} else {
			displayText = text;
		}

		// If the text is scrolled and its end now leaves room in the box, the text is pulled back
		// right so the gap closes.
		if (scrollOffset < 0 && FontRenderer.fontOutline.measureWidth(displayText) + scrollOffset < width - numericConstants[0] - numericConstants[16]) {
			scrollOffset = width - numericConstants[14] - FontRenderer.fontOutline.measureWidth(displayText);
		}
		
		// The caret's x is scrollOffset plus the width of the prefix. If that is at or left of the
		// box's left edge, the text is shifted so the caret sits numericConstants[17] in from it;
		// if it reaches the right margin, the shift puts it just inside the right edge instead.
		if (scrollOffset + FontRenderer.fontOutline.measureWidth(displayText.substring(0, caret)) <= 0) {
			scrollOffset = -FontRenderer.fontOutline.measureWidth(displayText.substring(0, caret));
			scrollOffset += numericConstants[17];
		} else if (scrollOffset + FontRenderer.fontOutline.measureWidth(displayText.substring(0, caret)) >= width - numericConstants[18]) {
			scrollOffset = width - numericConstants[14] - FontRenderer.fontOutline.measureWidth(displayText.substring(0, caret)) - numericConstants[19];
		}
		
		// The clamp keeps short text from moving right of its start position.
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}
	}

	public final void setMaxLength(int len) {
		maxLength = len;
	}

	/**
	 * Fills the label strings and encodedNumericTable through decodeString; it must run before
	 * initNumericConstants, which reads that table.
	 */
	private static void initKeyLabels() {
		cancelCommandLabel = decodeString(new byte[] {});
		directInputKey = decodeString(new byte[] {});
		keyLabelDigits7 = decodeString(new byte[] {});
		keyLabelHashAlt = decodeString(new byte[] {});
		keyLabelDigits2 = decodeString(new byte[] {});
		keyLabelDigits3 = decodeString(new byte[] {});
		keyLabelDigitsBlank = decodeString(new byte[] {});
		keyLabelDigits6 = decodeString(new byte[] {});
		keyLabelPound = decodeString(new byte[] {});
		keyLabelDigits5 = decodeString(new byte[] {});
		keyLabelDigits8 = decodeString(new byte[] {});
		keyLabelDigits4 = decodeString(new byte[] {});
		letterLabel2 = decodeString(new byte[] {});
		letterLabel1 = decodeString(new byte[] {});
		keyLabelDigits0 = decodeString(new byte[] {});
		keyLabelDigits9 = decodeString(new byte[] {});
		keyLabelDigits1 = decodeString(new byte[] {});
		title0 = decodeString(new byte[] {});
		keyLabelStar = decodeString(new byte[] { 8, -120, -101, 0, 66 });
		keyLabelHash = decodeString(new byte[] {});
		okLabel = decodeString(new byte[] {});
		encodedNumericTable = decodeString(new byte[] {
				73, 106, 60, 80, -33, 7, -40, -41, 53, -60,
				114, -11, 21, -17, 32, 51, -103, -69, -52, -100,
				-17, 87, -120, -92, 101, -12, -94, -16, -27, 63,
				16, 52, -23, -54, -100, 111, 63, -89, 120, -99,
				85, -92, -46, -73, -75, 15, -64, 11, 57, 26,
				-83, -95, -13, 50, 105, 2, 70, 17, -38, 64,
				-123, 95, -80, -53, 9, 42, 123, 81, 55, -57,
				24, 23, -32, 4, 50, -80, 125, -81, 96, -19,
				77, 122, 12, 92, -89, -46, -119, -94, -26, 113,
				-93, -91, -99, -1, 80, 61, 106, 62, -36, 108,
				-1, 56, -72, -73, 21, 5, -110, 16, -11, -17,
				0, 77, -7, -16, -20, -68, 15, -3, 104, -121,
				69, -79, -62, 64, -59, -46, -16, -99, -55, -36,
				-68, -52, 95, -74, 88, 87, -75, 81, -14, 112,
				-107, 104, -96, 115, -13, 120, 34, 94, -59, -41,
				8, 39, -18, 116, 34, -96, 119, -65, -112, -3,
				98, 74, 28, 44, -76, 39, -8, -9, -33, 36,
				82, -48, 36, -113, 64, 13, -56, -102, 44, 124,
				0, 119, -88, -57, 59, -44, -126, 0, -47, -33,
				48, 93, -6, -86, -4, -116, -64, 71, -104, -105,
				73, -124, -78, 48, 17, 47, -32, 109, -92, -6,
				-116, -36, -26, -105, 72, 103, -97, -76, -30, 96,
				111, 127, -48, -67, 86, 10, 92, -20, -78, -25,
				56, 55, -83, 100, 18, -112, -73, 79, -128, -51,
				44, 90, 108, 60, -51, -73, -24, 7, -59, 82,
				-51, -64, 69, -97, 79, 29, 73, 106, -83, 76,
				-33, 7, 25, -41, 53, -60, 50, -16, 21, -17,
				-89, 45, -103, -70, 30, -100, -17, 87, 25, -89,
				101, -12, -46, 32, -27, 63, 36, 125, -23, -54,
				48, 74, 102 });
	}

	/** Unpacks the constant table, four chars per int. */
	private static void initNumericConstants() {
		// Any trailing characters short of a full group of four are ignored, because the count is
		// rounded down.
		String data = encodedNumericTable;
		int count = data.length() / 4;
		numericConstants = new int[count];
		for (int i = 0; i < count; i++) {
			numericConstants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
					| (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
		}
	}

	private static String encodedNumericTable;

	/** Decodes an obfuscated string; the last two bytes hold a checksum, on mismatch an empty string is returned. */
	private static String decodeString(byte[] data) {
		// The last two bytes are the checksum, so the decoded output is two bytes shorter than the
		// input.
		int length = data.length - 2;
		byte[] dec = new byte[length];
		byte[] xorKey = {};
		int j = 0;
		while (j < dec.length) {
			// Each byte is XORed with (j * 13) & 0xFF and with key byte (j * 7 + 3) & 15, and then
			// key byte j & 15 is subtracted from it.
			dec[j] = (byte) ((((byte) (data[j] & 0xFF ^ ((j * 13) & 0xFF))) ^ ((byte) xorKey[(j * 7 + 3) & 15]))
					- xorKey[j & 15]);
			j++;
		}
		int hash = 0;
		j = 0;
		if (j < dec.length) {
			do {
				// A 16-bit rolling hash of the decoded bytes, hash * 31 plus each byte, masked to
				// 0xFFFF, is compared big-endian with the two trailing bytes.
				hash = (hash * 31 + (dec[j] & 0xFF)) & 0xFFFF;
				j++;
			} while (j < dec.length);
		}
		if (hash != (((data[dec.length] & 0xFF) << 8) | (data[data.length - 1] & 0xFF))) {
			return "";
		}
		try {
			// A failure to build the UTF-8 string also gives an empty string.
			return new String(dec, 0, dec.length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static int[] numericConstants;
	/**
	 * Multi-tap window lengths in ticks; repeatIndex picks the one handleKey uses.
	 */
	private static final int[] repeatTable;
	private static int repeatIndex;
	private static int lineHeight;
	/**
	 * Key that steps caseMode; tick and handleKey also compare lastKey with it.
	 */
	private static int caseKey;
	/**
	 * Character strings per key, indexed by key code minus numericConstants[6]; the lower table is
	 * used in modes numericConstants[2] and numericConstants[3], the upper one in mode 0.
	 */
	private static String[] upperKeyTable;
	private static String[] lowerKeyTable;
	private static String cancelCommandLabel;
	private static String okLabel;
	private static String title0;
	private static String keyLabelHash;
	private static String keyLabelHashAlt;
	private static String keyLabelStar;
	private static String keyLabelPound;

	private static String keyLabelDigits0;
	private static String keyLabelDigits1;
	private static String keyLabelDigits2;
	private static String keyLabelDigits3;
	private static String keyLabelDigits4;
	private static String keyLabelDigits5;
	private static String keyLabelDigits6;
	private static String keyLabelDigits7;
	private static String keyLabelDigits8;
	private static String keyLabelDigits9;

	private static String letterLabel1;
	private static String letterLabel2;

	private static String keyLabelDigitsBlank;
	private static String directInputKey;

	static {
		// Order matters: labels and the encoded table come first, then the decoded constants,
		// because every table below is indexed and filled from numericConstants.
		initKeyLabels();
		initNumericConstants();
		repeatIndex = numericConstants[3];
		repeatTable = new int[numericConstants[34]];
		repeatTable[numericConstants[1]] = numericConstants[35];
		repeatTable[numericConstants[5]] = numericConstants[29];
		repeatTable[numericConstants[3]] = numericConstants[36];
		repeatTable[numericConstants[2]] = numericConstants[37];
		repeatTable[numericConstants[0]] = numericConstants[38];
		repeatTable[numericConstants[32]] = numericConstants[0];
		repeatTable[numericConstants[38]] = numericConstants[3];
		lineHeight = numericConstants[1];
		upperKeyTable = new String[numericConstants[18]];
		upperKeyTable[numericConstants[1]] = " 0";
		upperKeyTable[numericConstants[5]] = keyLabelDigits7;
		upperKeyTable[numericConstants[3]] = keyLabelHashAlt;
		upperKeyTable[numericConstants[2]] = keyLabelDigits2;
		upperKeyTable[numericConstants[0]] = keyLabelDigits3;
		upperKeyTable[numericConstants[32]] = keyLabelDigitsBlank;
		upperKeyTable[numericConstants[38]] = keyLabelDigits6;
		upperKeyTable[numericConstants[34]] = keyLabelPound;
		upperKeyTable[numericConstants[19]] = keyLabelDigits5;
		upperKeyTable[numericConstants[37]] = keyLabelDigits8;
		upperKeyTable[numericConstants[14]] = "*";
		upperKeyTable[numericConstants[36]] = "#";
		lowerKeyTable = new String[numericConstants[18]];
		lowerKeyTable[numericConstants[1]] = "0";
		lowerKeyTable[numericConstants[5]] = "1";
		lowerKeyTable[numericConstants[3]] = keyLabelDigits4;
		lowerKeyTable[numericConstants[2]] = letterLabel2;
		lowerKeyTable[numericConstants[0]] = letterLabel1;
		lowerKeyTable[numericConstants[32]] = keyLabelDigitsBlank;
		lowerKeyTable[numericConstants[38]] = keyLabelDigits0;
		lowerKeyTable[numericConstants[34]] = keyLabelPound;
		lowerKeyTable[numericConstants[19]] = keyLabelDigits9;
		lowerKeyTable[numericConstants[37]] = keyLabelDigits1;
		lowerKeyTable[numericConstants[14]] = "0";
		lowerKeyTable[numericConstants[36]] = "0";
		String[] optionLabels = new String[numericConstants[0]];
		optionLabels[numericConstants[1]] = title0;
		optionLabels[numericConstants[5]] = keyLabelStar;
		optionLabels[numericConstants[3]] = keyLabelHash;
		optionLabels[numericConstants[2]] = okLabel;
		caseKey = numericConstants[36];

		int[][] keyCodes = new int[numericConstants[39]][];
		int idx = numericConstants[1];
		keyCodes[idx] = new int[] { numericConstants[24], numericConstants[6] };
		idx = numericConstants[5];
		keyCodes[idx] = new int[] { numericConstants[40], numericConstants[41] };
		idx = numericConstants[3];
		keyCodes[idx] = new int[] { numericConstants[42], numericConstants[43] };
		idx = numericConstants[2];
		keyCodes[idx] = new int[] { numericConstants[44], numericConstants[45] };
		idx = numericConstants[0];
		keyCodes[idx] = new int[] { numericConstants[46], numericConstants[47] };
		idx = numericConstants[32];
		keyCodes[idx] = new int[] { numericConstants[48], numericConstants[49] };
		idx = numericConstants[38];
		keyCodes[idx] = new int[] { numericConstants[50], numericConstants[51] };
		idx = numericConstants[34];
		keyCodes[idx] = new int[] { numericConstants[52], numericConstants[53] };
		idx = numericConstants[19];
		keyCodes[idx] = new int[] { numericConstants[54], numericConstants[55] };
		idx = numericConstants[37];
		keyCodes[idx] = new int[] { numericConstants[7], numericConstants[56] };
		idx = numericConstants[14];
		keyCodes[idx] = new int[] { numericConstants[25], numericConstants[57] };
		idx = numericConstants[36];
		keyCodes[idx] = new int[] { numericConstants[27], numericConstants[58] };
		idx = numericConstants[18];
		keyCodes[idx] = new int[] { numericConstants[59], numericConstants[60] };
		idx = numericConstants[16];
		keyCodes[idx] = new int[] { numericConstants[61], numericConstants[10] };
		idx = numericConstants[29];
		keyCodes[idx] = new int[] { numericConstants[62], numericConstants[63], numericConstants[11] };
		idx = numericConstants[30];
		keyCodes[idx] = new int[] { numericConstants[64], numericConstants[65] };
		idx = numericConstants[66];
		keyCodes[idx] = new int[] { numericConstants[67], numericConstants[68] };
	}

	/**
	 * Each instance starts empty with the caret at its start and no pending key.
	 */
	public TextInputField() {
		hint = "";
		text = "";
		maskedText = "";
		displayText = "";
		caret = numericConstants[1];
		blinkCounter = numericConstants[1];
		maxLength = numericConstants[12];
		scrollOffset = numericConstants[1];
		lastKey = numericConstants[13];
		keyTimer = numericConstants[1];
		cycleIndex = numericConstants[1];
		// Starting with scrollDelay set draws the cursor solid for its first frames.
		scrollDelay = numericConstants[14];
		inputMode = numericConstants[1];
		caseMode = numericConstants[1];
		title = "";
		text = "";
		// lineHeight is static, so every construction resets it for all fields from the current
		// font height.
		lineHeight = FontRenderer.fontOutline.getHeight() + numericConstants[5];
		// The delete button gets this field as its Handler, so its events arrive in handle.
		deleteButton = new MenuItem2(Texts.deleteLabel, this, numericConstants[15], null);

		// The saved flag can only turn directInput on here, never off.
		if (RecordStoreUtil.readByte(directInputKey) == numericConstants[5]) {
			directInput = numericConstants[5] != 0;
		}
	}
}
