/*
 * Runs a one-line notification ticker: callers queue text through enqueue or enqueueText, advance
 * steps a state machine once per call, and draw paints the current message inside a bar at the
 * bottom of the screen. All three share static state: queue holds pending messages, current is the
 * one on screen, state and frames track the animation phase, and posX and textWidth place the
 * text. Numeric values used throughout are read from intTable, which is built at class load from
 * encodedStrings, so initEncodedStrings has to run before initIntTable. New text that repeats, or
 * shares a prefix with, the shown or last queued message is merged into it rather than queued
 * again.
 */
package unnamed;

public final class Notifier {
    private static int guard;
    private static String encodedStrings;
    private static int[] intTable;
    static { initEncodedStrings(); initIntTable(); queue = new SynchronizedVector(); state = intTable[16]; slotX = intTable[8]; barHeight = intTable[14]; }

    /**
     * Splits encodedStrings into groups of four chars and packs each group big-endian into one
     * int, so chars 0,0,1,2 give (1<<8)|2 = 258. A trailing group shorter than four chars is
     * dropped by the integer division.
     */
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
    /**
     * Height of the bar that draw fills and clips to; it is set once at class load.
     */
    private static int barHeight;

    /**
     * frame counter for the current state
     */
    private static int frames;

    /**
     * x position and width of the notification text
     */
    private static int posX;
    /**
     * Width of current.text in its style, remeasured whenever that text is replaced or merged, so
     * advance can tell when the text has fully left the bar.
     */
    private static int textWidth;

