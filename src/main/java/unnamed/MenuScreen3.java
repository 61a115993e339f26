/*
 * A menu screen that lays out a row of item panels, draws each with four stacked sprite layers
 * plus name, value and detail text, and lets the user pick one by key or pointer. A launch happens
 * either after a tick countdown started by a pointer release or through handle action 1000.
 * Launching logs the name, shows messages, records selectedItem and sends the name through the
 * Client. Every layout size and index comes from constantTable, which is unpacked at class load
 * from a decoded string, so the static block must decode before it unpacks and before any
 * constructor runs. One shared instance is reached through getInstance.
 */
package unnamed;

public final class MenuScreen3 extends ActionBar implements Handler {
    private static String encodedPrefix;
    private static String encodedSuffix;
    private static String encodedLaunchMessage;
    public boolean hasItems;
    /**
     * Column of the highlighted panel; key presses wrap it and pointer input clamps it, and it
     * also indexes the item arrays when launching.
     */
    public int selectedIndex;
    /** Name of the item last launched from this screen. */
    public static String selectedItem;
    /**
     * The arrays itemNames, itemDetails, itemValues, iconIndexes and the four icon-id arrays run
     * in parallel, indexed by column. render reads every column up to constantTable[6], so each
     * array must be at least that long.
     */
    public String[] itemNames;
    public String[] itemDetails;
    public int[] firstIconIds;
    public int[] secondIconIds;
    public int[] thirdIconIds;
    public int[] fourthIconIds;
    /**
     * Prototype index passed to Unit.getPrototype when a column's first icon bank cannot be drawn.
     */
    public byte[] iconIndexes;
    public int[] itemValues;
    private int itemWidth;
    private int itemHeight;
    private int itemGap;
    /**
     * Left edge of the first panel; each later column starts itemWidth + itemGap further right.
     */
    private int firstItemX;
    private int startY;
    // Ticks left before the selected item is launched.
    private int pendingLaunchTicks;
    private MenuItem2 primaryButton;

    private static String encodedConstants;
    // Integer constants unpacked from encodedConstants, four chars per value.
    private static int[] constantTable;
    private static MenuScreen3 instance;

    /**
     * Sizes start at the default values, a narrower width is used on small screens, and wide touch
     * screens replace the whole geometry. The constructor reads Clock screen sizes, so those must
     * be set before the first getInstance call.
     */
    public MenuScreen3() {
        this.hasItems = (constantTable[0] != 0);
        this.itemWidth = constantTable[1];
        this.itemHeight = constantTable[2];
        if (Clock.screenWidth < constantTable[3]) {
            this.itemWidth = constantTable[4];
        }
        this.itemGap = constantTable[5];
        // Shift binds looser than minus, so the leftover width (screen width less the row of
        // panels) is shifted first and the offset is subtracted after. For instance, with width
        // 240, 3 panels of 60 and a shift of 1, the result is 30 minus constantTable[7].
        this.firstItemX = (Clock.screenWidth - constantTable[6] * this.itemWidth >> constantTable[0]) - constantTable[7];
        this.startY = Clock.halfHeight - (this.itemHeight >> constantTable[0]) + constantTable[8];
        if (Clock.touchScreen && Clock.screenWidth > constantTable[9]) {
            this.itemWidth = constantTable[10];
            this.itemGap = constantTable[11];
            this.itemHeight = constantTable[12];
            this.firstItemX = (Clock.screenWidth - constantTable[6] * this.itemWidth >> constantTable[0]) - constantTable[13];
            this.startY = Clock.halfHeight - (this.itemHeight >> constantTable[0]);
            if (Clock.screenWidth < constantTable[14]) {
                this.itemGap = constantTable[15];
                this.firstItemX = (Clock.screenWidth - constantTable[6] * this.itemWidth >> constantTable[0]) - constantTable[15];
            }
        }
        // The primary button is created into a field and assigned to leftButton only afterwards.
        // On touch screens the left and centre soft buttons are cleared again, leaving only the
        // right button.
        leftButton = null;
        this.primaryButton = new MenuItem2(Texts.playLabel, this, constantTable[16], null);
        centerButton = new MenuItem2("", this, constantTable[16], null);
        rightButton = new MenuItem2(Texts.helpLabel, this, constantTable[17], null);
        leftButton = this.primaryButton;
        if (Clock.touchScreen) {
            centerButton = null;
            leftButton = null;
        }
        if (Clock.touchScreen && Clock.screenWidth >= constantTable[14]) {
            // Only wide touch screens reposition the right button, relative to the screen width
            // and the bottom edge.
            rightButton.x = Clock.screenWidth / constantTable[18] + constantTable[19];
            rightButton.y = Clock.screenHeight - constantTable[20];
        }
    }

