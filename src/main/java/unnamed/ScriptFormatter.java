/*
 * Turns newline-separated, comma-separated records into readable lines that accumulate in result.
 * From each record it keeps one field and reads a numeric kind; the kind picks a label from
 * Texts.kindLabels, which is followed by an amount formatted by GameUtil.formatThousands, a second
 * label and a final field. Field positions, the start line and the kind codes come from an int
 * table that the static initializer builds from a decoded string, so that table must exist before
 * formatEntries runs.
 */
package unnamed;

public final class ScriptFormatter
{

    public String result;
    public String suffix;
    public Task entries[];
    public int chainCount;
    private static int opaqueGuard;
    public String title;
    public String prefix;
    private static String stringTable;
    private static int numberTable[];
    public String tail;
    public int marker;
    public int headerSize;
    public int lineIndex;
    public int blockSize;
    public int indentLevel;
    public int sortKey;
    public int columnBase;
    public int sourceLine;
    public int lineNumber;

    /**
     * Clears result first, so each call replaces the previous output rather than appending to it.
     */
    public void formatEntries(String text)
    {
        String lines[] = GameUtil.split(text, "\n");
        result = "";
        try
        {
            // The first line read is the one at table entry 0, so any lines before it are skipped.
            for(int i = numberTable[0]; i < lines.length; i++)
            {
                String line = lines[i].trim();
                // Blank or whitespace-only lines produce no output.
                if(line.equals(""))
                {
                    continue;
                }
                try
                {
                    // A line with too few comma fields throws here, and the inner catch then drops
                    // only that line.
                    String parts[] = GameUtil.split(line, ",");
                    String entry = parts[numberTable[0]];
                    int kind;
                    // A kind that is not a number also fails this line only; a kind of 0 selects
                    // label index taken from entry 1.
                    if((kind = Integer.parseInt(parts[numberTable[1]])) == 0)
                    {
                        // The kind-0 and entry-4 branches add no space before the label, unlike
                        // the other branches, so the label sits directly against the kept field.
                        entry = (new StringBuilder(String.valueOf(entry))).append(Texts.kindLabels[numberTable[1]] + " " + GameUtil.formatThousands(parts[numberTable[2]]) + " " + Texts.kindLabels[numberTable[0]] + " " + parts[numberTable[3]]).toString();
                    } else
                    {
                        // Kinds equal to table entries 1 to 5 choose labels at the positions held
                        // in entries 2 to 6, in that order.
                        if(kind == numberTable[1])
                        {
                            entry = (new StringBuilder(String.valueOf(entry))).append(" " + Texts.kindLabels[numberTable[2]] + " " + GameUtil.formatThousands(parts[numberTable[2]]) + " " + Texts.kindLabels[numberTable[0]] + " " + parts[numberTable[3]]).toString();
                        } else
                        {
                            if(kind == numberTable[2])
                            {
                                entry = (new StringBuilder(String.valueOf(entry))).append(" " + Texts.kindLabels[numberTable[3]] + " " + GameUtil.formatThousands(parts[numberTable[2]]) + " " + Texts.kindLabels[numberTable[0]] + " " + parts[numberTable[3]]).toString();
                            } else
                            {
                                if(kind == numberTable[3])
                                {
                                    entry = (new StringBuilder(String.valueOf(entry))).append(" " + Texts.kindLabels[numberTable[4]] + " " + GameUtil.formatThousands(parts[numberTable[2]]) + " " + Texts.kindLabels[numberTable[0]] + " " + parts[numberTable[3]]).toString();
                                } else
                                {
                                    if(kind == numberTable[4])
                                    {
                                        entry = (new StringBuilder(String.valueOf(entry))).append(Texts.kindLabels[numberTable[5]] + " " + GameUtil.formatThousands(parts[numberTable[2]]) + " " + Texts.kindLabels[numberTable[0]] + " " + parts[numberTable[3]]).toString();
                                    } else
                                    {
                                        if(kind == numberTable[5])
                                        {
                                            // Every branch uses the same amount field (entry 2
                                            // position), formatted with thousands separators, and
                                            // the same trailing field (entry 3 position).
                                            entry = (new StringBuilder(String.valueOf(entry))).append(" " + Texts.kindLabels[numberTable[6]] + " " + GameUtil.formatThousands(parts[numberTable[2]]) + " " + Texts.kindLabels[numberTable[0]] + " " + parts[numberTable[3]]).toString();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A kind that matches no branch still emits the kept field on its own line.
                    result += entry + "\n";
                }
                catch(Exception exception)
                {
                    continue;
                }
            }

        }
        catch(Exception exception1)
        {
            // Leaves result holding whatever lines were built before the failure.
            return;
        }
    }

    // Packs every four chars of the decoded table into one int
    private static void initNumbers()
    {
        if(opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }
        String s;
        // Four chars become one int, and any leftover chars beyond a multiple of four are ignored.
        numberTable = new int[(s = stringTable).length() / 4];
        for(int i = 0; i < numberTable.length; i++)
        {
            // For chars 0,0,0,5 the packed value is 5.
            numberTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }

    }

    // Decodes the payload and checks the trailing 16-bit checksum; returns "" on mismatch
    private static String decodeString(byte encoded[])
    {
        if(opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }
        // The final two bytes are the stored checksum, compared after decoding.
        byte decoded[] = new byte[encoded.length - 2];
        byte key[] = {};
        for(int i = 0; i < decoded.length; i++)
        {
            // XORs with i*13 and a key byte chosen by (i*7+3) mod 16, then subtracts the key byte
            // at i mod 16, all modulo 256.
            decoded[i] = (byte)(((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)) & 0xff);
        }

        int hash = 0;
        for(int k = 0; k < decoded.length; k++)
        {
            // Keeps the hash within 16 bits; bytes 2,3 give 2*31+3 = 65.
            hash = hash * 31 + (decoded[k] & 0xff) & 0xffff;
        }

        // On a mismatch, stringTable becomes empty and initNumbers then builds a zero-length
        // table.
        if(hash != ((encoded[decoded.length] & 0xff) << 8 | encoded[decoded.length + 1] & 0xff))
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    private static void initStrings()
    {
        if(opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }
        stringTable = decodeString(new byte[] {
            
        });
    }

    static 
    {
        // initNumbers depends on stringTable, so initStrings has to run first.
        initStrings();
        initNumbers();
    }

    public ScriptFormatter()
    {
        // Only these five strings are set; every int field and entries stay at their zero or null
        // defaults.
        prefix = "";
        suffix = "";
        title = "";
        result = "";
        tail = "";
    }
}
