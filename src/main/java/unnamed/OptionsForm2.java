/*
 * Holds three health-percentage rules in static fields, lets the player edit them on a form, and
 * stores them as one record. The static initializer decodes the labels and record key, unpacks the
 * number table and sets defaults. The constructor reads those fields, and Java completes class
 * initialization before any constructor runs. Saving copies the widgets into the statics and
 * writes four booleans then three ints, which loadSettings reads back in the same order. shouldUse
 * then tests a unit against whichever rules the statics currently enable.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import nso.GameMidlet;

public class OptionsForm2 extends Form implements CommandListener {
    private TextField threshold1Field;
    private TextField threshold0Field;
    private ChoiceGroup typeGroup;
    private TextField threshold2Field;
    private Command saveCommand;
    private ChoiceGroup optionsGroup;

    /**
     * Master switch read by shouldUse; when it is false, every unit falls through to the final
     * return.
     */
    public static boolean enabled;
    private static boolean enabled0;
    private static boolean enabled1;
    private static boolean enabled2;
    /**
     * Percentages of maxHealth; each one pairs with the flag of the same suffix in shouldUse.
     */
    private static int threshold0;
    private static int threshold1;
    private static int threshold2;

    /**
     * Filled only by initIntTable; its entries serve as array sizes, slot indices, command types
     * and default values throughout the class.
     */
    private static int[] intTable;

    private static String formTitle;
    private static String typeLabel;
    private static String typeItem1;
    private static String typeItem0;
    private static String optionsLabel;
    private static String optionsItem0;
    private static String optionsItem1;
    private static String optionsItem2;
    private static String threshold0Label;
    private static String threshold1Label;
    private static String threshold2Label;
    private static String cancelLabel;
    private static String saveLabel;
    private static String saveKey;
    private static String intTableData;
    private static String savedMessage;

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decodeString( byte[] data )
    {
        int n = data.length - 2;
        byte[] dec = new byte[n];
        byte[] key = {};
        for ( int i = 0; i < n; i++ ) {
            // Each byte is XORed with i*13 masked to a byte and with the key byte at (i*7+3)&15,
            // then reduced by the key byte at i&15; for i=2 that is 26, key index 1 and key index
            // 2.
            dec[i] = (byte)( ( data[i] ^ ( i * 13 & 0xFF ) ^ key[i * 7 + 3 & 0x0F] ) - key[i & 0x0F] );
        }
        int sum = 0;
        for ( int i = 0; i < n; i++ ) {
            // Since & binds looser than +, the running value is (31*sum + byte) & 0xFFFF; payload
            // bytes 1 then 2 give 1, then 33, so the trailer would have to be 0x00 0x21.
            sum = 31 * sum + ( dec[i] & 0xFF ) & 0xFFFF;
        }
        // The trailer is read big-endian, high byte first.
        if (sum != ( ( data[n] & 0xFF ) << 8 | data[n + 1] & 0xFF )) return "";
        try {
            return new String( dec, 0, n, "UTF-8" );
        } catch ( Exception e ) {
            return "";
        }
    }

    private static void initStringFields()
    {
        formTitle = decodeString( new byte[]{} );
        typeLabel = decodeString( new byte[]{} );
        typeItem1 = decodeString( new byte[]{} );
        typeItem0 = decodeString( new byte[]{} );
        optionsLabel = decodeString( new byte[]{} );
        optionsItem0 = decodeString( new byte[]{} );
        optionsItem1 = decodeString( new byte[]{(byte) 155, 85, 37, 0, (byte) 228, (byte) 234, (byte) 194, (byte) 184, (byte) 173, 74} );
        optionsItem2 = decodeString( new byte[]{} );
        threshold0Label = decodeString( new byte[]{} );
        threshold1Label = decodeString( new byte[]{} );
        threshold2Label = decodeString( new byte[]{} );
        cancelLabel = decodeString( new byte[]{} );
        saveLabel = decodeString( new byte[]{} );
        saveKey = decodeString( new byte[]{} );
        savedMessage = decodeString( new byte[]{-93, -72, -37, 15, -28, -44, 23, -16, 82, -48, -31, -89, 12, -58, 54, 31, 7, -102, -45, 13, 84, -119, -84, 0, 4, 77, 33, 82, 118, 27, -1} );
        intTableData = decodeString( new byte[]{} );
    }

    // Packs every four chars of the decoded table string into one int
    private static void initIntTable()
    {
        String s = intTableData;
        // Chars beyond a multiple of four are dropped, so a 10-char string yields 2 ints.
        int count = s.length() / 4;
        intTable = new int[count];
        for ( int i = 0; i < count; i++ ) {
            intTable[i] = s.charAt( i * 4 ) << 24 | s.charAt( i * 4 + 1 ) << 16 | s.charAt( i * 4 + 2 ) << 8 | s.charAt( i * 4 + 3 );
        }
    }

    public OptionsForm2() {
        super( formTitle );
        // The array length and slot positions come from the table; the stores below need them to
        // be distinct in-range slots or they throw.
        String[] typeItems = new String[intTable[1]];
        typeItems[intTable[2]] = typeItem1;
        typeItems[intTable[0]] = typeItem0;
        append(
                typeGroup = new ChoiceGroup( typeLabel, intTable[0], typeItems, null )
        );
        String[] optionItems = new String[intTable[3]];
        optionItems[intTable[2]] = optionsItem0;
        optionItems[intTable[0]] = optionsItem1;
        optionItems[intTable[1]] = optionsItem2;
        append(
                optionsGroup = new ChoiceGroup( optionsLabel, intTable[1], optionItems, null )
        );
        append(
                threshold0Field = new TextField( threshold0Label, String.valueOf( threshold0 ), intTable[3], intTable[1] )
        );
        append(
                threshold1Field = new TextField( threshold1Label, String.valueOf( threshold1 ), intTable[3], intTable[1] )
        );
        append(
                threshold2Field = new TextField( threshold2Label, String.valueOf( threshold2 ), intTable[3], intTable[1] )
        );
        addCommand(
                saveCommand = new Command( saveLabel, intTable[4], intTable[5] )
        );
        addCommand(
                new Command( cancelLabel, intTable[6], intTable[5] )
        );
        setCommandListener( this );
        // The selection mirrors the static enabled flag, so a new form shows the last saved or
        // loaded state.
        typeGroup.setSelectedIndex( enabled ? intTable[2] : intTable[0], intTable[0] != 0 );
        // Each option slot reflects its own static flag; these slot indices are the same ones read
        // back in commandAction.
        optionsGroup.setSelectedIndex( intTable[2], enabled0 );
        optionsGroup.setSelectedIndex( intTable[0], enabled1 );
        optionsGroup.setSelectedIndex( intTable[1], enabled2 );
    }

    public void commandAction(Command cmd, Displayable d) {
        // Any other command, such as cancel, skips saving and only returns to the game canvas.
        if (cmd == saveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream( baos );
            try {
                // Index 0 maps to the low bit of one table entry and any other index to the low
                // bit of another, so the boolean comes from the table rather than from the index
                // itself.
                enabled = typeGroup.getSelectedIndex() == 0
                        ? ( intTable[0] & 1 ) != 0
                        : ( intTable[2] & 1 ) != 0;
                enabled0 = optionsGroup.isSelected( intTable[2] );
                enabled1 = optionsGroup.isSelected( intTable[0] );
                enabled2 = optionsGroup.isSelected( intTable[1] );
                // parseInt throws on empty or non-numeric text after the flags above are already
                // overwritten; the catch then calls loadSettings to restore the last stored record
                // and stays on the form.
                threshold0 = Integer.parseInt( threshold0Field.getString() );
                threshold1 = Integer.parseInt( threshold1Field.getString() );
                threshold2 = Integer.parseInt( threshold2Field.getString() );
                // The field order here must match loadSettings: four booleans then three ints, 16
                // bytes in all.
                dos.writeBoolean( enabled );
                dos.writeBoolean( enabled0 );
                dos.writeBoolean( enabled1 );
                dos.writeBoolean( enabled2 );
                dos.writeInt( threshold0 );
                dos.writeInt( threshold1 );
                dos.writeInt( threshold2 );
                RecordStoreUtil.writeRecord( saveKey, baos.toByteArray() );
                dos.flush();
                baos.flush();
                // The notice is queued only after writeRecord returned without an exception.
                Notifier.enqueueText( savedMessage );
            } catch ( Exception e ) {
                e.printStackTrace();
                loadSettings();
                return;
            }
        }
        Display.getDisplay( GameMidlet.instance ).setCurrent( GameCanvas.instance );
    }

    static void loadSettings() {
        byte[] data;
        // With no stored record, the current values stay in place; at first these are the static
        // defaults.
        if ( ( data = RecordStoreUtil.readRecord( saveKey ) ) != null ) {
            ByteArrayInputStream bais = new ByteArrayInputStream( data );
            DataInputStream dis = new DataInputStream( bais );
            try {
                // A short record raises an exception that is swallowed, so fields read before it
                // keep the new values and the rest keep the old ones.
                enabled = dis.readBoolean();
                enabled0 = dis.readBoolean();
                enabled1 = dis.readBoolean();
                enabled2 = dis.readBoolean();
                threshold0 = dis.readInt();
                threshold1 = dis.readInt();
                threshold2 = dis.readInt();
                dis.close();
                bais.close();
            } catch ( Exception ignored ) { }
        }
    }

    public static boolean shouldUse( BattleUnit b ) {
        if ( b != null && enabled) {
            // Rules are tried in order and the first match wins; health is compared as a double
            // against a percentage of maxHealth, so maxHealth 200 with threshold 30 gives 60.0,
            // and health 60 matches while 61 does not.
            if (b.effect == 0 && enabled0 && b.health <= b.maxHealth * ( (double) threshold0 / 100 ))
                return intTable[0] != 0;
            if (b.effect == intTable[0] && enabled1 && b.health <= b.maxHealth * ( (double) threshold1 / 100 ))
                return intTable[0] != 0;
            if (b.effect == intTable[1] && enabled2 && b.health <= b.maxHealth * ( (double) threshold2 / 100 ))
                return intTable[0] != 0;
        }
        // Reached for a null unit, when the master switch is off, or when no rule matched.
        return intTable[2] != 0;
    }

    static {
        // Strings must be decoded first because initIntTable reads intTableData, and the defaults
        // below need the finished table.
        initStringFields();
        initIntTable();
        enabled0 = intTable[0] != 0;
        enabled1 = intTable[0] != 0;
        enabled2 = intTable[0] != 0;
        enabled = intTable[2] != 0;
        // All three thresholds start from the same table entry until loadSettings or a save
        // replaces them.
        threshold0 = intTable[7];
        threshold1 = intTable[7];
        threshold2 = intTable[7];
    }
}
