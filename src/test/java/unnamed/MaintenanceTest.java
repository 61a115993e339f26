package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

// The daily schedule that OptionsForm saves and the start screen runs: which times are done today, and
// how long until the next one.
public class MaintenanceTest {

    @Before
    public void clearSchedule() {
        // Cleared before each test so no schedule carries over.
        Maintenance.times = new int[0];
        Maintenance.exceptions = new int[0];
        Maintenance.hasExceptions = false;
    }

    private static int minuteNow() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    private static String hoursAndMinutes(int minutes) {
        return minutes / 60 + (minutes % 60 < 10 ? ":0" : ":") + minutes % 60;
    }

    @Test
    public void armingMarksTheTimesThatHavePassedAsDoneToday() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Minute 0 has passed at any time of day, so it gets today's day of the month; minute 1440
        // is never reached and stays -1.
        assertArrayEquals(new int[] { today, -1 }, Maintenance.initDays(new int[] { 0, 24 * 60 }));
    }

    // The time left with the listed times at these offsets from now; taken again if the minute turns meanwhile.
    private static String remainingWithOffsets(int[] offsets) {
        int now;
        String text;
        do {
            now = minuteNow();
            Maintenance.times = new int[offsets.length];
            for (int i = 0; i < offsets.length; i++) {
                // Adding a day before % keeps negative offsets in range: at minute 0 an offset of
                // -1 gives 1439.
                Maintenance.times[i] = (now + offsets[i] + 24 * 60) % (24 * 60);
            }
            text = Maintenance.remainingText();
        } while (minuteNow() != now);
        return text;
    }

    @Test
    public void theNextTimeIsTheNearestAheadAndWrapsPastMidnight() {
        // 123 minutes ahead is the nearest time, shown as 2:03; the time one minute back lies
        // behind.
        assertEquals("2:03", remainingWithOffsets(new int[] { -1, 123, 300 }));
        // a time that has just passed comes again tomorrow
        assertEquals("23:59", remainingWithOffsets(new int[] { -1 }));
    }

    @Test
    public void anExceptionSkipsItsTimeOnlyWhileExceptionsAreOn() {
        // 65 minutes ahead shows as 1:05.
        assertEquals("1:05", remainingWithOffsets(new int[] { 65 }));
        Maintenance.exceptions = Maintenance.times;
        Maintenance.hasExceptions = true;
        // With every time an exception, nothing is left ahead and the text is empty.
        assertEquals("", Maintenance.remainingText());
    }
}
