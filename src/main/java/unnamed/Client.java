/*
 * Builds and queues the client's outgoing network messages. Most methods create a Packet under an
 * id taken from the messageIds table, either directly or through openMessageA, openMessageB or
 * openMessageC, which put a fixed outer id first and a sub-command byte after it. Each then writes
 * its payload fields in order through getDataOutput, hands the packet to the shared Dispatcher and
 * closes it. messageIds and the string fields are built at class load by decodeString and
 * initMessageIds, so every method depends on that static setup having finished. Several methods
 * also read global state such as World.stage, Unit.getInstance() and Clock settings, and some
 * clear Clock.textDialog before sending.
 */
package unnamed;

import java.io.IOException;

import nso.GameMidlet;

/**
 * The only instance field is the dispatcher; everything else is static, so callers share the
 * tables and the single instance handed out by getInstance.
 */
public final class Client {
   /**
    * Set on the first getInstance call and reused afterwards; nothing else assigns it.
    */
   private static Client instance;
   /**
    * Captured once, when the Client is constructed; every send method queues through this one
    * Dispatcher.
    */
   private Dispatcher dispatcher = Dispatcher.getInstance();
   private static String prefixA = decodeString(new byte[]{});
   private static String prefixB = decodeString(new byte[]{});
   private static String prefixC = decodeString(new byte[]{});
   /**
    * Name of the system property read in sendClientInfo; the property's value goes out as a string
    * field of that message.
    */
   private static String platformPropertyKey = decodeString(new byte[]{});
   /**
    * Record name passed to RecordStoreUtil.readString in sendAuthInfo; the result becomes the
    * sixth string of the login message.
    */
   private static String recordKey = decodeString(new byte[]{});
   /**
    * Shown by sendGuardedAction in place of sending when neither Config2 check passes.
    */
   private static String fallbackNotice = decodeString(new byte[]{-3, -119, -7, 104, 78, -96, -79, -98, -71, -41, 78, 90, 10, 102, 78, 7, 2, 44, 77, -11, 56, -126, -18, -65, -23, -26, -74, 73, -82, -72, 125, 39, 7, 0, -102, -65, -106, -75, -51, 91, 24, 110, -54, 123, -84, 52, -84, -56, -94, -116, 39, -15, 69});
   /**
    * Prefix logged in front of the image id in sendImageRequest.
    */
   private static String logPrefixC = decodeString(new byte[]{});
   /**
    * Prefix logged in front of the sprite id in sendSpriteRequest.
    */
   private static String logPrefixA = decodeString(new byte[]{});
   /**
    * Must be declared above the static block. Static initializers run in source order, so
    * initMessageIds reads this field only after decodeString has filled it. Its length divided by
    * four gives the size of messageIds.
    */
   private static String messageIdSource = decodeString(new byte[]{-4, -8, -25, 84, -92, 115, 21, 27, -101, -85, 106, -59, -69, 59, 77, 123, 44, 40, 23, -124, -108, 35, 69, 108, -53, -101, -70, 21, 75, -21, 114, 10, -111, -103, -70, 115, 68, -45, -75, -97, -5, -53, -51, 27, -34, 20, -32, -19, -116, -120, 119, -28, 52, -125, -28, 104, 43, 59, 26, -75, 43, -117, -35, -10, 113, 121, 90, -73, -89, -14, 22, -67, 91, 107, 42, -123, -5, 123, 2, -103, -20, -24, -41, 68, -44, 99, 4, -38, 72, -100, -65, 64, 78, -28, 112, -91, 28, 24, 7, 116, -124, 19, 116, -117, 120, 76, 79, -43, -98, -44, 32, 35, -127, -119, -54, 115, 55, -126, 102, 61, 40, 60, 31, -127, -82, 4, -48, 95, -79, -71, -102, 5, 103, -78, 86, -15, -40, -20, 47, -45, 59, -69, -51, -106, -84, -88, -88, 48, 87, -30, 6, 106, -120, -36, -1, 102, 14, -92, -80, 47, 17, 25, 58, -106, -121, 18, -10, -68, -72, -116, -113, 70, -101, 91, 45, 54, 12, 8, -56, 58, -76, 3, 101, 47, -85, -69, -99, 95, -85, 11, 93, 102, 60, 56, 24, -51, 100, 51, 85, 127, -37, -21, -83, 109, 123, -5, -115, 86, 108, 104, 104, -101, 23, -94, 70, -37, -56, 28, 63, -65, -50, 100, -16, 123, 81, 89, 122, 45, 71, -46, 54, 114, -8, -52, -49, -7, 30, 84, -96, -95, 1, 9, 74, 72, -73, 2, -26, 108, -88, -68, -97, 114, 46, -124, 80, -96, 49, 57, 26, -27, -25, 50, -42, -111, 88, 108, -81, 62, 126, -12, 0, -39, -31, -23, -22, 10, -108, 35, 69, 79, -53, -101, -70, 21, -114, 36, 48, -61, -111, -103, -70, 54, 68, -45, -75, -97, -5, -53, -54, 104, 27, -37, -83, -74, -116, -120, 119, -33, 52, -125, -27, -81, 43, 59, 26, -67, 43, -117, -35, -26, -68, -72, -89, 45, -89, -14, 22, 79, 91, 107, 42, -123, -5, 123, 13, -64, -20, -24, -41, 68, -44, 99, 4, 60, -117, 91, 122, -43, -117, 43, 50, 78, 28, 24, 7, 116, -124, 19, 116, -106, -69, -117, -118, 37, 91, 27, 98, 0, 76, 72, 55, -92, 116, -61, -92, -77, 40, 60, 31, -31, -82, 4, -48, 34, -79, -71, -102, 67, 103, -78, 86, 45, -40, -20, 47, -5, -2, 116, -128, 27, -84, -88, -105, 4, 20, -93, -60, -3, -120, -36, -1, 37, -53, 107, -3, -58, -36, -40, -8, 16, -60, 83, 53, 31, 123, 75, 77, -13, -101, 91, 45, 54, 12, 8, -56, 73, -9, 66, -90, -92, -85, -69, -102, 53, -85, 11, 82, 15, 60, 56, 39, -108, 100, 51, 84, 74, 24, 44, 111, -87, 123, -5, -115, 86, 108, 104, 104, -24, 23, -94, 70, 106, -56, 28, 63, -77, 11, -85, -67, -122, -100, -104, -72, -57, 4, -109, -11, -33, 59, 11, 13, -73, 30, 84, -96, 14, 1, 9, 74, 70, -12, 67, 37, -17, 107, 123, 90, -26, -21, 75, 29, 38, -4, -8, -25, 120, -92, 115, 21, 63, -101, -85, 106, -48, -69, 59, 77, 22, 44, 40, 23, -74, -108, 35, 69, 79, -53, -101, -67, 119, 75, -21, 125, 70, 92, 88, 120, -74, 68, -45, -75, -97, -5, -53, -51, 101, 27, -37, -83, -74, -116, -120, 72, -39, 52, -125, -27, -81, 43, 59, 29, -43, 43, -117, -35, -26, -68, -72, -104, 70, -28, -77, -43, -1, 91, 107, 45, -11, -5, 123, 13, -42, -20, -24, -24, 19, -44, 99, 5, 15, -117, 91, 125, -69, -117, 43, 61, 6, 28, 24, 56, 37, -124, 19, 117, 95, -69, -117, -118, 91, 91, 27, 109, 118, 76, 72, 55, -32, 116, -61, -91, 111, -21, -5, -38, 8, 107, -53, -99, -90, 124, 120, 103, -97, 36, -13, -107, -65, 27, 43, -19, 91, 59, -69, -51, -106, -84, -88, -88, 33, 20, -93, -59, -49, 75, 27, 61, -114, -53, 107, -3, -58, -36, -40, -8, 29, -60, 83, 53, 31, 123, 75, 77, -3, -101, 91, 45, 54, 12, 8, -56, 78, -76, 3, 101, 47, -85, -69, -99, 54, -85, 11, 93, 102, 60, 56, 24, -88, 100, 51, 85, 127, -37, -21, -83, 96, 123, -5, -115, 86, 108, 104, 104, -11, 23, -94, 70, 104, -56, 28, 63, 2, -50, 100, -16, -48, -100, -104, -121, -12, 4, -109, -12, -26, -8, -52, -49, -12, 30, 84, -96, 1, 1, 9, 73, 32, 56, 2, -26, -83, 107, 52, -97, 10, 46, 27, 80, -25, 50, -60, -95, -109, -25, 50, -90, 126, 88, 109, 106, -68, 126, -12, 0, 72, -31, -23, -22, -4, -41, 98, -122, -75, 8, 92, 127, 80, -114, 36, 48, 2, -111, -103, -70, -9, 7, -110, 118, -37, 56, 12, 15, 36, -34, 20, -32, -12, 65, 73, -118, -98, 100, -61});
   /**
    * Shared table read by every method. Its entries serve as outer packet ids, sub-command bytes,
    * fixed payload values, loop starts, thresholds and tier values, so one entry can have several
    * roles. Index 10, for example, is a packet id in sendTwoShorts, a mode in sendUnitSelection
    * and a floor in sendByteAndMinInt.
    */
   private static int[] messageIds;

