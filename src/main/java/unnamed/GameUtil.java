/*
 * Static helpers shared by the game, all of which depend on a table of int values built once when
 * the class loads. The static initializer decodes two strings and packs one of them into that
 * table, and the formatting, splitting, random-number and stream-reading methods then take
 * indices, separators and divisors from it. Because the table is filled during class
 * initialization, every helper that indexes it relies on that step having succeeded. showConfirm
 * joins the decoded prefix with a number and passes it to Dialogs.sendSms, while split collects
 * its pieces in a SynchronizedVector.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Random;

import nso.GameMidlet;

public final class GameUtil
{
    /**
     * Indices 2 through 11 are read by the methods below, so keyData must decode to at least 48
     * characters (12 entries of four characters each).
     */
    private static int[] constants;
    private static String keyData;
    private static String prefix;
    private static Random random;
    // Only read by never-true self-comparisons
    private static int opFlag;

    static
    {
        // Order matters: initConstants reads keyData, which initStrings sets.
        initStrings();
        initConstants();
        random = new Random();
    }

    private static void initStrings()
    {
        if (opFlag != opFlag)
        {
            int flag = opFlag;
        }
        prefix = decodeString(new byte[]{});
        keyData = decodeString(new byte[]{});
    }

    // Packs every four characters of keyData into one int constant
    private static void initConstants()
    {
        if (opFlag != opFlag)
        {
            int flag = opFlag;
        }
        String s = keyData;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++)
        {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decodeString(byte[] data)
    {
        if (opFlag != opFlag)
        {
            int flag = opFlag;
        }
        // The final two bytes hold the big-endian checksum, so only the first length bytes are
        // payload.
        int length = data.length - 2;
        byte[] result = new byte[length];
        
        byte[] key = new byte[16];
        // KEY_PLACEHOLDER: the 16 key bytes go here
        byte[] keyBytes = key;
        
        for (int i = 0; i < length; i++)
        {
            // Each byte is XORed with i*13 and with the key byte at (i*7+3) mod 16, then the key
            // byte at i mod 16 is subtracted, all kept to 8 bits; for example, at i=1 the XOR uses
            // key[10] and the subtraction uses key[1].
            result[i] = (byte)((data[i] & 0xFF ^ (i * 13) & 0xFF ^ keyBytes[i * 7 + 3 & 0xF] & 0xFF) - (keyBytes[i & 0xF] & 0xFF) & 0xFF);
        }
        
        int checksum = 0;
        for (int i = 0; i < length; i++)
        {
            // A rolling hash (times 31 plus the next byte) kept to 16 bits, so it can be compared
            // with the two stored checksum bytes.
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        
        int expectedChecksum = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != expectedChecksum)
            return "";
        
        try
        {
            return new String(result, 0, length, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public static void showConfirm(String title, short number)
    {
        // The message text is the decoded prefix followed by the decimal number; the two MenuItem2
        // entries, both bound to the Clock instance, carry table entries 7 and 8.
        Dialogs.sendSms(title, prefix.concat(String.valueOf(number)), new MenuItem2("", Clock.getInstance(), constants[7], null), new MenuItem2("", Clock.getInstance(), constants[8], null));
    }

    public static String formatThousands(String input)
    {
        String result = "";
        String prefix = "";
        
        // Empty input returns an empty string before any charAt call can fail.
        if (input.equals(""))
            return result;
        
        // When the character at table index 4 equals table entry 5, a minus sign is set aside and
        // input is cut from table index 2, so the sign is never grouped.
        if (input.charAt(constants[4]) == constants[5])
        {
            prefix = "-";
            input = input.substring(constants[2]);
        }
        
        // Walks from right to left and counts the distance from the end; each time that distance
        // is a positive multiple of table entry 6, a dot is placed after the current character.
        for (int i = input.length() - constants[2]; i >= 0; i--)
        {
            if ((input.length() - constants[2] - i) % constants[6] == 0 && input.length() - constants[2] - i > 0)
            {
                result = input.charAt(i) + "." + result;
            }
            else
            {
                result = input.charAt(i) + result;
            }
        }
        
        return prefix + result;
    }

    public static byte[] readLengthPrefixed(DataInputStream dis)
    {
        try
        {
            // Reads a 4-byte big-endian length, then exactly that many bytes; a negative length or
            // a stream that ends too early is caught and gives null.
            int len = dis.readInt();
            byte[] data = new byte[len];
            dis.readFully(data);
            return data;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static String replaceAll(String input, String find, String replace)
    {
        StringBuffer result = new StringBuffer();
        
        int index;
        // Each pass keeps the text before the match plus the replacement and drops the match, so
        // inserted text is never searched again; the loop ends when indexOf returns table entry 3.
        while ((index = input.indexOf(find)) != constants[3])
        {
            result.append(input.substring(constants[4], index) + replace);
            input = input.substring(index + find.length());
        }
        
        result.append(input);
        return result.toString();
    }

    public static String[] split(String input, String delim)
    {
        SynchronizedVector v = new SynchronizedVector();
        
        // The text after the last delimiter is always appended, so the array has one more entry
        // than the number of delimiters found.
        for (int index = input.indexOf(delim); index >= 0; index = input.indexOf(delim))
        {
            v.addElement(input.substring(constants[4], index));
            input = input.substring(index + delim.length());
        }
        
        v.addElement(input);
        String[] result = new String[v.size()];
        
        if (v.size() > 0)
        {
            for (int i = constants[4]; i < v.size(); i++)
            {
                result[i] = (String) v.elementAt(i);
            }
        }
        
        return result;
    }

    public static void openUrl(String url)
    {
        try
        {
            GameMidlet.instance.platformRequest(url);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // notifyDestroyed runs even when platformRequest throws, so the MIDlet exits after
            // every call.
            GameMidlet.instance.notifyDestroyed();
        }
    }

    public static int randomOffset(int min, int max)
    {
        // The result lies in [min, max); nextInt throws unless max is greater than min.
        return min + random.nextInt(max - min);
    }

    public static int randomInRange(int min, int max)
    {
        // Equal or inverted bounds return min rather than passing a non-positive bound to nextInt.
        if (min >= max)
            return min;
        return min + random.nextInt(max - min + constants[2]);
    }

    public static int randomBelow(int max)
    {
        return random.nextInt(max);
    }

    public static String formatTime(int totalSecs)
    {
        int hours = constants[4];
        int days = constants[4];
        int minutes = constants[4];
        
        // Seconds and then minutes are divided by table entry 9, and hours by table entry 10; each
        // step runs only when the value reaches its divisor.
        if (totalSecs >= constants[9])
        {
            minutes = totalSecs / constants[9];
            totalSecs = totalSecs % constants[9];
        }
        
        if (minutes >= constants[9])
        {
            hours = minutes / constants[9];
            minutes = minutes % constants[9];
        }
        
        if (hours >= constants[10])
        {
            days = hours / constants[10];
            hours = hours % constants[10];
        }
        
        String result = "";
        
        // Only the two largest units are shown; below an hour the output is minutes:seconds, with
        // a leading 0 added to any part not above table entry 11.
        if (days > 0)
        {
            result += days;
            result += "";
            result += hours;
            result += "";
        }
        else if (hours > 0)
        {
            result += hours;
            result += "";
            result += minutes;
            result += "\'";
        }
        else
        {
            if (minutes > constants[11])
            {
                result += minutes;
            }
            else
            {
                result += ("0" + minutes);
            }
            
            result += ":";
            
            if (totalSecs > constants[11])
            {
                result += totalSecs;
            }
            else
            {
                result += ("0" + totalSecs);
            }
        }
        
        return result;
    }

    public static byte[] readLengthPrefixedCopy(Packet packet)
    {
        try
        {
            int len = packet.getDataInput().readInt();
            byte[] buf = new byte[len];
            // read may fill fewer than len bytes, and any bytes it does not fill stay zero.
            packet.getDataInput().read(buf);
            return buf;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readLengthPrefixedFrom(Packet packet)
    {
        try
        {
            int size = packet.getDataInput().readInt();
            byte[] buf = new byte[size];
            // Same steps as readLengthPrefixedCopy, so a short read also leaves the tail of buf
            // zero.
            packet.getDataInput().read(buf);
            return buf;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
