/*
 * Runs a projectile that flies from a start point toward either a Unit or a Glyph, leaves a trail
 * of AnimatedSprite puffs, and on arrival or timeout either damages the unit or makes the glyph
 * visible. The static launch methods build an instance and add it to activeEffects. Each update
 * turns the heading by a bounded step toward the goal, moves, ages the puffs, and removes the
 * missile once it finishes. render draws either a timed sprite animation for seeking shots or a
 * sprite-sheet region picked by size, shade and frame. Every numeric constant is read from
 * intPool, so the first static block (which builds intPool) and then the second (which fills the
 * lookup tables) must both run before any instance is created.
 */
package unnamed;

import java.util.Vector;

/**
 * The instance state falls into three groups: motion (x, y, heading, speed, dx, dy), goal (target
 * or destination, selected by mode), and appearance (size, style, shade, frame, bandIndex).
 */
public final class HomingMissile extends GameObject {
    /**
     * Holds the decoded text only so that initIntPool can pack it into ints.
     */
    private static String encodedData;
    /**
     * Instance field initializers (frame, speed, shotCount, shade, mode) and the second static
     * block all index into this array, so it must be filled by the first static block.
     */
    private static int[] intPool;

    static {
        // Order matters here because initIntPool reads encodedData, which initEncodedData sets.
        initEncodedData();
        initIntPool();
    }
    
    /**
     * Boundary angles. update treats each adjacent pair as an inclusive range and keeps the index
     * of the first range that contains the movement angle.
     */
    private static int[] angleBands;
    /**
     * Selects the same tier in update (which puff type to add) and in render (which region to
     * draw). A size of zero or less matches no tier, so it gets neither a puff nor a sprite.
     */
    private int size;
    /**
     * Trail sprites owned by this missile. update adds one per call and drops each one once its
     * frame passes intPool[5].
     */
    private Vector puffs = new Vector();
    /**
     * Indexed by bandIndex. The chosen value becomes shade, which picks the sheet slice drawn for
     * the largest size tier.
     */
    private static byte[] shadeLevels;
    private int frame = intPool[3];
    /**
     * Indexed by bandIndex and has intPool[15] entries, which is why update clamps any band at or
     * above intPool[15].
     */
    private static int[] frameIndices;
    /**
     * Field initializers run before the constructor body, so setHeading already sees this speed
     * when a constructor calls it.
     */
    private short speed = (short) intPool[1];
    private int x;
    private int y;
    /**
     * Non-null only for unit-target missiles. update uses it both for steering and for the hit
     * test.
     */
    private Unit target;
    /**
     * The glyph goal that is set by the glyph constructor and made visible on arrival.
     */
    private Glyph destination;
    /**
     * Passed unchanged to target.applyDamage together with power, seeking and style.
     */
    private int hitCode;
    private int power;
    /**
     * After each step-wise turn, heading is passed through MathUtil.normalizeDegrees. Its sine and
     * cosine drive dx and dy.
     */
    private int heading;
    /**
     * Recomputed from speed and heading every time either of them changes, so the velocity never
     * lags the heading.
     */
    private int dx;
    private int dy;
    /**
     * A seeking missile's starting heading is shotCount times intPool[4].
     */
    private int shotCount = intPool[2];
    /**
     * Counts updates. Once it exceeds intPool[16], the missile counts as arrived even if it is
     * still far from its goal.
     */
    private int age;
    private int style;
    private int bandIndex;
    private int shade = intPool[3];
    /**
     * Picks the starting-heading rule in the constructor and the drawing path in render, and is
     * forwarded to applyDamage.
     */
    private boolean seeking;
    /**
     * The unit constructor keeps this initial value, while the glyph constructor sets intPool[2].
     * update runs the unit branch when mode is 0 and the glyph branch when mode equals intPool[2].
     */
    private int mode = intPool[3];
    private static int _opaquePredicate;
    
