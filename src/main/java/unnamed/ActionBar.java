/*
 * Base screen that drives three bottom action slots (left, centre, right) and the top bar, with
 * the current screen kept in Clock.currentScreen. The static block fills the string fields and
 * numericTable first, then derives the slot and panel sizes from them, so every layout value
 * depends on that order. isTapped hit-tests the pointer against the bottom slot rectangles and
 * records pressedSlot; updateSlots combines key presses with isTapped and fires the matching
 * MenuItem2. When SessionController is enabled, the left and right slots fire its send and delete
 * buttons instead of this screen's own. render picks which buttons to draw from the Logger,
 * SessionController and dialog state.
 */
package unnamed;

public class ActionBar {

	/**
	 * Any of these may be null; updateSlots and render check before use.
	 */
	public MenuItem2 centerButton, rightButton, leftButton;

	public static int frameCycle;

	public static int slotWidth;
	public static int panelHeight;
	public static int buttonHeight;
	public static int pressedSlot;
	static {
		// initNumbers reads encodedStringD, which initStrings sets, and the size fields below read
		// numericTable, so these two calls must stay first and in this order.
		initStrings();
		initNumbers();
		frameCycle = ActionBar.numericTable[4];
		// Depends on FontRenderer's outline font already being loaded when this class initialises.
		panelHeight = FontRenderer.fontOutline.getHeight() + ActionBar.numericTable[12];
		// Scales with ScaledGraphics.scale, so it is fixed at whatever scale is set when this
		// class loads.
		slotWidth = ActionBar.numericTable[13] * ScaledGraphics.scale;
		buttonHeight = ActionBar.numericTable[14];
		pressedSlot = ActionBar.numericTable[5];
	}

	/**
	 * A null item yields the table-derived false-or-true constant, and an item with non-zero x and
	 * y runs its own hit test. Otherwise the pointer is tested against the fixed bottom slots,
	 * with the active dialog's buttons taking precedence over the current screen's. Any slot under
	 * the pointer updates pressedSlot even without a finished tap. True comes back only when both
	 * pointerTap and pointerReleased are set.
	 */
	public static boolean isTapped(MenuItem2 item) {
		if (item == null) {
			return numericTable[4] != 0;
		} else if (item.x != 0 && item.y != 0) {
			return item.isTapped();
		} else {
			if (Clock.activeDialog != null) {
				if (Clock.activeDialog.centerButton != null) {
					// Subtraction binds tighter than >>, so the shift applies to the whole
					// difference screenWidth - slotWidth.
					if (Clock.isPointerIn(Clock.screenWidth - slotWidth >> numericTable[0],
							Clock.screenHeight - buttonHeight - numericTable[3], slotWidth,
							buttonHeight + numericTable[8])) {
						pressedSlot = numericTable[0];

						if (item == Clock.activeDialog.centerButton) {
							if (Clock.pointerTap) {
								if (Clock.pointerReleased) {
									return numericTable[0] != 0;
								}
							}
						}
					}

				}

				if (Clock.activeDialog.leftButton != null) {
					// The left slot starts at x = numericTable[4]; all slots share the same y and
					// height.
					if (Clock.isPointerIn(numericTable[4], Clock.screenHeight - buttonHeight - numericTable[3],
							slotWidth, buttonHeight + numericTable[8])) {
						pressedSlot = numericTable[4];

						if (item == Clock.activeDialog.leftButton) {
							if (Clock.pointerTap) {
								if (Clock.pointerReleased) {
									return numericTable[0] != 0;
								}
							}
						}
					}
				}
				if (Clock.activeDialog.rightButton != null) {
					// The right slot sits flush with the right screen edge.
					if (Clock.isPointerIn(Clock.screenWidth - slotWidth,
							Clock.screenHeight - buttonHeight - numericTable[3], slotWidth, buttonHeight + numericTable[8])) {
						pressedSlot = numericTable[9];
						// Also matches SessionController's deleteButton, which updateSlots fires
						// from the right slot while a session is enabled.
						if (item == Clock.activeDialog.rightButton || item == SessionController.getInstance().deleteButton) {
							if (Clock.pointerTap) {
								if (Clock.pointerReleased) {
									return numericTable[0] != 0;
								}
							}
						}
					}
				}
			} else {
				if (item == Clock.currentScreen.leftButton) {
					if (Clock.isPointerIn(numericTable[4], Clock.screenHeight - buttonHeight - numericTable[3],
							slotWidth, buttonHeight + numericTable[8])) {
						pressedSlot = numericTable[4];

						if (Clock.pointerTap) {
							if (Clock.pointerReleased) {
								return numericTable[0] != 0;
							}
						}

					}

				}
				if (item == Clock.currentScreen.rightButton) {
					if (Clock.isPointerIn(Clock.screenWidth - slotWidth,
							Clock.screenHeight - buttonHeight - numericTable[3], slotWidth, buttonHeight + numericTable[8])) {
						pressedSlot = numericTable[9];

						if (Clock.pointerTap) {
							if (Clock.pointerReleased) {
								return numericTable[0] != 0;
							}
						}
					}

				}
				// Matches whenever Logger.current is set, whatever item is passed, in line with
				// render drawing Logger's nextItem in the centre slot.
				if (item == Clock.currentScreen.centerButton || Logger.current != null) {
					if (Clock.isPointerIn(Clock.screenWidth - slotWidth >> numericTable[0],
							Clock.screenHeight - buttonHeight - numericTable[3], slotWidth, buttonHeight + numericTable[8])) {
						pressedSlot = numericTable[0];

						if (Clock.pointerTap) {
							if (Clock.pointerReleased) {
								return numericTable[0] != 0;
							}
						}
					}

				}
			}
			// Reached when no slot saw a completed tap.
			return numericTable[4] != 0;
		}
	}

