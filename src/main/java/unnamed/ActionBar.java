package unnamed;

public class ActionBar {

	public MenuItem2 slotA, slotB, slotC;

	public static int startX;

	public static int slotWidth;
	public static int panelHeight;
	public static int hoverState;
	public static int selectedState;
	static {
		initStrings();
		initNumbers();
		startX = ActionBar.numericTable[4];
		panelHeight = BitmapFont.fontOutline.getHeight() + ActionBar.numericTable[12];
		slotWidth = ActionBar.numericTable[13] * ScaledGraphics.scale;
		hoverState = ActionBar.numericTable[14];
		selectedState = ActionBar.numericTable[5];
	}

	public static boolean isHovered(MenuItem2 item) {
		if (item == null) {
			return numericTable[4] != 0;
		} else if (item.x != 0 && item.y != 0) {
			return item.isPointerOver();
		} else {
			if (Clock.screen != null) {
				if (Clock.screen.upper != null) {
					if (Clock.hitTest(Clock.screenWidth - slotWidth >> numericTable[0],
							Clock.screenHeight - hoverState - numericTable[3], slotWidth,
							hoverState + numericTable[8])) {
						selectedState = numericTable[0];

						if (item == Clock.screen.upper) {
							if (Clock.pointerDown) {
								if (Clock.pointerUp) {
									return numericTable[0] != 0;
								}
							}
						}
					}

				}

				if (Clock.screen.middle != null) {
					if (Clock.hitTest(numericTable[4], Clock.screenHeight - hoverState - numericTable[3],
							slotWidth, hoverState + numericTable[8])) {
						selectedState = numericTable[4];

						if (item == Clock.screen.middle) {
							if (Clock.pointerDown) {
								if (Clock.pointerUp) {
									return numericTable[0] != 0;
								}
							}
						}
					}
				}
				if (Clock.screen.lower != null) {
					if (Clock.hitTest(Clock.screenWidth - slotWidth,
							Clock.screenHeight - hoverState - numericTable[3], slotWidth, hoverState + numericTable[8])) {
						selectedState = numericTable[9];
						if (item == Clock.screen.lower || item == SessionController.getInstance().statusBar) {
							if (Clock.pointerDown) {
								if (Clock.pointerUp) {
									return numericTable[0] != 0;
								}
							}
						}
					}
				}
			} else {
				if (item == ((ActionBar) Clock.currentScreen).slotC) {
					if (Clock.hitTest(numericTable[4], Clock.screenHeight - hoverState - numericTable[3],
							slotWidth, hoverState + numericTable[8])) {
						selectedState = numericTable[4];

						if (Clock.pointerDown) {
							if (Clock.pointerUp) {
								return numericTable[0] != 0;
							}
						}

					}

				}
				if (item == ((ActionBar) Clock.currentScreen).slotB) {
					if (Clock.hitTest(Clock.screenWidth - slotWidth,
							Clock.screenHeight - hoverState - numericTable[3], slotWidth, hoverState + numericTable[8])) {
						selectedState = numericTable[9];

						if (Clock.pointerDown) {
							if (Clock.pointerUp) {
								return numericTable[0] != 0;
							}
						}
					}

				}
				if (item == ((ActionBar) Clock.currentScreen).slotA || TextBubble.current != null) {
					if (Clock.hitTest(Clock.screenWidth - slotWidth >> numericTable[0],
							Clock.screenHeight - hoverState - numericTable[3], slotWidth, hoverState + numericTable[8])) {
						selectedState = numericTable[0];

						if (Clock.pointerDown) {
							if (Clock.pointerUp) {
								return numericTable[0] != 0;
							}
						}
					}

				}
			}
			return numericTable[4] != 0;
		}
	}

	public void onHide() {
	}

	public void onShow() {
	}

	public void onTick(int tick) {
	}

	public void enterFullScreen() {
		Clock.clearTouch();
		Clock.resetInput();
		if (Clock.currentScreen != null) {
			Clock.currentScreen.onHide();
		}
		Clock.currentScreen = this;
		MainCanvas.instance.setFullScreenMode(numericTable[0] != 0);
	}

	public static void updateHover() {
		if (Clock.flagged) {
			hoverState = numericTable[1];
		} else {
			hoverState = numericTable[2];
		}
	}

