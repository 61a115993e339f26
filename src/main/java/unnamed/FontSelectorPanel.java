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

	public final void setup (String intro, MenuItem2 li, MenuItem2 ri, int inputMode1, int inputMode2)
	{
		firstOption.setText("");
		firstOption.setInputMode(inputMode1);
		secondOption.setText("");
		secondOption.setInputMode(inputMode2);
		lines = BitmapFont.fontOutline.wrapLines(intro, CacheController.screenWidth - padding * 2);
		lineCount = BitmapFont.fontOutline.breakLines(intro, CacheController.screenWidth - padding * 2).size();
		middle = li;
		upper = ri;
		CacheController.activePanel = this;
	}
	
	public final void setLabels (String firstOptionLabel, String secondOptionLabel)
	{
		labelWidth = ((BitmapFont.fontOutline.measureWidth(firstOptionLabel) > BitmapFont.fontOutline.measureWidth(secondOptionLabel)) ? BitmapFont.fontOutline.measureWidth(firstOptionLabel) : BitmapFont.fontOutline.measureWidth(secondOptionLabel));
		padding = 2;
		selectedIndex = 0;
		if (CacheController.screenWidth <= 176) padding = 4;
		firstOption.x = padding + labelWidth + 4;
		firstOption.y = CacheController.screenHeight - ActionBar.panelHeight * 2 - 4;
		firstOption.width = CacheController.screenWidth - padding * 2 - labelWidth - 8;
		firstOption.height = ActionBar.panelHeight + 2;
		firstOption.dirty = true;
		firstOption.emptyText = firstOptionLabel;
		secondOption.x = padding + labelWidth + 4;
		secondOption.y = CacheController.screenHeight - ActionBar.panelHeight - 4;
		secondOption.width = CacheController.screenWidth - padding * 2 - labelWidth - 8;
		secondOption.height = ActionBar.panelHeight + 2;
		secondOption.emptyText = secondOptionLabel;
		lower = firstOption.cursorHandler;
	}
	
	public final void update ()
	{
		// key 2 selects the first field, key 8 the second
		if (CacheController.activeKeys[2])
		{
			selectedIndex = 0;
		}
		if (CacheController.activeKeys[8])
		{
			selectedIndex = 1;
		}
		if (selectedIndex == 0) { firstOption.dirty = true; secondOption.dirty = false; lower = firstOption.cursorHandler; firstOption.tick(); }
		else { firstOption.dirty = false; secondOption.dirty = true; lower = secondOption.cursorHandler; secondOption.tick(); }
		if (CacheController.mousePressed && CacheController.mouseDragged && CacheController.mouseReady) // if pen is dragged
		{
			if (CacheController.pointerIn(firstOption.x, firstOption.y, firstOption.width, firstOption.height))
			selectedIndex = 0;
			if (CacheController.pointerIn(secondOption.x, secondOption.y, secondOption.width, secondOption.height))
			selectedIndex = 1;
		}
		if (middle != null) { middle.x = (CacheController.screenWidth / 2) - 64; middle.y = CacheController.screenHeight - 18; }
		if (upper != null) { upper.x = (CacheController.screenWidth / 2) - 20; upper.y = CacheController.screenHeight - 18; }
		if (lower != null) { lower.x = (CacheController.screenWidth / 2) + 24; lower.y = CacheController.screenHeight - 18; }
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
		CacheController.listRenderer.drawList(g, padding, CacheController.screenHeight - 44 - ActionBar.hoverState - lineCount * 12, CacheController.screenWidth - (padding << 1), lineCount * 12 + 2, lines, null);
		BitmapFont.fontOutline.drawText(g, firstOption.emptyText + ": ", firstOption.x - labelWidth - 8, firstOption.y + 8, 0);
		firstOption.paint(g);
		g.setClip(0, 0, CacheController.screenWidth, CacheController.screenHeight);
		BitmapFont.fontOutline.drawText(g, secondOption.emptyText + ": ", secondOption.x - labelWidth - 8, secondOption.y + 8, 0);
		secondOption.paint(g);
		super.render(g);
	}
	
}
