/*
 * Runs a scrolling text ticker. enqueue queues messages, dropping exact repeats and merging ones
 * that share a leading prefix. update advances a state machine by one step per call, and draw
 * paints the current message on a bar. The states slide the text in, hold it for the message's
 * duration, scroll it out, pause, and then go idle, where the next queued message is taken. All
 * position, timer and state data is static and shared by these methods. The numeric constants come
 * from packedInts, which are decoded and unpacked at class load.
 */
package unnamed;

public final class TickerQueue {

    /**
     * Pending messages, oldest first; enqueue appends to the end and update removes from the
     * front.
     */
    private static SynchronizedVector queue;
    /**
     * The message being displayed; while it is null, draw paints nothing.
     */
    private static Message current;

    /**
     * Selects the branch in update and is compared against packed constants.
     */
    private static int state;
    public static int barHeight;
    private static int textX;
    /**
     * Horizontal position the text settles towards when it slides in.
     */
    private static int slotX;
    private static int stepTimer;
    private static int textWidth;

    private static int guardFlag;

    private static String decodedText;
    private static int[] packedInts;

    static {
        initDecodedText();
        unpackInts();
        queue = new SynchronizedVector();
        state = packedInts[6]; // idle
        slotX = packedInts[9];
        barHeight = packedInts[15];
    }

    public static void update() {
        // In low-graphics mode the bar height is reset on every call; the idle state with an empty
        // queue sets it to a different packed value.
        if (Clock.lowGraphics) barHeight = packedInts[7];

        if (state == 0) {
            // slide the text in towards slotX
            textX += (slotX - textX) / packedInts[8];
            // Integer division makes each step shrink as the gap closes. Once the text is within
            // the threshold it snaps to slotX plus an offset and the hold state begins.
            if (textX - slotX < packedInts[8]) {
                textX = slotX + packedInts[9];
                state = packedInts[9];
                stepTimer = packedInts[1];
            }

        } else if (state == packedInts[9]) {
            stepTimer += packedInts[10];
            // Holding ends once the accumulated timer exceeds the current message's duration.
            if (stepTimer > current.duration) {
                state = packedInts[8];
                stepTimer = packedInts[1];
            }

        } else if (state == packedInts[8]) {
            // The step size depends on whether the text's right end is already left of the screen
            // edge minus a margin.
            if (textX + textWidth < slotX + Clock.screenWidth - packedInts[11])
                textX -= packedInts[12];
            else
                textX -= packedInts[9];

            // When the right end has passed slotX the text is fully out, and the pause state
            // starts.
            if (textX + textWidth < slotX) {
                state = packedInts[3];
                stepTimer = packedInts[1];
            }

        } else if (state == packedInts[3]) {
            stepTimer += packedInts[10];
            // The pause lasts a fixed packed length, then the machine returns to idle.
            if (stepTimer > packedInts[4]) {
                state = packedInts[6];
                stepTimer = packedInts[1];
            }

        } else if (state == packedInts[6]) {
            if (queue.size() > 0) {
                Message m = (Message) queue.firstElement();
                queue.removeElementAt(packedInts[1]);
                // A dequeued message with the same text as the one just shown is discarded. The
                // state stays idle, so the next call tries the following message.
                if (current == null || !m.text.equals(current.text)) {
                    current = m;
                    textWidth = m.style.measureWidth(current.text);
                    stepTimer = packedInts[1];
                    state = packedInts[1];
                    // Each new message starts at the right screen edge and slides left.
                    textX = Clock.screenWidth;
                }
            } else {
                // With nothing queued, current is cleared so draw stops painting the bar.
                current = null;
                if (Clock.lowGraphics) barHeight = packedInts[1];
            }
        }
    }

    /**
     * Empties the queue and returns to idle; textX, slotX and barHeight keep their values.
     */
    public static void reset() {

        queue.removeAllElements();
        state = packedInts[6];
        stepTimer = packedInts[1];
        current = null;
    }

