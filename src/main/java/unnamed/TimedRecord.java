/*
 * Bundles a named record with send and task counters, an item vector, token and duplicate counts
 * and a list ID, stamping its creation time. A static initializer decodes a byte payload into a
 * string and packs it into an int table; the constructor reads entry 0 of that table as a default,
 * so the table must exist before the first instance is made.
 */
package unnamed;

public final class TimedRecord
{

    public String name;
    public int index;
    public short sendCount;
    public short taskIndex;
    public String nameDump;
    public SynchronizedVector items;
    public int tokenIndex;
    public int duplicateCount;
    public byte listID;
    public long createdAt;
    private static int opaqueGuard;
    private static String stringTable;
    private static int numberTable[];

    /**
     * Every argument is stored as given; the items vector is kept by reference, so callers that
     * share it will see each other's changes.
     */
    public TimedRecord(String name, byte listID, short sendCount, short taskIndex, int index, String nameDump, SynchronizedVector items, 
            int tokenIndex, int duplicateCount)
    {
        // These defaults are all replaced by the parameter assignments that follow, so the final
        // field values are exactly the arguments.
        this.name = "";
        this.index = numberTable[0];
        this.nameDump = "";
        this.items = new SynchronizedVector();
        this.tokenIndex = numberTable[0];
        this.duplicateCount = numberTable[0];
        this.name = name;
        this.sendCount = sendCount;
        this.taskIndex = taskIndex;
        this.index = index;
        this.nameDump = nameDump;
        this.items = items;
        this.tokenIndex = tokenIndex;
        this.duplicateCount = duplicateCount;
        // Wall-clock milliseconds since the epoch, read once when the record is built.
        createdAt = System.currentTimeMillis();
        this.listID = listID;
    }

    // Packs every four chars of the decoded table into one int
    private static void initNumbers()
    {
        if(opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }
        String s;
        // One int per four chars; a 9-char string yields 2 ints and drops its last char.
        numberTable = new int[(s = stringTable).length() / 4];
        for(int i = 0; i < numberTable.length; i++)
        {
            // Chars 0,0,1,0 pack to 256.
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
        // The final two input bytes are the big-endian checksum and are excluded from the output.
        byte decoded[] = new byte[encoded.length - 2];
        byte key[] = {
            
        };
        for(int i = 0; i < decoded.length; i++)
        {
            // The XOR uses i*13 and the key byte at (i*7+3) mod 16, then the key byte at i mod 16
            // is subtracted, wrapping modulo 256.
            decoded[i] = (byte)(((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)) & 0xff);
        }

        int hash = 0;
        for(int k = 0; k < decoded.length; k++)
        {
            // Bytes 4,1 hash to 4*31+1 = 125, kept within 16 bits.
            hash = hash * 31 + (decoded[k] & 0xff) & 0xffff;
        }

        // A checksum mismatch gives an empty string, which later yields an empty number table.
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
        // stringTable must be set before initNumbers packs it.
        initStrings();
        initNumbers();
    }
}
