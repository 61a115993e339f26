package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// The listener of the connection: the reader hands it every message the server sends.
public final class DefaultHandler {
   private static DefaultHandler instance;
   public static Vector blockedWords = new Vector();

   public static DefaultHandler getInstance() {
      if (instance == null) {
         instance = new DefaultHandler();
      }

      return instance;
   }

   // A reply comes back under the message id its request went out under in Client.
   public final void onMessage(Packet packet) {
      try {
         Dispatcher dispatcher = Dispatcher.getInstance();
         if (dispatcher.cipherKey == null) {
            // The server's first message carries the key; the messages queued so far go out scrambled with it.
            byte[] key = packet.getBytes();
            if (key != null) {
               dispatcher.cipherKey = key;
               dispatcher.useCipher = true;
               // A key means the connection is up again, so a later failure may retry once more.
               Connection.retrying = false;
            }

            return;
         }

         DataInputStream input = packet.getDataInput();
         if (packet.type == (byte)Client.messageId(137)) {
            // the reply to Client.sendImageRequest (image) / sendSpriteRequest (sprite)
            byte kind = input.readByte();
            short id = input.readShort();
            byte[] data = GameUtil.readLengthPrefixedCopy(packet);
            if (kind == (byte)Client.messageId(10)) {
               ImageCache.putImage(id, data);
            } else if (kind == (byte)Client.messageId(51)) {
               SpriteCache.cacheImage(id, data);
            }
         } else if (packet.type == (byte)Client.messageId(1)) {
            if (input.readByte() == (byte)Client.messageId(132)) {
               // the reply to Client.sendSheetRequest (sheet)
               byte kind = input.readByte();
               short id = input.readShort();
               Effect.cacheReply(kind, id, GameUtil.readLengthPrefixedFrom(packet));
            }
         } else if (packet.type == (byte)Client.messageId(30)) {
            // the reply to Client.sendAnimationRequest (animation): Animation reads the data from the block it left in the cache
            short id = input.readShort();
            DataBlock block = (DataBlock)ImageCache.thumbCache.get("" + id);
            // A reply for an animation that has no block in the cache is dropped.
            if (block != null) {
               block.data = GameUtil.readLengthPrefixedCopy(packet);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   // The image in the bytes, or null when there are none or they hold no image.
   public static Image decodeImage(byte[] data) {
      // Null data also gives null, because the stream constructor's exception is caught here.
      try {
         return Image.createImage(new ByteArrayInputStream(data));
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * name must not be null. Only the leading and trailing blanks are removed.
    */
   public static String normalizeName(String name) {
      return name.trim();
   }
}
