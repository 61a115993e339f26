package unnamed;

public class PacketDispatcher extends BaseDispatcher
{
private static String idleNotice;
private static String itemUseNotice;
private static String lowSlotsNotice;
private static String label;
private static String encodedTable;
private static int[] intTable;
private static int[] slotTypes;
private static int[] altSlotTypes;

private int state;

static {
  initStrings();
  initConstTable();

  {
    int[] types = new int[intTable[12]];
    types[intTable[0]]  = intTable[7];
    types[intTable[4]]  = intTable[45];
    types[intTable[10]] = intTable[34];
    types[intTable[13]] = intTable[46];
    types[intTable[2]]  = intTable[47];
    types[intTable[8]]  = intTable[48];
    types[intTable[9]]  = intTable[49];
    slotTypes = types;
  }


  {
    int[] altTypes = new int[intTable[12]];
    altTypes[intTable[0]]  = intTable[7];
    altTypes[intTable[4]]  = intTable[50];
    altTypes[intTable[10]] = intTable[51];
    altTypes[intTable[13]] = intTable[52];
    altTypes[intTable[2]]  = intTable[53];
    altTypes[intTable[8]]  = intTable[54];
    altTypes[intTable[9]]  = intTable[55];
    altSlotTypes = altTypes;
  }
}

private static int sumWeight() {
  int sum = intTable[0];
  int idx = intTable[0];
  Task[] grid = Unit.getInstance().inventory;
  while (idx < grid.length) {
    Task t;
    if ((t = grid[idx]) != null && t.data.tier == intTable[1] && t.data.category <= intTable[2]) {
      sum += World.weights[t.data.category];
    }
    idx++;
  }
  return sum;
}



public PacketDispatcher() {
  super.reset();
  this.state = intTable[0];
}

@Override
public boolean isComplete(Unit u) {
  if (u.attackTimer >= intTable[3]) {
    return intTable[4] != 0;
  }
  return intTable[0] != 0;
}

@Override
public void handleStage(Unit u, int questMap, byte questNpc) {
  if (u.attackTimer < intTable[5]) {
    super.handleStage(u, (byte)questMap, questNpc);
    return;
  }


  switch (u.attackTimer) {
    case 9:
      if (u.attackData.code != 0) {
        if (AppInfo.mapId == intTable[6]) {
          this.queueRequest(intTable[7]);
          this.chooseMenuEntry(intTable[7], this.locate(Unit.homeMap, Unit.homeX, Unit.homeY));
        } else {
          this.requestSwitch(intTable[6], intTable[7], intTable[7], intTable[7]);
        }
      } else {
        Notifier.enqueueText(idleNotice);
        AutoBot.currentTask = null;
      }
      return;




    case 10:
      if (u.quest.mode == 0) {
        if (AppInfo.mapId == intTable[6]) {
          this.queueRequest(intTable[7]);
          this.chooseMenuEntry(intTable[8], this.locate(Unit.homeMap, Unit.homeX, Unit.homeY));
        } else {
          this.requestSwitch(intTable[6], intTable[7], intTable[7], intTable[7]);
        }
      } else if (u.quest.mode == intTable[4]) {
        if (AppInfo.mapId == intTable[2]) {
          this.queueRequest(intTable[7]);
          this.chooseMenuEntry(intTable[9], this.locate(Unit.homeMap, Unit.homeX, Unit.homeY));
        } else {
          this.requestSwitch(intTable[2], intTable[7], intTable[7], intTable[7]);
        }
      } else if (u.quest.mode == intTable[10]) {
        if (AppInfo.mapId == intTable[11]) {
          this.queueRequest(intTable[7]);
          this.chooseMenuEntry(intTable[12], this.locate(Unit.homeMap, Unit.homeX, Unit.homeY));
        } else {
          this.requestSwitch(intTable[11], intTable[7], intTable[7], intTable[7]);
        }
      }
      return;

    case 11:
      if (u.quest.mode == 0) {
        if (AppInfo.mapId == intTable[6]) {
          this.queueRequest(intTable[7]);
          this.chooseMenuEntry(intTable[7], this.locate(Unit.homeMap, Unit.homeX, Unit.homeY));
        } else {
          this.requestSwitch(intTable[6], intTable[7], intTable[7], intTable[7]);
        }
      } else if (u.quest.mode == intTable[4]) {
        int idx = intTable[0];
        while (idx < World.units.size()) {
          Unit member;
          if ((member = (Unit)World.units.elementAt(idx)) != null) {
            Client.getInstance().sendStringRequestO(member.name);
          }
          idx++;
        }
      }
      return;

    case 12:
      if (u.quest.mode == 0) {
        if (AppInfo.mapId == intTable[13]) {
          this.queueRequest(intTable[7]);
          this.chooseMenuEntry(intTable[7], this.locate(Unit.homeMap, Unit.homeX, Unit.homeY));
        } else {
          this.requestSwitch(intTable[13], intTable[7], intTable[7], intTable[7]);
        }
      } else {
        int sel   = intTable[0];
        int code = intTable[7];
        Task item = null;

        if (u.quest.mode == intTable[4]) {
          sel  = intTable[4];
          int[] map = new int[intTable[12]];
          map[intTable[0]]  = intTable[14];
          map[intTable[4]]  = intTable[15];
          map[intTable[10]] = intTable[16];
          map[intTable[13]] = intTable[17];
          map[intTable[2]]  = intTable[18];
          map[intTable[8]]  = intTable[19];
          map[intTable[9]]  = intTable[20];
          code = map[u.attackData.code];
          item = u.actorsD[intTable[4]];
          if (item == null) { sel = intTable[0]; item = Unit.findById(code); }
        } else if (u.quest.mode == intTable[10]) {
          sel  = intTable[4];
          code = intTable[21];
          item = u.actorsD[intTable[5]];
          if (item == null) { sel = intTable[0]; item = Unit.findById(code); }
        } else if (u.quest.mode == intTable[13]) {
          sel  = intTable[4];
          code = (u.contactCount == intTable[4]) ? intTable[22] : intTable[23];
          item = u.actorsD[intTable[24]];
          if (item == null) { sel = intTable[0]; item = Unit.findById(code); }
        }

        if (item == null) {
          if (AppInfo.mapId == intTable[2]) {
            this.queueRequest(code);
            this.chooseMenuEntry(intTable[7], this.locate(Unit.homeMap, Unit.homeX, Unit.homeY));
          } else {
            this.requestSwitch(intTable[2], intTable[7], intTable[7], intTable[7]);
          }
          return;
        }

        int cnt = intTable[0];
        int wgt = intTable[0];
        if (item.isActiveState()) {
          cnt = (byte)(World.weights[item.level] / intTable[10]);
          wgt = World.valuesA[item.level];
        } else if (item.isSpecialRange()) {
          cnt = (byte)(World.valuesB[item.level] / intTable[10]);
          wgt = World.valuesC[item.level];
        } else if (item.isPhaseOne()) {
          cnt = (byte)(World.valuesD[item.level] / intTable[10]);
          wgt = World.valuesE[item.level];
        }

        if ((cnt << intTable[4]) <= sumWeight() && (wgt << intTable[4]) <= u.gold) {
          if (AppInfo.mapId == intTable[25]) {
            if (sel != 0) {
              Client.getInstance().sendByteRequestH(item.data.tier);
              GameUtils.sleepMillis(2000L);
            }

            int startLevel = item.level;
            World.talkTo(intTable[9], intTable[0], intTable[0]);
            GameUtils.sleepMillis(2000L);
            World.currentTask = item;

            int round = intTable[0];
            while (round < intTable[10] && item.level == startLevel) {
              World.batch = new Task[intTable[27]];
              int bi = intTable[0];
              int wt = intTable[0];
              int ii = intTable[0];
              while (ii < u.inventory.length && wt < cnt) {
                Task it;
                if ((it = u.inventory[ii]) != null && it.data.tier == intTable[1] && it.data.category <= intTable[2]) {
                  u.inventory[ii] = null;
                  World.batch[bi++] = it;
                  wt += World.weights[it.data.category];
                }
                ii++;
              }
              // repeat until the batch has been taken
              do {
                GameUtils.sleepMillis(1000L);
                Client.getInstance().sendUnitFlag(World.currentTask, World.batch, intTable[0] != 0);
                GameUtils.sleepMillis(2000L);
              } while (World.batch[intTable[0]] != null);
              round++;
            }

            World.currentTask = null;
            Client.getInstance().sendUseItem(item.slot);
            if (item.level > startLevel) { TimedLocks.resetAll(); }
          } else {
            this.requestSwitch(intTable[25], intTable[26], intTable[7], intTable[7]);
          }
        } else {
          if (AppInfo.mapId == intTable[11]) {
            this.queueRequest(intTable[4]);
            this.chooseMenuEntry(intTable[7], this.locate(Unit.homeMap, Unit.homeX, Unit.homeY));
          } else {
            this.requestSwitch(intTable[11], intTable[7], intTable[7], intTable[7]);
          }
        }
      }
      return;


    case 13:
      if (u.quest.mode == 0) {
        if (AppInfo.mapId == intTable[2]) {
          this.queueRequest(intTable[7]);
          this.chooseMenuEntry(intTable[7], this.locate(Unit.homeMap, Unit.homeX, Unit.homeY));
        } else {
          this.requestSwitch(intTable[2], intTable[7], intTable[7], intTable[7]);
        }
        return;
      }
      {
        int fightMap = (u.quest.mode == intTable[4])
            ? intTable[28]
            : (u.quest.mode == intTable[10]) ? intTable[0] : intTable[29];

        if (AppInfo.mapId != fightMap) {
          if (AppInfo.mapId != questMap) {
            this.requestSwitch(questMap, intTable[26], intTable[7], intTable[7]);
            return;
          }
          if (World.fxLevel < intTable[30] && u.gold >= (intTable[31] * (intTable[30] - World.fxLevel))) {
            World.talkTo(intTable[13], intTable[0], intTable[0]);
            Client.getInstance().sendByteShortOpt(intTable[12], intTable[4], intTable[30] - World.fxLevel);
            GameUtils.sleepMillis(2000L);
          } else {
            World.talkTo(questNpc, intTable[0], intTable[0]);
            Client.getInstance().sendTwoBytes(questNpc, intTable[0]);
            Config2.refreshConfig();
          }
          return;
        }
      }

      if (u.hp < u.maxHp / intTable[10] && u.hp > 0) {
        RateLimiter.restoreHealth();
      }
      if (u.mp < u.maxMp / intTable[10] && u.hp > 0) {
        RateLimiter.restoreArmor();
      }

      if (World.units.size() > 0) {
        Unit other = (Unit)World.units.elementAt(intTable[0]);
        if (other == null) { return; }

        Cooldown skill = BaseTask.activeSkill;
        if ((MathUtil.absValue(u.posX - other.posX) > skill.rangeX) ||
            (MathUtil.absValue(u.posY - other.posY) > skill.rangeY)) {

          if (u.quest.mode == intTable[10]) {
            if (!Unit.isOnScreen(other)) {
              Unit.moveTowards(intTable[32], intTable[33]);
              GameUtils.sleepMillis(500L);
              GameCanvas.instance.screen.onKeyPressed(intTable[7]);
              GameUtils.sleepMillis(250L);
              GameCanvas.instance.screen.onKeyReleased(intTable[7]);
              GameUtils.sleepMillis(500L);
              return;
            }
            Unit.moveTowards((other.posX < Config2.screenLimit) ? other.posX : Config2.screenLimit - intTable[34], other.posY);
          } else {
            Unit.moveTowards((other.posX < Config2.screenLimit) ? other.posX : Config2.screenLimit - intTable[34], other.posY);
          }
        }

        BaseTask.attackMonsters.removeAllElements();
        BaseTask.attackCharacters.removeAllElements();
        BaseTask.attackCharacters.addElement(other);
        Client.getInstance().sendUnitSelection(BaseTask.attackMonsters, BaseTask.attackCharacters, intTable[4]);
        long tDiff = System.currentTimeMillis() - skill.startTime;
        if (tDiff >= skill.duration) { skill.startTime = System.currentTimeMillis(); skill.flashing = intTable[4] != 0; }
      }
      return;

    case 14:
      if (u.level >= intTable[35]) {
        Task hit = Unit.findById(slotTypes[u.attackData.code]);
        if (hit != null) {
          Notifier.enqueueText(itemUseNotice);
          Client.getInstance().sendUseItem(hit.slot);
          GameUtils.sleepMillis(1000L);
        }
      }

      if (u.quest.mode == 0) {
        if (AppInfo.mapId == intTable[36]) {
          this.queueRequest(intTable[7]);
          this.chooseMenuEntry(intTable[7], this.locate(Unit.homeMap, Unit.homeX, Unit.homeY));
        } else {
          this.requestSwitch(intTable[36], intTable[7], intTable[7], intTable[7]);
        }
      } else if (u.quest.mode == intTable[4]) {
        if (AppInfo.mapId == intTable[36]) {
          if (AutoBot.countEmptySlots() > intTable[4]) {
            if (GameUtils.hasSlotWithId(intTable[37])) {
              this.queueRequest(intTable[37]);
              return;
            } else {
              this.setTargetZone(Config2.targetSlot);
            }
          } else {
            Notifier.enqueueText(lowSlotsNotice);
            AutoBot.currentTask = null;
          }
        }
        this.requestSwitch(intTable[36], targetZone, intTable[7], intTable[7]);
      } else if (u.quest.mode == intTable[10]) {
        if (AppInfo.mapId == intTable[38]) {
          this.chooseMenuEntry(intTable[35], this.locate(Unit.homeMap, Unit.homeX, Unit.homeY));
          this.queueRequest(intTable[39]);
        } else {
          this.requestSwitch(intTable[38], intTable[7], intTable[7], intTable[7]);
        }
      }
      return;

    case 15:
      if (u.quest.mode == 0) {
        if (AppInfo.mapId == intTable[40]) {
          this.queueRequest(intTable[7]);
          this.chooseMenuEntry(intTable[7], this.locate(Unit.homeMap, Unit.homeX, Unit.homeY));
        } else {
          this.requestSwitch(intTable[40], intTable[7], intTable[7], intTable[7]);
        }
        return;
      }

      if (AppInfo.mapId != questMap) {
        this.requestSwitch(questMap, intTable[26], intTable[7], intTable[7]);
        return;
      }

      World.talkTo(questNpc, intTable[0], intTable[0]);
      TimedLocks.resetAll();
      BaseTask.complete();
      return;

    case 16:
      if (u.level >= intTable[41]) {
        Task hit = Unit.findById(altSlotTypes[u.attackData.code]);
        if (hit != null) {
          Notifier.enqueueText(itemUseNotice);
          Client.getInstance().sendUseItem(hit.slot);
          GameUtils.sleepMillis(1000L);
        }
      }

      if (u.quest.mode == 0) {
        if (AppInfo.mapId == intTable[40]) {
          this.queueRequest(intTable[7]);
          this.chooseMenuEntry(intTable[7], this.locate(Unit.homeMap, Unit.homeX, Unit.homeY));
        } else {
          this.requestSwitch(intTable[40], intTable[7], intTable[7], intTable[7]);
        }
      } else if (u.quest.mode == intTable[4]) {
        if (AppInfo.mapId == intTable[40]) {
          this.queueRequest(intTable[7]);
          this.chooseMenuEntry(intTable[42], this.locate(Unit.homeMap, Unit.homeX, Unit.homeY));
        } else {
          this.requestSwitch(intTable[40], intTable[7], intTable[7], intTable[7]);
        }
      } else if (u.quest.mode == intTable[10]) {
        if (AppInfo.mapId == intTable[43]) {
          this.queueRequest(intTable[7]);
          this.chooseMenuEntry(intTable[44], this.locate(Unit.homeMap, Unit.homeX, Unit.homeY));
        } else {
          this.requestSwitch(intTable[43], intTable[7], intTable[7], intTable[7]);
        }
      }
      return;
  }
}

@Override
public String toString() {
  return label;
}


private static void initStrings() {

  idleNotice= decodeString(new byte[] {
  });
  itemUseNotice = decodeString(new byte[] {
  });
  lowSlotsNotice = decodeString(new byte[] {
  });
  label = decodeString(new byte[] {
  });
  encodedTable = decodeString(new byte[] {
  });
}

// each int is packed big-endian into four chars of the table string
private static void initConstTable() {
  int count = encodedTable.length() / 4;
  intTable = new int[count];
  int i = 0;
  while (i < count) {
    intTable[i] = (encodedTable.charAt(i * 4) << 24)
                | (encodedTable.charAt(i * 4 + 1) << 16)
                | (encodedTable.charAt(i * 4 + 2) << 8)
                |  encodedTable.charAt(i * 4 + 3);
    i++;
  }
}

// the last two input bytes hold a checksum of the decoded text; on mismatch "" is returned
private static String decodeString(byte[] enc) {

  int len = enc.length - 2;
  byte[] res = new byte[len];
  byte[] key = new byte[] {
  };
  int i = 0;
  while (i < len) {
    res[i] = (byte)((((enc[i] & 0xFF) ^ ((i * 13) & 0xFF)
                ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                - (key[i & 0xF] & 0xFF)) & 0xFF);
    i++;
  }
  int hash = 0; i = 0;
  while (i < len) { hash = (hash * 31 + (res[i] & 0xFF)) & 0xFFFF; i++; }
  if ((((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF)) != hash) return "";
  try { return new String(res, 0, len, "UTF-8"); } catch (Exception ex) { return ""; }
}

}
