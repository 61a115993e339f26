/*
 * Writes timestamped diagnostic lines to per-channel log files, each public logging method gating
 * on its own boolean flags before handing the line to the synchronized writeLine. Strings and
 * numbers are rebuilt from encoded data in the first static block, and every later static field
 * uses them, so that block must stay above the field initializers. writeLine opens a channel's
 * file lazily through openChannel, which writes a header and a session line and keeps per-channel
 * stream, identity and last-write-time arrays. A separate timed window, opened by beginTimed, lets
 * callers check whether timing output is currently wanted.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public final class DiagnosticLog {

	/**
	 * Filled by initNumbers from numberPoolData; supplies every index, array size, width and
	 * boolean default used below.
	 */
	private static int[] numericConstants;

	private static String startedSuffix;
	private static String noUnitText;
	private static String channelNameZero;
	private static String numberPoolData;
	private static String sessionPrefix;
	private static String emptyText;
	private static String warnEnabledProperty;
	private static String defaultLogDir;
	private static String entrySeparatorText;
	private static String channelNameTwo;
	private static String entryRemainingText;
	private static String logDirLabel;
	private static String channelNameFive;
	private static String logDirProperty;
	private static String labelPrefix;
	private static String entryPrefix;
	private static String channelNameSix;
	private static String trueText;
	private static String threadSuffix;
	private static String separatorText;
	private static String verboseEnabledProperty;
	private static String newlineSuffix;
	private static String fileSuffix;
	private static String falseText;
	private static String fileMiddle;
	private static String summaryErrorText;
	private static String timingEnabledProperty;
	private static String charsetName;
	private static String enabledProperty;
	private static String channelNameSeven;
	private static String unknownSourceText;
	private static String channelNameOne;
	private static String infoEnabledProperty;
	private static String profileEnabledProperty;
	private static String fineEnabledProperty;
	private static String channelNameThree;
	private static String initPrefix;
	private static String channelNameFour;
	private static String errorEnabledProperty;
	private static String openPrefix;
	private static String fileEnabledProperty;

	static {
		// Java runs static initializers in textual order, so these calls must precede the flag
		// fields below, which read numericConstants and the property names; moving those fields
		// above this block would make them fail during class initialization.
		initStrings();
		initNumbers();
	}

	/**
	 * Each flag reads its system property once at class load; later property changes have no
	 * effect unless a caller assigns the public field.
	 */
	public static boolean enabled = readBooleanProperty(enabledProperty, numericConstants[1] != 0);
	public static boolean infoEnabled = readBooleanProperty(infoEnabledProperty, numericConstants[1] != 0);
	public static boolean verboseEnabled = readBooleanProperty(verboseEnabledProperty, numericConstants[1] != 0);
	public static boolean fineEnabled = readBooleanProperty(fineEnabledProperty, numericConstants[1] != 0);
	public static boolean timingEnabled = readBooleanProperty(timingEnabledProperty, numericConstants[0] != 0);
	public static boolean fileEnabled = readBooleanProperty(fileEnabledProperty, numericConstants[1] != 0);
	public static boolean warnEnabled = readBooleanProperty(warnEnabledProperty, numericConstants[1] != 0);
	private static boolean profileEnabled = readBooleanProperty(profileEnabledProperty, numericConstants[1] != 0);
	public static boolean errorEnabled = readBooleanProperty(errorEnabledProperty, numericConstants[1] != 0);
	/**
	 * Both arrays share one length, and streams, lastSessions and lastTimes copy
	 * channelNames.length, so every channel index must stay below numericConstants[14].
	 */
	private static final String[] channelNames = new String[numericConstants[14]];
	private static final boolean[] timestampChannels = new boolean[numericConstants[14]];

	static {
		channelNames[numericConstants[1]] = channelNameOne;
		channelNames[numericConstants[0]] = channelNameZero;
		channelNames[numericConstants[2]] = channelNameTwo;
		channelNames[numericConstants[3]] = channelNameThree;
		channelNames[numericConstants[4]] = channelNameFour;
		channelNames[numericConstants[5]] = channelNameFive;
		channelNames[numericConstants[6]] = channelNameSix;
		channelNames[numericConstants[7]] = channelNameSeven;
		// A channel marked here is reopened under a new file whenever the caller's identity
		// changes, because its file name carries that identity.
		timestampChannels[numericConstants[1]] = numericConstants[0] != 0;
		timestampChannels[numericConstants[0]] = numericConstants[0] != 0;
		timestampChannels[numericConstants[2]] = numericConstants[0] != 0;
		timestampChannels[numericConstants[3]] = numericConstants[0] != 0;
		timestampChannels[numericConstants[4]] = numericConstants[0] != 0;
		timestampChannels[numericConstants[5]] = numericConstants[0] != 0;
		timestampChannels[numericConstants[6]] = numericConstants[0] != 0;
		timestampChannels[numericConstants[7]] = numericConstants[0] != 0;
	}

	/**
	 * Declared after the static blocks so the property name and default directory are already
	 * decoded.
	 */
	private static String logDir = resolveLogDir();
	private static final PrintStream[] streams = new PrintStream[channelNames.length];
	private static final String[] lastSessions = new String[channelNames.length];
	private static final long[] lastTimes = new long[channelNames.length];
	/**
	 * The volatile timing fields are written by beginTimed and refreshTimedFlag and read from
	 * other threads in isTimedNow and isTimingActive.
	 */
	private static volatile long timedUntil;
	private static volatile Thread timedThread;
	private static volatile boolean timedActive;
	private static volatile String label = "";

	private static PrintStream openChannel(int channel) {
		// Runs only under writeLine's lock, so the per-channel arrays are not touched
		// concurrently.
		String identity = currentIdentity();
		// Closing clears lastSessions, so the reopened file below gets both a header and a fresh
		// session line.
		if (timestampChannels[channel] && streams[channel] != null && !identity.equals(lastSessions[channel])) closeChannel(channel);
		if (streams[channel] == null) try {
			// The path is logDir, separator, channel name, fileMiddle, then "_" plus the identity
			// only for timestamped channels, then fileSuffix.
			final String path = logDir + File.separator + channelNames[channel] + fileMiddle + (timestampChannels[channel] ? "_" + identity : "") + fileSuffix;
			streams[channel] = new PrintStream(new FileOutputStream(path, (numericConstants[1] != 0)), (numericConstants[0] != 0), charsetName);
			lastTimes[channel] = 0L;
			// Cleared so the identity check below always writes a session line into a newly opened
			// file.
			lastSessions[channel] = null;
			streams[channel].println(openPrefix + channelNames[channel] + startedSuffix + formatTime(System.currentTimeMillis()) + newlineSuffix);
		} catch (Throwable t) {
			// Leaving the slot null makes the next write retry the open instead of failing for
			// good.
			streams[channel] = null;
			return null;
		}
		if (!identity.equals(lastSessions[channel])) {
			lastSessions[channel] = identity;
			streams[channel].println(sessionPrefix + identity + threadSuffix);
		}
		return streams[channel];
	}

	// Decodes an encoded string; the last two bytes hold a checksum of the decoded bytes.
	private static String decodeString(final byte[] data) {
		// The last two bytes are the checksum, not payload, so n1 payload bytes are decoded.
		final int n1 = data.length - 2;
		final byte[] decoded = new byte[n1];
		final byte[] key = new byte[16]; // key placeholder
		int checksum = 0;
		for (int i = 0; i < n1; ++i) {
			decoded[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
		}
		for (int j = 0; j < n1; ++j) {
			// A base-31 rolling hash kept to 16 bits; it must equal the big-endian value in the
			// two trailing bytes.
			checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
		}
		// A mismatch yields an empty string rather than an exception, so later code sees "" for
		// that constant.
		if (checksum != ((data[n1] & 0xFF) << 8 | (data[n1 + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(decoded, 0, n1, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	private static String resolveLogDir() {
		String dir;
		// A blank or whitespace-only property counts as unset, and a set value is used trimmed.
		if ((dir = trimToNull(System.getProperty(logDirProperty))) == null) {
			dir = defaultLogDir;
		}
		while (dir.length() > numericConstants[0] && (dir.endsWith("/") || dir.endsWith("\\"))) dir = dir.substring(numericConstants[1], dir.length() - numericConstants[0]);
		try {
			// mkdirs failures are ignored; openChannel then fails to open its file and drops the
			// line.
			new File(dir).mkdirs();
		} catch (Throwable t) {
		}
		return dir;
	}

	public static String describeLocation() {
		try {
			final Unit self = Unit.getInstance();

			return "" + Config2.mapName + "" + Config2.mapCode + " (" + self.posX + "," + self.posY + ")";
		} catch (Throwable t) {
			return unknownSourceText;
		}
	}

	public static void writeToFile(final String message) {
		// Needs both the master flag and the file flag, unlike logLocation, which checks only
		// fileEnabled before calling here.
		if (enabled && fileEnabled) {
			writeLine(numericConstants[4], message);
		}
	}

	private static String trimToNull(final String value) {
		if (value != null && value.trim().length() > 0) {
			return value.trim();
		}
		return null;
	}

	public static void logTimed(final String message) {
		logChannel(numericConstants[3], message);
	}

	public static int countActiveUnits() {
		// The count starts at numericConstants[1] and also serves as the loop's first index.
		int activeUnits = numericConstants[1];
		try {
			for (int i = numericConstants[1]; i < World.battleUnits.size(); ++i) {
				final BattleUnit battleUnit;
				if ((battleUnit = (BattleUnit) World.battleUnits.elementAt(i)) != null && battleUnit.health > 0) {
					// Only living units whose state is neither 0 nor numericConstants[0] are
					// counted.
					if (battleUnit.state != 0 && battleUnit.state != numericConstants[0]) {
						++activeUnits;
					}
				}
			}
		} catch (Throwable t) {
		}
		return activeUnits;
	}

	public static void refreshTimedFlag() {
		// Only the thread that last called beginTimed may change timedActive; calls from other
		// threads do nothing.
		if (Thread.currentThread() == timedThread) {
			timedActive = (numericConstants[1] != 0);
		}
	}

	private static void closeChannel(final int channel) {
		try {
			if (streams[channel] != null) {
				streams[channel].close();
			}
		} catch (Throwable t) {
		}
		streams[channel] = null;
		// Resetting these makes the next openChannel treat the channel as new: header, session
		// line and a zero gap.
		lastSessions[channel] = null;
		lastTimes[channel] = 0L;
	}

	public static void logLocation() {
		if (fileEnabled) {
			writeToFile(logDirLabel + logDir + newlineSuffix);
		}
	}

	public static void logError(final String message) {
		if (errorEnabled) writeLine(numericConstants[7], message);
	}

	private static String currentIdentity() {
		try {
			final String name;
			// Any failure, a null or empty name, or a name with no allowed characters all give "".
			if ((name = Unit.getInstance().name) == null || name.length() <= 0) {
				return "";
			}
			final StringBuffer sb = new StringBuffer();
			for (int i = numericConstants[1]; i < name.length(); ++i) {
				final char char1;
				// Keeps only characters inside three inclusive ranges taken from
				// numericConstants[8] to [13]; others are dropped, so the result can be used
				// inside a file name.
				if ((((char1 = name.charAt(i)) >= numericConstants[8] && char1 <= numericConstants[9]) || (char1 >= numericConstants[10] && char1 <= numericConstants[11])) || (char1 >= numericConstants[12] && char1 <= numericConstants[13])) {
					sb.append(char1);
				}
			}
			if (sb.length() <= 0) {
				return "";
			}
			return sb.toString();
		} catch (Throwable t) {
		}
		return "";
	}

	public static void beginTimed(final String message) {
		if (enabled && timingEnabled) {
			// Binds the window to the calling thread; isTimedNow answers true only on this thread.
			timedThread = Thread.currentThread();
			timedActive = (numericConstants[0] != 0);
			label = ((message == null) ? "?" : message);
			// The window lasts 8000 ms from now; a later beginTimed replaces the thread, label and
			// end time.
			timedUntil = System.currentTimeMillis() + 8000L;
			logTimed(labelPrefix + label);
		}
	}

	public static boolean isTimedNow() {
		// Unlike isTimingActive, this also needs timedActive and the calling thread to be the one
		// from beginTimed.
		if (enabled && timingEnabled && timedActive && Thread.currentThread() == timedThread && System.currentTimeMillis() <= timedUntil) {
			return numericConstants[0] != 0;
		}
		return numericConstants[1] != 0;
	}

	static boolean readBooleanProperty(final String s, final boolean defaultValue) {
		try {
			final String value;
			if ((value = System.getProperty(s)) == null) {
				return defaultValue;
			}
			final String trim;
			// Matches trueText ignoring case, or "1"; falseText or "0" is checked next, and any
			// other text falls back to the default.
			if ((trim = value.trim()).equalsIgnoreCase(trueText) || trim.equals("1")) {
				return numericConstants[0] != 0;
			}
			if (trim.equalsIgnoreCase(falseText) || trim.equals("0")) {
				return numericConstants[1] != 0;
			}
		} catch (Throwable t) {
		}
		return defaultValue;
	}

	public static void logInfo(final String message) {
		logChannel(numericConstants[0], message);
	}

	private static void initStrings() {
		trueText = decodeString(new byte[]{});
		falseText = decodeString(new byte[]{});
		logDirProperty = decodeString(new byte[]{});
		defaultLogDir = decodeString(new byte[]{});
		labelPrefix = decodeString(new byte[]{});
		unknownSourceText = decodeString(new byte[]{});
		noUnitText = decodeString(new byte[]{});
		emptyText = decodeString(new byte[]{});
		entryPrefix = decodeString(new byte[]{});
		entrySeparatorText = decodeString(new byte[]{});
		entryRemainingText = decodeString(new byte[]{});
		summaryErrorText = decodeString(new byte[]{});
		initPrefix = decodeString(new byte[]{});
		newlineSuffix = decodeString(new byte[]{});
		logDirLabel = decodeString(new byte[]{});
		separatorText = decodeString(new byte[]{});
		fileMiddle = decodeString(new byte[]{});
		fileSuffix = decodeString(new byte[]{});
		charsetName = decodeString(new byte[]{});
		openPrefix = decodeString(new byte[]{});
		startedSuffix = decodeString(new byte[]{});
		sessionPrefix = decodeString(new byte[]{});
		threadSuffix = decodeString(new byte[]{});
		enabledProperty = decodeString(new byte[]{});
		infoEnabledProperty = decodeString(new byte[]{});
		verboseEnabledProperty = decodeString(new byte[]{});
		fineEnabledProperty = decodeString(new byte[]{});
		timingEnabledProperty = decodeString(new byte[]{});
		fileEnabledProperty = decodeString(new byte[]{});
		warnEnabledProperty = decodeString(new byte[]{});
		profileEnabledProperty = decodeString(new byte[]{});
		errorEnabledProperty = decodeString(new byte[]{});
		channelNameOne = decodeString(new byte[]{});
		channelNameZero = decodeString(new byte[]{-27, -78, 98, -89, 0});
		channelNameTwo = decodeString(new byte[]{});
		channelNameThree = decodeString(new byte[]{});
		channelNameFour = decodeString(new byte[]{});
		channelNameFive = decodeString(new byte[]{});
		channelNameSix = decodeString(new byte[]{});
		channelNameSeven = decodeString(new byte[]{});
		numberPoolData = decodeString(new byte[]{
				-120, 65, -128, -25, 0, -17, -101, 100, 95, -64, -31, 15, 118, 61, 89, 33,
				88, -111, 112, 50, 48, -65, -53, 31, 15, -16, 49, -37, -122, -19, 105, 117,
				40, -31, 32, 103, -32, 79, 59, 122, 63, -96, 65, -112, -42, -35, -71, 40,
				-8, 49, 16, 102, -112, 31, 107, -117, -17, 80, -111, 121, -38, 3
		});
	}

	// Builds the numeric constants, four characters of the pool string per int.
	private static void initNumbers() {
		final String data = DiagnosticLog.numberPoolData;
		// Leftover characters beyond a multiple of four are ignored.
		final int count = data.length() / 4;
		numericConstants = new int[count];
		for (int i = 0; i < count; ++i) {
			// Chars are 16 bits, so a char above 0xFF overlaps its neighbour's bits in the OR; for
			// example chars 0, 0, 1, 2 give 258.
			numericConstants[i] = (data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3));
		}
	}

	public static void logLocationInit() {
		logInit(initPrefix + logDir + newlineSuffix);
	}

	private static void logChannel(final int channel, final String message) {
		if (enabled) {
			writeLine(channel, message);
		}
	}

	public static void logWarn(final String message) {
		if (enabled && warnEnabled) {
			writeLine(numericConstants[5], message);
		}
	}

	public static void logVerbose(final String message) {
		logChannel(numericConstants[2], message);
	}

	public static void logInit(final String message) {
		logChannel(numericConstants[1], message);
	}

	/**
	 * Synchronized on the class so all channels share one lock over the streams, session and
	 * timing arrays.
	 */
	private static synchronized void writeLine(final int channel, final String message) {
		try {
			final PrintStream stream;
			if ((stream = openChannel(channel)) != null) {
				final long currentTimeMillis = System.currentTimeMillis();
				// The gap is the milliseconds since this channel's previous line and is 0 for the
				// first line after an open; for example lines written at 1000 and 1250 show +250,
				// padded to numericConstants[5] digits.
				final long gap = ((lastTimes[channel] == 0L) ? 0L : (currentTimeMillis - lastTimes[channel]));
				lastTimes[channel] = currentTimeMillis;
				stream.println(formatTime(currentTimeMillis) + " +" + padNumber(gap, numericConstants[5]) + separatorText + message);
			}
		} catch (Throwable t) {
		}
	}

	public static String getLabel() {
		return label;
	}

	public static void logProfile(final String message) {
		if (enabled && profileEnabled) {
			writeLine(numericConstants[6], message);
		}
	}

	// Time of day at UTC+7 as HH:mm:ss.SSS.
	private static String formatTime(final long millis) {
		// For example millis 0 gives n = 25,200,000, so hours 7, minutes 0, seconds 0,
		// milliseconds 0.
		final long n = (millis + 25200000L) % 86400000L;
		return padNumber(n / 3600000L, numericConstants[2]) + ":" + padNumber(n / 60000L % 60L, numericConstants[2]) + ":" + padNumber(n / 1000L % 60L, numericConstants[2]) + "." + padNumber(n % 1000L, numericConstants[3]);
	}

	public static String describeEffects(final Unit unit) {
		if (unit == null) {
			return noUnitText;
		}
		try {
			// No effects returns emptyText; if every entry is null or has no template, the check
			// after the loop also returns emptyText.
			if (unit.timedEffects.size() == 0) {
				return emptyText;
			}
			final StringBuffer sb = new StringBuffer();
			final long nowSeconds = System.currentTimeMillis() / 1000L;
			for (int i = numericConstants[1]; i < unit.timedEffects.size(); ++i) {
				final SpriteTemplateRef entry;
				if ((entry = (SpriteTemplateRef) unit.timedEffects.elementAt(i)) != null && entry.template != null) {
					if (sb.length() > 0) {
						sb.append("; ");
					}
					sb.append(entryPrefix).append(entry.template.tag).append(entrySeparatorText).append(entry.template.name).append(entryRemainingText)
							.append(entry.duration - (nowSeconds - entry.startTime)).append("");
				}
			}
			if (sb.length() == 0) {
				return emptyText;
			}
			return sb.toString();
		} catch (Throwable t) {
			// Any failure while reading the effects gives summaryErrorText instead of a partial
			// list.
			return summaryErrorText;
		}
	}

	public static boolean isTimingActive() {
		// Needs no particular thread; any thread sees true until timedUntil passes.
		if (enabled && timingEnabled && System.currentTimeMillis() <= timedUntil) {
			return numericConstants[0] != 0;
		}
		return numericConstants[1] != 0;
	}

	private static String padNumber(final long value, final int width) {
		String text = Long.toString(value);
		// Pads only on the left and never truncates; for example 7 at width 2 gives "07", and 1234
		// at width 2 stays "1234".
		while (text.length() < width) {
			text = "0" + text;
		}
		return text;
	}

}
