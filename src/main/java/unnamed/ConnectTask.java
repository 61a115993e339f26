/*
 * Runs on its own thread: it flags the dispatcher as connecting, opens the socket and its two data
 * streams, marks it running, then starts the writer and the reader thread; any exception on the
 * way goes to Connection.lost.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

// Opens the socket at the address Clock.connect built for the chosen server, then starts the writer and the reader on it.
final class ConnectTask implements Runnable {
   private final Dispatcher owner;
   private final String host;

   ConnectTask(Dispatcher owner, String host) {
      this.owner = owner;
      this.host = host;
   }

   public final void run() {
      this.owner.connecting = true;

      try {
         SocketConnection socket = (SocketConnection)Connector.open(this.host);
         this.owner.socket = socket;
         Dispatcher.setOutput(this.owner, socket.openDataOutputStream());
         this.owner.input = socket.openDataInputStream();
         // running must be true before the reader starts, since InboundPump only loops while it is
         // set.
         this.owner.running = true;
         this.owner.connecting = false;
         this.owner.writerThread = new Thread(Dispatcher.getWriterPump(this.owner));
         this.owner.writerThread.start();
         this.owner.readerThread = new Thread(new InboundPump(this.owner));
         this.owner.readerThread.start();
      } catch (Exception e) {
         e.printStackTrace();
         // getMessage may return null, which lost accepts.
         Connection.lost(e.getMessage());
      }

   }
}
