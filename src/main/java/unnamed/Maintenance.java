package unnamed;

import java.util.Calendar;

/**
 * The daily maintenance schedule: while the server's maintenance notice
 * (Clock.countdownText) stands, at each listed time of day (in minutes after
 * midnight) the main menu drops the connection once a day, unless that time is
 * listed among the exceptions. OptionsForm edits the times, the exceptions and
 * their switches.
 */
public final class Maintenance {

    public static boolean enabled;
    public static boolean active;
    public static boolean hasExceptions;
    public static int[] times = new int[0];
    public static int[] exceptions = new int[0];
    public static int[] lastDays = new int[0];

    private static final int MINUTES_PER_DAY = 24 * 60;

    /**
     * Marks the times that have already passed today as done for today, so that
     * arming the schedule does not fire them again.
     */
    public static int[] initDays(int[] times) {
        Calendar calendar = Calendar.getInstance();
        // Only the day of the month is compared, which is enough to tell today from the day
        // before.
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        int now = minuteOfDay(calendar);
        int[] days = new int[times.length];
        for (int i = 0; i < times.length; i++) {
            // At 9:30 (minute 570), a time of 480 is marked done today, while 600 stays -1 and
            // fires later.
            days[i] = times[i] <= now ? today : -1;
        }
        return days;
    }

    public static boolean contains(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * The time left until the next listed time that has not fired today, as h:mm.
     */
    public static String remainingText() {
        int now = minuteOfDay(Calendar.getInstance());
        int best = -1;
        for (int i = 0; i < times.length; i++) {
            if (hasExceptions && contains(exceptions, times[i])) {
                continue;
            }
            int left = times[i] - now;
            // A time already passed, or equal to now, counts toward tomorrow. At 23:50 (1430), a
            // time of 0:10 (10) gives 10 - 1430 + 1440 = 20 minutes.
            if (left <= 0) {
                left += MINUTES_PER_DAY;
            }
            if (best < 0 || left < best) {
                best = left;
            }
        }
        // When every time is an exception, or none are listed, the text is empty.
        if (best < 0) {
            return "";
        }
        // 125 minutes gives "2:05", because a single-digit minute gets a leading zero.
        int minutes = best % 60;
        return (best / 60) + (minutes < 10 ? ":0" : ":") + minutes;
    }

    /**
     * The server's maintenance countdown has run out: maintenance is on.
     */
    public static void start() {
        active = true;
    }

    /**
     * The player has acknowledged the maintenance notice.
     */
    public static void confirm() {
        active = false;
    }

    private static int minuteOfDay(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
