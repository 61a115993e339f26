/*
 * Holds a single text-entry session with a send button and a delete button, handing the typed text
 * and a target url to a World callback. start or setTarget opens the session and stores the url,
 * and handle reacts to the button events: 8000 submits the text and 8001 deletes a character,
 * closing the session once the field is empty. The enabled flag decides whether render paints the
 * field. The shared instance comes from getInstance, and constants come from the keys table
 * unpacked when the class loads.
 */
package unnamed;

public final class SessionController
  implements Handler
{
  private static String defaultTitle;
  private static String initKeyString;
  private static int[] keys;
  public MenuItem2 deleteButton;
  public MenuItem2 sendButton;
  public MenuItem2 centerButton;
  /**
   * Set from keys[0] when closed and from keys[2] when opened; render only paints the field while
   * it is true.
   */
  public boolean enabled;
  public String url;
  public TextInputField inputField;
  /**
   * Time of the last accepted send, used to ignore repeated sends.
   */
  private long lastActionTime;
  public World callback;
  private static SessionController instance;
  private static int opCheck;
  
  static
  {
    // initStrings must run first because initKeys unpacks initKeyString.
    initStrings();
    initKeys();
  }
  
  /**
   * Places the send button at the left and the delete button keys[4] in from the right edge, both
   * just above the action bar height, then sizes the input field to the canvas width less keys[6].
   */
  protected SessionController()
  {
    this.enabled = (keys[0] != 0);
    this.lastActionTime = 0L;
    this.sendButton = new MenuItem2(Texts.sendLabel, this, keys[1], null, keys[2], Clock.screenHeight - ActionBar.buttonHeight + keys[2]);
    
    this.deleteButton = new MenuItem2(Texts.deleteLabel, this, keys[3], null, Clock.screenWidth - keys[4], Clock.screenHeight - ActionBar.buttonHeight + keys[2]);
    
    this.centerButton = null;
    this.inputField = new TextInputField();
    this.inputField.title = defaultTitle;
    this.inputField.x = keys[5];
    this.inputField.width = (GameCanvas.instance.getScreenWidth() - keys[6]);
    this.inputField.height = (ActionBar.panelHeight + keys[7]);
    this.inputField.focused = (keys[2] != 0);
    this.inputField.setMaxLength(keys[8]);
  }
  
  @Override
  public final void handle(int what, Object payload)
  {
    switch (what)
    {
    // The send is skipped if no callback has been attached by start.
    case 8000: 
      if (this.callback != null)
      {
        long now;
        // Sends closer than one second apart are dropped; a send at 5000 ms and another at 5600 ms
        // differ by 600, so the second is ignored.
        if ((now = System.currentTimeMillis()) - this.lastActionTime < 1000L) {
          return;
        }
        this.lastActionTime = now;
        
        this.callback.submit(this.inputField.getText(), this.url);
        // Clearing the field after the submit means the next delete on an empty field closes the
        // session.
        this.inputField.setText("");
        
        this.deleteButton.text = Texts.deleteLabel;
      }
      break;
    case 8001: 
      this.inputField.deleteChar();
      // When the last character is gone the session closes and the callback is told to cancel.
      if (this.inputField.getText().equals(""))
      {
        this.enabled = (keys[0] != 0);
        if (this.callback != null) {
          this.callback.cancel();
        }
      }
      break;
    }
  }
  
  /**
   * Unpacks initKeyString four chars per int, high byte first, in the same way as the other key
   * tables.
   */
  private static void initKeys()
  {
    if (opCheck != opCheck)
    {
      int value = opCheck;
    }
    String keysEnc = initKeyString;
    int length = keysEnc.length() / 4;
    keys = new int[length];
    for (int i = 0; i < length; i++) {
      keys[i] = (keysEnc.charAt(i * 4) << 24 | keysEnc.charAt(i * 4 + 1) << 16 | keysEnc.charAt(i * 4 + 2) << 8 | keysEnc.charAt(i * 4 + 3));
    }
  }
  
  /**
   * Feeds the first key press into the field; the session only opens and takes the callback if
   * that produced text and no dialog is showing.
   */
  public final void start(int keyCode, World callback, String url)
  {
    this.deleteButton.text = Texts.deleteLabel;
    this.url = url;
    this.inputField.handleKey(keyCode);
    if ((!this.inputField.getText().equals("")) && (Clock.activeDialog == null))
    {
      this.callback = callback;
      this.enabled = (keys[2] != 0);
    }
    this.inputField.hint = url;
  }
  
  private static void initStrings()
  {
    if (opCheck != opCheck)
    {
      int value = opCheck;
    }
    byte[] encoded = new byte[0];
    defaultTitle = decodeString(encoded);
    
    encoded = new byte[0];
    initKeyString = decodeString(encoded);
  }
  
  public final void render(ScaledGraphics g)
  {
    if (this.enabled) {
      this.inputField.paint(g);
    }
  }
  
  /**
   * Opens the session for a url without changing the callback, and on touch screens also brings up
   * the text box.
   */
  public final void setTarget(String url)
  {
    this.deleteButton.text = Texts.deleteLabel;
    this.url = url;
    if (Clock.activeDialog == null)
    {
      this.enabled = (keys[2] != 0);
      if (Clock.touchScreen) {
        this.inputField.showTextBox();
      }
    }
    this.inputField.hint = url;
  }
  
  /**
   * Drops the last two bytes, unmixes the rest and returns the text only when its 16-bit base-31
   * checksum matches those two bytes; otherwise it returns an empty string.
   */
  private static String decodeString(byte[] input)
  {
    if (opCheck != opCheck)
    {
      int value = opCheck;
    }
    int length = input.length - 2;
    byte[] result = new byte[length];
    byte[] dictionary = new byte[0];
    
    for (int i = 0; i < length; i++) {
      result[i] = ((byte)((i * 13 & 0xFF ^ input[i] & 0xFF ^ dictionary[(i * 7 + 3 & 0xF)] & 0xFF) - (dictionary[((i & 0xF) & 0xF)] & 0xFF) & 0xFF));
    }
    int checksum = 0;
    for (int i = 0; i < length - 0; i++) {
      checksum = 31 * checksum + (result[(0 + i)] & 0xFF) & 0xFFFF;
    }
    if (checksum != ((input[(input.length - 2)] & 0xFF) << 8 | input[(input.length - 1)] & 0xFF)) {
      return "";
    }
    try
    {
      return new String(result, 0, length, "UTF-8");
    }
    catch (Exception ignored) {}
    return "";
  }
  
  /**
   * Builds the shared instance on first call and returns the same one afterwards.
   */
  public static SessionController getInstance()
  {
    if (instance == null) {
      return instance = new SessionController();
    }
    return instance;
  }
}
