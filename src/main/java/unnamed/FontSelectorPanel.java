package unnamed;

public final class FontSelectorPanel extends BaseScreen implements Handler {

	public TextInputField firstOption;
	public TextInputField secondOption;
	private String[] lines;
	private int lineCount;
	private int padding;
	private int selectedIndex;
	private int labelWidth;
	
	public FontSelectorPanel ()
	{
		new MenuItem2("", 0, null);
		firstOption = new TextInputField();
		secondOption = new TextInputField();
	}
	
	public final void handle (int command, Object source)
	{		
	}

	public final void setup (String intro, MenuItem2 left, MenuItem2 center, int inputMode1, int inputMode2)
	{
		firstOption.setText("");
		firstOption.setInputMode(inputMode1);
		secondOption.setText("");
		secondOption.setInputMode(inputMode2);
		lines = FontRenderer.fontOutline.wrapLines(intro, Clock.screenWidth - padding * 2);
		lineCount = FontRenderer.fontOutline.breakLines(intro, Clock.screenWidth - padding * 2).size();
		leftButton = left;
		centerButton = center;
		Clock.activeDialog = this;
	}
	
	public final void setLabels (String firstOptionLabel, String secondOptionLabel)
	{
		labelWidth = ((FontRenderer.fontOutline.measureWidth(firstOptionLabel) > FontRenderer.fontOutline.measureWidth(secondOptionLabel)) ? FontRenderer.fontOutline.measureWidth(firstOptionLabel) : FontRenderer.fontOutline.measureWidth(secondOptionLabel));
		padding = 2;
		selectedIndex = 0;
		if (Clock.screenWidth <= 176) padding = 4;
		firstOption.x = padding + labelWidth + 4;
		firstOption.y = Clock.screenHeight - ActionBar.panelHeight * 2 - 4;
		firstOption.width = Clock.screenWidth - padding * 2 - labelWidth - 8;
		firstOption.height = ActionBar.panelHeight + 2;
		firstOption.focused = true;
		firstOption.emptyText = firstOptionLabel;
		secondOption.x = padding + labelWidth + 4;
		secondOption.y = Clock.screenHeight - ActionBar.panelHeight - 4;
		secondOption.width = Clock.screenWidth - padding * 2 - labelWidth - 8;
		secondOption.height = ActionBar.panelHeight + 2;
		secondOption.emptyText = secondOptionLabel;
		rightButton = firstOption.deleteButton;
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
		if (selectedIndex == 0) { firstOption.focused = true; secondOption.focused = false; rightButton = firstOption.deleteButton; firstOption.tick(); }
		else { firstOption.focused = false; secondOption.focused = true; rightButton = secondOption.deleteButton; secondOption.tick(); }
		if (Clock.touchScreen && Clock.pointerTap && Clock.pointerReleased) // if pen is dragged
		{
			if (Clock.isPointerIn(firstOption.x, firstOption.y, firstOption.width, firstOption.height))
			selectedIndex = 0;
			if (Clock.isPointerIn(secondOption.x, secondOption.y, secondOption.width, secondOption.height))
			selectedIndex = 1;
		}
		if (leftButton != null) { leftButton.x = (Clock.screenWidth / 2) - 64; leftButton.y = Clock.screenHeight - 18; }
		if (centerButton != null) { centerButton.x = (Clock.screenWidth / 2) - 20; centerButton.y = Clock.screenHeight - 18; }
		if (rightButton != null) { rightButton.x = (Clock.screenWidth / 2) + 24; rightButton.y = Clock.screenHeight - 18; }
		super.update();
	}
	
	public final void onKey (int keyCode)
	{
		if (selectedIndex == 0) firstOption.handleKey(keyCode);
		else secondOption.handleKey(keyCode);
		super.onKey(keyCode);
	}
	
	public final void render (ScaledGraphics g)
	{
		Clock.textPanel.drawTextBox(g, padding, Clock.screenHeight - 44 - ActionBar.buttonHeight - lineCount * 12, Clock.screenWidth - (padding << 1), lineCount * 12 + 2, lines, null);
		FontRenderer.fontOutline.drawText(g, firstOption.emptyText + ": ", firstOption.x - labelWidth - 8, firstOption.y + 8, 0);
		firstOption.paint(g);
		g.setClip(0, 0, Clock.screenWidth, Clock.screenHeight);
		FontRenderer.fontOutline.drawText(g, secondOption.emptyText + ": ", secondOption.x - labelWidth - 8, secondOption.y + 8, 0);
		secondOption.paint(g);
		super.render(g);
	}
	
}