    static {
        initEncodedStrings();

        // Must follow initEncodedStrings, because it unpacks encodedConstants.
        initConstantTable();
        // Starts as an empty string, so readers get a non-null value before any launch.
        MenuScreen3.selectedItem = "";
    }

    @Override
    public void update() {
        // Advance the shared tick counter and wrap it past the screen-width bound
        World.scrollPos += constantTable[0];
        if (World.scrollPos > Clock.screenWidth * constantTable[6] + constantTable[24]) {
            World.scrollPos = constantTable[24];
        }
        LauncherConfig.selectMenuItem(this);
        // The countdown is set by a pointer release in updateSlots and is reduced by
        // constantTable[0] per update. The launch fires on the update where it reaches exactly
        // zero, and only if a column is selected; for example, a start of 3 with a step of 1
        // launches on the third update.
        if (this.pendingLaunchTicks > 0) {
            this.pendingLaunchTicks -= constantTable[0];
            if (this.pendingLaunchTicks == 0 && this.selectedIndex >= 0) {
                this.launchSelected();
            }
        }
    }

    @Override
    public void updateSlots() {
        // The base class runs first, and then the key and pointer state is read before it is
        // cleared at the end of this method.
        super.updateSlots();
        // One key moves the selection forward and wraps it to the first column past the last; the
        // key below moves it back and wraps it to constantTable[18] below zero.
        if (Clock.keyPressed[constantTable[15]]) {
            this.selectedIndex += constantTable[0];
            if (this.selectedIndex >= constantTable[6]) {
                this.selectedIndex = constantTable[21];
            }
        }
        if (Clock.keyPressed[constantTable[22]]) {
            this.selectedIndex -= constantTable[0];
            if (this.selectedIndex < 0) {
                this.selectedIndex = constantTable[18];
            }
        }
        // While the pointer is held inside the row, the column under it is selected live. The hit
        // box spans constantTable[6] columns of width plus gap.
        if (Clock.pointerHeld && Clock.isPointerIn(this.firstItemX, this.startY, constantTable[6] * (this.itemWidth + this.itemGap), this.itemHeight)) {
            int index;
            // Column = (pointerX - firstItemX) / (itemWidth + itemGap); for example, with
            // firstItemX 30, width 60, gap 10 and pointer 105, 75/70 = 1. A pointer on a gap
            // counts as the column to its left.
            if ((index = (Clock.pointerX - this.firstItemX) / (this.itemWidth + this.itemGap)) > constantTable[18]) {
                index = constantTable[18];
            }
            if (index < 0) {
                index = constantTable[21];
            }
            this.selectedIndex = index;
        }
        // A release inside the row schedules a launch through pendingLaunchTicks; a release
        // outside sets the selection to constantTable[23].
        if (Clock.pointerReleased) {
            if (Clock.isPointerIn(this.firstItemX, this.startY, constantTable[6] * (this.itemWidth + this.itemGap), this.itemHeight)) {
                this.pendingLaunchTicks = constantTable[7];
            }
            else {
                this.selectedIndex = constantTable[23];
            }
        }
        // Clearing held and pressed keys here stops the same press from being handled again on the
        // next tick.
        Clock.clearHeldKeys();
        Clock.clearPressedKeys();
    }

