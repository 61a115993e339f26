package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

public class GameUtils {
	private static int[] constants;
	static {
    	initStrings();
    	initConstants();
    	active = constants[0] != 0;
    }
	public static boolean active;
    /**
     * Parse a decimal integer from a string, returning a default
     * value if the input is not a valid number.
     *
     * @param text the string to parse
     * @return the parsed integer, or constants[2] on failure
     */
    public static int parseIntOrDefault(String text) {
        try {
        	 // Let Java's built-in parser do the heavy lifting
            return Integer.parseInt(text);
        } catch (Exception e) {
            return constants[2];
        }
    }
    
    /**
     * Suspend the current thread for the specified number of milliseconds.
     * Wraps the thread sleep in a try-catch block so callers do not need
     * to handle the interrupted-exception.
     *
     * @param ms number of milliseconds to sleep
     */
    public static void sleepMillis(long ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
            // Ignore sleep interruptions
        }
    }
    
    /**
     * Serializes the settings into a record-store blob.
     * Writes the Unit flags and values in a fixed order, then writes the
     * id lists (autoUseIds and blockedIds in compact form: count then each value),
     * then the remaining flags. It uses a DataOutputStream wrapped over
     * a ByteArrayOutputStream to produce a byte[] that is stored via
     * RecordStoreUtil.writeRecord.
     *
     * Note: order of writes MUST match the read order in loadSettings().
     */
    public static void saveSettings() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
        	// Write flags in a FIXED order (must match loadSettings)
        	
            dos.writeBoolean(Unit.autoTarget);
            dos.writeInt(Unit.levelA);
            dos.writeBoolean(Unit.isRepeat);
            dos.writeInt(Unit.levelB);
            dos.writeBoolean(Unit.isSolid);
            dos.writeInt(Unit.levelC);
            dos.writeBoolean(Unit.canRepair);
            dos.writeBoolean(Unit.isRotated);
            dos.writeBoolean(Unit.isPaused);
            dos.writeInt(Unit.maxDepth);
            dos.writeBoolean(Unit.spawnedFlag);
            dos.writeInt(Unit.minDepth);
            dos.writeBoolean(Unit.pulseFlag);
            dos.writeInt(Unit.retryLimit);
            dos.writeBoolean(Unit.jumpFlag);
            dos.writeInt(Unit.stageCount);
            dos.writeBoolean(Unit.pauseMode);
            dos.writeBoolean(Unit.runFlag);
            dos.writeBoolean(Unit.dropFlag);
            dos.writeBoolean(Unit.isOpen);
            dos.writeBoolean(Unit.hitFlag);
            dos.writeBoolean(Unit.holdTimer);
            dos.writeBoolean(Unit.enableK);
            dos.writeBoolean(Unit.isMuted);
            dos.writeBoolean(Unit.isGlow);
            dos.writeBoolean(Unit.isHeavy);
            dos.writeBoolean(Unit.isInverted);
            dos.writeBoolean(Unit.isJumping);
            dos.writeBoolean(Unit.hostile);
            // Persist autoUseIds compactly: write count then non-negative values
            
            int autoIdCount = constants[0];
            for (int i = constants[0]; i < AutoBot.autoUseIds.length; i++) {
                if (AutoBot.autoUseIds[i] >= 0) autoIdCount++;
            }
            
            dos.writeInt(autoIdCount);
            for (int i = constants[0]; i < AutoBot.autoUseIds.length; i++) {
                if (AutoBot.autoUseIds[i] >= 0) dos.writeShort(AutoBot.autoUseIds[i]);
            }
            // Persist blockedIds similarly
            
            int blockedIdCount = constants[0];
            for (int l = constants[0]; l < AutoBot.blockedIds.length; l++) {
                if (AutoBot.blockedIds[l] >= 0) blockedIdCount++;
            }
            
            dos.writeInt(blockedIdCount);
            for (int l = constants[0]; l < AutoBot.blockedIds.length; l++) {
                if (AutoBot.blockedIds[l] >= 0) dos.writeShort(AutoBot.blockedIds[l]);
            }
            // Persist remaining booleans
            dos.writeBoolean(Unit.bossActive);
            dos.writeBoolean(Unit.resetFlag);
            dos.writeBoolean(Unit.isFast);
            dos.writeBoolean(Unit.paused);
            dos.writeBoolean(Unit.idleFlag);
            dos.writeBoolean(Unit.gameOverFlag);
            dos.writeBoolean(Unit.selected);
            // Force serialization and save the bytes into the record store
            dos.flush();
            bos.flush();
            RecordStoreUtil.writeRecord(saveFileName, bos.toByteArray());
        } catch (Exception e) {
            // ignore IO issues while saving
        }
    }
    /**
     * Returns true when every name registered in AutoBot.targetNames
     * also exists as a marker in World.markers.
     */
    public static boolean allNamesPresent() {
    	int i = constants[0];
    	
        while (i < AutoBot.targetNames.size()) {
            String str = (String) AutoBot.targetNames.elementAt(i);
            boolean found = false;
            int n = constants[0];
            
            while (n < World.markers.size()) {
                if (((Marker) World.markers.elementAt(n)).text.equals(str)) {
                    found = true;
                    break;
                }
                
                n++;
            }
            
            if (!found) {
                return constants[0] != 0;
            }
            
            i++;
        }
        
        return constants[1] != 0;
    }
    
    /**
     * Moves the world to a fixed location and waits. Then, for every map
     * object whose template id equals constants[5], interacts with it
     * through the client, waits again and refreshes the world.
     */
    public static void refreshWorld() {
    	World.moveTo(constants[4], constants[0], constants[0]);
        sleepMillis(2000L);
        if (World.mapObjects != null) {
            for (int i = constants[0]; i < World.mapObjects.length; i++) {
                if (World.mapObjects[i].data.id == constants[5]) {
                	Client.getInstance().sendThreeBytes(World.mapObjects[i].type, World.mapObjects[i].slot, constants[1]);
                    sleepMillis(2000L);
                    World.getInstance().refresh();
                }
            }
        }
    }
    /**
     * Intentionally does nothing.
     */
    public static void noop() {}
    /** Prefix message shown when a flag is switched on. */
    private static String enabledPrefix;

    /** Prefix message shown when a flag is switched off. */
    private static String disabledPrefix;

    /** Record store file name used for saving/loading settings. */
    private static String saveFileName;

    /** Packed int table data decoded into constants. */
    private static String intTableData;

	 private static String decodeText(byte[] data) {
	        int len = data.length - 2;
	        byte[] out = new byte[len];
	        byte[] key = {};
	        
	        for (int i = 0; i < len; ++i) {
	            out[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
	        }
	        
	        int chk = 0;
	        
	        for (int i = 0; i < len; ++i) {
	            chk = chk * 31 + (out[i] & 0xFF) & 0xFFFF;
	        }
	        
	        int stored = (data[len] & 0xFF) << 8 | data[len + 1] & 0xFF;
	        if (chk != stored) return "";
	        
	        try {
	            return new String(out, 0, len, "UTF-8");
	        } catch (Exception e) {
	            return "";
	        }
	    }
	 /**
     * Decode and initialize the encoded strings used by this class
     * (on/off prefixes, saved-record name and int table).
     */
    private static void initStrings() {
        enabledPrefix = decodeText(new byte[] {});
        disabledPrefix = decodeText(new byte[] {});
        saveFileName = decodeText(new byte[] {});
        intTableData = decodeText(new byte[] {});
    }

    /**
     * Check whether an actor whose sprite has the provided id exists in
     * the currently-loaded actor list (World.actors).
     * 
     * @param id target id to search for
     * @return constants[1] != 0 when present, constants[0] != 0 otherwise
     */
    public static boolean hasSlotWithId(int id) {
    	for (int i = constants[0]; i < World.actors.size(); i++) {
            Actor2 a;
            
            if ((a = (Actor2) World.actors.elementAt(i)) == null || a.template.id != id) {
                continue;
            }
            
            return constants[1] != 0;
        }
        
        return constants[0] != 0;
    }
    /**
     * Load saved settings from the record store and restore runtime
     * state. Reads the values in exactly the same order they were
     * written by saveSettings(), including autoUseIds/blockedIds in the
     * compact protocol (count followed by entries), growing the arrays
     * when needed.
     */
    public static void loadSettings() {
    	if (RecordStoreUtil.readRecord(saveFileName) != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(RecordStoreUtil.readRecord(saveFileName));
            DataInputStream dis = new DataInputStream(bis);
            try {
                Unit.autoTarget = dis.readBoolean();
                Unit.levelA = dis.readInt();
                Unit.isRepeat = dis.readBoolean();
                Unit.levelB = dis.readInt();
                Unit.isSolid = dis.readBoolean();
                Unit.levelC = dis.readInt();
                Unit.canRepair = dis.readBoolean();
                Unit.isRotated = dis.readBoolean();
                Unit.isPaused= dis.readBoolean();
                Unit.maxDepth = dis.readInt();
                Unit.spawnedFlag = dis.readBoolean();
                Unit.minDepth = dis.readInt();
                Unit.pulseFlag = dis.readBoolean();
                Unit.retryLimit = dis.readInt();
                Unit.jumpFlag = dis.readBoolean();
                Unit.stageCount = dis.readInt();
                Unit.pauseMode = dis.readBoolean();
                Unit.runFlag = dis.readBoolean();
                Unit.dropFlag = dis.readBoolean();
                Unit.isOpen = dis.readBoolean();
                Unit.hitFlag = dis.readBoolean();
                Unit.holdTimer = dis.readBoolean();
                Unit.enableK = dis.readBoolean();
                Unit.isMuted = dis.readBoolean();
                Unit.isGlow = dis.readBoolean();
                Unit.isHeavy = dis.readBoolean();
                Unit.isInverted = dis.readBoolean();
                Unit.isJumping = dis.readBoolean();
                Unit.hostile = dis.readBoolean();
                int autoIdCount = dis.readInt();
                // Ensure arrays are large enough before writing into them
                if (AutoBot.autoUseIds.length < autoIdCount) {
                    AutoBot.autoUseIds = new short[constants[3] * (autoIdCount / constants[3] + constants[1])];
                    for (int i = autoIdCount; i < AutoBot.autoUseIds.length; i++) {
                        AutoBot.autoUseIds[i] = -1;
                    }
                }
                for (int i = constants[0]; i < autoIdCount; i++) {
                    AutoBot.autoUseIds[i] = dis.readShort();
                }
                int blockedIdCount = dis.readInt();
                if (AutoBot.blockedIds.length < blockedIdCount) {
                    AutoBot.blockedIds = new short[constants[3] * (blockedIdCount / constants[3] + constants[1])];
                    for (int i = blockedIdCount; i < AutoBot.blockedIds.length; i++) {
                        AutoBot.blockedIds[i] = -1;
                    }
                }
                for (int i = constants[0]; i < blockedIdCount; i++) {
                    AutoBot.blockedIds[i] = dis.readShort();
                }
                Unit.bossActive = dis.readBoolean();
                Unit.resetFlag = dis.readBoolean();
                Unit.isFast = dis.readBoolean();
                Unit.paused = dis.readBoolean();
                Unit.idleFlag = dis.readBoolean();
                // Optional flags (may not exist in older saves)
                try {
                    Unit.gameOverFlag = dis.readBoolean();
                    Unit.selected = dis.readBoolean();
                } catch (EOFException e) {
                    Unit.gameOverFlag = constants[0] != 0;
                    Unit.selected = constants[0] != 0;
                }
                // Close streams/readers
                bis.close();
                dis.close();
            }
             catch (Exception e) {
                // ignore deserialization errors
            }
        }
    }
    /**
     * Initialize the int array constants[] from the decoded
     * intTableData string. intTableData packs 32-bit ints
     * into UTF-16 chars; this reconstructs them.
     */
    private static void initConstants() {
        String str = intTableData;
        int count = str.length() / 4;
        constants = new int[count];
        
        for (int i = 0; i < count; i++) {
            constants[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
        }
    }
    /**
     * Detach the current unit from its owner, clear its effect, mark
     * it ready and link the provided unit to it.
     * 
     * @param newPlayer the unit to link
     */
    public static void switchPlayer(Unit newPlayer) {
    	Unit.getInstance().targetMonster = null;
        Unit.getInstance().clearFocus();
        Unit.getInstance().targetItem = null;
        Unit.getInstance();
        Unit.isReady = constants[1] != 0;
        Unit.getInstance().linkedUnit = newPlayer;
    }
    /**
     * Search World.units for the Unit with this name.
     * 
     * @param name player name to find (case-sensitive)
     * @return the matching Unit or null if none found
     */
    public static Unit findPlayer(String name) {
    	for (int i = constants[0]; i < World.units.size(); i++) {
            Unit player = (Unit) World.units.elementAt(i);
            
            if (player.name.equals(name)) {
                return player;
            }
        }
        
        return null;
    }
    /**
     * Store a numeric flag in the record store and show a status
     * message depending on the boolean 'newValue'.
     * The method writes constants[2] (on) or constants[1] (off) into the
     * 'flagName' record and sends a prefixed message with 'label'
     * via Notifier.enqueueText.
     * 
     * @param newValue new on/off state
     * @param label text appended to the status message
     * @param flagName record name key to update
     * @return constants[1] != 0 if newValue is false, otherwise constants[0] != 0
     */
    public static boolean storeAndNotify(boolean newValue, String label, String flagName) {
        if (newValue) {
            RecordStoreUtil.writeByte(flagName, constants[2]);
            Notifier.enqueueText(enabledPrefix.concat(String.valueOf(label)));
        } else {
            RecordStoreUtil.writeByte(flagName, constants[1]);
            Notifier.enqueueText(disabledPrefix.concat(String.valueOf(label)));
        }
        
        if (!newValue) {
            return constants[1] != 0;
        }
        
        return constants[0] != 0;
    }
}
