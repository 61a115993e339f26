/*
 * Moves a projectile in two stages, one call per step. While phase lies strictly between 0 and
 * intTable[0], it flies on a curve, with speedY changing each step and speedX pulled into a range.
 * When speedY reaches a set value, the phase changes and the speed is aimed at the target. In
 * every other phase it homes on a unit each step and increases angle, which feeds MathUtil's
 * scaling. It cycles frame through stepTable and removes itself from World.effects once inside the
 * unit's box.
 */
package unnamed;

public final class Missile
{
  private int posX;
  private int posY;
  private int targetX;
  private int targetY;
  private int speedX;
  private int speedY;
  private int phase;
  private int frame;
  private int angle;
  private static int opaqueGuard;
  private static String encodedString;
  private static int[] intTable;
  private static int[] stepTable;

  // Unpacks four chars of the decoded string into each int of the table.
  private static void initIntTable()
  {
    if (opaqueGuard != opaqueGuard)
      opaqueGuard += 0;
    String str = encodedString;
    int i = str.length() / 4;
    intTable = new int[i];
    for (int j = 0; j < i; j++)
      intTable[j] = (str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3));
  }

  private static void initEncodedString()
  {
    if (opaqueGuard != opaqueGuard)
      opaqueGuard += 0;
    encodedString = decodeString(new byte[0]);
  }

  // Decodes the data; the last two bytes hold a checksum, a mismatch yields "".
  private static String decodeString(byte[] data)
  {
    if (opaqueGuard != opaqueGuard)
      opaqueGuard += 0;
    int i = data.length - 2;
    byte[] decoded = new byte[i];
    byte[] key = new byte[0];
    for (int j = 0; j < i; j++)
      decoded[j] = (byte)((data[j] & 0xFF ^ j * 13 & 0xFF ^ key[(j * 7 + 3 & 0xF)] & 0xFF) - (key[(j & 0xF)] & 0xFF) & 0xFF);
    int j = 0;
    for (int k = 0; k < i; k++)
      j = j * 31 + (decoded[k] & 0xFF) & 0xFFFF;
    int expected = (data[i] & 0xFF) << 8 | data[(i + 1)] & 0xFF;
    if (j != expected)
      return "";
    try
    {
      return new String(decoded, 0, i, "UTF-8");
    }
    catch (Exception e)
    {
    }
    return "";
  }

  public final void move()
  {
    Unit unit;
    if ((this.phase > 0) && (this.phase < intTable[0]))
    {
      this.posX += this.speedX;
      this.posY += this.speedY;
      this.speedY += intTable[1];
      // speedX moves by intTable[3] toward the range between intTable[2] and intTable[1].
      if (this.speedX < intTable[2])
        this.speedX += intTable[3];
      if (this.speedX > intTable[1])
        this.speedX -= intTable[3];
      // This is an exact equality test, so a step that passes over intTable[4] does not trigger
      // the change.
      if (this.speedY == intTable[4])
      {
        // Phase intTable[1] becomes intTable[5]; any other phase becomes intTable[0].
        if (this.phase == intTable[1])
          this.phase = intTable[5];
        else
          this.phase = intTable[0];
        this.angle = intTable[6];
        // Both speed components come from the direction to the target, scaled by angle through cos
        // and sin.
        this.speedX = MathUtil.scaleByCos(MathUtil.angle(this.targetX - this.posX, this.targetY - this.posY), this.angle);
        this.speedY = MathUtil.scaleBySin(MathUtil.angle(this.targetX - this.posX, this.targetY - this.posY), this.angle);
      }
    }
    else
    {
      // Home in on the first unit and remove the missile once it hits.
      unit = (Unit)World.units.elementAt(intTable[5]);
      this.targetX = unit.posX;
      // The target point is raised by heightOffset above the unit's position.
      this.targetY = (unit.posY - unit.heightOffset);
      this.posX += this.speedX;
      this.posY += this.speedY;
      this.angle += intTable[3];
      this.speedX = MathUtil.scaleByCos(MathUtil.angle(this.targetX - this.posX, this.targetY - this.posY), this.angle);
      this.speedY = MathUtil.scaleBySin(MathUtil.angle(this.targetX - this.posX, this.targetY - this.posY), this.angle);
      this.frame += intTable[3];
      // frame goes back to the start value once it reaches the stepTable entry.
      if (this.frame == stepTable[intTable[5]])
        this.frame = intTable[5];
      // The hit box spans halfWidth either side of the target point and heightOffset above and
      // below it.
      if ((this.posX < this.targetX + unit.halfWidth) && (this.posX > this.targetX - unit.halfWidth) && (this.posY < this.targetY + unit.heightOffset) && (this.posY > this.targetY - unit.heightOffset))
        World.effects.removeElement(this);
    }
  }

  /**
   * stepTable is built after intTable because its size and indices come from intTable; entries not
   * assigned stay 0.
   */
  static
  {
    initEncodedString();
    initIntTable();
    int[] steps = new int[intTable[7]];
    steps[intTable[5]] = intTable[0];
    steps[intTable[3]] = intTable[3];
    steps[intTable[1]] = intTable[0];
    stepTable = steps;
  }
}
