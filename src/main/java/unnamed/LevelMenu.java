/*
 * Drives the start menu where a player picks a server, starts a session with or without a saved
 * account, or opens the login screen. The static block decodes text keys, unpacks numericConstants
 * from one of them, then reads the saved name and password, and every other member relies on that
 * order. enterFullScreen lays out the box and builds the shared item groups and row labels.
 * updateSlots moves selectedIndex and fires the matching item, which calls back into handle with
 * an action code. update mirrors the selection into centerButton and runs a daily disconnect
 * schedule, and render draws the rows, server name and maintenance clock.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

import nso.GameMidlet;

public final class LevelMenu extends ActionBar implements Handler {

    /**
     * Top-left corner and size of the menu box, set in enterFullScreen from the screen size; hit
     * testing and drawing both offset from these.
     */
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    /**
     * Row currently highlighted; it indexes both entryLabels and the active menuItems group.
     * Reading numericConstants here works because the static block has already filled the table
     * before any instance exists.
     */
    private int selectedIndex = numericConstants[0];
    /**
     * Saved account loaded at class load; an empty name means no saved account, and a null read is
     * turned into an empty string.
     */
    public static String playerName;
    public static String password;
    /**
     * Credentials entered but not yet used; actions 1003 and 10001 move them into playerName and
     * password and persist them. A non-empty pending name also selects the account layout.
     */
    public static String pendingPlayerName;
    public static String pendingPassword;
    /**
     * Created only on the first enterFullScreen and kept static, so later entries reuse items
     * whose handler is the instance that built them.
     */
    private static MenuItem2 playNowItem;
    private static MenuItem2 registerItem;
    private static MenuItem2 serverItem;
    private static MenuItem2 loginItem;
    /**
     * Two groups: index numericConstants[2] is used when both name fields are empty, index
     * numericConstants[1] otherwise; the same rule is repeated in updateSlots, update and render.
     */
    private static MenuItem2[][] menuItems;
    private static int serverIndex;
    /**
     * One label per drawn row; its length bounds the wrap in updateSlots and the loop in render.
     */
    private static String[] entryLabels;
    /**
     * Record-store keys and display text filled by initStrings; the server choice is stored under
     * serverKey as a byte index.
     */
    private static String serverKey;
    private static String modeKey;
    private static String newItemLabel;
    private static String generatedIdKey;
    private static String guestPrefix;
    private static String timeZoneId;
    private static String remainingPrefix;
    private static String timePrefix;
    private static String rankingCategoryKey;
    private static String defaultTag;
    private static String playerNameKey;
    private static String passwordKey;
    private static String logPrefix;
    private static String logSuffix;
    private static String constantsSource;
    /**
     * Every numeric value this class uses, unpacked from constantsSource; an index means only what
     * its uses show.
     */
    private static int[] numericConstants;
    private static int opaqueFlag;

    static {
        // initStrings must run first because initConstants parses constantsSource, and both must
        // precede the record-store reads that use the decoded keys.
        initStrings();
        initConstants();
        playerName = RecordStoreUtil.readString(playerNameKey);
        password = RecordStoreUtil.readString(passwordKey);
        pendingPlayerName = "";
        pendingPassword = "";
        playNowItem = null;
        registerItem = null;
        loginItem = null;
        serverItem = null;
        menuItems = null;
        // Normalizing null to empty lets the rest of the class call equals on these fields without
        // null checks.
        if (playerName == null) {
            playerName = "";
        }
        if (password == null) {
            password = "";
        }
    }

    /**
     * Opens the connection through Clock only when the dispatcher is not using a cipher. It always
     * shows the waiting indicator, and callers send auth info right after.
     */
    private void connectToServer() {
        if (!Dispatcher.getInstance().useCipher) {
            Clock.connect(numericConstants[4]);
        }
        Clock.showWaiting();
    }

    @Override
    public final void updateSlots() {
        // Either of two up keys moves up; only when neither is pressed are the two down keys
        // checked, so up wins in a frame where both are held.
        if (!Clock.keyPressed[numericConstants[3]]
                && !Clock.keyPressed[numericConstants[6]]) {
            if (Clock.keyPressed[numericConstants[28]]
                    || Clock.keyPressed[numericConstants[5]]) {
                selectedIndex += numericConstants[1];
                // Moving past the last label wraps to the row at numericConstants[2].
                if (selectedIndex > entryLabels.length - numericConstants[1]) {
                    selectedIndex = numericConstants[2];
                }
            }
        } else {
            selectedIndex -= numericConstants[1];
            // Moving above row 0 wraps to the last label row.
            if (selectedIndex < 0) {
                selectedIndex = entryLabels.length - numericConstants[1];
            }
        }
        // The hit area starts numericConstants[15] right of menuX and numericConstants[34] below
        // menuY. A release inside it fires the current row even without a tap.
        if (Clock.pointerReleased
                && Clock.isPointerIn(menuX + numericConstants[15], menuY
                        + numericConstants[34], menuWidth
                        - numericConstants[15], numericConstants[8])) {
            if (Clock.pointerTap) {
                // Integer division of the offset from the area top by the row pitch
                // numericConstants[25] picks the row; an offset of 2.5 pitches gives row 2.
                selectedIndex = (Clock.pointerY - (menuY + numericConstants[34]))
                        / numericConstants[25];
            }
            // The bounds check keeps a tap below the last item of the active group from indexing
            // past the array.
            if (playerName.equals("") && pendingPlayerName.equals("")) {
                if (selectedIndex >= 0
                        && selectedIndex < menuItems[numericConstants[2]].length) {
                    menuItems[numericConstants[2]][selectedIndex].fire();
                }
            } else if (selectedIndex >= 0
                    && selectedIndex < menuItems[numericConstants[1]].length) {
                menuItems[numericConstants[1]][selectedIndex].fire();
            }
        }
        // Keys are cleared after super.updateSlots so each press is seen for one frame only.
        super.updateSlots();
        Clock.clearPressedKeys();
    }

    public static boolean isGuest() {
        // True when the saved name is empty or starts with guestPrefix. The result comes from
        // comparing a constant with zero, and a null name takes the second branch.
        if (playerName != null && (playerName.startsWith(guestPrefix)
                || playerName.equals(""))) {
            return numericConstants[1] != 0;
        }
        return numericConstants[2] != 0;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        // constantsSource must be decoded in this method, since initConstants reads it next.
        serverKey = decodeString(new byte[]{});
        modeKey = decodeString(new byte[]{});
        newItemLabel = decodeString(new byte[]{});
        generatedIdKey = decodeString(new byte[]{});
        guestPrefix = decodeString(new byte[]{});
        timeZoneId = decodeString(new byte[]{});
        remainingPrefix = decodeString(new byte[]{});
        timePrefix = decodeString(new byte[]{});
        rankingCategoryKey = decodeString(new byte[]{
            -57, -108, 25, -32, 51, 0, 51
        });
        defaultTag = decodeString(new byte[]{});
        playerNameKey = decodeString(new byte[]{});
        passwordKey = decodeString(new byte[]{});
        logPrefix = decodeString(new byte[]{});
        logSuffix = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{
            105, -25, -119, 117, -91, 103, 102, -16, -64, 22,
            28, 1, -82, -16, 111, 87, 100, 118, -68, 102,
            -56, -12, 123, 78, -112, 38, -52, -38, 94, 32,
            95, 3, 20, 6, -20, 48, 24, 4, -117, 83,
            30, 118, -68, -96, -64, -61, -113, -9, -60, -108,
            92, 4, 104, 84, -106, 49, 112, -122, 108, -14,
            62, 64, -1, 97, 20, -26, 12, -12, -27, -70,
            -21, -15, 0, 44, 92, 64, -64, 118, 100, -105,
            -92, -75, 60, -92, -120, -76, -61, 1, -48, -27,
            67, -8, -98, -32, 26, -126, -81, 70, -84, -111,
            -123, 42, 75, 81, -25, 117, -117, -32, 78, -48,
            74, 55, 4, 22, -54, 68, 40, 20, -74, 97,
            -80, 70, -80, -80, 126, 0, 83, -25, 52, 38,
            -12, 52, 120, 36, -98, -79, 64, -106, -120, -128,
            46, 112, -4, -41, -28, -10, 11, -28, 72, 116,
            63, -63, 16, -90, -71, 80, -34, -96, -64, -121,
            -108, 80, 76, -44, -104, -17, 52, 17, 32, 20,
            114, -42, -114, -112, -10, 99, -128, -7
        });
    }

    @Override
    public final void enterFullScreen() {
        // A stored mode byte of zero takes the low bit of numericConstants[1], and any other value
        // takes the low bit of numericConstants[2].
        Clock.lowGraphics = RecordStoreUtil.readByte(modeKey) == 0
                ? (numericConstants[1] & 1) != 0
                : (numericConstants[2] & 1) != 0;
        World.viewHeight = Clock.screenHeight;
        // Loads level numericConstants[2] when the current level equals numericConstants[3],
        // otherwise the stored menu scene. This happens before super.enterFullScreen.
        if (Clock.currentLevel == numericConstants[3]) {
            Clock.loadLevel(numericConstants[2]);
        } else {
            Clock.loadLevel(Config2.menuScene);
        }
        super.enterFullScreen();
        if (World.active != null) {
            World.active = null;
        }
        // pick a pseudo-random theme, skipping two excluded ones
        if ((Config2.menuScene = (byte) (System.currentTimeMillis() % 9L)) == numericConstants[4]
                || Config2.menuScene == numericConstants[5]) {
            // Either excluded value is replaced. The scene was already loaded above, so this new
            // pick takes effect only the next time the menu loads.
            Config2.menuScene = (byte) numericConstants[6];
        }
        World.setLoading(numericConstants[1] != 0);
        World.scrollPos = numericConstants[7];
        // Default box size; a matching screen width or a short screen switches to the smaller
        // size.
        menuWidth = numericConstants[8];
        menuHeight = numericConstants[9];
        if (Clock.screenWidth == numericConstants[10]
                || Clock.screenHeight <= numericConstants[11]) {
            menuWidth = numericConstants[12];
            menuHeight = numericConstants[13];
        }
        // Centers the box by taking half the screen minus half the box on each axis, with
        // numericConstants[3] as the divisor.
        menuX = Clock.screenWidth / numericConstants[3] - menuWidth / numericConstants[3];
        menuY = Clock.screenHeight / numericConstants[3] - menuHeight / numericConstants[3];
        if (Clock.screenHeight <= numericConstants[14]) {
            menuY -= numericConstants[15];
        }
        // The right soft button sends numericConstants[16] to Clock.instance, not to this menu's
        // handle.
        rightButton = new MenuItem2(newItemLabel, Clock.instance, numericConstants[16], null);
        leftButton = null;
        // Touch screens keep the initial selection value, and key devices start on row
        // numericConstants[2] so a row is highlighted at once.
        selectedIndex = numericConstants[0];
        if (!Clock.touchScreen) {
            selectedIndex = numericConstants[2];
        }
        if (Clock.touchScreen && Clock.screenWidth >= numericConstants[17]) {
            rightButton.x = Clock.screenWidth / numericConstants[3] + numericConstants[18];
        }
        // The four items are shared by both groups at different positions, so one item can fire
        // from either layout.
        if (playNowItem == null) {
            playNowItem = new MenuItem2(Clock.touchScreen ? "" : Texts.selectLabel, this, numericConstants[19], null);
            registerItem = new MenuItem2(Clock.touchScreen ? "" : Texts.selectLabel, this, numericConstants[20], null);
            serverItem = new MenuItem2(Clock.touchScreen ? "" : Texts.selectLabel, this, numericConstants[21], null);
            loginItem = new MenuItem2(Clock.touchScreen ? "" : Texts.selectLabel, this, numericConstants[22], null);
            MenuItem2[][] groups = new MenuItem2[numericConstants[3]][];
            // items shown without a saved account
            MenuItem2[] guestItems = new MenuItem2[numericConstants[23]];
            guestItems[numericConstants[2]] = playNowItem;
            guestItems[numericConstants[1]] = registerItem;
            guestItems[numericConstants[3]] = serverItem;
            groups[numericConstants[2]] = guestItems;
            // items shown with a saved account
            MenuItem2[] accountItems = new MenuItem2[numericConstants[6]];
            accountItems[numericConstants[2]] = loginItem;
            accountItems[numericConstants[1]] = playNowItem;
            accountItems[numericConstants[3]] = registerItem;
            accountItems[numericConstants[23]] = serverItem;
            groups[numericConstants[1]] = accountItems;
            menuItems = groups;
        }
        // The account labels put the login row first and shift play, register and server down by
        // one, matching the order of accountItems.
        if (playerName != null && !playerName.equals("") || !pendingPlayerName.equals("")) {
            String[] names = new String[numericConstants[6]];
            names[numericConstants[2]] = Texts.loginLabel;
            names[numericConstants[1]] = Texts.playNowLabel;
            names[numericConstants[3]] = Texts.registerLabel;
            names[numericConstants[23]] = Texts.serverLabel;
            entryLabels = names;
        } else {
            String[] names = new String[numericConstants[23]];
            names[numericConstants[2]] = Texts.playNowLabel;
            names[numericConstants[1]] = Texts.registerLabel;
            names[numericConstants[3]] = Texts.serverLabel;
            entryLabels = names;
        }
        // The server defaults to the first address and is replaced by the stored index only when
        // that index lies inside addresses.
        Clock.popupMenu.selectedIndex = numericConstants[2];
        GameMidlet.address = GameMidlet.addresses[numericConstants[2]];
        if (RecordStoreUtil.readByte(serverKey) >= 0
                && RecordStoreUtil.readByte(serverKey) < GameMidlet.addresses.length) {
            Clock.popupMenu.selectedIndex = RecordStoreUtil.readByte(serverKey);
            GameMidlet.address = GameMidlet.addresses[RecordStoreUtil.readByte(serverKey)];
        }
        // A random digit id is stored once; later entries keep the existing value.
        if (RecordStoreUtil.readString(generatedIdKey) == null) {
            RecordStoreUtil.writeString(generatedIdKey, randomDigits());
        }
    }

    // decodes an obfuscated string; the last two bytes hold a checksum
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        // Each output byte is the input byte XORed with index*13 and one key byte, minus a second
        // key byte, all mod 256. The last two input bytes are not decoded.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            out[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff)
                    - (key[index & 0xf] & 0xff) & 0xff);
        }
        // The check is a 16-bit rolling hash, checksum*31 plus each byte masked to 0xffff,
        // compared with the trailing big-endian byte pair. A mismatch returns an empty string.
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (out[index] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // An encoding failure also yields an empty string, so callers never get null from this
            // method.
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String randomDigits() {
        String s = "";
        // Appends one random value per pass for indices numericConstants[2] up to
        // numericConstants[30]. Each value from MathUtil.randomBetween is written with
        // Integer.toString, so a multi-digit value adds more than one character.
        for (int i = numericConstants[2]; i < numericConstants[30]; i++) {
            String digit = Integer.toString(MathUtil.randomBetween(numericConstants[2], numericConstants[35]));
            s = s + digit;
        }
        return s;
    }

    public static void restoreServer() {
        // Uses the stored byte only when it is a valid index into GameMidlet.names, otherwise
        // index numericConstants[2]. serverIndex holds the raw stored value until selectServer
        // overwrites it.
        if ((serverIndex = RecordStoreUtil.readByte(serverKey)) >= 0
                && serverIndex <= GameMidlet.names.length - numericConstants[1]) {
            selectServer(serverIndex);
            return;
        }
        selectServer(numericConstants[2]);
    }

    @Override
    public final void handle(int action, Object data) {
        // actions from the server list popup
        if (action >= numericConstants[36]) {
            // Running dispatcher work is stopped before the address changes, so nothing keeps
            // running against the previous server.
            if (Dispatcher.getInstance().isRunning()) {
                Dispatcher.getInstance().stopAll();
            }
            // Subtracting the offset recovers the index into addresses, ports and types. It is
            // persisted so enterFullScreen and render show the same server.
            int index = action - numericConstants[36];
            Clock.popupMenu.running = numericConstants[2] != 0;
            GameMidlet.address = GameMidlet.addresses[index];
            GameMidlet.port = GameMidlet.ports[index];
            GameMidlet.type = GameMidlet.types[index];
            RecordStoreUtil.writeByte(serverKey, index);
            Clock.popupMenu.selectedIndex = index;
            return;
        }
        switch (action) {
            case 1000:
                // A guest with a non-empty saved name is warned first, and the dialog's login
                // choice sends numericConstants[37] back here. Otherwise the menu connects and
                // authenticates with "-1" and rankingCategoryKey.
                if (isGuest() && !playerName.equals("")) {
                    Clock.showTwoOptions(Texts.guestWarning,
                            new MenuItem2(Texts.loginLabel, this, numericConstants[37], null),
                            new MenuItem2(Texts.cancelLabel, Clock.instance, numericConstants[38], null));
                    return;
                }
                connectToServer();
                Client.getInstance().sendAuthInfo("-1", rankingCategoryKey, defaultTag);
                return;
            case 1001:
                // The warning is shown only when no pending name exists; its continue choice sends
                // numericConstants[39]. Otherwise the login screen opens.
                if (isGuest() && !playerName.equals("") && pendingPlayerName.equals("")) {
                    Clock.showTwoOptions(Texts.guestWarning,
                            new MenuItem2(Texts.continueLabel, this, numericConstants[39], null),
                            new MenuItem2(Texts.cancelLabel, Clock.instance, numericConstants[38], null));
                    return;
                }
                Clock.loginScreen.enterFullScreen();
                return;
            case 1002: {
                SynchronizedVector items = new SynchronizedVector();
                for (int i = numericConstants[2]; i < GameMidlet.names.length; i++) {
                    // Each server name becomes an item whose action is its index plus
                    // numericConstants[36], keeping it apart from the fixed codes.
                    items.addElement(new MenuItem2(GameMidlet.names[i], this, i + numericConstants[36], null));
                }
                Clock.popupMenu.setItems(items);
                // On key devices with a stored server, the popup row is preselected through
                // GameMidlet.ids for that stored index.
                if (RecordStoreUtil.readByte(serverKey) != numericConstants[0] && !Clock.touchScreen) {
                    Clock.popupMenu.selectedIndex = GameMidlet.ids[RecordStoreUtil.readByte(serverKey)];
                }
                return;
            }
            case 1003:
                // Pending credentials are promoted and saved before sendAuthInfo, so this request
                // uses the newest name and password.
                Connection.autoReconnect = numericConstants[2] != 0;
                connectToServer();
                if (!pendingPlayerName.equals("")) {
                    playerName = pendingPlayerName;
                    password = pendingPassword;
                    pendingPlayerName = "";
                    pendingPassword = "";
                    RecordStoreUtil.writeString(playerNameKey, playerName);
                    RecordStoreUtil.writeString(passwordKey, password);
                }
                DiagnosticLog.logInfo(logPrefix + playerName + logSuffix + Dispatcher.getInstance().isRunning());
                Client.getInstance().sendAuthInfo(playerName, password, defaultTag);
                return;
            case 10001:
                Connection.autoReconnect = numericConstants[2] != 0;
                connectToServer();
                // Unlike 1003, the "-1" request goes out before any pending credentials are
                // promoted, so they are only saved for later use.
                Client.getInstance().sendAuthInfo("-1", rankingCategoryKey, defaultTag);
                if (!pendingPlayerName.equals("")) {
                    playerName = pendingPlayerName;
                    password = pendingPassword;
                    pendingPlayerName = "";
                    pendingPassword = "";
                    RecordStoreUtil.writeString(playerNameKey, playerName);
                    RecordStoreUtil.writeString(passwordKey, password);
                    return;
                }
                // With no pending name, nothing beyond the connect and request runs.
                break;
            case 10004:
                // Closes the open dialog before the login screen takes over.
                Clock.activeDialog = null;
                Clock.loginScreen.enterFullScreen();
                return;
            default:
                break;
        }
    }

    @Override
    public final void update() {
        // Uses the same group rule as updateSlots; an out-of-range selection leaves the previous
        // centerButton in place.
        if (playerName.equals("") && pendingPlayerName.equals("")) {
            if (selectedIndex >= 0 && selectedIndex < menuItems[numericConstants[2]].length) {
                centerButton = menuItems[numericConstants[2]][selectedIndex];
            }
        } else if (selectedIndex >= 0 && selectedIndex < menuItems[numericConstants[1]].length) {
            centerButton = menuItems[numericConstants[1]][selectedIndex];
        }
        // Scroll advances every frame and wraps to numericConstants[7] once it exceeds screenWidth
        // times numericConstants[23] plus that start.
        if ((World.scrollPos += numericConstants[1]) > Clock.screenWidth * numericConstants[23] + numericConstants[7]) {
            World.scrollPos = numericConstants[7];
        }
        super.update();
        // scheduled maintenance: drop the connection once per day at each listed time
        if (Maintenance.enabled && Maintenance.times.length > 0 && Clock.countdownText != null) {
            // On the first qualifying frame the schedule is armed and lastDays is filled from
            // Maintenance.initDays.
            if (!Maintenance.active) {
                Maintenance.active = numericConstants[1] != 0;
                Maintenance.lastDays = Maintenance.initDays(Maintenance.times);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            // timeValue combines two calendar fields as first times numericConstants[33] plus
            // second, and is compared with each entry of Maintenance.times.
            int dayValue = calendar.get(numericConstants[4]);
            int timeValue = calendar.get(numericConstants[29]) * numericConstants[33]
                    + calendar.get(numericConstants[30]);
            for (int i = numericConstants[2]; i < Maintenance.times.length; i++) {
                // lastDays records the day a time fired, so each time fires at most once per day
                // value. An excepted time is still marked but does not disconnect.
                if (Maintenance.lastDays[i] != dayValue && timeValue >= Maintenance.times[i]) {
                    Maintenance.lastDays[i] = dayValue;
                    if (!Maintenance.hasExceptions
                            || !Maintenance.contains(Maintenance.exceptions, Maintenance.times[i])) {
                        // Retry and auto-reconnect are cleared before close so the connection is
                        // not reopened; break leaves any other due times to later frames.
                        Maintenance.active = numericConstants[2] != 0;
                        Connection.retrying = numericConstants[2] != 0;
                        Connection.autoReconnect = numericConstants[2] != 0;
                        Connection.close();
                        break;
                    }
                }
            }
        } else if (Maintenance.active) {
            // Disarming lets the next arming re-fill lastDays.
            Maintenance.active = numericConstants[2] != 0;
        }
        // Level config is applied every frame after the schedule check.
        LauncherConfig.applyLevelConfig(this);
    }

    @Override
    public final void render(ScaledGraphics g) {
        // Clears the screen, then centers the logo horizontally with its midpoint at menuY plus
        // numericConstants[15].
        g.setColor(numericConstants[2]);
        g.fillRect(numericConstants[2], numericConstants[2], Clock.screenWidth, Clock.screenHeight);
        g.drawImage(BuildInfo.logo, Clock.halfScreenWidth - BuildInfo.logo.getWidth() / numericConstants[3],
                menuY + numericConstants[15] - BuildInfo.logo.getHeight() / numericConstants[3],
                numericConstants[2]);
        // On key devices a popup selection equal to numericConstants[0] is reset to row
        // numericConstants[2].
        if (!Clock.touchScreen && Clock.popupMenu.selectedIndex == numericConstants[0]) {
            Clock.popupMenu.selectedIndex = numericConstants[2];
        }
        // Row i sits at top plus i times numericConstants[25]. It is filled and outlined, then
        // filled again in the highlight color when selected.
        int top = menuY + numericConstants[24];
        for (int i = numericConstants[2]; i < entryLabels.length; i++) {
            g.setColor(PanelDrawer.padding);
            g.fillRect(menuX + numericConstants[15], top + i * numericConstants[25],
                    menuWidth - numericConstants[26], numericConstants[27]);
            PanelDrawer.drawOutline(menuX + numericConstants[15], top + i * numericConstants[25],
                    menuWidth - numericConstants[26], numericConstants[27], g);
            if (i == selectedIndex) {
                g.setColor(PanelDrawer.highlightColor);
                g.fillRect(menuX + numericConstants[15], top + i * numericConstants[25],
                        menuWidth - numericConstants[26], numericConstants[27]);
                PanelDrawer.drawOutline(menuX + numericConstants[15], top + i * numericConstants[25],
                        menuWidth - numericConstants[26], numericConstants[27], g);
            }
            if (i < entryLabels.length) {
                // The guest layout shows the server on row numericConstants[3] and the account
                // layout on row numericConstants[23]. The name is looked up from the stored byte
                // on every frame.
                if (playerName.equals("") && pendingPlayerName.equals("")) {
                    if (i == numericConstants[3]) {
                        String server = GameMidlet.names[RecordStoreUtil.readByte(serverKey)];
                        FontRenderer.fontError.drawText(g, entryLabels[i] + server, menuX + menuWidth / numericConstants[3],
                                top + i * numericConstants[25] + numericConstants[28], numericConstants[3]);
                    } else {
                        FontRenderer.fontError.drawText(g, entryLabels[i], menuX + menuWidth / numericConstants[3],
                                top + i * numericConstants[25] + numericConstants[28], numericConstants[3]);
                    }
                } else if (i == 0) {
                    // The login row appends the pending name, or the saved name unless it starts
                    // with guestPrefix.
                    FontRenderer.fontError.drawText(g,
                            entryLabels[i] + (!pendingPlayerName.equals("") ? ": " + pendingPlayerName
                                    : playerName.startsWith(guestPrefix) ? "" : ": " + playerName),
                            menuX + menuWidth / numericConstants[3],
                            top + i * numericConstants[25] + numericConstants[28], numericConstants[3]);
                } else if (i == numericConstants[23]) {
                    String server = GameMidlet.names[RecordStoreUtil.readByte(serverKey)];
                    FontRenderer.fontError.drawText(g, entryLabels[i] + server, menuX + menuWidth / numericConstants[3],
                            top + i * numericConstants[25] + numericConstants[28], numericConstants[3]);
                } else {
                    FontRenderer.fontError.drawText(g, entryLabels[i], menuX + menuWidth / numericConstants[3],
                            top + i * numericConstants[25] + numericConstants[28], numericConstants[3]);
                }
            }
        }
        // The maintenance clock shows only while the schedule is armed and no dialog is open.
        if (Maintenance.enabled && Maintenance.active && Maintenance.times.length > 0
                && Clock.activeDialog == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            String time = pad(calendar.get(numericConstants[29])) + ":"
                    + pad(calendar.get(numericConstants[30])) + ":"
                    + pad(calendar.get(numericConstants[31]));
            FontRenderer.fontSmall.drawTextWithFont(g, remainingPrefix + Maintenance.remainingText(), numericConstants[4],
                    numericConstants[4], numericConstants[2], FontRenderer.fontPlain);
            FontRenderer.fontSmall.drawTextWithFont(g, timePrefix.concat(String.valueOf(time)), numericConstants[4],
                    numericConstants[32], numericConstants[2], FontRenderer.fontPlain);
        }
        // Action slots are hidden while a dialog is open.
        if (Clock.activeDialog == null) {
            PanelDrawer.drawActionSlots(g, leftButton, centerButton, rightButton);
        }
        super.render(g);
    }

    // unpacks four chars per int from the decoded constants string
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        // Each int packs four chars from high to low; chars 0, 0, 1, 2 give 0x0102, which is 258.
        // Chars beyond a multiple of four are ignored.
        String s = constantsSource;
        int count = s.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            numericConstants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16
                    | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    public static void selectServer(int index) {
        // Stops dispatcher work, persists the index, copies address, port and type, and reloads
        // texts, then points the popup at the matching ids entry.
        if (Dispatcher.getInstance().isRunning()) {
            Dispatcher.getInstance().stopAll();
        }
        serverIndex = index;
        RecordStoreUtil.writeByte(serverKey, index);
        GameMidlet.address = GameMidlet.addresses[serverIndex];
        GameMidlet.port = GameMidlet.ports[serverIndex];
        GameMidlet.type = GameMidlet.types[serverIndex];
        Texts.load(numericConstants[2]);
        Clock.popupMenu.selectedIndex = GameMidlet.ids[serverIndex];
    }

    private static String pad(int value) {
        // Values below numericConstants[15] get a leading "0", so that threshold sets the width of
        // each clock field.
        if (value < numericConstants[15]) {
            return "0".concat(String.valueOf(value));
        }
        return String.valueOf(value);
    }

}
