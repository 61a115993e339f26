package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// One message: a type byte and its payload. An outgoing packet is written through getDataOutput();
// a received one is read through getDataInput().
public final class Packet {
   public byte type;
   private ByteArrayOutputStream buffer;
   private DataOutputStream dataOutput;
   private DataInputStream dataInput;
   private byte[] bytes;

   public Packet(byte type) {
      this.type = type;
      this.buffer = new ByteArrayOutputStream();
      this.dataOutput = new DataOutputStream(this.buffer);
   }

   public Packet(byte type, byte[] data) {
      this.type = type;
      this.bytes = data;
      this.dataInput = new DataInputStream(new ByteArrayInputStream(data));
   }

   public final DataOutputStream getDataOutput() {
      return this.dataOutput;
   }

   public final DataInputStream getDataInput() {
      return this.dataInput;
   }

   // The payload, or null when there is none. It stays readable after close(), because the writer
   // thread sends a packet after its sender has closed it.
   public final synchronized byte[] getBytes() {
      // A packet built for sending reads its live buffer until it is closed. A received packet
      // returns the bytes it was given.
      byte[] data = this.buffer != null ? this.buffer.toByteArray() : this.bytes;
      // An empty payload is reported as null, the same as having no payload.
      if (data == null || data.length == 0) {
         return null;
      }

      return data;
   }

   public final synchronized void close() {
      try {
         if (this.buffer != null) {
            // The bytes are saved before the buffer is dropped, so getBytes switches to the copy
            // without losing the payload.
            this.bytes = this.buffer.toByteArray();
            this.buffer = null;
            this.dataOutput.close();
         }

         // The input of a received packet is closed as well. An outgoing packet has no input.
         if (this.dataInput != null) {
            this.dataInput.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
