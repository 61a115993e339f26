package unnamed;

// The connection as the screens see it: whether it was lost and with what message, and whether it
// is to be opened again by itself.
public final class Connection {
   public static Connection instance = new Connection();
   public static boolean autoReconnect;
   public static boolean retrying;
   private static boolean disconnected;
   private static String errorMessage;

   public static Connection getInstance() {
      return instance;
   }

   // Called by ConnectTask and the reader when the socket fails; message is null when there is no text for it.
   static void lost(String message) {
      // The old connection is reset first, so a reconnect starts without the failed socket.
      Dispatcher.resetConnection(Dispatcher.getInstance());
      // Only one automatic retry runs at a time. A failure during that retry is reported as lost
      // instead of retrying again.
      if (autoReconnect && !retrying) {
         instance.reconnect();
         return;
      }

      retrying = false;
      errorMessage = message;
      disconnected = true;
   }

   public static boolean isDisconnected() {
      return disconnected;
   }

   public static void reset() {
      disconnected = false;
   }

   public static String getErrorMessage() {
      return errorMessage;
   }

   public static void close() {
      Dispatcher.getInstance().stopAll();
   }

   public final void reconnect() {
      // retrying is set before connecting, so a failure of this attempt ends as a reported loss.
      retrying = true;
      Clock.connect(0);
   }

   public final void cancel() {
      autoReconnect = false;
      retrying = false;
      Dispatcher.getInstance().stopAll();
   }
}
