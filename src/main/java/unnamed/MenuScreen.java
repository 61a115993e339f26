/*
 * Runs an options menu panel over a scrolling background. enterFullScreen sizes and places the
 * panel and buttons, updateSlots turns key presses and pointer taps into a selected row, and
 * render draws the panel, title, rows and action slots from that state. Layout values and colours
 * come from a number table unpacked in the static block from a decoded string. handle's action
 * 1000 deletes every record store and rebuilds the screens, and saveMessageByte stores one byte
 * under messageKey.
 */
package unnamed;

public final class MenuScreen extends ActionBar implements Handler {

	/**
	 * Top-left corner of the panel, set in enterFullScreen; rows, title box and the pointer hit
	 * area are all placed relative to it.
	 */
	private int originX;

	private int originY;

	/**
	 * Panel size, chosen in enterFullScreen, with a second pair used for some screen sizes.
	 */
	private int menuWidth;

	private int menuHeight;

	/**
	 * Instance initializers run after the static block, so the number table is already filled
	 * here.
	 */
	private int selectedIndex = numericConstants[0];

	private static int[] numericConstants;

	private static String packedConstants;

	private static String messageKey;

	private static int opaqueFlag;

	@Override
	public final void updateSlots() {
		// Any of four key flags flips the selection: index 0 becomes numericConstants[6], and any
		// other index becomes numericConstants[2].
		if ((Clock.keyPressed[numericConstants[1]])
		    || (Clock.keyPressed[numericConstants[5]])
		    || (Clock.keyPressed[numericConstants[4]])
		    || (Clock.keyPressed[numericConstants[31]])) {
			this.selectedIndex = ((this.selectedIndex == 0)
			                      ? numericConstants[6]
			                      : numericConstants[2]);
		}

		// The hit area starts numericConstants[15] right of the panel edge and
		// numericConstants[33] below its top, and is numericConstants[34] tall.
		if ((Clock.pointerReleased)
		    && (Clock.isPointerIn(
		           originX + numericConstants[15], originY + numericConstants[33],
		           menuWidth - numericConstants[15], numericConstants[34]))) {
			// Only a tap moves the selection, but handle is called on every release inside the
			// area. The row is the pointer's offset inside the area divided by the row step; for
			// example, 30 px down with a step of 25 gives row 1.
			if (Clock.pointerTap)
				this.selectedIndex =
				  (Clock.pointerY
				   - (originY + numericConstants[33])) / numericConstants[19];

			handle(numericConstants[16], null);
		}

		// Pressed keys are cleared after the base class runs, so it still sees this frame's
		// presses.
		super.updateSlots();
		Clock.clearPressedKeys();
	}

	// Unpacks four chars per int from packedConstants.
	private static void initNumbers() {
		if ((opaqueFlag != opaqueFlag) | false)
			;

		String s =
		  packedConstants;

		// Each int takes four chars, high char first; for example, chars 0, 0, 0, 200 give 200.
		int count = s.length() / 4;
		numericConstants = new int[count];
		for (int i = 0; i < count; i++)
			numericConstants[i] = (
			                        (s.charAt(i * 4) << 24) | (s.charAt((i * 4) + 1) << 16)
			                        | (s.charAt((i * 4) + 2) << 8)
			                        | (s.charAt((i * 4) + 3)));
	}

	@Override
	public final void update() {
		// Scroll advances by numericConstants[6] per update. It wraps back to numericConstants[7]
		// once it passes screenWidth times numericConstants[32] plus that start value, so the
		// value stays bounded.
		World.scrollPos += numericConstants[6];
		if (World.scrollPos > ((Clock.screenWidth * numericConstants[32]) + numericConstants[7])) {
			World.scrollPos = numericConstants[7];
		}

		super.update();
	}

	/**
	 * Stores one byte in the record store under messageKey.
	 */
	public static void saveMessageByte(int value) {
		RecordStoreUtil.writeByte(messageKey, value);
	}