   static {
      // Runs once when the class loads, before any send method can index messageIds.
      initMessageIds();
   }

   /**
    * Sends only the openMessageB header with sub-command messageIds[73] and no payload;
    * sendIntRequestJ uses index 73 under openMessageC, so the outer id is what tells the two
    * apart.
    */
   public final void sendBareCommand() {
      Packet packet = null;

      try {
         // The (byte) cast keeps only the low 8 bits of the table entry; every id passed in this
         // class goes through the same narrowing.
         packet = openMessageB((byte)messageIds[73]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // Closes the packet after queuePacket returns and also when a write threw; this try,
         // catch and finally shape repeats in most methods below.
         packet.close();
      }

   }

   /**
    * The only payload after the openMessageC header is one boolean.
    */
   public final void sendFlag(boolean flag) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[80])).getDataOutput().writeBoolean(flag);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Chooses a packet id from which lists are non-empty and writes only the lists that apply. With
    * both lists it writes a count byte, one byte per monster id, then one int per character id.
    * Monsters alone give byte ids with no count, and characters alone give int ids with no count.
    * Nothing is sent when mode is 0 or both lists are empty.
    */
   public final void sendUnitSelection(SynchronizedVector monsters, SynchronizedVector characters, int mode) {
      Packet packet = null;
      // Stays at messageIds[4] unless a branch below sets it to messageIds[10]; a nonzero value
      // later allows the active skill name to be shown.
      int showOwner = messageIds[4];

      if (mode != 0) {
         try {
            if (monsters.size() > 0 && characters.size() > 0) {
               // With both lists present, mode picks the packet id. If mode matches neither entry,
               // packet stays null, the next write throws, and the empty catch drops the message.
               if (mode == messageIds[10]) {
                  packet = new Packet((byte)messageIds[50]);
                  showOwner = messageIds[10];
               } else if (mode == messageIds[51]) {
                  // This mode leaves showOwner at its starting value, unlike the other three
                  // branches.
                  packet = new Packet((byte)messageIds[52]);
               }

               // Only the monster list gets a count in this layout; the character ints follow
               // without one.
               packet.getDataOutput().writeByte(monsters.size());

               for(int index = messageIds[4]; index < monsters.size(); ++index) {
                  BattleUnit monster = (BattleUnit)monsters.elementAt(index);
                  // Monster ids are written as bytes here, while character ids below are written
                  // as full ints.
                  packet.getDataOutput().writeByte(monster.id);
               }

               for(int index = messageIds[4]; index < characters.size(); ++index) {
                  Unit character;
                  if ((character = (Unit)characters.elementAt(index)) != null) {
                     packet.getDataOutput().writeInt(character.id);
                  } else {
                     packet.getDataOutput().writeInt(messageIds[53]);
                  }
               }
            } else if (monsters.size() > 0) {
               packet = new Packet((byte)messageIds[54]);
               showOwner = messageIds[10];

               // The monster-only layout writes no count byte before the ids.
               for(int index = messageIds[4]; index < monsters.size(); ++index) {
                  BattleUnit monster = (BattleUnit)monsters.elementAt(index);
                  packet.getDataOutput().writeByte(monster.id);
               }
            } else if (characters.size() > 0) {
               packet = new Packet((byte)messageIds[55]);
               showOwner = messageIds[10];

               for(int index = messageIds[4]; index < characters.size(); ++index) {
                  // In this branch a null element throws on character.id, and the empty catch
                  // drops the whole message.
                  Unit character = (Unit)characters.elementAt(index);
                  packet.getDataOutput().writeInt(character.id);
               }
            }

            // A null packet reaches this point only when both lists were empty, so the guard keeps
            // that case from reaching the dispatcher.
            if (packet != null) {
               Unit player = Unit.getInstance();
               // The banner needs three things: a branch that set showOwner, a current Unit, and
               // an active skill to take the skin name from.
               if (showOwner != 0 && player != null && player.activeSkill != null) {
                  Banner.showText(player.activeSkill.skin.name);
               }

               dispatcher.queuePacket(packet);
            }
         } catch (Exception e) {
         }
      }

   }

   /**
    * Sends the text after the openMessageB header with sub-command messageIds[62].
    */
   public final void sendStringMessage(String text) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[62])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Carries the same text payload as sendStringMessage, but under its own packet id
    * messageIds[61] with no sub-command byte.
    */
   public final void sendStringMessage2(String text) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[61])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes the short before the string. sendShortStringByte uses the same id, messageIds[31], and
    * appends one more byte, so the two layouts share an id.
    */
   public final void sendShortAndString(short value, String text) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[31])).getDataOutput().writeShort(value);
         packet.getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Clears Clock.textDialog first, then writes one byte per non-null task slot with no count
    * prefix. Nulls are skipped, so an array of five entries with two nulls yields three bytes.
    */
   public final void sendUnitIds(Task[] tasks) {
      Clock.textDialog.clearAll();
      Packet packet = null;

      try {
         packet = new Packet((byte)messageIds[37]);

         for(int index = messageIds[4]; index < tasks.length; ++index) {
            if (tasks[index] != null) {
               packet.getDataOutput().writeByte(tasks[index].slot);
            }
         }

         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under openMessageC sub-command messageIds[106]; sendJoin uses index 106 under
    * openMessageB with a stage byte instead.
    */
   public final void sendIntRequest(int value) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[106])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under openMessageB sub-command messageIds[115].
    */
   public final void sendIntRequestB(int value) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[115])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends text under openMessageB sub-command messageIds[107].
    */
   public final void sendStringRequest(String text) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[107])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under openMessageB sub-command messageIds[98].
    */
   public final void sendIntRequestC(int value) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[98])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends text alone under packet id messageIds[92], with no sub-command byte.
    */
   public final void sendStringRequestD(String text) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[92])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends text alone under packet id messageIds[89].
    */
   public final void sendStringRequestE(String text) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[89])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes the name, data.length as an int, the raw bytes and finally the flag. The int length
    * tells a reader how many raw bytes come before the trailing flag byte.
    */
   public final void sendBlobWithFlag(String name, byte[] data, byte flag) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[94])).getDataOutput().writeUTF(name);
         packet.getDataOutput().writeInt(data.length);
         packet.getDataOutput().write(data);
         packet.getDataOutput().write(flag);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Uses the openMessageA wrapper and catches only IOException. The packet is closed only when
    * queuing returns normally, because there is no finally block.
    */
   public final void sendStringTry(String text) {
      try {
         Packet packet;
         (packet = openMessageA((byte)messageIds[7])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
         packet.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Sends the current World.stage as one byte under openMessageB sub-command messageIds[120].
    */
   public final void sendStateByte() {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[120])).getDataOutput().writeByte(World.stage);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends text alone under packet id messageIds[90]; sendStringPairByte uses the same id for a
    * joined string followed by a byte.
    */
   public final void sendStringRequestR(String text) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[90])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends an empty payload under packet id messageIds[26].
    */
   public final void sendReady() {
      Packet packet = null;

      try {
         packet = new Packet((byte)messageIds[26]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under packet id messageIds[43].
    */
   public final void sendIntRequestD(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[43])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Has no try block, so the constructor and queuePacket run unguarded; only the id is sent.
    */
   public final void sendCancel() {
      Packet packet = new Packet((byte)messageIds[8]);
      dispatcher.queuePacket(packet);
      packet.close();
   }

   /**
    * Sends two strings in argument order under packet id messageIds[91].
    */
   public final void sendTwoStrings(String first, String second) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[91])).getDataOutput().writeUTF(first);
         packet.getDataOutput().writeUTF(second);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends two bytes under packet id messageIds[27].
    */
   public final void sendTwoBytes(int first, int second) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[27])).getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes a byte then an int after the openMessageB header; index 82 also appears as sendLoad's
    * sub-command under openMessageC.
    */
   public final void sendByteInt(int first, int second) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[82])).getDataOutput().writeByte(first);
         packet.getDataOutput().writeInt(second);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends text under openMessageB sub-command messageIds[75]; sendByteRequestN sends a byte under
    * the same index through openMessageC.
    */
   public final void sendStringRequestG(String text) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[75])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   public final void sendRefresh() {
      Packet packet = null;

      try {
         packet = new Packet((byte)messageIds[48]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Builds by hand the header openMessageB would write, outer id messageIds[1] followed by
    * sub-command messageIds[11]. queuePacket sits outside the try, so the packet is queued even if
    * a write threw.
    */
   public final void sendStringNotice(String text) {
      Packet packet = new Packet((byte)messageIds[1]);

      try {
         packet.getDataOutput().writeByte(messageIds[11]);
         packet.getDataOutput().writeUTF(text);
      } catch (Exception e) {
         e.printStackTrace();
      }

      dispatcher.queuePacket(packet);
   }

   /**
    * Sends the header only, with openMessageB sub-command messageIds[112].
    */
   public final void sendStart() {
      Packet packet = null;

      try {
         packet = openMessageB((byte)messageIds[112]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends two strings under openMessageB sub-command messageIds[93].
    */
   public final void sendTwoStringsB(String first, String second) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[93])).getDataOutput().writeUTF(first);
         packet.getDataOutput().writeUTF(second);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes task.slot, then the slots of targets whose data.tier equals messageIds[128]. The
    * packet is queued only if at least messageIds[39] such targets were written; otherwise the
    * warning text is shown and nothing is sent.
    */
   public final void sendUnitAndTargets(Task task, Task[] targets) {
      Clock.textDialog.clearAll();
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[127])).getDataOutput().writeByte(task.slot);
         // Counts only the targets actually written, so null entries and entries of other tiers do
         // not help reach the threshold.
         int count = messageIds[4];

         for(int index = messageIds[4]; index < targets.length; ++index) {
            if (targets[index] != null && targets[index].data.tier == messageIds[128]) {
               packet.getDataOutput().writeByte(targets[index].slot);
               ++count;
            }
         }

         if (count >= messageIds[39]) {
            dispatcher.queuePacket(packet);
            // Returning from inside the try still runs the finally block, so the packet is closed
            // on both paths.
            return;
         }

         Clock.showInfo(Texts.warningMessage);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends an empty payload under packet id messageIds[81].
    */
   public final void sendClose() {
      Packet packet = null;

      try {
         packet = new Packet((byte)messageIds[81]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under openMessageB sub-command messageIds[35]; sendIntRequestL sends the same
    * shape under openMessageC.
    */
   public final void sendIntRequestE(int value) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[35])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only under openMessageB messageIds[7]; sendStringTry pairs index 7 with
    * openMessageA and a string.
    */
   public final void sendPoll() {
      Packet packet = null;

      try {
         packet = openMessageB((byte)messageIds[7]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Wraps a sub-command under outer id messageIds[2]; openMessageA and openMessageB do the same
    * with messageIds[0] and messageIds[1]. Indices 12, 15, 32, 35, 36, 73, 75, 76, 79, 82, 96,
    * 104, 105 and 106 appear as sub-commands under both B and C, so the outer id separates those
    * messages.
    */
   private static Packet openMessageC(byte command) {
      Packet packet = new Packet((byte)messageIds[2]);

      try {
         packet.getDataOutput().writeByte(command);
      } catch (IOException e) {
         // A failed sub-command write is only printed; the packet is still returned, and callers
         // write their payload onto it.
         e.printStackTrace();
      }

      return packet;
   }

   /**
    * Sends the header only, with openMessageB sub-command messageIds[116].
    */
   public final void sendSync() {
      Packet packet = null;

      try {
         packet = openMessageB((byte)messageIds[116]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Makes two passes over tasks. The first counts non-null entries so the count byte can come
    * before the slots written by the second pass. For example, [t0, null, t2] gives value, then
    * count 2, then the slots of t0 and t2.
    */
   public final void sendIntAndUnits(int value, Task[] tasks) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[49])).getDataOutput().writeInt(value);
         int count = messageIds[4];

         int index;
         for(index = messageIds[4]; index < tasks.length; ++index) {
            if (tasks[index] != null) {
               ++count;
            }
         }

         packet.getDataOutput().writeByte(count);

         for(index = messageIds[4]; index < tasks.length; ++index) {
            if (tasks[index] != null) {
               packet.getDataOutput().writeByte(tasks[index].slot);
            }
         }

         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only, with openMessageB sub-command messageIds[99].
    */
   public final void sendReset() {
      Packet packet = null;

      try {
         packet = openMessageB((byte)messageIds[99]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Puts outer id messageIds[1] first, then the sub-command byte; sendStringNotice and
    * sendStringTwoBytes write this same header by hand.
    */
   private static Packet openMessageB(byte command) {
      Packet packet = new Packet((byte)messageIds[1]);

      try {
         packet.getDataOutput().writeByte(command);
      } catch (IOException e) {
         e.printStackTrace();
      }

      return packet;
   }

   /**
    * Sends one byte under packet id messageIds[16].
    */
   public final void sendByteRequest(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[16])).getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only, with openMessageC sub-command messageIds[85].
    */
   public final void sendSave() {
      Packet packet = null;

      try {
         packet = openMessageC((byte)messageIds[85]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends text under packet id messageIds[21]; index 21 is also the item category that
    * sendUseItem compares against.
    */
   public final void sendStringRequestH(String text) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[21])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes the task's slot as a byte, then the int.
    */
   public final void sendUnitWithInt(Task task, int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[117])).getDataOutput().writeByte(task.slot);
         packet.getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under packet id messageIds[41].
    */
   public final void sendIntRequestF(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[41])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends text under openMessageB sub-command messageIds[76]; sendByteRequestB sends a byte under
    * the same index through openMessageC.
    */
   public final void sendStringRequestI(String text) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[76])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the animation id as a short under packet id messageIds[30].
    */
   public final void sendAnimationRequest(short animationId) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[30])).getDataOutput().writeShort(animationId);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only, with openMessageC sub-command messageIds[82].
    */
   public final void sendLoad() {
      Packet packet = null;

      try {
         packet = openMessageC((byte)messageIds[82]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under packet id messageIds[119].
    */
   public final void sendIntRequestG(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[119])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends three bytes in argument order under packet id messageIds[60].
    */
   public final void sendThreeBytes(int first, int second, int third) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[60])).getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
         packet.getDataOutput().writeByte(third);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes the text first, then one byte, under packet id messageIds[88].
    */
   public final void sendStringAndByte(String text, int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[88])).getDataOutput().writeUTF(text);
         packet.getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under openMessageC sub-command messageIds[105]; sendNext uses index 105 under
    * openMessageB with no payload.
    */
   public final void sendIntRequestH(int value) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[105])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends an empty payload under packet id messageIds[58].
    */
   public final void sendContinue() {
      Packet packet = null;

      try {
         packet = new Packet((byte)messageIds[58]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Same layout as sendShortAndString with the flag byte appended.
    */
   public final void sendShortStringByte(short value, String text, byte flag) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[31])).getDataOutput().writeShort(value);
         packet.getDataOutput().writeUTF(text);
         packet.getDataOutput().writeByte(flag);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Clears the dialog, then writes the flag, the chosen task's slot and every non-null slot from
    * tasks, with no count.
    */
   public final void sendUnitFlag(Task task, Task[] tasks, boolean flag) {
      Clock.textDialog.clearAll();
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[38])).getDataOutput().writeBoolean(flag);
         packet.getDataOutput().writeByte(task.slot);

         for(int index = messageIds[4]; index < tasks.length; ++index) {
            if (tasks[index] != null) {
               packet.getDataOutput().writeByte(tasks[index].slot);
            }
         }

         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Reports the client's display and input setup under openMessageA sub-command messageIds[3].
    * The order of the writes is the wire layout, so adding or reordering fields changes the
    * message. Only IOException is caught, and the packet is closed only on the normal path.
    */
   public final void sendClientInfo() {
      try {
         Packet packet;
         (packet = openMessageA((byte)messageIds[3])).getDataOutput().writeByte(GameMidlet.version);
         packet.getDataOutput().writeByte(ScaledGraphics.scale);
         packet.getDataOutput().writeBoolean(Clock.lowGraphics);
         packet.getDataOutput().writeInt(Clock.screenWidth);
         packet.getDataOutput().writeInt(Clock.screenHeight);
         packet.getDataOutput().writeBoolean(TextInputField.directInput);
         packet.getDataOutput().writeBoolean(Clock.touchScreen);
         // Sends the value of the system property named by platformPropertyKey.
         packet.getDataOutput().writeUTF(System.getProperty(platformPropertyKey));
         // The byte, int and int taken from messageIds[4] are fixed values, not read from any
         // client state.
         packet.getDataOutput().writeByte(messageIds[4]);
         packet.getDataOutput().writeInt(messageIds[4]);
         packet.getDataOutput().writeByte(Texts.platformCode);
         packet.getDataOutput().writeInt(messageIds[4]);
         packet.getDataOutput().writeUTF("0");
         dispatcher.queuePacket(packet);
         packet.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Sends one int under packet id messageIds[67].
    */
   public final void sendIntRequestI(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[67])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the value as a short under packet id messageIds[28].
    */
   public final void sendShortValue(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[28])).getDataOutput().writeShort(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Logs the id first when warnings are enabled. It then sends packet id messageIds[137] with
    * kind byte messageIds[51] and the id as a short; sendImageRequest shares the packet id but
    * uses kind messageIds[10].
    */
   public final void sendSpriteRequest(int spriteId) {
      Packet packet = null;
      if (DiagnosticLog.warnEnabled) {
         DiagnosticLog.logWarn(logPrefixA.concat(String.valueOf(spriteId)));
      }

      try {
         (packet = new Packet((byte)messageIds[137])).getDataOutput().writeByte(messageIds[51]);
         packet.getDataOutput().writeShort(spriteId);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only, with openMessageC sub-command messageIds[79].
    */
   public final void sendStop() {
      Packet packet = null;

      try {
         packet = openMessageC((byte)messageIds[79]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under openMessageC sub-command messageIds[73].
    */
   public final void sendIntRequestJ(int value) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[73])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Clamps amount from below. Values greater than messageIds[10] are written as given, and
    * anything else is written as messageIds[10] itself, so the int never falls under that floor.
    * It is reached through sendGuardedAction and sendUnguardedAction.
    */
   private void sendByteAndMinInt(int first, int amount) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[22])).getDataOutput().writeByte(first);
         if (amount > messageIds[10]) {
            packet.getDataOutput().writeInt(amount);
         } else {
            packet.getDataOutput().writeInt(messageIds[10]);
         }

         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one byte under openMessageC sub-command messageIds[76].
    */
   public final void sendByteRequestB(int value) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[76])).getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes the int before the text, the reverse of the parameter order.
    */
   public final void sendStringInt(String text, int value) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[97])).getDataOutput().writeInt(value);
         packet.getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only, with openMessageC sub-command messageIds[33].
    */
   public final void sendConfirm() {
      Packet packet = null;

      try {
         packet = openMessageC((byte)messageIds[33]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Image counterpart of sendSpriteRequest: the same packet id, kind byte messageIds[10], then
    * the id as a short.
    */
   public final void sendImageRequest(short imageId) {
      Packet packet = null;
      if (DiagnosticLog.warnEnabled) {
         DiagnosticLog.logWarn(logPrefixC.concat(String.valueOf(imageId)));
      }

      try {
         (packet = new Packet((byte)messageIds[137])).getDataOutput().writeByte(messageIds[10]);
         packet.getDataOutput().writeShort(imageId);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes the text then one byte under openMessageB sub-command messageIds[108].
    */
   public final void sendStringByteB(String text, int value) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[108])).getDataOutput().writeUTF(text);
         packet.getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   // Packs every four characters of the decoded source into one message id.
   private static void initMessageIds() {
      String source = messageIdSource;
      // Integer division drops one to three trailing characters that do not fill a group of four.
      int count = messageIdSource.length() / 4;
      messageIds = new int[count];

      for(int index = 0; index < count; ++index) {
         // Each char is shifted as a full 16-bit value, so a group packs cleanly only while every
         // char is at most 255. For example, chars 0, 0, 1, 2 give 1 << 8 | 2 = 258.
         messageIds[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   /**
    * Sends the header only, with openMessageB sub-command messageIds[100].
    */
   public final void sendFetch() {
      Packet packet = null;

      try {
         packet = openMessageB((byte)messageIds[100]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under openMessageC sub-command messageIds[103].
    */
   public final void sendIntRequestK(int value) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[103])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   // The id a message goes out under; DefaultHandler knows a reply by the id of its request.
   static int messageId(int index) {
      return messageIds[index];
   }

   /**
    * Creates the Client on the first call and returns that same object on every later call.
    */
   public static Client getInstance() {
      if (instance == null) {
         instance = new Client();
      }

      return instance;
   }

   /**
    * Sends two ints under openMessageB sub-command messageIds[36]; sendIntRequestM sends one int
    * under index 36 through openMessageC.
    */
   public final void sendTwoIntsB(int first, int second) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[36])).getDataOutput().writeInt(first);
         packet.getDataOutput().writeInt(second);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under openMessageC sub-command messageIds[35].
    */
   public final void sendIntRequestL(int value) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[35])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends only while Config2.disabled is false; otherwise the call does nothing.
    */
   public final void sendShortRequestC(int value) {
      if (!Config2.disabled) {
         Packet packet = null;

         try {
            (packet = new Packet((byte)messageIds[56])).getDataOutput().writeShort(value);
            dispatcher.queuePacket(packet);
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            packet.close();
         }

      }
   }

   /**
    * Sends the header only, with openMessageB sub-command messageIds[64].
    */
   public final void sendRetry() {
      Packet packet = null;

      try {
         packet = openMessageB((byte)messageIds[64]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only, with openMessageB sub-command messageIds[105].
    */
   public final void sendNext() {
      Packet packet = null;

      try {
         packet = openMessageB((byte)messageIds[105]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only, with openMessageB sub-command messageIds[63].
    */
   public final void sendBack() {
      Packet packet = null;

      try {
         packet = openMessageB((byte)messageIds[63]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one short under openMessageB sub-command messageIds[12]; sendShortByteRequest uses
    * index 12 under openMessageC with an extra byte.
    */
   public final void sendShortRequestD(int value) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[12])).getDataOutput().writeShort(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes a count byte from units.size(), then each unit id as an int; every element is cast to
    * Unit.
    */
   public final void sendIntList(SynchronizedVector units) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[84])).getDataOutput().writeByte(units.size());

         for(int index = messageIds[4]; index < units.size(); ++index) {
            Unit unit = (Unit)units.elementAt(index);
            packet.getDataOutput().writeInt(unit.id);
         }

         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one byte under openMessageC sub-command messageIds[77].
    */
   public final void sendByteRequestC(int value) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[77])).getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes the fixed kind messageIds[50] before value under openMessageB sub-command
    * messageIds[132]; sendSheetRequest uses the same sub-command with a kind chosen by the caller
    * and a short.
    */
   public final void sendByteRequestD(byte value) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[132])).getDataOutput().writeByte(messageIds[50]);
         packet.getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends three strings in argument order under packet id messageIds[6], and closes the packet
    * only when queuing returns, because there is no finally block.
    */
   public final void sendThreeStrings(String first, String second, String third) {
      try {
         Packet packet;
         (packet = new Packet((byte)messageIds[6])).getDataOutput().writeUTF(first);
         packet.getDataOutput().writeUTF(second);
         packet.getDataOutput().writeUTF(third);
         dispatcher.queuePacket(packet);
         packet.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Joins first and second with one space, so "ab" and "cd" become "ab cd", then appends flag.
    * Exceptions here are swallowed without being printed.
    */
   public final void sendStringPairByte(String first, String second, byte flag) {
      Packet packet = null;
      String combined = first + " " + second;

      try {
         (packet = new Packet((byte)messageIds[90])).getDataOutput().writeUTF(combined);
         packet.getDataOutput().writeByte(flag);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
      } finally {
         packet.close();
      }

   }

   /**
    * Sends seven strings in argument order under packet id messageIds[133]; the packet is closed
    * only on success.
    */
   public final void sendSevenStrings(String first, String second, String third, String fourth, String fifth, String sixth, String seventh) {
      try {
         Packet packet;
         (packet = new Packet((byte)messageIds[133])).getDataOutput().writeUTF(first);
         packet.getDataOutput().writeUTF(second);
         packet.getDataOutput().writeUTF(third);
         packet.getDataOutput().writeUTF(fourth);
         packet.getDataOutput().writeUTF(fifth);
         packet.getDataOutput().writeUTF(sixth);
         packet.getDataOutput().writeUTF(seventh);
         dispatcher.queuePacket(packet);
         packet.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Sends one int under openMessageC sub-command messageIds[36].
    */
   public final void sendIntRequestM(int value) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[36])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes a short then a byte under openMessageC sub-command messageIds[12].
    */
   public final void sendShortByteRequest(int first, int second) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[12])).getDataOutput().writeShort(first);
         packet.getDataOutput().writeByte(second);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends World.stage as a byte under openMessageB sub-command messageIds[106].
    */
   public final void sendJoin() {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[106])).getDataOutput().writeByte(World.stage);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under openMessageB sub-command messageIds[110].
    */
   public final void sendIntRequestN(int value) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[110])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one byte under packet id messageIds[18].
    */
   public final void sendByteRequestE(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[18])).getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes the byte before the text under packet id messageIds[131].
    */
   public final void sendByteString(byte value, String text) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[131])).getDataOutput().writeByte(value);
         packet.getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes the World.stage byte first and the caller's text after it.
    */
   public final void sendStringRequestJ(String text) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[104])).getDataOutput().writeByte(World.stage);
         packet.getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   // Unscrambles the bytes and checks the trailing 16-bit checksum; returns "" on mismatch.
   private static String decodeString(byte[] encoded) {
      // The last two bytes of encoded hold the checksum, so length counts only the payload before
      // them.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      // A fixed 16-entry key; both lookups mask their index with 15, so every index stays inside
      // it.
      byte[] key = new byte[]{21, -99, -99, 36, 68, 115, 0, 97, -112, -124, -87, -96, -125, -104, -59, -105};

      for(int index = 0; index < length; ++index) {
         // For each byte, XOR with the low 8 bits of index*13 and with key[(index*7+3)&15], then
         // subtract key[index&15] modulo 256. Arithmetic binds tighter than &, and & tighter than
         // ^, which gives that grouping. For index 1 the key positions are 10 and 1; for index 20,
         // index*13&255 is 4.
         decoded[index] = (byte)((encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // Rolling hash with base 31 over the decoded bytes, cut to 16 bits at each step; bytes 1
         // and 2 give 1, then 33. The mask keeps the product far below int overflow.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // Compares against the two trailing bytes, read high byte first.
      if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      } else {
         try {
            // An exception from the UTF-8 conversion also ends in the empty string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Sends one short under packet id messageIds[24].
    */
   public final void sendShortRequestE(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[24])).getDataOutput().writeShort(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under packet id messageIds[70].
    */
   public final void sendIntRequestO(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[70])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under packet id messageIds[45].
    */
   public final void sendIntRequestP(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[45])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one byte under openMessageC sub-command messageIds[96].
    */
   public final void sendByteRequestF(int value) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[96])).getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Clears the dialog and writes two bytes. The short is appended only when optional exceeds
    * messageIds[10], so the message carries either two or three fields.
    */
   public final void sendByteShortOpt(int first, int second, int optional) {
      Clock.textDialog.clearAll();
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[23])).getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
         if (optional > messageIds[10]) {
            packet.getDataOutput().writeShort(optional);
         }

         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends text alone under packet id messageIds[74].
    */
   public final void sendStringRequestK(String text) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[74])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes an int then a byte under packet id messageIds[14].
    */
   public final void sendIntByteRequest(int first, int second) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[14])).getDataOutput().writeInt(first);
         packet.getDataOutput().writeByte(second);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends an empty payload under packet id messageIds[46].
    */
   public final void sendDecline() {
      Packet packet = null;

      try {
         packet = new Packet((byte)messageIds[46]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Prints a marker and World.roster.size() to standard output before and after building. It
    * writes task.slot, then the slots of tasks whose tier is messageIds[123], messageIds[124] or
    * messageIds[126].
    */
   public final void sendUnitsAndSizes(Task task, Task[] tasks) {
      System.out.println("1");
      Clock.textDialog.clearAll();
      Packet packet = null;
      System.out.println(String.valueOf(World.roster.size()));

      try {
         (packet = new Packet((byte)messageIds[125])).getDataOutput().writeByte(task.slot);

         for(int index = messageIds[4]; index < tasks.length; ++index) {
            if (tasks[index] != null && (tasks[index].data.tier == messageIds[123] || tasks[index].data.tier == messageIds[124] || tasks[index].data.tier == messageIds[126])) {
               packet.getDataOutput().writeByte(tasks[index].slot);
            }
         }

         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

      System.out.println(String.valueOf(World.roster.size()));
   }

   /**
    * Sends one int under packet id messageIds[118].
    */
   public final void sendIntRequestQ(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[118])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Clears the dialog and sends only the task's slot.
    */
   public final void sendUnitByte(Task task) {
      Clock.textDialog.clearAll();
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[40])).getDataOutput().writeByte(task.slot);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends text under openMessageC sub-command messageIds[86].
    */
   public final void sendStringRequestL(String text) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[86])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * The action byte selects the layout. Action 0 sends source, target and every non-null task
    * slot; messageIds[10] drops the source; messageIds[51] or messageIds[135] sends only the
    * target; any other action sends the action byte alone. source is read only in the 0 case, and
    * target is not read for other actions.
    */
   public final void sendTargetedAction(byte action, Task source, Task target, Task[] tasks) {
      Clock.textDialog.clearAll();
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[134])).getDataOutput().writeByte(action);
         // 0 is tested first, so it takes precedence over the messageIds comparisons below if an
         // entry also equals 0.
         if (action == 0) {
            packet.getDataOutput().writeByte(source.slot);
            packet.getDataOutput().writeByte(target.slot);

            for(int index = messageIds[4]; index < tasks.length; index = (byte)(index + messageIds[10])) {
               if (tasks[index] != null) {
                  packet.getDataOutput().writeByte(tasks[index].slot);
               }
            }
         } else if (action == messageIds[10]) {
            packet.getDataOutput().writeByte(target.slot);

            for(int index = messageIds[4]; index < tasks.length; index = (byte)(index + messageIds[10])) {
               if (tasks[index] != null) {
                  packet.getDataOutput().writeByte(tasks[index].slot);
               }
            }
         } else if (action == messageIds[51] || action == messageIds[135]) {
            packet.getDataOutput().writeByte(target.slot);
         }

         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under packet id messageIds[72].
    */
   public final void sendIntRequestR(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[72])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes the fixed byte messageIds[4] before value under packet id messageIds[138].
    */
   public final void sendByteZeroByte(int value) {
      try {
         Packet packet;
         (packet = new Packet((byte)messageIds[138])).getDataOutput().writeByte(messageIds[4]);
         packet.getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Sends two bytes under packet id messageIds[13].
    */
   public final void sendByteByteB(int first, int second) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[13])).getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes the openMessageB header by hand with sub-command messageIds[3], then the text and two
    * bytes. As in sendStringNotice, the packet is queued even if a write throws.
    */
   public final void sendStringTwoBytes(String text, int first, int second) {
      Packet packet = new Packet((byte)messageIds[1]);

      try {
         packet.getDataOutput().writeByte(messageIds[3]);
         packet.getDataOutput().writeUTF(text);
         packet.getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
      } catch (Exception e) {
         e.printStackTrace();
      }

      dispatcher.queuePacket(packet);
   }

   /**
    * Sends the header only, with openMessageB sub-command messageIds[65].
    */
   public final void sendMark() {
      Packet packet = null;

      try {
         packet = openMessageB((byte)messageIds[65]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under openMessageB sub-command messageIds[32].
    */
   public final void sendIntRequestS(int value) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[32])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under openMessageC sub-command messageIds[104].
    */
   public final void sendIntRequestT(int value) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[104])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends three bytes under openMessageB sub-command messageIds[79].
    */
   public final void sendThreeByteRequest(int first, int second, int third) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[79])).getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
         packet.getDataOutput().writeByte(third);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one byte under packet id messageIds[17].
    */
   public final void sendByteRequestG(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[17])).getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one byte under packet id messageIds[19].
    */
   public final void sendByteRequestH(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[19])).getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Goes ahead only if Config2 reports either the feature or the permission for
    * Config2.featureKey; otherwise it shows fallbackNotice and sends nothing. sendUnguardedAction
    * sends the same message without this check and without clearing the dialog.
    */
   public final void sendGuardedAction(int first, int amount) {
      if (!Config2.hasFeature(Config2.featureKey) && !Config2.hasPermission(Config2.featureKey)) {
         Clock.showInfo(fallbackNotice);
         return;
      }

      Clock.textDialog.clearAll();
      sendByteAndMinInt(first, amount);
   }

   /**
    * Clears the dialog and writes the non-null task slots, uncounted, under packet id
    * messageIds[39]; index 39 is also the target threshold in sendUnitAndTargets.
    */
   public final void sendUnitList(Task[] tasks) {
      Clock.textDialog.clearAll();
      Packet packet = null;

      try {
         packet = new Packet((byte)messageIds[39]);

         for(int index = messageIds[4]; index < tasks.length; ++index) {
            if (tasks[index] != null) {
               packet.getDataOutput().writeByte(tasks[index].slot);
            }
         }

         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one byte under openMessageC sub-command messageIds[32].
    */
   public final void sendByteRequestI(int value) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[32])).getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * After sending, checks the local inventory slot. An item whose data.category equals
    * messageIds[21] also resets the world selection and blanks the status text. This check runs
    * after the finally block, whether or not the send succeeded.
    */
   public final void sendUseItem(int slot) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[20])).getDataOutput().writeByte(slot);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

      if (Unit.getInstance().inventory[slot] != null && Unit.getInstance().inventory[slot].data.category == messageIds[21]) {
         World.getInstance().resetSelection();
         StatusText.setText("");
      }

   }

   /**
    * Sends one int under packet id messageIds[42].
    */
   public final void sendIntRequestU(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[42])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Writes the text before the short, the reverse of the parameter order, under the same id
    * messageIds[6] as sendThreeStrings.
    */
   public final void sendShortString(short value, String text) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[6])).getDataOutput().writeUTF(text);
         packet.getDataOutput().writeShort(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends four bytes in argument order under packet id messageIds[29].
    */
   public final void sendFourBytes(byte first, int second, int third, int fourth) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[29])).getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
         packet.getDataOutput().writeByte(third);
         packet.getDataOutput().writeByte(fourth);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * The caller chooses the kind byte, and the id follows it as a short.
    */
   public final void sendSheetRequest(byte kind, short sheetId) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[132])).getDataOutput().writeByte(kind);
         packet.getDataOutput().writeShort(sheetId);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under packet id messageIds[69].
    */
   public final void sendIntRequestV(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[69])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one short under packet id messageIds[129].
    */
   public final void sendShortRequestF(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[129])).getDataOutput().writeShort(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends text under openMessageB sub-command messageIds[96].
    */
   public final void sendStringRequestM(String text) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[96])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the map number as one byte under packet id messageIds[44].
    */
   public final void sendEnterMap(int map) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[44])).getDataOutput().writeByte(map);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends text under openMessageC sub-command messageIds[95].
    */
   public final void sendStringRequestN(String text) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[95])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * The first loop writes at most one slot, for the first non-null task with tier messageIds[122]
    * or messageIds[20], then breaks. The second loop adds every task with tier messageIds[123] or
    * messageIds[124]. If no task matches the first pair, the packet starts directly with the
    * second group.
    */
   public final void sendBestUnit(Task[] tasks) {
      Packet packet = null;

      try {
         packet = new Packet((byte)messageIds[121]);

         int index;
         for(index = messageIds[4]; index < tasks.length; ++index) {
            if (tasks[index] != null && (tasks[index].data.tier == messageIds[122] || tasks[index].data.tier == messageIds[20])) {
               packet.getDataOutput().writeByte(tasks[index].slot);
               break;
            }
         }

         for(index = messageIds[4]; index < tasks.length; ++index) {
            if (tasks[index] != null && (tasks[index].data.tier == messageIds[123] || tasks[index].data.tier == messageIds[124])) {
               packet.getDataOutput().writeByte(tasks[index].slot);
            }
         }

         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Clears the dialog and writes the non-null task slots, uncounted, under packet id
    * messageIds[136].
    */
   public final void sendUnitList2(Task[] tasks) {
      Clock.textDialog.clearAll();
      Packet packet = null;

      try {
         packet = new Packet((byte)messageIds[136]);

         for(int index = messageIds[4]; index < tasks.length; ++index) {
            if (tasks[index] != null) {
               packet.getDataOutput().writeByte(tasks[index].slot);
            }
         }

         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Queues the client info message first, then the login message: three caller strings, two empty
    * strings, the stored record under recordKey, and GameMidlet.type as a byte.
    */
   public final void sendAuthInfo(String first, String second, String third) {
      getInstance().sendClientInfo();

      try {
         Packet packet;
         (packet = openMessageA((byte)messageIds[5])).getDataOutput().writeUTF(first);
         packet.getDataOutput().writeUTF(second);
         packet.getDataOutput().writeUTF(third);
         packet.getDataOutput().writeUTF("");
         packet.getDataOutput().writeUTF("");
         packet.getDataOutput().writeUTF(RecordStoreUtil.readString(recordKey));
         packet.getDataOutput().writeByte(GameMidlet.type);
         dispatcher.queuePacket(packet);
         packet.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Outer id messageIds[0]; only sendStringTry, sendClientInfo and sendAuthInfo use this wrapper.
    */
   private static Packet openMessageA(byte command) {
      Packet packet = new Packet((byte)messageIds[0]);

      try {
         packet.getDataOutput().writeByte(command);
      } catch (IOException e) {
         e.printStackTrace();
      }

      return packet;
   }

   /**
    * Sends an empty payload under packet id messageIds[47].
    */
   public final void sendAck() {
      Packet packet = null;

      try {
         packet = new Packet((byte)messageIds[47]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under openMessageB sub-command messageIds[111].
    */
   public final void sendIntRequestW(int value) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[111])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one byte under packet id messageIds[83].
    */
   public final void sendByteRequestL(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[83])).getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends text alone under packet id messageIds[68].
    */
   public final void sendStringRequestO(String text) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[68])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only, with openMessageC sub-command messageIds[25].
    */
   public final void sendPing() {
      Packet packet = null;

      try {
         packet = openMessageC((byte)messageIds[25]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends an empty payload under packet id messageIds[59].
    */
   public final void sendHello() {
      Packet packet = null;

      try {
         packet = new Packet((byte)messageIds[59]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one byte under packet id messageIds[57].
    */
   public final void sendByteRequestM(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[57])).getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only, with openMessageB sub-command messageIds[109].
    */
   public final void sendQuery() {
      Packet packet = null;

      try {
         packet = openMessageB((byte)messageIds[109]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends nothing while Unit.isBlocked() returns true; otherwise it sends two shorts under packet
    * id messageIds[10].
    */
   public final void sendTwoShorts(int first, int second) {
      if (Unit.isBlocked()) {
         return;
      }

      try {
         Packet packet;
         (packet = new Packet((byte)messageIds[10])).getDataOutput().writeShort(first);
         packet.getDataOutput().writeShort(second);
         dispatcher.queuePacket(packet);
         packet.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Sends one byte under openMessageC sub-command messageIds[75].
    */
   public final void sendByteRequestN(int value) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[75])).getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Same message as sendGuardedAction, without the Config2 check and without clearing the dialog.
    */
   public final void sendUnguardedAction(int first, int amount) {
      sendByteAndMinInt(first, amount);
   }

   /**
    * Sends the current player's status as one byte.
    */
   public final void sendUnitState() {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[78])).getDataOutput().writeByte(Unit.getInstance().status);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one int under packet id messageIds[71].
    */
   public final void sendIntRequestX(int value) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[71])).getDataOutput().writeInt(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends one byte under openMessageB sub-command messageIds[15]; sendByteShortRequest uses index
    * 15 under openMessageC.
    */
   public final void sendByteRequestO(int value) {
      Packet packet = null;

      try {
         (packet = openMessageB((byte)messageIds[15])).getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only, with openMessageB sub-command messageIds[66].
    */
   public final void sendSignal() {
      Packet packet = null;

      try {
         packet = openMessageB((byte)messageIds[66]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only, with openMessageB sub-command messageIds[113].
    */
   public final void sendOpen() {
      Packet packet = null;

      try {
         packet = openMessageB((byte)messageIds[113]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only, with openMessageB sub-command messageIds[101].
    */
   public final void sendUpdate() {
      Packet packet = null;

      try {
         packet = openMessageB((byte)messageIds[101]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only, with openMessageB sub-command messageIds[114].
    */
   public final void sendCheck() {
      Packet packet = null;

      try {
         packet = openMessageB((byte)messageIds[114]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only, with openMessageB sub-command messageIds[102].
    */
   public final void sendList() {
      Packet packet = null;

      try {
         packet = openMessageB((byte)messageIds[102]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Exceptions are dropped without being printed, and the packet is closed only when queuing
    * returns.
    */
   public final void sendTwoBytesB(int first, int second) {
      Packet packet = new Packet((byte)messageIds[9]);

      try {
         packet.getDataOutput().writeByte(first);
         packet.getDataOutput().writeByte(second);
         dispatcher.queuePacket(packet);
         packet.close();
      } catch (Exception e) {
      }

   }

   /**
    * Writes a byte then a short under openMessageC sub-command messageIds[15].
    */
   public final void sendByteShortRequest(int first, int second) {
      Packet packet = null;

      try {
         (packet = openMessageC((byte)messageIds[15])).getDataOutput().writeByte(first);
         packet.getDataOutput().writeShort(second);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends the header only, with openMessageC sub-command messageIds[34].
    */
   public final void sendDone() {
      Packet packet = null;

      try {
         packet = openMessageC((byte)messageIds[34]);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Returns at once while Config2.disabled is set; the short value is passed to writeByte.
    */
   public final void sendShortAsByte(short value) {
      if (Config2.disabled) {
         return;
      }

      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[130])).getDataOutput().writeByte(value);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }

   /**
    * Sends text alone under packet id messageIds[87].
    */
   public final void sendStringRequestP(String text) {
      Packet packet = null;

      try {
         (packet = new Packet((byte)messageIds[87])).getDataOutput().writeUTF(text);
         dispatcher.queuePacket(packet);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         packet.close();
      }

   }
}