    private static void initEncodedData() {
        if (_opaquePredicate != _opaquePredicate) {
            int unused = _opaquePredicate;
        }
        // The table holds 308 payload bytes followed by two checksum bytes, which decryptString
        // reads from the end.
        byte[] enc = new byte[310];

        enc[0] = (byte) 0x22;
        enc[1] = (byte) 0x81;
        enc[2] = (byte) 0x4C;
        enc[3] = (byte) 0x7B;
        enc[4] = (byte) 0xFF;
        enc[5] = (byte) 0xF8;
        enc[6] = (byte) 0xEB;
        enc[7] = (byte) 0xBC;
        enc[8] = (byte) 0x80;
        enc[9] = (byte) 0x61;
        enc[10] = (byte) 0x4C;
        enc[11] = (byte) 0x2C;
        enc[12] = (byte) 0x32;
        enc[13] = (byte) 0xEE;
        enc[14] = (byte) 0xEA;
        enc[15] = (byte) 0x41;
        enc[16] = (byte) 0xF2;
        enc[17] = (byte) 0x51;
        enc[18] = (byte) 0xBC;
        enc[19] = (byte) 0x7B;
        enc[20] = (byte) 0xCF;
        enc[21] = (byte) 0xA8;
        enc[22] = (byte) 0xBC;
        enc[23] = (byte) 0xC1;
        enc[24] = (byte) 0xD0;
        enc[25] = (byte) 0x51;
        enc[26] = (byte) 0x9C;
        enc[27] = (byte) 0x82;
        enc[28] = (byte) 0x12;
        enc[29] = (byte) 0x3E;
        enc[30] = (byte) 0xDA;
        enc[31] = (byte) 0x12;
        enc[32] = (byte) 0x56;
        enc[33] = (byte) 0x21;
        enc[34] = (byte) 0xEC;
        enc[35] = (byte) 0xAD;
        enc[36] = (byte) 0x59;
        enc[37] = (byte) 0xAC;
        enc[38] = (byte) 0x4C;
        enc[39] = (byte) 0x1C;
        enc[40] = (byte) 0xE0;
        enc[41] = (byte) 0x9D;
        enc[42] = (byte) 0xEC;
        enc[43] = (byte) 0x8F;
        enc[44] = (byte) 0x92;
        enc[45] = (byte) 0x0C;
        enc[46] = (byte) 0x0A;
        enc[47] = (byte) 0xE1;
        enc[48] = (byte) 0x52;
        enc[49] = (byte) 0xA3;
        enc[50] = (byte) 0xDC;
        enc[51] = (byte) 0xFD;
        enc[52] = (byte) 0x6F;
        enc[53] = (byte) 0x0D;
        enc[54] = (byte) 0x1C;
        enc[55] = (byte) 0x2C;
        enc[56] = (byte) 0x30;
        enc[57] = (byte) 0x13;
        enc[58] = (byte) 0x3C;
        enc[59] = (byte) 0x5F;
        enc[60] = (byte) 0xA2;
        enc[61] = (byte) 0x5A;
        enc[62] = (byte) 0x7A;
        enc[63] = (byte) 0xB1;
        enc[64] = (byte) 0x62;
        enc[65] = (byte) 0xB1;
        enc[66] = (byte) 0x0C;
        enc[67] = (byte) 0x0D;
        enc[68] = (byte) 0xBF;
        enc[69] = (byte) 0x44;
        enc[70] = (byte) 0x2C;
        enc[71] = (byte) 0x7C;
        enc[72] = (byte) 0x30;
        enc[73] = (byte) 0xA1;
        enc[74] = (byte) 0x0C;
        enc[75] = (byte) 0x6F;
        enc[76] = (byte) 0x72;
        enc[77] = (byte) 0xDF;
        enc[78] = (byte) 0x95;
        enc[79] = (byte) 0x40;
        enc[80] = (byte) 0x0F;
        enc[81] = (byte) 0x50;
        enc[82] = (byte) 0x39;
        enc[83] = (byte) 0x1C;
        enc[84] = (byte) 0x43;
        enc[85] = (byte) 0xE8;
        enc[86] = (byte) 0xFC;
        enc[87] = (byte) 0xAC;
        enc[88] = (byte) 0x90;
        enc[89] = (byte) 0x91;
        enc[90] = (byte) 0x5C;
        enc[91] = (byte) 0x03;
        enc[92] = (byte) 0x02;
        enc[93] = (byte) 0xFE;
        enc[94] = (byte) 0x9A;
        enc[95] = (byte) 0x51;
        enc[96] = (byte) 0x34;
        enc[97] = (byte) 0x61;
        enc[98] = (byte) 0xAC;
        enc[99] = (byte) 0x6D;
        enc[100] = (byte) 0xD4;
        enc[101] = (byte) 0x98;
        enc[102] = (byte) 0x8C;
        enc[103] = (byte) 0xDC;
        enc[104] = (byte) 0x32;
        enc[105] = (byte) 0x41;
        enc[106] = (byte) 0xAC;
        enc[107] = (byte) 0xF0;
        enc[108] = (byte) 0xA7;
        enc[109] = (byte) 0xCE;
        enc[110] = (byte) 0xCA;
        enc[111] = (byte) 0x26;
        enc[112] = (byte) 0x77;
        enc[113] = (byte) 0x31;
        enc[114] = (byte) 0x9C;
        enc[115] = (byte) 0xBD;
        enc[116] = (byte) 0xB8;
        enc[117] = (byte) 0x48;
        enc[118] = (byte) 0x5C;
        enc[119] = (byte) 0xEC;
        enc[120] = (byte) 0x8C;
        enc[121] = (byte) 0x31;
        enc[122] = (byte) 0xFC;
        enc[123] = (byte) 0xA0;
        enc[124] = (byte) 0x47;
        enc[125] = (byte) 0x1E;
        enc[126] = (byte) 0x3A;
        enc[127] = (byte) 0xF1;
        enc[128] = (byte) 0x5A;
        enc[129] = (byte) 0x01;
        enc[130] = (byte) 0xCC;
        enc[131] = (byte) 0xF6;
        enc[132] = (byte) 0xDB;
        enc[133] = (byte) 0x78;
        enc[134] = (byte) 0x6C;
        enc[135] = (byte) 0x3C;
        enc[136] = (byte) 0x74;
        enc[137] = (byte) 0xE1;
        enc[138] = (byte) 0xCC;
        enc[139] = (byte) 0x90;
        enc[140] = (byte) 0x28;
        enc[141] = (byte) 0x6E;
        enc[142] = (byte) 0x6A;
        enc[143] = (byte) 0xC1;
        enc[144] = (byte) 0xFE;
        enc[145] = (byte) 0xD1;
        enc[146] = (byte) 0x3C;
        enc[147] = (byte) 0x1D;
        enc[148] = (byte) 0xBE;
        enc[149] = (byte) 0x28;
        enc[150] = (byte) 0x3C;
        enc[151] = (byte) 0x43;
        enc[152] = (byte) 0xC9;
        enc[153] = (byte) 0xD1;
        enc[154] = (byte) 0x1C;
        enc[155] = (byte) 0x40;
        enc[156] = (byte) 0xCA;
        enc[157] = (byte) 0xBE;
        enc[158] = (byte) 0x5A;
        enc[159] = (byte) 0x96;
        enc[160] = (byte) 0x89;
        enc[161] = (byte) 0xA1;
        enc[162] = (byte) 0x6C;
        enc[163] = (byte) 0x16;
        enc[164] = (byte) 0x01;
        enc[165] = (byte) 0xD8;
        enc[166] = (byte) 0xCC;
        enc[167] = (byte) 0x9C;
        enc[168] = (byte) 0xA2;
        enc[169] = (byte) 0xF4;
        enc[170] = (byte) 0x6C;
        enc[171] = (byte) 0x0F;
        enc[172] = (byte) 0x69;
        enc[173] = (byte) 0x4C;
        enc[174] = (byte) 0xC5;
        enc[175] = (byte) 0x61;
        enc[176] = (byte) 0xD2;
        enc[177] = (byte) 0x0E;
        enc[178] = (byte) 0x1A;
        enc[179] = (byte) 0x36;
        enc[180] = (byte) 0xEF;
        enc[181] = (byte) 0x88;
        enc[182] = (byte) 0x9C;
        enc[183] = (byte) 0x6E;
        enc[184] = (byte) 0x40;
        enc[185] = (byte) 0x71;
        enc[186] = (byte) 0xBC;
        enc[187] = (byte) 0xDF;
        enc[188] = (byte) 0xE4;
        enc[189] = (byte) 0x3B;
        enc[190] = (byte) 0xFA;
        enc[191] = (byte) 0x31;
        enc[192] = (byte) 0xE2;
        enc[193] = (byte) 0x28;
        enc[194] = (byte) 0x8C;
        enc[195] = (byte) 0x8D;
        enc[196] = (byte) 0x3F;
        enc[197] = (byte) 0xDB;
        enc[198] = (byte) 0xAC;
        enc[199] = (byte) 0xFC;
        enc[200] = (byte) 0xC0;
        enc[201] = (byte) 0xC6;
        enc[202] = (byte) 0x8C;
        enc[203] = (byte) 0xEF;
        enc[204] = (byte) 0xF2;
        enc[205] = (byte) 0x28;
        enc[206] = (byte) 0x2A;
        enc[207] = (byte) 0x01;
        enc[208] = (byte) 0xB2;
        enc[209] = (byte) 0x6A;
        enc[210] = (byte) 0xFC;
        enc[211] = (byte) 0xDD;
        enc[212] = (byte) 0x0F;
        enc[213] = (byte) 0x67;
        enc[214] = (byte) 0x7C;
        enc[215] = (byte) 0x0C;
        enc[216] = (byte) 0x10;
        enc[217] = (byte) 0xE2;
        enc[218] = (byte) 0xDC;
        enc[219] = (byte) 0xBF;
        enc[220] = (byte) 0x82;
        enc[221] = (byte) 0x0C;
        enc[222] = (byte) 0x1A;
        enc[223] = (byte) 0xD1;
        enc[224] = (byte) 0x42;
        enc[225] = (byte) 0x8C;
        enc[226] = (byte) 0x2C;
        enc[227] = (byte) 0xED;
        enc[228] = (byte) 0x5F;
        enc[229] = (byte) 0x0D;
        enc[230] = (byte) 0x0C;
        enc[231] = (byte) 0x5C;
        enc[232] = (byte) 0x20;
        enc[233] = (byte) 0x2B;
        enc[234] = (byte) 0x2C;
        enc[235] = (byte) 0x4F;
        enc[236] = (byte) 0x52;
        enc[237] = (byte) 0x26;
        enc[238] = (byte) 0x4A;
        enc[239] = (byte) 0xA1;
        enc[240] = (byte) 0x12;
        enc[241] = (byte) 0xEE;
        enc[242] = (byte) 0x1C;
        enc[243] = (byte) 0x3D;
        enc[244] = (byte) 0xAF;
        enc[245] = (byte) 0xBC;
        enc[246] = (byte) 0xDC;
        enc[247] = (byte) 0x6C;
        enc[248] = (byte) 0x70;
        enc[249] = (byte) 0x04;
        enc[250] = (byte) 0x7C;
        enc[251] = (byte) 0x1F;
        enc[252] = (byte) 0x62;
        enc[253] = (byte) 0x05;
        enc[254] = (byte) 0xBA;
        enc[255] = (byte) 0x71;
        enc[256] = (byte) 0x22;
        enc[257] = (byte) 0x00;
        enc[258] = (byte) 0x4C;
        enc[259] = (byte) 0x4D;
        enc[260] = (byte) 0xFF;
        enc[261] = (byte) 0x3E;
        enc[262] = (byte) 0x5E;
        enc[263] = (byte) 0xBC;
        enc[264] = (byte) 0x80;
        enc[265] = (byte) 0x61;
        enc[266] = (byte) 0x8E;
        enc[267] = (byte) 0x70;
        enc[268] = (byte) 0x32;
        enc[269] = (byte) 0xEE;
        enc[270] = (byte) 0xEA;
        enc[271] = (byte) 0x84;
        enc[272] = (byte) 0x8F;
        enc[273] = (byte) 0x51;
        enc[274] = (byte) 0xBC;
        enc[275] = (byte) 0x9D;
        enc[276] = (byte) 0x88;
        enc[277] = (byte) 0x31;
        enc[278] = (byte) 0xBC;
        enc[279] = (byte) 0xCC;
        enc[280] = (byte) 0xD0;
        enc[281] = (byte) 0x6C;
        enc[282] = (byte) 0x74;
        enc[283] = (byte) 0xFF;
        enc[284] = (byte) 0xC2;
        enc[285] = (byte) 0x3E;
        enc[286] = (byte) 0xE5;
        enc[287] = (byte) 0xD0;
        enc[288] = (byte) 0x82;
        enc[289] = (byte) 0x21;
        enc[290] = (byte) 0xEB;
        enc[291] = (byte) 0x8E;
        enc[292] = (byte) 0x1F;
        enc[293] = (byte) 0x58;
        enc[294] = (byte) 0x4B;
        enc[295] = (byte) 0x41;
        enc[296] = (byte) 0xE0;
        enc[297] = (byte) 0x01;
        enc[298] = (byte) 0xEF;
        enc[299] = (byte) 0x4D;
        enc[300] = (byte) 0x92;
        enc[301] = (byte) 0x0E;
        enc[302] = (byte) 0x0B;
        enc[303] = (byte) 0x4A;
        enc[304] = (byte) 0x52;
        enc[305] = (byte) 0xF1;
        enc[306] = (byte) 0xDB;
        enc[307] = (byte) 0x73;
        enc[308] = (byte) 0x6E;
        enc[309] = (byte) 0xC4;

        // decryptString returns an empty string if the checksum does not match, and initIntPool
        // then packs whatever string was returned.
        encodedData = decryptString(enc);
    }
    
