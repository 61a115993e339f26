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
		panel.dirty = true;
		lower = panel.cursorHandler;
	}
	
	public final void render (ScaledGraphics g)
	{
		Clock.textPanel.drawTextBox(g, itemWidth, Clock.screenHeight - 44 - ActionBar.hoverState, Clock.screenWidth - (itemWidth << 1), 30, lines, null);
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

	public final void setup (String question, MenuItem2 ri, int inputMode)
	{
		try {
		panel.setText("");
		panel.setInputMode(inputMode);
		lines = FontRenderer.fontOutline.wrapLines(question, Clock.screenWidth - (itemWidth << 1));
		middle =  new MenuItem2(Texts.buttonIcon, Clock.getInstance(), 0, null);
		upper = ri;
		lower = panel.cursorHandler;
		if (middle != null) { middle.x = (Clock.screenWidth / 2) - 64; middle.y = Clock.screenHeight - 18; }
		if (upper != null) { upper.x = (Clock.screenWidth / 2) - 20; upper.y = Clock.screenHeight - 18; }
		if (lower != null) { lower.x = (Clock.screenWidth / 2) + 24; lower.y = Clock.screenHeight - 18; }
		Clock.activeDialog = this;
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public final void setupPlain (String question, MenuItem2 ri, int inputMode)
	{
		try {
		panel.setText("");
		panel.setInputMode(inputMode);
		lines = FontRenderer.fontOutline.wrapLines(question, Clock.screenWidth - (itemWidth << 1));
		upper = ri;
		lower = null;
		middle = null;
		if (upper != null) { upper.x = (Clock.screenWidth / 2) - 20; upper.y = Clock.screenHeight - 18; }
		Clock.activeDialog = this;
		} catch (Exception e) { e.printStackTrace(); }
	}

}
