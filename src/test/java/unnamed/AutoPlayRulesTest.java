/*
 * Tests the base rules of the auto-play tasks against a fresh own character: stopping clears the
 * running task, saved number lists parse back, the pending delay is clamped at zero, a dead
 * character blocks moves, and a task can locate the player and build rank masks. Each test starts
 * from a new character with 100 hp and no current task.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

// The rules the auto-play tasks rest on: stopping the running task, the saved lists' format, the pause
// between requests, and what a dead character may do.
public class AutoPlayRulesTest {

    /**
     * Empty update, so only BaseTask's own behaviour is tested.
     */
    private static final class IdleTask extends BaseTask {
        protected void update() {
        }
    }

    private Unit self;

    @Before
    public void freshCharacter() {
        // Clearing focused makes getInstance build a new character, so no state carries over
        // between tests.
        Unit.focused = null;
        self = Unit.getInstance();
        self.hp = 100;
        AutoBot.currentTask = null;
    }

    @Test
    public void closingTheConnectionStopsTheRunningTask() {
        BaseTask task = new IdleTask();
        AutoBot.currentTask = task;
        task.active = true;
        // Stopping has to clear both the static current task and the task's own active flag.
        AutoBot.instance.stop();
        assertNull(AutoBot.currentTask);
        assertFalse(task.active);
    }

    @Test
    public void aSavedListReadsBackAsWritten() {
        int[] times = { 0, 90, 1439 };
        assertArrayEquals(times, AutoBot.parseIntList(AutoBot.formatIntArray(times)));
        // OptionsForm saves an empty list as "-"
        assertArrayEquals(new int[0], AutoBot.parseIntList("-"));
        // Spaces, commas, semicolons and letters all separate numbers, while a minus sign stays
        // with its number.
        assertArrayEquals(new int[] { 480, -5, 60, 7 }, AutoBot.parseIntList(" 480, -5;60 x7"));
    }

    @Test
    public void thePauseBeforeTheNextRequestIsNeverNegative() {
        TimedLocks.releaseTime = System.currentTimeMillis() + 5000L;
        long delay = BaseTask.getPendingDelay();
        // The delay is read just after releaseTime is set, so up to 1000 ms of slack covers the
        // time that passes in between.
        assertTrue(delay > 4000L && delay <= 5000L);
        TimedLocks.releaseTime = System.currentTimeMillis() - 5000L;
        assertEquals(0L, BaseTask.getPendingDelay());
    }

    @Test
    public void aDeadCharacterMakesTheTaskWaitAndDoesNotMove() {
        BaseTask task = new IdleTask();
        assertFalse(task.isDead(self));
        assertFalse(BaseTask.isPlayerDead());

        // 150 damage on 100 hp must clamp to 0 for the dead checks that follow.
        self.applyDamage(0, 150, false, 0);
        assertEquals(0, self.hp);
        assertTrue(task.isDead(self));
        assertTrue(BaseTask.isPlayerDead());

        self.posX = 10;
        Unit.moveTowards(20, 30);
        // moveTowards returns before touching the position, so posX stays 10.
        assertEquals(10, self.posX);
    }

    @Test
    public void aTaskKnowsWhenThePlayerStandsAtItsPlace() {
        BaseTask task = new IdleTask();
        AppInfo.mapId = 4;
        self.posX = 12;
        self.posY = 34;
        // locate gives 1 only when the map and both coordinates match.
        assertEquals(1, task.locate(4, 12, 34));
        assertEquals(0, task.locate(5, 12, 34));
        assertEquals(0, task.locate(4, 12, 35));
    }

    @Test
    public void theRankMaskHasOneBitARank() {
        BaseTask task = new IdleTask();
        assertEquals(0, task.rankMask(false, false, false));
        // The first flag is bit 0, the second bit 1 and the third bit 2, so true, false, true
        // gives 1 + 4 = 5.
        assertEquals(5, task.rankMask(true, false, true));
        assertEquals(2, task.rankMask(false, true, false));
    }
}
