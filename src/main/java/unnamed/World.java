package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// The screen shown while playing. It holds what stands on the current map (characters, monsters,
// ground items, NPCs, effects and the party), the camera and the view, and the state of the panels.
public final class World extends ActionBar implements Handler {

    public static World active;

    public static SynchronizedVector units = new SynchronizedVector();
    public static SynchronizedVector battleUnits = new SynchronizedVector();
    public static SynchronizedVector actors = new SynchronizedVector();
    public static SynchronizedVector terrain = new SynchronizedVector();
    public static SynchronizedVector effects = new SynchronizedVector();
    public static SynchronizedVector markers = new SynchronizedVector();
    public static SynchronizedVector entities = new SynchronizedVector();
    public static SynchronizedVector roster = new SynchronizedVector();
    public static SynchronizedVector selectedUnits = new SynchronizedVector();
    public static SynchronizedVector openPanels = new SynchronizedVector();
    public static Task[] mapObjects;

    public static int scrollPos;
    public static int cameraY;
    public static int viewWidth;
    public static int viewHeight;
    public static int groundLevel;
    public static boolean movementLocked;
    public static byte selectedId;
    private static boolean loading;
    private static long busyUntil;

    public static int originX;
    public static int originY;
    public static int areaWidth;
    public static int areaHeight;

    public static ItemBank[] itemBanks;
    public static AnimationSet[] animStates;
    public static FrameGroup[] animations;
    public static NamedIndex[] names;
    public static Image buttonImage;
    public static Image selectedButtonImage;
    public static Image sprites;
    public static Image spriteSheet;
    public static Image spriteSheetType0;
    public static Image spriteSheetType1;
    public static Image spriteSheetType2;
    public static Image spriteSheetType3;
    public static Image spriteSheetType4;
    public static Image spriteSheetType5;
    public static boolean bannerHidden;
    public static boolean detailsEnabled;

    public static boolean menuActive;
    public static int menuIndex;

    public static int stage;
    public static boolean sending;
    public static Task[] attackUnits;
    public static Task[] batch;
    public static Task currentTask;
    public static int[] weights;
    public static int[] valuesA;
    public static int[] valuesB;
    public static int[] valuesC;
    public static int[] valuesD;
    public static int[] valuesE;
    public static int fxLevel;
    public static byte questMap;
    public static byte questNpc;
    private static byte nearestKind = -1;
    private static Hashtable hotKeys = new Hashtable();

    public int mode;
    public int flags;

    // The left command opens the auto-play helper's menu.
    public World() {
        leftButton = new MenuItem2(Texts.autoPlayLabel, AutoBot.instance, AutoBot.OPEN_MENU, null);
    }

    public static World getInstance() {
        if (active == null) {
            active = new World();
        }
        return active;
    }

    // Shown once the map is in: play starts and the loading state ends.
    public final void enterFullScreen() {
        super.enterFullScreen();
        loading = false;
    }

    // Each frame: the camera follows the own character, then the characters, NPCs and effects move on.
    public final void update() {
        Unit me = Unit.getInstance();
        // The camera centres the own character: posX 500 with halfScreenWidth 120 gives scrollPos
        // 380.
        scrollPos = me.posX - Clock.halfScreenWidth;
        cameraY = me.posY - Clock.halfHeight;
        Clock.updateFlash();
        Clock.updateDrift();
        Clock.instance.advanceTouches();
        me.update();
        for (int i = 0; i < units.size(); i++) {
            Unit unit = (Unit) units.elementAt(i);
            if (unit != null) {
                unit.update();
            }
        }
        for (int i = 0; i < terrain.size(); i++) {
            Unit npc = (Unit) terrain.elementAt(i);
            if (npc != null) {
                npc.update();
            }
        }
        // Wisps and missiles drop themselves from their lists when done, so both lists run from the end.
        for (int i = effects.size() - 1; i >= 0; i--) {
            Object fx = effects.elementAt(i);
            if (fx instanceof Wisp) {
                ((Wisp) fx).update();
            } else if (fx instanceof Missile) {
                ((Missile) fx).move();
            }
        }
        // Run from the end as well, so an entry that drops itself does not make the next one
        // skipped.
        for (int i = GameObject.activeEffects.size() - 1; i >= 0; i--) {
            ((GameObject) GameObject.activeEffects.elementAt(i)).update();
        }
        SessionController.getInstance().inputField.tick();
    }