    @Override
    public void render(final ScaledGraphics scaledGraphics) {
        // Panels are drawn in a separate first pass, so every sprite and label in the second pass
        // lands on top of all panels. The selected column gets a shadow fill instead of the plain
        // panel.
        Clock.paintBackground(scaledGraphics);
        for (int i = constantTable[21]; i < constantTable[6]; ++i) {
            if (this.selectedIndex == i) {
                PanelDrawer.fillShadow(this.firstItemX + i * (this.itemWidth + this.itemGap), this.startY, this.itemWidth, this.itemHeight, scaledGraphics);
            }
            else {
                PanelDrawer.fillPanel(this.firstItemX + i * (this.itemWidth + this.itemGap), this.startY, this.itemWidth, this.itemHeight, scaledGraphics);
            }
            PanelDrawer.drawOutline(this.firstItemX + i * (this.itemWidth + this.itemGap), this.startY, this.itemWidth, this.itemHeight, scaledGraphics);
        }
        for (int j = constantTable[21]; j < constantTable[6]; ++j) {
            // Columns with no name get only their empty panel.
            if (this.itemNames[j] == null) {
                continue;
            }
            ItemBank firstBank = World.itemBanks[this.firstIconIds[j]];
            final ItemBank fourthBank = World.itemBanks[this.fourthIconIds[j]];
            final ItemBank secondBank = World.itemBanks[this.secondIconIds[j]];
            final ItemBank thirdBank = World.itemBanks[this.thirdIconIds[j]];
            // The first bank falls back to the Unit prototype for this column when its slots are
            // missing, fewer than constantTable[25], contain a null, or refer to a sprite that is
            // not ready yet.
            if (firstBank.slots == null || firstBank.slots.length < constantTable[25]) {
                firstBank = Unit.getInstance().getPrototype(this.iconIndexes[j]);
            }
            else {
                for (int k = constantTable[21]; k < firstBank.slots.length; ++k) {
                    if (firstBank.slots[k] == null || !SpriteCache.isReady(firstBank.slots[k].spriteId)) {
                        firstBank = Unit.getInstance().getPrototype(this.iconIndexes[j]);
                        break;
                    }
                }
            }
            // Horizontal centre of column j, which anchors both the sprites and, in touch layout,
            // the labels.
            final int centerX = this.firstItemX + j * (this.itemWidth + this.itemGap) + this.itemWidth / constantTable[18];
            // Non-touch layout draws sprites inside the panel and shows text only for the selected
            // column, centred on the screen above the row. Touch layout puts text under every
            // column instead.
            if (!Clock.touchScreen) {
                final int spriteY = this.startY + this.itemHeight / constantTable[18] + constantTable[26];
                // Each layer is placed at the centre, plus the frame offset from
                // Unit.frameOffsets, plus the slot's own offset. The banks are drawn third,
                // fourth, second, first, so the first bank ends up on top.
                SpriteCache.drawSpriteFrame(scaledGraphics, thirdBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[6]][constantTable[21]]].spriteId, centerX + Unit.frameOffsets[constantTable[21]][constantTable[6]][constantTable[0]] + thirdBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[6]][constantTable[21]]].offsetX, spriteY - Unit.frameOffsets[constantTable[21]][constantTable[6]][constantTable[18]] + thirdBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[6]][constantTable[21]]].offsetY, constantTable[21], constantTable[21]);
                SpriteCache.drawSpriteFrame(scaledGraphics, fourthBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[0]][constantTable[21]]].spriteId, centerX + Unit.frameOffsets[constantTable[21]][constantTable[0]][constantTable[0]] + fourthBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[0]][constantTable[21]]].offsetX, spriteY - Unit.frameOffsets[constantTable[21]][constantTable[0]][constantTable[18]] + fourthBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[0]][constantTable[21]]].offsetY, constantTable[21], constantTable[21]);
                SpriteCache.drawSpriteFrame(scaledGraphics, secondBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[18]][constantTable[21]]].spriteId, centerX + Unit.frameOffsets[constantTable[21]][constantTable[18]][constantTable[0]] + secondBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[18]][constantTable[21]]].offsetX, spriteY - Unit.frameOffsets[constantTable[21]][constantTable[18]][constantTable[18]] + secondBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[18]][constantTable[21]]].offsetY, constantTable[21], constantTable[21]);
                SpriteCache.drawSpriteFrame(scaledGraphics, firstBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[21]][constantTable[21]]].spriteId, centerX + Unit.frameOffsets[constantTable[21]][constantTable[21]][constantTable[0]] + firstBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[21]][constantTable[21]]].offsetX, spriteY - Unit.frameOffsets[constantTable[21]][constantTable[21]][constantTable[18]] + firstBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[21]][constantTable[21]]].offsetY, constantTable[21], constantTable[21]);
                if (this.selectedIndex == j) {
                    FontRenderer.fontOutline.drawText(scaledGraphics, Texts.valueLabels[constantTable[21]] + ": " + this.itemNames[j], Clock.halfScreenWidth, this.startY - constantTable[27], constantTable[18]);
                    FontRenderer.fontError.drawTextWithFont(scaledGraphics, Texts.valueLabels[constantTable[0]] + ": " + this.itemValues[j], Clock.halfScreenWidth, this.startY - constantTable[28], constantTable[18], FontRenderer.fontBold);
                    FontRenderer.fontError.drawTextWithFont(scaledGraphics, this.itemDetails[j], Clock.halfScreenWidth, this.startY - constantTable[26], constantTable[18], FontRenderer.fontBold);
                }
            }
            else {
                final int spriteY = this.startY + this.itemHeight / constantTable[18] - constantTable[7];
                SpriteCache.drawSpriteFrame(scaledGraphics, thirdBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[6]][constantTable[21]]].spriteId, centerX + Unit.frameOffsets[constantTable[21]][constantTable[6]][constantTable[0]] + thirdBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[6]][constantTable[21]]].offsetX, spriteY - Unit.frameOffsets[constantTable[21]][constantTable[6]][constantTable[18]] + thirdBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[6]][constantTable[21]]].offsetY, constantTable[21], constantTable[21]);
                SpriteCache.drawSpriteFrame(scaledGraphics, fourthBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[0]][constantTable[21]]].spriteId, centerX + Unit.frameOffsets[constantTable[21]][constantTable[0]][constantTable[0]] + fourthBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[0]][constantTable[21]]].offsetX, spriteY - Unit.frameOffsets[constantTable[21]][constantTable[0]][constantTable[18]] + fourthBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[0]][constantTable[21]]].offsetY, constantTable[21], constantTable[21]);
                SpriteCache.drawSpriteFrame(scaledGraphics, secondBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[18]][constantTable[21]]].spriteId, centerX + Unit.frameOffsets[constantTable[21]][constantTable[18]][constantTable[0]] + secondBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[18]][constantTable[21]]].offsetX, spriteY - Unit.frameOffsets[constantTable[21]][constantTable[18]][constantTable[18]] + secondBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[18]][constantTable[21]]].offsetY, constantTable[21], constantTable[21]);
                SpriteCache.drawSpriteFrame(scaledGraphics, firstBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[21]][constantTable[21]]].spriteId, centerX + Unit.frameOffsets[constantTable[21]][constantTable[21]][constantTable[0]] + firstBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[21]][constantTable[21]]].offsetX, spriteY - Unit.frameOffsets[constantTable[21]][constantTable[21]][constantTable[18]] + firstBank.slots[Unit.frameOffsets[constantTable[21]][constantTable[21]][constantTable[21]]].offsetY, constantTable[21], constantTable[21]);
                FontRenderer.fontOutline.drawText(scaledGraphics, this.itemNames[j], centerX, this.startY + this.itemHeight / constantTable[18] + constantTable[7], constantTable[18]);
                FontRenderer.fontError.drawText(scaledGraphics, Texts.valueLabels[constantTable[0]] + ": " + this.itemValues[j], centerX, this.startY + this.itemHeight / constantTable[18] + constantTable[29], constantTable[18]);
                // Detail text appears only when the screen is wider than constantTable[9].
                if (Clock.screenWidth > constantTable[9]) {
                    FontRenderer.fontError.drawText(scaledGraphics, this.itemDetails[j], centerX, this.startY + this.itemHeight / constantTable[18] + constantTable[30], constantTable[18]);
                }
            }
        }
        // Called last so the base class content is drawn over the menu.
        super.render(scaledGraphics);
    }

    /**
     * With a named column, the name is logged between the prefix and suffix, messages are shown,
     * LaunchGuard.disabled and selectedItem are set, the name is sent through the Client, and the
     * screen is frozen. With an empty column it goes straight to GameScreen.
     */
    private void launchSelected() {
        if (this.itemNames[this.selectedIndex] != null) {
            DiagnosticLog.logProfile(MenuScreen3.encodedPrefix + this.itemNames[this.selectedIndex] + MenuScreen3.encodedSuffix);

            Clock.showMessage(MenuScreen3.encodedLaunchMessage);
            LaunchGuard.disabled = (constantTable[21] != 0);
            MenuScreen3.selectedItem = this.itemNames[this.selectedIndex];
            Client.getInstance().sendStringRequestP(this.itemNames[this.selectedIndex]);
            Clock.showStatus(Texts.nextScreenKey);
            Clock.screenFrozen = (constantTable[0] != 0);
            return;
        }
        GameScreen.getInstance().enterFullScreen();
    }

    @Override
    public void handle(final int action, final Object payload) {
        // Action 1000 launches the current selection; action 1001 stops the Dispatcher and returns
        // to the start screen; all other actions are ignored.
        switch (action) {
            case 1000: {
                this.launchSelected();
                return;
            }
            case 1001: {
                Dispatcher.getInstance().stopAll();
                Clock.startScreen.enterFullScreen();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void enterFullScreen() {
        // Resources are released and a collection is requested before the base class shows the
        // screen.
        Config2.releaseResources();
        System.gc();
        super.enterFullScreen();
        // hasItems keeps its constructor value unless a named item exists, in which case it is
        // overwritten with constantTable[21] != 0. If it ends up true, control passes on to
        // GameScreen.
        for (int i = constantTable[21]; i < this.itemNames.length; ++i) {
            if (this.itemNames[i] != null) {
                this.hasItems = (constantTable[21] != 0);
                break;
            }
        }
        if (this.hasItems) {
            GameScreen.getInstance().enterFullScreen();
        }
    }

    private static void initEncodedStrings() {
        encodedPrefix = decodeString(new byte[0]);
        encodedSuffix = decodeString(new byte[0]);
        encodedLaunchMessage = decodeString(new byte[0]);
        encodedConstants = decodeString(new byte[0]);
    }

    /**
     * Uses the same scheme as BannerScreen.decodeBytes: the last two bytes of blob hold a
     * big-endian 16-bit checksum, and each earlier byte is XORed with the low byte of i*13 and a
     * key byte, then has another key byte subtracted. Any checksum or charset failure gives "".
     */
    private static String decodeString(byte[] blob) {
        int len = blob.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            int v = (blob[i] & 0xFF);
            v = v ^ ((i * 13) & 0xFF);
            v = v ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            v = v - (key[i & 0xF] & 0xFF);
            out[i] = (byte) (v & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = cs * 31 + (out[i] & 0xFF);
            // Keeps the hash within 16 bits so it can be compared with the two stored bytes.
            cs = cs & 0xFFFF;
        }
        int stored = ((blob[len] & 0xFF) << 8) | (blob[len + 1] & 0xFF);
        if (cs != stored) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initConstantTable() {
        final String s = encodedConstants;
        // Four chars per value, high byte first; leftover chars beyond a multiple of four are
        // dropped.
        final int n = s.length() / 4;
        MenuScreen3.constantTable = new int[n];
        for (int i = 0; i < n; ++i) {
            MenuScreen3.constantTable[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }

    /**
     * Builds the instance on the first call and returns the same one afterwards; there is no
     * synchronisation around the null check.
     */
    public static MenuScreen3 getInstance() {
        if (MenuScreen3.instance == null) {
            MenuScreen3.instance = new MenuScreen3();
        }
        return MenuScreen3.instance;
    }
}
