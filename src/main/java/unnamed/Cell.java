/*
 * Holds a grid position (column and row index) with a one-byte mark, a level and a span. The
 * default level and span come from a static int table that is built when the class loads. The
 * static initializer first decodes a byte payload into a string, then packs that string into ints.
 * Every constructor reads entries 0 and 1 of that table, so both steps must finish before any Cell
 * is created.
 */
package unnamed;

public final class Cell
{

    public int column;
    public int rowIndex;
    public byte mark;
    public byte level;
    public short span;
    private static String stringTable;
    private static int opaqueGuard;
    private static int numberTable[];

    public Cell(int column, int rowIndex)
    {
        // The narrowing casts keep only the low 8 bits of entry 0 for level and the low 16 bits of
        // entry 1 for span.
        level = (byte)numberTable[0];
        span = (short)numberTable[1];
        this.column = column;
        this.rowIndex = rowIndex;
    }

    public Cell(int column, int rowIndex, int mark)
    {
        level = (byte)numberTable[0];
        span = (short)numberTable[1];
        this.column = column;
        this.rowIndex = rowIndex;
        // The byte cast keeps only the low 8 bits, so a mark of 300 is stored as 44.
        this.mark = (byte)mark;
    }

    public Cell()
    {
        // Column, rowIndex and mark keep their zero defaults here.
        level = (byte)numberTable[0];
        span = (short)numberTable[1];
    }

    // Packs every four chars of the decoded table into one int
    private static void initNumbers()
    {
        if(opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }
        String s;
        // Each group of four chars makes one int, and a trailing group shorter than four is
        // dropped, so a 10-char string yields 2 ints.
        numberTable = new int[(s = stringTable).length() / 4];
        for(int i = 0; i < numberTable.length; i++)
        {
            // Each char is shifted into its own byte slot, so chars 0,0,1,2 pack to 258; chars
            // above 0xFF spill into the neighbouring slot.
            numberTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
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

    // Decodes the payload and checks the trailing 16-bit checksum; returns "" on mismatch
    private static String decodeString(byte encoded[])
    {
        if(opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }
        // The last two input bytes hold a big-endian checksum and are not part of the payload.
        byte decoded[] = new byte[encoded.length - 2];
        byte key[] = {
            
        };
        for(int i = 0; i < decoded.length; i++)
        {
            // Each byte is XORed with i*13 and with the key byte at (i*7+3) mod 16, then the key
            // byte at i mod 16 is subtracted, all modulo 256.
            decoded[i] = (byte)(((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)) & 0xff);
        }

        int hash = 0;
        for(int k = 0; k < decoded.length; k++)
        {
            // Rolling hash kept to 16 bits, so bytes 1,2 give (0*31+1)*31+2 = 33.
            hash = hash * 31 + (decoded[k] & 0xff) & 0xffff;
        }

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

    static 
    {
        // Order matters: initNumbers reads stringTable, which initStrings assigns.
        initStrings();
        initNumbers();
    }
}
