package unnamed;

public final class FontSizePanel extends BaseScreen {
	
	public TextInputField panel;
	private int itemWidth = 2;
	private String[] lines;
	
	public FontSizePanel ()
	{
		if (Clock.screenWidth <= 176) itemWidth = 4;
		panel = new TextInputField();
		panel.x = itemWidth + 4;
		panel.y = Clock.screenHeight - ActionBar.panelHeight - 4;
		panel.width = Clock.screenWidth - (itemWidth + 4) * 2;
		panel.height = ActionBar.panelHeight + 2;
		panel.focused = true;
		rightButton = panel.deleteButton;
	}
	
	public final void render (ScaledGraphics g)
	{
		Clock.textPanel.drawTextBox(g, itemWidth, Clock.screenHeight - 44 - ActionBar.buttonHeight, Clock.screenWidth - (itemWidth << 1), 30, lines, null);
		panel.paint(g);
		super.render(g);
	}
	
	public final void onKey (int keyCode)
	{
		panel.handleKey(keyCode);
		super.onKey(keyCode);
	}
	
	public final void update ()
	{
		panel.tick();
		super.update();
	}

	public final void setup (String question, MenuItem2 center, int inputMode)
	{
		try {
		panel.setText("");
		panel.setInputMode(inputMode);
		lines = FontRenderer.fontOutline.wrapLines(question, Clock.screenWidth - (itemWidth << 1));
		leftButton =  new MenuItem2(Texts.buttonIcon, Clock.getInstance(), 0, null);
		centerButton = center;
		rightButton = panel.deleteButton;
		if (leftButton != null) { leftButton.x = (Clock.screenWidth / 2) - 64; leftButton.y = Clock.screenHeight - 18; }
		if (centerButton != null) { centerButton.x = (Clock.screenWidth / 2) - 20; centerButton.y = Clock.screenHeight - 18; }
		if (rightButton != null) { rightButton.x = (Clock.screenWidth / 2) + 24; rightButton.y = Clock.screenHeight - 18; }
		Clock.activeDialog = this;
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public final void setupPlain (String question, MenuItem2 center, int inputMode)
	{
		try {
		panel.setText("");
		panel.setInputMode(inputMode);
		lines = FontRenderer.fontOutline.wrapLines(question, Clock.screenWidth - (itemWidth << 1));
		centerButton = center;
		rightButton = null;
		leftButton = null;
		if (centerButton != null) { centerButton.x = (Clock.screenWidth / 2) - 20; centerButton.y = Clock.screenHeight - 18; }
		Clock.activeDialog = this;
		} catch (Exception e) { e.printStackTrace(); }
	}

}