    // A key typed on the game screen opens the chat box, but for the number keys that Clock.onKeyPressed
    // keeps for play while the box is closed.
    public final void onKey(int key) {
        // Keys 1 and 3 are always kept; 2, 4 to 6 and 8 only while movement is not locked, since
        // && binds before ||.
        boolean kept = key == Canvas.KEY_NUM1 || key == Canvas.KEY_NUM3 || !movementLocked && (key == Canvas.KEY_NUM2 || key >= Canvas.KEY_NUM4 && key <= Canvas.KEY_NUM6 || key == Canvas.KEY_NUM8);
        // The chat box opens when the key is not kept, number keys are off, or the box is already
        // open.
        if (!kept || !Clock.numberKeysEnabled || SessionController.getInstance().enabled) {
            SessionController.getInstance().start(key, this, "");
        }
    }

    // The map background, then in map coordinates the touch marks, NPCs (further up first), the other
    // characters, the own character and the effects; then the overlay stats and the commands.
    public final void render(ScaledGraphics g) {
        MathUtil.resetClipOrigin(g);
        Clock.paintBackground(g);
        // From here on everything draws in map coordinates; the offset is undone before the
        // overlay.
        g.translate(-scrollPos, -cameraY);
        Clock.instance.paintTouches(g);
        // Sorted every frame, since NPCs move between frames.
        sortLayers();
        for (int i = 0; i < terrain.size(); i++) {
            Unit npc = (Unit) terrain.elementAt(i);
            if (npc != null) {
                npc.render(g);
            }
        }
        for (int i = 0; i < units.size(); i++) {
            Unit unit = (Unit) units.elementAt(i);
            if (unit != null) {
                unit.render(g);
            }
        }
        // Drawn after the other characters, so the own character stays on top.
        Unit.getInstance().render(g);
        for (int i = 0; i < effects.size(); i++) {
            Object fx = effects.elementAt(i);
            if (fx instanceof Wisp) {
                ((Wisp) fx).draw(g);
            }
        }
        for (int i = 0; i < GameObject.activeEffects.size(); i++) {
            ((GameObject) GameObject.activeEffects.elementAt(i)).render(g);
        }
        // The overlay and commands draw in screen coordinates.
        MathUtil.resetClipOrigin(g);
        HudRenderer.drawStats(g, Config2.labelX, Config2.labelY);
        SessionController.getInstance().render(g);
        // Drawn last, so the commands lie over the map and the overlay.
        super.render(g);
    }