    public static void enqueue(String text, int duration, FontRenderer style) {

        // Returns early when Recorder.isVisible reports true for this text.
        if (Recorder.isVisible(text)) return;

        // Becomes nonzero once the text is absorbed, which prevents a new queue entry.
        int merged = packedInts[1];
        String combined = text;

        // An exact match with the current message or the last queued one is ignored.
        if (current != null && current.text != null && text.equals(current.text)) {
            merged = packedInts[10];
        } else if (queue.size() > 0 && text.equals(((Message) queue.lastElement()).text)) {
            merged = packedInts[10];
        } else if (text.length() >= packedInts[5]) {
            // A merge into the current message happens only while state is below packedInts[8],
            // that is, before scroll-out, and only when both texts share the same leading prefix.
            if (current != null && current.text != null && state < packedInts[8] &&
                current.text.length() >= packedInts[5] &&
                text.substring(packedInts[1], packedInts[5]).equals(
                    current.text.substring(packedInts[1], packedInts[5]))) {

                // Skips the characters both texts share and appends only the differing tail. For
                // example, with current "ab cd" and new "ab ce", and a start at or before index 4,
                // the result is "ab cd, e".
                int idx = packedInts[13];
                while (idx < text.length() && idx < current.text.length() &&
                       text.charAt(idx) == current.text.charAt(idx)) idx++;

                combined = current.text + ", " + text.substring(idx, text.length());
                current.text = combined;
                textWidth = current.style.measureWidth(combined);
                // The merged message goes back to the hold state with its timer reset, so it stays
                // up for its full duration again.
                state = packedInts[9];
                stepTimer = packedInts[1];
                merged = packedInts[10];

            } else if (queue.size() > 0) {
                Message last = (Message) queue.lastElement();
                String lastText = last.text;
                if (lastText.length() >= packedInts[5] &&
                    text.substring(packedInts[1], packedInts[5]).equals(
                        lastText.substring(packedInts[1], packedInts[5]))) {

                    int idx = packedInts[13];
                    while (idx < text.length() && idx < lastText.length() &&
                           text.charAt(idx) == lastText.charAt(idx)) idx++;

                    combined = lastText + ", " + text.substring(idx, text.length());
                    last.text = combined;
                    merged = packedInts[10];
                }
            }
        }

        if (merged == 0) {
            // slotX is changed only when the screen width equals this packed value.
            if (Clock.screenWidth == packedInts[14])
                slotX = packedInts[10];
            // Caps the queue by dropping the oldest entry before appending.
            if (queue.size() > packedInts[4])
                queue.removeElementAt(packedInts[1]);

            queue.addElement(new Message(text, style, duration));
        }
    }

    public static void draw(ScaledGraphics g) {

        // The bar moves down by a packed offset while the HUD is visible.
        int titleOffset = Clock.hudVisible ? packedInts[0] : packedInts[1];
        int panelW = Clock.screenWidth;

        if (current != null) {
            // Resets the clip to the whole screen so the panel is not cut by an earlier clip.
            g.setClip(packedInts[1], packedInts[1], Clock.screenWidth, Clock.screenHeight);

            // Normal mode draws a decorated panel; low-graphics mode fills a flat rectangle
            // instead.
            if (!Clock.lowGraphics) {
                PanelDrawer.drawPanel(
                    packedInts[2],
                    titleOffset - packedInts[3],
                    panelW + packedInts[4],
                    barHeight + packedInts[5],
                    g
                );
            } else {
                g.setColor(packedInts[1]);
                g.fillRect(packedInts[1], titleOffset, panelW, barHeight);
            }

            // Clips to the bar so that text scrolling past it is not drawn.
            g.setClip(packedInts[1], titleOffset, panelW, barHeight + packedInts[6]);
            current.style.drawText(g, current.text, textX, titleOffset + packedInts[6], packedInts[1]);
        }
    }

    /**
     * Unpacks four characters into each int, exactly like ConstantTables.unpackInts.
     */
    private static void unpackInts() {
        int z = guardFlag;
        if (z != guardFlag) z = guardFlag;

        String raw = decodedText;
        int count = raw.length() / 4;
        packedInts = new int[count];
        for (int i = 0; i < count; i++) {
            packedInts[i] = (raw.charAt(i * 4) << 24)
                          | (raw.charAt(i * 4 + 1) << 16)
                          | (raw.charAt(i * 4 + 2) << 8)
                          |  raw.charAt(i * 4 + 3);
        }
    }

    private static void initDecodedText() {
        int r = guardFlag;
        if (r != guardFlag) r = guardFlag;

        decodedText = decodeStr(
            new byte[] {
            }
        );
    }

    /**
     * Same XOR-and-subtract decode and 16-bit checksum as ConstantTables.decodeStr; a mismatch or
     * decode error returns empty text.
     */
    private static String decodeStr(byte[] src) {
        int g = guardFlag;
        if (g != guardFlag) g = guardFlag;

        int len = src.length - 2;
        byte[] b = new byte[len];

        byte[] key = new byte[] {
        };

        // XOR decode
        for (int i = 0; i < len; i++) {
        int xh = src[i] & 0xFF;
        int xi = (i * 13) & 0xFF;
        int xj = key[((i * 7) + 3) & 0x0F] & 0xFF;
        int xk = key[i & 0x0F] & 0xFF;
        b[i] = (byte) (((xh ^ xi ^ xj) - xk) & 0xFF);
        }

        // Checksum (last 2 bytes)
        int sum = 0;
        for (int i = 0; i < len; i++) sum = (sum * 31 + (b[i] & 0xFF)) & 0xFFFF;
        int expected = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);

        if (sum != expected) return "";
        try { return new String(b, 0, len, "UTF-8"); }
        catch (Exception ex) { return ""; }
    }
}