    /**
     * This is the only way to create a unit-target missile, because the constructor is private.
     */
    public static void launch(int x, int y, boolean seeking, short size, int style,
            int hitCode, int power, Unit target) {
        // Ownership passes to activeEffects, and update removes the missile from that list when it
        // finishes.
        activeEffects.addElement(new HomingMissile(x, y, seeking, size, style, hitCode,
                power, target));
    }
    
    /**
     * Creates a glyph-target missile that reveals the glyph on arrival and deals no damage.
     */
    public static void launch(int x, int y, Glyph targetGlyph) {
        activeEffects.addElement(new HomingMissile(x, y, targetGlyph));
    }
    
    private HomingMissile(int x, int y, boolean seeking, short size, int style,
            int hitCode, int power, Unit target) {
        this.x = x;
        this.size = size;
        this.y = y;
        this.seeking = seeking;
        this.style = style;
        this.hitCode = hitCode;
        this.power = power;
        this.target = target;
        // A seeking shot starts on a heading taken from shotCount rather than aimed at the target,
        // and update then curves it in.
        if (seeking) {
            setHeading(shotCount * intPool[4]);
            // shotCount advances by intPool[2] and wraps back to intPool[2] once it passes
            // intPool[5], which cycles the starting headings.
            shotCount += intPool[2];
            if (shotCount > intPool[5]) {
                shotCount = intPool[2];
            }
        } else if (x > target.posX) {
            // A non-seeking shot starts with one of two fixed headings, depending on whether it
            // begins to the right of target.posX.
            this.setHeading(intPool[6]);
        } else {
            this.setHeading(intPool[7]);
        }
    }

