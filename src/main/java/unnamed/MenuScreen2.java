/*
 * Shows a scrollable panel of labelled text input fields with an action button, and sends the
 * fields' text to the client when that button fires. The static block fills the label strings and
 * the layout table constTable, which the constructor then uses to build fields whose rows line up
 * with the labels that render draws. Each frame, update ticks the fields and copies the scroller's
 * selection, while updateSlots moves the selection by keys or taps and gives focus to the matching
 * field. onKey feeds keys to focused fields, and handle with id 1 sends seven field texts and
 * switches to the World screen.
 */
package unnamed;

public final class MenuScreen2 extends ActionBar implements Handler {
	 
	/**
	 * Scroller for the label rows; its currentVertical offset is subtracted from field y positions
	 * when hit-testing taps.
	 */
	public Scroller list = new Scroller();
	private int top;
	private int height;
	private int left;
	private int width;
	/**
	 * Index into labels, not items; it can point at the extra last label row, which has no field,
	 * so every use against items checks it first.
	 */
	private int selected;
	private int itemX;
	private int itemWidth;

	private String[] labels;
	private String[] hints;
	private TextInputField[] items;

	/**
	 * Set by each constructor call, so it refers to the most recently built screen.
	 */
	public static MenuScreen2 instance ;

	static {
		initStrings();
        initConstTable();
	}

	private static int[] constTable;
	private static String constTableData;
	private static int opFlag  ;
	private static String itemLabel8;
	private static String itemLabel7;
	private static String itemLabel6;
	private static String itemLabel5;
	private static String itemLabel4;
	private static String itemLabel3;
	private static String itemLabel2;
	private static String itemLabel1;

	public MenuScreen2() {
        // num of input elems
		items = new TextInputField[constTable[0]];
		// Index constTable[0] equals items.length, so labels holds one entry more than there are
		// fields; render draws that extra row in a different font.
		String[] labelArray = new String[constTable[1]];
		labelArray[constTable[2]] = itemLabel1;
		labelArray[constTable[3]] = itemLabel2;
		labelArray[constTable[4]] = itemLabel3;
		labelArray[constTable[5]] = itemLabel4;
		labelArray[constTable[6]] = itemLabel5;
		labelArray[constTable[7]] = itemLabel6;
		labelArray[constTable[8]] = itemLabel7;
		labelArray[constTable[0]] = itemLabel8;
		this.labels = labelArray;
		String[] hintArray = new String[constTable[1]];
		hintArray[constTable[2]] = "";
		hintArray[constTable[3]] = "";
		hintArray[constTable[4]] = "";
		hintArray[constTable[5]] = "";
		hintArray[constTable[6]] = "";
		hintArray[constTable[7]] = "";
		hintArray[constTable[8]] = "";
		hintArray[constTable[0]] = "";
		this.hints = hintArray;
		instance = this;
		// The panel's x is offset from screen centre and its height is derived from screen height,
		// so the layout follows the display size.
		this.left = Clock.halfScreenWidth - constTable[9];
		this.top = constTable[10];
		this.width = constTable[11];
		this.height = Clock.screenHeight - constTable[12];
        // width count
		this.itemWidth = this.width - constTable[12];
		this.itemX     = Clock.halfScreenWidth - this.itemWidth/constTable[4];
		for ( int c = constTable[2]; c < this.items.length; ++c)
		{
			this.items[c] = new TextInputField();
			this.items[c].title = this.labels[c];
			this.items[c].x = this.itemX;
			// Uses the same row pitch constTable[13] as the label rows in render and
			// list.configure, so field i sits just under label i.
			this.items[c].y = (c + constTable[3]) * constTable[13];
			this.items[c].width = this.itemWidth;
			this.items[c].height = ActionBar.panelHeight + constTable[4];
			this.items[c].focused = (constTable[2] != 0);
			this.items[c].setInputMode(constTable[5]);
			// set initial text
			this.items[c].setText(this.hints[c]);
			// only the first field starts active
			if ( c == 0) {
				this.items[c].focused = (constTable[3] != 0);
			}
		}
		// This screen is the button's handler, so pressing it reaches handle.
		this.leftButton = new MenuItem2(Texts.screenTitle, this, constTable[3], null);
	}

