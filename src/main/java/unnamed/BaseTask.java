package unnamed;

/**
 * Base class of the auto-play tasks. The worker (Settings) calls update() on the running task,
 * AutoBot.currentTask, once per cycle; the helpers below let a task travel, fight and pick up.
 */
public abstract class BaseTask {

    /** The skill that SettingsForm2 put into the first slot for the bot; the bot fights with it, and its range
     * decides how close a task walks to a target. */
    public static Cooldown activeSkill;

    /** Monsters and characters of the attack being sent (Client.sendUnitSelection). */
    public static final SynchronizedVector attackMonsters = new SynchronizedVector();
    /**
     * Cleared and refilled on every attack, so they hold only the last target.
     */
    public static final SynchronizedVector attackCharacters = new SynchronizedVector();

    /** Target map of the task, -1 for none. */
    public int targetMap;

    /** Target zone of the task, -1 for any zone. */
    public int targetZone;

    /** Target position on the target map, -1 for anywhere. */
    public int destX;
    public int destY;

    /** True while the worker runs this task. */
    public boolean active;

    /** Whether the target map was ready when the task was set up. */
    public boolean mapReady;

    /** The map the task works on. */
    public AppInfo map;

    /** Attack settings of the task; null uses the task's own limit. */
    public CacheSettingsForm attackSettings;

    /** Time of the last attack this task sent. */
    private long lastAttackTime;

    /** The character or object a queued request goes to, -1 for none. */
    private int requestTarget;

    /** Index of the route point RouteRetarget walks to. */
    private int routeIndex;

    /** Any non-zero mode sends the attack when only monsters are given (Client.sendUnitSelection). */
    private static final int ATTACK = 1;

    /** Pause between two cycles of a task. */
    private static final long TICK = 200L;

    /** The per-cycle work of the task. */
    protected abstract void update();

    /** Clears the target and the state of the last run; each setup method calls it first. */
    public void reset() {
        // -1 means none or any for the target fields, which requestSwitch and the finders rely on.
        targetMap = -1;
        targetZone = -1;
        destX = -1;
        destY = -1;
        mapReady = false;
        map = null;
        lastAttackTime = 0L;
        requestTarget = -1;
        // Restarts the route walk; retarget steps before use, so the first point walked to is
        // index 1.
        routeIndex = 0;
    }

    /** True when the given character is dead. */
    public boolean isDead(Unit unit) {
        // A missing unit counts as dead.
        return unit == null || unit.hp <= 0;
    }

    /** True when the player's own character is dead, so the running task must wait. */
    public static boolean isPlayerDead() {
        Unit self = Unit.getInstance();
        return self == null || self.hp <= 0;
    }

    /** Called while the player is dead: true ends the task, false lets it wait for the revival. */
    public void setDone(boolean done) {
        // Only the running task can stop the bot. The pause happens in both cases so a waiting
        // task does not spin.
        if (done && AutoBot.currentTask == this) {
            AutoBot.run(null);
        }
        GameUtils.sleepMillis(TICK);
    }

    /** Ends the run of the task the worker executes. */
    public static void complete() {
        AutoBot.run(null);
    }

    /** Milliseconds to wait until the next request may be sent. */
    public static long getPendingDelay() {
        long delay = TimedLocks.releaseTime - System.currentTimeMillis();
        // Clamped so callers never get a negative sleep.
        return delay > 0L ? delay : 0L;
    }

    public int getTargetMap() {
        return targetMap;
    }

    public int getTargetZone() {
        return targetZone;
    }

    public int getTargetX() {
        return destX;
    }

    public int getTargetY() {
        return destY;
    }

    /** Travels to the map, the zone (-1: any) and the position (-1: anywhere). */
    public void requestSwitch(int map, int zone, int x, int y) {
        if (map >= 0 && AppInfo.mapId != map) {
            // Returns after the move wait; the zone and position are handled on later calls.
            World.moveTo(map, zone, x);
            TimedLocks.waitMove();
            return;
        }
        if (zone >= 0 && AppInfo.zoneId != zone) {
            enterStage(zone);
            return;
        }
        Unit self = Unit.getInstance();
        if (x >= 0 && y >= 0 && self != null && (self.posX != x || self.posY != y)) {
            Unit.moveTowards(x, y);
            GameUtils.sleepMillis(TICK);
        }
    }

