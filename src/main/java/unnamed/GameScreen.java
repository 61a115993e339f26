/*
 * Runs a setup screen where the player types a name and cycles two selectors, column and row, that
 * choose which item banks build a three-sprite preview; the choice is then sent through Client.
 * The static initializer first decrypts constantsSource, then unpacks it into the constants table,
 * then builds the frame tables from it, and every layout offset, key index and table size below
 * reads that table. Once the screen is shown, update places the buttons and scrolls World,
 * updateSlots handles keys and focus, render draws the frame, and handle receives the button
 * codes. Column, row and focusedSection are static, so all instances share them.
 */
package unnamed;

/**
 * Passes itself as the handler of every MenuItem2 it creates; the ActionBar fields leftButton,
 * centerButton and rightButton are assigned here and drawn by super.render.
 */
public final class GameScreen extends ActionBar implements Handler {
    /**
     * Printed when render catches an exception.
     */
    private static String errorMessage;
    /**
     * Selects the title in Texts.titles and the first index into frameTable, secondaryFrames and
     * tertiaryFrames.
     */
    private static int column;
    private static GameScreen instance;
    /**
     * frameTable[column][row] gives the World.itemBanks index of the front preview sprite, while
     * secondaryFrames and tertiaryFrames are indexed by column alone.
     */
    private static int[][] frameTable;
    /**
     * Selects the label in Texts.labels[column] and the second index into frameTable.
     */
    private static int row;
    private static int[] secondaryFrames;
    private static TextInputField nameField;
    /**
     * Built once by decodeConstants. The lastMode initializer reads it, which works because the
     * static initializer completes before any constructor runs.
     */
    private static int[] constants;
    private static int[] tertiaryFrames;
    /**
     * Written and compared only in handle.
     */
    private int lastMode = GameScreen.constants[0];
    private static String constantsSource;
    private MenuItem2 bottomLabel;
    /**
     * Which part takes key input: 0 is the name field, constants[7] the column selector (top
     * label) and constants[3] the row selector (bottom label).
     */
    private static int focusedSection;

    private MenuItem2 topLabel;

    // Each constant is packed into four consecutive chars of the decoded source string.
    private static void decodeConstants() {
        // Each int takes four chars, with the first char of a group as its most significant byte.
        // The integer division drops leftover chars, so a 10-char source gives two ints and chars
        // 8 and 9 are ignored.
        String source = constantsSource;
        int count = source.length() / 4;
        constants = new int[count];
        for (int index = 0; index < count; index++) {
            constants[index] = (source.charAt(index * 4) << 24)
                    | (source.charAt(index * 4 + 1) << 16)
                    | (source.charAt(index * 4 + 2) << 8)
                    | source.charAt(index * 4 + 3);
        }
    }

