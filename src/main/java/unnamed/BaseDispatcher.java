package unnamed;

public class BaseDispatcher extends BaseTask {
   private static String taskName;
   private static int opaqueGuard;
   private static String finishMessage;
   private static String cellLabel;
   private static int[] numberPool;
   private static String numberPoolSource;

   static {
      initStrings();
      initNumberPool();
   }

   public BaseDispatcher() {
      super.reset();
   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
   private static String decode(byte[] obf) {
      if(opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      int len = obf.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[] {};

      for(int i = 0; i < len; ++i) {
         out[i] = (byte)(((obf[i] & 255 ^ 13 * i & 255 ^ key[3 + i * 7 & 15] & 255) - (key[i & 15] & 255)) & 255);
      }

      int sum = 0;

      for(int i = 0; i < len; ++i) {
         sum = (sum * 31 + (out[i] & 255)) & '\uffff';
      }

      int expected = (obf[len] & 255) << 8 | obf[len + 1] & 255;
      if(sum != expected) {
         return "";
      } else {
         try {
            return new String(out, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Builds the number table by packing every four characters of the source string into one int.
   private static void initNumberPool() {
      if(opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      String source = numberPoolSource;
      int count = source.length() / 4;
      numberPool = new int[count];

      for(int i = 0; i < count; ++i) {
         numberPool[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8
               | source.charAt(i * 4 + 3);
      }
   }

   public void handleStage(Unit unit, int questMap, byte questNpc) {
      switch(unit.attackTimer) {
      case 0: {
         TextBlock tileType = TerrainTile.tileTypes[questNpc];

         for(int row = numberPool[2]; row < tileType.cells.length; ++row) {
            if(tileType.cells[row][numberPool[2]].equals(cellLabel)) {
               World.talkTo(questNpc, row, numberPool[2]);
               TimedLocks.waitMove();
               return;
            }
         }

         return;
      }
      case 1:
         if(unit.quest.state == 0) {
            World.talkTo(questNpc, numberPool[2], numberPool[2]);
            Client.getInstance().sendThreeBytes(questNpc, numberPool[1], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[1]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[2], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[4]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[1], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[5]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[4], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[6]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[2], numberPool[3]);
            TimedLocks.waitMove();
            return;
         }
         break;
      case 2:
         if(unit.quest.state == 0) {
            for(int slot = numberPool[2]; slot < unit.inventory.length; ++slot) {
               Task task;
               if((task = unit.inventory[slot]) != null && task.data.tier == numberPool[7]) {
                  Client.getInstance().sendUseItem(task.slot);
                  break;
               }
            }

            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[1]) {
            if(AppInfo.mapId == numberPool[8]) {
               queueRequest(numberPool[3]);
               chooseMenuEntry(numberPool[2], numberPool[1]);
               return;
            }

            requestSwitch(numberPool[8], numberPool[3], numberPool[3], numberPool[3]);
            return;
         }
         break;
      case 3:
         if(unit.quest.state == 0) {
            GameUtils.sleepMillis(2000L);
            World.talkTo(numberPool[6], numberPool[2], numberPool[2]);
            Client.getInstance().sendByteShortOpt(numberPool[0], numberPool[2], numberPool[5]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[1]) {
            for(int slot = numberPool[2]; slot < unit.inventory.length; ++slot) {
               Task task;
               if((task = unit.inventory[slot]) != null && task.data.tier == numberPool[9]) {
                  Client.getInstance().sendUseItem(task.slot);
                  break;
               }
            }

            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[4]) {
            if(AppInfo.mapId == numberPool[9]) {
               queueRequest(numberPool[3]);
               chooseMenuEntry(numberPool[1], numberPool[1]);
               return;
            }

            requestSwitch(numberPool[9], numberPool[3], numberPool[3], numberPool[3]);
            return;
         } else if(unit.quest.state == numberPool[5]) {
            if(AppInfo.mapId == numberPool[9]) {
               queueRequest(numberPool[3]);
               chooseMenuEntry(numberPool[4], numberPool[1]);
               return;
            }

            requestSwitch(numberPool[9], numberPool[3], numberPool[3], numberPool[3]);
            return;
         }
         break;
      case 4:
         if(unit.quest.state == 0) {
            if(AppInfo.mapId == numberPool[10]) {
               queueRequest(numberPool[3]);
               chooseMenuEntry(numberPool[3], numberPool[1]);
               return;
            }

            requestSwitch(numberPool[10], numberPool[3], numberPool[3], numberPool[3]);
            return;
         } else if(unit.quest.state == numberPool[1]) {
            if(AppInfo.mapId == numberPool[10]) {
               queueRequest(numberPool[11]);
               chooseMenuEntry(numberPool[5], numberPool[1]);
               return;
            }

            requestSwitch(numberPool[10], numberPool[3], numberPool[3], numberPool[3]);
            return;
         } else if(unit.quest.state == numberPool[4]) {
            if(AppInfo.mapId == numberPool[9]) {
               queueRequest(numberPool[12]);
               chooseMenuEntry(numberPool[6], numberPool[1]);
               return;
            }

            requestSwitch(numberPool[9], numberPool[3], numberPool[3], numberPool[3]);
            return;
         }
         break;
      case 5:
         if(unit.quest.state == 0) {
            if(AppInfo.mapId == numberPool[13]) {
               queueRequest(numberPool[3]);
               chooseMenuEntry(numberPool[5], numberPool[1]);
               return;
            }

            requestSwitch(numberPool[13], numberPool[3], numberPool[3], numberPool[3]);
            return;
         } else if(unit.quest.state == numberPool[1]) {
            if(AppInfo.mapId == numberPool[13]) {
               queueRequest(numberPool[14]);
               chooseMenuEntry(numberPool[15], numberPool[1]);
               return;
            }

            requestSwitch(numberPool[13], numberPool[3], numberPool[3], numberPool[3]);
            return;
         }
         break;
      case 6:
         if(unit.quest.state == 0) {
            if(AppInfo.mapId == numberPool[16]) {
               queueRequest(numberPool[3]);
               chooseMenuEntry(numberPool[3], numberPool[1]);
               return;
            }

            requestSwitch(numberPool[16], numberPool[3], numberPool[3], numberPool[3]);
            return;
         } else if(unit.quest.state == numberPool[1]) {
            requestSwitch(numberPool[4], numberPool[17], numberPool[3], numberPool[3]);
            GameUtils.sleepMillis(500L);
            return;
         } else if(unit.quest.state == numberPool[4]) {
            requestSwitch(numberPool[18], numberPool[17], numberPool[3], numberPool[3]);
            GameUtils.sleepMillis(500L);
            return;
         } else if(unit.quest.state == numberPool[5]) {
            requestSwitch(numberPool[16], numberPool[17], numberPool[3], numberPool[3]);
            GameUtils.sleepMillis(500L);
            return;
         }
         break;
      case 7:
         if(unit.quest.state == 0) {
            if(AppInfo.mapId == numberPool[18]) {
               queueRequest(numberPool[3]);
               chooseMenuEntry(numberPool[3], numberPool[1]);
               return;
            }

            requestSwitch(numberPool[18], numberPool[3], numberPool[3], numberPool[3]);
            return;
         } else if(unit.quest.state == numberPool[1]) {
            requestSwitch(questMap, numberPool[17], numberPool[3], numberPool[3]);
            World.talkTo(questNpc, numberPool[2], numberPool[2]);
            Client.getInstance().sendThreeBytes(questNpc, numberPool[1], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[4]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[2], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[5]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[1], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[6]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[1], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[19]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[4], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[20]) {
            World.talkTo(questNpc, numberPool[2], numberPool[2]);
            Client.getInstance().sendThreeBytes(questNpc, numberPool[4], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[21]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[2], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[22]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[4], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[0]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[4], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[23]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[1], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[24]) {
            World.talkTo(questNpc, numberPool[2], numberPool[2]);
            Client.getInstance().sendThreeBytes(questNpc, numberPool[2], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[25]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[1], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[26]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[4], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[27]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[4], numberPool[3]);
            TimedLocks.waitMove();
            return;
         } else if(unit.quest.state == numberPool[28]) {
            Client.getInstance().sendThreeBytes(questNpc, numberPool[1], numberPool[3]);
            TimedLocks.waitMove();
            return;
         }
         break;
      case 8: {
         if(unit.quest.state == 0) {
            if(AppInfo.mapId == numberPool[16]) {
               queueRequest(numberPool[3]);
               chooseMenuEntry(numberPool[3], numberPool[1]);
               return;
            }

            requestSwitch(numberPool[16], numberPool[3], numberPool[3], numberPool[3]);
            return;
         }

         requestSwitch(questMap, numberPool[17], numberPool[3], numberPool[3]);
         World.clearNpcFocus(questNpc);
         TextBlock tileType = TerrainTile.tileTypes[questNpc];

         for(int row = numberPool[2]; row < tileType.cells.length; ++row) {
            if(tileType.cells[row][numberPool[2]].equals(cellLabel)) {
               World.talkTo(questNpc, row, numberPool[2]);
               TimedLocks.waitMove();
               GameUtils.sleepMillis(1000L);
               return;
            }
         }
         break;
      }
      default:
         break;
      }
   }

   public boolean isComplete(Unit unit) {
      if(unit.attackTimer >= numberPool[0]) {
         return numberPool[1] != 0;
      }
      return numberPool[2] != 0;
   }

   @Override
   protected void update() {
      Unit unit = Unit.getInstance();
      if(this.isComplete(unit)) {
         Notifier.enqueueText(finishMessage);
         AutoBot.currentTask = null;
         return;
      }

      byte questMap = World.getCurrentMap();
      byte questNpc = World.getCurrentState();
      if(this.isDead(unit)) {
         this.setDone(numberPool[2] != 0);
      } else if(unit.quest == null) {
         if(AppInfo.mapId != questMap) {
            this.requestSwitch(questMap, numberPool[17], numberPool[3], numberPool[3]);
            return;
         }

         World.talkTo(questNpc, numberPool[2], numberPool[2]);
         Client.getInstance().sendThreeBytes(questNpc, numberPool[2], numberPool[3]);
         TimedLocks.waitMove();
         this.targetZone = numberPool[3];
      } else if(unit.quest.state >= unit.quest.path.length - numberPool[1]) {
         if(AppInfo.mapId != questMap) {
            this.requestSwitch(questMap, numberPool[17], numberPool[3], numberPool[3]);
            return;
         }

         World.talkTo(questNpc, numberPool[2], numberPool[2]);
         Client.getInstance().sendThreeBytes(questNpc, numberPool[2], numberPool[3]);
         TimedLocks.waitMove();
         this.targetZone = numberPool[3];
      } else {
         this.handleStage(unit, questMap, questNpc);
      }
   }

   @Override
   public String toString() {
      return taskName;
   }

   private static void initStrings() {
      if(opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      cellLabel = decode(new byte[]{});
      finishMessage = decode(new byte[]{});
      taskName = decode(new byte[]{});
      numberPoolSource = decode(new byte[]{});
   }
}