	@Override
	public final void update() {
        super.update();
        if ((World.scrollPos += constTable[3]) > Clock.screenWidth * constTable[5] + constTable[9]) {
            World.scrollPos = constTable[9];
        }
		for (int c = constTable[2]; c < this.items.length; c++) {
            this.items[c].tick();
		}
		// The selection is taken from the scroller only while it drags or reports a pick; the byte
		// cast keeps the low eight bits of the index.
		ScrollStep step = this.list.advance();
		if (step.dragging
			|| step.selected) {
			this.selected = (byte) step.selectedIndex;
		}
		this.list.animate();
		// A selection equal to constTable[14] removes focus from every field.
		if (this.selected == constTable[14] ) {
			int c = constTable[2];
			while (c < this.items.length) {
				this.items[c].focused = (constTable[2] != 0);
				++c;
			}
		}
	}

	@Override
	public final void render(final ScaledGraphics g) {
        g.setColor(constTable[2]);
	    g.fillRect(constTable[2], constTable[2], Clock.screenWidth, Clock.screenHeight);
		Clock.paintBackground(g);
		PanelDrawer.drawPanel(this.left, this.top, this.width, this.height, g);
		// The scroller is reconfigured every frame with labels.length rows, so its range follows
		// the label count.
		FontRenderer.fontError.drawText(g, Texts.screenTitle,
                    Clock.halfScreenWidth, this.top + constTable[10], constTable[4]);
		this.list.configure(this.labels.length, constTable[13],
                                this.left, this.top + constTable[15], this.width,
                                this.height - constTable[15], (constTable[3] != 0), constTable[2]);
        this.list.drawAt(g, this.left, this.top + constTable[15], this.width, this.height - constTable[15]);
        for (int i = constTable[2]; i < this.labels.length; ++i) {
			// Only the final label, the one without a field, uses fontLabel.
			if ( i != this.labels.length - constTable[3] ) {
				FontRenderer.fontJumbo.drawText(g, this.labels[i], Clock.halfScreenWidth, (i + constTable[3]) * constTable[13] - constTable[16], constTable[4]);
			}
			else 
			{
				FontRenderer.fontLabel.drawText(g, this.labels[i], Clock.halfScreenWidth, (i + constTable[3]) * constTable[13] - constTable[16], constTable[4]);
			}
		}
		for (int i = constTable[2]; i < this.items.length; ++i) {
			this.items[i].paintCompact(g);
		}
		// The action bar is drawn last, so it sits on top of the panel.
		super.render(g);
	}

	@Override
	public final void updateSlots() {
		if (Clock.keyPressed[constTable[4]]) {
			this.selected -= constTable[3];
			// Moving up from the first row wraps to the last label, and moving down from the last
			// label wraps back to constTable[2].
			if ( this.selected < 0 ) {
				this.selected = this.labels.length - constTable[3];
			}
			this.list.dragTo(this.selected * this.list.itemSize);
		} else if (Clock.keyPressed[constTable[1]]) {
			this.selected += constTable[3];
			if ( this.selected > this.labels.length - constTable[3] ) {
				this.selected = constTable[2];
			}
			this.list.dragTo(this.selected * this.list.itemSize);
		}
		if ( Clock.keyPressed[constTable[4]] || Clock.keyPressed[constTable[1]]) {
			// Keys are cleared before refocusing so the same press is not applied again further
			// down.
			Clock.clearPressedKeys();
			for ( int i = constTable[2]; i < this.items.length; ++i) {
				this.items[i].focused = (constTable[2] != 0);
			}
			// Choosing the extra label row leaves all fields unfocused.
			if ( this.selected < this.items.length ) {
				this.items[this.selected].focused = (constTable[3] != 0);
			}
			this.list.dragTo(this.selected * this.list.itemSize);
		}
		if (Clock.isPointerIn(this.left, this.top, this.width, this.height) && Clock.pointerTap) {
			for (int i = constTable[2]; i < this.items.length; ++i) {
				// Field y is shifted by the scroll offset so that the tap test matches where the
				// field is drawn.
				if (Clock.isPointerIn(this.items[i].x, this.items[i].y - this.list.currentVertical, this.items[i].width, this.items[i].height)) {
					for (int j = constTable[2]; j < this.items.length; ++j) {
						this.items[j].focused = (constTable[2] != 0);
					}
					this.selected = i;
					this.items[i].focused = (constTable[3] != 0);
				}
			}
		}
        super.updateSlots();
		// Clearing again after the action bar has read input keeps keys from carrying into the
		// next frame.
		Clock.clearPressedKeys();
	}

