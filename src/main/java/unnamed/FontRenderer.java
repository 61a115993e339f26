/*
 * Draws text from bitmap fonts, where each character is a rectangle cut from one shared glyph
 * image and placed by per-glyph metrics read from a resource stream. The static block first
 * decodes the resource names and alphabets, then unpacks the integer table used for every index
 * and code in the class, and only then builds the twenty shared instances. Each instance maps a
 * character to a metrics row through its position in the alphabet string. measureWidth, drawText
 * and drawTextWithFont all walk that same mapping. breakLines uses measureWidth to split text into
 * lines no wider than a limit, and wrapLines returns those lines as an array.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class FontRenderer {

    private static int opFlag = 0;
    
    /**
     * Twenty shared instances built once in the static block; they differ only in glyph image
     * name, metrics resource, alphabet and spacing.
     */
    public static FontRenderer fontAccent;
    public static FontRenderer fontBold;
    public static FontRenderer fontCaption;
    public static FontRenderer fontDialog;
    public static FontRenderer fontError;
    public static FontRenderer fontFooter;
    public static FontRenderer fontGold;
    public static FontRenderer fontHeader;
    public static FontRenderer fontInfo;
    public static FontRenderer fontJumbo;
    public static FontRenderer fontKey;
    public static FontRenderer fontLabel;
    public static FontRenderer fontMenu;
    public static FontRenderer fontNote;
    public static FontRenderer fontOutline;
    public static FontRenderer fontPlain;
    public static FontRenderer fontQuiet;
    public static FontRenderer fontRegular;
    public static FontRenderer fontSmall;
    public static FontRenderer fontTitle;
    
    /**
     * Filled by initEncodedStrings and read only during static initialization, as alphabets, image
     * names for Clock.loadImage and metrics resource paths.
     */
    private static String defaultAlphabetSource;
    private static String imageNameA;
    private static String metricsPathDefault;
    private static String imageNameB;
    private static String imageNameC;
    private static String imageNameD;
    private static String imageNameE;
    private static String imageNameF;
    private static String imageNameG;
    private static String metricsPathStandard;
    private static String imageNameH;
    private static String imageNameI;
    private static String imageNameJ;
    private static String imageNameK;
    private static String imageNameL;
    private static String imageNameM;
    private static String imageNameN;
    private static String imageNameO;
    private static String metricsPathO;
    private static String symbolAlphabet;
    private static String imageNameP;
    private static String metricsPathSymbol;
    private static String imageNameQ;
    private static String imageNameR;
    private static String imageNameS;
    private static String imageNameT;
    private static String numericSourceText;
    
    /**
     * Alphabet handed to the first fifteen constructors; it is the decoded default alphabet.
     */
    private static String alphabet;
    /**
     * Every loop start, metrics slot, alignment code, sentinel and separator character below is
     * read from this table, so its order must match all those uses.
     */
    private static int[] numericConstants;

    static {
        // Order matters: numericSourceText is decoded in initEncodedStrings before
        // initNumericConstants reads it, and the constructors index numericConstants, so both must
        // finish first.
        initEncodedStrings();
        initNumericConstants();
        alphabet = defaultAlphabetSource;
        // The first six fonts share metricsPathDefault, so their images must have the same glyph
        // layout.
        fontAccent    = new FontRenderer(alphabet, imageNameA, metricsPathDefault, numericConstants[0], (byte) numericConstants[0]);
        fontBold      = new FontRenderer(alphabet, imageNameB, metricsPathDefault, numericConstants[0], (byte) numericConstants[0]);
        fontCaption   = new FontRenderer(alphabet, imageNameC, metricsPathDefault, numericConstants[0], (byte) numericConstants[0]);
        fontDialog    = new FontRenderer(alphabet, imageNameD, metricsPathDefault, numericConstants[0], (byte) numericConstants[0]);
        fontError     = new FontRenderer(alphabet, imageNameE, metricsPathDefault, numericConstants[0], (byte) numericConstants[0]);
        fontFooter    = new FontRenderer(alphabet, imageNameF, metricsPathDefault, numericConstants[0], (byte) numericConstants[0]);
        // These eight fonts share metricsPathStandard and the default alphabet.
        fontGold      = new FontRenderer(alphabet, imageNameG, metricsPathStandard, numericConstants[0], (byte) numericConstants[0]);
        fontHeader    = new FontRenderer(alphabet, imageNameH, metricsPathStandard, numericConstants[0], (byte) numericConstants[0]);
        fontInfo      = new FontRenderer(alphabet, imageNameI, metricsPathStandard, numericConstants[0], (byte) numericConstants[0]);
        fontJumbo     = new FontRenderer(alphabet, imageNameJ, metricsPathStandard, numericConstants[0], (byte) numericConstants[0]);
        fontKey       = new FontRenderer(alphabet, imageNameK, metricsPathStandard, numericConstants[0], (byte) numericConstants[0]);
        fontLabel     = new FontRenderer(alphabet, imageNameL, metricsPathStandard, numericConstants[0], (byte) numericConstants[0]);
        fontMenu      = new FontRenderer(alphabet, imageNameM, metricsPathStandard, numericConstants[0], (byte) numericConstants[0]);
        fontNote      = new FontRenderer(alphabet, imageNameN, metricsPathStandard, numericConstants[0], (byte) numericConstants[0]);
        // The only font built with spacing numericConstants[5] rather than numericConstants[0],
        // and with its own metrics resource.
        fontOutline   = new FontRenderer(alphabet, imageNameO, metricsPathO, numericConstants[5], (byte) numericConstants[0]);
        // The last five fonts use symbolAlphabet with metricsPathSymbol, so a character's index in
        // symbolAlphabet must match its row in that metrics file.
        fontPlain     = new FontRenderer(symbolAlphabet, imageNameP, metricsPathSymbol, numericConstants[0], (byte) numericConstants[0]);
        fontQuiet     = new FontRenderer(symbolAlphabet, imageNameQ, metricsPathSymbol, numericConstants[0], (byte) numericConstants[0]);
        fontRegular   = new FontRenderer(symbolAlphabet, imageNameR, metricsPathSymbol, numericConstants[0], (byte) numericConstants[0]);
        fontSmall     = new FontRenderer(symbolAlphabet, imageNameS, metricsPathSymbol, numericConstants[0], (byte) numericConstants[0]);
        fontTitle     = new FontRenderer(symbolAlphabet, imageNameT, metricsPathSymbol, numericConstants[0], (byte) numericConstants[0]);
    }

    /**
     * A character's position in this string is its row in glyphRegions, so the alphabet and the
     * metrics resource must list glyphs in the same order.
     */
    private String charMap;
    private Image glyphImage;
    /**
     * One row per glyph, each of numericConstants[1] ints, with four slots filled from the metrics
     * stream; slot numericConstants[3] also serves as the glyph's advance.
     */
    private int[][] glyphRegions;
    private String imageName;
    /**
     * Added after every glyph, including the last, by both measureWidth and the draw methods.
     */
    private int spacing;
    /**
     * Taken from the last glyph read, not the tallest; stays zero if no metrics were read.
     */
    private int height;

    private FontRenderer(String chars, String imageName, String metricsPath, int spacing, byte flag) {
        try {
            this.charMap = chars;
            this.spacing = spacing;
            this.imageName = imageName;
            DataInputStream stream = null;
            // The image is loaded before the metrics, so a metrics read failure still leaves
            // glyphImage set.
            loadGlyphImage();
            try {
                stream = new DataInputStream(getClass().getResourceAsStream(metricsPath));
                // The first short in the stream is the glyph count; each glyph then takes four
                // shorts in slot order.
                this.glyphRegions = new int[stream.readShort()][];
                for (int i = numericConstants[0]; i < this.glyphRegions.length; i++) {
                    this.glyphRegions[i] = new int[numericConstants[1]];
                    this.glyphRegions[i][numericConstants[0]] = stream.readShort();
                    this.glyphRegions[i][numericConstants[2]] = stream.readShort();
                    this.glyphRegions[i][numericConstants[3]] = stream.readShort();
                    this.glyphRegions[i][numericConstants[4]] = stream.readShort();
                    // Overwritten on every row, so only the final glyph's slot numericConstants[4]
                    // value remains.
                    this.height = this.glyphRegions[i][numericConstants[4]];
                }
                stream.close();
            } catch (Exception e) {
                // On a read failure the stream is closed and the array keeps whichever rows were
                // already filled.
                try { stream.close(); } catch (IOException ex) { ex.printStackTrace(); }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes every byte but the last two, which hold a big-endian 16-bit checksum of the decoded
     * bytes; a mismatch or an encoding failure yields an empty string.
     */
    private static String decodeString(byte[] data) {
        if (opFlag != opFlag) opFlag = opFlag;
        int codedLen = data.length - 2;
        byte[] decoded = new byte[codedLen];
        byte[] keyBytes = new byte[] {};
        for (int i = 0; i < codedLen; i++) {
            // Each byte is XORed with (i*13)&0xFF and with key byte (i*7+3)&0xF, then key byte
            // i&0xF is subtracted, all kept to 8 bits.
            decoded[i] = (byte)((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyBytes[(i * 7 + 3) & 0xF] & 0xFF)) - (keyBytes[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < codedLen; i++) {
            // Rolling hash modulo 65536; for decoded bytes 0x41 then 0x42 it gives 65, then
            // 65*31+66 = 2081, so the trailing bytes must be 0x08 and 0x21.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[codedLen] & 0xFF) << 8) | (data[codedLen + 1] & 0xFF);
        if (checksum != expected) return "";
        try {
            return new String(decoded, 0, codedLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Delegates to Clock.loadImage with the stored name; call it again after releaseGlyphImage
     * before drawing.
     */
    public final void loadGlyphImage() {
        this.glyphImage = Clock.loadImage(this.imageName);
    }

    /**
     * Returns the metrics height of the last glyph row read, which callers use as the line height.
     */
    public final int getHeight() {
        return this.height;
    }

    /**
     * Drops the image reference, so draws pass a null image to drawRegion until loadGlyphImage
     * runs again.
     */
    public final void releaseGlyphImage() {
        this.glyphImage = null;
    }

    /**
     * Packs every four characters of numericSourceText into one int, first character highest, so a
     * length that is not a multiple of four leaves trailing characters unused.
     */
    private static void initNumericConstants() {
        if (opFlag != opFlag) opFlag = opFlag;
        String s = numericSourceText;
        int count = s.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            // For characters with codes 0, 0, 1, 5 the result is 256 + 5 = 261; codes above 0xFF
            // would overlap the neighbouring byte because the parts are ORed.
            numericConstants[i] = (((int) (s.charAt(i << 2))) << 24) |
                                   (((int) (s.charAt((i << 2) | 1))) << 16) |
                                   (((int) (s.charAt((i << 2) | 2))) << 8) |
                                   ((int) (s.charAt((i << 2) | 3)));
        }
    }

    /**
     * Decodes each resource name and alphabet through decodeString in a fixed sequence; each
     * assignment stands alone, but numericSourceText must be set before initNumericConstants runs.
     */
    private static void initEncodedStrings() {
        if (opFlag != opFlag) opFlag = opFlag;
        byte[] enc = new byte[450];
        enc[0]=86;enc[1]=-29;enc[2]=112;enc[3]=9;enc[4]=-43;enc[5]=-3;enc[6]=102;enc[7]=123;
        enc[8]=-14;enc[9]=-52;enc[10]=29;enc[11]=-99;enc[12]=112;enc[13]=-123;enc[14]=-98;
        enc[15]=-111;enc[16]=73;enc[17]=4;enc[18]=-123;enc[19]=-29;enc[20]=-4;enc[21]=-89;
        enc[22]=48;enc[23]=32;enc[24]=-116;enc[25]=63;enc[26]=-119;enc[27]=71;enc[28]=-83;
        enc[29]=44;enc[30]=-105;enc[31]=-61;enc[32]=56;enc[33]=77;enc[34]=41;enc[35]=-33;
        enc[36]=63;enc[37]=83;enc[38]=-110;enc[39]=104;enc[40]=-8;enc[41]=55;enc[42]=4;
        enc[43]=119;enc[44]=71;enc[45]=-100;enc[46]=-8;enc[47]=-83;enc[48]=103;enc[49]=41;
        enc[50]=-112;enc[51]=40;enc[52]=-10;enc[53]=-38;enc[54]=107;enc[55]=122;enc[56]=-24;
        enc[57]=-34;enc[58]=-33;enc[59]=-89;enc[60]=119;enc[61]=-54;enc[62]=-22;enc[63]=-106;
        enc[64]=109;enc[65]=114;enc[66]=-71;enc[67]=-14;enc[68]=4;enc[69]=-116;enc[70]=114;
        enc[71]=55;enc[72]=74;enc[73]=117;enc[74]=-38;enc[75]=71;enc[76]=-4;enc[77]=85;
        enc[78]=104;enc[79]=-113;enc[80]=44;enc[81]=78;enc[82]=-16;enc[83]=-111;enc[84]=33;
        enc[85]=-69;enc[86]=36;enc[87]=25;enc[88]=117;enc[89]=-107;enc[90]=113;enc[91]=37;
        enc[92]=-60;enc[93]=12;enc[94]=83;enc[95]=95;enc[96]=-36;enc[97]=-72;enc[98]=32;
        enc[99]=-95;enc[100]=107;enc[101]=74;enc[102]=-5;enc[103]=-106;enc[104]=70;enc[105]=94;
        enc[106]=5;enc[107]=-18;enc[108]=2;enc[109]=18;enc[110]=48;enc[111]=79;enc[112]=-89;
        enc[113]=-24;enc[114]=-2;enc[115]=-106;enc[116]=-99;enc[117]=-2;enc[118]=2;enc[119]=-96;
        enc[120]=-46;enc[121]=106;enc[122]=-33;enc[123]=-32;enc[124]=-28;enc[125]=-20;enc[126]=-2;
        enc[127]=-35;enc[128]=-86;enc[129]=-78;enc[130]=102;enc[131]=94;enc[132]=-60;enc[133]=-30;
        enc[134]=50;enc[135]=112;enc[136]=46;enc[137]=-66;enc[138]=-21;enc[139]=-36;enc[140]=-80;
        enc[141]=-63;enc[142]=108;enc[143]=-19;enc[144]=117;enc[146]=-127;enc[147]=54;enc[148]=-3;
        enc[149]=-120;enc[150]=68;enc[151]=10;enc[152]=-120;enc[153]=-1;enc[154]=25;enc[155]=101;
        enc[156]=-103;enc[157]=98;enc[158]=-96;enc[159]=-17;enc[160]=55;enc[161]=120;enc[162]=62;
        enc[163]=6;enc[164]=45;enc[165]=126;enc[166]=-110;enc[167]=-48;enc[168]=114;enc[169]=85;
        enc[170]=-69;enc[171]=79;enc[172]=-5;enc[173]=18;enc[174]=26;enc[175]=69;enc[176]=45;
        enc[177]=-62;enc[178]=-10;enc[179]=-110;enc[180]=-73;enc[181]=4;enc[182]=-128;enc[183]=-66;
        enc[184]=78;enc[185]=101;enc[186]=21;enc[187]=-3;enc[188]=-18;enc[189]=115;enc[190]=-6;
        enc[191]=-82;enc[192]=37;enc[193]=95;enc[194]=-4;enc[195]=88;enc[196]=-114;enc[197]=76;
        enc[198]=-38;enc[199]=-18;enc[200]=62;enc[201]=59;enc[202]=65;enc[203]=-33;enc[204]=124;
        enc[205]=-44;enc[206]=-26;enc[207]=50;enc[208]=-74;enc[209]=-94;enc[210]=86;enc[211]=46;
        enc[212]=87;enc[213]=-28;enc[214]=124;enc[215]=30;enc[216]=-18;enc[217]=49;enc[218]=117;
        enc[219]=-99;enc[220]=66;enc[221]=-94;enc[222]=-32;enc[223]=-113;enc[224]=-128;enc[225]=-5;
        enc[226]=88;enc[227]=56;enc[228]=-21;enc[229]=-54;enc[230]=124;enc[231]=24;enc[232]=-8;
        enc[233]=-17;enc[234]=-1;enc[235]=-73;enc[236]=-122;enc[237]=-86;enc[238]=-38;enc[239]=-123;
        enc[240]=19;enc[241]=-87;enc[242]=106;enc[243]=118;enc[244]=21;enc[245]=122;enc[246]=-92;
        enc[247]=-35;enc[248]=-88;enc[249]=-98;enc[250]=-110;enc[251]=5;enc[252]=78;enc[253]=66;
        enc[254]=65;enc[255]=56;enc[256]=50;enc[257]=-111;enc[258]=-64;enc[259]=-127;enc[260]=88;
        enc[261]=42;enc[262]=-101;enc[263]=-29;enc[264]=88;enc[265]=78;enc[266]=-110;enc[267]=-41;
        enc[268]=-25;enc[269]=15;enc[270]=122;enc[271]=102;enc[272]=-16;enc[273]=-128;enc[274]=-47;
        enc[275]=-74;enc[276]=126;enc[277]=61;enc[278]=-30;enc[279]=-121;enc[280]=-45;enc[281]=-123;
        enc[282]=74;enc[283]=-64;enc[284]=76;enc[285]=-59;enc[286]=17;enc[287]=31;enc[288]=-100;
        enc[289]=-57;enc[290]=-63;enc[291]=-8;enc[292]=36;enc[293]=-83;enc[294]=97;enc[295]=-22;
        enc[296]=6;enc[297]=125;enc[298]=35;enc[299]=-48;enc[300]=28;enc[301]=-11;enc[302]=-15;
        enc[303]=-17;enc[304]=76;enc[305]=39;enc[306]=80;enc[307]=49;enc[308]=-64;enc[309]=-4;
        enc[310]=59;enc[311]=62;enc[312]=-49;enc[313]=-62;enc[314]=-107;enc[315]=125;enc[316]=-115;
        enc[317]=-126;enc[318]=-128;enc[319]=-34;enc[320]=87;enc[321]=24;enc[322]=111;enc[323]=38;
        enc[324]=13;enc[325]=-113;enc[326]=-41;enc[327]=-124;enc[328]=33;enc[329]=29;enc[330]=-61;
        enc[331]=59;enc[332]=-98;enc[333]=39;enc[334]=58;enc[335]=-91;enc[336]=-34;enc[337]=95;
        enc[338]=59;enc[339]=118;enc[340]=61;enc[341]=83;enc[342]=27;enc[343]=112;enc[344]=-3;
        enc[345]=-47;enc[346]=102;enc[347]=-87;enc[348]=-18;enc[349]=124;enc[350]=104;enc[351]=46;
        enc[352]=-9;enc[353]=-72;enc[354]=-11;enc[355]=-72;enc[356]=83;enc[357]=74;enc[358]=-4;
        enc[359]=97;enc[360]=70;enc[361]=72;enc[362]=5;enc[363]=-19;enc[364]=-19;enc[365]=18;
        enc[366]=48;enc[367]=94;enc[368]=-89;enc[369]=-24;enc[370]=-49;enc[371]=-106;enc[372]=-99;
        enc[373]=-17;enc[374]=2;enc[375]=-96;enc[376]=-31;enc[377]=10;enc[378]=20;enc[379]=103;
        enc[380]=54;enc[381]=-123;enc[382]=-86;enc[383]=-43;enc[384]=90;enc[385]=-78;enc[386]=102;
        enc[387]=37;enc[388]=39;enc[389]=-12;enc[390]=113;enc[391]=46;enc[392]=-2;enc[393]=-10;
        enc[394]=-12;enc[395]=39;enc[396]=-49;enc[397]=44;enc[398]=119;enc[399]=67;enc[400]=101;
        enc[401]=41;enc[402]=-98;enc[403]=-2;enc[404]=23;enc[405]=-92;enc[406]=39;enc[407]=58;
        enc[408]=81;enc[409]=5;enc[410]=-53;enc[411]=68;enc[412]=-85;enc[413]=80;enc[414]=-54;
        enc[415]=-75;enc[416]=14;enc[417]=18;enc[418]=-58;enc[419]=-47;enc[420]=-57;enc[421]=84;
        enc[422]=-51;enc[423]=-114;enc[424]=-98;enc[425]=-94;enc[426]=-59;enc[427]=45;enc[428]=-51;
        enc[429]=-55;enc[430]=-109;enc[431]=-25;enc[432]=-59;enc[433]=-122;enc[434]=-48;enc[435]=-80;
        enc[436]=70;enc[437]=90;enc[438]=-20;enc[439]=-21;enc[440]=104;enc[441]=95;enc[442]=108;
        enc[443]=39;enc[444]=-10;enc[445]=63;enc[446]=-31;enc[447]=-79;enc[448]=24;enc[449]=1;
        // The 450-byte table decodes to 448 characters of text, with the last two bytes serving as
        // its checksum.
        defaultAlphabetSource = decodeString(enc);
        imageNameA = decodeString(new byte[] {});
        metricsPathDefault = decodeString(new byte[] {});
        imageNameB = decodeString(new byte[] {});
        imageNameC = decodeString(new byte[] {});
        imageNameD = decodeString(new byte[] {});
        imageNameE = decodeString(new byte[] {});
        imageNameF = decodeString(new byte[] {});
        imageNameG = decodeString(new byte[] {});
        metricsPathStandard = decodeString(new byte[] {});
        imageNameH = decodeString(new byte[] {});
        imageNameI = decodeString(new byte[] {});
        imageNameJ = decodeString(new byte[] {});
        imageNameK = decodeString(new byte[] {});
        imageNameL = decodeString(new byte[] {});
        imageNameM = decodeString(new byte[] {});
        imageNameN = decodeString(new byte[] {});
        imageNameO = decodeString(new byte[] {});
        metricsPathO = decodeString(new byte[] {});
        symbolAlphabet = decodeString(new byte[] {});
        imageNameP = decodeString(new byte[] {});
        metricsPathSymbol = decodeString(new byte[] {});
        imageNameQ = decodeString(new byte[] {});
        imageNameR = decodeString(new byte[] {});
        imageNameS = decodeString(new byte[] {});
        imageNameT = decodeString(new byte[] {});
        numericSourceText = decodeString(new byte[] {});
    }

    /**
     * Draws each glyph three times using this font's metrics: twice from shadowFont's image and
     * once from its own. shadowFont's image must therefore share this font's glyph layout.
     */
    public final void drawTextWithFont(ScaledGraphics g, String text, int x, int y, int align, FontRenderer shadowFont) {
        int len = text.length();
        int startX = x;
        // Alignment code 0 starts at x, code numericConstants[2] ends the text at x, and any other
        // code shifts left by the width shifted right numericConstants[2] bits.
        if (align == 0) {
            startX = x;
        } else if (align == numericConstants[2]) {
            startX = x - measureWidth(text);
        } else {
            startX = x - (measureWidth(text) >> numericConstants[2]);
        }
        for (int i = numericConstants[0]; i < len; i++) {
            // indexOf gives the row in glyphRegions for this character.
            int idx = this.charMap.indexOf(text.charAt(i));
            // An index equal to the sentinel numericConstants[5] is replaced with the glyph at
            // numericConstants[0], so such characters draw as that glyph.
            if (idx == numericConstants[5]) idx = numericConstants[0];
            if ((idx >= 0)) {
                // two offset copies from the other font's image, then the glyph itself on top
                g.drawRegion(shadowFont.glyphImage, this.glyphRegions[idx][numericConstants[0]], this.glyphRegions[idx][numericConstants[2]], this.glyphRegions[idx][numericConstants[3]], 
                        this.glyphRegions[idx][numericConstants[4]], numericConstants[0], startX + numericConstants[2], y, numericConstants[6]);
                g.drawRegion(shadowFont.glyphImage, this.glyphRegions[idx][numericConstants[0]], this.glyphRegions[idx][numericConstants[2]], this.glyphRegions[idx][numericConstants[3]], 
                        this.glyphRegions[idx][numericConstants[4]], numericConstants[0], startX, y + numericConstants[2], numericConstants[6]);
                g.drawRegion(this.glyphImage, this.glyphRegions[idx][numericConstants[0]], this.glyphRegions[idx][numericConstants[2]], this.glyphRegions[idx][numericConstants[3]], 
                        this.glyphRegions[idx][numericConstants[4]], numericConstants[0], startX, y, numericConstants[6]);
            }
            // The advance uses the same slot and spacing as measureWidth, so the offset computed
            // for alignment matches the distance actually drawn.
            startX += this.glyphRegions[idx][numericConstants[3]] + this.spacing;
        }
    }

    /**
     * Copies the lines from breakLines into an array, calling toString on each element.
     */
    public final String[] wrapLines(String text, int maxWidth) {
        SynchronizedVector list = breakLines(text, maxWidth);
        String[] result = new String[list.size()];
        for (int i = numericConstants[0]; i < list.size(); i++) {
            result[i] = list.elementAt(i).toString();
        }
        return result;
    }

    /**
     * Builds lines from text one character at a time and splits when the pending line grows wider
     * than maxWidth, preferring to break at the separator numericConstants[8].
     */
    public final SynchronizedVector breakLines(String text, int maxWidth) {
        SynchronizedVector list = new SynchronizedVector();
        String current = "";
        for (int i = numericConstants[0]; i < text.length(); i++) {
            // The character numericConstants[7] ends the current line as it stands, even if it is
            // empty; nothing is added after a trailing one.
            if (text.charAt(i) == numericConstants[7]) {
                list.addElement(current);
                current = "";
            } else {
                current += text.charAt(i);
                // The pending line is re-measured from the start after every character, so cost
                // grows with the square of the line length.
                if (measureWidth(current) > maxWidth) {
                    int pos = current.length() - numericConstants[2];
                    // Scans backward from the end of the pending line for the last separator
                    // character.
                    while (pos >= 0 && current.charAt(pos) != numericConstants[8]) {
                        pos--;
                    }
                    // When there is no separator, the line is cut one character short and that
                    // character is carried to the next line.
                    if (pos < 0) {
                        pos = current.length() - numericConstants[2];
                        // the overflowing character starts the next line
                        if (pos > 0) i--;
                    }
                    // The separator itself is dropped from both lines because the kept part ends
                    // before pos.
                    list.addElement(current.substring(numericConstants[0], pos));
                    // Rewinds i to just after the cut. For a pending line of length 10 with a
                    // separator at 6, i moves back 4 and then forward numericConstants[2], so
                    // scanning resumes past the separator.
                    i -= current.length() - pos;
                    i += numericConstants[2];
                    current = "";
                }
                // At the final character, any pending line that is not blank is added; an
                // all-space remainder is dropped.
                if (i == text.length() - numericConstants[2] && !current.trim().equals("")) {
                    list.addElement(current);
                }
            }
        }
        return list;
    }

    /**
     * Sums each character's advance plus spacing, so trailing spacing is included. Three glyphs of
     * advance 5 with spacing 1 give 18. Empty text returns numericConstants[0].
     */
    public final int measureWidth(String text) {
        int sum = numericConstants[0];
        for (int i = numericConstants[0]; i < text.length(); i++) {
            int idx = this.charMap.indexOf(text.charAt(i));
            // Uses the same sentinel substitution as drawing, so measured and drawn widths agree.
            if (idx == numericConstants[5]) idx = numericConstants[0];
            sum += this.glyphRegions[idx][numericConstants[3]] + this.spacing;
        }
        return sum;
    }

    /**
     * Draws each glyph once from this font's own image, with the same alignment and advance rules
     * as drawTextWithFont.
     */
    public final void drawText(ScaledGraphics g, String text, int x, int y, int align) {
        int len = text.length();
        int startX = x;
        if (align == 0) {
            startX = x;
        } else if (align == numericConstants[2]) {
            startX = x - measureWidth(text);
        } else {
            startX = x - (measureWidth(text) >> numericConstants[2]);
        }
        for (int i = numericConstants[0]; i < len; i++) {
            int idx = this.charMap.indexOf(text.charAt(i));
            if (idx == numericConstants[5]) idx = numericConstants[0];
            if ((idx >= 0)) {
                // The four metrics slots of the glyph are passed in stored order, followed by
                // numericConstants[0], the pen position, and numericConstants[6].
                g.drawRegion(this.glyphImage, this.glyphRegions[idx][numericConstants[0]], this.glyphRegions[idx][numericConstants[2]], this.glyphRegions[idx][numericConstants[3]], 
                        this.glyphRegions[idx][numericConstants[4]], numericConstants[0], startX, y, numericConstants[6]);
            }
            // The pen moves by the same amount that measureWidth counts for this character.
            startX += this.glyphRegions[idx][numericConstants[3]] + this.spacing;
        }
    }

}