	public void updateSlots() {

		if (Clock.fonts[numericTable[3]] || isHovered(((ActionBar) Clock.currentScreen).slotA)) {
			Clock.fonts[numericTable[3]] = numericTable[4] != 0;
			selectedState = numericTable[5];
			Clock.pointerUp = numericTable[4] != 0;
			if (slotA != null) {
				slotA.fire();
			}
		}
		if (Clock.fonts[numericTable[6]] || isHovered(((ActionBar) Clock.currentScreen).slotC)) {
			Clock.fonts[numericTable[6]] = numericTable[4] != 0;
			selectedState = numericTable[5];
			Clock.pointerUp = numericTable[4] != 0;
			if (SessionController.getInstance().enabled) {
				if (SessionController.getInstance().topBar != null) {
					SessionController.getInstance().topBar.fire();
				}
			} else {
				if (slotC != null) {
					slotC.fire();
				}
			}

		}
		if (Clock.fonts[numericTable[7]] || isHovered(((ActionBar) Clock.currentScreen).slotB)) {
			Clock.fonts[numericTable[7]] = numericTable[4] != 0;
			selectedState = numericTable[5];
			Clock.pointerUp = numericTable[4] != 0;
			if (SessionController.getInstance().enabled) {
				if (SessionController.getInstance().statusBar != null) {
					SessionController.getInstance().statusBar.fire();
				}
			} else {
				if (slotB != null) {
					slotB.fire();
				}
			}
		}

	}

	public void render(ScaledGraphics g) {
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.setClip(numericTable[4], numericTable[4], Clock.screenWidth, Clock.screenHeight + numericTable[0]);
		PanelDrawer.drawBackground(g);
		
		if (TextBubble.current != null) {
			PanelDrawer.drawPanel(g, null, TextBubble.current.animator, null);
		} else if (SessionController.getInstance().enabled) {
			PanelDrawer.drawPanel(g, SessionController.getInstance().topBar,
					SessionController.getInstance().overlay, SessionController.getInstance().statusBar);
		} else {
			if (Clock.screen == null) {
				if (!Clock.extra.empty) {
					PanelDrawer.drawPanel(g, slotC, slotA, slotB);
				}
			}
		}

		if (Clock.currentScreen instanceof World) {
			BitmapFont.fontJumbo.drawTextWithFont(g,
					new StringBuilder(encodedStringA).append(Config2.hostLabel).toString(),
					Config2.labelX + numericTable[3], Config2.labelY + numericTable[3], numericTable[4],
					BitmapFont.fontKey);
			BitmapFont.fontJumbo.drawTextWithFont(g,
					new StringBuilder(encodedStringB).append(Config2.dataLabel).toString(),
					Config2.labelX + numericTable[3], Config2.labelY + numericTable[10], numericTable[4],
					BitmapFont.fontKey);
			BitmapFont.fontJumbo.drawTextWithFont(g,
					new StringBuilder(encodedStringC).append(Unit.getInstance().posX).append("/")
							.append(Unit.getInstance().posY).toString(),
					Config2.labelX + numericTable[3], Config2.labelY + numericTable[11], numericTable[4],
					BitmapFont.fontKey);
		}

	}

	// Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] data) {
		int checksum = 0;
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			int ks = key[i & 0xf] & 0xff;
			int ks2 = key[i * 7 + 3 & 0xf] & 0xff;
			decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ ks2) - ks);
		}

		for (int i = 0; i < length; i++) {
			checksum = (checksum * 31 + (decoded[i] & 0xff)) & 0xffff;
		}

		if (checksum == ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			try {
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	private static void initStrings() {
		encodedStringA = decodeString(new byte[] {});
		encodedStringB = decodeString(new byte[] {});
		encodedStringC = decodeString(new byte[] {});
		encodedStringD = decodeString(new byte[] {});
	}

	private static int[] numericTable;
	private static String encodedStringA;
	private static String encodedStringB;
	private static String encodedStringC;
	private static String encodedStringD;

	// Unpacks four chars per int from the encoded string.
	private static void initNumbers() {
		String encoded = encodedStringD;
		int count = encoded.length() / 4;
		numericTable = new int[count];
		for (int i = 0; i < count; i++) {
			int b1 = encoded.charAt(i * 4);
			int b2 = encoded.charAt(i * 4 + 1);
			int b3 = encoded.charAt(i * 4 + 2);
			int b4 = encoded.charAt(i * 4 + 3);
			numericTable[i] = b1 << 24 | b2 << 16 | b3 << 8 | b4;
		}
	}

}
