/*
 * Lets the user edit two integers held in Config3, the interval in milliseconds and the repeat
 * limit, on a form whose texts and numeric parameters the static initializer builds once. The
 * constructor fills both text fields from the current Config3 values, show makes the form current,
 * and commandAction writes the parsed values back and returns to GameCanvas.instance. Labels come
 * from decodeString and widget parameters from lookupTable, so both must be filled before the
 * first instance is built.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import nso.GameMidlet;

public final class NumberSettingsForm extends Form
		implements CommandListener {

	private static int guardValue;
	private final TextField intervalField;
	private final TextField repeatLimitField;
	private final Command applyCommand;

	public NumberSettingsForm() {
		super(formTitle);
		// The third and fourth TextField arguments are the maximum size and input constraints, and
		// both fields share lookupTable[0] and lookupTable[1].
		intervalField = new TextField(intervalLabel,
				String.valueOf(Config3.intervalMillis),
				lookupTable[0],
				lookupTable[1]);
		append(intervalField);
		repeatLimitField = new TextField(repeatLimitLabel,
				String.valueOf(Config3.repeatLimit),
				lookupTable[0],
				lookupTable[1]);
		append(repeatLimitField);
		// Apply and cancel share priority lookupTable[3] and differ only in command type,
		// lookupTable[2] versus lookupTable[4].
		applyCommand = new Command(applyLabel,
				lookupTable[2], lookupTable[3]);
		addCommand(applyCommand);
		addCommand(new Command(cancelLabel, lookupTable[4], lookupTable[3]));
		setCommandListener(this);
	}

	public final void commandAction(Command cmd, Displayable d) {
		// Any command other than apply, cancel included, falls through to the last line and
		// returns to the game canvas without touching Config3.
		if (cmd == applyCommand) {
			try {
				// Integer.parseInt throws on an empty or non-numeric entry, and the interval is
				// stored before the repeat limit is parsed, so a bad second field leaves the new
				// interval in place while the alert shows.
				Config3.intervalMillis = Integer.parseInt(intervalField.getString());
				Config3.repeatLimit = Integer.parseInt(repeatLimitField.getString());
				Notifier.enqueueText(savedMessage);
			} catch (Exception e) {
				Alert alert = new Alert(errorTitle,
						errorText, null, AlertType.ERROR);
				// With an Alert as its only argument, setCurrent returns to this form once the
				// alert is dismissed, and the early return keeps the canvas from replacing it.
				Display.getDisplay(GameMidlet.instance).setCurrent(alert);
				return;
			}
		}
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
	}

	public final void show() {
		Display.getDisplay(GameMidlet.instance).setCurrent(this);
	}
	private static String formTitle;
	private static String intervalLabel;
	private static String repeatLimitLabel;
	private static String applyLabel;
	private static String cancelLabel;
	private static String savedMessage;
	private static String errorTitle;
	private static String errorText;
	private static String lookupTableSource;
	private static int[] lookupTable;

	private static void initStrings() {
		if (guardValue != guardValue) {
			int obfRefs = guardValue;
		}
		formTitle = decodeString(new byte[]{});
		intervalLabel = decodeString(new byte[]{});
		repeatLimitLabel = decodeString(new byte[]{});
		applyLabel = decodeString(new byte[]{});
		cancelLabel = decodeString(new byte[]{});
		savedMessage = decodeString(new byte[]{});
		errorTitle = decodeString(new byte[]{});
		errorText = decodeString(new byte[]{});
		lookupTableSource = decodeString(new byte[]{});
	}

	// Packs every four chars of the source string into one int.
	private static void initLookupTable() {
		if (guardValue != guardValue) {
			int obfRefs = guardValue;
		}
		String src = lookupTableSource;
		// Integer division drops any remainder: a ten-char source gives two ints and its last two
		// chars are ignored.
		lookupTable = new int[src.length() / 4];
		for (int i = 0; i < lookupTable.length; i++) {
			lookupTable[i] = src.charAt(i * 4) << 24
					| src.charAt(i * 4 + 1) << 16
					| src.charAt(i * 4 + 2) << 8
					| src.charAt(i * 4 + 3);
		}
	}

	static {
		// Runs once at class load, strings first because initLookupTable reads lookupTableSource,
		// and before any constructor reads the labels or the table.
		initStrings();
		initLookupTable();
	}

	// Decodes the data; the last two bytes hold a checksum, and "" is returned when it does not match.
	private static String decodeString(byte[] obfData) {
		if (guardValue != guardValue) {
			int obfRefs = guardValue;
		}
		// The last two input bytes are not part of the payload, so n input bytes give n - 2
		// decoded bytes.
		int len = obfData.length - 2;
		byte[] data = new byte[len];
		byte[] key = new byte[]{};
		for (int i = 0; i < len; i++) {
			int obf = obfData[i] & 0xFF;
			// Each byte undoes three position-keyed steps: for i = 2 it is XORed with 26, then
			// with key[17 & 0xF], which is key[1], then reduced by key[2], all masked to eight
			// bits.
			obf ^= (i * 13) & 0xFF;
			obf ^= key[(i * 7 + 3) & 0xF] & 0xFF;
			obf -= key[i & 0xF] & 0xFF;
			data[i] = (byte) (obf & 0xFF);
		}
		int obfSum = 0;
		for (int i = 0; i < len; i++) {
			// The rolling hash is kept to 16 bits: payload bytes 1, 2 give 1, then 1 * 31 + 2 =
			// 33.
			obfSum = (obfSum * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}
		int storedSum = ((obfData[len] & 0xFF) << 8) | (obfData[len + 1] & 0xFF);
		if (obfSum != storedSum) {
			return "";
		}
		try {
			// A failed UTF-8 conversion also yields the empty string, so callers cannot tell it
			// from a checksum mismatch.
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
