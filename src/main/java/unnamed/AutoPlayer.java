package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

public class AutoPlayer extends BaseTask {
    public AutoPlayer() { lastLevelIndex = keys[0]; }

    public static String levelName() {
        int idx;
        if ((idx = levelIndex()) < 0) return "";
        return levelNames[idx];
    }

    public static boolean resetFlag;
    private static boolean rs35, rs45, rs55, rs65, rs75, rs95;
    private static int sentinel;
    private static final int[] levelMin; private static final int[] levelMax; private static final int[] levelCode;
    private static String keySource;
    private int lastWorld = keys[0], lastMode = keys[0], lastX, lastY, lastLevelIndex; private boolean lastFlag;
    private long hitTime, pendingSince, lastPrivMsgTime;
    private boolean pending, checkedThisTick;
    private static String timeZoneId, lastHitPrefix, valueSep, posSeparator, posSuffix, flagSuffix,
            timeoutMsg, noTargetMsg, noCandidateMsg, targetFoundPrefix, targetSep, targetPrefix, resetMsg,
            logPrefix, priv35Msg, priv45Msg, levelPrefix;
    public void initState() {
        super.reset();
        super.targetMap = currentLevel();
        mapReady = AppInfo.isMapReady(currentLevel());
        targetZone = keys[2];
        rs35 = keys[1] != 0;
        rs45 = keys[1] != 0;
        rs55 = keys[1] != 0;
        rs65 = keys[1] != 0;
        rs75 = keys[1] != 0;
        rs95 = keys[1] != 0;
        if (resetFlag) resetFlag = keys[1] != 0;
        resetFields();
    }

    private void log(String text) { if (pending) System.out.println(logPrefix.concat(String.valueOf(text))); resetFields(); }

    private void markPending() { if (checkedThisTick) return; checkedThisTick = keys[4] != 0; long now = System.currentTimeMillis();
        if (isInMode() && AppInfo.isMapReady(AppInfo.mapId) && hitTime > 0L && now - hitTime <= 15000L && lastWorld == AppInfo.mapId && lastMode == AppInfo.zoneId) {
            pending = keys[4] != 0; pendingSince = now;
            System.out.println(new StringBuilder(lastHitPrefix).append(lastWorld).append(valueSep).append(lastMode).append(posSeparator)
                            .append(lastX).append(",").append(lastY).append(posSuffix).append(lastLevelIndex).append(flagSuffix).append(lastFlag)
                            .toString()); }
    }

    void tryRecover(int world, int mode) {
        Unit player = Unit.getInstance();
        if (isInMode() && player != null && isDead(player) && world != AppInfo.mapId) markPending();
    }

    private static int levelIndex() {
        int sv = Unit.getInstance().level;
        for (int i = keys[1]; i < levelMin.length; i++) if (sv >= levelMin[i] && sv <= levelMax[i]) return i;
        return keys[0];
    }

    private void resetFields() { lastWorld = keys[0]; lastMode = keys[0]; lastX = keys[1]; lastY = keys[1]; lastLevelIndex = keys[0]; lastFlag = keys[1] != 0; hitTime = 0L; pendingSince = 0L; pending = keys[1] != 0; checkedThisTick = keys[1] != 0; }

    public static void finishRun() {
        int m = getCalendarField(keys[7]), d = getCalendarField(keys[8]);
        if (armed && !playbackActive && m == SettingsForm.firstValue + keys[4] && d == keys[4]) {
            SynchronizedVector l = new SynchronizedVector(); l.addElement(Unit.getInstance());
            Client.getInstance().sendUnitSelection(new SynchronizedVector(), l, keys[15]);
            armed = keys[1] != 0;
            AutoBot.advanceStep(); AutoBot.resetFlag();
        }
    }

    public static int currentLevel() {
        int idx;
        if ((idx = levelIndex()) < 0) return keys[0];
        return levelCode[idx];
    }

