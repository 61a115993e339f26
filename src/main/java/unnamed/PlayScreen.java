package unnamed;

public class PlayScreen extends BaseTask {
  private static String msgEmpty;
  private static String msgStart;
  private static String msgEnd;
  private static String msgSep2;
  private static String msgTimeSuffix;
  private static String msgSep;
  private static String msgSep3;
  private static String msgError;
  private static String labelActive;
  private static String labelInactive;
  private static String msgAcquire;
  private static String msgRelease;
  private static String msgBusy;
  private static String msgIdle;
  private static String msgDone;

  static {
    initStrings();
    initIntTable();
  }

  public int slot;
  private int targetX = codeTable[0];
  private int targetY = codeTable[0];
  private int stepCount = codeTable[1];
  private int stepIndex = codeTable[0];
  private int startX = codeTable[0];
  private int startY = codeTable[0];
  private int sourceCount = codeTable[1];
  private int sourceIndex = codeTable[0];
  private long startTime;
  private long lastTickStart;
  private boolean logging;
  private boolean started;
  private long lastCheckTime;
  private static String msgLookupFail;
  private static String msgNotFound;
  private static String msgHit;
  private static String msgTimeout;
  private static String msgDismiss;
  private static String msgFound;
  private static String msgFoundInfo;
  private static String msgPageInfo;
  private int startA;
  private int startB;
  private int targetA;
  private int targetB;

  private static int opTrapGate;

  private static int[] codeTable;

  private static String encodedTable;

  public PlayScreen() {
  }

  private static void initIntTable() {
    int trap = opTrapGate;
    String table = encodedTable;
    int count = table.length() / 4;
    codeTable = new int[count];
    for (int k = 0; k < count; k++)
      codeTable[k] = table.charAt(k * 4) << 24
          | table.charAt(k * 4 + 1) << 16
          | table.charAt(k * 4 + 2) << 8
          | table.charAt(k * 4 + 3);
  }

  private void beginPhase() {
    int trap = opTrapGate;
    if (started)
      return;
    started = codeTable[3] != 0;
    logStart(msgAcquire);
  }

  private void checkTarget(int tileX, int tileY) {
    int trap = opTrapGate;
    int routeMap = getTargetMap();
    int routeZone = getTargetZone();
    boolean newTarget;
    if (AppInfo.mapId == routeMap && (routeZone < 0 || AppInfo.modeId == routeZone) && tileX != AppInfo.mapId)
      newTarget = codeTable[3] != 0;
    else
      newTarget = codeTable[2] != 0;
    if (newTarget)
      logStart(msgRelease);
  }

  private static void initStrings() {
    int trap = opTrapGate;
    msgEmpty = decodeString(new byte[]{});
    msgStart = decodeString(new byte[]{});
    msgEnd = decodeString(new byte[]{});
    msgSep2 = decodeString(new byte[]{});
    msgTimeSuffix = decodeString(new byte[]{});
    msgSep = decodeString(new byte[]{});
    msgSep3 = decodeString(new byte[]{});
    msgError = decodeString(new byte[]{});
    labelActive = decodeString(new byte[]{});
    labelInactive = decodeString(new byte[]{});
    msgAcquire = decodeString(new byte[]{});
    msgRelease = decodeString(new byte[]{});
    msgBusy = decodeString(new byte[]{});
    msgIdle = decodeString(new byte[]{});
    msgDone = decodeString(new byte[]{});
    msgLookupFail = decodeString(new byte[]{});
    msgNotFound = decodeString(new byte[]{});
    msgHit = decodeString(new byte[]{});
    msgTimeout = decodeString(new byte[]{});
    msgDismiss = decodeString(new byte[]{});
    msgFound = decodeString(new byte[]{});
    msgFoundInfo = decodeString(new byte[]{});
    msgPageInfo = decodeString(new byte[]{});
    encodedTable = decodeString(new byte[]{});
  }

  @Override
  public String toString() {
    int trap = opTrapGate;
    String label = active ? labelActive : labelInactive;
    if (slot > 0 && slot < BattleUnit.templates.length)
      return label + " " + BattleUnit.templates[slot].name;
    return label;
  }

  // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
  private static String decodeString(byte[] data) {
    int trap = opTrapGate;
    int len = data.length - 2;
    byte[] dec = new byte[len];
    byte[] s = {};
    int i;
    for (i = 0; i < len; i++) {
      int decoded = ((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (s[(i * 7 + 3) & 0x0F] & 0xFF))
          - (s[i & 0x0F] & 0xFF);
      dec[i] = (byte) (decoded & 0xFF);
    }
    int computed = 0;
    for (i = 0; i < len; i++)
      computed = (computed * 31 + (dec[i] & 0xFF)) & 0xFFFF;
    int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
    if (computed != stored)
      return "";
    try {
      return new String(dec, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  public static void notifyTarget(int tileX, int tileY) {
    int trap = opTrapGate;
    try {
      BaseTask screen = AutoBot.currentScreen;
      if (screen instanceof AutoPlayer) {
        ((AutoPlayer) screen).tryRecover(tileX, tileY);
        return;
      }
      if (!(screen instanceof PlayScreen))
        return;
      ((PlayScreen) screen).checkTarget(tileX, tileY);
    } catch (Throwable t) {
      System.out.println(msgError + t.getClass().getName());
    }
  }

  void captureSource(BattleUnit source) {
    int trap = opTrapGate;
    if (source == null)
      return;
    if (source.health <= 0)
      return;
    if (source.state == 0 || source.state == codeTable[3])
      return;
    if (isBusy())
      return;
    startX = AppInfo.mapId;
    startY = AppInfo.modeId;
    startA = source.posX;
    startB = source.posY;
    sourceCount = source.id;
    sourceIndex = source.templateId;
    lastCheckTime = System.currentTimeMillis();
  }

  public void setup(int slot, int x, int y) {
    int trap = opTrapGate;
    super.reset();
    state = x;
    stage = y;
    this.slot = slot;
    map = AppInfo.getMap(x);
    logEnd(msgEmpty);
    started = codeTable[2] != 0;
    startX = codeTable[0];
    startY = codeTable[0];
    sourceCount = codeTable[1];
    sourceIndex = codeTable[0];
    lastCheckTime = 0;
  }

  private void logStart(String event) {
    int trap = opTrapGate;
    long now = System.currentTimeMillis();
    int tileX = getTargetMap();
    int tileY = getTargetZone();
    boolean hasSource;
    long elapsed = lastCheckTime > 0
        ? now - lastCheckTime
        : -1;
    if (elapsed >= 0 && elapsed <= 15000L
        && startX == tileX && (tileY < 0 || startY == tileY))
      hasSource = codeTable[3] != 0;
    else
      hasSource = codeTable[2] != 0;
    boolean hasTarget;
    if (tileX == AppInfo.mapId && (tileY < 0 || tileY == AppInfo.modeId))
      hasTarget = codeTable[3] != 0;
    else
      hasTarget = codeTable[2] != 0;
    if (isBusy()) {
      logEnd(msgBusy);
      return;
    }
    if (!hasSource && !hasTarget) {
      logEnd(msgIdle);
      return;
    }
    Unit player = Unit.getInstance();
    BattleUnit myUnit = player.targetMonster;
    targetX = hasSource ? startX : AppInfo.mapId;
    targetY = hasSource ? startY : AppInfo.modeId;
    targetA = hasSource ? startA : player.posX;
    targetB = hasSource ? startB : player.posY;
    stepCount = codeTable[1];
    stepIndex = codeTable[0];
    if (hasSource) {
      stepCount = sourceCount;
      stepIndex = sourceIndex;
    } else if (myUnit != null && myUnit.health > 0) {
      if (myUnit.state != 0 && myUnit.state != codeTable[3]) {
        targetA = myUnit.posX;
        targetB = myUnit.posY;
        stepCount = myUnit.id;
        stepIndex = myUnit.templateId;
      }
    }
    startTime = now;
    lastTickStart = 0;
    logging = codeTable[3] != 0;
    System.out.println(msgStart + event + msgSep2
        + targetX + msgSep + targetY + msgSep3
        + targetA + "," + targetB + ")");
  }

  private void logEnd(String reason) {
    int trap = opTrapGate;
    if (logging) {
      System.out.println(msgEnd + reason + msgSep2
          + targetX + msgSep + targetY + msgSep3
          + targetA + "," + targetB + msgTimeSuffix
          + (System.currentTimeMillis() - startTime));
    }
    logging = codeTable[2] != 0;
    targetX = codeTable[0];
    targetY = codeTable[0];
    stepCount = codeTable[1];
    stepIndex = codeTable[0];
    startTime = 0;
    lastTickStart = 0;
  }

  @Override
  protected void update() {
    int trap = opTrapGate;

    if (isDone(Unit.getInstance())) {
      beginPhase();
      if (Unit.dropFlag) {
        setDone(codeTable[3] != 0);
        return;
      }
    } else {
      started = codeTable[2] != 0;
      if (SettingsForm.musicEnabled) {
        if (AutoPlayer.getCalendarField(codeTable[6]) == SettingsForm.firstValue
            && AutoPlayer.getCalendarField(codeTable[7]) == SettingsForm.secondValue) {
          if (AutoPlayer.currentLevel() == codeTable[8]) {
            AutoPlayer.armed = codeTable[3] != 0;
            AutoPlayer.playbackActive = codeTable[2] != 0;
          }
          AutoBot.currentMap.initState();
          AutoBot.isTracked(AutoBot.currentMap);
          return;
        }
        if (AutoPlayer.getCalendarField(codeTable[6]) == SettingsForm.firstValue + codeTable[3]
            && AutoPlayer.getCalendarField(codeTable[7]) == SettingsForm.secondValue
            && AutoPlayer.currentLevel() == codeTable[8]) {
          AutoPlayer.armed = codeTable[2] != 0;
          AutoPlayer.playbackActive = codeTable[3] != 0;
          AutoBot.currentMap.initState();
          AutoBot.isTracked(AutoBot.currentMap);
          return;
        }
        if (SettingsForm.soundEnabled) {
          if (AutoPlayer.resetFlag) {
            AutoBot.currentMap.initState();
            AutoBot.isTracked(AutoBot.currentMap);
            return;
          }
          if (AutoPlayer.getCalendarField(codeTable[6]) == SettingsForm.fourthValue2
              && AutoPlayer.getCalendarField(codeTable[7]) == SettingsForm.fourthValue
              && AutoBot.hasItemWithId(codeTable[9])
              && !AutoPlayer.resetFlag) {
            Client.getInstance().sendByteRequestJ(Unit.findById(codeTable[9]).score);
            GameUtils.sleepMillis(200);
          }
        }
      }
      RateLimiter.tryAcquire();
      if (RateLimiter.isThrottled())
        return;
      int targetX = getTargetMap();
      int targetY = getTargetZone();
      if (targetX != AppInfo.mapId || targetY != AppInfo.modeId) {
        requestSwitch(targetX, targetY, getTargetX(), getTargetY());
        return;
      }
      if (Unit.pulseFlag && AutoBot.hasLowLevelLevel()) {
        if (AutoBot.countEmptySlots() <= codeTable[10] && !AppInfo.isTown(AppInfo.mapId)) {
          GameUtils.refreshWorld();
          return;
        }
      }
      if (AutoBot.fading && findPickup() != null) {
        Unit.getInstance().targetItem = findPickup();
        pickUp(codeTable[0]);
        return;
      }
      BattleUnit currentTarget = getCurrentTarget();
      if (currentTarget != null && OptionsForm2.shouldUse(currentTarget))
        currentTarget = null;

      int myTarget = chooseMode(Unit.isGlow, Unit.isHeavy, Unit.isInverted);
      if (currentTarget == null && logging) {
        BattleUnit source = findTarget(slot, myTarget);
        if (source != null) {
          currentTarget = source;
          setTarget(source);
        } else {
          BattleUnit fallback = findFallbackTarget(myTarget);
          if (fallback != null) {
            setTarget(fallback);
            currentTarget = fallback;
          }
        }
      }
      attackTarget(slot, myTarget, currentTarget);
      rest(codeTable[0]);
      return;
    }
  }

  private BattleUnit findFallbackTarget(int myTarget) {
    int trap = opTrapGate;
    if (!logging)
      return null;
    if (isBusy()) {
      logEnd(msgDismiss);
      return null;
    }
    long now = System.currentTimeMillis();
    if (now - startTime > 45000L) {
      logEnd(msgTimeout);
      return null;
    }
    if (AppInfo.mapId != targetX || AppInfo.modeId != targetY)
      return null;

    if (lastTickStart == 0) {
      lastTickStart = now;
      System.out.println(msgHit + AppInfo.mapId + msgSep + AppInfo.modeId);
    }
    BattleUnit nearest = findNearestAt(
        targetA,
        targetB, slot, myTarget,
        codeTable[4], codeTable[5]);
    if (nearest == null) {
      System.out.println(
          msgNotFound + AppInfo.mapId
              + msgSep + AppInfo.modeId
              + msgSep3 + targetA + ","
              + targetB + ")");
      logEnd(msgLookupFail);
      return null;
    }
    System.out
        .println(msgFound + AppInfo.mapId
            + msgSep + AppInfo.modeId + msgFoundInfo
            + nearest.id + ""
            + nearest.templateId + msgPageInfo
            + nearest.posX + "," + nearest.posY + ")");
    logEnd(msgDone);
    return nearest;
  }
}
