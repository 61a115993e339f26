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

  public int kind;
  private int searchMap = codeTable[0];
  private int searchZone = codeTable[0];
  private int searchCooldown = codeTable[1];
  private int searchKind = codeTable[0];
  private int sourceMap = codeTable[0];
  private int sourceZone = codeTable[0];
  private int sourceCooldown = codeTable[1];
  private int sourceKind = codeTable[0];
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
  private int sourceX;
  private int sourceY;
  private int searchX;
  private int searchY;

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
    if (started)
      return;
    started = codeTable[3] != 0;
    logStart(msgAcquire);
  }

  private void checkTarget(int mapId, int zone) {
    int routeMap = getTargetMap();
    int routeZone = getTargetZone();
    boolean newTarget;
    if (AppInfo.mapId == routeMap && (routeZone < 0 || AppInfo.zoneId == routeZone) && mapId != AppInfo.mapId)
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
    String label = active ? labelActive : labelInactive;
    if (kind > 0 && kind < BattleUnit.templates.length)
      return label + " " + BattleUnit.templates[kind].name;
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

  public static void notifyTarget(int mapId, int zone) {
    try {
      BaseTask screen = AutoBot.currentTask;
      if (screen instanceof AutoPlayer) {
        ((AutoPlayer) screen).tryRecover(mapId, zone);
        return;
      }
      if (!(screen instanceof PlayScreen))
        return;
      ((PlayScreen) screen).checkTarget(mapId, zone);
    } catch (Throwable t) {
      System.out.println(msgError + t.getClass().getName());
    }
  }

  void captureSource(BattleUnit source) {
    if (source == null)
      return;
    if (source.health <= 0)
      return;
    if (source.state == 0 || source.state == codeTable[3])
      return;
    if (isBusy())
      return;
    sourceMap = AppInfo.mapId;
    sourceZone = AppInfo.zoneId;
    sourceX = source.posX;
    sourceY = source.posY;
    sourceCooldown = source.id;
    sourceKind = source.templateId;
    lastCheckTime = System.currentTimeMillis();
  }

  public void setup(int kind, int mapId, int zone) {
    super.reset();
    targetMap = mapId;
    targetZone = zone;
    this.kind = kind;
    map = AppInfo.getMap(mapId);
    logEnd(msgEmpty);
    started = codeTable[2] != 0;
    sourceMap = codeTable[0];
    sourceZone = codeTable[0];
    sourceCooldown = codeTable[1];
    sourceKind = codeTable[0];
    lastCheckTime = 0;
  }

  private void logStart(String event) {
    long now = System.currentTimeMillis();
    int taskMap = getTargetMap();
    int taskZone = getTargetZone();
    boolean hasSource;
    long elapsed = lastCheckTime > 0
        ? now - lastCheckTime
        : -1;
    if (elapsed >= 0 && elapsed <= 15000L
        && sourceMap == taskMap && (taskZone < 0 || sourceZone == taskZone))
      hasSource = codeTable[3] != 0;
    else
      hasSource = codeTable[2] != 0;
    boolean hasTarget;
    if (taskMap == AppInfo.mapId && (taskZone < 0 || taskZone == AppInfo.zoneId))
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
    searchMap = hasSource ? sourceMap : AppInfo.mapId;
    searchZone = hasSource ? sourceZone : AppInfo.zoneId;
    searchX = hasSource ? sourceX : player.posX;
    searchY = hasSource ? sourceY : player.posY;
    searchCooldown = codeTable[1];
    searchKind = codeTable[0];
    if (hasSource) {
      searchCooldown = sourceCooldown;
      searchKind = sourceKind;
    } else if (myUnit != null && myUnit.health > 0) {
      if (myUnit.state != 0 && myUnit.state != codeTable[3]) {
        searchX = myUnit.posX;
        searchY = myUnit.posY;
        searchCooldown = myUnit.id;
        searchKind = myUnit.templateId;
      }
    }
    startTime = now;
    lastTickStart = 0;
    logging = codeTable[3] != 0;
    System.out.println(msgStart + event + msgSep2
        + searchMap + msgSep + searchZone + msgSep3
        + searchX + "," + searchY + ")");
  }

  private void logEnd(String reason) {
    if (logging) {
      System.out.println(msgEnd + reason + msgSep2
          + searchMap + msgSep + searchZone + msgSep3
          + searchX + "," + searchY + msgTimeSuffix
          + (System.currentTimeMillis() - startTime));
    }
    logging = codeTable[2] != 0;
    searchMap = codeTable[0];
    searchZone = codeTable[0];
    searchCooldown = codeTable[1];
    searchKind = codeTable[0];
    startTime = 0;
    lastTickStart = 0;
  }

  @Override
  protected void update() {

    if (isDead(Unit.getInstance())) {
      beginPhase();
      if (Unit.dropFlag) {
        setDone(codeTable[3] != 0);
        return;
      }
    } else {
      started = codeTable[2] != 0;
      if (SettingsForm.scheduleEnabled) {
        if (AutoPlayer.getCalendarField(codeTable[6]) == SettingsForm.firstValue
            && AutoPlayer.getCalendarField(codeTable[7]) == SettingsForm.secondValue) {
          if (AutoPlayer.currentLevel() == codeTable[8]) {
            AutoPlayer.armed = codeTable[3] != 0;
            AutoPlayer.playbackActive = codeTable[2] != 0;
          }
          AutoBot.timedRun.initState();
          AutoBot.interruptWith(AutoBot.timedRun);
          return;
        }
        if (AutoPlayer.getCalendarField(codeTable[6]) == SettingsForm.firstValue + codeTable[3]
            && AutoPlayer.getCalendarField(codeTable[7]) == SettingsForm.secondValue
            && AutoPlayer.currentLevel() == codeTable[8]) {
          AutoPlayer.armed = codeTable[2] != 0;
          AutoPlayer.playbackActive = codeTable[3] != 0;
          AutoBot.timedRun.initState();
          AutoBot.interruptWith(AutoBot.timedRun);
          return;
        }
        if (SettingsForm.itemScheduleEnabled) {
          if (AutoPlayer.resetFlag) {
            AutoBot.timedRun.initState();
            AutoBot.interruptWith(AutoBot.timedRun);
            return;
          }
          if (AutoPlayer.getCalendarField(codeTable[6]) == SettingsForm.thirdValue
              && AutoPlayer.getCalendarField(codeTable[7]) == SettingsForm.fourthValue
              && AutoBot.hasItemWithId(codeTable[9])
              && !AutoPlayer.resetFlag) {
            Client.getInstance().sendUseItem(Unit.findById(codeTable[9]).slot);
            GameUtils.sleepMillis(200);
          }
        }
      }
      RateLimiter.restoreArmor();
      if (RateLimiter.isThrottled())
        return;
      int taskMap = getTargetMap();
      int taskZone = getTargetZone();
      if (taskMap != AppInfo.mapId || taskZone != AppInfo.zoneId) {
        requestSwitch(taskMap, taskZone, getTargetX(), getTargetY());
        return;
      }
      if (Unit.pulseFlag && AutoBot.hasDisposableItems()) {
        if (AutoBot.countEmptySlots() <= codeTable[10] && !AppInfo.isTown(AppInfo.mapId)) {
          GameUtils.refreshWorld();
          return;
        }
      }
      if (AutoBot.pickUpItems && findPickup() != null) {
        Unit.getInstance().targetItem = findPickup();
        pickUp(codeTable[0]);
        return;
      }
      BattleUnit currentTarget = getCurrentTarget();
      if (currentTarget != null && OptionsForm2.shouldUse(currentTarget))
        currentTarget = null;

      int mask = rankMask(Unit.isGlow, Unit.isHeavy, Unit.isInverted);
      if (currentTarget == null && logging) {
        BattleUnit source = findTarget(kind, mask);
        if (source != null) {
          currentTarget = source;
          setTarget(source);
        } else {
          BattleUnit fallback = findFallbackTarget(mask);
          if (fallback != null) {
            setTarget(fallback);
            currentTarget = fallback;
          }
        }
      }
      attackTarget(kind, mask, currentTarget);
      rest(codeTable[0]);
      return;
    }
  }

  private BattleUnit findFallbackTarget(int mask) {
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
    if (AppInfo.mapId != searchMap || AppInfo.zoneId != searchZone)
      return null;

    if (lastTickStart == 0) {
      lastTickStart = now;
      System.out.println(msgHit + AppInfo.mapId + msgSep + AppInfo.zoneId);
    }
    BattleUnit nearest = findNearestAt(
        searchX,
        searchY, kind, mask,
        codeTable[4], codeTable[5]);
    if (nearest == null) {
      System.out.println(
          msgNotFound + AppInfo.mapId
              + msgSep + AppInfo.zoneId
              + msgSep3 + searchX + ","
              + searchY + ")");
      logEnd(msgLookupFail);
      return null;
    }
    System.out
        .println(msgFound + AppInfo.mapId
            + msgSep + AppInfo.zoneId + msgFoundInfo
            + nearest.id + ""
            + nearest.templateId + msgPageInfo
            + nearest.posX + "," + nearest.posY + ")");
    logEnd(msgDone);
    return nearest;
  }
}
