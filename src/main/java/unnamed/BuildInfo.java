/*
 * Drives a sign-in and registration screen with up to four text fields stacked vertically,
 * soft-key buttons and a popup menu. Most members read their constants from the static numbers
 * table and their text from static strings, both filled in by the static block when the class
 * loads. Buttons are MenuItem2 objects that carry command codes; when chosen, each code comes back
 * through handle, which validates input, opens dialogs, writes record stores, sends network
 * requests or exits. Each frame, update animates the scroll, sway and tip state, updateSlots moves
 * focus by key or pointer, and render draws the panel, fields and their placeholder labels.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import nso.GameMidlet;

/**
 * Extends ActionBar for the left, center and right soft buttons, and implements Handler so every
 * MenuItem2 built with this as its handler routes its command code into handle.
 */
public final class BuildInfo extends ActionBar implements Handler {

   /**
    * Copied from titleSource in the static block, after initStrings has run.
    */
   public static String title;

   private TextInputField nameField;
   private TextInputField passwordField;
   private TextInputField confirmField;
   /**
    * Shown, ticked and given keys only in extended mode; if it holds text, command 2002 opens a
    * different confirmation dialog, and sendRegistration sends its text as the third string.
    */
   private TextInputField fourthField;
   private MenuItem2 defaultItem;
   private MenuItem2 toggleItem;
   private MenuItem2 extendedItem;
   private MenuItem2 bottomItem;

   /**
    * Computed once in the constructor from the screen height; update eases scrollOffset toward it.
    */
   private int targetOffset;
   private int scrollOffset;
   /**
    * Switched on by command 1002 and off by 10021 or enterFullScreen; while false, the confirm and
    * fourth fields are skipped by onKey, update, render and the focus logic.
    */
   private boolean extendedMode;

   /**
    * Set by each constructor call, so getInstance returns the most recently built screen, or null
    * before the first one.
    */
   private static BuildInfo instance;

   /**
    * Instance initializers run after the static block, so numbers is already filled here; the
    * constructor overwrites this value later.
    */
   private boolean toggled = numbers[1] != 0;

   private int fieldWidth;
   private int itemY;
   /**
    * Focus slot: name, password, confirm and fourth fields match the values 0 or numbers[1],
    * numbers[4], numbers[2] and numbers[21] as tested in updateSlots; up and down keys wrap it
    * around that range.
    */
   private int selectedIndex;
   /**
    * Holds the text read from the single-line input dialog in command 20041, so that commands
    * 200421 and 200422 can still use it after the dialog is closed.
    */
   private String pendingText;

   /**
    * Index into Texts.tips; a negative value stops update from rotating and rewrapping tips.
    */
   private int tipIndex;
   private int swayFactor;
   private int swayAmount;
   private int swayPhase;
   private int swaySpeed;
   /**
    * Wrapped lines of the current tip, drawn by render only while a dialog is active; null until
    * update wraps the first tip.
    */
   private String[] lines;

   public static Image logo;

   private static String saveKey;
   private static String retryLabel;
   private static String fourthDefault;
   private static String guestPrefix;
   private static String encodedNumbers;
   private static String fourthLabel;
   private static String footerText;
   private static String linkUrl;
   private static String settingKey;
   private static String confirmTitle;
   private static String cancelLabel;
   private static String registerMessage;
   private static String helpUrl;
   private static String exitMessage;
   private static String titleSource;
   private static String soundKey;
   private static int opaqueFlag;
   /**
    * Constant table filled by initNumbers from encodedNumbers; it must be ready before any
    * instance exists, because field initializers and the constructor index it.
    */
   private static int[] numbers;