    /** Changes to the given zone of the current map. */
    public void enterStage(int zone) {
        World.moveTo(AppInfo.mapId, zone, 0);
        TimedLocks.waitMove();
    }

    /** Remembers the character or object the next request goes to. */
    public void queueRequest(int target) {
        requestTarget = target;
    }

    /** Talks to the queued character (World.talkTo) and picks the entry of its menu. */
    public void chooseMenuEntry(int entry, int option) {
        // Nothing happens until queueRequest gave a target.
        if (requestTarget < 0) {
            return;
        }
        World.talkTo(requestTarget, entry, option);
        TimedLocks.waitMove();
    }

    /** The entry that stands for the given place: 1 when the player is there, 0 when not. */
    public int locate(int map, int x, int y) {
        Unit self = Unit.getInstance();
        if (AppInfo.mapId == map && self != null && self.posX == x && self.posY == y) {
            return 1;
        }
        return 0;
    }

    /** Makes the given zone the one the task travels to next. */
    public void setTargetZone(int zone) {
        targetZone = zone;
    }

    /** Builds the mask of the monster ranks to fight (bit n: rank n); 0 fights every rank. */
    public int rankMask(boolean first, boolean second, boolean third) {
        int mask = 0;
        if (first) {
            mask |= 1;
        }
        if (second) {
            mask |= 2;
        }
        if (third) {
            mask |= 4;
        }
        return mask;
    }

    /** Fights the nearest monster of the kind (-1: any kind) that the mask allows. */
    public void performAction(int kind, int mask) {
        Unit self = Unit.getInstance();
        attackTarget(kind, mask, resolveTarget(self, kind, mask, self, false));
    }

    /** Chooses the monster to fight; RouteRetarget walks its route first. */
    protected BattleUnit resolveTarget(Unit player, int kind, int mask, Unit other, boolean force) {
        return findTarget(kind, mask);
    }

    /** Walks into the skill's range of the monster and attacks it. */
    public void attackTarget(int kind, int mask, BattleUnit target) {
        if (target == null || target.health <= 0) {
            GameUtils.sleepMillis(TICK);
            return;
        }
        setTarget(target);
        Unit self = Unit.getInstance();
        // With no skill the range is 0, so the player must stand on the target's tile.
        int rangeX = activeSkill != null ? activeSkill.getRangeX() : 0;
        int rangeY = activeSkill != null ? activeSkill.getRangeY() : 0;
        if (Math.abs(self.posX - target.posX) > rangeX || Math.abs(self.posY - target.posY) > rangeY) {
            Unit.moveTowards(target.posX, target.posY);
            GameUtils.sleepMillis(TICK);
            return;
        }
        // While the skill is active no attack is sent; the call returns without a pause.
        if (activeSkill != null && activeSkill.isActive()) {
            return;
        }
        attackMonsters.removeAllElements();
        attackCharacters.removeAllElements();
        attackMonsters.addElement(target);
        Client.getInstance().sendUnitSelection(attackMonsters, attackCharacters, ATTACK);
        lastAttackTime = System.currentTimeMillis();
        if (activeSkill != null) {
            // Restarts the skill's timer from the moment this attack was sent.
            activeSkill.startTime = lastAttackTime;
        }
    }

    /** The time of the last attack this task sent; it grows with every attack. */
    public long getLastAttackTime() {
        return lastAttackTime;
    }

    /** Waits after a fight cycle; millis <= 0 waits one cycle. */
    public void rest(int millis) {
        // For example rest(0) and rest(-5) both wait 200 ms.
        GameUtils.sleepMillis(millis > 0 ? millis : TICK);
    }

    /** The monster the player's character is aiming at. */
    public BattleUnit getCurrentTarget() {
        Unit self = Unit.getInstance();
        return self != null ? self.targetMonster : null;
    }

    public void setTarget(BattleUnit target) {
        Unit self = Unit.getInstance();
        if (self != null) {
            self.targetMonster = target;
        }
    }

    /** True while the player's character fights a living monster. */
    public boolean isBusy() {
        BattleUnit target = getCurrentTarget();
        // A monster in state 0 is treated as not fighting, as in the finders.
        return target != null && target.health > 0 && target.state != 0;
    }

