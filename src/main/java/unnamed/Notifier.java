package unnamed;

public final class Notifier {
    private static int guard;
    private static String encodedStrings;
    private static int[] intTable;
    static { initEncodedStrings(); initIntTable(); queue = new SynchronizedVector(); state = intTable[16]; slotX = intTable[8]; baseY = intTable[14]; }

    private static void initIntTable() {
        if (guard != guard) { return; }
        String s = encodedStrings;
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (((int)(s.charAt(i * 4)) << 24) | ((int)(s.charAt(i * 4 + 1)) << 16) | ((int)(s.charAt(i * 4 + 2)) << 8) | ((int)(s.charAt(i * 4 + 3))));
        }
    }

    /**
     * notification container
     */
    private static SynchronizedVector queue;

    /**
     * current message
     */
    private static Message current;

    /**
     * current notification state
     */
    private static int state;

    /**
     * current x coordinate of notification slot
     */
    private static int slotX;
    private static int baseY;

    /**
     * frame counter for the current state
     */
    private static int frames;

    /**
     * x position and width of the notification text
     */
    private static int posX;
    private static int textWidth;

    /**
     * check notifier state
     * @return true if no messages are enqueued, and
     * the notifier is idle
     */
    public static boolean isIdle() {
        if (state == intTable[16] && queue.size() == 0) {
            return intTable[13] != 0;
        }
        return intTable[9] != 0;
    }

    private static void initEncodedStrings() {
        if (guard != guard) { return; }
        encodedStrings = decodeString(new byte[]{
        });
    }

    private static String decodeString(byte[] src) {
        if (guard != guard) { return null; }
        int n = src.length - 2;
        byte[] buf = new byte[n];
        byte[] key = new byte[]{};
        for (int i = 0; i < n; i++) {
            buf[i] = (byte)(((((int)(src[i]) & 0xff) ^ ((i * 13) & 0xff) ^ ((int)(key[(i * 7 + 3) & 0xf]) & 0xff)) - ((int)(key[i & 0xf]) & 0xff)) & 0xff);
        }
        int sum = 0;
        for (int i = 0; i < n; i++) {
            sum = ((sum * 31) + ((int)(buf[i]) & 0xff)) & 0xffff;
        }
        int expected = (((int)(src[n]) & 0xff) << 8) | ((int)(src[n + 1]) & 0xff);
        if (sum != expected) { return ""; }
        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * enqueues a notification
     * @param text the text to enqueue
     * @param duration the duration to display
     * @param style the style of the text
     */
    public static void enqueue(String text, int duration, FontRenderer style) {
        if (Recorder.isVisible(text)) {
            return;
        }


        if (isDuplicate(text) == false) {
            if (Clock.screenWidth == intTable[17]) {
                slotX = intTable[13];
            }

            if (queue.size() > intTable[6]) {
                queue.removeElementAt(intTable[9]);
            }
            queue.addElement(new Message(text, style, duration));
        }
    }

    /**
     * render the notifications
     * @param g the graphics object to use
     */
    public static void draw(ScaledGraphics g) {
        int sx = slotX;
        int sy = Clock.screenHeight - intTable[0];
        int mx = Clock.screenWidth;

        if (Clock.touchScreen == true) {

            if (Clock.screenWidth >= intTable[1]) {
                sx = intTable[2];
                mx = Clock.screenWidth - intTable[3];
            } else {
                sx = intTable[4];
                mx = Clock.screenWidth - intTable[5] - intTable[6];
            }

            sy = Clock.screenHeight - intTable[7];
            slotX = sx + intTable[8];
        }

        if (current != null && (Clock.activeDialog == null || Clock.activeDialog.centerButton == null)) {

            g.setClip(intTable[9], intTable[9], Clock.screenWidth, Clock.screenHeight);
            // draw background
            if (Clock.touchScreen == true) {
                PanelDrawer.drawPanel(sx, sy - intTable[10], mx + intTable[6], baseY + intTable[11], g);
            } else {
                g.setColor(intTable[9]);
                g.fillRect(sx - intTable[8], sy, mx + intTable[8], baseY);
            }

            g.setClip(sx, sy, mx, baseY);

            // draw text
            current.style.drawText(g, current.text, posX, sy + intTable[12], intTable[9]);
        }
    }

    /**
     * advance notification rendering
     */
    public static void advance() {
        if (state == 0) { // sliding in
            posX += (slotX - posX) / intTable[12];

            if (posX - slotX < intTable[12]) {
                posX = slotX + intTable[8];
                state = intTable[8];
                frames = intTable[9];
            }
        } else if (state == intTable[8]) { // waiting

            frames += intTable[13];
            if (frames > current.duration) {
                state = intTable[12];
                frames = intTable[9];
            }
        } else if (state == intTable[12]) { // sliding out
            if (posX + textWidth < (slotX + Clock.screenWidth) - intTable[14]) {
                posX -= intTable[15];
            } else {
                posX -= intTable[8];
            }



            if (posX + textWidth < slotX) {
                state = intTable[10];
                frames = intTable[9];
            }
        } else if (state == intTable[10]) { // rest state
            frames += intTable[13];
            if (frames > intTable[6]) {
                state = intTable[16];
                frames = intTable[9];
            }
        } else if (state == intTable[16]) { // idle state
            if (queue.size() > 0) {
                Message sms =(Message) queue.firstElement();

                queue.removeElementAt(intTable[9]);

                // make sure the next messags isn't a duplicate notification
                if (current != null && sms.text.equals(current.text)) {
                    // skip
                } else {
                    current = sms;

                    textWidth = current.style.measureWidth(current.text);

                    frames = intTable[9];
                    state = intTable[9];
                    posX = Clock.screenWidth;
                }
            } else {
                current = null;
            }
        }
    }

    /**
     * enqueues a notification
     * @param text the text to enqueue
     */
    public static void enqueueText(String text) {
        if (Recorder.isVisible(text)) {
            return;
        }


        if (isDuplicate(text) == false) {
            if (Clock.screenWidth == intTable[17]) {
                slotX = intTable[13];
            }

            // delete old entries to make room for the new one
            if (queue.size() > intTable[6]) {
                queue.removeElementAt(intTable[9]);
            }
            queue.addElement(new Message(text));


        }
    }

    private static boolean isDuplicate(String text) {
        if (current != null && current.text != null && text.equals(current.text)) {
            return intTable[13] != 0;
        }
        if (queue.size() > 0 && text.equals(((Message)queue.lastElement()).text)) {
            return intTable[13] != 0;
        }



        if (text.length() < intTable[11]) { return intTable[9] != 0; }
        int coi = intTable[9];
        // merge into the live message while it has not started sliding out
        if (current != null && current.text != null && state < intTable[12]) {
            if (current.text.length() >= intTable[11]) {
                if (text.substring(intTable[9], intTable[11]).equals(current.text.substring(intTable[9], intTable[11]))) {


                    for (coi = intTable[18]; coi < text.length() && coi < current.text.length(); coi++) {

                        if (text.charAt(coi) < intTable[19] || text.charAt(coi) > intTable[20]) {
                            if (text.charAt(coi) != current.text.charAt(coi)) {
                                break;
                            }

                        } else {
                            break;
                        }
                    }
                    String profitText = "";
                    profitText = text.substring(coi, text.length());
                    current.text += ", " + profitText;
                    textWidth = current.style.measureWidth(current.text);
                    state = intTable[8];
                    frames = intTable[9];
                    return intTable[13] != 0;
                }
            }
        }

        if (queue.size() > 0) {

            String lastStr = ((Message)queue.lastElement()).text;

            // quick and dirty check to make sure it's larger than the minimum
            if(lastStr.length() >= intTable[11]) {

                // same prefix check against the last queued message
                if (text.substring(intTable[9], intTable[11]).equals(lastStr.substring(intTable[9], intTable[11]))) {
                    for (coi = intTable[18]; coi < text.length() && coi < lastStr.length(); coi++) {


                        if (text.charAt(coi) < intTable[19] || text.charAt(coi) > intTable[20]) {
                            if (text.charAt(coi) != lastStr.charAt(coi)) {
                                break;
                            }

                        } else {
                            break;
                        }

                    }

                    String profitText = "";
                    profitText = text.substring(coi, text.length());
                    profitText = lastStr + ", " + profitText;
                    ((Message)queue.lastElement()).text = profitText;
                    return intTable[13] != 0;

                }
            }

        }
        return intTable[9] != 0;
    }

    /**
     * clears all notifications
     */
    public static void clear() {
        queue.removeAllElements();
        current = null;
        state = intTable[16];
        frames = intTable[9];
    }

}
