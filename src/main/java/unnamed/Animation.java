/*
 * Holds a sprite animation built from a binary blob that loadData looks up in
 * ImageCache.thumbCache under the animation id, requesting it from the Client once on a first
 * miss. When bytes are present, parseData fills the part rectangles, one ListPair of vertex lists
 * per frame, the frameData step sequence, three trailing sequences and, with hasLayers, several
 * delimiter-separated byte tables. update moves currentFrame along frameData according to
 * playMode, and the draw methods paint one frame's vertices from the image ImageCache.getImage
 * returns for the same id. Every integer constant comes from the static numbers table, which is
 * unpacked from a decoded string when the class loads.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class Animation {
    public short animationId;
    public boolean looping;
    public long startTime;
    public long endTime;
    /**
     * Step sequence walked by update; each entry holds a frameList index, read from the stream as
     * a short and narrowed to a byte.
     */
    public byte[] frameData;
    public byte[] indexData;
    public byte[] keyData;
    public byte[] tagData;
    public byte[] paletteIndex;
    public byte[] offsetData;
    /**
     * Set inside parseData after the three trailing sequences are read; until then isReady keeps
     * calling loadData.
     */
    public boolean loaded;
    /**
     * Set by update when the sequence wraps or endTime passes; nothing in this class clears it.
     */
    public boolean finished;
    /**
     * These three are copied from frameData positions numbers[1], numbers[2] and numbers[4] when
     * hasLayers is set.
     */
    public byte frameTotal;
    public byte frameCount;
    public byte partCount;
    public byte[] layerIndexes;
    public byte[] sequenceData;

    /**
     * Unpacked by initNumbers; every index this class uses must be below its length, which is
     * numberData.length() / 4.
     */
    private static int[] numbers;
    /**
     * One ListPair per frame: first holds vertices whose flags byte is 0, second holds all other
     * vertices.
     */
    public SynchronizedVector frameList;
    /**
     * Scratch lists of decimal strings, filled per delimiter section in parseData, turned into
     * arrays by toByteArray and then emptied.
     */
    private SynchronizedVector layerList;
    private SynchronizedVector sequenceList;
    private SynchronizedVector indexList;
    private SynchronizedVector keyList;
    private SynchronizedVector tagList;
    private SynchronizedVector paletteList;
    private SynchronizedVector offsetList;
    /**
     * Source rectangles indexed by Vertex.partIndex; replaced on every parse.
     */
    private SpriteCache[] parts;
    private boolean paused;
    /**
     * Absolute clock time in milliseconds; while paused, update does nothing until the clock
     * passes it.
     */
    private long pauseUntil;
    /**
     * Position in frameData; being a byte, it cannot count past 127.
     */
    private byte frameIndex;
    /**
     * Has numbers[0] slots; parseData first derives entries from sequence lengths, then overwrites
     * them with bytes read from the stream.
     */
    private byte[] frameLengths;
    private byte currentFrame;
    /**
     * Pause length in milliseconds used by setPaused; zero or less means setPaused never leaves
     * the animation paused.
     */
    public int loopTime;
    /**
     * Has numbers[0] slots; parseData fills slots numbers[1], numbers[9] and numbers[4], so
     * numbers[0] must exceed each of them.
     */
    private byte[][] sequences;
    /**
     * Selects the update branch; the timed constructor and setDelay pick it from the numbers table
     * by the duration value.
     */
    private byte playMode;
    private boolean hasLayers;
    /**
     * Log text fragments decoded by initStrings; numberData instead carries the packed numbers
     * table.
     */
    private static String loadLog1;
    private static String loadLog2;
    private static String loadLog3;
    private static String drawErrorLog;
    private static String failLog1;
    private static String numberData;
    private static String failLogIfLoaded;
    private static String failLogIfNotLoaded;
    private static String failLog2;
    private static String failLog3;
    private static String failLog4;

    static {
        initStrings();
        initNumbers();
    }

    /**
     * Untimed animation: fields take numbers-table defaults, then the real id and layer flag are
     * stored before loadData, so the cache lookup and any request use the given id.
     */
    public Animation(short aId, boolean hasLayers) {
        frameList = new SynchronizedVector();
        sequences = new byte[numbers[0]][];
        animationId = (short) numbers[1];
        playMode = (byte) numbers[1];
        frameLengths = new byte[numbers[0]];
        looping = numbers[1] != 0;
        layerList = new SynchronizedVector();
        sequenceList = new SynchronizedVector();
        indexList = new SynchronizedVector();
        keyList = new SynchronizedVector();
        tagList = new SynchronizedVector();
        paletteList = new SynchronizedVector();
        offsetList = new SynchronizedVector();
        animationId = aId;
        this.hasLayers = hasLayers;
        // With a null argument only cached bytes can be parsed; on the first call for this id the
        // request is sent instead.
        loadData(null);
    }

    /**
     * The duration picks playMode: -1 gives numbers[4], 0 gives numbers[9], and any other value is
     * a length in milliseconds that becomes an absolute endTime and gives numbers[2]. Example:
     * duration 5000 at clock 1,000,000 yields endTime 1,005,000.
     */
    public Animation(short aId, long duration, int loopDelay, boolean looping) {
        frameList = new SynchronizedVector();
        sequences = new byte[numbers[0]][];
        animationId = (short) numbers[1];
        playMode = (byte) numbers[1];
        frameLengths = new byte[numbers[0]];
        this.looping = numbers[1] != 0;
        layerList = new SynchronizedVector();
        sequenceList = new SynchronizedVector();
        indexList = new SynchronizedVector();
        keyList = new SynchronizedVector();
        tagList = new SynchronizedVector();
        paletteList = new SynchronizedVector();
        offsetList = new SynchronizedVector();
        animationId = aId;
        endTime = duration;
        loopTime = loopDelay;
        this.looping = looping;
        loadData(null);
        if (duration == -1L) {
            playMode = (byte) numbers[4];
            return;
        }
        if (duration == 0L) {
            playMode = (byte) numbers[9];
            return;
        }
        // Every duration other than -1 and 0 ends up here, so update's endTime check compares
        // against an absolute clock value.
        endTime += System.currentTimeMillis();
        playMode = (byte) numbers[2];
    }

    /**
     * A cache entry with data wins over the argument; if the entry is missing or its data is null,
     * the argument stays in use. Exceptions are swallowed, leaving the object as it was.
     */
    private void loadData(byte[] data) {
        try {
            DataBlock cachedData = null;
            // The key is the id in decimal, so id 42 looks up "42".
            if ((cachedData = (DataBlock) ImageCache.thumbCache.get("" + animationId)) != null && cachedData.data != null) {
                data = cachedData.data;
            }

            // The placeholder is stored before the request, so later calls find a non-null entry
            // and send no second request; while its data stays null they parse nothing.
            if (cachedData == null) {
                ImageCache.thumbCache.put("" + animationId, new DataBlock());
                Client.getInstance().sendAnimationRequest(animationId);
            }

            // Runs on every call that finds bytes, which includes each isReady retry while loaded
            // is still false.
            if (data != null && data.length > 0) {
                parseData(data);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Draws the first-list (flags 0) vertices of currentFrame, and nothing while not ready, while
     * paused, or when currentFrame is beyond frameList.
     */
    public final void drawFrame(ScaledGraphics graphics, int offsetX, int offsetY) {
        try {
            if (!isReady()) {
                return;
            }

            if (paused) {
                return;
            }

            if (currentFrame >= frameList.size()) {
                return;
            }

            ListPair framePair = (ListPair) frameList.elementAt(currentFrame);
            SynchronizedVector firstHalf = framePair.first;

            int i = numbers[1];
            while (i < firstHalf.size()) {
                Vertex vert = (Vertex) firstHalf.elementAt(i);
                SpriteCache part = parts[vert.partIndex];

                // The image is fetched per vertex under the same id as the data; a missing image
                // skips that vertex without stopping the loop.
                ImageCacheEntry cached = ImageCache.getImage(animationId);
                if (cached != null && cached.image != null) {
                    int vx = vert.x;
                    int pw = part.frameWidth;
                    int ph = part.frameHeight;
                    int px = part.frameX;
                    int py = part.frameY;

                    int imgW = cached.image.getWidth();
                    int imgH = cached.image.getHeight();

                    // Clamps the source rectangle to the image: an origin past the edge resets to
                    // numbers[1], then width and height are cut so the region ends at the edge.
                    // Example: image width 100, px 90, pw 20 gives pw 10.
                    if (px > imgW) {
                        px = numbers[1];
                    }
                    if (py > imgH) {
                        py = numbers[1];
                    }
                    if (px + pw > imgW) {
                        pw = imgW - px;
                    }
                    if (py + ph > imgH) {
                        ph = imgH - py;
                    }

                    // The transform passed to drawRegion depends only on the vertex type here.
                    int flipH = numbers[1];
                    if (vert.type == numbers[9]) {
                        flipH = numbers[2];
                    }

                    // The destination is the caller's offset plus the vertex position.
                    graphics.drawRegion(cached.image, px, py, pw, ph, flipH, offsetX + vx, offsetY + vert.y, numbers[1]);
                }
                i++;
            }
        } catch (Exception error) {
            // An exception stops drawing at the failing vertex and is reported with the id.
            error.printStackTrace();
            System.err.println(drawErrorLog + animationId);
        }

    }

    /**
     * When loaded, returns numbers[9] != 0; otherwise it retries loadData and returns numbers[1]
     * != 0 even if that call just finished loading, so drawing starts on the next call.
     */
    private boolean isReady() {
        if (loaded) {
            return numbers[9] != 0;
        } else {
            loadData(null);
            return numbers[1] != 0;
        }
    }

    private static void initNumbers() {
        int gv = 0;
        if (gv != 0) {
            gv = 0;
        }

        // every four chars of the decoded text pack one int
        String encoded = numberData;
        // Characters beyond the last full group of four are ignored; 42 characters give 10 ints.
        int count = encoded.length() / 4;
        numbers = new int[count];

        for (int i = 0; i < count; i++) {
            // Big-endian packing, with the first character supplying the top bits; characters 0,
            // 0, 1, 2 give 258.
            numbers[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }

    }

    /**
     * Each field is decoded from its own byte array; numberData must be set here before
     * initNumbers runs.
     */
    private static void initStrings() {
        int gv = 0;
        if (gv != 0) {
            gv = 0;
        }

        loadLog1 = decodeString(new byte[]{});
        loadLog2 = decodeString(new byte[]{});
        loadLog3 = decodeString(new byte[]{});
        failLog1 = decodeString(new byte[]{});
        failLogIfLoaded = decodeString(new byte[]{});
        failLogIfNotLoaded = decodeString(new byte[]{});
        failLog2 = decodeString(new byte[]{});
        failLog3 = decodeString(new byte[]{});
        failLog4 = decodeString(new byte[]{});
        drawErrorLog = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }

    /**
     * Uses the same mapping as the timed constructor but leaves endTime as it is, so a positive
     * delay keeps the deadline set earlier.
     */
    public final void setDelay(long delay) {
        if (delay == -1L) {
            playMode = (byte) numbers[4];
        } else if (delay == 0L) {
            playMode = (byte) numbers[9];
        } else {
            playMode = (byte) numbers[2];
        }

    }

    public final void update() {
        // An empty frameList means nothing was parsed, so there is nothing to advance.
        if (frameList.size() > 0) {
            try {
                if (paused) {
                    // While pauseUntil is still ahead, nothing changes; once it has passed, the
                    // pause ends and this call returns without stepping, so the next step happens
                    // on the following call.
                    if (pauseUntil - System.currentTimeMillis() >= 0L) {
                        return;
                    }

                    setPaused(numbers[1] != 0);
                    return;
                }

                // The branches differ only in what happens when frameIndex runs past frameData: 0
                // and 1 wrap and set finished, 2 wraps but sets finished only once endTime has
                // passed, and 3 wraps and pauses.
                switch (playMode) {
                    case 0:
                        frameIndex = (byte) (frameIndex + numbers[9]);
                        if (frameIndex >= frameData.length) {
                            finished = numbers[9] != 0;
                            frameIndex = (byte) numbers[1];
                        }
                        // currentFrame is the frameList index stored at this step; the draw
                        // methods compare it with frameList.size().
                        currentFrame = frameData[frameIndex];
                        break;

                    case 1:
                        frameIndex = (byte) (frameIndex + numbers[9]);
                        if (frameIndex >= frameData.length) {
                            frameIndex = (byte) numbers[1];
                            finished = numbers[9] != 0;
                        }
                        currentFrame = frameData[frameIndex];
                        break;

                    case 2:
                        frameIndex = (byte) (frameIndex + numbers[9]);
                        if (endTime - System.currentTimeMillis() < 0L) {
                            finished = numbers[9] != 0;
                        }
                        if (frameIndex >= frameData.length) {
                            frameIndex = (byte) numbers[1];
                        }
                        currentFrame = frameData[frameIndex];
                        break;

                    case 3:
                        frameIndex = (byte) (frameIndex + numbers[9]);
                        if (frameIndex >= frameData.length) {
                            frameIndex = (byte) numbers[1];
                            // Pauses only when loopTime is positive; see setPaused.
                            setPaused(numbers[9] != 0);
                        }
                        currentFrame = frameData[frameIndex];
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * With a positive loopTime the value is stored, and pausing sets the deadline: loopTime 500 at
     * clock 2000 gives pauseUntil 2500. Otherwise paused becomes numbers[1] != 0 whatever value
     * was passed.
     */
    private void setPaused(boolean value) {
        if (loopTime > 0) {
            paused = value;
            if (paused) {
                pauseUntil = System.currentTimeMillis() + loopTime;
            }
        } else {
            paused = numbers[1] != 0;
        }

    }

    /**
     * Parses each decimal string back into a byte, so "-3" gives -3; an empty list gives an empty
     * array, never null.
     */
    private static byte[] toByteArray(SynchronizedVector sv) {
        byte[] result = new byte[sv.size()];
        for (int i = numbers[1]; i < result.length; i++) {
            result[i] = Byte.parseByte((String) sv.elementAt(i));
        }
        return result;
    }

    /**
     * Draws the second-list vertices of the given frame, mirrored when flipMode equals numbers[2]
     * or numbers[6]. Unlike drawFrame, it ignores paused and the current step.
     */
    public final void drawFrameFlipped(ScaledGraphics graphics, int offsetX, int offsetY, int frame, int flipMode) {
        if (!isReady()) return;
        if (frame >= frameList.size()) return;

        ListPair framePair = (ListPair) frameList.elementAt(frame);

        try {
            SynchronizedVector partList = framePair.second;
            for (int j = numbers[1]; j < partList.size(); j++) {
                Vertex vert = (Vertex) partList.elementAt(j);
                SpriteCache part = parts[vert.partIndex];

                ImageCacheEntry cached = ImageCache.getImage(animationId);
                if (cached != null && cached.image != null) {
                    int vx = vert.x;
                    int pw = part.frameWidth;
                    int ph = part.frameHeight;
                    int px = part.frameX;
                    int py = part.frameY;

                    int imgW = cached.image.getWidth();
                    int imgH = cached.image.getHeight();

                    if (px > imgW) px = numbers[1];
                    if (py > imgH) py = numbers[1];
                    if (px + pw > imgW) pw = imgW - px;
                    if (py + ph > imgH) ph = imgH - py;

                    int flipH = numbers[1];
                    if (vert.type == numbers[9]) flipH = numbers[2];

                    // Mirroring toggles the transform between numbers[1] and numbers[2] and
                    // reflects the part about the anchor: x 10 with width 20 now spans -30 to -10.
                    if (flipMode == numbers[2] || flipMode == numbers[6]) {
                        if (flipH == numbers[2]) {
                            flipH = numbers[1];
                        } else {
                            flipH = numbers[2];
                        }
                        vx = -(vx + pw);
                    }

                    graphics.drawRegion(cached.image, px, py, pw, ph, flipH, offsetX + vx, offsetY + vert.y, numbers[1]);
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

    }

    /**
     * Same as drawFrameFlipped, except that it draws the first list (flags 0) of the frame.
     */
    public final void drawLayer(ScaledGraphics graphics, int offsetX, int offsetY, int frame, int flipMode) {
        if (!isReady()) return;
        if (frame >= frameList.size()) return;

        ListPair framePair = (ListPair) frameList.elementAt(frame);

        try {
            SynchronizedVector partList = framePair.first;
            for (int j = numbers[1]; j < partList.size(); j++) {
                Vertex vert = (Vertex) partList.elementAt(j);
                SpriteCache part = parts[vert.partIndex];

                ImageCacheEntry cached = ImageCache.getImage(animationId);
                if (cached != null && cached.image != null) {
                    int vx = vert.x;
                    int pw = part.frameWidth;
                    int ph = part.frameHeight;
                    int px = part.frameX;
                    int py = part.frameY;

                    int imgW = cached.image.getWidth();
                    int imgH = cached.image.getHeight();

                    if (px > imgW) px = numbers[1];
                    if (py > imgH) py = numbers[1];
                    if (px + pw > imgW) pw = imgW - px;
                    if (py + ph > imgH) ph = imgH - py;

                    int flipH = numbers[1];
                    if (vert.type == numbers[9]) flipH = numbers[2];

                    if (flipMode == numbers[2] || flipMode == numbers[6]) {
                        if (flipH == numbers[2]) {
                            flipH = numbers[1];
                        } else {
                            flipH = numbers[2];
                        }
                        vx = -(vx + pw);
                    }

                    graphics.drawRegion(cached.image, px, py, pw, ph, flipH, offsetX + vx, offsetY + vert.y, numbers[1]);
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

    }

    private void parseData(byte[] data) {
        if (data == null) return;

        DataInputStream stream = null;
        try {
            // Cleared first so that a repeated parse replaces the frames instead of appending to
            // them.
            frameList.removeAllElements();
            parts = null;

            stream = new DataInputStream(new ByteArrayInputStream(data));
            // The part count is a signed byte, so a value above 127 reads as negative and the
            // array allocation throws into the failure log.
            short partCount = stream.readByte();
            parts = new SpriteCache[partCount];

            int i = numbers[1];
            for (; i < partCount; i++) {
                // Each part takes five unsigned bytes, passed to SpriteCache in stream order.
                parts[i] = new SpriteCache(stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte());
            }

            // Each frame is a byte vertex count followed by per-vertex records: two shorts and a
            // byte for the constructor, then the type byte and the flags byte.
            short frameCount = stream.readShort();
            i = numbers[1];

            while (i < frameCount) {
                byte vertexCount = stream.readByte();
                SynchronizedVector firstList = new SynchronizedVector();
                SynchronizedVector secondList = new SynchronizedVector();

                for (int v = numbers[1]; v < vertexCount; v++) {
                    Vertex vertex = new Vertex(stream.readShort(), stream.readShort(), stream.readByte());
                    vertex.type = stream.readByte();
                    vertex.flags = stream.readByte();

                    // The flags byte alone decides the list: 0 goes to first (drawn by drawFrame
                    // and drawLayer), anything else to second.
                    if (vertex.flags == 0) {
                        firstList.addElement(vertex);
                    } else {
                        secondList.addElement(vertex);
                    }
                }

                frameList.addElement(new ListPair(firstList, secondList));
                i++;
            }

            // At most 255 entries; each is read as a short and narrowed to a byte, so 300 is
            // stored as 44.
            short frameDataLength = (short) stream.readUnsignedByte();
            frameData = new byte[frameDataLength];

            // delimiter values split the frame data into the layer lists
            int section = numbers[1];
            for (i = numbers[1]; i < frameDataLength; i++) {
                frameData[i] = (byte) stream.readShort();

                if (hasLayers) {
                    // Entries equal to the delimiter numbers[3] are never stored; each one
                    // advances section, so the values after the n-th delimiter go to the list
                    // whose numbers entry equals that section count.
                    if (section == numbers[2] && frameData[i] != numbers[3]) {
                        layerList.addElement(String.valueOf(frameData[i]));
                    }
                    if (section == numbers[4] && frameData[i] != numbers[3]) {
                        sequenceList.addElement(String.valueOf(frameData[i]));
                    }
                    if (section == numbers[0] && frameData[i] != numbers[3]) {
                        indexList.addElement(String.valueOf(frameData[i]));
                    }
                    if (section == numbers[5] && frameData[i] != numbers[3]) {
                        keyList.addElement(String.valueOf(frameData[i]));
                    }
                    if (section == numbers[6] && frameData[i] != numbers[3]) {
                        tagList.addElement(String.valueOf(frameData[i]));
                    }
                    if (section == numbers[7] && frameData[i] != numbers[3]) {
                        paletteList.addElement(String.valueOf(frameData[i]));
                    }
                    if (section == numbers[8] && frameData[i] != numbers[3]) {
                        offsetList.addElement(String.valueOf(frameData[i]));
                    }
                    if (frameData[i] == numbers[3]) {
                        section++;
                    }
                }
            }

            if (hasLayers) {
                // Header values are taken from fixed frameData positions, so frameData must hold
                // at least that many entries or the parse fails here.
                frameTotal = frameData[numbers[1]];
                this.frameCount = frameData[numbers[2]];
                this.partCount = frameData[numbers[4]];

                layerIndexes = toByteArray(layerList);
                sequenceData = toByteArray(sequenceList);
                indexData = toByteArray(indexList);
                keyData = toByteArray(keyList);
                tagData = toByteArray(tagList);
                paletteIndex = toByteArray(paletteList);

                // An empty palette or offset table defaults to frameTotal zero bytes; a negative
                // frameTotal throws into the failure log.
                if (paletteIndex == null || paletteIndex.length == 0) {
                    paletteIndex = new byte[frameTotal];
                }

                offsetData = toByteArray(offsetList);

                if (offsetData == null || offsetData.length == 0) {
                    offsetData = new byte[frameTotal];
                }

                // Emptied so that the next parse does not append to this parse's values.
                layerList.removeAllElements();
                sequenceList.removeAllElements();
                indexList.removeAllElements();
                keyList.removeAllElements();
                tagList.removeAllElements();
                paletteList.removeAllElements();
                offsetList.removeAllElements();
            }

            // One byte is read and discarded before the three length-prefixed sequences.
            stream.readByte();

            byte seq0Length = stream.readByte();
            sequences[numbers[1]] = new byte[seq0Length];
            for (i = numbers[1]; i < seq0Length; i++) {
                sequences[numbers[1]][i] = stream.readByte();
            }

            byte seq1Length = stream.readByte();
            sequences[numbers[9]] = new byte[seq1Length];
            for (i = numbers[1]; i < seq1Length; i++) {
                sequences[numbers[9]][i] = stream.readByte();
            }

            byte seq2Length = stream.readByte();
            sequences[numbers[4]] = new byte[seq2Length];
            for (i = numbers[1]; i < seq2Length; i++) {
                sequences[numbers[4]][i] = stream.readByte();
            }

            // Set before the frame lengths are read, so a failure after this point still leaves
            // the animation ready, and the failure log picks failLogIfLoaded.
            loaded = numbers[9] != 0;

            try {
                // Derives each length from a sequence length minus numbers[7]; any exception here
                // is ignored.
                frameLengths[numbers[1]] = (byte) (sequences[numbers[1]].length - numbers[7]);
                frameLengths[numbers[9]] = (byte) (sequences[numbers[9]].length - numbers[7]);
                frameLengths[numbers[2]] = (byte) (sequences[numbers[4]].length - numbers[7]);
                frameLengths[numbers[4]] = (byte) (sequences[numbers[4]].length - numbers[7]);
            } catch (Exception ex) {
            }

            // Stream values replace the derived ones, and the last slot copies the slot numbers[2]
            // value instead of reading its own.
            frameLengths[numbers[1]] = stream.readByte();
            frameLengths[numbers[9]] = stream.readByte();
            frameLengths[numbers[2]] = stream.readByte();
            frameLengths[numbers[4]] = frameLengths[numbers[2]];

            if (DiagnosticLog.warnEnabled) {
                DiagnosticLog.logWarn(loadLog1 + animationId + loadLog2 + frameList.size() + loadLog3 + (parts == null ? numbers[1] : parts.length));
            }
        } catch (Exception error) {
            // A failure leaves whatever was parsed so far in place; loaded is set only if the
            // failure came after the sequences were read.
            if (DiagnosticLog.warnEnabled) {
                DiagnosticLog.logWarn(failLog1 + (loaded ? failLogIfLoaded : failLogIfNotLoaded) + failLog2 + animationId + failLog3 + data.length + failLog4);
            }
        } finally {
            try {
                // Closing is guarded because stream is null if construction failed.
                stream.close();
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Draws the second-list vertices of currentFrame without mirroring, under the same ready,
     * pause and range checks as drawFrame.
     */
    public final void drawCurrent(ScaledGraphics graphics, int offsetX, int offsetY) {
        try {
            if (!isReady()) {
                return;
            }

            if (paused) {
                return;
            }

            if (currentFrame >= frameList.size()) {
                return;
            }

            ListPair framePair = (ListPair) frameList.elementAt(currentFrame);
            SynchronizedVector secondHalf = framePair.second;

            int i = numbers[1];
            while (i < secondHalf.size()) {
                Vertex vert = (Vertex) secondHalf.elementAt(i);
                SpriteCache part = parts[vert.partIndex];

                ImageCacheEntry cached = ImageCache.getImage(animationId);
                if (cached != null && cached.image != null) {
                    int vx = vert.x;
                    int pw = part.frameWidth;
                    int ph = part.frameHeight;
                    int px = part.frameX;
                    int py = part.frameY;

                    int imgW = cached.image.getWidth();
                    int imgH = cached.image.getHeight();

                    if (px > imgW) px = numbers[1];
                    if (py > imgH) py = numbers[1];
                    if (px + pw > imgW) pw = imgW - px;
                    if (py + ph > imgH) ph = imgH - py;

                    int flipH = numbers[1];
                    if (vert.type == numbers[9]) flipH = numbers[2];

                    graphics.drawRegion(cached.image, px, py, pw, ph, flipH, offsetX + vx, offsetY + vert.y, numbers[1]);
                }
                i++;
            }
        } catch (Exception error) {
            error.printStackTrace();
            System.err.println(drawErrorLog + animationId);
        }

    }

    /**
     * The input is content bytes followed by a two-byte big-endian checksum. Each content byte is
     * XORed with (i * 13 & 0xFF) and one cipher byte, then a second cipher byte is subtracted
     * modulo 256; cipher indices wrap at 16.
     */
    private static String decodeString(byte[] encoded) {
        int gv = 0;
        if (gv != 0) {
            gv = 0;
        }

        int contentLen = encoded.length - 2;
        byte[] scrambled = new byte[contentLen];
        byte[] cipher = new byte[]{};
        for (int i = 0; i < contentLen; i++) {
            scrambled[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (cipher[i * 7 + 3 & 15] & 0xFF)) - (cipher[i & 15] & 0xFF) & 0xFF);
        }
        // the last two bytes hold a checksum of the decoded content
        int checksum = 0;
        for (int i = 0; i < contentLen; i++) {
            // A 16-bit rolling hash: start 0, multiply by 31 and add each byte, so bytes 1 and 2
            // give 33.
            checksum = checksum * 31 + (scrambled[i] & 0xFF) & 0xFFFF;
        }
        int storedChecksum = ((encoded[contentLen] & 0xFF) << 8) | (encoded[contentLen + 1] & 0xFF);
        // A mismatch returns an empty string instead of throwing.
        if (checksum != storedChecksum) {
            return "";
        }
        try {
            // The checked content is read as UTF-8; an encoding failure also yields an empty
            // string.
            return new String(scrambled, 0, contentLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