    private static void initStrings() {
        if (sentinel != sentinel) { int a = sentinel; } timeZoneId = decodeString(new byte[] { }); lastHitPrefix = decodeString(new byte[] { }); valueSep = decodeString(new byte[] { }); posSeparator = decodeString(new byte[] { }); posSuffix = decodeString(new byte[] { }); flagSuffix = decodeString(new byte[] { }); timeoutMsg = decodeString(new byte[] { }); noTargetMsg = decodeString(new byte[] { }); noCandidateMsg = decodeString(new byte[] { }); targetFoundPrefix = decodeString(new byte[] { }); targetSep = decodeString(new byte[] { }); targetPrefix = decodeString(new byte[] { }); resetMsg = decodeString(new byte[] { 30, 106, -27, 17, 24, 17, -68, -51, -68, 115, -54, -86, -82, -32, 84, 22, -57, -110, 43, -7, 57, 111, -48, -94, -4, 96, 22, 105, -126, 75, 0, 50, -91, 19, 127, -15, -26, -115, 33, 120, -122, 99 }); logPrefix = decodeString(new byte[] { }); priv35Msg = decodeString(new byte[] { }); priv45Msg = decodeString(new byte[] { }); levelPrefix = decodeString(new byte[] { -8, -71, -43, -45, -54, 50, -114, -46, -38, -84, 99, -35, 8, 81, 0, 35, -46, -110, -33, 50 }); keySource = decodeString(new byte[] { }); }

    void onTarget(BattleUnit mob) {
        if (!isInMode() || pending || mob == null) return;
        if (mob.health <= 0 || mob.state == 0 || mob.state == keys[4] || !AppInfo.isMapReady(AppInfo.mapId)) return;
        lastWorld = AppInfo.mapId; lastMode = AppInfo.zoneId; lastX = mob.posX; lastY = mob.posY; lastLevelIndex = mob.templateId; lastFlag = mob.active;
        hitTime = System.currentTimeMillis();
    }

