/*
 * Holds one socket session that writes packets as a type byte, a two-byte length and the payload,
 * and reads them back in the same layout. Once useCipher is set, those bytes are XORed with a
 * rolling key, kept separately for each direction. queuePacket() adds packets to a shared
 * synchronized queue, which OutboundPump drains on the writer thread through dispatchPacket();
 * readPacket() parses one incoming packet per call. connect() starts a ConnectTask thread only
 * when the session is neither running nor connecting, and closeAll() resets the key positions and
 * flags, empties the queue, closes the streams and interrupts the worker threads. The static block
 * decodes string and integer tables before creating the shared instance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import nso.GameMidlet;

public final class Dispatcher {
   protected static Dispatcher instance;
   public Thread connectThread;
   public Thread pingThread;
   public Thread writerThread;
   public Thread readerThread;
   public SocketConnection socket;
   private DataOutputStream output;
   public DataInputStream input;
   private SynchronizedVector outQueue;
   public boolean running;
   public boolean connecting;
   public static boolean connected;
   public DefaultHandler listener;
   public int recvCount;
   private int bytesSent;
   /**
    * Null until set outside this file; closeAll() clears it again, and both scramble methods index
    * into it.
    */
   public byte[] cipherKey;
   /**
    * Separate read and write positions into cipherKey, so each direction stays in step only while
    * every scrambled byte passes through its own method in stream order.
    */
   private byte readKeyIndex;
   private byte writeKeyIndex;
   boolean useCipher;
   /**
    * Updated by readPacket() after each complete packet is read.
    */
   long lastActivity;
   private final OutboundPump writerPump;
   private static int[] cipherIntTable;
   private static String logPrefix;
   private static String debugPrefix;
   private static String intTableSource;

   public Dispatcher() {
      // Constructing the pump installs outQueue through setOutQueue(), so the queue exists before
      // queuePacket() or closeAll() can touch it.
      this.writerPump = new OutboundPump(this);
      this.cipherKey = null;
   }

   public final void stopAll() {
      AutoBot.instance.stop();
      this.closeAll();
   }

   /**
    * Synchronized so that a packet's type, length and payload bytes are never interleaved with
    * another packet's, and so the write key position advances in one order.
    */
   private synchronized void writePacket(Packet packet) {
      byte[] payload = packet.getBytes();

      try {
         byte scrambled;
         if (this.useCipher) {
            scrambled = scrambleOutgoing(packet.type);
            this.output.writeByte(scrambled);
         } else {
            this.output.writeByte(packet.type);
         }

         if (payload == null) {
            // A packet without payload still sends a length field, written in clear, and counts
            // table entry 1 header bytes.
            this.output.writeShort(cipherIntTable[0]);
            this.bytesSent += cipherIntTable[1];
         } else {
            int length = payload.length;
            // For the type equal to table entry 2 the length goes out unscrambled even with the
            // cipher on; readPacket() makes the same exception, so both sides must agree.
            if (packet.type != cipherIntTable[2] && this.useCipher) {
               scrambled = scrambleOutgoing((byte)(length >> cipherIntTable[3]));
               this.output.writeByte(scrambled);
               scrambled = scrambleOutgoing((byte)length);
               this.output.writeByte(scrambled);
            } else {
               this.output.writeShort(length);
            }

            // Scrambles the array returned by getBytes() in place before writing it.
            if (this.useCipher) {
               for(int index = cipherIntTable[0]; index < payload.length; ++index) {
                  payload[index] = scrambleOutgoing(payload[index]);
               }
            }

            this.output.write(payload);
            this.bytesSent += cipherIntTable[1] + payload.length;
         }

         this.output.flush();
      } catch (IOException e) {
         // Write failures are only printed; the packet is lost and the session is not reset here.
         e.printStackTrace();
      }

   }

   static void dispatchPacket(Dispatcher dispatcher, Packet packet) {
      dispatcher.writePacket(packet);
   }

   // Reads one message in the framing writePacket uses, unscrambled with scrambleIncoming() once the cipher is on.
   final Packet readPacket() throws IOException {
      byte type = this.input.readByte();
      if (this.useCipher) {
         type = scrambleIncoming(this, type);
      }

      int length;
      if (type != cipherIntTable[2] && this.useCipher) {
         // The type byte is unscrambled before the length bytes because every scrambled byte
         // advances readKeyIndex, and the order must match writePacket().
         int high = scrambleIncoming(this, this.input.readByte()) & 0xff;
         int low = scrambleIncoming(this, this.input.readByte()) & 0xff;
         length = high << cipherIntTable[3] | low;
      } else {
         length = this.input.readUnsignedShort();
      }

      // The length is at most 65535, from two unsigned bytes or readUnsignedShort(), and
      // readFully() blocks until that many bytes arrive or throws at end of stream.
      byte[] payload = new byte[length];
      this.input.readFully(payload);
      if (this.useCipher) {
         for(int index = 0; index < length; ++index) {
            payload[index] = scrambleIncoming(this, payload[index]);
         }
      }

      // Counts the header as table entry 1 bytes plus the payload, mirroring bytesSent in
      // writePacket().
      this.recvCount += cipherIntTable[1] + length;
      this.lastActivity = System.currentTimeMillis();
      return new Packet(type, payload);
   }

   static void clearFlags() {
      connected = cipherIntTable[0] != 0;
   }

   /**
    * Flags are cleared first so OutboundPump's loop, which checks running, stops writing. The
    * queue is emptied so stale packets are not sent in the next session.
    */
   private void closeAll() {
      this.cipherKey = null;
      this.readKeyIndex = (byte)cipherIntTable[0];
      this.writeKeyIndex = (byte)cipherIntTable[0];
      this.useCipher = cipherIntTable[0] != 0;
      this.running = cipherIntTable[0] != 0;
      this.connecting = cipherIntTable[0] != 0;
      this.outQueue.removeAllElements();

      // A failure in any close step jumps to the catch and skips the remaining steps of this
      // block.
      try {
         if (this.socket != null) {
            this.socket.close();
            this.socket = null;
         }

         if (this.output != null) {
            this.output.close();
            this.output = null;
         }

         if (this.input != null) {
            this.input.close();
            this.input = null;
         }

         if (this.readerThread != null) {
            if (this.readerThread.isAlive()) {
               this.readerThread.interrupt();
            }

            this.readerThread = null;
         }

         if (this.writerThread != null) {
            if (this.writerThread.isAlive()) {
               this.writerThread.interrupt();
            }

            this.writerThread = null;
         }

         if (this.connectThread != null) {
            if (this.connectThread.isAlive()) {
               this.connectThread.interrupt();
            }

            // Nulling connectThread means connect() must build a new thread for the next session.
            this.connectThread = null;
         }

         if (this.pingThread != null) {
            if (this.pingThread.isAlive()) {
               this.pingThread.interrupt();
            }

            this.pingThread = null;
         }

         System.gc();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void setListener(DefaultHandler listener) {
      this.listener = listener;
   }

   public static Dispatcher getInstance() {
      return instance;
   }

   public final boolean isRunning() {
      return this.running;
   }

   static SynchronizedVector getOutQueue(Dispatcher dispatcher) {
      return dispatcher.outQueue;
   }

   // Decodes an embedded string; the last two bytes carry a checksum of the decoded text.
   private static String decryptString(byte[] data) {
      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         plain[index] = (byte)((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff) & 0xff);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (plain[index] & 0xff) & 0xffff;
      }

      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }

      try {
         return new String(plain, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   public final void connect(String host) {
      System.out.println((new StringBuilder(logPrefix)).append(host).append(":").append(GameMidlet.type).toString());
      // Ignores the request while a session is running or still connecting, so two connect threads
      // never race for the socket.
      if (!this.running && !this.connecting) {
         // A new session starts with the cipher off, so packets before the key exchange go out in
         // clear.
         this.useCipher = cipherIntTable[0] != 0;
         this.socket = null;
         this.connectThread = new Thread(new ConnectTask(this, host));
         // startConnectThread() starts Dispatcher.instance.connectThread, so this works only when
         // called on the shared instance.
         Dialogs.startConnectThread();
      }

   }

   /**
    * Packs four characters per int, high character first: characters 0, 0, 1, 2 give 258.
    * Characters past the last multiple of four are ignored, and intTableSource must already be
    * decoded.
    */
   private static void initIntTable() {
      String source = intTableSource;
      int count = source.length() / 4;
      cipherIntTable = new int[count];

      for(int index = 0; index < count; ++index) {
         cipherIntTable[index] = (source.charAt(index * 4) << 24) | (source.charAt(index * 4 + 1) << 16) | (source.charAt(index * 4 + 2) << 8) | source.charAt(index * 4 + 3);
      }

   }

   /**
    * The position advances by table entry 4 per byte and wraps by modulo at the key length: with a
    * key of length 5, positions 5 and 6 become 0 and 1. The byte is XORed with the key byte, both
    * masked by table entry 5.
    */
   static byte scrambleIncoming(Dispatcher dispatcher, byte value) {
      byte[] key = dispatcher.cipherKey;
      byte position = dispatcher.readKeyIndex;
      dispatcher.readKeyIndex = (byte)(position + cipherIntTable[4]);
      byte result = (byte)(key[position] & cipherIntTable[5] ^ value & cipherIntTable[5]);
      if (dispatcher.readKeyIndex >= dispatcher.cipherKey.length) {
         dispatcher.readKeyIndex = (byte)(dispatcher.readKeyIndex % dispatcher.cipherKey.length);
      }

      return result;
   }

   private static void initStringTable() {
      logPrefix = decryptString(new byte[]{});
      debugPrefix = decryptString(new byte[]{});
      intTableSource = decryptString(new byte[]{});
   }

   static void setOutQueue(Dispatcher dispatcher, SynchronizedVector queue) {
      dispatcher.outQueue = queue;
   }

   static OutboundPump getWriterPump(Dispatcher dispatcher) {
      return dispatcher.writerPump;
   }

   /**
    * Queued packets are written only while the session is running and the cipher flag is set,
    * because that is when OutboundPump drains the queue.
    */
   public final void queuePacket(Packet packet) {
      this.writerPump.owner.outQueue.addElement(packet);
   }

   static void resetConnection(Dispatcher dispatcher) {
      dispatcher.closeAll();
   }

   private byte scrambleOutgoing(byte value) {
      byte[] key = this.cipherKey;
      byte position = this.writeKeyIndex;
      this.writeKeyIndex = (byte)(position + cipherIntTable[4]);
      byte result = (byte)(key[position] & cipherIntTable[5] ^ value & cipherIntTable[5]);
      if (this.writeKeyIndex >= this.cipherKey.length) {
         this.writeKeyIndex = (byte)(this.writeKeyIndex % this.cipherKey.length);
      }

      return result;
   }

   static void setOutput(Dispatcher dispatcher, DataOutputStream output) {
      dispatcher.output = output;
   }

   static {
      // Order matters: the integer table is built from a decoded string, and the constructor runs
      // last so the tables exist before any instance method uses them.
      initStringTable();
      initIntTable();
      instance = new Dispatcher();
   }
}
