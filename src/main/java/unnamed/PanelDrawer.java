/*
 * Static drawing helpers for framed panels, titled bars, text boxes, action-slot labels and the
 * bottom bar, all painting through a ScaledGraphics. Their colors, offsets, sprite coordinates and
 * transforms come from one int table that the static initializer decodes and unpacks before any
 * helper can run, and six entries of it are also exposed as public fields. Several helpers read
 * shared state from Clock, World, ActionBar and ConstantTables, chiefly Clock.touchScreen, which
 * switches between plain text labels and image buttons and adds corner pieces around panels.
 * drawPanel is a filled drawOutline, and drawTitledBarSmall is drawTitledBar without the clip.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class PanelDrawer {

	public static int frameColor;

	public static int shadowColor;

	public static int padding;

	public static int marginX;

	public static int highlightColor;

	public static int barHeight;

	private static String encodedTable;

	private static int guardValue;

	private static int[] constants;

	static {
		// Order matters: the string must exist before buildConstants unpacks it, and the public
		// fields assigned next read the table, so they must come after both.
		initEncodedTable();
		buildConstants();

		// Pull named values from the decoded table
		frameColor = constants[22];
		shadowColor = constants[23];
		padding = constants[24];
		marginX = constants[25];
		highlightColor = constants[26];
		barHeight = constants[27];
	}

	private static void initEncodedTable() {
		if (guardValue != guardValue) {
			int _tmp = guardValue;
		}

		encodedTable = decodeString(new byte[]{});
	}

	/**
	 * Fills the rectangle with frameColor only, with no borders or touch-screen corners, and
	 * leaves frameColor set on the graphics.
	 */
	public static void fillPanel(int posX, int posY, int sizeX, int sizeY, ScaledGraphics gfx) {

		// Fill the inner panel
		gfx.setColor(frameColor);
		gfx.fillRect(posX, posY, sizeX, sizeY);
	}

	/**
	 * After the fill it draws the same borders and touch-screen corners as drawOutline, so a
	 * change to one should be made in the other as well.
	 */
	public static void drawPanel(int posX, int posY, int sizeX, int sizeY, ScaledGraphics gfx) {

		// Fill the inner panel
		gfx.setColor(frameColor);
		gfx.fillRect(posX, posY, sizeX, sizeY);

		// Outer border
		gfx.setColor(constants[4]);
		// Each border is offset from posX and posY by one table entry and resized by another, so
		// the three rectangles nest around the filled area.
		gfx.drawRect(posX - constants[5], posY - constants[5], sizeX + constants[0], sizeY + constants[0]);

		// Middle border
		gfx.setColor(constants[20]);
		gfx.drawRect(posX - constants[1], posY - constants[1], sizeX + constants[1], sizeY + constants[1]);

		// Inner border
		gfx.setColor(constants[21]);
		gfx.drawRect(posX, posY, sizeX - constants[1], sizeY - constants[1]);

		// On touch screens the frame gets four corner pieces cut from the same image, each drawn
		// with a different transform from the table and anchored by a ConstantTables value, plus a
		// second image at the top edge.
		if (Clock.touchScreen) {
			// Corner accessories
			gfx.drawImage(Clock.bigImages[constants[4]], posX - constants[3], posY - constants[0], constants[18]);
			gfx.drawRegion(Clock.bigImages[constants[4]], constants[4], constants[4], Clock.touchButtonWidth, Clock.touchButtonHeight, constants[5], posX + sizeX + constants[3], posY - constants[0], ConstantTables.rowLimit);
			gfx.drawRegion(Clock.bigImages[constants[4]], constants[4], constants[4], Clock.touchButtonWidth, Clock.touchButtonHeight, constants[1], posX - constants[3], posY + sizeY + constants[0], ConstantTables.stepLength);
			gfx.drawRegion(Clock.bigImages[constants[4]], constants[4], constants[4], Clock.touchButtonWidth, Clock.touchButtonHeight, constants[0], posX + sizeX + constants[3], posY + sizeY + constants[0], ConstantTables.marginTop);
			// The top piece sits at posX plus sizeX divided by table entry 5, the same division
			// drawTextBox uses for its text x.
			gfx.drawImage(Clock.bigImages[constants[1]], posX + (sizeX / constants[5]), posY - constants[3], ConstantTables.tableSize);
		}
	}

	/**
	 * accent selects which sprite-sheet columns supply the caps and fill; both branches draw a
	 * left cap, a right cap, a fill piece just left of the right cap, then repeat the fill piece
	 * across the middle. height is used only for the closing setClip on the bar's interior, and
	 * that clip is still in effect when the method returns, so the caller must reset it before
	 * drawing outside the bar.
	 */
	public static void drawTitledBar(ScaledGraphics gfx, boolean accent, int posX, int posY, int width, int height, int labelX, int labelY, String label) {

		gfx.setColor(constants[4]);

		// Render the caps and body of the alert bar at the passed coords
		if (accent) {
			gfx.drawRegion(World.sprites, constants[4], constants[11], constants[12], constants[13], constants[4], posX, posY, constants[4]);
			gfx.drawRegion(World.sprites, constants[4], constants[14], constants[12], constants[13], constants[4], posX + width - constants[12], posY, constants[4]);
			gfx.drawRegion(World.sprites, constants[4], constants[15], constants[12], constants[13], constants[4], posX + width - constants[16], posY, constants[4]);
			// The loop runs from table entry 4 up to (width - entry 16) / entry 12 with integer
			// division, each segment one entry-12 width further right; e.g. width 100, entry 16 of
			// 20 and entry 12 of 10 give a bound of 8.
			for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) {
				gfx.drawRegion(World.sprites, constants[4], constants[15], constants[12], constants[13], constants[4], posX + constants[12] + (i * constants[12]), posY, constants[4]);
			}
		} else {
			gfx.drawRegion(World.sprites, constants[4], constants[4], constants[12], constants[13], constants[4], posX, posY, constants[4]);
			gfx.drawRegion(World.sprites, constants[4], constants[17], constants[12], constants[13], constants[4], posX + width - constants[12], posY, constants[4]);
			gfx.drawRegion(World.sprites, constants[4], constants[13], constants[12], constants[13], constants[4], posX + width - constants[16], posY, constants[4]);
			for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) {
				gfx.drawRegion(World.sprites, constants[4], constants[13], constants[12], constants[13], constants[4], posX + constants[12] + (i * constants[12]), posY, constants[4]);
			}
		}

		// Clip to the inner area of the bar
		gfx.setClip(posX + constants[0], posY + constants[1], width - constants[3], height - constants[3]);

		// Render corresponding text
		FontRenderer.fontOutline.drawText(gfx, label, labelX, labelY, constants[4]);
	}

	/**
	 * Same caps and tiled fill as drawTitledBar, but no clip is set, so the label is not confined
	 * to the bar and the caller's clip is left untouched.
	 */
	public static void drawTitledBarSmall(ScaledGraphics gfx, boolean accent, int posX, int posY, int width, int labelX, int labelY, String label) {

		gfx.setColor(constants[4]);

		// Render the caps and body of the alert bar at the passed coords
		if (accent) {
			gfx.drawRegion(World.sprites, constants[4], constants[11], constants[12], constants[13], constants[4], posX, posY, constants[4]);
			gfx.drawRegion(World.sprites, constants[4], constants[14], constants[12], constants[13], constants[4], posX + width - constants[12], posY, constants[4]);
			gfx.drawRegion(World.sprites, constants[4], constants[15], constants[12], constants[13], constants[4], posX + width - constants[16], posY, constants[4]);
			for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) {
				gfx.drawRegion(World.sprites, constants[4], constants[15], constants[12], constants[13], constants[4], posX + constants[12] + (i * constants[12]), posY, constants[4]);
			}
		} else {
			gfx.drawRegion(World.sprites, constants[4], constants[4], constants[12], constants[13], constants[4], posX, posY, constants[4]);
			gfx.drawRegion(World.sprites, constants[4], constants[17], constants[12], constants[13], constants[4], posX + width - constants[12], posY, constants[4]);
			gfx.drawRegion(World.sprites, constants[4], constants[13], constants[12], constants[13], constants[4], posX + width - constants[16], posY, constants[4]);
			for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) {
				gfx.drawRegion(World.sprites, constants[4], constants[13], constants[12], constants[13], constants[4], posX + constants[12] + (i * constants[12]), posY, constants[4]);
			}
		}

		// Render corresponding text
		FontRenderer.fontOutline.drawText(gfx, label, labelX, labelY, constants[4]);
	}

	/**
	 * Instance method, unlike the other helpers; lines must be non-null. With a portrait, the
	 * panel is extended upward by the portrait's height, the portrait is placed using sizeX and
	 * sizeY divided by table entry 5, and each text line is raised by that same height.
	 */
	public final void drawTextBox(ScaledGraphics gfx, int posX, int posY, int sizeX, int sizeY, String[] lines, Image portrait) {

		// Plain text box, or one enlarged to show the portrait above the text
		if (portrait == null) {
			drawPanel(posX, posY, sizeX, sizeY, gfx);
			// The first line's y is posY plus table entry 18 minus one font height, and each later
			// line adds one font height; e.g. posY 40, entry 18 of 30 and height 12 put lines at
			// 58, 70 and 82.
			int lineY = posY + constants[18] - FontRenderer.fontOutline.getHeight();
			for (int i = constants[4]; i < lines.length; i++) {
				FontRenderer.fontOutline.drawText(gfx, lines[i], posX + (sizeX / constants[5]), lineY, constants[5]);
				lineY += FontRenderer.fontOutline.getHeight();
			}
		} else {
			drawPanel(posX, posY - portrait.getHeight(), sizeX, sizeY + portrait.getHeight(), gfx);
			gfx.drawImage(portrait, posX + sizeX / constants[5], posY + sizeY / constants[5] - constants[3], constants[19]);
			int lineY = posY + constants[18] - FontRenderer.fontOutline.getHeight();
			for (int i = constants[4]; i < lines.length; i++) {
				FontRenderer.fontOutline.drawText(gfx, lines[i], posX + (sizeX / constants[5]), lineY - portrait.getHeight(), constants[5]);
				lineY += FontRenderer.fontOutline.getHeight();
			}
		}
	}

	/**
	 * A null argument skips that slot. Without a touch screen the labels are plain text at the
	 * left, centre and right of the bottom edge, and the right slot shows its icon instead when it
	 * has one. With a touch screen a slot is drawn only if its text measures wider than zero; a
	 * slot whose x or y is not positive gets a default button image plus centred text, while one
	 * with positive x and y paints itself.
	 */
	public static void drawActionSlots(ScaledGraphics gfx, MenuItem2 leftAction, MenuItem2 midAction, MenuItem2 rightAction) {

		// Touch screens use the dialog font and a different vertical text offset from the table.
		FontRenderer font = Clock.touchScreen ? FontRenderer.fontDialog : FontRenderer.fontOutline;
		int yOffset = Clock.touchScreen ? constants[0] : constants[1];

		if (!Clock.touchScreen) {
			if (leftAction != null) {
				// Text y is ActionBar.buttonHeight above the screen bottom plus entry 3 and the
				// mode's offset; the same formula places every label in both modes.
				font.drawText(gfx, leftAction.text, constants[2], Clock.screenHeight - ActionBar.buttonHeight + constants[3] + yOffset, constants[4]);
			}
			if (midAction != null) {
				font.drawText(gfx, midAction.text, Clock.halfScreenWidth, Clock.screenHeight - ActionBar.buttonHeight + constants[3] + yOffset, constants[5]);
			}
			if (rightAction != null) {
				if (rightAction.icon != null) {
					gfx.drawImage(rightAction.icon, Clock.screenWidth - constants[2], Clock.screenHeight - constants[6], constants[7]);
				} else {
					font.drawText(gfx, rightAction.text, Clock.screenWidth - constants[2], Clock.screenHeight - ActionBar.buttonHeight + constants[3] + yOffset, constants[1]);
				}
			}
		} else {
			if (leftAction != null && font.measureWidth(leftAction.text) > 0) {
				if (leftAction.x <= 0 || leftAction.y <= 0) {
					// The selected button image replaces the normal one when ActionBar.pressedSlot
					// equals the slot's index: 0 for the left slot, table entries 1 and 5 for the
					// middle and right slots.
					if (ActionBar.pressedSlot == 0) {
						gfx.drawImage(World.selectedButtonImage, constants[1], Clock.screenHeight - ActionBar.buttonHeight + constants[1], constants[4]);
					} else {
						gfx.drawImage(World.buttonImage, constants[1], Clock.screenHeight - ActionBar.buttonHeight + constants[1], constants[4]);
					}
					font.drawText(gfx, leftAction.text, constants[8], Clock.screenHeight - ActionBar.buttonHeight + constants[3] + yOffset, constants[5]);
				} else {
					leftAction.paint(gfx);
				}
			}
			if (midAction != null && font.measureWidth(midAction.text) > 0) {
				if (midAction.x <= 0 || midAction.y <= 0) {
					if (ActionBar.pressedSlot == constants[1]) {
						gfx.drawImage(World.selectedButtonImage, Clock.halfScreenWidth - constants[8], Clock.screenHeight - ActionBar.buttonHeight + constants[1], constants[4]);
					} else {
						gfx.drawImage(World.buttonImage, Clock.halfScreenWidth - constants[8], Clock.screenHeight - ActionBar.buttonHeight + constants[1], constants[4]);
					}
					font.drawText(gfx, midAction.text, Clock.halfScreenWidth, Clock.screenHeight - ActionBar.buttonHeight + constants[3] + yOffset, constants[5]);
				} else {
					midAction.paint(gfx);
				}
			}
			if (rightAction != null && font.measureWidth(rightAction.text) > 0) {
				if (rightAction.x <= 0 || rightAction.y <= 0) {
					if (ActionBar.pressedSlot == constants[5]) {
						gfx.drawImage(World.selectedButtonImage, Clock.screenWidth - constants[9], Clock.screenHeight - ActionBar.buttonHeight + constants[1], constants[4]);
					} else {
						gfx.drawImage(World.buttonImage, Clock.screenWidth - constants[9], Clock.screenHeight - ActionBar.buttonHeight + constants[1], constants[4]);
					}
					font.drawText(gfx, rightAction.text, Clock.screenWidth - constants[8], Clock.screenHeight - ActionBar.buttonHeight + constants[3] + yOffset, constants[5]);
				} else {
					rightAction.paint(gfx);
				}
			}
		}
	}

	/**
	 * Like fillPanel but with shadowColor, which stays set on the graphics afterward.
	 */
	public static void fillShadow(int posX, int posY, int sizeX, int sizeY, ScaledGraphics gfx) {

		gfx.setColor(shadowColor);
		gfx.fillRect(posX, posY, sizeX, sizeY);
	}

	/**
	 * Each byte is XORed with i*13 and the key byte at (i*7+3)&15, then the key byte at i&15 is
	 * subtracted. The checksum is chk*31 plus each byte, kept to 16 bits; e.g. decoded bytes 1, 2
	 * give 1, then 33. An empty string comes back when the checksum in the last two bytes differs
	 * or UTF-8 decoding throws.
	 */
	private static String decodeString(byte[] data) {
		if (guardValue != guardValue) {
			int _tmp = guardValue;
		}

		int len = data.length - 2;
		byte[] dec = new byte[len];
		byte[] k = {};

		for (int i = 0; i < len; i++) {
			int keyByte = k[((i * 7 + 3)) & 0xF];
			dec[i] = (byte) ((((data[i] ^ i * 13) ^ keyByte) - k[(i & 0xF)]));
		}

		int chk = 0;
		for (int i = 0; i < len; i++) {
			chk = ((chk * 31 + (dec[i] & 0xFF))) & 0xFFFF;
		}

		int expected = (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF));
		if (chk != expected) {
			return "";
		}

		try {
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void buildConstants() {
		if (guardValue != guardValue) {
			int _tmp = guardValue;
		}

		String decoded = encodedTable;
		int count = decoded.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			// Four chars form one int, first char in the top byte; chars beyond a multiple of four
			// are ignored.
			constants[i] = (decoded.charAt(i * 4) << 24) | (decoded.charAt(i * 4 + 1) << 16) |
					(decoded.charAt(i * 4 + 2) << 8) | decoded.charAt(i * 4 + 3);
		}
	}

	/**
	 * Drawn only on non-touch screens: a full-width band starting barHeight above the screen
	 * bottom with height barHeight plus entry 1, then a line of height entry 1 in color entry 10,
	 * placed barHeight minus entry 1 above the bottom.
	 */
	public static void drawTopBar(ScaledGraphics gfx) {

		if (!Clock.touchScreen) {
			// Draw the bar background
			gfx.setColor(constants[4]);
			gfx.fillRect(constants[4], Clock.screenHeight - barHeight, Clock.screenWidth, barHeight + constants[1]);

			// Draw a one-pixel line just below the bar's top edge
			gfx.setColor(constants[10]);
			gfx.fillRect(constants[4], Clock.screenHeight - (barHeight - constants[1]), Clock.screenWidth, constants[1]);
		}
	}

	/**
	 * Draws three nested border rectangles in colors from entries 4, 20 and 21 without filling the
	 * interior, plus the touch-screen corner pieces.
	 */
	public static void drawOutline(int posX, int posY, int sizeX, int sizeY, ScaledGraphics gfx) {

		// Outer border
		gfx.setColor(constants[4]);
		gfx.drawRect(posX - constants[5], posY - constants[5], sizeX + constants[0], sizeY + constants[0]);

		// Middle border
		gfx.setColor(constants[20]);
		gfx.drawRect(posX - constants[1], posY - constants[1], sizeX + constants[1], sizeY + constants[1]);

		// Inner border
		gfx.setColor(constants[21]);
		gfx.drawRect(posX, posY, sizeX - constants[1], sizeY - constants[1]);

		if (Clock.touchScreen) {
			// Corner accessories
			gfx.drawImage(Clock.bigImages[constants[4]], posX - constants[3], posY - constants[0], constants[18]);
			gfx.drawRegion(Clock.bigImages[constants[4]], constants[4], constants[4], Clock.touchButtonWidth, Clock.touchButtonHeight, constants[5], posX + sizeX + constants[3], posY - constants[0], ConstantTables.rowLimit);
			gfx.drawRegion(Clock.bigImages[constants[4]], constants[4], constants[4], Clock.touchButtonWidth, Clock.touchButtonHeight, constants[1], posX - constants[3], posY + sizeY + constants[0], ConstantTables.stepLength);
			gfx.drawRegion(Clock.bigImages[constants[4]], constants[4], constants[4], Clock.touchButtonWidth, Clock.touchButtonHeight, constants[0], posX + sizeX + constants[3], posY + sizeY + constants[0], ConstantTables.marginTop);
			gfx.drawImage(Clock.bigImages[constants[1]], posX + (sizeX / constants[5]), posY - constants[3], ConstantTables.tableSize);
		}
	}
}