	@Override
	public final void enterFullScreen() {
        super.enterFullScreen();
		// Resetting the list means the screen starts again from the top of the list.
		this.list.reset();
	}

	private static void initConstTable() {
        if ( opFlag != opFlag ) {
            // do nothing
        }
        int c = 0;
		String data = constTableData;
		int length =  data.length() / 4;
		constTable = new int[length];
		while ( c < length ) {
			// Four characters make one entry, in big-endian order through shifts of 24, 16, 8 and
			// 0; a 10-character string gives 2 entries and its last 2 characters are ignored.
			constTable[c] = (data.charAt(c * 4) << 24) | (data.charAt(c * 4 + 1) << 16) | (data.charAt(c * 4 + 2) << 8) | (data.charAt(c * 4 + 3));
			++c;
		}
	}

	private static String decodeString(final byte[] bytes) {
        if ( opFlag != opFlag ) {
            // do nothing
        }
        // The input is expected to end with a two-byte checksum, so it needs at least two bytes.
        int i = bytes.length - 2;
		byte[] array = new byte[i];
		// placeholder for the decoding key
		byte[] array2 = new byte[16];
		for ( int j = 0; j < i; ++j ) {
			// Each payload byte is XORed with a value derived from its position and a key-table
			// byte, then the key byte at j & 15 is subtracted, all masked to 8 bits.
			array[j] = (byte)(((bytes[j] & 0xFF) ^ (j * 13 & 0xFF) ^ (array2[(j * 7 + 3) & 15] & 0xFF)) - (array2[j & 15] & 0xFF) & 0xFF);
		}
		int n = 0;
		for ( int k = 0; k < i; ++k) {
            // Rolling hash n*31 + byte kept to 16 bits, computed over the decoded bytes.
            n = (n * 31 + (array[k] & 0xFF)) & 0xFFFF;
		}
		int n2 = ((bytes[i] & 0xFF) << 8) | (bytes[i + 1] & 0xFF);
		// If the checksum does not match, or the UTF-8 conversion fails, the result is the empty
		// string rather than an exception.
		if (n != n2) {
			return "";
		}
		try {
			return new String(array, 0, i, "UTF-8");
		}
		catch (Exception ex) {
			return "";
		}
	}

	private static void initStrings() {
        if ( opFlag != opFlag ) {
            // do nothing
        }
		itemLabel1 = decodeString(new byte[]{});
		itemLabel2 = decodeString(new byte[]{});
        itemLabel3 = decodeString(new byte[]{});
        itemLabel4 = decodeString(new byte[]{});
        itemLabel5 = decodeString(new byte[]{});
        itemLabel6 = decodeString(new byte[]{});
        itemLabel7 = decodeString(new byte[]{});
        itemLabel8 = decodeString(new byte[]{});

		constTableData = decodeString(new byte[]{});
	}

	@Override
	public final void onKey(final int keyCode) {
        super.onKey(keyCode);
        int c = constTable[2];
		while (c < this.items.length) {
			if (this.items[c].focused) {
				// The key goes to the action bar first, then to each focused field.
				this.items[c].handleKey(keyCode);
			}
			++c;
		}
	}

	@Override
	public final void handle(int id, final Object arg) {
        switch (id) {
            case 1:
                // Fields at indices constTable[2] through constTable[8] are sent in that order;
                // any other field's text is not sent.
                Client.getInstance().sendSevenStrings(this.items[constTable[2]].getText(), this.items[constTable[3]].getText(), this.items[constTable[4]].getText(), this.items[constTable[5]].getText(),
                    this.items[constTable[6]].getText(), this.items[constTable[7]].getText(), this.items[constTable[8]].getText());
				Clock.auxiliaryFlag = (constTable[2] != 0);
				// After sending, control moves to the World screen; ids other than 1 do nothing.
				World.getInstance().enterFullScreen();
				break;
            default:
                break;
        }
	}


}