    /**
     * check notifier state
     * @return true if no messages are enqueued, and
     * the notifier is idle
     */
    public static boolean isIdle() {
        // Takes the first branch only when the state machine sits in its idle state and nothing is
        // waiting in the queue.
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

    /**
     * Undoes a per-byte transform that mixes each byte with its index (i*13) and key bytes, then
     * compares a 16-bit rolling sum (sum*31 + byte, masked to 0xffff) against the last two source
     * bytes read big-endian. For decoded bytes 1,2 the sum goes 1, then 31+2 = 33. A mismatch or a
     * decoding failure returns an empty string instead of throwing.
     */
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
        // Text for which Recorder.isVisible is true is dropped without being queued.
        if (Recorder.isVisible(text)) {
            return;
        }


        // isDuplicate both detects repeats and merges related text into existing messages, so only
        // text it could not fold in reaches the queue.
        if (isDuplicate(text) == false) {
            // When the screen width equals intTable[17], slotX is reset before queuing; on touch
            // screens draw overwrites slotX anyway.
            if (Clock.screenWidth == intTable[17]) {
                slotX = intTable[13];
            }

            // Once the queue holds more than intTable[6] messages, one is removed before
            // appending, keeping the queue length bounded.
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
        int barX = slotX;
        int barY = Clock.screenHeight - intTable[0];
        int barWidth = Clock.screenWidth;

        if (Clock.touchScreen == true) {

            // Wide and narrow touch screens get different margins. slotX is updated here as a side
            // effect, so advance only uses the touch layout after draw has run at least once.
            if (Clock.screenWidth >= intTable[1]) {
                barX = intTable[2];
                barWidth = Clock.screenWidth - intTable[3];
            } else {
                barX = intTable[4];
                barWidth = Clock.screenWidth - intTable[5] - intTable[6];
            }

            barY = Clock.screenHeight - intTable[7];
            slotX = barX + intTable[8];
        }

        // Nothing is painted when there is no current message or when the active dialog has a
        // center button.
        if (current != null && (Clock.activeDialog == null || Clock.activeDialog.centerButton == null)) {

            // The clip is first widened to the whole screen so the background may extend past the
            // bar, then narrowed to the bar so text sliding in or out is cut at its edges.
            g.setClip(intTable[9], intTable[9], Clock.screenWidth, Clock.screenHeight);
            // draw background
            if (Clock.touchScreen == true) {
                PanelDrawer.drawPanel(barX, barY - intTable[10], barWidth + intTable[6], barHeight + intTable[11], g);
            } else {
                g.setColor(intTable[9]);
                g.fillRect(barX - intTable[8], barY, barWidth + intTable[8], barHeight);
            }

            g.setClip(barX, barY, barWidth, barHeight);

            // draw text
            current.style.drawText(g, current.text, posX, barY + intTable[12], intTable[9]);
        }
    }

    /**
     * advance notification rendering
     */
    public static void advance() {
        if (state == 0) { // sliding in
            // Each step closes 1/intTable[12] of the remaining gap with truncating division, which
            // eases the motion; a gap of 100 with a divisor of 4 moves 25, then 18, then 14.
            // Because small gaps give a zero step, the snap check below is what ends the slide-in.
            posX += (slotX - posX) / intTable[12];

            if (posX - slotX < intTable[12]) {
                posX = slotX + intTable[8];
                state = intTable[8];
                frames = intTable[9];
            }
        } else if (state == intTable[8]) { // waiting

            // The message leaves once frames exceeds current.duration, so duration is counted in
            // advance calls scaled by intTable[13].
            frames += intTable[13];
            if (frames > current.duration) {
                state = intTable[12];
                frames = intTable[9];
            }
        } else if (state == intTable[12]) { // sliding out
            // The step size differs depending on whether the right end of the text is still left
            // of the screen edge minus intTable[14].
            if (posX + textWidth < (slotX + Clock.screenWidth) - intTable[14]) {
                posX -= intTable[15];
            } else {
                posX -= intTable[8];
            }



            // Slide-out ends once the right end of the text has passed slotX, so no part of it
            // remains in the bar.
            if (posX + textWidth < slotX) {
                state = intTable[10];
                frames = intTable[9];
            }
        } else if (state == intTable[10]) { // rest state
            // The rest phase must count past intTable[6] before another message can be taken from
            // the queue.
            frames += intTable[13];
            if (frames > intTable[6]) {
                state = intTable[16];
                frames = intTable[9];
            }
        } else if (state == intTable[16]) { // idle state
            if (queue.size() > 0) {
                // The head message is removed whether it is shown or skipped.
                Message next =(Message) queue.firstElement();

                queue.removeElementAt(intTable[9]);

                // make sure the next messags isn't a duplicate notification
                if (current != null && next.text.equals(current.text)) {
                    // skip
                } else {
                    // A next message with the same text as current is discarded and the state
                    // stays idle, so the following call takes the message after it.
                    current = next;

                    textWidth = current.style.measureWidth(current.text);

                    frames = intTable[9];
                    state = intTable[9];
                    // A new message starts at the right screen edge and slides toward slotX.
                    posX = Clock.screenWidth;
                }
            } else {
                // Clearing current when the queue is empty stops draw from painting the bar.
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
        // An exact repeat of the shown or last queued text counts as a duplicate and is dropped.
        if (current != null && current.text != null && text.equals(current.text)) {
            return intTable[13] != 0;
        }
        if (queue.size() > 0 && text.equals(((Message)queue.lastElement()).text)) {
            return intTable[13] != 0;
        }



        // Texts shorter than intTable[11] characters are never merged; this check also keeps the
        // prefix substring calls below in range.
        if (text.length() < intTable[11]) { return intTable[9] != 0; }
        int common = intTable[9];
        // merge into the live message while it has not started sliding out
        if (current != null && current.text != null && state < intTable[12]) {
            // Merging into the shown message requires the shown text to also be long enough and
            // both texts to share their first intTable[11] characters.
            if (current.text.length() >= intTable[11]) {
                if (text.substring(intTable[9], intTable[11]).equals(current.text.substring(intTable[9], intTable[11]))) {


                    // The scan starts at index intTable[18] and passes over characters outside the
                    // range intTable[19]..intTable[20] that match in both texts. It stops at the
                    // first character inside that range or at the first mismatch. The new text
                    // from that index on is appended after ", ".
                    for (common = intTable[18]; common < text.length() && common < current.text.length(); common++) {

                        if (text.charAt(common) < intTable[19] || text.charAt(common) > intTable[20]) {
                            if (text.charAt(common) != current.text.charAt(common)) {
                                break;
                            }

                        } else {
                            break;
                        }
                    }
                    String rest = text.substring(common, text.length());
                    current.text += ", " + rest;
                    textWidth = current.style.measureWidth(current.text);
                    // Returning to the waiting state with frames restarted keeps the merged
                    // message on screen for its full duration again.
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
                    // Runs the same scan as for the shown message, but appends the result to the
                    // last queued message, so no new Message is created and the queue length is
                    // unchanged.
                    for (common = intTable[18]; common < text.length() && common < lastStr.length(); common++) {


                        if (text.charAt(common) < intTable[19] || text.charAt(common) > intTable[20]) {
                            if (text.charAt(common) != lastStr.charAt(common)) {
                                break;
                            }

                        } else {
                            break;
                        }

                    }

                    String rest = text.substring(common, text.length());
                    rest = lastStr + ", " + rest;
                    ((Message)queue.lastElement()).text = rest;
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
        // After this call the queue is empty and the state is idle, so isIdle takes its first
        // branch.
        queue.removeAllElements();
        current = null;
        state = intTable[16];
        frames = intTable[9];
    }

}
