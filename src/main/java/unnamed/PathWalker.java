/*
 * Automates one repeating round: walk to a spot, act on one matching actor there, move on once the
 * unit's count for the id in numbers[0xB] goes up. Each update first checks for death and the
 * target map. It then stops once that count reaches numbers[0xC]. Otherwise it walks toward
 * walkX/walkY at stepIndex, and on arrival calls selectTarget for the actor at actorX/actorY with
 * the same index. Running past the last spot resets stepIndex and moves targetZone on through
 * enterStage. The static block must decode packedNumbers before initIntTable unpacks it, and
 * setup() seeds lastCount before the first update.
 */
package unnamed;

/**
 * Walks to fixed spots and uses the actor found at the matching place.
 */
public class PathWalker extends BaseTask {
    private int[] walkX; // x coordinates to stand on
    private int[] walkY; // y coordinates to stand on

    private int[] actorX; // x coordinates of the actor to use
    private int[] actorY; // y coordinates of the actor to use


	/**
	 * Static, so every PathWalker shares one step position; it indexes all four coordinate arrays
	 * together.
	 */
	private static int stepIndex;
	/**
	 * Baseline count for numbers[0xB]; a step advances only when the live count rises above it.
	 */
	private static int lastCount;


	/**
	 * Scans actors from index numbers[0x1] and sends a request for each visible actor with
	 * template id numbers[0xB] at the current actor coordinates; with several matches, the last
	 * one found stays as targetItem.
	 */
	void selectTarget() {
		Actor2 actor;

		for (int index = numbers[0x1]; index < World.actors.size(); index++) {
			if ((actor = (Actor2) World.actors.elementAt(index)) != null && !actor.hidden && actor.template.id == numbers[0xB] &&
                                actor.posX == actorX[stepIndex] && actor.posY == actorY[stepIndex]) {

                                Unit.getInstance().targetItem = actor;
				Client.getInstance().sendShortRequestC(actor.handle);
			}
		}
	}



    @Override
    protected void update() {
        if (BaseTask.isPlayerDead()) {
            setDone(numbers[0x3] != 0x0);
        } else {
            if (targetMap == AppInfo.mapId) {
                if (Unit.getCount(numbers[0xB]) >= numbers[0xC]) {
                    Notifier.enqueueText(finishedMessage);
                    AutoBot.currentTask = null;
                } else {
                    // Targeting waits until the unit stands exactly on the spot; any difference in
                    // either axis triggers another move.
                    if (Unit.getInstance().posX != walkX[stepIndex] || Unit.getInstance().posY != walkY[stepIndex] ) {
                        Unit.moveTowards(walkX[stepIndex], walkY[stepIndex]);
                    } else {
                        selectTarget();
                        // Without a rise in count, the task stays on this spot and retries
                        // selectTarget on the next update.
                        if (Unit.getCount(numbers[0xB]) > lastCount) {
                            lastCount = Unit.getCount(numbers[0xB]);
                            // go on to the next spot; after the last one the next stage starts
                            if ((stepIndex += numbers[0x3]) >= walkX.length) {
                                stepIndex = numbers[0x1];
                                targetZone += numbers[0x3];
                                // Zones run up to numbers[0xD] inclusive, then wrap back to
                                // numbers[0x1].
                                if (targetZone > numbers[0xD]) {
                                    targetZone = numbers[0x1];
                                }
                                enterStage(targetZone);
                            }
                        }
			}
		    }
		} else {
                    // Off the target map, nothing else runs until the switch lands on map
                    // numbers[0xA].
                    requestSwitch(numbers[0xA], numbers[0xE], numbers[0xE], numbers[0xE]);
		}
	    }

    }


/**
 * Rejects output whose checksum fails: each byte folds in as checksum*31+byte, kept to 16 bits,
 * and is compared with the last two input bytes read high byte first. Decoded bytes {1,2} give 1
 * and then 33, so the bytes must end 0,33.
 */
private static String decodeString(byte[] enc) {
        int len = enc.length - 2;
        byte[] out = new byte[len];
        byte key1[] = new byte[]{};
        for (int i = 0; i < len; i += 1) {
            out[i] = (byte)((((int)enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ ((int)key1[(i * 7 + 3) & 0x0F] & 0xFF)) - ((int)key1[i & 0x0F] & 0xFF) & 0xFF);
        }
        
        int checksum = 0;
        for (int i = 0; i < len; i += 1) {
            checksum = (checksum * 31 + ((int)out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = (((int)enc[len] & 0xFF) << 8) | ((int)enc[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }


private static String finishedMessage;
private static String taskName;
private static String packedNumbers;
    private static void initStrings() {
        finishedMessage = decodeString(new byte[]{});
        taskName = decodeString(new byte[]{});
        packedNumbers = decodeString(new byte[]{});
    }

@Override
    public String toString() {
        return taskName;
    }

private static int[] numbers;


    /**
     * Packs each group of four chars into one int, first char highest; chars 0,0,1,2 give 258, and
     * leftover chars past a multiple of four are dropped.
     */
    private static void initIntTable() {
        String s = packedNumbers;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    static {
        initStrings();
        initIntTable();
        stepIndex = numbers[0x1];
    }

/**
 * Each array gets entries at indexes numbers[0x1] and numbers[0x3]; the first actorY entry reuses
 * numbers[0x5], the same value as the first walkY entry.
 */
public PathWalker() {
        this.walkX = new int[numbers[0x0]];
        this.walkX[numbers[0x1]] = numbers[0x2];
        this.walkX[numbers[0x3]] = numbers[0x4];
        this.walkY = new int[numbers[0x0]];
        this.walkY[numbers[0x1]] = numbers[0x5];
        this.walkY[numbers[0x3]] = numbers[0x6];
        this.actorX = new int[numbers[0x0]];
        this.actorX[numbers[0x1]] = numbers[0x7];
        this.actorX[numbers[0x3]] = numbers[0x8];
        this.actorY = new int[numbers[0x0]];
        this.actorY[numbers[0x1]] = numbers[0x5];
        this.actorY[numbers[0x3]] = numbers[0x9];
    }

    /**
     * Resets the shared step index as well, so a restarted task begins from the first spot with a
     * fresh count baseline.
     */
    public void setup() {
        super.reset();
        this.targetMap = numbers[0xA];
        this.targetZone = numbers[0x1];
        stepIndex = numbers[0x1];
        lastCount = Unit.getCount(numbers[0xB]);
    }

}
