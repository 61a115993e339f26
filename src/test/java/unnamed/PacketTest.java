/*
 * Writes packets through Packet's data output, closes them and rebuilds them from type and bytes
 * the way the reader does, then checks that the fields come back in order with nothing extra. It
 * also checks that the bytes survive close, and that an empty payload yields null.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;
import java.io.EOFException;

import org.junit.Test;

// The message framing that Client writes and the reader hands to DefaultHandler.
public class PacketTest {

    @Test
    public void aSentPacketIsReadBackFieldForField() throws Exception {
        Packet sent = new Packet((byte) 7);
        sent.getDataOutput().writeByte(3);
        sent.getDataOutput().writeShort(-2);
        sent.getDataOutput().writeUTF("name");
        sent.close();

        // Rebuilt only from type and bytes, as the reading side builds it.
        Packet received = new Packet(sent.type, sent.getBytes());
        DataInputStream input = received.getDataInput();
        assertEquals(7, received.type);
        assertEquals(3, input.readByte());
        assertEquals(-2, input.readShort());
        assertEquals("name", input.readUTF());
        // One more read must hit the end, which proves the payload holds only the written fields.
        try {
            input.readByte();
            throw new AssertionError("the payload holds more than was written");
        } catch (EOFException expected) {
        }
    }

    @Test
    public void thePayloadStaysAfterCloseForTheWriterThread() throws Exception {
        Packet sent = new Packet((byte) 1);
        // writeInt is big-endian, so the bytes are 1, 2, 3, 4.
        sent.getDataOutput().writeInt(0x01020304);
        byte[] before = sent.getBytes();
        sent.close();
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, before);
        assertArrayEquals(before, sent.getBytes());
    }

    @Test
    public void anEmptyPayloadIsNoneSoOnlyTheTypeGoesOut() {
        Packet sent = new Packet((byte) 1);
        sent.close();
        // Both a packet with nothing written and one built from a zero-length array give null.
        assertNull(sent.getBytes());
        assertNull(new Packet((byte) 1, new byte[0]).getBytes());
    }
}
