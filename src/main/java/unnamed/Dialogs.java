/*
 * Static helpers that start the dispatcher's prepared connect thread, or send a text message on a
 * fresh background thread.
 */
package unnamed;

public final class Dialogs {
   public static void startConnectThread() {
      Dispatcher.instance.connectThread.start();
   }

   public static void sendSms(String payload, String address, MenuItem2 successCallback, MenuItem2 failureCallback) {
      (new Thread(new SmsSender(address, payload, address, successCallback, failureCallback))).start();
   }
}