    private HomingMissile(int x, int y, Glyph targetGlyph) {
        this.x = x;
        this.y = y;
        this.destination = targetGlyph;
        // Sets the mode that update checks to take the glyph branch.
        this.mode = intPool[2];
        if (x > targetGlyph.x) {
            this.setHeading(intPool[6]);
        } else {
            this.setHeading(intPool[7]);
        }
        this.speed = (short) intPool[1];
        // This heading replaces whichever one setHeading chose above, so the next two lines
        // recompute dx and dy to match it.
        this.heading = intPool[8];
        this.dx = (this.speed * MathUtil.cos(this.heading)) >> intPool[0];
        this.dy = (this.speed * MathUtil.sin(this.heading)) >> intPool[0];
    }

    @Override
    public final void update() {
        // The tiers are half-open ranges. For example, a size equal to intPool[9] falls into the
        // second tier, not the first.
        if (size > intPool[9]) {
            puffs.addElement(new AnimatedSprite(x, y, intPool[10]));
        } else if (size > intPool[11] && size <= intPool[9]) {
            puffs.addElement(new AnimatedSprite(x, y, intPool[12]));
        } else if (size > intPool[13] && size <= intPool[11]) {
            puffs.addElement(new AnimatedSprite(x, y, intPool[14]));
        } else if (size > 0 && size <= intPool[13]) {
            puffs.addElement(new AnimatedSprite(x, y, intPool[5]));
        }
        
        // This block handles steering and movement for unit-target missiles only. Glyph missiles
        // are moved further down instead.
        if (target != null) {
            int cdx = target.posX - x;
            // The aim point sits above target.posY by target.height shifted right by intPool[2].
            int cdy = target.posY - (target.height >> intPool[2]) - y;
            age += intPool[2];
            // When the missile is close on both axes or has timed out, this block skips movement,
            // and the mode branch below performs the hit.
            if (MathUtil.absValue(cdx) < intPool[15] && MathUtil.absValue(cdy) < intPool[15] || age > intPool[16]) {
            } else {
                int targetHeading;
                // The missile turns only when the target lies within intPool[4] degrees of the
                // current heading or the squared distance exceeds intPool[17]. When it is close
                // and off-angle, it keeps its heading.
                if (Math.abs((targetHeading = MathUtil.angle(cdx, cdy)) - heading) < intPool[4] || cdx * cdx + cdy * cdy > intPool[17]) {
                    // A gap smaller than one turn step closes in a single update, and larger gaps
                    // are closed intPool[18] degrees at a time.
                    if (Math.abs(targetHeading - heading) < intPool[18]) {
                        heading = targetHeading;
                    } else if (targetHeading - heading >= 0 && targetHeading - heading < intPool[8]
                            || targetHeading - heading < intPool[19]) {
                        // A positive gap below intPool[8], or a gap below intPool[19], turns
                        // toward increasing angles, and anything else turns the other way.
                        heading = MathUtil.normalizeDegrees(heading + intPool[18]);
                    } else {
                        heading = MathUtil.normalizeDegrees(heading - intPool[18]);
                    }
                }

                // Speed increases by intPool[21] per update until it reaches intPool[20], and only
                // unit-target missiles accelerate.
                if (speed < intPool[20]) {
                    speed += intPool[21];
                }

                dx = (speed * MathUtil.cos(heading)) >> intPool[0];
                dy = (speed * MathUtil.sin(heading)) >> intPool[0];
                // Each step combines the remaining offset with the velocity and then shifts right.
                // For a shift of 3, cdx 80 and dx 16 give 96 >> 3 = 12. The arithmetic shift
                // rounds negative sums toward minus infinity.
                int stepX = (cdx + dx) >> intPool[0];
                x += stepX;
                int stepY = (cdy + dy) >> intPool[0];
                y += stepY;
                
                // stepY is negated so that the angle measures the direction of travel with the y
                // axis flipped.
                int angle = MathUtil.angle(stepX, -stepY);
                
                // pick the angle band the movement direction falls into
                int newBand = intPool[3];
                // The loop stops one entry short of the end so that angleBands[b + intPool[2]]
                // stays inside the array. If no range matches, the band stays at intPool[3].
                for (int b = intPool[3]; b < angleBands.length - intPool[2]; b++) {
                    if (angle >= angleBands[b] && angle <= angleBands[b + intPool[2]]) {
                        // Keeps bandIndex below the length of frameIndices, which is intPool[15].
                        newBand = (b >= intPool[15]) ? intPool[3] : b;
                        break;
                    }
                }
                bandIndex = newBand;
                
                // The band picks both the sheet slice (shade) and the frame that render uses for
                // the largest size tier.
                shade = shadeLevels[bandIndex];
                frame = frameIndices[bandIndex];
            }
        }
        
        // If neither mode branch runs, the offsets stay at intPool[3] and steering below works
        // from that default.
        int cdx = intPool[3];
        int cdy = intPool[3];
        if (this.mode == 0) {
            // This aim point drops intPool[0] from posY instead of the height-based offset used in
            // the steering block.
            cdx = target.posX - x;
            cdy = target.posY - intPool[0] - y;
            age += intPool[2];
            // While the target is in state intPool[12] or intPool[22], the missile also jumps a
            // 1/intPool[10] share of the gap. Integer division truncates toward zero, so gaps
            // smaller than intPool[10] add nothing.
            if (target.state == intPool[12] || target.state == intPool[22]) {
                x += (target.posX - x) / intPool[10];
                y += (target.posY - y) / intPool[10];
            }
            // This is the same closeness-or-timeout test as in the steering block, but here it
            // ends the missile.
            if (MathUtil.absValue(cdx) < intPool[15] && MathUtil.absValue(cdy) < intPool[15] || age > intPool[16]) {
                // The missile is removed and the method returns at once, so its puffs are not
                // ticked on the final update.
                target.applyDamage(hitCode, power, seeking, style);
                activeEffects.removeElement(this);
                return;
            }
        } else if (this.mode == intPool[2]) {
            // A glyph is aimed at its own y minus intPool[0], and it has no height offset.
            cdx = destination.x - x;
            cdy = destination.y - intPool[0] - y;
            age += intPool[2];
            if (MathUtil.absValue(cdx) < intPool[15] && MathUtil.absValue(cdy) < intPool[15] || age > intPool[16]) {
                // Sets visible to whether intPool[2] is nonzero.
                destination.visible = intPool[2] != 0;
                activeEffects.removeElement(this);
                return;
            }
        }
        
        int targetHeading;
        // The same turn rule as above, applied to the offsets from whichever mode branch ran.
        if (Math.abs((targetHeading = MathUtil.angle(cdx, cdy)) - heading) < intPool[4] || cdx * cdx + cdy * cdy > intPool[17]) {
            if (Math.abs(targetHeading - heading) < intPool[18]) {
                heading = targetHeading;
            } else if (targetHeading - heading >= 0 && targetHeading - heading < intPool[8]
                    || targetHeading - heading < intPool[19]) {
                heading = MathUtil.normalizeDegrees(heading + intPool[18]);
            } else {
                heading = MathUtil.normalizeDegrees(heading - intPool[18]);
            }
        }
        dx = (speed * MathUtil.cos(heading)) >> intPool[0];
        dy = (speed * MathUtil.sin(heading)) >> intPool[0];
        // a missile with a unit target has already moved in the block above
        if (target == null) {
            // Only glyph missiles move here, using the same step formula as the unit path.
            x += (cdx + dx) >> intPool[0];
            y += (cdy + dy) >> intPool[0];
        }
        
        // Ticks every puff and then discards finished ones.
        for (int i = intPool[3]; i < puffs.size(); i++) {
            AnimatedSprite puff = (AnimatedSprite) puffs.elementAt(i);
            puff.tick();
            if (puff.frame > intPool[5]) {
                // Decrementing i after the removal makes the element that slides into slot i get
                // checked on the next pass.
                puffs.removeElementAt(i);
                i--;
            }
        }
    }