    public final void handle(int action, Object data) {
        if (data instanceof Object[]) {
            // a skill put on a hot key: { skill, slot }
            Object[] args = (Object[]) data;
            if (args.length > 1 && args[0] instanceof Cooldown && args[1] != null) {
                // The slot comes from the text of args[1]; text that is no number throws
                // NumberFormatException.
                Integer slot = Integer.valueOf(args[1].toString());
                Enumeration keys = hotKeys.keys();
                // A skill may sit on one slot only, so its old slot is freed first.
                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    if (hotKeys.get(key) == args[0]) {
                        hotKeys.remove(key);
                    }
                }
                // A skill already on this slot is replaced.
                hotKeys.put(slot, args[0]);
                return;
            }
        }
        // Anything that is not a skill-to-slot pair goes on to Clock.
        Clock.instance.handle(action, data);
    }

    public static Cooldown getHotKeySkill(int slot) {
        // null when nothing is on the slot.
        return (Cooldown) hotKeys.get(new Integer(slot));
    }

    // Chat input of the game screen: a line typed into the text box, sent unless it holds a blocked word.
    public final void submit(String text, String target) {
        // Empty lines and lines with a blocked word are dropped without sending.
        if (text == null || text.length() == 0 || !BlockedWordFilter.isAllowedText(text)) {
            return;
        }
        // Without a target the line is sent as a public message; with one it goes to that target.
        if (target == null || target.length() == 0) {
            Client.getInstance().sendStringMessage(text);
        } else {
            Client.getInstance().sendTwoStrings(target, text);
        }
    }

    public final void cancel() {
        menuActive = false;
    }

    // Keeps the chat view on the newest line of the shown tab.
    public final void refreshMenu() {
        MenuItem tab = Recorder.getInstance().current();
        if (tab != null) {
            // -1 while the tab holds no lines.
            menuIndex = tab.lines.size() - 1;
        }
    }

    public final void closeMenus() {
        menuActive = false;
        Clock.closeDialogs();
        if (Clock.popupMenu != null) {
            Clock.popupMenu.running = false;
        }
    }

    public final void resetSelection() {
        selectedUnits.removeAllElements();
        selectedId = 0;
    }

    public final void setWait(int millis) {
        // isBusy stays true for this many milliseconds.
        busyUntil = System.currentTimeMillis() + millis;
    }

    public static void setLoading(boolean isLoading) {
        loading = isLoading;
        if (isLoading) {
            // Starting to load drops any pending wait, so after loading only a new setWait keeps
            // isBusy true.
            busyUntil = 0L;
        }
    }

    public static boolean isBusy() {
        return loading || System.currentTimeMillis() < busyUntil;
    }

    public static void setSize(int width, int height) {
        areaWidth = width;
        areaHeight = height;
    }

    public static void clearEntities() {
        terrain.removeAllElements();
        markers.removeAllElements();
        entities.removeAllElements();
        roster.removeAllElements();
        selectedUnits.removeAllElements();
        openPanels.removeAllElements();
        mapObjects = null;
        // -1 until refresh finds an NPC again.
        nearestKind = -1;
    }

    public static void clearEffects() {
        GameObject.activeEffects.removeAllElements();
        GameObject.pendingEffects.removeAllElements();
        GameObject.idleEffects.removeAllElements();
        GameObject.removedEffects.removeAllElements();
    }

    // Draw order: NPCs further up the map first.
    public static void sortLayers() {
        // Locked on terrain so its contents cannot change while being sorted.
        synchronized (terrain) {
            for (int i = 1; i < terrain.size(); i++) {
                Unit npc = (Unit) terrain.elementAt(i);
                int j = i - 1;
                // Strict >, so NPCs on the same row keep their order and do not swap from frame to
                // frame.
                while (j >= 0 && ((Unit) terrain.elementAt(j)).posY > npc.posY) {
                    terrain.setElementAt(terrain.elementAt(j), j + 1);
                    j--;
                }
                terrain.setElementAt(npc, j + 1);
            }
        }
    }

    // The place of the current map on the world map, -1 when it has none.
    public static int getHoveredIndex() {
        // -1 while the world map names are not loaded or mapId falls outside them.
        if (Config2.tileNames == null || AppInfo.mapId < 0 || AppInfo.mapId >= Config2.tileNames.length) {
            return -1;
        }
        return AppInfo.mapId;
    }

    // Finds the NPC nearest to the own character.
    public static void refresh() {
        Unit me = Unit.getInstance();
        byte kind = -1;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < terrain.size(); i++) {
            TerrainTile npc = (TerrainTile) terrain.elementAt(i);
            if (npc == null || npc.tile == null || !npc.isInView()) {
                continue;
            }
            int d = Math.abs(npc.posX - me.posX) + Math.abs(npc.posY - me.posY);
            if (d < best) {
                best = d;
                // Records the template's spacing; -1 when no NPC is in view, and a tie keeps the
                // first NPC.
                kind = (byte) npc.tile.spacing;
            }
        }
        nearestKind = kind;
    }

    public static byte currentKind() {
        return nearestKind;
    }

    public static byte getCurrentMap() {
        return questMap;
    }

    public static byte getCurrentState() {
        return questNpc;
    }

    // A character on the map by its id.
    public static Unit findUnit(int id) {
        Unit me = Unit.getInstance();
        // The own character is checked before the others.
        if (me.id == id) {
            return me;
        }
        for (int i = 0; i < units.size(); i++) {
            Unit unit = (Unit) units.elementAt(i);
            if (unit != null && unit.id == id) {
                return unit;
            }
        }
        return null;
    }

    // An NPC on the map by its template.
    public static TerrainTile findNpc(int npcId) {
        // An id outside tileTypes gives null without scanning the map.
        if (TerrainTile.tileTypes == null || npcId < 0 || npcId >= TerrainTile.tileTypes.length) {
            return null;
        }
        for (int i = 0; i < terrain.size(); i++) {
            TerrainTile npc = (TerrainTile) terrain.elementAt(i);
            // Compared by identity with the template object; the first NPC of that template wins.
            if (npc != null && npc.tile == TerrainTile.tileTypes[npcId]) {
                return npc;
            }
        }
        return null;
    }

    // Talks to an NPC: focuses it and picks an entry of its menu.
    public static void talkTo(int npcId, int menu, int option) {
        TerrainTile npc = findNpc(npcId);
        // The focus is set only when the NPC is on this map, but the request is sent either way.
        if (npc != null) {
            Unit.getInstance().focusNpc = npc;
        }
        Client.getInstance().sendFourBytes((byte) 0, npcId, menu, option);
    }

    // Asks to travel to a map, as choosing it twice on the world map does.
    public static void moveTo(int map, int zone, int x) {
        // zone and x are not used; on the current map nothing is sent.
        if (map != AppInfo.mapId) {
            Client.getInstance().sendEnterMap(map);
        }
    }

    public static void clearNpcFocus(byte npcId) {
        TerrainTile npc = Unit.getInstance().focusNpc;
        // The focus is cleared only when it is that NPC.
        if (npc != null && npc == findNpc(npcId)) {
            Unit.getInstance().focusNpc = null;
        }
    }
}
