/*
 * Plays sheet-based effects. spawn places an effect on GameObject.activeEffects. Each update then
 * makes sure its layout and image are in two static Hashtable caches keyed by the sheet id as a
 * string, asks Client for any that is missing, and repeats the request after a timeout. Once both
 * are present it steps the frame and removes the effect when its deadline or life runs out.
 * Replies arrive through cacheReply, which parses a layout or decodes an image. purgeImages and
 * purgeSheets evict entries by age.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import nso.GameMidlet;

public final class Effect extends GameObject {
    private int originX;
    private int originY;
    /**
     * One slot per sheet id, sized from lookupTable[3] in the static block, so sheet ids must be
     * below that length.
     */
    private static SpriteSheet[] sheets;
    private ImageCacheEntry imageEntry;
    private short sheetId;
    /**
     * -1 means no deadline. Otherwise this is the wall-clock millisecond after which update
     * removes the effect at the end of a pass.
     */
    private long expireTime;
    private static String cacheKeyPrefix;
    private static String logPrefix;
    private int direction;
    private boolean looping;
    /**
     * Remaining passes for an untimed, non-looping effect. update subtracts lookupTable[1] at each
     * pass end.
     */
    private byte life;
    /**
     * Keyed by String.valueOf(sheetId) and shared by every effect of that sheet. Hashtable
     * synchronizes single calls, but not the get-then-put sequences in update.
     */
    private static Hashtable imageCache;
    private static Hashtable sheetCache;
    /**
     * Indexes the sheet's frameIndices, not frames. render reads the frame through that
     * indirection.
     */
    private int frameIndex;

    public Effect() { this.life = (byte)lookupTable[0]; this.expireTime = 0L; }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (this.imageEntry != null && this.imageEntry.image != null && this.getSheet().frameIndices != null) {
            SpriteData frame = this.getSheet().frames[this.getSheet().frameIndices[this.frameIndex]];
            
            // parseSheet sizes xOffsets, yOffsets and partIndices from the same count, so one
            // length bounds all three.
            for (int i = lookupTable[0]; i < frame.xOffsets.length; ++i) {
                SpriteSheet sheet = this.getSheet();
                byte partIndex = frame.partIndices[i];
                Region part = sheet.parts[partIndex];
                if (this.direction > 0) {
                    graphics.drawRegion(this.imageEntry.image, part.x, part.y, part.width, part.height, lookupTable[0], this.originX + frame.xOffsets[i], this.originY + frame.yOffsets[i] - lookupTable[1], lookupTable[3]);
                } else {
                    graphics.drawRegion(this.imageEntry.image, part.x, part.y, part.width, part.height, lookupTable[4], this.originX - frame.xOffsets[i], this.originY + frame.yOffsets[i] - lookupTable[1], lookupTable[5]);
                }
            }
        }

    }

    // Drops image entries not used for over a minute.
    public static void purgeImages() {
        try {
            Enumeration keys = imageCache.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                ImageCacheEntry entry = (ImageCacheEntry) imageCache.get(key);

                if (System.currentTimeMillis() - entry.lastUseTime > 60000L) {
                    imageCache.remove(key);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads, in order: a byte part count, then per part one skipped byte and four unsigned bytes
     * for x, y, width and height. Next come a short frame count, then per frame a byte piece count
     * and per piece a short x, a short y and a byte part index. Last come a short count and that
     * many shorts of frame indices. One part and one one-piece frame take 1+5+2+1+5+2+2 = 18
     * bytes.
     */
    private static SpriteSheet parseSheet(short sheetId, byte[] data) {
        SpriteSheet sheet = null;

        try {
            sheet = new SpriteSheet();
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream input = new DataInputStream(byteStream);
            byte partCount = input.readByte();
            sheet.parts = new Region[partCount];

            int i;
            for (i = lookupTable[0]; i < sheet.parts.length; ++i) {
                sheet.parts[i] = new Region();
                input.readByte();
                sheet.parts[i].x = input.readUnsignedByte();
                sheet.parts[i].y = input.readUnsignedByte();
                sheet.parts[i].width = input.readUnsignedByte();
                sheet.parts[i].height = input.readUnsignedByte();
            }

            short frameCount = input.readShort();
            sheet.frames = new SpriteData[frameCount];

            for (i = lookupTable[0]; i < sheet.frames.length; ++i) {
                sheet.frames[i] = new SpriteData();
                byte pieceCount = input.readByte();
                sheet.frames[i].xOffsets = new short[pieceCount];
                sheet.frames[i].yOffsets = new short[pieceCount];
                sheet.frames[i].partIndices = new byte[pieceCount];

                for (int j = lookupTable[0]; j < pieceCount; ++j) {
                    sheet.frames[i].xOffsets[j] = input.readShort();
                    sheet.frames[i].yOffsets[j] = input.readShort();
                    sheet.frames[i].partIndices[j] = input.readByte();
                }
            }

            short indexCount = input.readShort();
            sheet.frameIndices = new short[indexCount];

            for (i = lookupTable[0]; i < indexCount; ++i) {
                sheet.frameIndices[i] = input.readShort();
            }
        } catch (Exception e) {
            // Any read or sizing error, such as truncated data or a negative count, discards the
            // partly built sheet.
            sheet = null;
        }

        return sheet;
    }

    /**
     * Returns the static slot for this id, which each update reloads from sheetCache.
     */
    private SpriteSheet getSheet() {
        return sheets[this.sheetId];
    }

    @Override
    public final void update() {
        try {
            // Reloaded on every call, so a reply stored by cacheSheet, or an eviction by
            // purgeSheets, shows up on the next frame.
            sheets[this.sheetId] = (SpriteSheet) sheetCache.get(String.valueOf(this.sheetId));
            if (sheets[this.sheetId] == null) {
                sheets[this.sheetId] = new SpriteSheet();
                sheetCache.put(String.valueOf(this.sheetId), sheets[this.sheetId]);
                this.getSheet().lastRequestTime = System.currentTimeMillis();
                Client.getInstance().sendSheetRequest((byte) lookupTable[1], this.sheetId);
            } else if (this.getSheet().frameIndices == null && System.currentTimeMillis() - this.getSheet().lastRequestTime > 3000L) {
                this.getSheet().lastRequestTime = System.currentTimeMillis();
                Client.getInstance().sendSheetRequest((byte) lookupTable[1], this.sheetId);
            }

            if (this.getSheet().frameIndices != null) {
                this.imageEntry = (ImageCacheEntry) imageCache.get(String.valueOf(this.sheetId));
                if (this.imageEntry == null) {
                    this.imageEntry = new ImageCacheEntry();
                    imageCache.put(String.valueOf(this.sheetId), this.imageEntry);
                    // Record storage is tried under cacheKeyPrefix plus the id, the key cacheImage
                    // writes. Only a null decode leads to a request, which is retried after six
                    // seconds.
                    this.imageEntry.image = DefaultHandler.decodeImage(RecordStoreUtil.readRecord(new StringBuilder(cacheKeyPrefix).append(this.sheetId).toString()));
                    if (this.imageEntry.image == null) {
                        this.imageEntry.requestTime = System.currentTimeMillis();
                        Client.getInstance().sendSheetRequest((byte) lookupTable[0], this.sheetId);
                    }
                } else if (this.imageEntry.image == null && System.currentTimeMillis() - this.imageEntry.requestTime > 6000L) {
                    this.imageEntry.requestTime = System.currentTimeMillis();
                    Client.getInstance().sendSheetRequest((byte) lookupTable[0], this.sheetId);
                }
            }

            if (this.imageEntry != null && this.imageEntry.image != null && this.getSheet().frameIndices != null) {
                // At a pass end, a timed effect restarts until its deadline, whatever looping
                // says. An untimed non-looping effect spends life and is removed at zero or below.
                // A looping one restarts without limit.
                this.frameIndex += lookupTable[1];
                if (this.frameIndex >= this.getSheet().frameIndices.length) {
                    if (this.expireTime != -1L) {
                        // The deadline is checked only here, so a timed effect always finishes the
                        // pass in progress.
                        if (this.expireTime - System.currentTimeMillis() <= 0L) {
                            GameObject.activeEffects.removeElement(this);
                        } else {
                            this.frameIndex = lookupTable[0];
                        }
                    } else if (!this.looping) {
                        this.life = (byte) (this.life - lookupTable[1]);
                        if (this.life <= 0) {
                            GameObject.activeEffects.removeElement(this);
                        } else {
                            this.frameIndex = lookupTable[0];
                        }
                    } else {
                        this.frameIndex = lookupTable[0];
                    }
                }

                // Refreshing lastUseTime keeps purgeImages from evicting an image while an effect
                // of that sheet is still advancing.
                this.imageEntry.lastUseTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            System.out.println(new StringBuilder(logPrefix).append(e.toString()).toString());
        }

    }

    // Drops sprite sheets older than ten minutes.
    public static void purgeSheets() {
        try {
            Enumeration keys = sheetCache.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                SpriteSheet sheet = (SpriteSheet) sheetCache.get(key);

                if (System.currentTimeMillis() - sheet.createdTime > 600000L) {
                    sheetCache.remove(key);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * A sheet that already has frameIndices is kept, so a duplicate reply does not replace a
     * parsed layout. Only an absent entry or a placeholder is overwritten.
     */
    public static void cacheSheet(short sheetId, byte[] data) {
        SpriteSheet sheet = (SpriteSheet) sheetCache.get(String.valueOf(sheetId));
        if (sheet == null || sheet.frameIndices == null) {
            sheet = parseSheet(sheetId, data);
            sheetCache.put(String.valueOf(sheetId), sheet);
        }

    }

    // Packs every four characters of the decoded text into one int.
    private static void initLookupTable() {
        // Packs every four chars of decodedText into one int, first char in the high byte; a
        // trailing partial group is dropped.
        if (guard != guard) guard = guard;
        String text = decodedText;
        lookupTable = new int[text.length() / 4];

        for (int i = 0; i < lookupTable.length; ++i) {
            lookupTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }

    }

    // The reply to Client.sendSheetRequest: its kind byte tells the sheet from its image, as update() asked for them.
    static void cacheReply(byte kind, short sheetId, byte[] data) {
        // The table entries are narrowed to byte before comparing, as the request sent them. A
        // kind matching neither entry is ignored.
        if (kind == (byte) lookupTable[1]) {
            cacheSheet(sheetId, data);
        } else if (kind == (byte) lookupTable[0]) {
            cacheImage(sheetId, data);
        }
    }

    /**
     * Creates the entry if no effect has asked yet, so an early reply is kept. Unless
     * GameMidlet.version equals lookupTable[1], the raw bytes go to record storage under
     * cacheKeyPrefix plus the id, which update reads back later.
     */
    public static void cacheImage(short sheetId, byte[] data) {
        ImageCacheEntry entry;
        if ((entry = (ImageCacheEntry) imageCache.get(String.valueOf(sheetId))) == null) {
            entry = new ImageCacheEntry();
            imageCache.put(String.valueOf(sheetId), entry);
        }

        entry.image = DefaultHandler.decodeImage(data);
        if (GameMidlet.version != lookupTable[1]) {
            RecordStoreUtil.writeRecordLogged(cacheKeyPrefix.concat(String.valueOf(sheetId)), data);
        }

    }

    /**
     * duration is multiplied by lookupTable[2] in int arithmetic and added to the current
     * millisecond time. A zero or negative duration gives -1, meaning no deadline.
     */
    public static void spawn(short sheetId, int originX, int originY, byte life, short duration, int direction) {
        Effect effect;
        (effect = new Effect()).sheetId = sheetId;
        effect.originX = originX;
        effect.originY = originY;
        effect.life = life;
        // looping comes from one table entry when life is negative and from another otherwise. A
        // non-negative life also counts the passes that update allows.
        if (effect.life < 0) {
            effect.looping = lookupTable[1] != 0;
        } else {
            effect.looping = lookupTable[0] != 0;
        }

        if (duration > 0) {
            effect.expireTime = System.currentTimeMillis() + duration * lookupTable[2];
        } else {
            effect.expireTime = -1L;
        }

        effect.direction = direction;
        GameObject.activeEffects.addElement(effect);
    }

    // Decodes an obfuscated string; returns "" when the trailing two-byte checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) guard = guard;
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Mixes each byte with i*13 and two key bytes chosen from positions (i*7+3) mod 16 and
            // i mod 16, kept to eight bits.
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
        }
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decodes three strings in a fixed order: the record key prefix, the log prefix and the text
     * that lookupTable is packed from.
     */
    private static void initStrings() {
        if (guard != guard) guard = guard;
        String prefix = decodeString(new byte[0]);
        cacheKeyPrefix = prefix;
        String logText = decodeString(new byte[0]);
        logPrefix = logText;
        String tableText = decodeString(new byte[0]);
        decodedText = tableText;

    }

    private static int[] lookupTable;

    static {
        // The table must exist before sheets can be sized from lookupTable[3].
        initStrings();
        initLookupTable();
        sheets = new SpriteSheet[lookupTable[3]];
        imageCache = new Hashtable();
        sheetCache = new Hashtable();
    }

    private static String decodedText;
    private static int guard;
    
}
