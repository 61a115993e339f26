package unnamed;

// The reader thread: reads each incoming message and hands it to the Dispatcher's listener.
final class InboundPump implements Runnable {
   private final Dispatcher owner;

   InboundPump(Dispatcher owner) {
      this.owner = owner;
   }

   public final void run() {
      try {
         // running is checked before each read, so clearing it stops the loop after the message in
         // hand.
         while(this.owner.running) {
            Packet packet = this.owner.readPacket();
            this.owner.listener.onMessage(packet);
            // Each packet is closed after the listener returns, so the listener must not keep the
            // packet's stream for later.
            packet.close();
         }
      } catch (Exception e) {
         // A read that fails while the connection is still meant to run means the server dropped it.
         if (this.owner.running) {
            e.printStackTrace();
            Connection.lost(null);
         }
      }

   }
}