    /** The nearest monster of the kind that the player may fight. */
    public BattleUnit findTarget(int kind, int mask) {
        Unit self = Unit.getInstance();
        // Unbounded range: any matching monster on the map qualifies.
        return findNearestAt(self.posX, self.posY, kind, mask, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /** The monster of the kind nearest to (x, y) within rangeX / rangeY of it. */
    public BattleUnit findNearestAt(int x, int y, int kind, int mask, int rangeX, int rangeY) {
        BattleUnit best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < World.battleUnits.size(); i++) {
            BattleUnit mob = (BattleUnit) World.battleUnits.elementAt(i);
            // Dead monsters and those in state 0 are never chosen.
            if (mob == null || mob.health <= 0 || mob.state == 0) {
                continue;
            }
            if (kind >= 0 && mob.templateId != kind) {
                continue;
            }
            if (mask != 0 && (mask & (1 << mob.effect)) == 0) {
                continue;
            }
            // Monsters that OptionsForm2 flags are skipped.
            if (OptionsForm2.shouldUse(mob)) {
                continue;
            }
            int dx = Math.abs(mob.posX - x);
            int dy = Math.abs(mob.posY - y);
            if (dx > rangeX || dy > rangeY) {
                continue;
            }
            // Distance is the larger axis gap, for example dx 3 and dy 5 give 5. On a tie the
            // earlier monster in the list wins.
            int distance = dx > dy ? dx : dy;
            if (best == null || distance < bestDistance) {
                best = mob;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** The living monster nearest to (x, y). */
    public static BattleUnit unitAt(int x, int y) {
        BattleUnit best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < World.battleUnits.size(); i++) {
            BattleUnit mob = (BattleUnit) World.battleUnits.elementAt(i);
            if (mob == null || mob.health <= 0 || mob.state == 0) {
                continue;
            }
            // Unlike findNearestAt, this sums both axes and filters by neither kind nor mask. For
            // example dx 3 and dy 5 give 8.
            int distance = Math.abs(mob.posX - x) + Math.abs(mob.posY - y);
            if (best == null || distance < bestDistance) {
                best = mob;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** Walks to the next point of the map's route (AutoBot.routes) when no monster is near. */
    protected void retarget(int mask, boolean force) {
        SynchronizedVector route = AutoBot.routes[AppInfo.mapId];
        Unit self = Unit.getInstance();
        if (route == null || route.size() == 0 || self == null) {
            return;
        }
        // The route is skipped while a matching monster is within the skill's X range on both
        // axes; force walks anyway.
        if (!force && findNearestAt(self.posX, self.posY, -1, mask, cooldownRange(), cooldownRange()) != null) {
            return;
        }
        // Wraps around, so the route loops; with one point the index stays 0.
        routeIndex = (routeIndex + 1) % route.size();
        int[] point = (int[]) route.elementAt(routeIndex);
        Unit.moveTowards(point[0], point[1]);
        GameUtils.sleepMillis(TICK);
    }

    private static int cooldownRange() {
        return activeSkill != null ? activeSkill.getRangeX() : 0;
    }

    /** The nearest ground item the bot may pick up, null when there is none or the bag is full. */
    public Actor2 findPickup() {
        // A full bag returns null before any search.
        if (AutoBot.countEmptySlots() <= 0) {
            return null;
        }
        Unit self = Unit.getInstance();
        Actor2 best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < World.actors.size(); i++) {
            Actor2 item = (Actor2) World.actors.elementAt(i);
            if (item == null || item.hidden || !AutoBot.isAllowed(item.template)) {
                continue;
            }
            // Sum of both axis gaps; on a tie the earlier item in the list wins.
            int distance = Math.abs(item.posX - self.posX) + Math.abs(item.posY - self.posY);
            if (best == null || distance < bestDistance) {
                best = item;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** Walks to the ground item the player aims at (Unit.targetItem) and picks it up, then waits the given millis. */
    public void pickUp(int millis) {
        Unit self = Unit.getInstance();
        // Does nothing unless the aimed target is a ground item.
        if (!(self.targetItem instanceof Actor2)) {
            return;
        }
        Actor2 item = (Actor2) self.targetItem;
        if (self.posX != item.posX || self.posY != item.posY) {
            Unit.moveTowards(item.posX, item.posY);
        }
        // Sent right after the step request, without waiting to arrive.
        Client.getInstance().sendShortRequestC(item.handle);
        rest(millis);
    }

    /** Drinks the potions that the bot options allow (RateLimiter), while the player stands idle. */
    public void recover() {
        RateLimiter.restoreHealth();
        RateLimiter.restoreArmor();
        GameUtils.sleepMillis(TICK);
    }
}
