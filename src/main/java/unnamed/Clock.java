/*
 * Acts as the game's main canvas and global UI hub: it turns key and pointer events into shared
 * flag arrays and pointer fields, runs the frame loop on its own thread, and paints the current
 * screen with overlays, dialogs and a scrolling banner. The static initializer first decodes its
 * strings and builds the integer table that every other member indexes instead of literals. The
 * constructor then measures the screen, detects touch support and loads images. loadLevel and
 * paintBackground share the parallax layer state: images, tile shifts, widths and per-layer y
 * positions. Menu items built here call back into handle with numeric action ids, which send
 * requests through Client and close the dialogs.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import nso.GameMidlet;

// 主界面组件
public final class Clock extends DrawableBase implements Handler, Runnable {
    /**
     * Gates paintBanner; while it holds the constants[2] flag, the top banner strip is not drawn
     * at all.
     */
    public static boolean hudVisible;
    /**
     * Screen x of each copy of the drifting image; loadLevel sets the count and start points and
     * updateDrift moves them right and wraps them.
     */
    private static int[] driftXs;
    /**
     * Path prefix for the touch button images; each name is this prefix plus the button index plus
     * imageSuffix.
     */
    private static String touchButtonPrefix;
    /**
     * Set by loadLevel and read by paintBackground, which draws the layered background only while
     * this holds together with a non-null layerImages.
     */
    private static boolean backgroundReady;
    private static Image skyImage;
    public static boolean auxiliaryFlag;
    private static String touchEffectPrefix;
    public static Image spareImage;
    /**
     * Screen that receives onKey, update, updateSlots and render calls from the input handlers,
     * the loop and paint; no frames are updated or drawn while it is null.
     */
    public static ActionBar currentScreen;
    public static BuildInfo loginScreen;
    /**
     * Screen positions of the two effect slots claimed through claimEffect; they are allocated
     * only when lowGraphics was off at construction.
     */
    private static int[] effectXs;
    private static String imageSuffix;
    /**
     * Current x of the banner text; paintBanner moves it left each paint and resets it to the
     * screen width once it passes constants[47].
     */
    private static int bannerX;
    /**
     * y positions of the touch effect slots, moved up each frame by advanceTouches.
     */
    private int[] touchYs;
    /**
     * Effect frames loaded by loadEffects, constants[14] images named by effectImagePrefix plus
     * index.
     */
    private static Image[] effectImages;
    public static int halfHeight;
    /**
     * Time of the last slowBlink pulse, compared in run against a 7800 ms interval.
     */
    private static long lastSlowBlinkTime;
    public static boolean largeTouchScreen;
    /**
     * Pulse flag rewritten on every pass of run: it takes the constants[0] flag on a pass where
     * 780 ms have elapsed since the last pulse and the flag was not already set, and the
     * constants[2] flag on every other pass.
     */
    public static boolean blink;
    private static String platformPropertyKey;
    public static boolean altPlatformTag;
    /**
     * Last key code counted by onKeyPressed; onKeyReleased resets it, and so does a key that an
     * open dialog consumes.
     */
    public static int lastKeyCode;
    /**
     * While set, run skips currentScreen.update and paint skips currentScreen.render, but
     * overlays, dialogs and the banner are still drawn.
     */
    public static boolean screenFrozen;
    public static Image bannerImage;
    public static volatile int syncCounter;
    public static boolean lowGraphics;
    public static boolean pointerHeld;
    public static PanelDrawer textPanel;
    public static int pointerX;
    /**
     * y of the ground layer (layer index constants[2]) for the level groups painted with per-level
     * tile shifts.
     */
    private static int groundY;
    /**
     * Time of the last countdown decrement; run decreases secondsLeft once at least 1000 ms have
     * passed since this value.
     */
    public static long lastCountdownTime;
    private static int skyHeight;
    /**
     * Touch feedback frames indexed as [side][frame]; loaded once and reused if another Clock is
     * constructed.
     */
    private static Image[][] touchImages;
    public static Image[] bigImages;
    /**
     * Dialog currently on top; when non-null it receives keys and updates and is painted instead
     * of the popup menu.
     */
    public static BaseScreen activeDialog;
    /**
     * Screen y of each drifting-image copy, parallel to driftXs and always replaced together with
     * it.
     */
    private static int[] driftYs;
    /**
     * Frame budget of the flashing background; updateFlash counts it down and clears flashing once
     * it goes below zero.
     */
    public static int flashFrames;
    /**
     * Keeps run looping; the loop exits only when this holds the constants[2] flag.
     */
    private static boolean running;
    private static String driftImagePathLowered;
    public static MenuScreen2 secondaryScreen;
    /**
     * Frame index per effect slot; an entry equal to constants[9] marks a free slot for
     * claimEffect.
     */
    private static int[] effectState;
    public static boolean flashing;
    /**
     * y of the hill layer (layer index constants[0]) for the level groups that paint it separately
     * from the stacked layers.
     */
    private static int hillY;
    public static int halfScreenWidth;
    public static UiSupport uiSupport;
    /**
     * Set by requestFinish on any thread; the frame loop sees it and calls resetToLogin, which
     * clears it again.
     */
    private boolean finishRequested;
    private static String extraLayerImagePath;
    private static String countdownEndMessage;
    public static int pointerDownX;
    private static long lastBlinkTime;
    /**
     * Fixed screen x of the sky image, recomputed by loadLevel from the view width.
     */
    private static int skyX;
    public static boolean slowBlink;
    /**
     * Source text for the constants table; initConstants reads it as four characters per entry.
     */
    private static String constantsData;
    private static String platformTagDefault;
    public static int touchButtonWidth;
    private static String skyImagePathAlt;
    /**
     * Set by onKeyReleased for keys that report a release edge, using the same slot indices as
     * keyPressed and keyHeld.
     */
    private static boolean[] keyReleased;
    public static ItemListScreen popupMenu;
    private static String labelPrefix;
    private static String countdownMarker;
    /**
     * Time of the last key or pointer press; isIdle and the start-screen exit check in run measure
     * from it.
     */
    private static long lastInputTime;
    public static int currentLevel;
    private static int backgroundColor;
    private static String effectImagePrefix;
    /**
     * Width of each background layer image, used as both the tiling step and the wrap modulus in
     * paintBackground.
     */
    private static int[] layerWidths;
    private static String defaultNotice;
    private static String imageDirOther;
    private static String spinnerImagePath;
    private static Image driftImage;
    /**
     * Press edges per key slot: onKeyPressed sets them and only clearPressedKeys clears them,
     * whereas keyHeld is also cleared when the key is released.
     */
    public static boolean[] keyPressed;
    public static boolean numberKeysEnabled;
    public static int screenWidth;
    private static String skyImagePath;
    private static String countdownTail;
    /**
     * Background layer images indexed by layer; null entries are skipped when painting.
     */
    private static Image[] layerImages;
    /**
     * Full countdown message last passed to setCountdownText; paint uses it when no number
     * position was found in it.
     */
    public static String countdownText;
    /**
     * x positions of the touch effect slots; advanceTouches moves one slot left and the other
     * right.
     */
    private int[] touchXs;
    public static boolean smallTouchScreen;
    private static int layer2Y;
    /**
     * Wrapper around the platform Graphics; paint stores the current Graphics into it before
     * drawing.
     */
    private ScaledGraphics gfx = new ScaledGraphics();
    public static TextDialog textDialog;
    /**
     * Write position in the touchHistory ring; onPointerDragged advances it and wraps it back to
     * constants[2] after it exceeds constants[14].
     */
    private static int touchHistoryIndex;
    public static int screenHeight;
    public static boolean touchScreen;
    public static boolean pointerReleased;
    // 主界面对象
    public static Clock instance;
    private static String countdownHead;
    /**
     * Ring of recent drag positions, one Motion per drag event, overwritten in place as the index
     * wraps.
     */
    private static Motion[] touchHistory;
    public static Image[] extraImages;
    public static boolean wideTouchScreen;
    /**
     * Remaining countdown seconds; while positive, run decreases it once per second and paint
     * shows it as a status dialog.
     */
    public static int secondsLeft;
    /**
     * Per-slot held state, set on press and cleared on release or by clearHeldKeys.
     */
    public static boolean[] keyHeld;
    public static int pointerDownY;
    /**
     * Frame counter advanced once per loop pass and wrapped after constants[11]; it drives
     * blinking, flashing, spinner frames and drift speed.
     */
    public static int tick;
    public static int pointerY;
    private static int layer1Y;
    private static int skyY;
    /**
     * Right-shift amount per layer applied to World.scrollPos before tiling, so a larger shift
     * scrolls that layer more slowly.
     */
    private static int[] tileShifts;
    /**
     * Tap candidate: set on pointer press and cleared by onPointerDragged once the pointer has
     * moved constants[15] or more from the press point on either axis.
     */
    public static boolean pointerTap;
    /**
     * Frame index per touch effect slot; constants[9] marks a slot as free, and advanceTouches
     * returns it to that value after the last frame.
     */
    private int[] touchState;
    public static int touchButtonHeight;
    private static MenuScreen optionScreen;
    private static String clientInfoPrefix;
    public static FontSelectorPanel doubleInput;
    private static String countdownPrefix;
    private static String driftImagePathAlt;
    /**
     * Time sampled by the countdown check in run, reused as the new lastCountdownTime when a
     * second is counted.
     */
    public static long countdownNow;
    /**
     * Frames left to wait; run decreases it by constants[0] per pass while it is positive.
     */
    public static int delayFrames;
    private static String platformTagAlt;
    private static int layer3Y;
    private static String platformPrefix;
    private static String lowGraphicsKey;
    private static String driftImagePath;
    private static String countdownMarkerAlt;
    private static String alternateLayerImagePath;
    private static String layerImagePrefix;
    // 常量表
    private static int[] constants;
    public static LevelMenu startScreen;
    private static int[] effectYs;
    public static FontSizePanel singleInput;
    private static Image spinnerImage;
    private static int layer0Y;
    /**
     * Result of the platform property test in the constructor; connect appends a platform tag only
     * when it is set.
     */
    private static boolean platformMatch;
    private static String imageDirScaleTwo;

    static {
        // initStrings must run first because initConstants reads constantsData, and every later
        // line here indexes the table that initConstants fills.
        initStrings();
        initConstants();
        lowGraphics = constants[2] != 0;
        numberKeysEnabled = constants[0] != 0;
        altPlatformTag = constants[0] != 0;
        flashing = constants[2] != 0;
        touchScreen = constants[2] != 0;
        // The three key arrays share the size constants[28], which is also the bound of the
        // clearing loops, so every key slot index used must stay below it.
        keyPressed = new boolean[constants[28]];
        keyReleased = new boolean[constants[28]];
        keyHeld = new boolean[constants[28]];
        // Ring buffer for drag positions; onPointerDragged writes into it, wrapping its index
        // after constants[14].
        touchHistory = new Motion[constants[19]];
        popupMenu = new ItemListScreen();
        touchHistoryIndex = constants[2];
        bigImages = new Image[constants[1]];
        currentLevel = constants[9];
        lastInputTime = 0L;
        hudVisible = constants[2] != 0;
        auxiliaryFlag = constants[2] != 0;
        // screenWidth has not been assigned yet at this point, so bannerX starts at the int
        // default; paintBanner later resets it to the real width when the text wraps.
        bannerX = screenWidth;
    }

    /**
     * Registers itself as the current screen of GameCanvas.instance, so that object must exist
     * before a Clock is built; getInstance constructs one lazily.
     */
    public Clock() {
        GameCanvas.instance.setFullScreenMode(constants[0] != 0);
        GameCanvas.instance.setScreen(this);
        screenWidth = GameCanvas.instance.getScreenWidth();
        screenHeight = GameCanvas.instance.getScreenHeight();
        // Half sizes are plain integer divisions by constants[1]; for example, a 175-pixel width
        // divided by 2 would give 87.
        halfScreenWidth = screenWidth / constants[1];
        halfHeight = screenHeight / constants[1];
        // Chooses between bit 0 of constants[0] and bit 0 of constants[2], depending on whether
        // the value of the platform property starts with platformPrefix.
        platformMatch = System.getProperty(platformPropertyKey).indexOf(platformPrefix) == 0 ? (constants[0] & 1) != 0
                : (constants[2] & 1) != 0;
        // Touch classes come from the width: at least constants[3] marks a large screen, and
        // because the small and wide tests split on the same constants[4] threshold, exactly one
        // of those two flags is assigned.
        if (GameCanvas.instance.hasPointerEvents()) {
            touchScreen = constants[0] != 0;
            if (screenWidth >= constants[3]) {
                largeTouchScreen = constants[0] != 0;
            }
            if (screenWidth < constants[4]) {
                smallTouchScreen = constants[0] != 0;
            }
            if (screenWidth >= constants[4]) {
                wideTouchScreen = constants[0] != 0;
            }
        }
        textDialog = new TextDialog();
        // Short screens, at or below constants[5] pixels high, shrink PanelDrawer.barHeight and
        // ActionBar.panelHeight before the panels are created below.
        if (screenHeight <= constants[5]) {
            PanelDrawer.barHeight = constants[6];
            ActionBar.panelHeight = constants[7];
        }
        uiSupport = new UiSupport();
        instance = this;
        System.gc();
        textPanel = new PanelDrawer();
        // Touch effect state exists only when lowGraphics is off here; claimTouch, advanceTouches
        // and paintTouches each test lowGraphics before touching these arrays.
        if (!lowGraphics) {
            if (touchImages == null) {
                touchImages = new Image[constants[1]][constants[8]];
                for (int side = constants[2]; side < constants[1]; side++) {
                    for (int frame = constants[2]; frame < constants[8]; frame++) {
                        // Each frame name is the prefix, the side index, the frame index and the
                        // suffix joined in that order; an image that fails to load becomes null.
                        touchImages[side][frame] = loadImage(new StringBuilder(touchEffectPrefix).append(side).append(frame)
                                .append(imageSuffix).toString());
                    }
                }
            }
            touchXs = new int[constants[1]];
            touchYs = new int[constants[1]];
            touchState = new int[constants[1]];
            // Both slots addressed by constants[2] and constants[0] start at the constants[9] free
            // marker, so the first claimTouch on either side succeeds.
            touchState[constants[2]] = touchState[constants[0]] = constants[9];
        }
        loadEffects();
        Texts.load(constants[2]);
        AppInfo.init();
        spinnerImage = loadImage(spinnerImagePath);
        if (touchScreen) {
            for (int i = constants[2]; i < constants[1]; i++) {
                bigImages[i] = loadImage(new StringBuilder(touchButtonPrefix).append(i).append(imageSuffix).toString());
            }
            // The button size used for touch layout is taken from the first button image only.
            touchButtonWidth = ScaledGraphics.getImageWidth(bigImages[constants[2]]);
            touchButtonHeight = ScaledGraphics.getImageHeight(bigImages[constants[2]]);
            ScaledGraphics.getImageWidth(bigImages[constants[0]]);
            ScaledGraphics.getImageHeight(bigImages[constants[0]]);
        } else if (RecordStoreUtil.readByte(lowGraphicsKey) == constants[0]) {
            lowGraphics = constants[0] != 0;
        }
        ImageCache.init();
        SpriteCache.reload();
        ActionBar.updateButtonHeight();
        optionScreen = new MenuScreen();
    }

    /**
     * Claims the effect slot for a side and records its start position; the slot stays busy until
     * advanceTouches runs it past its last frame, so a second claim on the same side in the
     * meantime gets the constants[2] result.
     */
    public final boolean claimTouch(int side, int x, int y) {
        if (lowGraphics) {
            return constants[2] != 0;
        }
        // A side equal to constants[0] maps to slot constants[2]; any other side value maps to
        // slot constants[0].
        int slot = side == constants[0] ? constants[2] : constants[0];
        if (touchState[slot] != constants[9]) {
            return constants[2] != 0;
        }
        touchState[slot] = constants[2];
        touchXs[slot] = x;
        touchYs[slot] = y;
        return constants[0] != 0;
    }

    /**
     * Opens the shared dialog with three items: the yes item and the unlabeled middle item both
     * fire leftAction with leftData, and the no item fires rightAction with rightData.
     */
    public static void showDialog(String text, int leftAction, Object leftData, int rightAction, Object rightData) {
        textDialog.open(text, new MenuItem2(Texts.yesLabel, instance, leftAction, leftData),
                new MenuItem2("", instance, leftAction, leftData), new MenuItem2(Texts.noLabel, instance, rightAction, rightData));
        // 记住是哪个菜单弹出的
        activeDialog = textDialog;
    }

    /**
     * Single-button info box; its OK item sends action constants[12] back to handle on the shared
     * instance.
     */
    public static void showInfo(String text) {
        textDialog.open(text, null, new MenuItem2(Texts.okLabel, instance, constants[12], null), null);
        activeDialog = textDialog;
        textDialog.withSpinner = constants[0] != 0;
    }

    /**
     * Called once per frame to animate touch effects: each busy slot advances a frame, drifts
     * sideways and moves up by constants[0], and is freed once its frame reaches constants[8].
     */
    public final void advanceTouches() {
        if (!lowGraphics) {
            for (int i = constants[2]; i < constants[1]; i++) {
                if (touchState[i] != constants[9]) {
                    touchState[i] += constants[0];
                    if (touchState[i] >= constants[8]) {
                        touchState[i] = constants[9];
                    }
                    // Slot 0 drifts left and the other slot right, so the two sides spread apart
                    // while they play.
                    if (i == 0) {
                        touchXs[i] -= constants[0];
                    } else {
                        touchXs[i] += constants[0];
                    }
                    touchYs[i] -= constants[0];
                }
            }
        }
    }

    /**
     * Timed notice with no buttons; the timer value constants[49] is set before open.
     */
    public static void showNotice(String text) {
        textDialog.timer = constants[49];
        textDialog.open(text, null, null, null);
        activeDialog = textDialog;
        // 点击后消息消失
        textDialog.withSpinner = constants[0] != 0;
    }

    // 解码字符串，校验和不符时返回空串
    private static String decodeString(byte[] data) {
        // The last two bytes of data are a big-endian checksum, so only length minus two bytes are
        // payload.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each payload byte is XORed with i times 13 and with a key byte chosen by (i*7+3) &
            // 15, then reduced by the key byte at i & 15, modulo 256.
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash h = h*31 + byte kept to 16 bits; for decoded bytes 0x41 and 0x42 it
            // gives 65 and then 65*31+66 = 2081, so the trailing bytes must be 0x08 and 0x21.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // An encoding failure also yields the empty string, so callers cannot tell it apart
            // from a checksum mismatch.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected final void onPointerDragged(int x, int y) {
        // Moving constants[15] or more on either axis from the press point cancels the tap; both
        // axes are measured from the press point, not from the previous drag event.
        if (MathUtil.absValue(x - pointerDownX) >= constants[15] || MathUtil.absValue(y - pointerDownY) >= constants[15]) {
            pointerTap = constants[2] != 0;
        }
        pointerX = x;
        pointerY = y;
        if ((touchHistoryIndex += constants[0]) > constants[14]) {
            touchHistoryIndex = constants[2];
        }
        touchHistory[touchHistoryIndex] = new Motion(x, y);
    }

    /**
     * Draws the current frame of each busy touch slot whose position passes isOnScreen, with
     * anchor constants[14].
     */
    public final void paintTouches(ScaledGraphics g) {
        if (!lowGraphics) {
            for (int i = constants[2]; i < constants[1]; i++) {
                if (touchState[i] != constants[9] && isOnScreen(touchXs[i], touchYs[i])) {
                    g.drawImage(touchImages[i][touchState[i]], touchXs[i], touchYs[i], constants[14]);
                }
            }
        }
    }

    /**
     * Pointer hit test in scrolled content space: the scroller offsets are added to the pointer so
     * that boxes given in content coordinates match.
     */
    public static boolean isHit(int x, int y, int width, int height, Scroller scroller) {
        int px = pointerX + scroller.currentHorizontal;
        int py = scroller.currentVertical + pointerY;
        // Answers only while the pointer is down or has just been released; at any other time the
        // result is the constants[2] flag.
        if (!pointerHeld && !pointerReleased) {
            return constants[2] != 0;
        }
        // Edges are inclusive; for example, pointerX 10 plus a horizontal offset of 40 gives 50,
        // which hits a box at x 45 with width 10 (45 to 55).
        if (px >= x && px <= x + width && py >= y && py <= y + height) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    private static void initConstants() {
        String raw = constantsData;
        // 每四个字符组成一个常量
        int count = raw.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs four characters big-endian; characters 0x00, 0x01, 0x02 and 0x03 give
            // 0x00010203, which is 66051.
            constants[i] = raw.charAt(i * 4) << 24 | raw.charAt(i * 4 + 1) << 16 | raw.charAt(i * 4 + 2) << 8
                    | raw.charAt(i * 4 + 3);
        }
    }

    /**
     * Two-button choice whose OK item passes data to handle as action constants[51] and whose
     * cancel item sends action constants[12].
     */
    public final void showChoice(String okLabel, String cancelLabel, String data, String text) {
        textDialog.open(text, new MenuItem2(okLabel, this, constants[51], data), null,
                new MenuItem2(cancelLabel, this, constants[12], null));
        activeDialog = textDialog;
    }

    @Override
    protected final void onPointerReleased(int x, int y) {
        // pointerReleased stays set after the release so the hit tests still see this last
        // position, until clearPressedKeys consumes it.
        pointerHeld = constants[2] != 0;
        pointerReleased = constants[0] != 0;
        // Any ActionBar slot shown as pressed is cleared by setting it to the constants[9] marker.
        ActionBar.pressedSlot = constants[9];
        pointerX = x;
        pointerY = y;
    }

    /**
     * Rebuilds all background state for a level: tile shifts, layer images, layer y positions, sky
     * and drift positions; paintBackground depends on every field set here.
     */
    public static void loadLevel(int level) {
        // Per-level vertical offsets, applied to the hill, layer 2 and layer 3 positions later in
        // this method.
        int hillOffset = constants[2];
        int layer2Offset = constants[2];
        int layer3Offset = constants[2];
        currentLevel = level;
        // 设置各层滚动位移
        shifts: {
            // Cases that exit with break shifts install their own shift table; cases 4, 6, 9, 13
            // and 16 set offsets and then fall through to the shared table after the switch; any
            // other level keeps the previous tileShifts.
            switch (level) {
                case 2: {
                    int[] layerShifts = new int[constants[19]];
                    layerShifts[constants[2]] = constants[0];
                    layerShifts[constants[0]] = constants[1];
                    layerShifts[constants[1]] = constants[14];
                    layerShifts[constants[14]] = constants[19];
                    tileShifts = layerShifts;
                    break shifts;
                }
                case 3: {
                    int[] layerShifts = new int[constants[19]];
                    layerShifts[constants[2]] = constants[0];
                    layerShifts[constants[0]] = constants[1];
                    layerShifts[constants[1]] = constants[14];
                    layerShifts[constants[14]] = constants[19];
                    tileShifts = layerShifts;
                    break shifts;
                }
                case 4:
                    hillOffset = constants[35];
                    layer2Offset = constants[22];
                    break;
                // Levels 5 and 10 give all four layers the same shift, constants[0], so every
                // layer scrolls at one speed.
                case 5: {
                    int[] layerShifts = new int[constants[19]];
                    layerShifts[constants[2]] = constants[0];
                    layerShifts[constants[0]] = constants[0];
                    layerShifts[constants[1]] = constants[0];
                    layerShifts[constants[14]] = constants[0];
                    tileShifts = layerShifts;
                    break shifts;
                }
                case 6:
                    hillOffset = constants[26];
                    break;
                case 7: {
                    int[] layerShifts = new int[constants[19]];
                    layerShifts[constants[2]] = constants[0];
                    layerShifts[constants[0]] = constants[1];
                    layerShifts[constants[1]] = constants[14];
                    layerShifts[constants[14]] = constants[19];
                    tileShifts = layerShifts;
                    break shifts;
                }
                case 8: {
                    int[] layerShifts = new int[constants[19]];
                    layerShifts[constants[2]] = constants[0];
                    layerShifts[constants[0]] = constants[1];
                    layerShifts[constants[1]] = constants[14];
                    layerShifts[constants[14]] = constants[19];
                    tileShifts = layerShifts;
                    break shifts;
                }
                case 9:
                    hillOffset = constants[23];
                    layer2Offset = constants[15];
                    layer3Offset = constants[22];
                    break;
                case 10: {
                    int[] layerShifts = new int[constants[19]];
                    layerShifts[constants[2]] = constants[0];
                    layerShifts[constants[0]] = constants[0];
                    layerShifts[constants[1]] = constants[0];
                    layerShifts[constants[14]] = constants[0];
                    tileShifts = layerShifts;
                    break shifts;
                }
                case 11: {
                    int[] layerShifts = new int[constants[19]];
                    layerShifts[constants[2]] = constants[0];
                    layerShifts[constants[0]] = constants[1];
                    layerShifts[constants[1]] = constants[14];
                    layerShifts[constants[14]] = constants[19];
                    tileShifts = layerShifts;
                    break shifts;
                }
                case 12: {
                    int[] layerShifts = new int[constants[19]];
                    layerShifts[constants[2]] = constants[0];
                    layerShifts[constants[0]] = constants[1];
                    layerShifts[constants[1]] = constants[14];
                    layerShifts[constants[14]] = constants[19];
                    tileShifts = layerShifts;
                    break shifts;
                }
                case 13:
                    hillOffset = constants[10];
                    break;
                case 14: {
                    int[] layerShifts = new int[constants[19]];
                    layerShifts[constants[2]] = constants[0];
                    layerShifts[constants[0]] = constants[1];
                    layerShifts[constants[1]] = constants[14];
                    layerShifts[constants[14]] = constants[19];
                    tileShifts = layerShifts;
                    break shifts;
                }
                case 15: {
                    int[] layerShifts = new int[constants[19]];
                    layerShifts[constants[2]] = constants[0];
                    layerShifts[constants[0]] = constants[1];
                    layerShifts[constants[1]] = constants[14];
                    layerShifts[constants[14]] = constants[19];
                    tileShifts = layerShifts;
                    break shifts;
                }
                case 16:
                    break;
                default:
                    break shifts;
            }
            int[] layerShifts = new int[constants[19]];
            layerShifts[constants[2]] = constants[0];
            layerShifts[constants[0]] = constants[1];
            layerShifts[constants[1]] = constants[14];
            layerShifts[constants[14]] = constants[19];
            tileShifts = layerShifts;
        }
        // The simple-background mode skips all image loading: every layer y sits at the view
        // height, and only the sky and drift positions are computed before returning.
        if (Config.simpleBackground) {
            backgroundColor = constants[2];
            layerImages = null;
            layerWidths = new int[constants[19]];
            driftImage = null;
            skyImage = null;
            backgroundReady = constants[2] != 0;
            skyHeight = World.viewHeight;
            layer0Y = World.viewHeight;
            layer1Y = World.viewHeight;
            layer2Y = World.viewHeight;
            layer3Y = World.viewHeight;
            groundY = World.viewHeight;
            hillY = World.viewHeight;
            skyX = constants[14] * World.viewWidth / constants[19];
            skyY = skyHeight / constants[14];
            int[] xs = new int[constants[1]];
            xs[constants[2]] = World.viewWidth / constants[14];
            xs[constants[0]] = constants[1] * World.viewWidth / constants[14];
            driftXs = xs;
            int[] ys = new int[constants[1]];
            ys[constants[2]] = skyHeight / constants[1] - constants[24];
            ys[constants[0]] = skyHeight / constants[1] + constants[24];
            driftYs = ys;
            return;
        }
        // The fill color comes from ConstantTables.weightTable indexed by the level, so
        // currentLevel must be a valid index there.
        backgroundColor = ConstantTables.weightTable[currentLevel];
        try {
            if (!lowGraphics) {
                layerImages = new Image[constants[19]];
                layerWidths = new int[constants[19]];
                for (int i = constants[2]; i < constants[19]; i++) {
                    try {
                        // A transitionTable entry equal to constants[9] means this level has no
                        // image for that layer; otherwise the name is prefix, layer index, table
                        // value and suffix.
                        if (ConstantTables.transitionTable[currentLevel][i] != constants[9]) {
                            layerImages[i] = loadImage(new StringBuilder(layerImagePrefix).append(i)
                                    .append(ConstantTables.transitionTable[currentLevel][i]).append(imageSuffix).toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (layerImages[i] != null) {
                        layerWidths[i] = ScaledGraphics.getImageWidth(layerImages[i]);
                    }
                }
                // Specific levels replace layers afterwards, so these loads win over the
                // table-driven names above.
                if (currentLevel == constants[15]) {
                    layerImages[constants[0]] = loadImage(alternateLayerImagePath);
                    layerImages[constants[1]] = loadImage(alternateLayerImagePath);
                    layerWidths[constants[0]] = ScaledGraphics.getImageWidth(layerImages[constants[0]]);
                    layerWidths[constants[1]] = ScaledGraphics.getImageWidth(layerImages[constants[1]]);
                }
                if (currentLevel == constants[26]) {
                    layerImages[constants[14]] = loadImage(extraLayerImagePath);
                    layerWidths[constants[14]] = ScaledGraphics.getImageWidth(layerImages[constants[14]]);
                }
                if (currentLevel == constants[28]) {
                    if (touchScreen) {
                        // Ground sits on the screen bottom minus its image height, and the hill on
                        // top of it; for example, a 320-pixel screen with a 40-pixel ground and a
                        // 60-pixel hill gives groundY 280 and hillY 220.
                        hillY = (groundY = screenHeight - ScaledGraphics.getImageHeight(layerImages[constants[2]]))
                                - ScaledGraphics.getImageHeight(layerImages[constants[0]]);
                    } else {
                        // Without touch, the ground is raised by constants[27] more pixels.
                        hillY = (groundY = screenHeight - ScaledGraphics.getImageHeight(layerImages[constants[2]]) - constants[27])
                                - ScaledGraphics.getImageHeight(layerImages[constants[0]]);
                    }
                }
                if (currentLevel == constants[6] && touchScreen) {
                    hillY = (groundY = screenHeight - ScaledGraphics.getImageHeight(layerImages[constants[2]]))
                            - ScaledGraphics.getImageHeight(layerImages[constants[0]]) + constants[13];
                }
                if (currentLevel == constants[23]) {
                    if (touchScreen) {
                        hillY = (groundY = screenHeight - ScaledGraphics.getImageHeight(layerImages[constants[2]]))
                                - ScaledGraphics.getImageHeight(layerImages[constants[0]]) + constants[13];
                    } else {
                        hillY = (groundY = screenHeight - ScaledGraphics.getImageHeight(layerImages[constants[2]]) - constants[36])
                                - ScaledGraphics.getImageHeight(layerImages[constants[0]]) + constants[13];
                    }
                }
            }
            // Sky and drift images are chosen by level range, then overridden for specific levels
            // in the checks that follow, so the order of these checks decides the result.
            if (currentLevel >= 0 && currentLevel <= constants[0]) {
                driftImage = loadImage(driftImagePath);
                skyImage = loadImage(skyImagePath);
            } else {
                driftImage = null;
                skyImage = null;
            }
            if (currentLevel == constants[1]) {
                driftImage = loadImage(driftImagePathAlt);
                skyImage = loadImage(skyImagePathAlt);
            }
            if (currentLevel == constants[16] || currentLevel == constants[25] || currentLevel == constants[26]) {
                // On map constants[32] these levels show no drift image.
                if (AppInfo.mapId == constants[32]) {
                    driftImage = null;
                } else {
                    driftImage = loadImage(driftImagePath);
                }
            }
            // These two levels use the lowered drift image, which paintBackground also draws
            // constants[34] pixels higher.
            if (level == constants[33] || level == constants[6]) {
                driftImage = loadImage(driftImagePathLowered);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Layers count as ready only when lowGraphics is off; otherwise paintBackground falls back
        // to a flat color fill.
        backgroundReady = constants[2] != 0;
        if (!lowGraphics) {
            backgroundReady = constants[0] != 0;
            if (layerImages[constants[2]] != null && layerImages[constants[0]] != null && layerImages[constants[1]] != null) {
                // With the three lower layers present, the sky covers the view height minus their
                // stacked heights, plus constants[25] of overlap.
                skyHeight = World.viewHeight - (ScaledGraphics.getImageHeight(layerImages[constants[2]])
                        + ScaledGraphics.getImageHeight(layerImages[constants[0]])
                        + ScaledGraphics.getImageHeight(layerImages[constants[1]])) + constants[25];
            }
            if (layerImages[constants[2]] != null) {
                // Layers stack upward from the bottom of the view; for a 300-pixel view and
                // heights 50, 40 and 30, layer0Y is 250, layer1Y 210 and layer2Y 180.
                layer0Y = World.viewHeight - ScaledGraphics.getImageHeight(layerImages[constants[2]]);
            }
            if (layerImages[constants[0]] != null) {
                layer1Y = layer0Y - ScaledGraphics.getImageHeight(layerImages[constants[0]]);
            }
            if (layerImages[constants[1]] != null) {
                layer2Y = layer1Y - ScaledGraphics.getImageHeight(layerImages[constants[1]]);
            }
            if (layerImages[constants[14]] != null) {
                // Layer 3 is placed above layer 1 rather than above layer 2, and raised by
                // constants[15] more pixels.
                layer3Y = layer1Y - ScaledGraphics.getImageHeight(layerImages[constants[14]]) - constants[15];
            }
            // This level range uses the ground-and-hill layout, adding the per-level offsets
            // chosen in the switch; skyHeight ends at the top of the stack.
            if (currentLevel >= constants[1] && currentLevel <= constants[33]) {
                int y;
                groundY = y = World.viewHeight - ScaledGraphics.getImageHeight(layerImages[constants[2]]);
                if (layerImages[constants[0]] != null) {
                    y = y - ScaledGraphics.getImageHeight(layerImages[constants[0]]) + hillOffset;
                }
                hillY = y;
                if (layerImages[constants[14]] != null) {
                    y = y - ScaledGraphics.getImageHeight(layerImages[constants[14]]) + layer3Offset;
                }
                layer3Y = y;
                skyHeight = y;
                if (layerImages[constants[1]] != null) {
                    layer2Y = hillY - ScaledGraphics.getImageHeight(layerImages[constants[1]]) + layer2Offset;
                }
                // Level constants[1] lets the sky fill the whole screen height.
                if (currentLevel == constants[1]) {
                    skyHeight = screenHeight;
                }
            }
        }
        int shift;
        if (currentLevel >= constants[1] && currentLevel <= constants[26]) {
            // The shift moves the whole stack down until the hill (or layer 1 outside this level
            // range) reaches the target row; for example, with a target of 200 and hillY 180 every
            // listed layer moves down 20.
            shift = constants[1] * World.viewHeight / constants[14] - hillY;
        } else {
            shift = constants[1] * World.viewHeight / constants[14] - layer1Y;
        }
        // A negative shift, meaning the stack already reaches below the target, is replaced by
        // constants[2].
        if (shift < 0) {
            shift = constants[2];
        }
        // groundY is shifted only on these two maps and hillY only in this level range; all other
        // positions are always shifted.
        if (AppInfo.mapId == constants[37] || AppInfo.mapId == constants[38]) {
            groundY += shift;
        }
        if (currentLevel >= constants[1] && currentLevel <= constants[22]) {
            hillY += shift;
        }
        skyHeight += shift;
        layer0Y += shift;
        layer1Y += shift;
        layer2Y += shift;
        layer3Y += shift;
        // Drift and sky positions are computed from the shifted skyHeight, so they follow the
        // moved stack.
        skyX = constants[14] * World.viewWidth / constants[19];
        skyY = skyHeight / constants[14];
        driftXs = new int[constants[1]];
        driftYs = new int[constants[1]];
        driftXs[constants[2]] = World.viewWidth / constants[14];
        driftYs[constants[2]] = skyHeight / constants[1] - constants[24];
        driftXs[constants[0]] = constants[1] * World.viewWidth / constants[14];
        driftYs[constants[0]] = skyHeight / constants[1] + constants[24];
        // Level constants[1] replaces the two default drift copies with constants[8] copies at
        // individual positions; updateDrift and paintBackground's loops use driftXs.length, so
        // they pick up the new count.
        if (currentLevel == constants[1]) {
            skyY = skyHeight / constants[8];
            driftXs = new int[constants[8]];
            driftYs = new int[constants[8]];
            driftXs[constants[2]] = World.viewWidth / constants[14];
            driftYs[constants[2]] = skyHeight / constants[14] - constants[39];
            driftXs[constants[0]] = constants[14] * World.viewWidth / constants[19];
            driftYs[constants[0]] = skyHeight / constants[14] + constants[26];
            driftXs[constants[1]] = World.viewWidth / constants[14] - constants[6];
            driftYs[constants[1]] = skyHeight / constants[14] + constants[26];
            driftXs[constants[14]] = World.viewWidth / constants[6];
            driftYs[constants[14]] = skyHeight / constants[1] + constants[26];
            driftXs[constants[19]] = constants[1] * World.viewWidth / constants[14] + constants[40];
            driftYs[constants[19]] = skyHeight / constants[14] + constants[26];
        }
        // These overrides come after the shift, so the values assigned here are not shifted.
        if (!lowGraphics) {
            if (currentLevel == constants[24]) {
                // This level pins both ground and hill to constants[41] above World.groundLevel.
                groundY = hillY = World.groundLevel - constants[41];
            }
            if (currentLevel == constants[15] && layerImages[constants[14]] != null) {
                layer3Y = layer2Y - ScaledGraphics.getImageHeight(layerImages[constants[14]]);
            }
            if (currentLevel == constants[25] || currentLevel == constants[26]) {
                layer3Y = constants[2];
            }
        }
    }

    /**
     * Clears the held flag for the released key and, for keys that report release edges, sets
     * keyReleased; slot indices match those used in onKeyPressed.
     */
    @Override
    public final void onKeyReleased(int keyCode) {
        // Any release resets the last key code, including keys that map to no slot.
        lastKeyCode = constants[2];
        switch (keyCode) {
            case -39:
            case -2:
                keyHeld[constants[24]] = constants[2] != 0;
                return;
            case -38:
            case -1:
                keyHeld[constants[1]] = constants[2] != 0;
                return;
            case -22:
            case -7:
                keyHeld[constants[33]] = constants[2] != 0;
                keyReleased[constants[33]] = constants[0] != 0;
                return;
            case -21:
            case -6:
                keyHeld[constants[26]] = constants[2] != 0;
                keyReleased[constants[26]] = constants[0] != 0;
                return;
            case -5:
            case 10:
                keyHeld[constants[8]] = constants[2] != 0;
                keyReleased[constants[8]] = constants[0] != 0;
                return;
            case -4:
                keyHeld[constants[22]] = constants[2] != 0;
                return;
            case -3:
                keyHeld[constants[19]] = constants[2] != 0;
                return;
            case Canvas.KEY_POUND:
                keyHeld[constants[25]] = constants[2] != 0;
                keyReleased[constants[25]] = constants[0] != 0;
                return;
            case Canvas.KEY_STAR:
                keyHeld[constants[15]] = constants[2] != 0;
                keyReleased[constants[15]] = constants[0] != 0;
                return;
            case Canvas.KEY_NUM0:
                keyHeld[constants[2]] = constants[2] != 0;
                keyReleased[constants[2]] = constants[0] != 0;
                return;
            case Canvas.KEY_NUM1:
                // Number keys are gated on the active world screen, numberKeysEnabled and a
                // disabled SessionController; if the gate fails at release time, the held flag
                // stays set until clearHeldKeys runs.
                if (currentScreen == World.active && numberKeysEnabled && !SessionController.getInstance().enabled) {
                    keyHeld[constants[0]] = constants[2] != 0;
                    keyReleased[constants[0]] = constants[0] != 0;
                }
                return;
            case Canvas.KEY_NUM2:
                if (currentScreen == World.active && numberKeysEnabled && !SessionController.getInstance().enabled) {
                    keyHeld[constants[1]] = constants[2] != 0;
                    keyReleased[constants[1]] = constants[0] != 0;
                }
                return;
            case Canvas.KEY_NUM3:
                if (currentScreen == World.active && numberKeysEnabled && !SessionController.getInstance().enabled) {
                    keyHeld[constants[14]] = constants[2] != 0;
                    keyReleased[constants[14]] = constants[0] != 0;
                }
                return;
            case Canvas.KEY_NUM4:
                if (currentScreen == World.active && numberKeysEnabled && !SessionController.getInstance().enabled) {
                    keyHeld[constants[19]] = constants[2] != 0;
                    keyReleased[constants[19]] = constants[0] != 0;
                }
                return;
            case Canvas.KEY_NUM5:
                if (currentScreen == World.active && numberKeysEnabled && !SessionController.getInstance().enabled) {
                    keyHeld[constants[8]] = constants[2] != 0;
                    keyReleased[constants[8]] = constants[0] != 0;
                }
                break;
            case Canvas.KEY_NUM6:
                if (currentScreen == World.active && numberKeysEnabled && !SessionController.getInstance().enabled) {
                    keyHeld[constants[22]] = constants[2] != 0;
                    keyReleased[constants[22]] = constants[0] != 0;
                }
                return;
            case Canvas.KEY_NUM7:
                keyHeld[constants[16]] = constants[2] != 0;
                keyReleased[constants[16]] = constants[0] != 0;
                return;
            case Canvas.KEY_NUM8:
                if (currentScreen == World.active && numberKeysEnabled && !SessionController.getInstance().enabled) {
                    keyHeld[constants[24]] = constants[2] != 0;
                    keyReleased[constants[24]] = constants[0] != 0;
                }
                return;
            case Canvas.KEY_NUM9:
                keyHeld[constants[35]] = constants[2] != 0;
                keyReleased[constants[35]] = constants[0] != 0;
                return;
            default:
                break;
        }
    }

    /**
     * Timed waiting box without buttons, showing Texts.waiting with the constants[49] timer.
     */
    public static void showWaiting() {
        textDialog.timer = constants[49];
        textDialog.open(Texts.waiting, null, null, null);
        activeDialog = textDialog;
        textDialog.withSpinner = constants[0] != 0;
    }

    /**
     * Tests a world point against the current view; the bottom edge is extended by constants[53]
     * so objects just below the view still count.
     */
    public static boolean isOnScreen(int x, int y) {
        if (x < World.scrollPos) {
            return constants[2] != 0;
        }
        if (x > World.scrollPos + World.viewWidth) {
            return constants[2] != 0;
        }
        if (y < World.cameraY) {
            return constants[2] != 0;
        }
        // For example, with cameraY 100 and viewHeight 200, a point at y 300 passes, and so do
        // points up to constants[53] pixels further down.
        if (y <= World.cameraY + World.viewHeight + constants[53]) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * Restores the input field length limits to constants[49], which handle case 88836 narrows,
     * and drops the active dialog so keys go back to the current screen.
     */
    public static void closeDialogs() {
        if (singleInput != null) {
            singleInput.inputField.setMaxLength(constants[49]);
        }
        if (doubleInput != null) {
            doubleInput.firstField.setMaxLength(constants[49]);
            doubleInput.secondField.setMaxLength(constants[49]);
        }
        activeDialog = null;
    }

    /**
     * Takes the first effect slot if it is free, otherwise the second; if the chosen slot is busy,
     * nothing changes and the result is the constants[2] flag.
     */
    public static boolean claimEffect(int x, int y) {
        if (lowGraphics) {
            return constants[2] != 0;
        }
        int slot = effectState[constants[2]] == constants[9] ? constants[2] : constants[0];
        if (effectState[slot] != constants[9]) {
            return constants[2] != 0;
        }
        effectState[slot] = constants[2];
        effectXs[slot] = x;
        effectYs[slot] = y;
        return constants[0] != 0;
    }

    /**
     * Decodes every resource path, message and the constants source; it runs before initConstants
     * because constantsData is produced here.
     */
    private static void initStrings() {
        platformPropertyKey = decodeString(new byte[]{});
        platformPrefix = decodeString(new byte[]{});
        touchEffectPrefix = decodeString(new byte[]{});
        imageSuffix = decodeString(new byte[]{});
        spinnerImagePath = decodeString(new byte[]{});
        touchButtonPrefix = decodeString(new byte[]{});
        byte[] keyData = new byte[12];
        keyData[0] = -17;
        keyData[1] = -27;
        keyData[2] = 100;
        keyData[3] = 127;
        keyData[4] = 59;
        keyData[5] = -119;
        keyData[6] = -47;
        keyData[7] = 50;
        keyData[8] = -91;
        keyData[9] = -114;
        keyData[11] = -12;
        lowGraphicsKey = decodeString(keyData);
        clientInfoPrefix = decodeString(new byte[]{});
        platformTagDefault = decodeString(new byte[]{});
        platformTagAlt = decodeString(new byte[]{});
        countdownEndMessage = decodeString(new byte[]{});
        layerImagePrefix = decodeString(new byte[]{});
        alternateLayerImagePath = decodeString(new byte[]{});
        extraLayerImagePath = decodeString(new byte[]{});
        driftImagePath = decodeString(new byte[]{});
        skyImagePath = decodeString(new byte[]{});
        driftImagePathAlt = decodeString(new byte[]{});
        skyImagePathAlt = decodeString(new byte[]{});
        driftImagePathLowered = decodeString(new byte[]{});
        countdownPrefix = decodeString(new byte[]{});
        byte[] noticeData = new byte[21];
        noticeData[0] = 87;
        noticeData[1] = -60;
        noticeData[2] = 74;
        noticeData[3] = 20;
        noticeData[4] = 54;
        noticeData[5] = -56;
        noticeData[6] = 109;
        noticeData[7] = 25;
        noticeData[9] = -82;
        noticeData[10] = -28;
        noticeData[11] = -38;
        noticeData[12] = 97;
        noticeData[13] = -19;
        noticeData[14] = -94;
        noticeData[15] = 49;
        noticeData[16] = 113;
        noticeData[17] = -13;
        noticeData[18] = -85;
        noticeData[19] = -75;
        noticeData[20] = -65;
        defaultNotice = decodeString(noticeData);
        countdownMarker = decodeString(new byte[]{});
        countdownMarkerAlt = decodeString(new byte[]{});
        labelPrefix = decodeString(new byte[]{});
        imageDirScaleTwo = decodeString(new byte[]{});
        imageDirOther = decodeString(new byte[]{});
        effectImagePrefix = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    /**
     * Screen-space hit test with inclusive edges, requiring the pointer to be held or just
     * released; isPointerWithin applies the identical test.
     */
    public static boolean isPointerIn(int x, int y, int width, int height) {
        if (!pointerHeld && !pointerReleased) {
            return constants[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * Paints the background for the current level from the state built by loadLevel; it returns
     * early after each branch, so only one layout is drawn per call.
     */
    public static void paintBackground(ScaledGraphics g) {
        if (Config.simpleBackground) {
            // Simple-background mode only clears the view with color constants[2].
            g.setColor(constants[2]);
            g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
            return;
        }
        // The layered path runs only when the graphics scale is neither constants[0] nor
        // constants[1]; for those two scales the final flat fill is used.
        if (ScaledGraphics.scale != constants[0] && ScaledGraphics.scale != constants[1]) {
            if (flashing) {
                // While flashing, the color alternates by tick: ticks whose remainder modulo
                // constants[15] exceeds constants[16] use constants[17], the rest use
                // constants[2].
                if (tick % constants[15] > constants[16]) {
                    g.setColor(constants[17]);
                } else {
                    g.setColor(constants[2]);
                }
                g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
                return;
            }
            if (backgroundReady && !lowGraphics && layerImages != null) {
                g.setColor(backgroundColor);
                g.fillRect(constants[2], constants[2], World.viewWidth, skyHeight);
                // The first level group tiles with fixed steps 24, 64 and 192 and fixed wrap
                // widths from the table, instead of using layerWidths and tileShifts.
                if (currentLevel >= 0 && currentLevel <= constants[0]) {
                    if (layerImages[constants[2]] != null) {
                        // The start x is the negative remainder of the shifted scroll position;
                        // for example, scroll 100 shifted right by 2 is 25, and 25 mod 24 is 1, so
                        // tiles start at -1 and repeat every 24 pixels.
                        for (int x = -((World.scrollPos >> constants[0]) % constants[18]); x < World.viewWidth; x += 24) {
                            g.drawImage(layerImages[constants[2]], x, layer0Y, constants[2]);
                        }
                    }
                    if (layerImages[constants[0]] != null) {
                        for (int x = -((World.scrollPos >> constants[1]) % constants[18]); x < World.viewWidth; x += 24) {
                            g.drawImage(layerImages[constants[0]], x, layer1Y, constants[2]);
                        }
                    }
                    if (layerImages[constants[14]] != null) {
                        for (int x = -((World.scrollPos >> constants[19]) % constants[20]); x < World.viewWidth; x += 64) {
                            g.drawImage(layerImages[constants[14]], x, layer3Y, constants[2]);
                        }
                    }
                    // Sky and drift images are drawn between the far layers and layer 2, so layer
                    // 2 covers them.
                    if (skyImage != null) {
                        g.drawImage(skyImage, skyX, skyY, constants[14]);
                    }
                    if (driftImage != null) {
                        for (int i = constants[2]; i < constants[1]; i++) {
                            g.drawImage(driftImage, driftXs[i], driftYs[i], constants[14]);
                        }
                    }
                    if (layerImages[constants[1]] != null) {
                        for (int x = -((World.scrollPos >> constants[14]) % constants[21]); x < World.viewWidth; x += 192) {
                            g.drawImage(layerImages[constants[1]], x, layer2Y, constants[2]);
                        }
                        return;
                    }
                } else if (currentLevel >= constants[1] && currentLevel <= constants[22]) {
                    if (skyImage != null) {
                        g.drawImage(skyImage, skyX, skyY, constants[14]);
                    }
                    if (driftImage != null) {
                        for (int i = constants[2]; i < driftXs.length; i++) {
                            g.drawImage(driftImage, driftXs[i], driftYs[i], constants[14]);
                        }
                    }
                    // Level constants[1] shows only sky and drift; the other levels in this group
                    // draw layers back to front: layer 3, layer 2, hill and ground.
                    if (currentLevel != constants[1]) {
                        if (layerImages[constants[14]] != null) {
                            for (int x = -((World.scrollPos >> tileShifts[constants[14]]) % layerWidths[constants[14]]); x < World.viewWidth; x += layerWidths[constants[14]]) {
                                g.drawImage(layerImages[constants[14]], x, layer3Y, constants[2]);
                            }
                        }
                        if (layerImages[constants[1]] != null) {
                            for (int x = -((World.scrollPos >> tileShifts[constants[1]]) % layerWidths[constants[1]]); x < World.viewWidth; x += layerWidths[constants[1]]) {
                                g.drawImage(layerImages[constants[1]], x, layer2Y, constants[2]);
                            }
                        }
                        if (layerImages[constants[0]] != null) {
                            for (int x = -((World.scrollPos >> tileShifts[constants[0]]) % layerWidths[constants[0]]); x < World.viewWidth; x += layerWidths[constants[0]]) {
                                g.drawImage(layerImages[constants[0]], x, hillY, constants[2]);
                            }
                        }
                        if (layerImages[constants[2]] != null) {
                            for (int x = -((World.scrollPos >> tileShifts[constants[2]]) % layerWidths[constants[2]]); x < World.viewWidth; x += layerWidths[constants[2]]) {
                                g.drawImage(layerImages[constants[2]], x, groundY, constants[2]);
                            }
                            return;
                        }
                    }
                } else if (currentLevel >= constants[16] && currentLevel <= constants[23]) {
                    // This group clears the full view first, so any layer that is missing shows
                    // the level color.
                    g.setColor(backgroundColor);
                    g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
                    if (currentLevel != constants[24] && layerImages[constants[14]] != null) {
                        for (int x = -((World.scrollPos >> tileShifts[constants[14]]) % layerWidths[constants[14]]); x < World.viewWidth; x += layerWidths[constants[14]]) {
                            if (currentLevel != constants[25] && currentLevel != constants[26]) {
                                g.drawImage(layerImages[constants[14]], x, layer3Y, constants[2]);
                            } else {
                                // Levels constants[25] and constants[26] pin layer 3 to the bottom
                                // of the view instead of to layer3Y.
                                g.drawImage(layerImages[constants[14]], x,
                                        World.viewHeight - ScaledGraphics.getImageHeight(layerImages[constants[14]]), constants[2]);
                            }
                        }
                    }
                    if (currentLevel != constants[24] && currentLevel != constants[25] && currentLevel != constants[26]
                            && layerImages[constants[1]] != null) {
                        if (AppInfo.mapId == constants[27]) {
                            // Map constants[27] draws a single copy of layer 2 at x =
                            // World.viewWidth instead of tiling it.
                            g.drawImage(layerImages[constants[1]], World.viewWidth, layer2Y, constants[2]);
                        } else {
                            for (int x = -((World.scrollPos >> tileShifts[constants[1]]) % layerWidths[constants[1]]); x < World.viewWidth; x += layerWidths[constants[1]]) {
                                if (currentLevel == constants[28]) {
                                    g.drawImage(layerImages[constants[1]], x, layer2Y + constants[26], constants[2]);
                                } else {
                                    g.drawImage(layerImages[constants[1]], x, layer2Y, constants[2]);
                                }
                            }
                        }
                    }
                    if (currentLevel != constants[25] && currentLevel != constants[26] && layerImages[constants[0]] != null
                            && AppInfo.mapId != constants[29]) {
                        for (int x = -((World.scrollPos >> tileShifts[constants[0]]) % layerWidths[constants[0]]); x < World.viewWidth; x += layerWidths[constants[0]]) {
                            g.drawImage(layerImages[constants[0]], x, hillY, constants[2]);
                        }
                    }
                    // These two maps fill a solid band with color constants[31] from constants[32]
                    // pixels below groundY to the bottom.
                    if (AppInfo.mapId == constants[27] || AppInfo.mapId == constants[30]) {
                        g.setColor(constants[31]);
                        g.fillRect(constants[2], groundY + constants[32], World.viewWidth, World.viewHeight);
                    }
                    if (layerImages[constants[2]] != null) {
                        for (int x = -((World.scrollPos >> tileShifts[constants[2]]) % layerWidths[constants[2]]); x < World.viewWidth; x += layerWidths[constants[2]]) {
                            g.drawImage(layerImages[constants[2]], x, groundY, constants[2]);
                        }
                    }
                    if (driftImage != null) {
                        // Drift copies for the two lowered levels are drawn constants[34] pixels
                        // higher, matching the lowered image chosen in loadLevel.
                        if (currentLevel != constants[33] && currentLevel != constants[6]) {
                            for (int i = constants[2]; i < constants[1]; i++) {
                                g.drawImage(driftImage, driftXs[i], driftYs[i], constants[14]);
                            }
                            return;
                        }
                        for (int i = constants[2]; i < constants[1]; i++) {
                            g.drawImage(driftImage, driftXs[i], driftYs[i] - constants[34], constants[14]);
                        }
                        return;
                    }
                }
                return;
            }
            // When the layers are not ready, lowGraphics is on or the images were released, the
            // view is filled with the level color only.
            g.setColor(backgroundColor);
            g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
            return;
        }
        g.setColor(constants[2]);
        g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
    }

    /**
     * OK box whose item sends action constants[50]; its timer is set to constants[2] rather than
     * the notice timer.
     */
    public static void showMessage(String text) {
        textDialog.timer = constants[2];
        textDialog.open(text, null, new MenuItem2(Texts.okLabel, instance, constants[50], null), null);
        activeDialog = textDialog;
        textDialog.withSpinner = constants[0] != 0;
    }

    @Override
    public final void onKeyPressed(int keyCode) {
        // Every press counts as input for isIdle and the start-screen exit timer, even when a
        // dialog consumes it.
        lastInputTime = System.currentTimeMillis();
        // Only codes inside these ranges, or equal to the listed single values, are kept as
        // lastKeyCode.
        if (keyCode >= constants[37] && keyCode <= constants[42] || keyCode >= constants[43] && keyCode <= constants[44]
                || keyCode == constants[15] || keyCode == constants[24] || keyCode == constants[33]
                || keyCode == constants[45]) {
            lastKeyCode = keyCode;
        }
        // An open dialog consumes the key completely: the current screen and the key flags never
        // see it.
        if (activeDialog != null) {
            activeDialog.onKey(keyCode);
            lastKeyCode = constants[2];
            return;
        }
        // The screen receives the key before the flag arrays are updated, so during onKey it still
        // sees the previous flags.
        currentScreen.onKey(keyCode);
        switch (keyCode) {
            case -39:
            case -2:
                if (currentScreen instanceof World) {
                    Unit.getInstance();
                }
                keyHeld[constants[24]] = constants[0] != 0;
                keyPressed[constants[24]] = constants[0] != 0;
                return;
            case -38:
            case -1:
                if (currentScreen instanceof World) {
                    Unit.getInstance();
                }
                keyHeld[constants[1]] = constants[0] != 0;
                keyPressed[constants[1]] = constants[0] != 0;
                return;
            case -22:
            case -7:
                keyHeld[constants[33]] = constants[0] != 0;
                keyPressed[constants[33]] = constants[0] != 0;
                return;
            case -21:
            case -6:
                keyHeld[constants[26]] = constants[0] != 0;
                keyPressed[constants[26]] = constants[0] != 0;
                return;
            case -5:
            case 10:
                // While SessionController is enabled, the fire keys go to it as action
                // constants[46] and set no key flags.
                if (SessionController.getInstance().enabled) {
                    SessionController.getInstance().handle(constants[46], null);
                    return;
                }
                if (currentScreen instanceof World) {
                    Unit.getInstance();
                }
                // Outside busy states, fire also walks the player toward the current target item.
                if (!World.isBusy() && Unit.getInstance().targetItem != null) {
                    Unit.moveTowards(Unit.getInstance().targetItem.posX, Unit.getInstance().targetItem.posY);
                }
                keyHeld[constants[8]] = constants[0] != 0;
                keyPressed[constants[8]] = constants[0] != 0;
                return;
            case -4:
                if (currentScreen instanceof World) {
                    Unit.getInstance();
                }
                keyHeld[constants[22]] = constants[0] != 0;
                keyPressed[constants[22]] = constants[0] != 0;
                return;
            case -3:
                if (currentScreen instanceof World) {
                    Unit.getInstance();
                }
                keyHeld[constants[19]] = constants[0] != 0;
                keyPressed[constants[19]] = constants[0] != 0;
                return;
            case Canvas.KEY_POUND:
                keyHeld[constants[25]] = constants[0] != 0;
                keyPressed[constants[25]] = constants[0] != 0;
                return;
            case Canvas.KEY_STAR:
                keyHeld[constants[15]] = constants[0] != 0;
                keyPressed[constants[15]] = constants[0] != 0;
                return;
            case Canvas.KEY_NUM0:
                keyHeld[constants[2]] = constants[0] != 0;
                keyPressed[constants[2]] = constants[0] != 0;
                return;
            case Canvas.KEY_NUM1:
                if (currentScreen == World.active && numberKeysEnabled && !SessionController.getInstance().enabled) {
                    keyHeld[constants[0]] = constants[0] != 0;
                    keyPressed[constants[0]] = constants[0] != 0;
                }
                return;
            case Canvas.KEY_NUM2:
                // Keys 2, 4, 5, 6 and 8 are additionally blocked by World.movementLocked on press,
                // while their release does not check it.
                if (currentScreen == World.active && numberKeysEnabled && !SessionController.getInstance().enabled
                        && !World.movementLocked) {
                    keyHeld[constants[1]] = constants[0] != 0;
                    keyPressed[constants[1]] = constants[0] != 0;
                }
                return;
            case Canvas.KEY_NUM3:
                if (currentScreen == World.active && numberKeysEnabled && !SessionController.getInstance().enabled) {
                    keyHeld[constants[14]] = constants[0] != 0;
                    keyPressed[constants[14]] = constants[0] != 0;
                }
                return;
            case Canvas.KEY_NUM4:
                if (currentScreen == World.active && numberKeysEnabled && !SessionController.getInstance().enabled
                        && !World.movementLocked) {
                    keyHeld[constants[19]] = constants[0] != 0;
                    keyPressed[constants[19]] = constants[0] != 0;
                }
                return;
            case Canvas.KEY_NUM5:
                if (currentScreen == World.active && numberKeysEnabled && !SessionController.getInstance().enabled
                        && !World.movementLocked) {
                    keyHeld[constants[8]] = constants[0] != 0;
                    keyPressed[constants[8]] = constants[0] != 0;
                }
                break;
            case Canvas.KEY_NUM6:
                if (currentScreen == World.active && numberKeysEnabled && !SessionController.getInstance().enabled
                        && !World.movementLocked) {
                    keyHeld[constants[22]] = constants[0] != 0;
                    keyPressed[constants[22]] = constants[0] != 0;
                }
                return;
            case Canvas.KEY_NUM7:
                keyHeld[constants[16]] = constants[0] != 0;
                keyPressed[constants[16]] = constants[0] != 0;
                return;
            case Canvas.KEY_NUM8:
                if (currentScreen == World.active && numberKeysEnabled && !SessionController.getInstance().enabled
                        && !World.movementLocked) {
                    keyHeld[constants[24]] = constants[0] != 0;
                    keyPressed[constants[24]] = constants[0] != 0;
                }
                return;
            case Canvas.KEY_NUM9:
                keyHeld[constants[35]] = constants[0] != 0;
                keyPressed[constants[35]] = constants[0] != 0;
                return;
            default:
                break;
        }
    }

    public static boolean isPointerWithin(int x, int y, int width, int height) {
        if (!pointerHeld && !pointerReleased) {
            return constants[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * Builds the path from ScaledGraphics.imageRoot, a scale-specific directory and the given
     * name; any load failure returns null, so callers must tolerate null images.
     */
    public static Image loadImage(String path) {
        String fullPath;
        if (ScaledGraphics.scale != 0) {
            if (ScaledGraphics.scale == constants[1]) {
                // For example, with scale equal to constants[1] and the name spinner.png, the path
                // is imageRoot, then imageDirScaleTwo, then spinner.png.
                fullPath = new StringBuilder("").append(ScaledGraphics.imageRoot).append(imageDirScaleTwo).append(path).toString();
            } else {
                fullPath = new StringBuilder("").append(ScaledGraphics.imageRoot).append(imageDirOther).append(path).toString();
            }
        } else {
            fullPath = new StringBuilder("").append(ScaledGraphics.imageRoot).append(path).toString();
        }
        Image image = null;
        try {
            image = Image.createImage(fullPath);
        } catch (Exception e) {}
        return image;
    }

    // 拆分倒计时文字，数字前后分别保存
    public static void setCountdownText(String text) {
        // A null argument leaves the previous countdown text and parts unchanged.
        if (text == null) {
            return;
        }
        countdownText = text;
        // Head and tail are cleared first, so if no number position is found, paint falls back to
        // the whole text.
        countdownHead = null;
        countdownTail = null;
        int markerIndex;
        if ((markerIndex = text.indexOf(countdownMarker)) < 0) {
            markerIndex = text.indexOf(countdownMarkerAlt);
        }
        if (markerIndex < 0) {
            // Without either marker, looks for character constants[48] directly preceded by a
            // character in the range constants[37] to constants[42].
            for (int i = constants[0]; i < text.length(); i++) {
                if (text.charAt(i) == constants[48] && text.charAt(i - constants[0]) >= constants[37]
                        && text.charAt(i - constants[0]) <= constants[42]) {
                    markerIndex = i;
                    break;
                }
            }
        }
        // A marker at index 0 cannot have a number before it, so it is treated like a missing
        // marker.
        if (markerIndex <= 0) {
            return;
        }
        int tailStart;
        // Steps back over constants[45] characters before the marker, then over the range
        // characters; for a marker at 9, two such characters at 7 and 8, and range characters at 5
        // and 6, tailStart is 7 and digitsStart 5.
        for (tailStart = markerIndex; tailStart > 0 && text.charAt(tailStart - constants[0]) == constants[45]; tailStart--) {}
        int digitsStart;
        for (digitsStart = tailStart; digitsStart > 0 && text.charAt(digitsStart - constants[0]) >= constants[37]
                && text.charAt(digitsStart - constants[0]) <= constants[42]; digitsStart--) {}
        // With no range characters before the marker the text stays whole; otherwise head is
        // text[0, digitsStart) and tail starts at tailStart, and paint inserts secondsLeft between
        // them.
        if (digitsStart >= tailStart) {
            return;
        }
        countdownHead = text.substring(constants[2], digitsStart);
        countdownTail = text.substring(tailStart);
    }

    /**
     * Packs id then data into a vector for action constants[52]; handle's SynchronizedVector case
     * reads a Short and a String back out of such a vector.
     */
    public final void showChoiceWithId(String okLabel, String cancelLabel, short id, String data, String text) {
        SynchronizedVector args = new SynchronizedVector();
        args.addElement(id);
        args.addElement(data);
        textDialog.open(text, new MenuItem2(okLabel, this, constants[52], args), null,
                new MenuItem2(cancelLabel, this, constants[12], null));
        activeDialog = textDialog;
    }

    /**
     * Hit test in world space: the pointer is offset by World.scrollPos and World.cameraY, and
     * edges are inclusive.
     */
    public static boolean isPointerInWorld(int x, int y, int width, int height) {
        int px = pointerX + World.scrollPos;
        int py = World.cameraY + pointerY;
        if (!pointerHeld && !pointerReleased) {
            return constants[2] != 0;
        }
        if (px >= x && px <= x + width && py >= y && py <= y + height) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    public static void clearHeldKeys() {
        for (int i = constants[2]; i < constants[28]; i++) {
            keyHeld[i] = constants[2] != 0;
        }
    }

    /**
     * Also consumes the pointer release, so a release is seen by the hit tests only until the next
     * call here.
     */
    public static void clearPressedKeys() {
        for (int i = constants[2]; i < constants[28]; i++) {
            keyPressed[i] = constants[2] != 0;
        }
        pointerReleased = constants[2] != 0;
    }

    public static void showDialogWith(String text, MenuItem2 item) {
        textDialog.open(text, null, item, null);
        // 记住是哪个菜单弹出的
        activeDialog = textDialog;
    }

    /**
     * Builds the connection string from clientInfoPrefix and the midlet's address and port, adds a
     * platform tag when platformMatch is set, and hands it to Dispatcher; the parameter is not
     * read.
     */
    public static void connect(int unused) {
        String info = new StringBuilder(clientInfoPrefix).append(GameMidlet.address).append(":").append(GameMidlet.port)
                .toString();
        if (platformMatch) {
            if (!altPlatformTag) {
                info = info + platformTagDefault;
            } else {
                info = info + platformTagAlt;
            }
        }
        Dispatcher.getInstance().connect(info);
    }

    public static void showWaitingInfo() {
        showInfo(Texts.waiting);
    }

    public static void showClosable(String text) {
        textDialog.open(text, null, new MenuItem2(Texts.closeLabel, instance, constants[12], null), null);
        activeDialog = textDialog;
    }

    /**
     * Starts a tap at the press point; onPointerDragged cancels the tap if the pointer moves too
     * far from here.
     */
    @Override
    protected final void onPointerPressed(int x, int y) {
        pointerHeld = constants[0] != 0;
        pointerTap = constants[0] != 0;
        lastInputTime = System.currentTimeMillis();
        pointerDownX = x;
        pointerDownY = y;
        pointerX = x;
        pointerY = y;
    }

    /**
     * Runs the frame loop on a new thread; paint happens through repaint requests issued from that
     * loop.
     */
    public final void start() {
        new Thread(this).start();
    }

    public static void paintSpinner(int x, int y, ScaledGraphics g, boolean selected) {
        // Spinner frames are stacked vertically in one image: the frame index is tick modulo
        // constants[14], shifted left by constants[19] to get the source y.
        int frame = tick % constants[14];
        g.drawRegion(spinnerImage, constants[2], frame << constants[19], constants[23], constants[23], constants[2], x, y,
                constants[14]);
    }

    /**
     * Called per frame; once flashFrames goes below zero, flashing is switched off and
     * paintBackground stops alternating colors.
     */
    public static void updateFlash() {
        if (flashing && (flashFrames -= constants[0]) < 0) {
            flashing = constants[2] != 0;
        }
    }

    public static boolean isIdle() {
        // Idle means at least 800 ms since the last key or pointer press; for example, a press at
        // t=1000 makes the game idle from t=1800.
        if (System.currentTimeMillis() - lastInputTime >= 800L) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    public static void updateDrift() {
        if (!lowGraphics && driftImage != null) {
            for (int i = constants[2]; i < driftXs.length; i++) {
                // Copy i moves by constants[0] once every (i + constants[1]) << constants[14]
                // ticks, so copies with higher indices drift more slowly.
                if (tick % (i + constants[1] << constants[14]) == 0) {
                    driftXs[i] += constants[0];
                    // A copy that leaves the right edge by more than half the image width
                    // re-enters half its width left of x=0; with a 40-pixel image it wraps past
                    // viewWidth+20 to -20.
                    if (driftXs[i] > World.viewWidth + (ScaledGraphics.getImageWidth(driftImage) >> constants[0])) {
                        driftXs[i] = -(ScaledGraphics.getImageWidth(driftImage) >> constants[0]);
                    }
                }
            }
        }
    }

    @Override
    public final void run() {
        try {
            // The short sleep lets the thread that called start continue before the first frame.
            Thread.sleep(10L);
        } catch (InterruptedException e) {}
        running = constants[0] != 0;
        while (running) {
            try {
                // 倒计时每秒减一
                if (secondsLeft > 0 && (countdownNow = System.currentTimeMillis()) - lastCountdownTime >= 1000L) {
                    if ((secondsLeft -= constants[0]) == 0) {
                        Notifier.enqueueText(countdownEndMessage);
                        AudioPlayer.setState(constants[2]);
                        Maintenance.start();
                    }
                    lastCountdownTime = countdownNow;
                }
                long frameStart;
                // Both pulses use the frame start time, which is also the base for the frame delay
                // below.
                if ((frameStart = System.currentTimeMillis()) - lastBlinkTime >= 780L && !blink) {
                    lastBlinkTime = frameStart;
                    blink = constants[0] != 0;
                } else {
                    blink = constants[2] != 0;
                }
                if (frameStart - lastSlowBlinkTime >= 7800L && !slowBlink) {
                    lastSlowBlinkTime = frameStart;
                    slowBlink = constants[0] != 0;
                } else {
                    slowBlink = constants[2] != 0;
                }
                if (delayFrames > 0) {
                    delayFrames -= constants[0];
                }
                if ((ActionBar.frameCycle += constants[0]) >= constants[10]) {
                    ActionBar.frameCycle = constants[2];
                }
                // The idle exit is checked only when tick wraps, and only on the start screen,
                // after more than 20000 ms without input.
                if ((tick += constants[0]) > constants[11]) {
                    // 开始界面长时间无操作则退出
                    if (System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == startScreen) {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    tick = constants[2];
                }
                // A lost connection closes any dialog and shows the connection's error message if
                // it has one, or else the generic lost-connection box.
                if (Connection.isDisconnected()) {
                    Connection.reset();
                    activeDialog = null;
                    String message;
                    if ((message = Connection.getErrorMessage()) != null) {
                        showNotice(message);
                    } else {
                        textDialog.open(Texts.connectionLost, null, new MenuItem2(Texts.closeLabel, instance, constants[12], null),
                                null);
                        activeDialog = textDialog;
                    }
                }
                if (currentScreen != null) {
                    // A dialog, when present, takes the update in place of the popup menu; the
                    // screen still updates underneath unless frozen, and updateSlots runs even
                    // when it is frozen.
                    if (activeDialog != null) {
                        activeDialog.update();
                    } else if (popupMenu.running) {
                        popupMenu.animateScroll();
                        popupMenu.tick();
                    }
                    if (!screenFrozen) {
                        currentScreen.update();
                    }
                    currentScreen.updateSlots();
                }
                long now = System.currentTimeMillis();
                if (ScheduledAction.pending && now > ScheduledAction.dueTime) {
                    // The pending flag is cleared before the action runs, so an action that throws
                    // is not retried on later frames.
                    ScheduledAction.pending = constants[2] != 0;
                    try {
                        if (ScheduledAction.actionId > 0) {
                            World.getInstance().handle(ScheduledAction.actionId, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Banner.delay counts down one per frame and resets the banner on the frame it
                // reaches zero.
                if (Banner.delay > 0 && (Banner.delay -= constants[0]) == 0) {
                    Banner.reset();
                }
                Notifier.advance();
                TickerQueue.update();
                // Reset runs on the loop thread, between updates and painting, so requestFinish
                // may be called from anywhere.
                if (finishRequested) {
                    resetToLogin();
                }
                GameCanvas.instance.repaint();
                // serviceRepaints makes paint finish before the frame time is measured, so the
                // sleep below covers drawing time as well.
                GameCanvas.instance.serviceRepaints();
                long elapsed = System.currentTimeMillis() - frameStart;
                try {
                    // 延时使帧率保持一定
                    long frameDelay = Config.frameDelay;
                    // Sleeps away the rest of the frame budget; for example, a frameDelay of 40 ms
                    // and 12 ms of work sleeps 28 ms, and an overrun still sleeps 1 ms.
                    if (elapsed < frameDelay) {
                        Thread.sleep(frameDelay - elapsed);
                        continue;
                    }
                    Thread.sleep(1L);
                } catch (InterruptedException e) {}
            } catch (Exception e) {
                // An exception in one pass is printed after a one-second pause and the loop goes
                // on with the next pass.
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Same box as showNotice; paint calls it on every frame while a countdown or maintenance
     * notice is showing, reopening the dialog with the current text.
     */
    public static void showStatus(String text) {
        textDialog.timer = constants[49];
        textDialog.open(text, null, null, null);
        activeDialog = textDialog;
        textDialog.withSpinner = constants[0] != 0;
    }

    /**
     * Returns to the login screen and clears world state, then reloads the background for
     * AppInfo.backgroundType; failures are printed and the remaining steps are skipped.
     */
    public void resetToLogin() {
        finishRequested = constants[2] != 0;
        loginScreen.enterFullScreen();
        try {
            Unit.clearAll();
            World.clearEntities();
            World.clearEffects();
            closeDialogs();
            Banner.reset();
            World.setLoading(constants[0] != 0);
            // The scroll position is set before loadLevel, so the background is computed and
            // painted for this position.
            World.scrollPos = constants[13];
            loadLevel(AppInfo.backgroundType);
            World.units.removeAllElements();
            World.battleUnits.removeAllElements();
            World.actors.removeAllElements();
            World.effects.removeAllElements();
            Unit.focused = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close box with its button placed near the bottom center: half the screen width minus
     * constants[39], and constants[41] above the bottom.
     */
    public static void showPositioned(String text, int action, Object data) {
        textDialog.open(text, null, new MenuItem2(Texts.closeLabel, instance, action, null,
                screenWidth / constants[1] - constants[39], screenHeight - constants[41]), null);
        activeDialog = textDialog;
    }

    /**
     * Recreates every menu screen from the current screen size; handle case 2042002 calls it again
     * before returning to login.
     */
    public static void createScreens() {
        screenWidth = GameCanvas.instance.getScreenWidth();
        screenHeight = GameCanvas.instance.getScreenHeight();
        halfScreenWidth = screenWidth / constants[1];
        halfHeight = screenHeight / constants[1];
        // the background and the on-screen test span the whole width; the screens set the view height
        World.viewWidth = screenWidth;
        startScreen = new LevelMenu();
        loginScreen = new BuildInfo();
        secondaryScreen = new MenuScreen2();
        singleInput = new FontSizePanel();
        doubleInput = new FontSelectorPanel();
    }

    /**
     * Dispatch point for every MenuItem2 created with this object as handler; each case must cast
     * data to the type its menu item was built with, or the cast throws.
     */
    @Override
    public final void handle(int action, Object data) {
        switch (action) {
            case 1608:
                // The two-field submissions differ only in the trailing byte: constants[2] here
                // and constants[0] in case 16081.
                Client.getInstance().sendStringPairByte(doubleInput.firstField.getText(), doubleInput.secondField.getText(),
                        (byte) constants[2]);
                closeDialogs();
                return;
            case 1700:
                Client.getInstance().sendShortStringByte((short) constants[13], singleInput.inputField.getText(),
                        World.selectedId);
                closeDialogs();
                return;
            case 2024:
                Connection.instance.reconnect();
                return;
            case 8880:
                closeDialogs();
                optionScreen.enterFullScreen();
                return;
            case 8881:
                GameUtil.openUrl((String) data);
                activeDialog = null;
                return;
            case 8882:
                activeDialog = null;
                return;
            case 8883: {
                // Reads the id and text packed by showChoiceWithId, unboxing the Short element.
                short id = (Short) ((SynchronizedVector) data).elementAt(constants[2]);
                GameUtil.showConfirm((String) ((SynchronizedVector) data).elementAt(constants[0]), id);
                activeDialog = null;
                return;
            }
            case 8884:
                closeDialogs();
                loginScreen.enterFullScreen();
                return;
            case 8885:
                GameMidlet.instance.notifyDestroyed();
                return;
            case 8886:
                showTwoOptions(Texts.confirmQuestion, new MenuItem2(Texts.confirmLabel, instance, constants[54], null),
                        new MenuItem2(Texts.noLabel, instance, constants[12], null));
                return;
            case 8887: {
                closeDialogs();
                // Data must be an Integer here; a null or another type fails at the cast or the
                // unboxing.
                int value = (Integer) data;
                Client.getInstance().sendIntRequestD(value);
                return;
            }
            case 8888: {
                int value = (Integer) data;
                Client.getInstance().sendIntRequestF(value);
                closeDialogs();
                return;
            }
            case 8889: {
                String name = (String) data;
                closeDialogs();
                Client.getInstance().sendStringRequestD(name);
                return;
            }
            case 8890:
                closeDialogs();
                Client.getInstance().sendByteRequest(((Integer) data).intValue());
                return;
            case 8891:
                Client.getInstance().sendByteRequest(constants[2]);
                activeDialog = null;
                return;
            case 8899:
                Maintenance.confirm();
                return;
            case 16081:
                Client.getInstance().sendStringPairByte(doubleInput.firstField.getText(), doubleInput.secondField.getText(),
                        (byte) constants[0]);
                closeDialogs();
                return;
            case 88810: {
                int value = (Integer) data;
                closeDialogs();
                Client.getInstance().sendByteRequestG(value);
                return;
            }
            case 88811:
                closeDialogs();
                Client.getInstance().sendConfirm();
                return;
            case 88812: {
                Unit player = (Unit) data;
                closeDialogs();
                Client.getInstance().sendStringRequestD(player.name);
                return;
            }
            case 88813: {
                closeDialogs();
                Task[] items = (Task[]) data;
                Client.getInstance().sendUnitList(items);
                return;
            }
            case 88814: {
                Task[] items = (Task[]) data;
                closeDialogs();
                Client.getInstance().sendUnitList2(items);
                return;
            }
            case 88815: {
                World.getInstance();
                World.refresh();
                return;
            }
            case 88816:
                Client.getInstance().sendTwoStringsB(doubleInput.firstField.getText(), doubleInput.secondField.getText());
                closeDialogs();
                return;
            case 88817:
                // Without a focused NPC, the request is still sent, with constants[2] in place of
                // the tile spacing.
                if (Unit.getInstance().focusNpc != null) {
                    Client.getInstance().sendFourBytes((byte) constants[2], Unit.getInstance().focusNpc.tile.spacing,
                            popupMenu.selectedIndex, constants[2]);
                    return;
                }
                Client.getInstance().sendFourBytes((byte) constants[2], constants[2], popupMenu.selectedIndex,
                        constants[2]);
                return;
            case 88818: {
                short id = (Short) data;
                Client.getInstance().sendShortString(id, singleInput.inputField.getText());
                closeDialogs();
                return;
            }
            case 88819: {
                short id = (Short) data;
                Client.getInstance().sendShortAsByte(id);
                World.getInstance().closeMenus();
                return;
            }
            case 88820: {
                String[] options = (String[]) data;
                if (Unit.getInstance().focusNpc == null) {
                    return;
                }
                Integer selected = new Integer(popupMenu.selectedIndex);
                // With at most one option, the choice is sent at once; otherwise the popup is
                // refilled with the remaining options, each carrying the first choice's index for
                // action constants[55].
                if (options.length <= constants[0]) {
                    Logger.create("", constants[0], Unit.getInstance().focusNpc);
                    Client.getInstance().sendFourBytes((byte) constants[2], Unit.getInstance().focusNpc.tile.spacing,
                            selected.intValue(), constants[2]);
                    return;
                }
                SynchronizedVector items = new SynchronizedVector();
                for (int i = constants[2]; i < options.length - constants[0]; i++) {
                    items.addElement(new MenuItem2(options[i + constants[0]], instance, constants[55], selected));
                }
                popupMenu.setItems(items);
                return;
            }
            case 88821: {
                int value = (Integer) data;
                Logger.create("", constants[0], Unit.getInstance().focusNpc);
                Client.getInstance().sendFourBytes((byte) constants[2], Unit.getInstance().focusNpc.tile.spacing, value,
                        popupMenu.selectedIndex);
                return;
            }
            case 88822: {
                Logger.create("", constants[0], Unit.getInstance().focusNpc);
                Client.getInstance().sendFourBytes((byte) constants[2], Unit.getInstance().focusNpc.tile.spacing,
                        popupMenu.selectedIndex, constants[2]);
                return;
            }
            case 88823:
                showClosable(Texts.infoText);
                return;
            case 88824:
                showClosable(Texts.helpText);
                return;
            case 88825:
                showClosable(Texts.tipText);
                return;
            case 88826:
                showClosable(Texts.hintText);
                return;
            case 88827:
                showClosable(Texts.guideText);
                return;
            case 88828:
                showClosable(Texts.ruleText);
                return;
            case 88829: {
                String text;
                // Empty input is ignored and the dialog stays open; otherwise the request goes out
                // and a waiting box replaces the dialog.
                if ((text = singleInput.inputField.getText()).equals("")) {
                    return;
                }
                Client.getInstance().sendStringInt(text, ((Integer) data).intValue());
                showInfo(Texts.waiting);
                return;
            }
            case 88830: {
                int value = (Integer) data;
                closeDialogs();
                Client.getInstance().sendIntRequestI(value);
                return;
            }
            case 88831: {
                int value = (Integer) data;
                closeDialogs();
                Client.getInstance().sendIntRequestO(value);
                return;
            }
            case 88832: {
                String text = singleInput.inputField.getText();
                closeDialogs();
                if (!text.equals("")) {
                    Client.getInstance().sendStringMessage(text);
                    return;
                }
                break;
            }
            case 88833: {
                String text = singleInput.inputField.getText();
                closeDialogs();
                if (!text.equals("")) {
                    try {
                        int amount = Integer.parseInt(text);
                        // The amount must be non-negative and no more than the player's gold; a
                        // parse failure closes the dialog silently.
                        if (Unit.getInstance().gold >= amount && amount >= 0) {
                            Client.getInstance().sendIntRequestP(amount);
                            return;
                        }
                        TickerQueue.enqueue(Texts.invalidAmount, constants[32], FontRenderer.fontBold);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            }
            case 88834: {
                String text = singleInput.inputField.getText();
                closeDialogs();
                if (!text.equals("")) {
                    try {
                        int amount;
                        // Zero and negative amounts are dropped without a message.
                        if ((amount = Integer.parseInt(text)) <= 0) {
                            return;
                        }
                        Client.getInstance().sendIntRequestQ(amount);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            }
            case 88835: {
                int index = Integer.parseInt((String) data);
                int quantity = 0;
                // Unparseable input leaves quantity at 0, which then fails the range test below.
                try { quantity = Integer.parseInt(singleInput.inputField.getText()); } catch (Exception e) {}
                activeDialog = null;
                // The quantity must be positive and strictly below the stack size; for a stack of
                // 5, values 1 to 4 are sent and 5 is rejected.
                if (quantity > 0 && quantity < Unit.getInstance().inventory[index].quantity) {
                    Client.getInstance().sendByteInt(index, quantity);
                    return;
                }
                showClosable(Texts.invalidQuantity);
                return;
            }
            case 88836:
                // Narrows the input length to constants[22]; closeDialogs later restores the usual
                // limit.
                singleInput.inputField.setMaxLength(constants[22]);
                singleInput.setup(Texts.inputTitle, new MenuItem2(Texts.submitLabel, instance, constants[56], null),
                        constants[0]);
                return;
            case 88837: {
                String text = singleInput.inputField.getText();
                closeDialogs();
                try {
                    Client.getInstance().sendIntRequestR(Integer.parseInt(text.trim()));
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 88838: {
                String first = doubleInput.firstField.getText().trim();
                String second = doubleInput.secondField.getText().trim();
                closeDialogs();
                // Both trimmed fields need at least constants[22] characters and values of at
                // least constants[57], each failure showing its own message.
                if (first.length() >= constants[22] && second.length() >= constants[22]) {
                    try {
                        int firstValue = Integer.parseInt(first);
                        int secondValue = Integer.parseInt(second);
                        if (firstValue >= constants[57] && secondValue >= constants[57]) {
                            Client.getInstance().sendTwoIntsB(firstValue, secondValue);
                            return;
                        }
                        showClosable(Texts.valueTooSmall);
                        return;
                    } catch (Exception e) {
                        showClosable(Texts.invalidNumber);
                        return;
                    }
                }
                showClosable(Texts.inputTooShort);
                return;
            }
            case 88839: {
                String text = singleInput.inputField.getText();
                closeDialogs();
                try {
                    // The parse only validates; the original text is passed on to a confirmation
                    // dialog under action constants[58].
                    Integer.parseInt(text);
                    showDialog(Texts.confirmAmount, constants[58], text, constants[12], null);
                    return;
                } catch (Exception e) {
                    TickerQueue.enqueue(Texts.numberRequired, constants[32], FontRenderer.fontBold);
                    return;
                }
            }
            case 88840: {
                Unit player = (Unit) data;
                closeDialogs();
                Client.getInstance().sendStringRequestE(player.name);
                return;
            }
            case 88841: {
                Unit player = (Unit) data;
                closeDialogs();
                Client.getInstance().sendStringRequestH(player.name);
                return;
            }
            case 88842:
                Client.getInstance().sendList();
                return;
            case 88843: {
                String text = singleInput.inputField.getText();
                closeDialogs();
                if (text.equals("")) {
                    showClosable(Texts.emptyInput);
                    return;
                }
                Client.getInstance().sendStringRequestK(text);
                return;
            }
            case 888181: {
                short id = (Short) data;
                Client.getInstance().sendShortAndString(id, singleInput.inputField.getText());
                closeDialogs();
                return;
            }
            case 888361: {
                String text = singleInput.inputField.getText();
                closeDialogs();
                // The empty test is reached only after the length test has passed.
                if (text.length() >= constants[22] && !text.equals("")) {
                    try {
                        Client.getInstance().sendIntRequestU(Integer.parseInt(text));
                        return;
                    } catch (Exception e) {
                        showClosable(Texts.invalidNumber);
                        return;
                    }
                }
                showClosable(Texts.inputTooShort);
                return;
            }
            case 888391:
                try {
                    closeDialogs();
                    int value = Integer.parseInt((String) data);
                    Client.getInstance().sendIntRequestV(value);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2042001:
                Connection.instance.cancel();
                return;
            case 2042002:
                // Rebuilds the screens and shows login before reconnecting, so the new connection
                // starts from fresh screens.
                activeDialog = null;
                createScreens();
                loginScreen.enterFullScreen();
                Connection.getInstance().reconnect();
                return;
            default:
                break;
        }
    }

    /**
     * Freezes painting and updates of the current screen by setting the flags; the loop then
     * performs resetToLogin on its next pass.
     */
    public final void requestFinish() {
        screenFrozen = constants[2] != 0;
        finishRequested = constants[0] != 0;
    }

    public static void clearCountdownText() {
        countdownText = null;
        countdownHead = null;
        countdownTail = null;
    }

    @Override
    protected final void paint(Graphics graphics) {
        // The wrapper is reused across frames; only the underlying Graphics changes.
        gfx.graphics = graphics;
        try {
            if (currentScreen != null && !screenFrozen) {
                currentScreen.render(gfx);
                // Translation and clip are reset after the screen renders, so overlays draw in
                // plain screen coordinates whatever the screen changed.
                gfx.setClip(constants[2], constants[2], screenWidth, screenHeight);
            }
            gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
            gfx.setClip(constants[2], constants[2], screenWidth, screenHeight);
            Banner.draw(gfx);
            Notifier.draw(gfx);
            TickerQueue.draw(gfx);
            // Only one of the dialog or the popup menu is drawn, the dialog taking precedence,
            // matching the update order in run.
            if (activeDialog != null) {
                activeDialog.render(gfx);
            } else if (popupMenu.running) {
                popupMenu.paint(gfx);
            }
            if (secondsLeft > 0) {
                // Shows head, seconds and tail when setCountdownText found a number, so head A, 12
                // seconds and tail B read A12B; else the whole text, else countdownPrefix with the
                // seconds.
                showStatus(countdownHead != null ? countdownHead + secondsLeft + countdownTail
                        : countdownText != null ? countdownText
                                : new StringBuilder(countdownPrefix).append(secondsLeft).append("").toString());
            } else if (Maintenance.active && currentScreen != World.active) {
                showStatus(countdownText != null ? countdownText : defaultNotice);
            }
            // The banner is drawn last so it stays on top of dialogs; any exception skips the rest
            // of this frame without reporting it.
            paintBanner(gfx);
        } catch (Exception e) {}
    }

    /**
     * Loads effect frames and creates the two effect slots, both free, only while lowGraphics is
     * off; otherwise claimEffect refuses every claim.
     */
    private static void loadEffects() {
        if (!lowGraphics) {
            effectImages = new Image[constants[14]];
            for (int i = constants[2]; i < constants[14]; i++) {
                effectImages[i] = loadImage(new StringBuilder(effectImagePrefix).append(i).append(imageSuffix).toString());
            }
            effectXs = new int[constants[1]];
            effectYs = new int[constants[1]];
            effectState = new int[constants[1]];
            effectState[constants[2]] = effectState[constants[0]] = constants[9];
        }
    }

    // 顶部滚动横幅
    private static void paintBanner(ScaledGraphics g) {
        if (!hudVisible) {
            return;
        }
        MathUtil.resetClipOrigin(g);
        // Scrolls only when the text is wider than the screen, moving constants[0] per paint and
        // restarting from the right edge once bannerX drops below constants[47].
        if (FontRenderer.fontRegular.measureWidth(Texts.bannerText) > screenWidth && (bannerX -= constants[0]) < constants[47]) {
            bannerX = screenWidth;
        }
        g.setColor(constants[2]);
        // Clears a strip constants[23] high before drawing the text, and then draws bannerImage
        // over the left end.
        g.fillRect(constants[2], constants[2], screenWidth, constants[23]);
        FontRenderer.fontRegular.drawText(g, Texts.bannerText, bannerX + constants[32], constants[14], constants[2]);
        g.drawImage(bannerImage, constants[2], constants[2], constants[2]);
    }

    public static void showTwoOptions(String text, MenuItem2 left, MenuItem2 right) {
        textDialog.open(text, left, null, right);
        activeDialog = textDialog;
    }

    /**
     * Frees the background images; paintBackground then sees layerImages as null and fills with
     * the level color until loadLevel runs again.
     */
    public static void releaseBackground() {
        layerImages = null;
        driftImage = null;
        skyImage = null;
    }

    /**
     * Lazily creates the single instance; the constructor also assigns instance itself, so later
     * calls return that same object.
     */
    public static Clock getInstance() {
        if (instance == null) {
            instance = new Clock();
        }
        return instance;
    }
}