    /**
     * Created lazily on first call, without synchronization. The constructor is public, so other
     * instances can exist beside this one.
     */
    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
    private static String decryptString(byte[] data) {
        // The last two bytes are not payload. They hold a big-endian 16-bit checksum, with
        // data[len] as the high byte.
        int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = new byte[] {};
        for (int n = 0; n < len; n++) {
            // Each byte is XORed with (n*13)&0xff and with one key byte, then another key byte is
            // subtracted and the result masked to 8 bits. For n = 2 the first mask is 26.
            plain[n] = (byte) (((data[n] & 0xff)
                    ^ ((n * 13) & 0xff)
                    ^ (key[(n * 7 + 3) & 0xf] & 0xff))
                    - (key[n & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            // Addition binds tighter than &, so each step computes (checksum*31 + byte) & 0xffff.
            // Bytes 1 and 2 give 1, then 33.
            checksum = checksum * 31 + (plain[j] & 0xff) & 0xffff;
        }
        // A checksum mismatch returns an empty string instead of throwing.
        if (checksum != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
            return "";
        }
        // The payload is decoded as UTF-8; a decoding failure also yields an empty string.
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Must run before decodeConstants, which reads constantsSource.
     */
    private static void initStrings() {
        errorMessage = decryptString(new byte[] {});
        constantsSource = decryptString(new byte[] {
                -80, 91, -51, 122, -53, 64, -94, 76, 34, 52,
                66, -88, -4, -21, 25, -123, 98, -117, 61, -86,
                61, -70, -14, 122, -14, -62, -48, 120, -124, 59,
                110, 113, 16, -5, 109, -103, 43, -32, 2, 14,
                -62, 84, -30, 85, -44, 11, -7, -29, -64, 43,
                93, -114, 91, -80, 82, 100, 18, -92, -45, -104,
                -28, 91, 106, -74, -16, 27, 110, 120, -117, -128,
                98, 0, 98, -12, 2, -118, 52, -85, -70, -72,
                -96, 75, -3, 118, -69, 80, -78, 63, -78, -60,
                85, -8, 68, -5, 105, -41, -16, -69, 45, 90,
                -116, 32, -62, 106, 58, 20, -94, 72, -84, -53,
                57, -27, 62, -21, 29, -118, 30, -16, 18, 90,
                19, 100, -14, 24, -4, 27, -55, 53, 28, -37,
                77, -6, 61, -115, 101, -49, 125, 113, -125, -17,
                57, 107, -103, 56, 29, -20, -67, 42, 123, -102,
                114, -6, 114, -3, 18, -8, 4, 7, -87, 85,
                -112, 106, -19, 26, -85, -97, -126, 42, 66, -110,
                98, -120, 84, -16, 121, -91, 64, -50, -35, 74,
                -37, 20, -46, 26, -110, 77, -78, 88, 100, -77,
                9, -11, 112, -16, 13, -70, 11, 11, -10, 19
        });
    }

    @Override
    public final void update() {
        // The compound assignment inside the condition advances scrollPos on every call. Past
        // screenWidth*constants[20]+constants[8] it wraps back to constants[8].
        if ((World.scrollPos += constants[7]) > (Clock.screenWidth * constants[20]) + constants[8]) {
            World.scrollPos = constants[8];
        }
        // Only touch screens at least constants[21] wide re-place the buttons, horizontally around
        // the screen centre and constants[12] above the bottom edge. The null checks matter
        // because updateSlots sets rightButton to null while the column selector has focus.
        if (Clock.touchScreen && Clock.screenWidth >= constants[21]) {
            if (leftButton != null) {
                leftButton.x = (Clock.screenWidth / constants[3]) - constants[22];
                leftButton.y = Clock.screenHeight - constants[12];
            }
            if (centerButton != null) {
                centerButton.x = (Clock.screenWidth / constants[3]) - constants[23];
                centerButton.y = Clock.screenHeight - constants[12];
            }
            if (rightButton != null) {
                rightButton.x = (Clock.screenWidth / constants[3]) + constants[24];
                rightButton.y = Clock.screenHeight - constants[12];
            }
        }
        // Both labels are activated on every update, whatever the focus.
        if (bottomLabel != null) {
            bottomLabel.activate();
        }
        if (topLabel != null) {
            topLabel.activate();
        }
    }

    @Override
    public final void render(ScaledGraphics gfx) {
        try {
            Clock.paintBackground(gfx);
            PanelDrawer.drawPanel(World.originX, World.originY, World.areaWidth, World.areaHeight, gfx);
            // Uses the same screen-width test as the constructor's layout choice, so row spacing
            // matches the World size picked there.
            int rowHeight = constants[29];
            if (Clock.screenWidth == constants[1]) {
                rowHeight = constants[30];
            }
            // The three bank lookups use the current column and row; enterFullScreen keeps both
            // inside the frameTable dimensions.
            int frameA = frameTable[column][row];
            int frameB = secondaryFrames[column];
            int frameC = tertiaryFrames[column];
            ItemBank bankA = World.itemBanks[frameA];
            ItemBank bankB = World.itemBanks[frameB];
            ItemBank bankC = World.itemBanks[frameC];
            int centerX = Clock.screenWidth / constants[3];
            int baseY = World.originY + constants[31];
            // Draws bankB first, then bankC, then bankA, so bankA's sprite lands on top. In each
            // Unit.frameOffsets entry, index constants[0] picks the bank slot, constants[7] is
            // added to x and constants[3] is subtracted from baseY, and the slot's own offsetX and
            // offsetY are then applied.
            SpriteCache.drawSpriteFrame(gfx, bankB.slots[Unit.frameOffsets[constants[0]][constants[7]][constants[0]]].spriteId,
                    centerX + Unit.frameOffsets[constants[0]][constants[7]][constants[7]] + bankB.slots[Unit.frameOffsets[constants[0]][constants[7]][constants[0]]].offsetX,
                    baseY - Unit.frameOffsets[constants[0]][constants[7]][constants[3]] + bankB.slots[Unit.frameOffsets[constants[0]][constants[7]][constants[0]]].offsetY,
                    constants[0], constants[0]);
            SpriteCache.drawSpriteFrame(gfx, bankC.slots[Unit.frameOffsets[constants[0]][constants[3]][constants[0]]].spriteId,
                    centerX + Unit.frameOffsets[constants[0]][constants[3]][constants[7]] + bankC.slots[Unit.frameOffsets[constants[0]][constants[3]][constants[0]]].offsetX,
                    baseY - Unit.frameOffsets[constants[0]][constants[3]][constants[3]] + bankC.slots[Unit.frameOffsets[constants[0]][constants[3]][constants[0]]].offsetY,
                    constants[0], constants[0]);
            SpriteCache.drawSpriteFrame(gfx, bankA.slots[Unit.frameOffsets[constants[0]][constants[0]][constants[0]]].spriteId,
                    centerX + Unit.frameOffsets[constants[0]][constants[0]][constants[7]] + bankA.slots[Unit.frameOffsets[constants[0]][constants[0]][constants[0]]].offsetX,
                    baseY - Unit.frameOffsets[constants[0]][constants[0]][constants[3]] + bankA.slots[Unit.frameOffsets[constants[0]][constants[0]][constants[0]]].offsetY,
                    constants[0], constants[0]);
            // Without a touch screen, a pair of markers flanks the focused section. When tick %
            // constants[35] exceeds constants[20], both shift inward by constants[7], because the
            // left one adds and the right one subtracts. Sections after the first get an extra
            // gap.
            if (!Clock.touchScreen) {
                for (int index = constants[0]; index < Texts.sections.length; index++) {
                    if (focusedSection == index) {
                        int gap = index > 0 ? constants[32] : constants[0];
                        SpriteCache.drawSpriteFrame(gfx, constants[33],
                                World.originX + constants[34] + (Clock.tick % constants[35] > constants[20] ? constants[7] : constants[0]),
                                World.originY + constants[36] + (index * rowHeight) + gap,
                                constants[3], ConstantTables.marginLeft);
                        SpriteCache.drawSpriteFrame(gfx, constants[33],
                                (World.originX + World.areaWidth) - constants[37] - (Clock.tick % constants[35] > constants[20] ? constants[7] : constants[0]),
                                World.originY + constants[36] + (index * rowHeight) + gap,
                                constants[0], ConstantTables.marginLeft);
                    }
                }
            }
            // Touch screens paint the labels as buttons. Otherwise each label gets an outline, the
            // focused one is shaded and outlined again, and the texts are drawn directly at one
            // and at (rowHeight << constants[7]) rows down.
            if (Clock.touchScreen) {
                topLabel.text = Texts.titles[column];
                topLabel.paint(gfx);
                this.bottomLabel.text = Texts.labels[column][row];
                this.bottomLabel.paint(gfx);
            } else {
                PanelDrawer.drawOutline(topLabel.x, topLabel.y, topLabel.width, topLabel.height, gfx);
                if (focusedSection == constants[7]) {
                    gfx.setColor(PanelDrawer.shadowColor);
                    gfx.fillRect(topLabel.x, topLabel.y, topLabel.width, topLabel.height);
                    PanelDrawer.drawOutline(topLabel.x, topLabel.y, topLabel.width, topLabel.height, gfx);
                }
                PanelDrawer.drawOutline(this.bottomLabel.x, this.bottomLabel.y, this.bottomLabel.width, this.bottomLabel.height, gfx);
                if (focusedSection == constants[3]) {
                    gfx.setColor(PanelDrawer.shadowColor);
                    gfx.fillRect(this.bottomLabel.x, this.bottomLabel.y, this.bottomLabel.width, this.bottomLabel.height);
                    PanelDrawer.drawOutline(this.bottomLabel.x, this.bottomLabel.y, this.bottomLabel.width, this.bottomLabel.height, gfx);
                }
                FontRenderer.fontError.drawText(gfx, Texts.titles[column],
                        World.originX + constants[38], World.originY + constants[39] + rowHeight, constants[3]);
                FontRenderer.fontError.drawText(gfx, Texts.labels[column][row],
                        World.originX + constants[38], World.originY + constants[39] + (rowHeight << constants[7]), constants[3]);
            }
            // Recentred on every frame from the field's final width, so the position the
            // constructor computed from a provisional width does not persist.
            nameField.x = (World.originX + (World.areaWidth / constants[3])) - (nameField.width / constants[3]);
            nameField.y = World.originY + constants[10];
            nameField.title = Texts.nameHint;
            nameField.paint(gfx);
            // Called after the screen's own drawing, so the ActionBar parts overlay it.
            super.render(gfx);
            gfx.setColor(constants[0]);
        } catch (Exception ex) {
            System.out.println(errorMessage);
            ex.printStackTrace();
        }
    }

    @Override
    public final void onKey(int key) {
        // Every key reaches the name field, whatever the current focus.
        nameField.handleKey(key);
    }

    @Override
    public final void handle(int code, Object payload) {
        switch (code) {
            case 8000:
                // Sends the typed name, the column and the front sprite's bank index for the
                // current column and row.
                Client.getInstance().sendStringTwoBytes(nameField.getText(), column, frameTable[column][row]);
                return;
            case 8001:
                // If MenuScreen3 has items the screen returns to Clock.startScreen; otherwise it
                // opens MenuScreen3.
                if (MenuScreen3.getInstance().hasItems) {
                    Clock.startScreen.enterFullScreen();
                    return;
                }
                MenuScreen3.getInstance().enterFullScreen();
                return;
            // lastMode and focusedSection both receive constants[7] just before the comparison, so
            // the test always holds and column always steps back, wrapping to the last title.
            case 8002:
                lastMode = constants[7];
                focusedSection = constants[7];
                if (lastMode == focusedSection && (column -= constants[7]) < 0) {
                    column = Texts.titles.length - constants[7];
                    return;
                }
                break;
            // Moves focus to the row selector and advances row, wrapping to constants[0]. The
            // bound comes from Texts.labels[constants[0]] for every column.
            case 8003:
                lastMode = constants[3];
                focusedSection = constants[3];
                if (lastMode == focusedSection && (row += constants[7]) > Texts.labels[constants[0]].length - constants[7]) {
                    row = constants[0];
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void updateSlots() {
        // The keys at indices constants[3] and constants[25] cycle focus through Texts.sections,
        // wrapping at both ends.
        if (Clock.keyPressed[constants[3]] && (focusedSection -= constants[7]) < 0) {
            focusedSection = Texts.sections.length - constants[7];
        }
        if (Clock.keyPressed[constants[25]] && (focusedSection += constants[7]) >= Texts.sections.length) {
            focusedSection = constants[0];
        }
        // While the name field has focus, the right soft button becomes its delete button and the
        // field is ticked each update.
        if (focusedSection == 0) {
            rightButton = nameField.deleteButton;
            nameField.tick();
        }
        // Keys constants[19] and constants[26] step column with wraparound. The right button is
        // removed while this section has focus.
        if (focusedSection == constants[7]) {
            if (Clock.keyPressed[constants[19]] && (column -= constants[7]) < 0) {
                column = Texts.titles.length - constants[7];
            }
            if (Clock.keyPressed[constants[26]] && (column += constants[7]) > Texts.titles.length - constants[7]) {
                column = constants[0];
            }
            rightButton = null;
        }
        // Same stepping for row, bounded by the label count of Texts.labels[constants[0]].
        if (focusedSection == constants[3]) {
            if (Clock.keyPressed[constants[19]] && (row -= constants[7]) < 0) {
                row = Texts.labels[constants[0]].length - constants[7];
            }
            if (Clock.keyPressed[constants[26]] && (row += constants[7]) > Texts.labels[constants[0]].length - constants[7]) {
                row = constants[0];
            }
        }
        // A tap inside the panel area below the header returns focus to the name field.
        if (Clock.pointerTap && Clock.isPointerIn(World.originX + constants[27], World.originY + constants[28], World.areaWidth - constants[27], ActionBar.panelHeight)) {
            focusedSection = constants[0];
        }
        // Held and pressed keys are cleared after the base class has seen them, so a press acts
        // only once.
        super.updateSlots();
        Clock.clearHeldKeys();
        Clock.clearPressedKeys();
    }

    @Override
    public final void enterFullScreen() {
        // Seeds the selection from the tick. The moduli constants[3] and constants[19] equal the
        // outer and inner lengths of frameTable, so the indices always fall inside it.
        column = Clock.tick % constants[3];
        row = Clock.tick % constants[19];
        super.enterFullScreen();
    }

    public GameScreen() {
        // A screen exactly constants[1] wide gets a World of that width anchored at the top. Any
        // other width gets a constants[4]-wide World centred on the screen.
        if (Clock.screenWidth == constants[1]) {
            World.setSize(constants[1], constants[2]);
            World.originX = (Clock.screenWidth - constants[1]) / constants[3];
            World.originY = constants[0];
        } else {
            World.setSize(constants[4], constants[5]);
            World.originX = (Clock.screenWidth - constants[4]) / constants[3];
            World.originY = (Clock.screenHeight - constants[6]) / constants[3];
        }
        column = constants[7];
        nameField = new TextInputField();
        nameField.hint = Texts.nameHint;
        nameField.width = constants[8];
        nameField.x = (World.originX + (World.areaWidth / constants[3])) - (nameField.width / constants[3]);
        nameField.y = World.originY + constants[10];
        // Narrows the field for this layout after x was set; render recomputes x from the new
        // width.
        if (Clock.screenWidth == constants[1]) {
            nameField.width = constants[11];
        }
        nameField.height = constants[12];
        // The field starts focused only when constants[7] is nonzero.
        nameField.focused = constants[7] != 0;
        nameField.setInputMode(constants[0]);
        column = constants[7];
        row = constants[0];
        // Both soft buttons and both labels report to this screen through handle.
        centerButton = new MenuItem2(Texts.okLabel, this, constants[13], null);
        leftButton = new MenuItem2(Texts.backLabel, this, constants[14], null);
        topLabel = new MenuItem2("", this, constants[15], null, (World.originX + (World.areaWidth / constants[3])) - (ActionBar.slotWidth / constants[3]), (World.originY + constants[16]) + constants[17]);
        bottomLabel = new MenuItem2("", this, constants[18], null, (World.originX + (World.areaWidth / constants[3])) - (ActionBar.slotWidth / constants[3]), (World.originY + constants[16]) + constants[16]);
        // Matches the initial focus of 0, where updateSlots also shows the delete button.
        rightButton = nameField.deleteButton;
    }

    static {
        // Order matters: decodeConstants needs constantsSource, and the tables below need
        // constants.
        initStrings();
        decodeConstants();
        // frameTable gets constants[3] column arrays of constants[19] entries each.
        // secondaryFrames and tertiaryFrames each get one entry per column.
        int[][] frames = new int[constants[3]][];
        int index0 = constants[0];
        int[] frameSet0 = new int[constants[19]];
        frameSet0[constants[0]] = constants[40];
        frameSet0[constants[7]] = constants[12];
        frameSet0[constants[3]] = constants[41];
        frameSet0[constants[20]] = constants[42];
        frames[index0] = frameSet0;
        int index1 = constants[7];
        int[] frameSet1 = new int[constants[19]];
        frameSet1[constants[0]] = constants[3];
        frameSet1[constants[7]] = constants[43];
        frameSet1[constants[3]] = constants[44];
        frameSet1[constants[20]] = constants[45];
        frames[index1] = frameSet1;
        frameTable = frames;
        int[] secondary = new int[constants[3]];
        secondary[constants[0]] = constants[46];
        secondary[constants[7]] = constants[0];
        secondaryFrames = secondary;
        int[] tertiary = new int[constants[3]];
        tertiary[constants[0]] = constants[34];
        tertiary[constants[7]] = constants[7];
        tertiaryFrames = tertiary;
    }
}
