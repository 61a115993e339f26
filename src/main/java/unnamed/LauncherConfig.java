/*
 * Reads a launch configuration from a bundled resource and from a MIDlet or system property, picks
 * one segment of it, and uses that segment's fields to fill in a level menu's player name and
 * password, choose an entry from GameMidlet.names, and push two screens forward by calling their
 * handle methods. applyLevelConfig calls ensureLoaded, which runs loadConfig while initialized is
 * clear; loadConfig keeps the parsed fields in static state and sets ready, and only after that
 * does applyLevelConfig assign started and drive the level menu. selectMenuItem is gated by
 * shouldSkipLaunch on started, ready, launchFailed and LaunchGuard.disabled. Every message, name
 * and numeric constant comes from tables built in the static initializer, and initNumericConstants
 * parses a string that initStrings decodes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import nso.GameMidlet;

public final class LauncherConfig {
    /**
     * Taken from the text before the first separator of the chosen segment, and reset to empty at
     * the start of each loadConfig so a failed load leaves no stale value.
     */
    private static String playerName;
    private static String password;

    private static int configIndex;  // ← номер сегмента
    private static int entryIndex;   // ← номер записи

    /**
     * Returns null when no MIDlet instance exists or the lookup throws, so readConfigSource can
     * fall back to the system property of the same name.
     */
    private static String readMidletProperty() {
        try {
            if (GameMidlet.instance == null) {
                return null;
            }

            return GameMidlet.instance.getAppProperty(propertyName);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Null and empty text pass through unchanged; otherwise the prefix is cut only when the
     * character at position numericConstants[3] equals the marker code numericConstants[10].
     */
    private static String stripMarker(String config) {
        if (config != null && config.length() > 0 && config.charAt(numericConstants[3]) == numericConstants[10]) {
            return config.substring(numericConstants[0]);
        }

        return config;
    }

    /**
     * Reads the whole resource into memory and decodes it with charsetName. Any failure yields
     * null, which loadConfig reports as a missing source. Once the stream is open, the finally
     * block closes it on every path.
     */
    private static String readConfigResource() {
        InputStream in = null;

        try {
            in = "".getClass().getResourceAsStream(resourcePath);
            if (in == null) {
                return null;
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[numericConstants[9]];

            int count;
            // The loop ends when read returns -1 at end of stream, or 0.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, numericConstants[3], count);
            }

            return new String(out.toByteArray(), charsetName);
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The last two bytes of data hold a checksum and the rest is the encoded body. Each body byte
     * is XORed with (i * 13) & 0xFF and with a mask byte picked by (i * 7 + 3) & 15, and then has
     * the mask byte at i & 15 subtracted modulo 256. A checksum mismatch or a failed UTF-8 decode
     * gives an empty string, not an exception.
     */
    private static String decodeChecksummed(byte[] data) {
        int total = data.length - 2;
        byte[] body = new byte[total];
        byte[] mask = new byte[]{};

        for (int i = 0; i < total; ++i) {
            int value = (data[i] & 0xFF)
                    ^ ((i * 0x0D) & 0xFF)
                    ^ (mask[(i * 7 + 3) & 0x0F] & 0xFF);
            value = (value - (mask[i & 0x0F] & 0xFF)) & 0xFF;
            body[i] = (byte) value;
        }

        int sum = 0;
        for (int i = 0; i < total; ++i) {
            // A rolling hash kept to 16 bits: body bytes 1 then 2 give (0*31+1)=1, then
            // (1*31+2)=33.
            sum = (sum * 31 + (body[i] & 0xFF)) & 0xFFFF;
        }

        // Big-endian: trailing bytes 0x00 0x21 give 33, which would match the two-byte body above.
        int expected = ((data[total] & 0xFF) << 8) | (data[total + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }

        try {
            return new String(body, 0, total, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    static {
        // initStrings must run first because initNumericConstants reads encodedConstants, and
        // every later line here indexes numericConstants.
        initStrings();
        initNumericConstants();
        playerName = "";
        password = "";
        // Defaults that hold until loadConfig parses a segment number and an entry index.
        configIndex = LauncherConfig.numericConstants[0];
        entryIndex = LauncherConfig.numericConstants[4];
    }

    /**
     * Each field gets its own checksummed byte table; a table that fails its checksum leaves that
     * field empty.
     */
    private static void initStrings() {
        countMismatchPrefix = decodeChecksummed(new byte[]{});

        countMismatchSuffix = decodeChecksummed(new byte[]{});

        launchLogPrefix = decodeChecksummed(new byte[]{});

        launchLogSeparator = decodeChecksummed(new byte[]{});

        launchLogMiddle = decodeChecksummed(new byte[]{});

        launchErrorPrefix = decodeChecksummed(new byte[]{});

        noSegmentMessage = decodeChecksummed(new byte[]{});

        startLogPrefix = decodeChecksummed(new byte[]{-8, 64, 124, -3, 89, 2, -122, -42, 117, 22, 121, -127, 82, -90, 80, -15, 59, -65, -22, 120, 42, -8, -42, -91, 121, 34, 117, 69, -74, -72, 0, -125});

        selectLogSeparator = decodeChecksummed(new byte[]{});

        exceptionPrefix = decodeChecksummed(new byte[]{});

        nullSourceMessage = decodeChecksummed(new byte[]{});

        lookupErrorPrefix = decodeChecksummed(new byte[]{});

        parseErrorPrefix = decodeChecksummed(new byte[]{});

        parseErrorSuffix = decodeChecksummed(new byte[]{});

        badIndexSuffix = decodeChecksummed(new byte[]{});

        propertyName = decodeChecksummed(new byte[]{});

        resourcePath = decodeChecksummed(new byte[]{});

        charsetName = decodeChecksummed(new byte[]{});

        errorPrefix = decodeChecksummed(new byte[]{});

        logSuffix = decodeChecksummed(new byte[]{});

        encodedConstants = decodeChecksummed(new byte[]{});
    }

    private static String countMismatchPrefix;  // ← префикс сообщения при расхождении счёта

    private static String countMismatchSuffix;  // ← суффикс сообщения при расхождении счёта

    private static String launchLogPrefix;  // ← префикс лога успешного запуска

    private static String launchLogSeparator;  // ← разделитель лога успешного запуска

    private static String launchLogMiddle;  // ← средняя часть лога успешного запуска

    private static String launchErrorPrefix;  // ← префикс сообщения об ошибке запуска

    private static String noSegmentMessage;  // ← сообщение при отсутствии пункта

    private static String startLogPrefix;  // ← префикс лога выбора пункта

    private static String selectLogSeparator;  // ← разделитель лога выбора пункта

    private static String exceptionPrefix;  // ← префикс сообщения об исключении

    private static String nullSourceMessage;  // ← сообщение при null источнике конфига

    private static String lookupErrorPrefix;  // ← префикс ошибки поиска сегмента

    private static String parseErrorPrefix;  // ← префикс ошибки разбора конфига

    private static String parseErrorSuffix;  // ← суффикс ошибки разбора конфига

    private static String badIndexSuffix;  // ← суффикс ошибки некорректного индекса

    private static String propertyName;  // ← имя MIDlet-свойства с конфигом

    private static String resourcePath;  // ← путь к ресурсу с конфигом

    private static String charsetName;  // ← кодировка чтения ресурса

    private static String errorPrefix;  // ← префикс сообщения об ошибке

    /**
     * Appended after every message printed by logError.
     */
    private static String logSuffix;

    /**
     * Source text for numericConstants, four characters per int.
     */
    private static String encodedConstants;

    /**
     * Every index, flag value and character code this class compares against is read from this
     * table.
     */
    private static int[] numericConstants;

    /**
     * Assigned by selectMenuItem before it drives its screen, on the path that finds no item as
     * well; shouldSkipLaunch reads it.
     */
    private static boolean launchFailed;

    /**
     * Assigned by applyLevelConfig before it drives the level menu; applyLevelConfig returns at
     * once while it is set.
     */
    private static boolean started;

    /**
     * Every early return gives numericConstants[3] != 0, and only full success gives
     * numericConstants[0] != 0. On failure, playerName and password stay empty and entryIndex
     * stays at its default. The property text picks the segment number, and the resource text
     * supplies the segments. initialized is assigned before any check can return.
     */
    static boolean loadConfig(String resourceConfig, String propertyConfig) {
        initialized = numericConstants[0] != 0;
        ready = numericConstants[3] != 0;
        playerName = password = "";
        entryIndex = numericConstants[4];
        // A missing, blank, non-numeric or non-positive property falls back to the default segment
        // number.
        configIndex = parseIndex(propertyConfig);

        if (resourceConfig == null) {
            logError(nullSourceMessage);
            return numericConstants[3] != 0;
        }

        String config = stripMarker(resourceConfig);
        String segmentText = selectSegment(config, configIndex);
        if (segmentText == null) {
            logError(lookupErrorPrefix + configIndex);
            return numericConstants[3] != 0;
        }

        String[] fields = splitConfig(segmentText);
        if (fields == null) {
            logError(parseErrorPrefix + configIndex + parseErrorSuffix);
            return numericConstants[3] != 0;
        }

        // The third field must be a positive integer; parseEntryIndex signals anything else with a
        // negative result.
        int parsedEntry = parseEntryIndex(fields[numericConstants[8]]);
        if (parsedEntry < 0) {
            logError(parseErrorPrefix + configIndex + badIndexSuffix);
            return numericConstants[3] != 0;
        }

        playerName = fields[numericConstants[3]];
        password = fields[numericConstants[0]];
        entryIndex = parsedEntry;
        ready = numericConstants[0] != 0;
        return numericConstants[0] != 0;
    }

    /**
     * Also resets ready to the failure flag value, so any logged error stops later launch steps
     * that check ready.
     */
    private static void logError(String message) {
        ready = numericConstants[3] != 0;
        System.out.println(errorPrefix + message + logSuffix);
    }

    /**
     * Null, blank, non-numeric, zero and negative text all give numericConstants[0]. For example,
     * " 3 " trims to 3, and "-2" gives the default.
     */
    static int parseIndex(String value) {
        if (value == null) {
            return numericConstants[0];
        }

        value = value.trim();
        if (value.length() == 0) {
            return numericConstants[0];
        }

        try {
            int parsed = Integer.parseInt(value);
            return parsed > 0 ? parsed : numericConstants[0];
        } catch (Exception e) {
            return numericConstants[0];
        }
    }

    /**
     * The scan starts at numericConstants[3]. A null array, or one whose entries are all null,
     * gives numericConstants[4], and selectMenuItem treats that as a negative index.
     */
    static int firstNonNullIndex(String[] values) {
        if (values == null) {
            return numericConstants[4];
        }
        for (int i = numericConstants[3]; i < values.length; i++) {
            if (values[i] != null) {
                return i;
            }
        }
        return numericConstants[4];
    }

    /**
     * entryIndex counts from 1: with count 5, values 1 to 5 pass while 0 and 6 fail.
     */
    static boolean isEntryInRange(int count) {
        if (entryIndex > 0 && entryIndex <= count) {
            return numericConstants[0] != 0;
        }
        return numericConstants[3] != 0;
    }

    /**
     * ensureLoaded reads this to decide whether the sources still need loading.
     */
    private static boolean initialized;

    /**
     * Set by loadConfig only after all fields parse; logError resets it.
     */
    private static boolean ready;

    /**
     * Packs four characters into one int, high character first: character codes 0, 0, 1, 2 give
     * 0x0102 = 258. Characters past the last full group of four are ignored.
     */
    private static void initNumericConstants() {
        String data = encodedConstants;

        int count = data.length() / 4;
        numericConstants = new int[count];

        for (int i = 0; i < count; i++) {
            numericConstants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }

    /**
     * While initialized is clear, both sources are read again on each call before loadConfig runs.
     */
    private static void ensureLoaded() {
        if (initialized) {
            return;
        }

        String resourceConfig = readConfigResource();
        String propertyConfig = readConfigSource();
        loadConfig(resourceConfig, propertyConfig);
    }

    /**
     * Unlike parseIndex, the fallback here is numericConstants[4], so loadConfig can reject bad
     * input with its < 0 check. For example, "2" gives 2, while "0" or "x" gives the fallback.
     */
    static int parseEntryIndex(String text) {
        if (text == null) {
            return numericConstants[4];
        }

        int value;
        try {
            value = Integer.parseInt(text.trim());
        } catch (Exception e) {
            return numericConstants[4];
        }

        return value > 0 ? value : numericConstants[4];
    }

    /**
     * A non-blank MIDlet property takes priority. Otherwise the system property with the same name
     * is used, and any error such as a security exception gives null.
     */
    private static String readConfigSource() {
        String property = readMidletProperty();
        if (property != null && property.trim().length() > 0) {
            return property;
        }

        try {
            return System.getProperty(propertyName);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns numericConstants[3] != 0 only when launchFailed is clear, started and ready are set
     * and the guard is not disabled; any other combination gives numericConstants[0] != 0.
     */
    static boolean shouldSkipLaunch() {
        if (!launchFailed && started && ready && !LaunchGuard.disabled) {
            return numericConstants[3] != 0;
        }
        return numericConstants[0] != 0;
    }

    /**
     * Acts only on the screen that Clock.currentScreen is showing and only when it has item names.
     * It marks the first non-null item as selected and calls handle with numericConstants[2].
     */
    public static void selectMenuItem(MenuScreen3 screen) {
        if (shouldSkipLaunch()) {
            return;
        }

        if (screen == null || Clock.currentScreen != screen || screen.itemNames == null) {
            return;
        }

        int targetIndex = firstNonNullIndex(screen.itemNames);
        if (targetIndex < 0) {
            launchFailed = numericConstants[0] != 0;
            System.out.println(noSegmentMessage);
            return;
        }

        // Assigned before the call, so its value stands even if handle throws.
        launchFailed = numericConstants[0] != 0;

        try {
            screen.selectedIndex = targetIndex;
            System.out.println(startLogPrefix + targetIndex + selectLogSeparator + screen.itemNames[targetIndex] + "\"");
            screen.handle(numericConstants[2], null);
        } catch (Throwable e) {
            // Only the exception's class name is printed, and the exception goes no further.
            System.out.println(exceptionPrefix + e.getClass().getName());
        }
    }

    // ---------------- Config parsing ----------------

    static String selectSegment(String config, int index) {
        // Segments are split on character code numericConstants[5], counted from
        // numericConstants[3] and incremented before each comparison. An index of zero or less
        // never matches.
        if (config == null || index <= 0) {
            return null;
        }

        int segmentNumber = numericConstants[3];
        int segmentStart = numericConstants[3];
        int length = config.length();

        // Running i up to length flushes the last segment, which has no separator after it.
        for (int i = numericConstants[3]; i <= length; ++i) {
            if (i >= length || config.charAt(i) == numericConstants[5]) {
                String segment = config.substring(segmentStart, i).trim();
                segmentStart = i + numericConstants[0];

                // Blank pieces between adjacent separators do not advance the segment count.
                if (segment.length() == 0) {
                    continue;
                }

                ++segmentNumber;
                if (segmentNumber == index) {
                    return segment;
                }
            }
        }

        return null;
    }

    /**
     * Runs the one launch: it loads the config on demand, confirms that this screen is the current
     * one and that entryIndex fits GameMidlet.names, then hands the server choice and credentials
     * to LevelMenu and calls handle with numericConstants[1].
     */
    public static void applyLevelConfig(LevelMenu screen) {
        if (started) {
            return;
        }

        ensureLoaded();
        if (!ready) {
            return;
        }

        if (screen == null || Clock.currentScreen != screen) {
            return;
        }

        if (GameMidlet.names == null || GameMidlet.names.length == 0) {
            return;
        }

        if (!isEntryInRange(GameMidlet.names.length)) {
            // logError also resets ready, so a count mismatch stops later calls at the ready
            // check.
            logError(countMismatchPrefix + entryIndex + countMismatchSuffix + GameMidlet.names.length);
            return;
        }

        // Assigned before the try, so its value stands even if selectServer or handle throws.
        started = numericConstants[0] != 0;

        try {
            // entryIndex was checked to lie between 1 and the name count, and subtracting
            // numericConstants[0] turns it into the value passed to selectServer.
            LevelMenu.selectServer(entryIndex - numericConstants[0]);
            LevelMenu.playerName = playerName;
            LevelMenu.password = password;

            System.out.println(launchLogPrefix + playerName + launchLogSeparator + entryIndex + launchLogMiddle + configIndex);
            screen.handle(numericConstants[1], null);
        } catch (Throwable e) {
            System.out.println(launchErrorPrefix + e.getClass().getName());
        }
    }

    /**
     * Needs exactly two separators with code numericConstants[6]; none, one, or three or more give
     * null. With S as the separator, "name S pw S 2" gives the trimmed parts "name", "pw" and "2"
     * at indices numericConstants[3], [0] and [8].
     */
    static String[] splitConfig(String line) {
        if (line == null) {
            return null;
        }

        int firstPipe = line.indexOf(numericConstants[6]);
        if (firstPipe < 0) {
            return null;
        }

        int secondPipe = line.indexOf(numericConstants[6], firstPipe + numericConstants[0]);
        if (secondPipe < 0) {
            return null;
        }

        if (line.indexOf(numericConstants[6], secondPipe + numericConstants[0]) >= 0) {
            return null;
        }

        String player = line.substring(numericConstants[3], firstPipe).trim();
        String secondary = line.substring(firstPipe + numericConstants[0], secondPipe).trim();
        String third = line.substring(secondPipe + numericConstants[0]).trim();

        // An empty part after trimming rejects the whole line, so no field that loadConfig stores
        // is ever empty.
        if (player.length() == 0 || secondary.length() == 0 || third.length() == 0) {
            return null;
        }

        String[] result = new String[numericConstants[7]];
        result[numericConstants[3]] = player;
        result[numericConstants[0]] = secondary;
        result[numericConstants[8]] = third;
        return result;
    }
}