	@Override
	public final void handle(int action, Object data) {
		// Only action 1000 does anything; every other code falls through with no effect.
		switch (action) {
		case 1000:
			// The dialog is dropped and all stores are deleted before createScreens, so the
			// screens built next see no stored records. currentScreen is entered only after that
			// rebuild.
			Clock.activeDialog = null;
			RecordStoreUtil.deleteAllStores();
			Clock.createScreens();
			LevelMenu.selectServer(numericConstants[2]);
			Clock.currentScreen.enterFullScreen();
			break;
		}
	}

	// Decodes an embedded string; yields "" when the trailing checksum does not match.
	private static String decodeString(byte[] data) {
		if ((opaqueFlag != opaqueFlag) | false)
			;

		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[]{};
		for (int i = 0; i < len; i++)
			result[i] = (byte)(((data[i] & 0xff) ^ ((i * 13) & 0xff)
			                    ^ (key[((i * 7) + 3)
			                            & (0x00ff >> 4)] & 0xff))
			                   - (key[i & (0x00ff >> 4)] & 0xff));

		// Same 16-bit hash as in the trailing two bytes: (checksum * 31 + byte) & 0xffff per
		// decoded byte. Any mismatch returns an empty string.
		int checksum = 0;
		for (int ci = 0; ci < len; ci++) {
			checksum = (checksum * 31
			            + (result[ci] & 0xff)) & 0xffff;
		}

		int expectedChecksum = ((data[len] & 0xff) << 8)
		                       | (data[len + 1] & 0xff);
		if (checksum != expectedChecksum) {
			return "";
		}

		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if ((opaqueFlag != opaqueFlag) | false)
			;

		messageKey =
		  decodeString(new byte[]{});
		packedConstants =
		  decodeString(new byte[]{});
	}

	static {
		// initNumbers parses packedConstants, so the strings must be decoded first.
		initStrings();

		initNumbers();
	}

	@Override
	public final void render(ScaledGraphics g) {
		// Drawing runs back to front: solid fill, background, panel, title box, rows, base-class
		// content, and last the action slots on top.
		g.setColor(numericConstants[2]);
		g.fillRect(numericConstants[2], numericConstants[2], Clock.screenWidth,
		           Clock.screenHeight);
		Clock.paintBackground(g);
		PanelDrawer.drawPanel(originX, originY, menuWidth, menuHeight, g);
		g.setColor(PanelDrawer.padding);
		// The title box sits left of halfScreenWidth by the label width divided by
		// numericConstants[1] plus numericConstants[22]. It is the label width plus
		// numericConstants[24] wide, and fill and outline share the same rectangle.
		g.fillRoundRect((Clock.halfScreenWidth
		                 - (FontRenderer.fontOutline.measureWidth(Texts.backLabel)
		                    / numericConstants[1]))
		                - numericConstants[22],
		                originY + numericConstants[23], (FontRenderer.fontOutline.measureWidth(Texts.backLabel))
		                + numericConstants[24],
		                numericConstants[25], numericConstants[4], numericConstants[4]);
		g.setColor(PanelDrawer.shadowColor);
		g.drawRoundRect((Clock.halfScreenWidth
		                 - (FontRenderer.fontOutline.measureWidth(Texts.backLabel)
		                    / numericConstants[1]))
		                - numericConstants[22],
		                originY + numericConstants[23], (FontRenderer.fontOutline.measureWidth(Texts.backLabel))
		                + numericConstants[24],
		                numericConstants[25], numericConstants[4], numericConstants[4]);
		FontRenderer.fontOutline.drawText(g, Texts.backLabel,
		                                Clock.halfScreenWidth,
		                                originY + numericConstants[22], numericConstants[1]);
		String[] labels = Texts.options;
		int startY = originY + numericConstants[26];
		// Each row is drawn plain first; the selected one is then painted over with the shadow
		// colour and its own border, so the highlight covers the plain row.
		for (int i = numericConstants[2]; i < labels.length; i++) {
			g.setColor(PanelDrawer.padding);
			g.fillRect((originX + numericConstants[15]),
			           (startY + (i * numericConstants[19])), (menuWidth
			                                                   - numericConstants[27]),
			           numericConstants[28]);
			g.setColor(numericConstants[29]);
			g.drawRect((originX + numericConstants[15]),
			           (startY + (i * numericConstants[19])), (menuWidth
			                                                   - numericConstants[27]),
			           numericConstants[28]);
			if (i == this.selectedIndex) {
				g.setColor(PanelDrawer.shadowColor);
				g.fillRect((originX + numericConstants[15]),
				           (startY + (i * numericConstants[19])), (menuWidth
				                                                   - numericConstants[27]),
				           numericConstants[28]);
				g.setColor(numericConstants[30]);
				g.drawRect((originX + numericConstants[15]),
				           (startY + (i * numericConstants[19])), (menuWidth
				                                                   - numericConstants[27]),
				           numericConstants[28]);
			}

			// Labels are anchored at originX plus menuWidth divided by numericConstants[1],
			// numericConstants[31] below the row's top.
			FontRenderer.fontError.drawText(g, labels[i],
			                              originX
			                              + (menuWidth / numericConstants[1]),
			                              ((startY + (i * numericConstants[19]))
			                               + numericConstants[31]), numericConstants[1]);
		}

		super.render(g);
		PanelDrawer.drawActionSlots(g, this.leftButton, this.centerButton,
		                      this.rightButton);
	}