    // decodes the byte table and checks it against the trailing 16-bit checksum
    private static String decryptString(byte[] encData) {
        if (_opaquePredicate != _opaquePredicate) {
            int unused = _opaquePredicate;
        }
        // The last two bytes are the checksum, so only the first len bytes are decoded.
        int len = encData.length - 2;
        byte[] raw = new byte[len];
        byte[] keyBytes = new byte[] {};
        
        for (int i = 0; i < len; i++) {
            int a = encData[i] & 0xFF;
            // The position mask wraps every 20 bytes. For example, i = 20 gives 260 & 0xFF = 4.
            int b = (i * 13) & 0xFF;
            int c = keyBytes[((i * 7) + 3) & 0x0F] & 0xFF;
            int d = keyBytes[i & 0x0F] & 0xFF;
            // Each output byte is the input byte XORed with the position mask and one key byte,
            // then has a second key byte subtracted, and the result is kept to 8 bits.
            raw[i] = (byte) ((a ^ b ^ c) - d & 0xFF);
        }

        // This is a polynomial hash with multiplier 31, truncated to 16 bits each round. For
        // example, bytes 1 and 2 give 0*31+1 = 1 and then 1*31+2 = 33.
        int hash = 0;
        for (int i = 0; i < len; i++) {
            int prevHash = hash;
            int multPrimeHash = prevHash * 31;
            int byteVal = raw[i] & 0xFF;
            int newHash = multPrimeHash + byteVal;
            hash = newHash & 0xFFFF;
        }

        // The checksum is stored big-endian, so a high byte of 0x01 and a low byte of 0x02 give
        // 258.
        int checksumHigh = (encData[len] & 0xFF) << 8;
        int checksumLow = encData[len + 1] & 0xFF;
        int expected = checksumHigh | checksumLow;

        // A mismatch returns an empty string instead of throwing, and the same happens if UTF-8
        // decoding fails below.
        if (hash != expected) {
            return "";
        }

        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * dx and dy are computed from the current speed, so a caller that changes speed afterwards
     * must recompute them itself, as the glyph constructor does.
     */
    private void setHeading(int rotation) {
        heading = rotation;
        dy = (speed * MathUtil.sin(heading)) >> intPool[0];
        dx = (speed * MathUtil.cos(heading)) >> intPool[0];
    }


    // packs every four chars of the decoded string into one int
    private static void initIntPool() {
        if (_opaquePredicate != _opaquePredicate) {
            int unused = _opaquePredicate;
        }
        String enc = encodedData;
        // Integer division drops any trailing one to three characters that do not fill a whole
        // int.
        int len = enc.length() / 4;
        intPool = new int[len];
        for (int i = 0; i < len; i++) {
            // The first character becomes the top byte, so characters with values 0, 0, 1 and 2
            // pack to 258. A character above 0xFF would spill into the neighbouring byte through
            // the OR.
            intPool[i] = (enc.charAt(i * 4) << 24)
                        | (enc.charAt(i * 4 + 1) << 16)
                        | (enc.charAt(i * 4 + 2) << 8)
                        | (enc.charAt(i * 4 + 3));
        }
    }

    
    static {
        // This block runs after the first one because static initializers execute in the order
        // they appear. The three table fields have no initializers of their own, so nothing resets
        // them afterwards.
        byte[] shadeTable = new byte[intPool[47]];
        shadeTable[intPool[3]] = (byte) intPool[3];
        shadeTable[intPool[2]] = (byte) intPool[2];
        shadeTable[intPool[10]] = (byte) intPool[10];
        shadeTable[intPool[5]] = (byte) intPool[2];
        shadeTable[intPool[14]] = (byte) intPool[3];
        shadeTable[intPool[12]] = (byte) intPool[2];
        shadeTable[intPool[48]] = (byte) intPool[10];
        shadeTable[intPool[23]] = (byte) intPool[2];
        shadeTable[intPool[30]] = (byte) intPool[3];
        shadeTable[intPool[49]] = (byte) intPool[2];
        shadeTable[intPool[0]] = (byte) intPool[10];
        shadeTable[intPool[50]] = (byte) intPool[2];
        shadeTable[intPool[32]] = (byte) intPool[3];
        shadeTable[intPool[51]] = (byte) intPool[2];
        shadeTable[intPool[22]] = (byte) intPool[10];
        shadeTable[intPool[18]] = (byte) intPool[2];
        shadeTable[intPool[15]] = (byte) intPool[3];
        shadeTable[intPool[35]] = (byte) intPool[2];
        shadeTable[intPool[52]] = (byte) intPool[10];
        shadeTable[intPool[53]] = (byte) intPool[2];
        shadeTable[intPool[28]] = (byte) intPool[3];
        shadeTable[intPool[54]] = (byte) intPool[2];
        shadeTable[intPool[55]] = (byte) intPool[10];
        shadeTable[intPool[45]] = (byte) intPool[2];
        shadeTable[intPool[56]] = (byte) intPool[3];
        shadeLevels = shadeTable;

        // There is one frame per angle band that update can produce, which is why update clamps
        // bands at intPool[15].
        frameIndices = new int[intPool[15]];
        frameIndices[intPool[3]] = intPool[3];
        frameIndices[intPool[2]] = intPool[3];
        frameIndices[intPool[10]] = intPool[3];
        frameIndices[intPool[5]] = intPool[23];
        frameIndices[intPool[14]] = intPool[48];
        frameIndices[intPool[12]] = intPool[48];
        frameIndices[intPool[48]] = intPool[48];
        frameIndices[intPool[23]] = intPool[10];
        frameIndices[intPool[30]] = intPool[10];
        frameIndices[intPool[49]] = intPool[5];
        frameIndices[intPool[0]] = intPool[5];

        frameIndices[intPool[50]] = intPool[14];
        frameIndices[intPool[32]] = intPool[12];
        frameIndices[intPool[51]] = intPool[12];
        frameIndices[intPool[22]] = intPool[12];
        frameIndices[intPool[18]] = intPool[2];
        
        // Entries at positions intPool[15] and intPool[35] lie beyond the last band that
        // frameIndices can hold, and they serve only as range bounds.
        angleBands = new int[intPool[52]];
        angleBands[intPool[3]] = intPool[3];
        angleBands[intPool[2]] = intPool[18];
        angleBands[intPool[10]] = intPool[57];
        angleBands[intPool[5]] = intPool[58];
        angleBands[intPool[14]] = intPool[59];
        angleBands[intPool[12]] = intPool[60];
        angleBands[intPool[48]] = intPool[61];
        angleBands[intPool[23]] = intPool[62];
        angleBands[intPool[30]] = intPool[63];
        angleBands[intPool[49]] = intPool[64];
        angleBands[intPool[0]] = intPool[65];
        angleBands[intPool[50]] = intPool[66];
        angleBands[intPool[32]] = intPool[67];
        angleBands[intPool[51]] = intPool[68];
        angleBands[intPool[22]] = intPool[69];
        angleBands[intPool[18]] = intPool[70];
        angleBands[intPool[15]] = intPool[71];
        angleBands[intPool[35]] = intPool[72];
    }
    
    @Override
    public final void render(ScaledGraphics g) {
        if (this.seeking) {
            // Clock.tick modulo the period gives the phase within a looping animation, and each
            // style below uses its own period.
            int animFrame = Clock.tick % intPool[23];
            // Each style code maps to its own set of sprite frames. A style that matches none of
            // these branches draws nothing.
            if (style == intPool[24]) {
                if (animFrame < intPool[14]) {
                    SpriteCache.drawSpriteFrame(g, intPool[25], x, y, intPool[3], intPool[5]);
                } else {
                    SpriteCache.drawSpriteFrame(g, intPool[26], x, y, intPool[3], intPool[5]);
                }
            } else if (style == intPool[27]) {
                animFrame = Clock.tick % intPool[28];
                if (animFrame < intPool[14]) {
                    SpriteCache.drawSpriteFrame(g, intPool[29], x, y, intPool[3], intPool[5]);
                } else if (animFrame < intPool[30]) {
                    SpriteCache.drawSpriteFrame(g, intPool[31], x, y, intPool[3], intPool[5]);
                } else if (animFrame < intPool[32]) {
                    SpriteCache.drawSpriteFrame(g, intPool[29], x, y, intPool[3], intPool[5]);
                } else if (animFrame < intPool[15]) {
                    SpriteCache.drawSpriteFrame(g, intPool[33], x, y, intPool[3], intPool[5]);
                }
            } else if (style == intPool[34]) {
                animFrame = Clock.tick % intPool[35];
                if (animFrame < intPool[14]) {
                    SpriteCache.drawSpriteFrame(g, intPool[36], x, y, intPool[3], intPool[5]);
                } else if (animFrame < intPool[30]) {
                    SpriteCache.drawSpriteFrame(g, intPool[37], x, y, intPool[3], intPool[5]);
                } else if (animFrame < intPool[32]) {
                    SpriteCache.drawSpriteFrame(g, intPool[38], x, y, intPool[3], intPool[5]);
                } else if (animFrame < intPool[15]) {
                    SpriteCache.drawSpriteFrame(g, intPool[39], x, y, intPool[3], intPool[5]);
                }
            } else if (style == intPool[40]) {
                animFrame = Clock.tick % intPool[28];
                if (animFrame < intPool[14]) {
                    SpriteCache.drawSpriteFrame(g, intPool[41], x, y, intPool[3], intPool[5]);
                } else if (animFrame < intPool[30]) {
                    SpriteCache.drawSpriteFrame(g, intPool[31], x, y, intPool[3], intPool[5]);
                } else if (animFrame < intPool[32]) {
                    SpriteCache.drawSpriteFrame(g, intPool[42], x, y, intPool[3], intPool[5]);
                } else if (animFrame < intPool[15]) {
                    SpriteCache.drawSpriteFrame(g, intPool[33], x, y, intPool[3], intPool[5]);
                }
            } else if (style == intPool[43] || style == intPool[44]) {
                animFrame = Clock.tick % intPool[28];
                if (animFrame < intPool[14]) {
                    SpriteCache.drawSpriteFrame(g, intPool[41], x, y, intPool[3], intPool[5]);
                } else if (animFrame < intPool[30]) {
                    SpriteCache.drawSpriteFrame(g, intPool[31], x, y, intPool[3], intPool[5]);
                } else if (animFrame < intPool[32]) {
                    SpriteCache.drawSpriteFrame(g, intPool[42], x, y, intPool[3], intPool[5]);
                } else if (animFrame < intPool[15]) {
                    SpriteCache.drawSpriteFrame(g, intPool[33], x, y, intPool[3], intPool[5]);
                }
            }
            // seeking shots draw no trail puffs
            return;
        } else {
            // The same size tiers as in update. Only the largest tier uses shade, passing shade *
            // intPool[45] as the sheet offset, while the smaller tiers always read from the sheet
            // origin.
            if (size > intPool[9]) {
                g.drawRegion(World.spriteSheet, intPool[3], shade * intPool[45], intPool[46], intPool[45], frame, x, y, intPool[3]);
            } else if (size > intPool[11] && size <= intPool[9]) {
                g.drawRegion(World.spriteSheet, intPool[3], intPool[3], intPool[22], intPool[22], frame, x, y, intPool[3]);
            } else if (size > intPool[13] && size <= intPool[11]) {
                g.drawRegion(World.spriteSheet, intPool[3], intPool[3], intPool[30], intPool[30], frame, x, y, intPool[3]);
            } else if (size > 0 && size <= intPool[13]) {
                g.drawRegion(World.spriteSheet, intPool[3], intPool[3], intPool[30], intPool[30], frame, x, y, intPool[3]);
            }
        }

        // Only non-seeking missiles reach this loop, because the seeking branch returns before it.
        for (int i = intPool[3]; i < puffs.size(); i++) {
            AnimatedSprite puff = (AnimatedSprite) puffs.elementAt(i);
            if (puff != null) {
                puff.draw(g);
            }
        }
    }
}
