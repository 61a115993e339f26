/*
 * Holds one map character's position, looks, stats, inventory and targets, while the statics keep
 * the own character, created lazily by getInstance, and the saved bot settings. Static helpers act
 * on the own character: moving it, which is skipped while isBlocked holds, and counting, finding
 * or using carried items through Client. World calls update and render on the characters each
 * frame. updateTargets drops targets that World's lists no longer hold and sets dirtyFlag, and
 * updateAction clears that flag and picks the nearest live on-screen monster. render builds the
 * body from frameOffsets and World.itemBanks, mirrored when facingSign is negative, then plays the
 * effect animation and draws the name.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

// A character on the map. The statics hold the own character and the saved bot flags.
public class Unit extends GameObject {

    // The own character.
    public static Unit focused;

    // Per frame and body part: { slot in the part's bank, dx, dy }.
    public static int[][][] frameOffsets;

    public static boolean isReady;
    public static int homeMap;
    public static int homeX;
    public static int homeY;
    public static int sessionCount;

    // Bot settings, saved and loaded in this order by GameUtils.
    public static boolean autoTarget;
    public static int levelA;
    public static boolean isRepeat;
    public static int levelB;
    public static boolean isSolid;
    public static int levelC;
    public static boolean canRepair;
    public static boolean isRotated;
    public static boolean isPaused;
    public static int maxDepth;
    public static boolean spawnedFlag;
    public static int minDepth;
    public static boolean pulseFlag;
    public static int retryLimit;
    public static boolean jumpFlag;
    public static int stageCount;
    public static boolean pauseMode;
    public static boolean runFlag;
    public static boolean dropFlag;
    public static boolean isOpen;
    public static boolean hitFlag;
    public static boolean holdTimer;
    public static boolean enableK;
    public static boolean isMuted;
    public static boolean isGlow;
    public static boolean isHeavy;
    public static boolean isInverted;
    public static boolean isJumping;
    public static boolean hostile;
    public static boolean bossActive;
    public static boolean resetFlag;
    public static boolean isFast;
    public static boolean paused;
    public static boolean idleFlag;
    public static boolean gameOverFlag;
    public static boolean selected;

    public int id;
    public String name;
    public int posX;
    public int posY;
    public int state;
    public int alignment;
    public int facingSign;
    public int width;
    public int height;
    public int heightOffset;
    public int halfWidth;
    /**
     * Indices into World.itemBanks, one per body part, matched by position with the entries of
     * frameOffsets[animState].
     */
    public int[] parts;
    public int animState;
    public AnimationSet effectAnim;
    /**
     * -1 means no effect is playing; render advances it once per drawn frame and update clears the
     * animation once it runs past the end.
     */
    public int effectFrame = -1;

    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int level;
    public int gold;
    public int contactCount;
    public byte status;
    public boolean ready;
    public Caption attackData;
    public int attackTimer;
    public Quest quest;
    public SynchronizedVector body = new SynchronizedVector();
    public SynchronizedVector timedEffects = new SynchronizedVector();
    public SynchronizedVector skills = new SynchronizedVector();

    /**
     * Starts as an empty array rather than null, so the inventory loops need no null check; single
     * slots may still be null.
     */
    public Task[] inventory = new Task[0];
    public Task[] actorsC = new Task[0];
    public Task[] actorsD = new Task[0];

    public BattleUnit targetMonster;
    public Unit linkedUnit;
    public Unit leader;
    public Actor2 targetItem;
    public TerrainTile focusNpc;
    public Object activeSprite;
    public Cooldown activeSkill;
    public Cooldown queuedAction;
    public Logger bubble;
    public boolean dirtyFlag;

    // Progress of the current quest: the step reached, its mode and the steps.
    public static final class Quest {
        public int state;
        public int mode;
        public String[] path;
    }

    /**
     * Tests set focused to null so that the next call builds a fresh character.
     */
    public static Unit getInstance() {
        if (focused == null) {
            focused = new Unit();
        }
        return focused;
    }

    // Drops what the own character was pointing at, before a new login.
    public static void clearAll() {
        // Reads focused directly instead of calling getInstance, so no character is created when
        // none exists; isReady is cleared even then.
        Unit me = focused;
        isReady = false;
        if (me == null) {
            return;
        }
        // clearFocus also sets dirtyFlag.
        me.clearFocus();
        me.targetMonster = null;
        me.linkedUnit = null;
        me.leader = null;
        me.targetItem = null;
        me.quest = null;
        me.activeSkill = null;
        me.queuedAction = null;
        me.body.removeAllElements();
        me.timedEffects.removeAllElements();
        me.skills.removeAllElements();
    }

    /**
     * moveTowards relies on this: once applyDamage has brought hp to 0, no move is made or sent.
     */
    public static boolean isBlocked() {
        Unit me = focused;
        return me == null || me.hp <= 0 || World.movementLocked;
    }

    public static boolean isOnScreen(Unit unit) {
        return unit != null && Clock.isOnScreen(unit.posX, unit.posY);
    }

    // Moves the own character and tells the server.
    public static void moveTowards(int x, int y) {
        if (isBlocked()) {
            return;
        }
        Unit me = getInstance();
        // The position is set locally before the request goes out, so the view moves without
        // waiting for the server.
        me.posX = x;
        me.posY = y;
        Client.getInstance().sendTwoShorts(x, y);
    }

    // How many items of this template the own character carries.
    public static int getCount(int templateId) {
        Task[] bag = getInstance().inventory;
        int count = 0;
        for (int i = 0; i < bag.length; i++) {
            if (bag[i] != null && bag[i].data != null && bag[i].data.id == templateId) {
                // A stack whose quantity is 0 or less still counts as one item, so stacks of 5 and
                // 0 give 6.
                count += bag[i].quantity > 0 ? bag[i].quantity : 1;
            }
        }
        return count;
    }

    public static Task findById(int templateId) {
        // findSlotIndex returns the first matching slot; its -1 for no match becomes null here.
        int index = getInstance().findSlotIndex(templateId);
        return index < 0 ? null : getInstance().inventory[index];
    }

    public final int findSlotIndex(int templateId) {
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i] != null && inventory[i].data != null && inventory[i].data.id == templateId) {
                return i;
            }
        }
        return -1;
    }

    // Uses the first carried item of this kind.
    public final boolean activateSlot(int kind) {
        for (int i = 0; i < inventory.length; i++) {
            // Matches on data.tier, not on the template id, and sends the item's own slot field
            // rather than the array index; true means the request was sent.
            if (inventory[i] != null && inventory[i].data != null && inventory[i].data.tier == kind) {
                Client.getInstance().sendUseItem(inventory[i].slot);
                return true;
            }
        }
        return false;
    }

    // The own character's bank for a body part, drawn while another bank is still loading.
    public final ItemBank getPrototype(int part) {
        if (parts == null || part < 0 || part >= parts.length || World.itemBanks == null) {
            return null;
        }
        return World.itemBanks[parts[part]];
    }

    public final Cooldown findSkill(int itemId) {
        for (int i = 0; i < skills.size(); i++) {
            Cooldown skill = (Cooldown) skills.elementAt(i);
            // Returns the first skill whose skin ordinal equals the id.
            if (skill != null && skill.skin != null && skill.skin.ordinal == itemId) {
                return skill;
            }
        }
        return null;
    }

    public final String getDisplayName() {
        return name;
    }

    public final void applyDamage(int hitCode, int power, boolean seeking, int style) {
        // Only power affects the result; hp is clamped at 0, so 150 power on 100 hp leaves 0, not
        // -50.
        hp -= power;
        if (hp < 0) {
            hp = 0;
        }
    }

    public final void clearFocus() {
        focusNpc = null;
        activeSprite = null;
        dirtyFlag = true;
    }

    // Forgets targets that have left the map.
    public final void updateTargets() {
        // dirtyFlag marks that a target was dropped; updateAction clears it again.
        if (targetMonster != null && !World.battleUnits.contains(targetMonster)) {
            targetMonster = null;
            dirtyFlag = true;
        }
        if (linkedUnit != null && !World.units.contains(linkedUnit)) {
            linkedUnit = null;
            dirtyFlag = true;
        }
        if (targetItem != null && !World.actors.contains(targetItem)) {
            targetItem = null;
            dirtyFlag = true;
        }
        if (focusNpc != null && !World.terrain.contains(focusNpc)) {
            focusNpc = null;
            dirtyFlag = true;
        }
    }

    // After losing the target, takes the nearest live monster in view.
    public final void updateAction() {
        dirtyFlag = false;
        // An existing monster or linked character is kept, so a new one is searched for only when
        // both are null.
        if (targetMonster != null || linkedUnit != null) {
            return;
        }
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < World.battleUnits.size(); i++) {
            BattleUnit mob = (BattleUnit) World.battleUnits.elementAt(i);
            if (mob == null || mob.health <= 0 || !Clock.isOnScreen(mob.posX, mob.posY)) {
                continue;
            }
            // Manhattan distance: a monster at (13,4) seen from (10,0) is 3+4=7 away; the strict <
            // keeps the first of equally near monsters.
            int d = Math.abs(mob.posX - posX) + Math.abs(mob.posY - posY);
            if (d < best) {
                best = d;
                targetMonster = mob;
            }
        }
    }

    public boolean isInView() {
        return Clock.isOnScreen(posX, posY);
    }

    public void render(ScaledGraphics g) {
        if (!isInView()) {
            return;
        }
        if (parts != null && frameOffsets != null && World.itemBanks != null && animState < frameOffsets.length) {
            int[][] frame = frameOffsets[animState];
            boolean mirrored = facingSign < 0;
            for (int i = 0; i < parts.length && i < frame.length; i++) {
                ItemBank bank = parts[i] >= 0 && parts[i] < World.itemBanks.length ? World.itemBanks[parts[i]] : null;
                // A part whose bank or slot is missing is skipped alone, and the other parts are
                // still drawn.
                if (bank == null || bank.slots == null || frame[i][0] >= bank.slots.length || bank.slots[frame[i][0]] == null) {
                    continue;
                }
                Tile piece = bank.slots[frame[i][0]];
                // When mirrored, the offsets are subtracted and the piece is anchored at its right
                // edge: with posX 100, dx 5 and offsetX 2, the left edge is at 107 normally and
                // the right edge at 93 when mirrored.
                int x = mirrored ? posX - frame[i][1] - piece.offsetX : posX + frame[i][1] + piece.offsetX;
                SpriteCache.drawSpriteFrame(g, piece.spriteId, x, posY - frame[i][2] + piece.offsetY,
                        mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                        mirrored ? Graphics.TOP | Graphics.RIGHT : Graphics.TOP | Graphics.LEFT);
            }
        }
        if (effectAnim != null && effectFrame >= 0 && effectFrame < effectAnim.frames.length) {
            // The post-increment moves the effect on by one frame per render call, so its speed
            // follows the frame rate.
            FrameData frame = effectAnim.frames[effectFrame++];
            SpriteCache.drawSpriteFrame(g, frame.spriteId, posX + frame.posX, posY + frame.posY, Sprite.TRANS_NONE,
                    Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (name != null) {
            // Centres the name by half its width (>> 1, so a width of 40 gives posX - 20) and
            // places it a font height above the top of the body.
            FontRenderer.fontInfo.drawText(g, name, posX - (FontRenderer.fontInfo.measureWidth(name) >> 1),
                    posY - height - FontRenderer.fontInfo.getHeight(), 0);
        }
    }

    // Drops a dead monster from the focus and an effect animation that has played out.
    public void update() {
        // A monster at 0 health is dropped here even if it is still in World.battleUnits.
        if (targetMonster != null && targetMonster.health <= 0) {
            targetMonster = null;
        }
        if (effectAnim != null && effectFrame >= effectAnim.frames.length) {
            effectAnim = null;
            effectFrame = -1;
        }
    }
}