	@Override
	public final void enterFullScreen() {
		World.viewHeight = Clock.screenHeight;
		// Same level and scene handling as on entry elsewhere: the level loaded here uses the
		// scene rolled last time, and the new 0..8 roll swaps two listed values for
		// numericConstants[5].
		if (Clock.currentLevel == numericConstants[1])
			Clock.loadLevel(numericConstants[2]);
		else
			Clock.loadLevel(Config2.menuScene);
		super.enterFullScreen();
		if (World.active != null)
			World.active = null;

		Config2.menuScene = ((byte)(System.currentTimeMillis()
		                       % 9L));
		if ((Config2.menuScene == numericConstants[3])
		    | (Config2.menuScene == numericConstants[4])) {
			Config2.menuScene = (byte)numericConstants[5];
		}

		World.setLoading(
		  (numericConstants[6])
		  != 0);
		World.scrollPos = numericConstants[7];
		this.menuWidth = numericConstants[8];
		this.menuHeight = numericConstants[9];
		// A screen exactly numericConstants[10] wide, or at most numericConstants[11] tall, gets
		// the alternative panel size.
		if ((Clock.screenWidth == numericConstants[10])
		    | (Clock.screenHeight <= numericConstants[11])) {
			this.menuWidth = numericConstants[12];
			this.menuHeight = numericConstants[13];
		}

		// The origin is the screen size over numericConstants[1] minus the panel size over the
		// same divisor. For example, with divisor 2, width 240 and panel 200 give originX 120 -
		// 100 = 20.
		this.originX = (Clock.screenWidth
		                / numericConstants[1])
		               - (this.menuWidth / numericConstants[1]);
		this.originY = (Clock.screenHeight
		                / numericConstants[1])
		               - (this.menuHeight / numericConstants[1]);
		// Short screens lift the panel up by a further numericConstants[15].
		if (Clock.screenHeight <= numericConstants[14])
			this.originY -= numericConstants[15];

		// Touch screens get an empty centre label. Its action code numericConstants[16] is the
		// same one updateSlots passes to handle.
		this.centerButton = new MenuItem2((Clock.touchScreen)
		                           ? ""
		                           : Texts.loginLabel,
		                           this,
		                           numericConstants[16], null);
		this.rightButton = new MenuItem2(Texts.exitLabel,
		                           Clock.instance,
		                           numericConstants[17], null);
		// The selection resets on each entry: touch screens start from numericConstants[0], others
		// from numericConstants[2].
		this.selectedIndex = numericConstants[0];
		if (!Clock.touchScreen)
			this.selectedIndex = numericConstants[2];

		// On wide touch screens both buttons move beside the screen's middle, at a shared height
		// numericConstants[21] above the bottom; otherwise they keep their default positions.
		if ((Clock.touchScreen)
		    & (Clock.screenWidth >= numericConstants[18])) {
			this.centerButton.x = (Clock.screenWidth
			                / numericConstants[1])
			               - numericConstants[19];
			this.rightButton.x = (Clock.screenWidth
			                / numericConstants[1])
			               + numericConstants[20];
			this.centerButton.y = this.rightButton.y =
			  Clock.screenHeight - numericConstants[21];
		}
	}
}
