/*
 * Shows a wrapped question above one text input field and passes keys and ticks to that field. The
 * constructor lays the field out once from the screen size when the panel is created. setup adds a
 * new left button, the given center button and the field's delete button as the right button.
 * setupPlain keeps only the center button. Both clear the field, set its input mode and assign the
 * panel to Clock.activeDialog.
 */
package unnamed;

public final class FontSizePanel extends BaseScreen {
	
	public TextInputField inputField;
	/**
	 * Gets 4 on screens 176 pixels wide or narrower.
	 */
	private int margin = 2;
	private String[] lines;
	
	public FontSizePanel ()
	{
		if (Clock.screenWidth <= 176) margin = 4;
		inputField = new TextInputField();
		inputField.x = margin + 4;
		inputField.y = Clock.screenHeight - ActionBar.panelHeight - 4;
		// With screen 240 and margin 2, x is 6 and width 228, so the field ends 6 pixels from each
		// edge.
		inputField.width = Clock.screenWidth - (margin + 4) * 2;
		inputField.height = ActionBar.panelHeight + 2;
		inputField.focused = true;
		rightButton = inputField.deleteButton;
	}
	
	public final void render (ScaledGraphics g)
	{
		// The box height is fixed at 30 however many lines the question wraps to.
		Clock.textPanel.drawTextBox(g, margin, Clock.screenHeight - 44 - ActionBar.buttonHeight, Clock.screenWidth - (margin << 1), 30, lines, null);
		inputField.paint(g);
		super.render(g);
	}
	
	public final void onKey (int keyCode)
	{
		inputField.handleKey(keyCode);
		super.onKey(keyCode);
	}
	
	public final void update ()
	{
		inputField.tick();
		super.update();
	}

	public final void setup (String question, MenuItem2 center, int inputMode)
	{
		// Any exception is printed and swallowed, which leaves the fields set before the failure
		// in place.
		try {
		inputField.setText("");
		inputField.setInputMode(inputMode);
		lines = FontRenderer.fontOutline.wrapLines(question, Clock.screenWidth - (margin << 1));
		// Each call builds a new left button instead of reusing the previous one.
		leftButton =  new MenuItem2(Texts.buttonIcon, Clock.getInstance(), 0, null);
		centerButton = center;
		rightButton = inputField.deleteButton;
		if (leftButton != null) { leftButton.x = (Clock.screenWidth / 2) - 64; leftButton.y = Clock.screenHeight - 18; }
		if (centerButton != null) { centerButton.x = (Clock.screenWidth / 2) - 20; centerButton.y = Clock.screenHeight - 18; }
		if (rightButton != null) { rightButton.x = (Clock.screenWidth / 2) + 24; rightButton.y = Clock.screenHeight - 18; }
		Clock.activeDialog = this;
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public final void setupPlain (String question, MenuItem2 center, int inputMode)
	{
		try {
		inputField.setText("");
		inputField.setInputMode(inputMode);
		lines = FontRenderer.fontOutline.wrapLines(question, Clock.screenWidth - (margin << 1));
		centerButton = center;
		// With no right button the field's delete button is not shown, and no left button is shown
		// either.
		rightButton = null;
		leftButton = null;
		if (centerButton != null) { centerButton.x = (Clock.screenWidth / 2) - 20; centerButton.y = Clock.screenHeight - 18; }
		Clock.activeDialog = this;
		} catch (Exception e) { e.printStackTrace(); }
	}

}
