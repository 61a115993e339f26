/*
 * Runs a horizontally scrolling list of selectable entries, drawn as icons with wrapped text and
 * driven by key presses and pointer drags. setItems lays out the row and stores the items vector,
 * which tick, animateScroll and paint all read, so it must be called before them. Each tick reads
 * key and pointer state, updates the selection and the logical scroll position scrollPos, and may
 * arm an animFrames countdown. animateScroll eases targetScroll toward scrollPos, decays fling
 * momentum and fires the selected entry when the countdown ends, and paint draws everything offset
 * by targetScroll. Every numeric value comes from the constants table, unpacked once when the
 * class loads.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemListScreen implements Handler {
    /**
     * running gates tick and is reassigned by setItems, on close, on a release outside the list
     * and when the animFrames countdown ends.
     */
    public boolean running;
    private SynchronizedVector items;
    private int listLeft, listY;
    /**
     * constants[8] serves as the no-selection value; tick skips its elementAt lookup when
     * selectedIndex holds it.
     */
    public int selectedIndex;
    /**
     * Each tick decrements it by constants[2], and a release outside the list only closes the
     * screen once it is at or below zero.
     */
    public byte cooldown = 0;
    /**
     * Rebuilt on every tick, it is non-null only while the selected entry matches a Recorder item
     * of type constants[6].
     */
    private MenuItem2 deleteItem;
    /**
     * Reset by setItems; while set, closing sends a four-byte message and then resets it.
     */
    public boolean needsSave;

    /**
     * Instance initializers run after the static block, so constants is already filled when this
     * reads constants[0].
     */
    private MenuItem2 focusItem = new MenuItem2(Texts.selectLabel, constants[0]);
    private MenuItem2 closeButton;

    /**
     * Both icons are loaded once from the decoded paths; paint draws selectedIcon for the entry at
     * selectedIndex and itemIcon for every other entry.
     */
    private static Image itemIcon;
    private static Image selectedIcon;
    private static int[] constants;
    private static int unusedFlag = 0;
    private static String itemIconPath;
    private static String selectedIconPath;

    static {
        // initStrings must run first, because initConstants reads encodedItemData and only
        // initStrings assigns it.
        initStrings();
        initConstants();
        itemIcon = Clock.loadImage(itemIconPath);
        selectedIcon = Clock.loadImage(selectedIconPath);
    }

    /**
     * It has no initializer, so the value the static block above assigns to it is kept.
     */
    private static String encodedItemData;

    // Unpacks four chars of the decoded string into each int constant
    private static void initConstants() {
        if (unusedFlag != unusedFlag) { int x = unusedFlag; }
        String encoded = encodedItemData;
        // Chars after the last full group of four are ignored, so a 10-char string yields 2
        // constants.
        int len = encoded.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            int j = i * 4;
            // Chars are packed big-endian: the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            constants[i] = (encoded.charAt(j) << 24) | (encoded.charAt(j+1) << 16) | (encoded.charAt(j+2) << 8) | encoded.charAt(j+3);
        }
    }

    public ItemListScreen() {
        // On touch screens closeButton stays null; otherwise the button is placed from the
        // bottom-right corner, using ActionBar.buttonHeight and constants 1 and 2.
        closeButton = Clock.touchScreen ? null
                : new MenuItem2(Texts.closeLabel, constants[0],
                        (Clock.screenWidth - constants[1]), (Clock.screenHeight - ActionBar.buttonHeight + constants[2]));
        deleteItem = null;
        // touchHistory has constants[3] slots, and index 0 holds the newest pointer Y.
        touchHistory = new int[constants[3]];
    }

    private int listHeight;
    private int itemSize;
    private int drawY;

    private int holdTime;
    private boolean dragging;
    private int[] touchHistory;
    private boolean flinging;
    private int scrollDirection;
    private int touchStart;

    /**
     * These are static, so every instance shares them: scrollPos is the logical position, kept
     * within [0, maxScroll], and targetScroll is the offset paint draws at, which may leave that
     * range while dragging.
     */
    private static int scrollPos;
    private static int targetScroll;
    private static int maxScroll;
    private int scrollStep;
    /**
     * scrollMomentum holds fixed-point steps; animateScroll applies only their shifted part and
     * carries the masked remainder to the next frame.
     */
    private int scrollMomentum;
    private int scrollLimit;

    private static int flingSpeed;

    /**
     * A positive animFrames is a countdown run in animateScroll, and when it reaches zero the
     * entry at selectedIndex fires.
     */
    private int animFrames;
    public boolean updating;

    public final void tick() {
        if (!running) return;

        if (cooldown > 0) {
            cooldown -= constants[2];
        }

        // moved starts at constants[0] and takes constants[2] when a navigation key is read; the
        // scroll is recalculated below whenever it is nonzero.
        int moved = constants[0];
        // The keys at constants 6 and 9 step the selection back, wrapping below zero to
        // items.size() - constants[2]. The keys at constants 5 and 10 step it forward and wrap
        // past that index to constants[0].
        if (Clock.keyPressed[constants[6]] || Clock.keyPressed[constants[9]]) {
            moved = constants[2];
            selectedIndex -= constants[2];
            if (selectedIndex < 0) {
                selectedIndex = items.size() - constants[2];
            }
        } else if (Clock.keyPressed[constants[5]] || Clock.keyPressed[constants[10]]) {
            moved = constants[2];
            selectedIndex += constants[2];
            if (selectedIndex > items.size() - constants[2]) {
                selectedIndex = constants[0];
            }
        } else if (Clock.keyPressed[constants[11]]) {
            // With a deletable entry focused, the select key dispatches it only for a positive
            // action: to World when World is its listener, otherwise to this screen's handle.
            // Without such an entry it starts the countdown that fires the selection.
            if (deleteItem != null) {
                if (deleteItem.action > 0) {
                    if (deleteItem.listener == World.getInstance()) {
                        World.getInstance().handle(deleteItem.action, deleteItem.payload);
                    } else {
                        handle(deleteItem.action, deleteItem.payload);
                    }
                }
            } else {
                animFrames = constants[6];
            }
        } else if (Clock.keyPressed[constants[12]]) {
            // focusItem is built with action constants[0]; unless that action is positive, this
            // key only starts the countdown.
            if (focusItem.action > 0) {
                handle(focusItem.action, focusItem.payload);
            } else {
                animFrames = constants[6];
            }
        } else if (!updating && (Clock.keyPressed[constants[13]] || ActionBar.isTapped(closeButton))) {
            running = (constants[0] != 0);
            Banner.reset();

            // The four bytes carry constants[2], the focused NPC tile's spacing, the popup menu's
            // selected index and constants[0].
            if (needsSave) {
                Client.getInstance().sendFourBytes((byte) constants[2], 
                        Unit.getInstance().focusNpc.tile.spacing,
                        Clock.popupMenu.selectedIndex, constants[0]);
                needsSave = (constants[0] != 0);
            }
        }

        deleteItem = null;
        if (World.detailsEnabled && !Clock.touchScreen) {
            if (selectedIndex != constants[8]) {
                MenuItem2 sel = (MenuItem2) items.elementAt(selectedIndex);
                MenuItem menuItem;

                if ((menuItem = Recorder.getInstance().findItem(sel.text)) != null) {
                    if (menuItem.type == constants[6]) {
                        // Its action constants[14] is the deletion branch of handle, and the
                        // matched Recorder MenuItem is the payload.
                        deleteItem = new MenuItem2(Texts.deleteLabel, this, constants[14], menuItem);
                    }
                }
            }
        }

        if (moved != 0) {
            // Worked example: if screenWidth / constants[6] is 120, index 3 with itemSize 50 gives
            // 150 + 50 - 120 = 80, which is then clamped to [0, maxScroll].
            scrollPos = ((selectedIndex * itemSize) + itemSize - (Clock.screenWidth / constants[6]));
            if (scrollPos > maxScroll) scrollPos = maxScroll;
            if (scrollPos < 0) scrollPos = constants[0];
            // At either end of the list targetScroll snaps straight to scrollPos; anywhere else
            // animateScroll eases it across.
            if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
                targetScroll = scrollPos;
            }
        }

        // A release outside the list closes it
        if (cooldown <= 0 && !updating && Clock.pointerReleased
                && !Clock.isPointerIn(listLeft, listY, scrollLimit, listHeight)
                && !dragging) {
            // Resets the drag state and consumes the release so the drag handling below does not
            // see it, then returns before the keys are cleared.
            holdTime = touchStart = constants[0];
            dragging = constants[0] != 0;
            running = constants[0] != 0;
            Clock.pointerReleased = constants[0] != 0;
            return;
        }

        if (Clock.pointerHeld) {
            // A new press inside the list fills every history slot with the current Y, so the
            // first drag delta is zero.
            if (!dragging && Clock.isPointerIn(listLeft, listY, scrollLimit, listHeight)) {
                for (int i = constants[0]; i < touchHistory.length; i++) {
                    touchHistory[i] = Clock.pointerY;
                }

                touchStart = Clock.pointerY;
                dragging = (constants[2] != 0);
                // flinging records whether momentum was running when the press began, taking the
                // low bit of constants[2] or of constants[0]. animateScroll only moves the list
                // while scrollDirection is nonzero.
                flinging = (scrollDirection != 0) ? ((constants[2] & 1) != 0) : ((constants[0] & 1) != 0);
                scrollDirection = constants[0];
            } else if (dragging) {
                holdTime += constants[2];
                // Long press: after more than constants[11] held ticks with the pointer still at
                // touchStart, the entry under the pointer is selected and touchStart moves to
                // constants[15], so the test stops matching.
                if (holdTime > constants[11] && touchStart == Clock.pointerY && !flinging) {
                    touchStart = constants[15];
                    // Worked example: scrollPos 40, pointerY 130, listLeft 10 and itemSize 50 give
                    // (40 + 130 - 10) / 50 = 3.
                    selectedIndex = ((scrollPos + Clock.pointerY) - listLeft) / itemSize;
                }

                int dy = Clock.pointerY - touchHistory[constants[0]];
                // Any movement since the last sample drops the selection to the no-selection
                // value.
                if (dy != 0 && selectedIndex != constants[8]) {
                    selectedIndex = constants[8];
                }

                // Shifts the history one slot toward the end, dropping the oldest sample, before
                // storing the newest at index 0.
                for (int i = touchHistory.length - constants[2]; i > 0; i--) {
                    touchHistory[i] = touchHistory[i - constants[2]];
                }

                touchHistory[constants[0]] = Clock.pointerY;
                // scrollPos follows the finger but is clamped, while targetScroll below takes the
                // raw drag and may overshoot.
                scrollPos -= dy;
                if (scrollPos < 0) {
                    scrollPos = constants[0];
                }
                if (scrollPos > maxScroll) {
                    scrollPos = maxScroll;
                }
                // Once targetScroll is outside [0, maxScroll], the drag moves it by dy /
                // constants[6], which resists dragging past the ends.
                if (targetScroll < 0 || targetScroll > maxScroll) {
                    dy /= constants[6];
                }
                targetScroll -= dy;
            }
        }
        if (Clock.pointerReleased && dragging) {
            int dy = (Clock.pointerY - touchHistory[constants[0]]);
            Clock.pointerReleased = (constants[0] != 0);
            // A tap is movement below constants[16] both since the last sample and since
            // touchStart, with no fling under way. It selects the entry under the pointer and arms
            // the countdown with constants[17] frames.
            if ((MathUtil.absValue(dy) < constants[16]
                    && MathUtil.absValue(Clock.pointerY - touchStart) < constants[16]) && !flinging) {
                scrollDirection = constants[0];
                scrollPos = targetScroll;
                touchStart = constants[15];
                selectedIndex = ((scrollPos + Clock.pointerY) - listLeft) / itemSize;
                holdTime = constants[0];
                animFrames = constants[17];
            } else if (selectedIndex != constants[8] && holdTime > constants[11]) {
                holdTime = constants[0];
                animFrames = constants[2];
            } else if (selectedIndex == constants[8] && !flinging) {
                if (targetScroll < 0) {
                    scrollPos = constants[0];
                } else if (targetScroll > maxScroll) {
                    scrollPos = maxScroll;
                } else {
                    // The three differences telescope to pointerY - touchHistory[constants[6]]:
                    // pointer 100 with history 90, 85, 70 at the three indices gives 10 + 5 + 15 =
                    // 30.
                    dy = (Clock.pointerY - touchHistory[constants[0]]);
                    dy += touchHistory[constants[0]] - touchHistory[constants[2]];
                    dy += touchHistory[constants[2]] - touchHistory[constants[6]];
                    int scrollAmount = constants[0];
                    // The estimate is clamped to [constants[18], constants[17]], then scaled by
                    // -constants[19] to match the sign of scrollPos -= dy; animateScroll divides
                    // by constants[19] again on each frame.
                    if (dy > constants[17]) {
                        scrollAmount = constants[17];
                    } else if (dy < constants[18]) {
                        scrollAmount = constants[18];
                    }
                    scrollDirection = -scrollAmount * constants[19];
                }
            }
            dragging = (constants[0] != 0);
            holdTime = constants[0];
            Clock.pointerReleased = (constants[0] != 0);
        }
        Clock.clearPressedKeys();
        Clock.clearHeldKeys();
    }

    // Decrypts an encoded string; the last two bytes hold a checksum of the result
    private static String decodeString(byte[] enc) {
        if (unusedFlag != unusedFlag) { int x = unusedFlag; }
        int payloadLen = enc.length - 2;
        byte[] dec = new byte[payloadLen];
        byte[] k = {};
        for (int i = 0; i < payloadLen; i++) {
            int a = enc[i] & 0xFF;
            // The position term is i * 13 cut to a byte: at i = 20 it is 260 & 0xFF = 4.
            int b = (i * 13) & 0xFF;
            int c = k[(i * 7 + 3) & 0xF] & 0xFF;
            a = a ^ b;
            a = a ^ c;
            // The mask wraps the subtraction modulo 256, so the value stays within 0..255 before
            // the byte cast.
            a = (a - (k[i & 0xF] & 0xFF)) & 0xFF;
            dec[i] = (byte) a;
        }
        // A rolling hash over the decoded bytes, kept to 16 bits: the bytes 1, 2 give 1 * 31 + 2 =
        // 33.
        int check = 0;
        for (int i = 0; i < payloadLen; i++) {
            check = (check * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        // The two trailing bytes are read big-endian; a mismatch or an exception from the UTF-8
        // decoding returns the empty string instead of throwing.
        int expected = ((enc[payloadLen] & 0xFF) << 8) | (enc[payloadLen + 1] & 0xFF);
        if (check != expected) return "";
        try { return new String(dec, 0, payloadLen, "UTF-8"); } catch (Exception e) { return ""; }
    }

    public final void animateScroll() {
        // Momentum moves scrollPos by scrollDirection / constants[19] per frame. targetScroll is
        // synced only while scrollPos stays in bounds, so after hitting an end it is eased back
        // instead.
        if (scrollDirection != 0 && !dragging) {
            scrollPos += scrollDirection / constants[19];
            if (scrollPos < 0) {
                scrollPos = constants[0];
            } else if (scrollPos > maxScroll) {
                scrollPos = maxScroll;
            } else {
                targetScroll = scrollPos;
            }

            // Each frame scales momentum by constants[22] / constants[17] and sets it to
            // constants[0] once it falls between constants[23] and constants[19].
            scrollDirection = scrollDirection * constants[22] / constants[17];
            if (scrollDirection < constants[19] && scrollDirection > constants[23]) {
                scrollDirection = constants[0];
            }
        }

        // Eases the drawn offset toward the scroll position in fixed point
        if (targetScroll != scrollPos && !dragging) {
            // The gap is shifted left by constants[6] bits and added to the momentum, which moves
            // targetScroll after a right shift by constants[9] bits.
            scrollStep = ((scrollPos - targetScroll) << constants[6]);
            scrollMomentum += scrollStep;
            targetScroll += scrollMomentum >> constants[9];
            scrollMomentum &= constants[24];
        }

        if (drawY > listY) {
            // drawY moves toward listY by the gap shifted right by constants[2] bits, or by
            // constants[2] when that shift gives zero or less.
            int step = (drawY - listY) >> constants[2];
            if (step <= 0) {
                step = constants[2];
            }
            drawY -= step;
        }

        // setItems sets flingSpeed, and this block only decays it, shifting it right by
        // constants[2] bits per frame.
        if (flingSpeed != 0) {
            flingSpeed >>= constants[2];
            if (flingSpeed < 0) {
                flingSpeed = constants[0];
            }
        }

        if (animFrames > 0) {
            animFrames -= constants[2];
            // Each countdown frame reassigns World.detailsEnabled; on the last frame running is
            // reassigned and the selected entry fires, which is skipped for a negative index.
            World.detailsEnabled = (constants[0] != 0);
            if (animFrames == 0) {
                running = (constants[0] != 0);
                MenuItem2 item;
                if (selectedIndex >= 0 && (item = (MenuItem2) items.elementAt(selectedIndex)) != null) {
                    item.fire();
                }
            }
        }
    }

    @Override
    public final void handle(int action, Object data) {
        // Only the deletion action is handled. It clears the shared items vector in place, removes
        // the item and its label from Recorder, and adds one entry per remaining Recorder item,
        // with action constants[25] and its index as payload.
        if (action == constants[14]) {
            MenuItem item = (MenuItem) data;
            items.removeAllElements();
            Recorder.getInstance().removeLabel(item.label);
            Recorder.getInstance().items.removeElement(item);
            for (int i = constants[0]; i < Recorder.getInstance().items.size(); i++) {
                MenuItem c = (MenuItem) Recorder.getInstance().items.elementAt(i);
                items.addElement(new MenuItem2(c.label, null, constants[25], Integer.valueOf(i)));
            }
            // Two fixed entries with actions constants 26 and 27 follow the Recorder entries.
            items.addElement(new MenuItem2(Texts.placeholder1, null, constants[26], null));
            items.addElement(new MenuItem2(Texts.placeholder2, null, constants[27], null));
            for (int i = constants[0]; i < items.size(); i++) {
                MenuItem2 current = (MenuItem2) items.elementAt(i);
                // Text wider than the cell minus constants[5] is wrapped into textLines for paint.
                if (FontRenderer.fontJumbo.measureWidth(current.text) > itemSize - constants[5]) {
                    current.textLines = FontRenderer.fontJumbo.wrapLines(current.text, (itemSize - constants[5]));
                }
            }
            // Worked example: 8 entries of 50 on a 240-wide screen give maxScroll 160, while 3
            // entries give -90, which is raised to 0.
            maxScroll = ((items.size() * itemSize) - Clock.screenWidth);
            if (maxScroll < 0) maxScroll = constants[0];
            scrollPos = ((selectedIndex * itemSize) + itemSize - (Clock.screenWidth / constants[6]));
            if (scrollPos > maxScroll) scrollPos = maxScroll;
            if (scrollPos < 0) scrollPos = constants[0];
            if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
                targetScroll = scrollPos;
            }
        }
    }

    public final void setItems(SynchronizedVector items) {
        // The updating and save flags are reset whatever the input, and an empty vector then
        // returns early, keeping the previous items and layout.
        updating = (constants[0] != 0);
        needsSave = (constants[0] != 0);
        Logger.current = null;
        Banner.reset();
        if (items.size() == 0) {
            return;
        }
        this.items = items;
        // Cells are constants[4] wide and constants[4] tall.
        itemSize = constants[4];
        listHeight = constants[4];
        for (int i = constants[0]; i < items.size(); i++) {
            MenuItem2 current = (MenuItem2) items.elementAt(i);
            if (FontRenderer.fontJumbo.measureWidth(current.text) > itemSize - constants[5]) {
                current.textLines = FontRenderer.fontJumbo.wrapLines(current.text, (itemSize - constants[5]));
            }
        }
        // The row starts at the leftover width divided by constants[6], and at constants[2] when
        // the row is too wide to leave any.
        listLeft = ((Clock.screenWidth - (items.size() * itemSize)) / constants[6]);
        if (listLeft <= 0) {
            listLeft = constants[2];
        }
        // listY keeps the list listHeight above the bottom, clear of PanelDrawer.barHeight plus
        // constants[2]; touch screens raise it by a further constants[3].
        listY = (Clock.screenHeight - listHeight) - (PanelDrawer.barHeight + constants[2]);
        if (Clock.touchScreen) {
            listY -= constants[3];
        }
        drawY = listY;
        running = (constants[2] != 0);
        selectedIndex = constants[0];
        maxScroll = ((this.items.size() * itemSize) - Clock.screenWidth);
        if (maxScroll < 0) {
            maxScroll = constants[0];
        }

        scrollPos = targetScroll = constants[0];
        flingSpeed = constants[7];
        // scrollLimit is the hit width passed to isPointerIn: the row width less constants[2],
        // capped at screenWidth - constants[6].
        scrollLimit = ((items.size() * itemSize) - constants[2]);
        if (scrollLimit > Clock.screenWidth - constants[6]) {
            scrollLimit = Clock.screenWidth - constants[6];
        }
        if (Clock.touchScreen) {
            // Touch screens start with the no-selection value, so no entry is highlighted until a
            // tap.
            selectedIndex = constants[8];
        }
    }

    private static void initStrings() {
        if (unusedFlag != unusedFlag) { int x = unusedFlag; }
        itemIconPath = decodeString(new byte[]{});
        selectedIconPath = decodeString(new byte[]{});
        // initConstants unpacks this decoded text into constants, four chars for each one.
        encodedItemData = decodeString(new byte[]{
                108, -74, -83, -109, 26, 49, -85, -92, -120, 96,
                -101, -80, 81, 117, -1, -105, -68, 102, 93, -121,
                42, 97, -5, -105, -40, 80, 75, 97, -95, -91,
                -49, -106, 9, -41, -62, 50, 53, 86, 72, -116,
                -24, 0, 59, 19, -15, -107, 31, 50, 28, -58,
                61, 56, -118, -63, 91, 115, 56, -16, -21, -12,
                -63, -59, -110, -89, -60, 51, 46, -114, -103, 50,
                47, 55, 72, -96, -37, -61, 17, 53, -65, 110,
                -71, 103, 82, -62, -91, -26, -8, 101, -104, -112,
                -117, -61, 97, 101, -113, -70, -116, 86, 77, -102,
                58, 81, -53, -122, -19, -127, -68, -106, -20, -108,
                -99, 88, -36, 6, 125, 114, -54, -127, 45, 120,
                -97, 48, 43, 85, -36, 99, 47, 36, -98, -13,
                -59, -41, 0});
    }

    public final void paint(ScaledGraphics g) {
        try {
            // Clears any existing translation, then shifts by -targetScroll so that cell positions
            // stay in list coordinates.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            g.translate(-targetScroll, constants[0]);
            if (Clock.touchScreen) {
                for (int i = constants[0]; i < items.size(); i++) {
                    if (i == selectedIndex) {
                        g.drawImage(selectedIcon, listLeft + (i * itemSize) + constants[2], drawY + constants[2], constants[0]);
                    } else {
                        g.drawImage(itemIcon, listLeft + (i * itemSize) + constants[2], drawY + constants[2], constants[0]);
                    }

                    String[] lines;
                    // An entry without wrapped lines is drawn as a single line of its text.
                    if ((lines = ((MenuItem2) items.elementAt(i)).textLines) == null) {
                        lines = new String[constants[2]];
                        lines[constants[0]] = ((MenuItem2) items.elementAt(i)).text;
                    }

                    // constants[20] is the line step, and the block of lines is offset inside the
                    // cell by (listHeight - lines * constants[20]) / constants[6].
                    int ry = drawY + (((listHeight) - (lines.length * constants[20])) / constants[6]) + constants[2];
                    for (int j = constants[0]; j < lines.length; j++) {
                        if (World.detailsEnabled) {
                            if (Recorder.getInstance().hasLabel(lines[j])) {
                                // With details on, lines that Recorder holds as labels switch
                                // between fontLabel and fontJumbo by Clock.tick % constants[17].
                                if (Clock.tick % constants[17] > constants[11]) {
                                    FontRenderer.fontLabel.drawText(g, lines[j], ((listLeft + (i * itemSize)) + ((itemSize) / constants[6]) - constants[6]),
                                            ry + (j * constants[20]), constants[6]);
                                } else {
                                    FontRenderer.fontJumbo.drawText(g, lines[j], ((listLeft + (i * itemSize)) + ((itemSize) / constants[6]) - constants[6]),
                                            ry + (j * constants[20]), constants[6]);
                                }
                            } else {
                                FontRenderer.fontJumbo.drawText(g, lines[j], ((listLeft + (i * itemSize)) + ((itemSize) / constants[6]) - constants[6]),
                                        ry + (j * constants[20]), constants[6]);
                            }
                        } else {
                            FontRenderer.fontJumbo.drawText(g, lines[j], ((listLeft + (i * itemSize)) + ((itemSize) / constants[6]) - constants[6]),
                                    ry + (j * constants[20]), constants[6]);
                        }
                    }
                }
            } else {
                // Without a touch screen the same layout is drawn raised by constants[21].
                for (int i = constants[0]; i < items.size(); i++) {
                    if (i == selectedIndex) {
                        g.drawImage(selectedIcon, listLeft + (i * itemSize) + constants[2], (drawY + constants[2]) - constants[21], constants[0]);
                    } else {
                        g.drawImage(itemIcon, listLeft + (i * itemSize) + constants[2], (drawY + constants[2]) - constants[21], constants[0]);
                    }

                    String[] lines;
                    if ((lines = ((MenuItem2) items.elementAt(i)).textLines) == null) {
                        lines = new String[constants[2]];
                        lines[constants[0]] = ((MenuItem2) items.elementAt(i)).text;
                    }

                    int ry = (drawY + (((listHeight) - (lines.length * constants[20])) / constants[6]) + constants[2]) - constants[21];
                    for (int j = constants[0]; j < lines.length; j++) {
                        if (World.detailsEnabled) {
                            if (Recorder.getInstance().hasLabel(lines[j])) {
                                if (Clock.tick % constants[17] > constants[11]) {
                                    FontRenderer.fontLabel.drawText(g, lines[j], ((listLeft + (i * itemSize)) + ((itemSize) / constants[6]) - constants[6]),
                                            ry + (j * constants[20]), constants[6]);
                                } else {
                                    FontRenderer.fontJumbo.drawText(g, lines[j], ((listLeft + (i * itemSize)) + ((itemSize) / constants[6]) - constants[6]),
                                            ry + (j * constants[20]), constants[6]);
                                }
                            } else {
                                FontRenderer.fontJumbo.drawText(g, lines[j], ((listLeft + (i * itemSize)) + ((itemSize) / constants[6]) - constants[6]),
                                        ry + (j * constants[20]), constants[6]);
                            }
                        } else {
                            FontRenderer.fontJumbo.drawText(g, lines[j], ((listLeft + (i * itemSize)) + ((itemSize) / constants[6]) - constants[6]),
                                    ry + (j * constants[20]), constants[6]);
                        }
                    }
                }
            }
            // Clears the translation for later drawing; an exception partway through is printed
            // and swallowed, and then this reset does not run.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
        } catch (Exception e) { e.printStackTrace(); }
    }
}