	public void onHide() {
	}

	public void update() {
	}

	public void onKey(int keyCode) {
	}

	/**
	 * Clears keys before switching so a press made on the old screen is not seen by the new one,
	 * and hides the old screen before replacing it.
	 */
	public void enterFullScreen() {
		Clock.clearPressedKeys();
		Clock.clearHeldKeys();
		if (Clock.currentScreen != null) {
			Clock.currentScreen.onHide();
		}
		Clock.currentScreen = this;
		GameCanvas.instance.setFullScreenMode(numericTable[0] != 0);
	}

	/**
	 * Must be called again whenever Clock.touchScreen changes, since the static block sets
	 * buttonHeight only once.
	 */
	public static void updateButtonHeight() {
		if (Clock.touchScreen) {
			buttonHeight = numericTable[1];
		} else {
			buttonHeight = numericTable[2];
		}
	}

	/**
	 * For each slot, a key or a tap consumes the input by clearing the key flag, resetting
	 * pressedSlot and clearing pointerReleased, so the same press cannot fire again on the next
	 * call. Taps are tested against Clock.currentScreen's buttons, while firing uses this
	 * instance's buttons.
	 */
	public void updateSlots() {

		if (Clock.keyPressed[numericTable[3]] || isTapped(Clock.currentScreen.centerButton)) {
			Clock.keyPressed[numericTable[3]] = numericTable[4] != 0;
			pressedSlot = numericTable[5];
			Clock.pointerReleased = numericTable[4] != 0;
			if (centerButton != null) {
				centerButton.fire();
			}
		}
		if (Clock.keyPressed[numericTable[6]] || isTapped(Clock.currentScreen.leftButton)) {
			Clock.keyPressed[numericTable[6]] = numericTable[4] != 0;
			pressedSlot = numericTable[5];
			Clock.pointerReleased = numericTable[4] != 0;
			// While a session is enabled, the left slot fires sendButton and this screen's
			// leftButton is skipped.
			if (SessionController.getInstance().enabled) {
				if (SessionController.getInstance().sendButton != null) {
					SessionController.getInstance().sendButton.fire();
				}
			} else {
				if (leftButton != null) {
					leftButton.fire();
				}
			}

		}
		if (Clock.keyPressed[numericTable[7]] || isTapped(Clock.currentScreen.rightButton)) {
			Clock.keyPressed[numericTable[7]] = numericTable[4] != 0;
			pressedSlot = numericTable[5];
			Clock.pointerReleased = numericTable[4] != 0;
			if (SessionController.getInstance().enabled) {
				if (SessionController.getInstance().deleteButton != null) {
					SessionController.getInstance().deleteButton.fire();
				}
			} else {
				if (rightButton != null) {
					rightButton.fire();
				}
			}
		}

	}

	/**
	 * Undoes any translation by moving back by the current offsets, then clips to the whole screen
	 * plus a table margin. The slots shown come from Logger first, then the enabled session, and
	 * otherwise this screen's own buttons, but only when no dialog is active and the popup menu is
	 * not running.
	 */
	public void render(ScaledGraphics g) {
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.setClip(numericTable[4], numericTable[4], Clock.screenWidth, Clock.screenHeight + numericTable[0]);
		PanelDrawer.drawTopBar(g);
		
		if (Logger.current != null) {
			PanelDrawer.drawActionSlots(g, null, Logger.current.nextItem, null);
		} else if (SessionController.getInstance().enabled) {
			PanelDrawer.drawActionSlots(g, SessionController.getInstance().sendButton,
					SessionController.getInstance().centerButton, SessionController.getInstance().deleteButton);
		} else {
			if (Clock.activeDialog == null) {
				if (!Clock.popupMenu.running) {
					PanelDrawer.drawActionSlots(g, leftButton, centerButton, rightButton);
				}
			}
		}

		// World screens get three stacked labels: map name, map code, then the unit's position as
		// posX/posY.
		if (Clock.currentScreen instanceof World) {
			FontRenderer.fontJumbo.drawTextWithFont(g,
					new StringBuilder(encodedStringA).append(Config2.mapName).toString(),
					Config2.labelX + numericTable[3], Config2.labelY + numericTable[3], numericTable[4],
					FontRenderer.fontKey);
			FontRenderer.fontJumbo.drawTextWithFont(g,
					new StringBuilder(encodedStringB).append(Config2.mapCode).toString(),
					Config2.labelX + numericTable[3], Config2.labelY + numericTable[10], numericTable[4],
					FontRenderer.fontKey);
			FontRenderer.fontJumbo.drawTextWithFont(g,
					new StringBuilder(encodedStringC).append(Unit.getInstance().posX).append("/")
							.append(Unit.getInstance().posY).toString(),
					Config2.labelX + numericTable[3], Config2.labelY + numericTable[11], numericTable[4],
					FontRenderer.fontKey);
		}

	}

	// Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] data) {
		// The checksum is a 16-bit rolling hash over the decoded bytes, each step multiplying by
		// 31 and masking to 0xffff. For decoded bytes {1, 2} it goes 0*31+1 = 1, then 1*31+2 = 33.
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

		// The stored checksum is read high byte first from the last two bytes.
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

	/**
	 * Holds every layout offset, slot index and boolean constant this class reads by index.
	 */
	private static int[] numericTable;
	private static String encodedStringA;
	private static String encodedStringB;
	private static String encodedStringC;
	private static String encodedStringD;

	// Unpacks four chars per int from the encoded string.
	private static void initNumbers() {
		// Each int takes four chars, the first as the high byte; chars {0, 0, 1, 2} give 0x0102 =
		// 258. Any chars past the last multiple of four are ignored.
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