   /**
    * Lays out the fields and buttons for the current screen size, pre-fills stored credentials and
    * registers this object as the shared instance.
    */
   public BuildInfo() {
      this.extendedMode = numbers[1] != 0;
      this.tipIndex = numbers[6];
      this.swayFactor = numbers[2];
      this.swayAmount = numbers[1];
      this.swayPhase = numbers[7];
      this.swaySpeed = numbers[4];
      this.pendingText = "";
      instance = this;
      this.extendedMode = numbers[1] != 0;
      // currentTimeMillis is positive, so the remainder picks a scene from 0 to 8; for example, a
      // time ending in 1234 gives 1234 % 9 = 1 (since 9 × 137 = 1233).
      Config2.menuScene =
         (byte)(System.currentTimeMillis() % 9L);
      // Two scene values are excluded here and replaced by a fixed one, so those scenes are never
      // used as the menu background.
      if (Config2.menuScene == numbers[8] || Config2.menuScene == numbers[9]) {
         Config2.menuScene = (byte)numbers[10];
      }

      World.setLoading(numbers[4] != 0);
      World.scrollPos = numbers[11];
      if (Clock.screenHeight > numbers[12]) {
         this.targetOffset = Clock.halfHeight - numbers[13];
      } else {
         this.targetOffset = Clock.halfHeight - numbers[14];
      }

      this.scrollOffset = numbers[0];
      // Field width follows the screen width, clamped between numbers[16] and numbers[17]; the
      // minimum is applied first, so the maximum wins if the two bounds ever cross.
      this.fieldWidth = Clock.screenWidth - numbers[15];
      if (this.fieldWidth < numbers[16]) {
         this.fieldWidth = numbers[16];
      }

      if (this.fieldWidth > numbers[17]) {
         this.fieldWidth = numbers[17];
      }

      // Starting y for the first field; very short screens use a fixed y instead of the centred
      // value.
      this.itemY = Clock.halfHeight - ActionBar.panelHeight - numbers[8];
      if (Clock.screenHeight <= numbers[18]) {
         this.itemY = numbers[19];
      }

      this.nameField = new TextInputField();
      this.nameField.title = Texts.nameLabel;
      this.nameField.x = Clock.halfScreenWidth - numbers[19] - numbers[20];
      this.nameField.y = this.itemY;
      this.nameField.width = this.fieldWidth;
      this.nameField.height = ActionBar.panelHeight + numbers[2];
      this.nameField.focused = numbers[4] != 0;
      this.nameField.setInputMode(numbers[21]);
      // These statics are shared by every TextInputField, so setting them once after the first
      // field covers all four.
      TextInputField.midlet = GameMidlet.instance;
      TextInputField.canvas = GameCanvas.instance;
      this.passwordField = new TextInputField();
      this.passwordField.title = Texts.passwordLabel;
      this.passwordField.x = Clock.halfScreenWidth - numbers[19] - numbers[20];
      // The compound assignment moves itemY down one step and uses the new value, so each field
      // sits numbers[22] below the one before and itemY ends at the fourth field's y.
      this.passwordField.y = this.itemY += numbers[22];
      this.passwordField.width = this.fieldWidth;
      this.passwordField.height = ActionBar.panelHeight + numbers[2];
      this.passwordField.focused = numbers[1] != 0;
      this.passwordField.setInputMode(numbers[2]);
      this.confirmField = new TextInputField();
      this.confirmField.title = Texts.confirmPasswordTitle;
      this.confirmField.x = Clock.halfScreenWidth - numbers[19] - numbers[20];
      this.confirmField.y = this.itemY += numbers[22];
      this.confirmField.width = this.fieldWidth;
      this.confirmField.height = ActionBar.panelHeight + numbers[2];
      this.confirmField.focused = numbers[1] != 0;
      this.confirmField.setInputMode(numbers[2]);
      this.fourthField = new TextInputField();
      this.fourthField.title = fourthDefault;
      this.fourthField.x = Clock.halfScreenWidth - numbers[19] - numbers[20];
      this.fourthField.y = this.itemY += numbers[22];
      this.fourthField.width = this.fieldWidth;
      this.fourthField.height = ActionBar.panelHeight + numbers[2];
      this.fourthField.focused = numbers[1] != 0;
      this.fourthField.setInputMode(numbers[21]);
      this.toggled = numbers[4] != 0;
      // With no stored player name, the fields keep whatever text they were built with; a name
      // that starts with guestPrefix clears both fields instead of showing the stored credentials.
      if (LevelMenu.playerName != null) {
         if (LevelMenu.playerName.startsWith(guestPrefix)) {
            this.nameField.setText("");
            this.passwordField.setText("");
         } else {
            this.nameField.setText(LevelMenu.playerName);
            this.passwordField.setText(LevelMenu.password);
         }
      }

      this.selectedIndex = numbers[1];
      this.defaultItem = new MenuItem2(Texts.okLabel, this, numbers[23], null);
      this.toggleItem = new MenuItem2(Texts.toggleLabel, this, numbers[24], null);
      this.extendedItem = new MenuItem2(Texts.extendedLabel, this, numbers[25], null);
      // Extended mode gets a back-style left button with a different command code; otherwise the
      // normal bottom item is used.
      if (this.extendedMode) {
         this.bottomItem = new MenuItem2(Texts.extendedBackLabel, this, numbers[5], null);
         this.leftButton = this.bottomItem;
      } else {
         this.bottomItem = new MenuItem2(Texts.bottomLabel, this, numbers[3], null);
         this.leftButton = this.bottomItem;
      }

      // Wide touch screens put OK on the right button and leave the center empty; otherwise OK
      // goes in the center and the right button deletes characters in the name field, which starts
      // with focus.
      if (Clock.touchScreen && Clock.screenWidth >= numbers[27]) {
         this.centerButton = null;
         this.rightButton = this.defaultItem;
      } else {
         this.centerButton = this.defaultItem;
         this.rightButton = this.nameField.deleteButton;
      }
   }

   @Override
   public final void onHide() {
      super.onHide();
   }

