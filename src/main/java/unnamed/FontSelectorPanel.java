/*
 * Shows a prompt above two stacked text input fields and passes keys and taps to whichever field
 * is selected. setLabels lays out the fields and sets the padding that setup then uses to wrap the
 * intro text. setup clears both fields, sets their input modes, installs the left and center
 * buttons and assigns the panel to Clock.activeDialog. Each update moves focus, the right button
 * and ticking to the selected field, and render draws each field with its label beside it.
 */
package unnamed;

public final class FontSelectorPanel extends BaseScreen implements Handler {

	public TextInputField firstField;
	public TextInputField secondField;
	private String[] lines;
	private int lineCount;
	private int padding;
	private int selectedIndex;
	private int labelWidth;
	
	public FontSelectorPanel ()
	{
		firstField = new TextInputField();
		secondField = new TextInputField();
	}
	
	/**
	 * Takes no action for any command.
	 */
	public final void handle (int command, Object source)
	{		
	}

	public final void setup (String intro, MenuItem2 left, MenuItem2 center, int inputMode1, int inputMode2)
	{
		firstField.setText("");
		firstField.setInputMode(inputMode1);
		secondField.setText("");
		secondField.setInputMode(inputMode2);
		// Wraps to the screen width minus padding on both sides, so the padding from the last
		// setLabels call decides the width.
		lines = FontRenderer.fontOutline.wrapLines(intro, Clock.screenWidth - padding * 2);
		// lineCount comes from a separate breakLines call and sets the text box height in render.
		lineCount = FontRenderer.fontOutline.breakLines(intro, Clock.screenWidth - padding * 2).size();
		leftButton = left;
		centerButton = center;
		Clock.activeDialog = this;
	}
	
	public final void setLabels (String firstFieldLabel, String secondFieldLabel)
	{
		// Keeps the wider of the two label widths so both fields start at the same x, e.g. 30 and
		// 42 gives 42.
		labelWidth = ((FontRenderer.fontOutline.measureWidth(firstFieldLabel) > FontRenderer.fontOutline.measureWidth(secondFieldLabel)) ? FontRenderer.fontOutline.measureWidth(firstFieldLabel) : FontRenderer.fontOutline.measureWidth(secondFieldLabel));
		padding = 2;
		selectedIndex = 0;
		// Screens 176 pixels wide or narrower get padding 4 instead of 2.
		if (Clock.screenWidth <= 176) padding = 4;
		firstField.x = padding + labelWidth + 4;
		firstField.y = Clock.screenHeight - ActionBar.panelHeight * 2 - 4;
		// With screen 240, padding 2 and labelWidth 40, x is 46 and width is 188, so the field
		// ends at 234, padding plus 4 pixels from the right edge.
		firstField.width = Clock.screenWidth - padding * 2 - labelWidth - 8;
		firstField.height = ActionBar.panelHeight + 2;
		firstField.focused = true;
		firstField.emptyText = firstFieldLabel;
		secondField.x = padding + labelWidth + 4;
		secondField.y = Clock.screenHeight - ActionBar.panelHeight - 4;
		secondField.width = Clock.screenWidth - padding * 2 - labelWidth - 8;
		secondField.height = ActionBar.panelHeight + 2;
		secondField.emptyText = secondFieldLabel;
		// The first field starts focused, so its delete button becomes the right button.
		rightButton = firstField.deleteButton;
	}
	
	public final void update ()
	{
		// key 2 selects the first field, key 8 the second
		if (Clock.keyPressed[2])
		{
			selectedIndex = 0;
		}
		if (Clock.keyPressed[8])
		{
			selectedIndex = 1;
		}
		// Only the selected field gets focus and ticks, and its delete button becomes the right
		// button.
		if (selectedIndex == 0) { firstField.focused = true; secondField.focused = false; rightButton = firstField.deleteButton; firstField.tick(); }
		else { firstField.focused = false; secondField.focused = true; rightButton = secondField.deleteButton; secondField.tick(); }
		if (Clock.touchScreen && Clock.pointerTap && Clock.pointerReleased) // if pen is dragged
		{
			// A tap changes selectedIndex here, but focus only moves on the next update, since
			// focus was already applied above.
			if (Clock.isPointerIn(firstField.x, firstField.y, firstField.width, firstField.height))
			selectedIndex = 0;
			if (Clock.isPointerIn(secondField.x, secondField.y, secondField.width, secondField.height))
			selectedIndex = 1;
		}
		// The buttons sit 18 pixels above the bottom at center minus 64, minus 20 and plus 24, so
		// a 240-wide screen puts them at 56, 100 and 144.
		if (leftButton != null) { leftButton.x = (Clock.screenWidth / 2) - 64; leftButton.y = Clock.screenHeight - 18; }
		if (centerButton != null) { centerButton.x = (Clock.screenWidth / 2) - 20; centerButton.y = Clock.screenHeight - 18; }
		if (rightButton != null) { rightButton.x = (Clock.screenWidth / 2) + 24; rightButton.y = Clock.screenHeight - 18; }
		super.update();
	}
	
	public final void onKey (int keyCode)
	{
		// Keys go only to the selected field, then to the base screen.
		if (selectedIndex == 0) firstField.handleKey(keyCode);
		else secondField.handleKey(keyCode);
		super.onKey(keyCode);
	}
	
	public final void render (ScaledGraphics g)
	{
		// The box bottom stays 44 plus buttonHeight above the screen bottom, so it grows upward by
		// 12 pixels per wrapped line.
		Clock.textPanel.drawTextBox(g, padding, Clock.screenHeight - 44 - ActionBar.buttonHeight - lineCount * 12, Clock.screenWidth - (padding << 1), lineCount * 12 + 2, lines, null);
		// The field's emptyText doubles as its label, followed by a colon.
		FontRenderer.fontOutline.drawText(g, firstField.emptyText + ": ", firstField.x - labelWidth - 8, firstField.y + 8, 0);
		firstField.paint(g);
		// Resets the clip to the full screen so any clip left by the first field's paint does not
		// cut off the second label.
		g.setClip(0, 0, Clock.screenWidth, Clock.screenHeight);
		FontRenderer.fontOutline.drawText(g, secondField.emptyText + ": ", secondField.x - labelWidth - 8, secondField.y + 8, 0);
		secondField.paint(g);
		super.render(g);
	}
	
}