    // Decodes an embedded string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) { int a = sentinel; }
        int n = data.length - 2; byte[] out = new byte[n]; byte[] xor = new byte[] { };
        for (int i = 0; i < n; i++) out[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (xor[(i * 7 + 3) & 15] & 0xFF)) - (xor[(i & 15)] & 0xFF));
        int h = 0; for (int j = 0; j < n; j++) h = (h * 31 + (out[j] & 0xFF)) & 0xFFFF;
        if (h != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF))) return "";
        try { return new String(out, 0, n, "UTF-8"); } catch (Exception x) { return ""; }
    }
    public static void selectTarget() {
        int best = keys[17]; Actor2 bestActor = null; Unit player = Unit.getInstance();
        for (int i = keys[1]; i < World.actors.size(); i++) { Actor2 known = (Actor2) World.actors.elementAt(i);
            int dist = approxDistance(player.posX, player.posY, known.posX, known.posY);
            if ((best == keys[0] || dist < best) && (AutoBot.isAllowed(known.template) || (player.attackData.code == keys[4] && known.template.id == keys[18]))) {
                if (AutoBot.countEmptySlots() > keys[15] || (known.template.tier == keys[16]) || known.template.isSpecial && AutoBot.hasItemWithId(known.template.id)) {
                    best = dist;
                    bestActor = known;
                }
            }
        }
        if (bestActor != null) Client.getInstance().sendShortRequestC(bestActor.handle);
    }

    public static void stopPlayback() {
        if (playbackActive && !armed) {
            AutoBot.advanceStep();
            GameUtils.sleepMillis(1000L);
            Playback.stop();
            playbackActive = keys[1] != 0;
        }
    }

    // Unpacks the numeric constants, four characters per int.
    private static void initKeys() { if (sentinel != sentinel) { int a = sentinel; } String s = keySource; int n = s.length() / 4; keys = new int[n]; for (int i = 0; i < n; i++) keys[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);}

    public static int getCalendarField(int field) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return cal.get(field);
    }
    private boolean isInMode() { return (currentLevel() != keys[3]) ? (keys[4] != 0) : (keys[1] != 0); }
    
    public static boolean hasBlockingEntity() {
        for (int i = keys[1]; i < World.actors.size(); i++) if (((Actor2) World.actors.elementAt(i)).template.tier == keys[16]) return keys[4] != 0;
        return keys[1] != 0;
    }

    private void clearPending() { if (!pending) return; pending = keys[1] != 0; pendingSince = 0L; System.out.println(resetMsg); }

    @Override
    protected void update() {
        if (isDead(Unit.getInstance())) { markPending(); setDone(keys[1] != 0); return; }
        checkedThisTick = keys[1] != 0;
        if (World.openPanels.size() > keys[4]) Client.getInstance().sendClose();
        if (currentLevel() == keys[3]) { runState(); return; }
        if (AppInfo.mapId == super.targetMap) { int mask = rankMask(Unit.isGlow, Unit.isHeavy, Unit.isInverted);
            BattleUnit target;
            if ((target = findTarget()) != null) { long start = getLastAttackTime(); attackTarget(keys[0], mask, target); if (getLastAttackTime() > start) clearPending(); return; }
            performAction(keys[0], mask); return; }
        requestSwitch(super.targetMap, targetZone, keys[0], keys[0]);
    }

    @Override
    public String toString() { return new StringBuilder(levelPrefix).append(levelName()).toString(); }

    private void runState() {
        int m = getCalendarField(keys[7]), d = getCalendarField(keys[8]);
        if ((AppInfo.mapId == keys[3] || AppInfo.mapId == keys[9] || AppInfo.mapId == keys[10]) && (Unit.sessionCount == 0) && (rs35 || rs45 || rs55 || rs65 || rs75 || rs95)) { rs35 = rs45 = rs55 = rs65 = rs75 = rs95 = keys[1] != 0; super.targetMap = keys[3]; }
        if (!rs35 && !rs45 && !rs55) {
            if (AppInfo.mapId != keys[3]) { requestSwitch(keys[3], keys[2], keys[0], keys[0]); return; }
            if (!hasBlockingEntity() && rs65) { rs35 = keys[4] != 0; GameUtils.sleepMillis(250L); return; }
            if (!rs65 && !hasBlockingEntity()) { performAction(keys[11], keys[0]); return; }
            if (hasBlockingEntity()) { rs65 = keys[4] != 0; selectTarget(); return; }
        } else if (rs35 && !rs45 && !rs55) {
            if (AppInfo.mapId != keys[9]) { requestSwitch(keys[9], keys[2], keys[0], keys[0]); return; }
            if (!hasBlockingEntity() && rs75) { rs45 = keys[4] != 0; GameUtils.sleepMillis(250L); return; }
            if (!rs75 && !hasBlockingEntity()) { performAction(keys[12], keys[0]); return; }
            if (hasBlockingEntity()) { rs75 = keys[4] != 0; selectTarget(); return; }
        } else if (rs35 && rs45 && !rs55) {
            if (AppInfo.mapId != keys[10]) { requestSwitch(keys[10], keys[2], keys[0], keys[0]); return; }
            if (rs95 && !hasBlockingEntity()) { rs55 = keys[4] != 0; GameUtils.sleepMillis(250L); return; }
            if (!rs95 && !hasBlockingEntity()) if (m != SettingsForm.firstValue && (m != SettingsForm.firstValue + keys[4] || d >= SettingsForm.secondValue)) { performAction(keys[13], keys[0]); }
                else { if (Unit.sessionCount < keys[14]) { performAction(keys[13], keys[0]); return; }
                    if (System.currentTimeMillis() - lastPrivMsgTime >= 30000L) { Notifier.enqueueText(priv35Msg); lastPrivMsgTime = System.currentTimeMillis(); finishRun(); stopPlayback(); } }
            if (hasBlockingEntity()) { rs95 = keys[4] != 0; selectTarget(); return; }
        } else if (rs35 && rs45 && rs55) { if (AppInfo.mapId != keys[3] && AppInfo.mapId != keys[9] && AppInfo.mapId != keys[10]) { requestSwitch(keys[3], keys[2], keys[0], keys[0]); return; }
            if (System.currentTimeMillis() - lastPrivMsgTime >= 30000L) { Notifier.enqueueText(priv45Msg); lastPrivMsgTime = System.currentTimeMillis(); finishRun(); stopPlayback(); } }
    }

    private BattleUnit findTarget() {
        if (!isInMode() || !pending) return null; if (System.currentTimeMillis() - pendingSince > 45000L) { log(timeoutMsg); return null; }
        if (AppInfo.mapId != lastWorld || AppInfo.zoneId != lastMode) return null; if (World.battleUnits.size() == 0) return null;
        BattleUnit sel = null; int bestDist = keys[0];
        for (int i = keys[1]; i < World.battleUnits.size(); i++) { BattleUnit mob; if ((mob = (BattleUnit) World.battleUnits.elementAt(i)) != null && mob.health > 0 && mob.state != 0)
                if (mob.state != keys[4] && mob.active == lastFlag && mob.templateId == lastLevelIndex && (lastFlag || !OptionsForm2.shouldUse(mob))) {
                    int dx = Math.abs(mob.posX - lastX), dy = Math.abs(mob.posY - lastY);
                    if (dx <= keys[5] && dy <= keys[6]) { int d = (dx > dy) ? dx : dy;
                        if (sel == null || d < bestDist) {
                            sel = mob;
                            bestDist = d;
                        } } }
        }
        if (sel == null) { System.out.println(new StringBuilder(noTargetMsg).append(AppInfo.mapId)
                        .append(valueSep).append(AppInfo.zoneId).append(posSeparator).append(lastX).append(",").append(lastY).append(posSuffix).append(lastLevelIndex).toString());
            log(noCandidateMsg); return null; }
        System.out.println(new StringBuilder(targetFoundPrefix).append(AppInfo.mapId).append(valueSep).append(AppInfo.zoneId).append(targetSep)
                        .append(sel.id).append("").append(sel.templateId).append(targetPrefix).append(sel.posX).append(",").append(sel.posY).append(")")
                        .toString());
        return sel; }

    // Integer square root of the squared distance, by Newton iteration.
    public static int approxDistance(int x1, int y1, int x2, int y2) { int sq = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2); if (sq <= 0) return keys[1]; int g = (sq + keys[4]) / keys[15], ng;
        do { ng = g; g = g / keys[15] + sq / (g << keys[4]); } while (Math.abs(ng - g) > keys[4]); return g; }
    private static int[] keys; public static boolean armed, playbackActive;

    static { initStrings(); initKeys();
        int[] mins = new int[keys[19]];
        mins[keys[1]] = keys[20]; mins[keys[4]] = keys[21]; mins[keys[15]] = keys[22]; mins[keys[23]] = keys[24]; mins[keys[25]] = keys[26]; mins[keys[27]] = keys[28];
        levelMin = mins;
        int[] maxs = new int[keys[19]];
        maxs[keys[1]] = keys[29]; maxs[keys[4]] = keys[30]; maxs[keys[15]] = keys[31]; maxs[keys[23]] = keys[32]; maxs[keys[25]] = keys[33]; maxs[keys[27]] = keys[34];
        levelMax = maxs;
        int[] codes = new int[keys[19]];
        codes[keys[1]] = keys[35]; codes[keys[4]] = keys[36]; codes[keys[15]] = keys[37]; codes[keys[23]] = keys[38]; codes[keys[25]] = keys[39]; codes[keys[27]] = keys[3];
        levelCode = codes;
        String[] names = new String[keys[19]];
        names[keys[1]] = "35"; names[keys[4]] = "45"; names[keys[15]] = "55"; names[keys[23]] = "65"; names[keys[25]] = "75"; names[keys[27]] = "95";
        levelNames = names; }

    private static final String [] levelNames;
}
