package unnamed;

import java.util.Random;

/**
 * Class storing some commonly used math algorithms to reduce code duplication
 * 
 */
public final class MathUtil {
    /**
     * shared instance of the random number generator
     */
    private static Random rng;

    public static final int normalizeDegrees(int angle) {
        int result = angle;
        if (result >= intTable[7]) {
            result -= 360;
        }
        if (result < 0) {
            result += 360;
        }
        return result;
    }

    public static void initTables() {
        cosTable = new short[intTable[0]];
        tanTable = new int[intTable[0]];
        int i = 0;
        for (i = intTable[1]; i <= intTable[2]; i++) {
            cosTable[i] = sinTable[intTable[2] - i];
            if (cosTable[i] == 0) {
                tanTable[i] = intTable[3];
            } else {
                tanTable[i] = (sinTable[i] << intTable[4]) / cosTable[i];
            }
        }
    }

    public static final int cos(int angle) {
        int theta;
        theta = normalizeDegrees(angle);
        if ((theta >= 0) && (theta < intTable[2])) {
            return cosTable[theta];
        }
        if ((theta >= intTable[2]) && (theta < intTable[5])) {
            return -cosTable[intTable[5] - theta];
        }
        if ((theta >= intTable[5]) && (theta < intTable[6])) {
            return -cosTable[theta - intTable[5]];
        }
        return cosTable[intTable[7] - theta];
    }

    public static final int sin(int angle) {
        int theta;
        theta = normalizeDegrees(angle);
        if ((theta >= 0) && (theta < intTable[2])) {
            return sinTable[theta];
        }
        if ((theta >= intTable[2]) && (theta < intTable[5])) {
            return sinTable[intTable[5] - theta];
        }
        if ((theta >= intTable[5]) && (theta < intTable[6])) {
            return -sinTable[theta - intTable[5]];
        }
        return -sinTable[intTable[7] - theta];
    }

    public static final int angle(int x, int y) {
        if (x == 0) {
            if (y > 0) {
                return intTable[2];
            }
            return intTable[6];
        }
        int tanParam = Math.abs((y << intTable[4]) / x);
        int i = 0;
        for (i = intTable[1]; i <= intTable[2]; i++) {
            if (tanTable[i] >= tanParam) {
                break;
            }
        }
        if (i > intTable[2]) {
            i = intTable[1];
        }
        if (y >= 0 && x < 0) {
            i = intTable[5] - i;
        }
        if (y < 0 && x < 0) {
            i += 180;
        }
        if (y < 0 && x >= 0) {
            i = intTable[7] - i;
        }
        return i;
    }

    /**
     * Computes the distance between the two points (x1, y1) and (x2, y2)
     * 
     * @param x
     *            The x coordinate of the first point
     * @param y
     *            The y coordinate of the first point
     * @param x2
     *            The x coordinate of the second point
     * @param y2
     *            The y coordinate of the second point
     * @return The distance between the two points
     */
    public static int distance(int x, int y, int x2, int y2) {
        int d = (x - x2) * (x - x2) + (y - y2) * (y - y2);
        if (d <= 0) {
            return intTable[1];
        }

        int m = (d + intTable[8]) / intTable[9];
        int n;
        do {
            n = m;
            m = (m / intTable[9]) + (d / (m << intTable[8]));
        } while (Math.abs(n-m) > intTable[8]);
        return m;
    }

    /**
     * Scales the number 's' by cos(x)
     * 
     * @param x
     *            The angle to scale by
     * @param s
     *            The number to scale
     * @return s * cos(x)
     */
    public static int scaleByCos(int x, int s) {
        return ((MathUtil.cos(MathUtil.normalizeDegrees(x)) * s) >> intTable[4]);
    }

    /**
     * Scales the number 's' by sin(x)
     * 
     * @param x
     *            The angle to scale by
     * @param s
     *            The number to scale
     * @return s * sin(x)
     */
    public static int scaleBySin(int x, int s) {
        return ((MathUtil.sin(MathUtil.normalizeDegrees(x)) * s) >> intTable[4]);
    }

    /**
     * Generates a random integer in the range [min, max)
     * 
     * @param min
     *            The lower bound of the range to generate from
     * @param max
     *            The upper bound of the range to generate from
     * @return A random number in range
     */
    public static int randomBetween(int min, int max) {
        return min + rng.nextInt(max - min);
    }
    
    /**
     * Generates a random integer in the range [0, max)
     * 
     * @param max
     *            The upper bound of the range to generate from
     * @return A random number in range [0, max)
     */
    public static int randomInt(int max) {
        return rng.nextInt(max);
    }
    
    /**
     * Computes the absolute value of 'a'
     * 
     * @param a
     *            The number to compute the absolute value of
     * @return the absolute value of 'a'
     */
    public static int absValue(int a) {
        if (a > 0) {
            return a;
        }
        return -a;
    }

