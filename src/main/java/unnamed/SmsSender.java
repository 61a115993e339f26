/*
 * Sends one text message over the Wireless Messaging API on the thread that runs it, then reports
 * the result through one of two callbacks. run() opens a MessageConnection to the stored address,
 * builds a message of the decoded type, sets its address and text, sends it, logs payload and
 * label, and fires successCallback. Any exception fires failureCallback instead. The connection is
 * closed in finally, and errors while closing are ignored.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {
   private final String address;
   private final String payload;
   /**
    * Used only in the log line; Dialogs.sendSms() passes the address here as well.
    */
   private final String label;
   private final MenuItem2 successCallback;
   private final MenuItem2 failureCallback;
   private static String messageType;
   private static String logPrefix;
   private static String logSeparator;

   static {
      // The three strings are decoded once, when the class loads, before any sender runs.
      initStrings();
   }

   SmsSender(String address, String payload, String label, MenuItem2 successCallback, MenuItem2 failureCallback) {
      this.address = address;
      this.payload = payload;
      this.label = label;
      this.successCallback = successCallback;
      this.failureCallback = failureCallback;
   }

   private static void initStrings() {
      messageType = decryptString(new byte[]{});
      logPrefix = decryptString(new byte[]{});
      logSeparator = decryptString(new byte[]{});
   }

   public final void run() {
      MessageConnection connection = null;
      try {
         connection = (MessageConnection)Connector.open(this.address);
         TextMessage message = (TextMessage)connection.newMessage(messageType);
         message.setAddress(this.address);
         message.setPayloadText(this.payload);
         connection.send(message);
         System.out.println((new StringBuilder(logPrefix)).append(this.payload).append(logSeparator).append(this.label).toString());
         // This sits inside the try, so an exception thrown by the success callback also leads to
         // failureCallback firing.
         this.successCallback.fire();
      } catch (Exception e) {
         this.failureCallback.fire();
      } finally {
         // If Connector.open() failed, connection is still null; the exception from close() is
         // swallowed here.
         try { connection.close(); } catch (Exception e) {}
      }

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
}