   @Override
   public final void onKey(int keyCode) {
      if (this.nameField.focused) {
         this.nameField.handleKey(keyCode);
      } else if (this.passwordField.focused) {
         this.passwordField.handleKey(keyCode);
      } else if (this.extendedMode && this.confirmField.focused) {
         this.confirmField.handleKey(keyCode);
      } else if (this.extendedMode && this.fourthField.focused) {
         this.fourthField.handleKey(keyCode);
      }

      super.onKey(keyCode);
   }

   @Override
   public final void handle(int command, Object arg) {
      switch(command) {
      case 1002:
         // Enters extended mode with focus on the name field; the new left button carries the code
         // that leads back out of this mode.
         this.extendedMode = numbers[4] != 0;
         this.confirmField.focused = numbers[1] != 0;
         this.fourthField.focused = numbers[1] != 0;
         this.passwordField.focused = numbers[1] != 0;
         this.nameField.focused = numbers[4] != 0;
         this.rightButton = this.nameField.deleteButton;
         this.leftButton = new MenuItem2(Texts.extendedBackLabel, this, numbers[41], null);
         break;
      case 1003:
         // Any exception from the platform request is printed and swallowed, so the screen stays
         // up.
         try {
            GameMidlet.instance.platformRequest(linkUrl);
         } catch (Exception exc) {
            exc.printStackTrace();
         }
         break;
      case 1004: {
         SynchronizedVector items = new SynchronizedVector();
         // The stored byte decides which label the first entry shows; choosing it leads to 10041
         // or 10042, which write the other value under the same key.
         int setting = RecordStoreUtil.readByte(settingKey);
         if (!Clock.touchScreen) {
            if (setting == numbers[4]) {
               items.addElement(new MenuItem2(Texts.settingOnLabel, this, numbers[42], null));
            } else {
               items.addElement(new MenuItem2(Texts.settingOffLabel, this, numbers[43], null));
            }
         }

         items.addElement(new MenuItem2(Texts.menuEntryLabel, this, numbers[44], null));
         // The owner entry is offered only while this screen is the current one.
         if (Clock.currentScreen == this) {
            items.addElement(new MenuItem2(Texts.ownerEntryLabel, this, numbers[45], null));
         }

         Clock.popupMenu.setItems(items);
         break;
      }
      case 1005:
         Clock.showTwoOptions(Texts.choicePrompt, new MenuItem2(confirmTitle, this, numbers[46], null), new MenuItem2(cancelLabel, this, numbers[47], null));
         break;
      case 1006:
         // Back is handled by the Clock instance, not by this screen, so only Yes comes back here.
         Clock.showTwoOptions(Texts.exitPrompt, new MenuItem2(Texts.yesLabel, this, numbers[48], null), new MenuItem2(Texts.backLabel, Clock.getInstance(), numbers[49], null));
         break;
      case 1009:
         RecordStoreUtil.deleteAllStores();
         break;
      case 2000:
         // Pending credentials are stored only when both name and password are non-empty, but the
         // start screen is entered either way.
         if (!this.nameField.getText().equals("") && !this.passwordField.getText().equals("")) {
            LevelMenu.pendingPlayerName = this.nameField.getText();
            LevelMenu.pendingPassword = this.passwordField.getText();
         }

         Clock.startScreen.enterFullScreen();
         break;
      case 2001:
         if (this.toggled) {
            this.toggled = numbers[1] != 0;
         } else {
            this.toggled = numbers[4] != 0;
         }
         break;
      case 2002: {
         // Checks run in a fixed order and the first failure shows its message and leaves handle:
         // empty name, any character that is not editable, empty password, empty confirm, short
         // name, then mismatch. For example, name "bob", password "pw" and an empty confirm stop
         // at the empty-confirm message, so the mismatch check is never reached.
         if (this.nameField.getText().equals("")) {
            Clock.showInfo(Texts.emptyNameError);
            return;
         }

         char[] chars = this.nameField.getText().toCharArray();
         for(int i = numbers[1]; i < chars.length; ++i) {
            if (!TextInputField.isEditableChar(chars[i])) {
               Clock.showInfo(Texts.invalidNameError);
               return;
            }
         }

         if (this.passwordField.getText().equals("")) {
            Clock.showInfo(Texts.emptyPasswordError);
            return;
         }

         if (this.confirmField.getText().equals("")) {
            Clock.showInfo(Texts.emptyConfirmError);
            return;
         }

         if (this.nameField.getText().length() < numbers[8]) {
            Clock.showInfo(Texts.shortNameError);
            return;
         }

         if (!this.passwordField.getText().equals(this.confirmField.getText())) {
            Clock.showInfo(Texts.mismatchError);
            return;
         }

         // A filled fourth field gets a dialog that repeats the name between two confirmation
         // parts; otherwise the generic register message is shown with an accept button.
         if (!this.fourthField.getText().equals("")) {
            Clock.textDialog.open(Texts.confirmParts[numbers[1]] + " " + this.nameField.getText() + ", " + Texts.confirmParts[numbers[4]], new MenuItem2(Texts.yesLabel, this, numbers[50], null), null, new MenuItem2(Texts.backLabel, Clock.instance, numbers[49], null));
            // The text dialog is opened first and then made the active dialog, so render and input
            // treat it as the one on screen.
            Clock.activeDialog = Clock.textDialog;
            break;
         }

         Clock.showTwoOptions(registerMessage, new MenuItem2(Texts.acceptLabel, this, numbers[51], null), new MenuItem2(Texts.backLabel, Clock.instance, numbers[49], null));
         break;
      }
      case 2003:
         GameMidlet.openUrl(helpUrl);
         break;
      case 2004:
         Clock.singleInput.setup(Texts.inputPrompt, new MenuItem2(Texts.okLabel, this, numbers[52], null), numbers[1]);
         break;
      case 2005:
         Clock.showTwoOptions(exitMessage, new MenuItem2(Texts.okLabel, this, numbers[53], null), new MenuItem2(Texts.backLabel, Clock.instance, numbers[49], null));
         break;
      case 3000:
         // Both sound commands save the flag through setSoundEnabled and then close the open
         // dialogs.
         setSoundEnabled(numbers[1] != 0);
         Clock.closeDialogs();
         break;
      case 3001:
         setSoundEnabled(numbers[4] != 0);
         Clock.closeDialogs();
         break;
      case 4000:
         // Codes 4000 and 4001 do the same thing: send registration with the current name.
         this.sendRegistration(this.nameField.getText());
         break;
      case 4001:
         this.sendRegistration(this.nameField.getText());
         break;
      case 10021:
         this.extendedMode = numbers[1] != 0;
         this.confirmField.focused = numbers[1] != 0;
         this.passwordField.focused = numbers[1] != 0;
         this.nameField.focused = numbers[4] != 0;
         this.rightButton = this.nameField.deleteButton;
         this.leftButton = this.bottomItem;
         break;
      case 10041:
         // Writes under the same key that command 1004 reads, so the next popup shows the other
         // label; the positioned message confirms the save.
         RecordStoreUtil.writeByte(settingKey, numbers[1]);
         Clock.showPositioned(Texts.savedMessage, numbers[54], null);
         break;
      case 10042:
         RecordStoreUtil.writeByte(settingKey, numbers[4]);
         Clock.showPositioned(Texts.savedMessage, numbers[54], null);
         break;
      case 10061:
         // The message byte is saved before notifyDestroyed, because the MIDlet ends right after
         // that call.
         Clock.closeDialogs();
         MenuScreen.saveMessageByte(numbers[6]);
         GameMidlet.instance.notifyDestroyed();
         break;
      case 20041:
         // The text is copied before the dialogs are closed; an empty entry reports the empty-name
         // error instead of asking for confirmation.
         this.pendingText = Clock.singleInput.inputField.getText();
         Clock.closeDialogs();
         if (this.pendingText.equals("")) {
            Clock.showInfo(Texts.emptyNameError);
         } else {
            Clock.showTwoOptions(Texts.inputConfirmPrompt, new MenuItem2(Texts.confirmLabel, this, numbers[55], null), new MenuItem2(Texts.backLabel, this, numbers[56], null));
         }
         break;
      case 20051:
         World.getInstance().enterFullScreen();
         break;
      case 20052:
         GameMidlet.openUrl(helpUrl);
         break;
      case 200421: {
         // Chooses a server address from GameMidlet.addresses, connects with a different argument
         // from sendRegistration, then sends the pending text as one string while the status line
         // shows each stage.
         Clock.closeDialogs();
         String text = this.pendingText;
         GameMidlet.address = GameMidlet.addresses[numbers[1]];
         Clock.showStatus(Texts.connectingStatus);
         Clock.connect(numbers[4]);
         Clock.showStatus(Texts.requestStatus);
         Client.getInstance().sendStringTry(text);
         break;
      }
      case 200422:
         Clock.showInfo(Texts.format(Texts.inputResultFormat, this.pendingText));
         break;
      default:
         break;
      }

   }