    /**
     * Resets the translation point and the clip of the graphics context
     * 
     * @param g
     *            The graphics context
     */
    public static void resetClipOrigin(ScaledGraphics g) {
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(intTable[1], intTable[1], Clock.screenWidth, Clock.screenHeight);
    }

    public static String formatTimeLeft(long time, int server_tolocal) {
       String formatted_time_left = "";
       long localTime = System.currentTimeMillis();
       long remainingTime = (time + server_tolocal - localTime) / 1000;
       if (remainingTime <= 0) {
          return formatted_time_left;
       } else {

          long leftminute = remainingTime / 60l;
          long sec = remainingTime;
          long leftday = 0;
          long lefthour = 0;
          if (remainingTime >= 86400l) {
             leftday = (remainingTime) / 86400l;
             lefthour = ((remainingTime) % 86400l) / 3600l;
          } else if (remainingTime >= 3600l) {
             lefthour = (remainingTime) / 3600l;
             leftminute = ((remainingTime) % 3600l) / 60l;
          } else if (remainingTime >= 60l) {
             leftminute = (remainingTime) / 60l;
             sec = (remainingTime) % 60l;
          }
          
          if (leftday > 0) {
             if (lefthour < 1) {
                formatted_time_left = leftday + "" + "";
             } else {
                if (lefthour < 10) {
                   formatted_time_left = leftday + "" + "" + lefthour + ""
                         + "";
                } else {
                   formatted_time_left = leftday + "" + "" + lefthour + ""
                         + "";
                }
             }
          } else if (lefthour > 0) {
             if (leftminute < 1) {
                formatted_time_left = lefthour + "" + "";
             } else {
                if (leftminute < 10) {
                   formatted_time_left = lefthour + "" + ""
                         + leftminute + "" + "";
                } else {
                   formatted_time_left = lefthour + "" + ""
                         + leftminute + "" + "";
                }
             }
          } else if (leftminute > 0) {
             if (sec < 10) {
                formatted_time_left = leftminute + ""
                      + "" + sec + "" + "";
             } else {
                formatted_time_left = leftminute + ""
                      + "" + sec + "" + "";
             }
          } else {
             if (sec < 10) {
                formatted_time_left = "0" + sec + "" + "";

             } else {
                formatted_time_left = sec + "" + "";
             }
          }
         
 
       }
       return formatted_time_left;
    }
    
    /**
     * Integer constants decoded from {@link #encodedData}.
     */
    private static int[] intTable;

    /**
     * String holding the encoded integer constants.
     */
    private static String encodedData;

