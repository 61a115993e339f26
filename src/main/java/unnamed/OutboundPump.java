/*
 * Drains the dispatcher's outgoing queue on its own thread. Its constructor installs a fresh
 * SynchronizedVector as the owner's queue, which is how every Dispatcher gets one. run() polls
 * every 10 ms while the owner is running and, only when the owner's cipher flag is set, removes
 * queued packets one at a time and writes them through Dispatcher.dispatchPacket(). When running
 * turns false, run() returns and the thread ends.
 */
package unnamed;

final class OutboundPump implements Runnable {
   private static int[] intTable;
   private static String intTableSource;
   final Dispatcher owner;

   static {
      initStringTable();
      // Runs after initStringTable() because it unpacks intTableSource four characters per int.
      initIntTable();
   }

   public OutboundPump(Dispatcher owner) {
      this.owner = owner;
      Dispatcher.setOutQueue(owner, new SynchronizedVector());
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

   private static void initIntTable() {
      String source = intTableSource;
      int count = source.length() / 4;
      intTable = new int[count];

      for(int index = 0; index < count; ++index) {
         intTable[index] = (source.charAt(index * 4) << 24) | (source.charAt(index * 4 + 1) << 16) | (source.charAt(index * 4 + 2) << 8) | source.charAt(index * 4 + 3);
      }

   }

   private static void initStringTable() {
      intTableSource = decryptString(new byte[]{(byte)-41, (byte)-111, (byte)-116, (byte)-54, (byte)0, (byte)0});
   }

   public final void run() {
      while(true) {
         while(true) {
            while(this.owner.running) {
               try {
                  if (this.owner.useCipher) {
                     // Packets queued while the cipher is off stay in the queue until the flag
                     // turns on or closeAll() empties it.
                     while(Dispatcher.getOutQueue(this.owner).size() > 0) {
                        // Reads and then removes the element at table entry 0 as two separate
                        // calls on the shared vector.
                        Packet packet = (Packet)Dispatcher.getOutQueue(this.owner).elementAt(intTable[0]);
                        Dispatcher.getOutQueue(this.owner).removeElementAt(intTable[0]);
                        Dispatcher.dispatchPacket(this.owner, packet);
                     }
                  }

                  try {
                     // An interrupt from closeAll() only cuts this sleep short; the loop then sees
                     // running cleared and returns.
                     Thread.sleep(10L);
                  } catch (InterruptedException interrupted) {
                     ;
                  }
               } catch (Exception e) {
                  // Any failure while writing is printed and the loop continues with the next
                  // poll.
                  e.printStackTrace();
               }
            }

            return;
         }
      }
   }
}