   // Decodes an obfuscated string; the last two bytes carry a checksum of the decoded text.
   private static String decodeString(byte[] encoded) {
      if (opaqueFlag != opaqueFlag) {
         int value = opaqueFlag;
      }

      // The last two bytes hold a big-endian 16-bit checksum, so the payload is two bytes shorter
      // than the input.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};
      for(int i = 0; i < length; ++i) {
         // For each payload byte, the low byte of i × 13 and one table byte are XOR-ed in, another
         // table byte is subtracted, and the result is kept within 0 to 255.
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;
      for(int j = 0; j < length; ++j) {
         // Rolling base-31 hash kept to 16 bits; for decoded bytes {1, 2} it runs 0 × 31 + 1 = 1,
         // then 1 × 31 + 2 = 33, which matches trailing bytes 0 and 33.
         checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
      }

      // A checksum mismatch yields an empty string instead of throwing.
      if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      }

      try {
         // The payload is read as UTF-8; a decoding failure also yields an empty string.
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception exc) {
         return "";
      }
   }

   /**
    * Decodes every string constant once, while the class loads; the rest of the class only reads
    * these statics.
    */
   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
         int value = opaqueFlag;
      }

      saveKey = decodeString(new byte[]{-116, -121, 96, 0, -68, 33, -28, -61});
      retryLabel = decodeString(new byte[]{});
      fourthDefault = decodeString(new byte[]{});
      guestPrefix = decodeString(new byte[]{});
      soundKey = decodeString(new byte[]{});
      fourthLabel = decodeString(new byte[]{});
      footerText = decodeString(new byte[]{});
      linkUrl = decodeString(new byte[]{});
      settingKey = decodeString(new byte[]{-122, -107, 87, 99, -79, 45, 73, -5, 118, -39, 0, -12});
      confirmTitle = decodeString(new byte[]{});
      cancelLabel = decodeString(new byte[]{});
      registerMessage = decodeString(new byte[]{});
      helpUrl = decodeString(new byte[]{
         -102, -104, 90, 60, -119, -29, 8, -9, 125, 44, -126, -42, 121, 77, 87, -122,
         77, 92, -81, -21, -113, -78, 7, -115, 96, -17, 84, 63, 74, -102, 104, -57,
         63, 60, 0, -36, 91, -4, -72, 85, 16, -120, 17, 114, -47, -74, -72, 39,
         -88, -8, -49, -39, 33, -39, -92, 102, -35, 126, -27, -112, -26, -50, 106});
      exitMessage = decodeString(new byte[]{});
      titleSource = decodeString(new byte[]{});
      encodedNumbers = decodeString(new byte[]{
         61, 101, 11, -21, 0, -109, -92, -99, -31, 126, 116, 127, -21, -77, -74, -11,
         34, -12, 55, 63, 102, -100, -119, 99, 78, 78, -92, 29, -90, 36, -39, 102,
         -111, -55, -81, 15, -20, 47, 56, -16, -64, -39, -109, -112, -77, 83, 86, -85,
         -113, 84, 94, 28, 85, 60, 41, -125, -83, -18, 4, 15, -41, 3, 38, -5,
         125, -20, -114, -20, -125, -4, 25, -45, 33, -1, 52, 63, -85, -47, -10, -53,
         -30, 118, 119, -68, -77, -36, -117, -72, -15, -114, 100, 33, 59, -93, -58, 27,
         14, -60, 46, -116, -86, -84, -71, 115, 60, 94, -108, -97, 102, -109, -106, -110,
         -115, 4, 30, 92, 20, 63, -38, 67, -111, 85, -121, -79, 59, 67, 97, -122,
         -18, -92, 78, 45, 3, 76, 89, -109, -71, -2, -12, -1, 56, 51, 54, -117,
         109, 16, -66, -4, 115, -23, 9, -29, 49, -67, 36, 47, -101, -91, -84, -37,
         -46, 4, 44, -78, -93, -20, -7, -23, 1, -98, 84, 84, -53, -45, -42, -27,
         2, -44, -34, 105, -45, -68, -87, 9, -47, 110, -124, -121, -5, -125, -127, -96,
         50, -28, 103, -75, 3, -116, 64, 105, -95, 62, -73, -16, -7, 115, 118, -74,
         -83, -57, 126, 60, 40, 30, 1, -93, 113, 113, -90, -74, 91, 35, 97, 40,
         -110, 68, -52, 78, -47, 44, 57, -4, 127, 62, 20, 31, -6, 85, -73, -21,
         -62, -62, -43, -36, -109, 50, 5, -61, 17, -56, 6, 18, -69, -60, -24, 6,
         95, 36, -53, 90, 0, 106, 123, 96});
   }

   public static BuildInfo getInstance() {
      return instance;
   }

   /**
    * Uses the same address slot as command 200421 and sends the client info before the
    * credentials. The three strings are the name, the password and the fourth field; the confirm
    * field is only compared, never sent.
    */
   private void sendRegistration(String name) {
      GameMidlet.address = GameMidlet.addresses[numbers[1]];
      Clock.showStatus(Texts.connectingStatus);
      Clock.connect(numbers[21]);
      Clock.showStatus(Texts.registerStatus);
      Client.getInstance().sendClientInfo();
      Client.getInstance().sendThreeStrings(name, this.passwordField.getText(), this.fourthField.getText());
   }

   @Override
   public final void enterFullScreen() {
      if (RecordStoreUtil.readString(saveKey) == null) {
         RecordStoreUtil.writeString(saveKey, LevelMenu.randomDigits());
      }

      this.scrollOffset = numbers[0];
      this.extendedMode = numbers[1] != 0;
      World.viewHeight = Clock.screenHeight;
      // Coming from level numbers[2] loads level numbers[1]; any other level loads the scene
      // picked in the constructor.
      if (Clock.currentLevel == numbers[2]) {
         Clock.loadLevel(numbers[1]);
      } else {
         Clock.loadLevel(Config2.menuScene);
      }

      super.enterFullScreen();
      if (World.active != null) {
         World.active = null;
      }

      // The popup menu is replaced with a fresh, empty list only when one already exists, so a
      // null popup stays null.
      if (Clock.popupMenu != null) {
         Clock.popupMenu = new ItemListScreen();
      }

      GameState.soundEnabled = numbers[1] != 0;
      this.bottomItem = new MenuItem2(Texts.bottomLabel, this, numbers[3], null);
      this.leftButton = this.bottomItem;
      // Clears the world's entities so none carry over onto this screen.
      World.entities.removeAllElements();
   }

   // Packs every four characters of the decoded string into one int.
   private static void initNumbers() {
      if (opaqueFlag != opaqueFlag) {
         int value = opaqueFlag;
      }

      String encoded = encodedNumbers;
      // Integer division drops one to three trailing characters; each group of four chars is OR-ed
      // big-endian, so chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
      int count = encoded.length() / 4;
      numbers = new int[count];
      for(int i = 0; i < count; ++i) {
         numbers[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }
   }

   /**
    * Repeats the entry steps of enterFullScreen, but sets extended mode from numbers[4], gives the
    * left button the retry label and numbers[5], and neither touches the saveKey record nor clears
    * entities.
    */
   public final void restart(boolean preserveLayout) {
      this.extendedMode = numbers[4] != 0;
      this.scrollOffset = numbers[0];
      World.viewHeight = Clock.screenHeight;
      if (Clock.currentLevel == numbers[2]) {
         Clock.loadLevel(numbers[1]);
      } else {
         Clock.loadLevel(Config2.menuScene);
      }

      super.enterFullScreen();
      if (World.active != null) {
         World.active = null;
      }

      if (Clock.popupMenu != null) {
         Clock.popupMenu = new ItemListScreen();
      }

      GameState.soundEnabled = numbers[1] != 0;
      this.bottomItem = new MenuItem2(retryLabel, this, numbers[5], null);
      this.leftButton = this.bottomItem;
   }

   @Override
   public final void update() {
      // The background scroll position moves each frame and jumps back to numbers[11] once it
      // passes a width-based limit.
      if ((World.scrollPos += numbers[4]) > Clock.screenWidth * numbers[21] + numbers[11]) {
         World.scrollPos = numbers[11];
      }

      this.nameField.tick();
      this.passwordField.tick();
      if (this.extendedMode) {
         this.confirmField.tick();
         this.fourthField.tick();
      }

      if (this.targetOffset != this.scrollOffset) {
         // Each frame moves the offset by the remaining gap shifted right by numbers[4]; with a
         // shift of 1, a gap of 100 closes by 50, then 25, then 12, and the offset stops changing
         // once the shifted gap reaches 0.
         this.scrollOffset += this.targetOffset - this.scrollOffset >> numbers[4];
      }

      // Buttons are recomputed every frame, so a change of mode, focus slot or toggle state shows
      // on the next frame; without touch, the toggle item's text follows toggled.
      if (Clock.touchScreen) {
         this.centerButton = null;
         if (this.extendedMode) {
            this.rightButton = this.extendedItem;
         } else {
            this.rightButton = this.defaultItem;
         }
      } else if (this.extendedMode) {
         this.centerButton = this.extendedItem;
      } else if (this.selectedIndex == numbers[2]) {
         this.centerButton = this.toggleItem;
         if (this.toggled) {
            this.centerButton.text = Texts.toggledLabel;
         } else {
            this.centerButton.text = Texts.toggleLabel;
         }
      } else {
         this.centerButton = this.defaultItem;
      }

      // While swayAmount is not negative, the phase grows by speed × amount and the amount by
      // speed × factor; the speed flips sign when the amount drops to 0 or below or the phase
      // turns positive, and the second flip also takes 2-factor steps off the amount.
      if (this.swayAmount >= 0) {
         this.swayPhase += this.swaySpeed * this.swayAmount;
         this.swayAmount += this.swaySpeed * this.swayFactor;
         if (this.swayAmount <= 0) {
            this.swaySpeed = -this.swaySpeed;
         }

         if (this.swayPhase > 0) {
            this.swaySpeed = -this.swaySpeed;
            this.swayAmount -= numbers[2] * this.swayFactor;
         }
      }

      // Every numbers[11] ticks the next tip is chosen, wrapping to numbers[1] past the end of
      // Texts.tips, and rewrapped to fit the screen width minus a margin.
      if (this.tipIndex >= 0 && Clock.tick % numbers[11] == 0) {
         this.tipIndex += numbers[4];
         if (this.tipIndex >= Texts.tips.length) {
            this.tipIndex = numbers[1];
         }

         this.lines = FontRenderer.fontInfo.wrapLines(Texts.tips[this.tipIndex], Clock.screenWidth - numbers[28]);
      }

   }

   /**
    * Sets the live sound flag and saves a byte for it under soundKey.
    */
   private static void setSoundEnabled(boolean enabled) {
      GameState.soundEnabled = enabled;
      RecordStoreUtil.writeByte(soundKey, enabled ? numbers[4] : numbers[2]);
   }

   @Override
   public final void render(ScaledGraphics g) {
      // Clears the whole screen first. The logo y is taken from the name field's y and pushed down
      // 5 pixels on short screens.
      g.setColor(numbers[1]);
      g.fillRect(numbers[1], numbers[1], Clock.screenWidth, Clock.screenHeight);
      int yNudge = this.nameField.y - numbers[29];
      if (Clock.screenHeight <= numbers[30]) {
         yNudge += 5;
      }

      // With no active dialog, the framed form is drawn (its panel is taller in extended mode) and
      // the logo on tall enough screens; while a dialog is open, only the wrapped tip lines are
      // shown.
      if (Clock.activeDialog == null) {
         if (this.extendedMode) {
            PanelDrawer.drawPanel(Clock.halfScreenWidth - numbers[31], this.nameField.y - numbers[32], numbers[33], numbers[34], g);
         } else {
            PanelDrawer.drawPanel(Clock.halfScreenWidth - numbers[31], this.nameField.y - numbers[32], numbers[33], numbers[35], g);
         }

         if (Clock.screenHeight > numbers[18] && logo != null) {
            g.drawImage(logo, Clock.halfScreenWidth, yNudge - numbers[2], numbers[21]);
         }

         this.nameField.paint(g);
         this.passwordField.paint(g);
         if (this.extendedMode) {
            this.confirmField.paint(g);
            this.fourthField.paint(g);
         }

         // Sets a full-screen clip before the placeholder labels, so they are not limited by any
         // clip left after the fields paint.
         g.setClip(numbers[1], numbers[1], Clock.screenWidth, Clock.screenHeight);
         // Wide screens draw each label inside its empty field, in fontKey when focused and
         // fontError when not; narrow screens draw short labels beside the fields, and in extended
         // mode the confirm and fourth labels are drawn whether or not those fields hold text.
         if (Clock.screenWidth > numbers[12]) {
            if (this.nameField.getText().equals("")) {
               if (!this.nameField.focused) {
                  FontRenderer.fontError.drawText(g, Texts.nameLabel, this.nameField.x + numbers[8], this.nameField.y + numbers[36], numbers[1]);
               } else {
                  FontRenderer.fontKey.drawText(g, Texts.nameLabel, this.nameField.x + numbers[8], this.nameField.y + numbers[36], numbers[1]);
               }
            }

            if (this.passwordField.getText().equals("")) {
               if (!this.passwordField.focused) {
                  FontRenderer.fontError.drawText(g, Texts.passwordLabel, this.passwordField.x + numbers[8], this.passwordField.y + numbers[36], numbers[1]);
               } else {
                  FontRenderer.fontKey.drawText(g, Texts.passwordLabel, this.passwordField.x + numbers[8], this.passwordField.y + numbers[36], numbers[1]);
               }
            }

            if (this.extendedMode) {
               if (this.confirmField.getText().equals("")) {
                  if (!this.confirmField.focused) {
                     FontRenderer.fontError.drawText(g, Texts.confirmPrefix, this.confirmField.x + numbers[8], this.confirmField.y + numbers[36], numbers[1]);
                     FontRenderer.fontError.drawText(g, Texts.passwordLabel, this.confirmField.x + numbers[37], this.confirmField.y + numbers[36], numbers[1]);
                  } else {
                     FontRenderer.fontKey.drawText(g, Texts.confirmPrefix, this.confirmField.x + numbers[8], this.confirmField.y + numbers[36], numbers[1]);
                     FontRenderer.fontKey.drawText(g, Texts.passwordLabel, this.confirmField.x + numbers[37], this.confirmField.y + numbers[36], numbers[1]);
                  }
               }

               if (this.fourthField.getText().equals("")) {
                  if (!this.fourthField.focused) {
                     FontRenderer.fontError.drawText(g, fourthLabel, this.fourthField.x + numbers[8], this.fourthField.y + numbers[8], numbers[1]);
                  } else {
                     FontRenderer.fontKey.drawText(g, fourthLabel, this.fourthField.x + numbers[8], this.fourthField.y + numbers[8], numbers[1]);
                  }
               }
            }
         } else {
            if (this.nameField.getText().equals("")) {
               FontRenderer.fontError.drawText(g, Texts.nameShortLabel, this.nameField.x - numbers[22], this.nameField.y + numbers[36], numbers[1]);
            }

            if (this.passwordField.getText().equals("")) {
               FontRenderer.fontError.drawText(g, Texts.passwordShortLabel, this.passwordField.x - numbers[22], this.passwordField.y + numbers[36], numbers[1]);
            }

            if (this.extendedMode) {
               FontRenderer.fontError.drawText(g, Texts.confirmShortLabel, this.confirmField.x - numbers[22], this.confirmField.y - numbers[4], numbers[1]);
               FontRenderer.fontError.drawText(g, Texts.passwordShortLabel, this.confirmField.x - numbers[22], this.confirmField.y + numbers[38], numbers[1]);
               FontRenderer.fontError.drawText(g, fourthLabel, this.fourthField.x - numbers[22], this.fourthField.y + numbers[8], numbers[1]);
            }
         }
      } else if (this.lines != null) {
         for(int i = numbers[1]; i < this.lines.length; ++i) {
            FontRenderer.fontInfo.drawTextWithFont(g, this.lines[i], Clock.screenWidth / numbers[2], this.nameField.y - numbers[32] + i * numbers[39], numbers[2], FontRenderer.fontKey);
         }
      }

      // The footer is drawn on every frame, before super.render draws the ActionBar buttons on
      // top.
      FontRenderer.fontKey.drawText(g, footerText, Clock.screenWidth - numbers[8], numbers[8], numbers[4]);
      super.render(g);
   }

   @Override
   public final void updateSlots() {
      // Key numbers[2] moves the selection up and key numbers[40] moves it down; going below 0
      // wraps to numbers[21], going past numbers[21] wraps to numbers[1].
      if (Clock.keyPressed[numbers[2]]) {
         this.selectedIndex -= numbers[4];
         if (this.selectedIndex < 0) {
            this.selectedIndex = numbers[21];
         }
      } else if (Clock.keyPressed[numbers[40]]) {
         this.selectedIndex += numbers[4];
         if (this.selectedIndex > numbers[21]) {
            this.selectedIndex = numbers[1];
         }
      }

      // Focus flags and the right delete button change only on frames with one of these keys; in
      // normal mode, selecting the confirm or fourth slot clears focus from name and password
      // without focusing anything.
      if (Clock.keyPressed[numbers[2]] || Clock.keyPressed[numbers[40]]) {
         Clock.clearPressedKeys();
         if (this.selectedIndex == numbers[4]) {
            this.nameField.focused = numbers[1] != 0;
            this.passwordField.focused = numbers[4] != 0;
            this.confirmField.focused = numbers[1] != 0;
            this.fourthField.focused = numbers[1] != 0;
            this.rightButton = this.passwordField.deleteButton;
         } else if (this.selectedIndex == 0) {
            this.nameField.focused = numbers[4] != 0;
            this.passwordField.focused = numbers[1] != 0;
            this.confirmField.focused = numbers[1] != 0;
            this.fourthField.focused = numbers[1] != 0;
            this.rightButton = this.nameField.deleteButton;
         } else {
            this.nameField.focused = numbers[1] != 0;
            this.passwordField.focused = numbers[1] != 0;
            if (this.extendedMode) {
               if (this.selectedIndex == numbers[2]) {
                  this.confirmField.focused = numbers[4] != 0;
                  this.fourthField.focused = numbers[1] != 0;
                  this.rightButton = this.confirmField.deleteButton;
               } else if (this.selectedIndex == numbers[21]) {
                  this.fourthField.focused = numbers[4] != 0;
                  this.confirmField.focused = numbers[1] != 0;
                  this.rightButton = this.fourthField.deleteButton;
               }
            }
         }
      }

      // A pointer release sets only selectedIndex by hit-testing each field; in normal mode, a tap
      // in the strip below the fields flips toggled and selects the toggle slot, so update shows
      // the toggle item next frame.
      if (Clock.pointerReleased) {
         if (Clock.isPointerIn(this.nameField.x, this.nameField.y, this.nameField.width, this.nameField.height)) {
            this.selectedIndex = numbers[1];
         } else if (Clock.isPointerIn(this.passwordField.x, this.passwordField.y, this.passwordField.width, this.passwordField.height)) {
            this.selectedIndex = numbers[4];
         } else {
            if (this.extendedMode) {
               if (Clock.isPointerIn(this.confirmField.x, this.confirmField.y, this.confirmField.width, this.confirmField.height)) {
                  this.selectedIndex = numbers[2];
               } else if (Clock.isPointerIn(this.fourthField.x, this.fourthField.y, this.fourthField.width, this.fourthField.height)) {
                  this.selectedIndex = numbers[21];
               }
            } else if (Clock.isPointerIn(this.nameField.x - numbers[19], Clock.halfHeight + numbers[28], numbers[13], numbers[19])) {
               this.toggled = !this.toggled ? (numbers[4] & 1) != 0 : (numbers[1] & 1) != 0;
               this.selectedIndex = numbers[2];
            }
         }
      }

      super.updateSlots();
      // Pressed keys are cleared after ActionBar has handled them, so the same press is not
      // processed again next frame.
      Clock.clearPressedKeys();
   }

   static {
      // initStrings must run before initNumbers, because initNumbers reads encodedNumbers; both
      // finish before title is copied and before any instance is built.
      initStrings();
      initNumbers();
      title = titleSource;
   }
}