    static {
        // decode the data into a plain java String first
        initEncodedData();

        // then immediately afterwards convert it into an array of java ints
        initIntTable();

        // fill the sine table from the decoded constants
        short[] table = new short[intTable[0]];
        table[intTable[1]] = (short) intTable[1];
        table[intTable[8]] = (short) intTable[10];
        table[intTable[9]] = (short) intTable[11];
        table[intTable[12]] = (short) intTable[13];
        table[intTable[14]] = (short) intTable[15];
        table[intTable[16]] = (short) intTable[17];
        table[intTable[18]] = (short) intTable[19];
        table[intTable[20]] = (short) intTable[21];
        table[intTable[22]] = (short) intTable[23];
        table[intTable[24]] = (short) intTable[25];
        table[intTable[4]] = (short) intTable[26];
        table[intTable[27]] = (short) intTable[28];
        table[intTable[29]] = (short) intTable[30];
        table[intTable[31]] = (short) intTable[32];
        table[intTable[33]] = (short) intTable[34];
        table[intTable[35]] = (short) intTable[36];
        table[intTable[37]] = (short) intTable[38];
        table[intTable[39]] = (short) intTable[40];
        table[intTable[10]] = (short) intTable[41];
        table[intTable[42]] = (short) intTable[43];
        table[intTable[44]] = (short) intTable[45];
        table[intTable[46]] = (short) intTable[47];
        table[intTable[48]] = (short) intTable[49];
        table[intTable[50]] = (short) intTable[51];
        table[intTable[52]] = (short) intTable[53];
        table[intTable[54]] = (short) intTable[55];
        table[intTable[56]] = (short) intTable[57];
        table[intTable[58]] = (short) intTable[59];
        table[intTable[60]] = (short) intTable[61];
        table[intTable[62]] = (short) intTable[63];
        table[intTable[64]] = (short) intTable[65];
        table[intTable[66]] = (short) intTable[67];
        table[intTable[68]] = (short) intTable[69];
        table[intTable[70]] = (short) intTable[71];
        table[intTable[72]] = (short) intTable[73];
        table[intTable[74]] = (short) intTable[75];
        table[intTable[11]] = (short) intTable[76];
        table[intTable[77]] = (short) intTable[78];
        table[intTable[79]] = (short) intTable[80];
        table[intTable[81]] = (short) intTable[82];
        table[intTable[83]] = (short) intTable[84];
        table[intTable[85]] = (short) intTable[86];
        table[intTable[87]] = (short) intTable[88];
        table[intTable[89]] = (short) intTable[90];
        table[intTable[91]] = (short) intTable[92];
        table[intTable[93]] = (short) intTable[94];
        table[intTable[95]] = (short) intTable[96];
        table[intTable[97]] = (short) intTable[98];
        table[intTable[99]] = (short) intTable[100];
        table[intTable[101]] = (short) intTable[102];
        table[intTable[103]] = (short) intTable[104];
        table[intTable[105]] = (short) intTable[106];
        table[intTable[107]] = (short) intTable[108];
        table[intTable[109]] = (short) intTable[110];
        table[intTable[13]] = (short) intTable[111];
        table[intTable[112]] = (short) intTable[113];
        table[intTable[114]] = (short) intTable[115];
        table[intTable[116]] = (short) intTable[117];
        table[intTable[118]] = (short) intTable[119];
        table[intTable[120]] = (short) intTable[121];
        table[intTable[122]] = (short) intTable[123];
        table[intTable[124]] = (short) intTable[125];
        table[intTable[126]] = (short) intTable[127];
        table[intTable[128]] = (short) intTable[129];
        table[intTable[130]] = (short) intTable[131];
        table[intTable[132]] = (short) intTable[133];
        table[intTable[134]] = (short) intTable[135];
        table[intTable[136]] = (short) intTable[137];
        table[intTable[138]] = (short) intTable[139];
        table[intTable[140]] = (short) intTable[141];
        table[intTable[142]] = (short) intTable[143];
        table[intTable[15]] = (short) intTable[144];
        table[intTable[145]] = (short) intTable[146];
        table[intTable[147]] = (short) intTable[148];
        table[intTable[149]] = (short) intTable[150];
        table[intTable[151]] = (short) intTable[152];
        table[intTable[153]] = (short) intTable[154];
        table[intTable[155]] = (short) intTable[156];
        table[intTable[157]] = (short) intTable[158];
        table[intTable[159]] = (short) intTable[160];
        table[intTable[161]] = (short) intTable[162];
        table[intTable[163]] = (short) intTable[164];
        table[intTable[165]] = (short) intTable[166];
        table[intTable[167]] = (short) intTable[168];
        table[intTable[169]] = (short) intTable[170];
        table[intTable[171]] = (short) intTable[172];
        table[intTable[173]] = (short) intTable[174];
        table[intTable[175]] = (short) intTable[176];
        table[intTable[177]] = (short) intTable[176];
        table[intTable[17]] = (short) intTable[178];
        table[intTable[2]] = (short) intTable[178];
        sinTable = table;

        // also create the rng for randomly generating numbers
        rng = new Random();
        
    }

    /**
     * Initializes the encoded string of data. The plain text it contains is
     * later on parsed by hand, converting int value by int value into a JVM int.
     */
    private static final void initEncodedData() {
        encodedData = MathUtil.decodeString(new byte[] {});
    }

    /**
     * Initializes an array of int values from the loaded {@link #encodedData}.
     */
    private static final void initIntTable() {
        final int len = encodedData.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; ++i) {
            intTable[i] =
                    ((encodedData.charAt(i * 4) << 24) | (encodedData.charAt(i * 4 + 1) << 16)
                            | (encodedData.charAt(i * 4 + 2) << 8) | (encodedData.charAt(i * 4 + 3)));
        }
    }

    public static String[] splitString(String str, String delim, int index) {
        String[] result;
        int pos = str.indexOf(delim);
        if (pos >= 0) {
            String remaining = str.substring(pos + delim.length());
            result = splitString(remaining, delim, index + intTable[8]);
        } else {
            result = new String[index + intTable[8]];
            pos = str.length();
        }

        result[index] = str.substring(intTable[1], pos);

        return result;
    }

    /** Decodes the encoded string, verifying its 16-bit checksum. */
    private static String decodeString(byte[] msg) {
        final int len = msg.length - 2;
        byte[] buf = new byte[len];

        // key bytes used for decoding
        byte[] key = {};
        for (int i = 0; i < len; ++i) {
            buf[i] = (byte)(((msg[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i*7+3)&0xF] & 0xFF)) - (key[i&0xF] & 0xFF));
        }

        int crc = 0;
        for (int i = 0; i < len; ++i) {
            crc = ((crc*31 + (buf[i] & 0xFF))&0xFFFF);
        }

        if (crc != ((msg[len]&0xFF)<<8 | (msg[len+1]&0xFF))) {
            return "";
        }

        String plainText = null;
        try {
            plainText = new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            plainText = "";
        }

        return plainText;
    }

    /**
     * Table containing pre-computed cosine values, indexed by angle in degrees. Filled by {@link #initTables()}
     */
    private static short[] cosTable;

    /**
     * Table containing pre-computed tangent values, indexed by angle in degrees. Filled by {@link #initTables()}
     */
    private static int[] tanTable;

    /**
     * Table containing pre-computed sine values, indexed by angle in degrees.
     */
    private static short[] sinTable;

    private static int opaqueFlag;
}
