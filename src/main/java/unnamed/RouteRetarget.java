package unnamed;

public class RouteRetarget extends BaseTask {
  private static String label;

  private static int opTrapLog;

  private static int[] codeTable;

  private static String tableSource;

  static {
    initStrings();
    initCodeTable();
  }

  @Override
  protected final BattleUnit resolveTarget(
      Unit player, int kind, int mask, Unit other,
      boolean force) {
    if (!AutoBot.walkRoute || AutoBot.routes[AppInfo.mapId].size() <= 0)
      return BaseTask.unitAt(player.posX, player.posY);
    retarget(mask, force);
    return BaseTask.unitAt(player.posX, player.posY);
  }

  // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
  private static String decodeText(byte[] data) {
    int trap = opTrapLog;
    int len = data.length - 2;
    byte[] dec = new byte[len];
    byte[] key = {};
    for (int i = 0; i < len; i++) {
      int k = i * 13 & 0xFF;
      int d = data[i] & 0xFF;
      int s = key[(i * 7 + 3) & 0x0F] & 0xFF;
      int b = d ^ k ^ s;
      b -= key[i & 0x0F] & 0xFF;
      dec[i] = (byte) (b & 0xFF);
    }
    int computed = 0;
    for (int i = 0; i < len; i++)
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

  public final void captureState() {
    super.reset();
    targetMap = AppInfo.mapId;
    targetZone = AppInfo.zoneId;
    destX = Unit.getInstance().posX;
    destY = Unit.getInstance().posY;
  }

  private static void initStrings() {
    int trap = opTrapLog;
    label = decodeText(new byte[]{});
    tableSource = decodeText(new byte[]{});
  }

  @Override
  public final void update() {
    if (isDead(
        Unit.getInstance())) {
      if (Unit.dropFlag) {
        setDone(
            codeTable[0] != 0);
        return;
      }
    } else {
      if (!Unit.dropFlag
          || targetMap == AppInfo.mapId && targetZone == AppInfo.zoneId) {
        performAction(
            codeTable[1],
            rankMask(Unit.isGlow,
                Unit.isHeavy,
                Unit.isInverted));
        rest(
            codeTable[1]);
        return;
      }
      requestSwitch(targetMap, targetZone, destX,
          destY);
      return;
    }
  }

  @Override
  public final String toString() {
    return label;
  }

  private static void initCodeTable() {
    int trap = opTrapLog;
    String table = tableSource;
    int count = table.length() / 4;
    codeTable = new int[count];
    for (int k = 0; k < count; k++)
      codeTable[k] = table.charAt(k * 4) << 24
          | table.charAt(k * 4 + 1) << 16
          | table.charAt(k * 4 + 2) << 8
          | table.charAt(k * 4 + 3);
  }
}
