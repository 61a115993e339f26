/*
 * Draws sprites by numeric ID onto a ScaledGraphics, either as a rectangle cut from one of several
 * preloaded sheet images or as a standalone image held per ID in a static Hashtable. The sheet
 * rectangles come from a record-store table that the no-argument constructor loads into the static
 * sprites array. IDs outside that table, or whose rectangle fails the bounds check, take the cache
 * path: first the record store under the ID's decimal string, then a server request through
 * Client, retried each minute until cacheImage supplies the data. Every index, column number and
 * size used here is read from the constants table built at class load, and loadImages must have
 * filled images before any ID inside the table is drawn or tested.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import nso.GameMidlet;

/**
 * Sprite cache. Draws sprite regions from preloaded sprite sheets and falls back to
 * locally stored or server-requested images when local frames are unavailable.
 */
public final class SpriteCache {

    /**
     * Frame rectangle set only by the five-argument constructor, which narrows each int to a
     * short, so values outside -32768..32767 wrap.
     */
    public short frameX;
    public short frameY;
    public short frameWidth;
    public short frameHeight;

    /**
     * Filled once at class load by initStrings: five sheet paths, the record name of the sprite
     * table, and the text unpacked into constants.
     */
    private static String imagePath0, imagePath1, imagePath2, imagePath3;
    private static String imagePath4, spriteDataPath, constantsKey;

    /**
     * Sheets indexed by the sheet column of a sprites row; null until loadImages runs and again
     * after releaseImages.
     */
    private static Image[] images;

    /** Sprite sheet lookup: [sheetIndex, srcX, srcY, width, height] per sprite ID. */
    public static int[][] sprites;

    /**
     * Every array size, column index and fixed draw argument in this class is read from here, so
     * changing the source text changes the table layout.
     */
    private static int[] constants;
    /**
     * Maps String.valueOf(spriteId) to an ImageCacheEntry; an entry is stored even while its image
     * is null so the request time can be kept.
     */
    public static Hashtable cache;

    static {
        // initStrings must come first because initConstants reads constantsKey.
        initStrings();
        initConstants();
        cache = new Hashtable();
    }

    /**
     * The first argument is ignored.
     */
    public SpriteCache(int dummy, int frameX, int frameY, int frameWidth, int frameHeight) {
        this.frameX = (short) frameX;
        this.frameY = (short) frameY;
        this.frameWidth = (short) frameWidth;
        this.frameHeight = (short) frameHeight;
    }

    /**
     * Only the static sprites table is affected; instance fields stay zero.
     */
    public SpriteCache() {
        loadSprites();
    }

    // --- RMS sprite data loading ---

    private static void loadSprites() {
        // Record layout: a signed short count, then per sprite one unsigned byte for the sheet
        // followed by four shorts. A missing or truncated record, or a count read as negative such
        // as 0x8000, throws and leaves an empty table, so every ID falls to the cache path.
        try {
            DataInputStream stream = new DataInputStream(
                    new ByteArrayInputStream(RecordStoreUtil.readRecord(spriteDataPath)));
            int count = stream.readShort();
            sprites = new int[count][constants[0]];
            for (int i = constants[1]; i < count; i++) {
                sprites[i][constants[1]] = stream.readUnsignedByte();
                sprites[i][constants[2]] = stream.readShort();
                sprites[i][constants[3]] = stream.readShort();
                sprites[i][constants[4]] = stream.readShort();
                sprites[i][constants[5]] = stream.readShort();
            }
        } catch (Exception e) {
            e.printStackTrace();
            sprites = new int[0][];
        }
    }

    // --- Sprite rendering ---

    /** Draw sprite. Falls back to the cached or requested image if the local frame is out of bounds. */
    public static void drawSprite(ScaledGraphics g, int spriteId, int x, int y, int transform, int anchor, int frame) {
        // Each of the four rectangle values is compared on its own against the sheet's width or
        // height; for example a source x of 300 on a 256-wide sheet fails and the ID is served
        // from the cache instead.
        if (spriteId < sprites.length) {
            if (sprites[spriteId][constants[2]] < images[sprites[spriteId][constants[1]]].getWidth()
                    && sprites[spriteId][constants[4]] < images[sprites[spriteId][constants[1]]].getWidth()
                    && sprites[spriteId][constants[3]] < images[sprites[spriteId][constants[1]]].getHeight()
                    && sprites[spriteId][constants[5]] < images[sprites[spriteId][constants[1]]].getHeight()) {
                // On this path the transform and anchor come from constants rather than from the
                // arguments.
                g.drawRegion(images[sprites[spriteId][constants[1]]],
                        sprites[spriteId][constants[2]], sprites[spriteId][constants[3]],
                        sprites[spriteId][constants[4]], sprites[spriteId][constants[5]],
                        constants[1], x, y, constants[4]);
                return;
            }
        }
        // The entry is stored before the record is read so later calls find it and do not reread;
        // only when decoding yields no image is requestTime stamped and a request sent.
        ImageCacheEntry entry = (ImageCacheEntry) cache.get(String.valueOf(spriteId));
        if (entry == null) {
            entry = new ImageCacheEntry();
            cache.put(String.valueOf(spriteId), entry);
            entry.image = DefaultHandler.decodeImage(RecordStoreUtil.readRecord(String.valueOf(spriteId)));
            if (entry.image == null) {
                entry.requestTime = System.currentTimeMillis();
                Client.getInstance().sendSpriteRequest(spriteId);
            }
        } else if (entry.image == null && System.currentTimeMillis() - entry.requestTime > 60000L) {
            entry.requestTime = System.currentTimeMillis();
            Client.getInstance().sendSpriteRequest(spriteId);
        }
        if (entry != null) {
            if (entry.image != null) {
                // Images taller than the threshold are treated as a vertical strip: with divisor
                // d, a 128-pixel-high image gives frames of 128/d rows (integer division drops
                // leftover rows) and frame f starts at row f times that.
                if (entry.image.getHeight() > constants[7]) {
                    int frameW = entry.image.getWidth();
                    int frameH = entry.image.getHeight() / constants[4];
                    g.drawRegion(entry.image, constants[1], frame * frameH, frameW, frameH,
                            constants[1], x, y, constants[4]);
                } else {
                    g.drawRegion(entry.image, constants[1], constants[1],
                            entry.image.getWidth(), entry.image.getHeight(),
                            constants[1], x, y, constants[4]);
                }
            }
            // Updated even while the image is still pending, so an entry in use is not removed by
            // evictStale.
            entry.lastUseTime = System.currentTimeMillis();
            return;
        }
    }

    /**
     * No bounds check: valid only for IDs inside the sprites table.
     */
    public static int getSpriteHeight(int spriteId) {
        return sprites[spriteId][constants[5]];
    }

    /**
     * Runs the same load-or-request steps as drawSprite without drawing and without updating
     * lastUseTime. A first lookup returns the pending result even when the record store supplied
     * the image; the next call reports it ready.
     */
    public static boolean isReady(int spriteId) {
        if (spriteId < sprites.length) {
            if (sprites[spriteId][constants[2]] < images[sprites[spriteId][constants[1]]].getWidth()
                    && sprites[spriteId][constants[4]] < images[sprites[spriteId][constants[1]]].getWidth()
                    && sprites[spriteId][constants[3]] < images[sprites[spriteId][constants[1]]].getHeight()
                    && sprites[spriteId][constants[5]] < images[sprites[spriteId][constants[1]]].getHeight()) {
                return constants[2] != 0;
            }
        }
        ImageCacheEntry entry = (ImageCacheEntry) cache.get(String.valueOf(spriteId));
        if (entry == null) {
            entry = new ImageCacheEntry();
            cache.put(String.valueOf(spriteId), entry);
            entry.image = DefaultHandler.decodeImage(RecordStoreUtil.readRecord(String.valueOf(spriteId)));
            if (entry.image == null) {
                entry.requestTime = System.currentTimeMillis();
                Client.getInstance().sendSpriteRequest(spriteId);
            }
            return constants[1] != 0;
        } else if (entry.image != null) {
            return constants[2] != 0;
        } else if (entry.image == null && System.currentTimeMillis() - entry.requestTime > 60000L) {
            entry.requestTime = System.currentTimeMillis();
            Client.getInstance().sendSpriteRequest(spriteId);
            return constants[1] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * The new instance is discarded; only its reload of the static table matters.
     */
    public static void reload() { new SpriteCache(); }
    /**
     * Drops entries unused for more than 180000 ms (three minutes); any exception ends the sweep
     * silently, leaving the rest for the next call.
     */
    public static void evictStale() {
        try {
            Enumeration keys = cache.keys();
            while (keys.hasMoreElements()) {
                String s = (String) keys.nextElement();
                ImageCacheEntry ice = (ImageCacheEntry) cache.get(s);
                if (System.currentTimeMillis() - ice.lastUseTime > 180000L) {
                    cache.remove(s);
                }
            }
        } catch (Exception e) {
        }
    }

    /** Decodes an obfuscated string constant; returns an empty string on checksum mismatch. */
    private static String decodeString(byte[] encoded) {
        // The last two bytes are a big-endian checksum, the rest the payload. Each byte is XORed
        // with a position-derived byte and a key byte, then has a key byte subtracted, all mod
        // 256. The checksum is a base-31 hash mod 65536: decoded bytes 1 and 2 give 1 then 1*31+2
        // = 33, so the trailer must be 0x00 0x21.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) ((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) return "";
        try { return new String(decoded, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    /**
     * Decoding replaces any existing image, so data that fails to decode leaves the entry
     * imageless and eligible for another request. The raw bytes are persisted under the ID unless
     * GameMidlet.version equals the stored constant.
     */
    public static void cacheImage(int spriteId, byte[] imageData) {
        ImageCacheEntry entry = (ImageCacheEntry) cache.get(String.valueOf(spriteId));
        if (entry == null) {
            entry = new ImageCacheEntry();
            cache.put(String.valueOf(spriteId), entry);
        }
        entry.image = DefaultHandler.decodeImage(imageData);
        if (GameMidlet.version != constants[2]) {
            RecordStoreUtil.writeRecordLogged(String.valueOf(spriteId), imageData);
        }
    }

    /**
     * Same lookup as drawSprite, but the caller's transform and anchor are used on both paths and
     * a cached image is always drawn whole, never split into frames.
     */
    public static void drawSpriteFrame(ScaledGraphics g, int spriteId, int x, int y, int transform, int anchor) {
        if (spriteId < sprites.length) {
            if (sprites[spriteId][constants[2]] < images[sprites[spriteId][constants[1]]].getWidth()
                    && sprites[spriteId][constants[4]] < images[sprites[spriteId][constants[1]]].getWidth()
                    && sprites[spriteId][constants[3]] < images[sprites[spriteId][constants[1]]].getHeight()
                    && sprites[spriteId][constants[5]] < images[sprites[spriteId][constants[1]]].getHeight()) {
                g.drawRegion(images[sprites[spriteId][constants[1]]],
                        sprites[spriteId][constants[2]], sprites[spriteId][constants[3]],
                        sprites[spriteId][constants[4]], sprites[spriteId][constants[5]],
                        transform, x, y, anchor);
                return;
            }
        }
        ImageCacheEntry entry = (ImageCacheEntry) cache.get(String.valueOf(spriteId));
        if (entry == null) {
            entry = new ImageCacheEntry();
            cache.put(String.valueOf(spriteId), entry);
            entry.image = DefaultHandler.decodeImage(RecordStoreUtil.readRecord(String.valueOf(spriteId)));
            if (entry.image == null) {
                entry.requestTime = System.currentTimeMillis();
                Client.getInstance().sendSpriteRequest(spriteId);
            }
        } else if (entry.image == null && System.currentTimeMillis() - entry.requestTime > 60000L) {
            entry.requestTime = System.currentTimeMillis();
            Client.getInstance().sendSpriteRequest(spriteId);
        }
        if (entry != null) {
            if (entry.image != null) {
                g.drawRegion(entry.image, constants[1], constants[1],
                        entry.image.getWidth(), entry.image.getHeight(), transform, x, y, anchor);
            }
            entry.lastUseTime = System.currentTimeMillis();
            return;
        }
    }

    /** Release preloaded sprite sheet images to reclaim memory. */
    public static void releaseImages() { images = null; System.gc(); }

    // --- Constants/image loading ---

    /** Unpacks four chars per int into the constants table. */
    private static void initConstants() {
        // Each group of four chars becomes one int with the first char in the top byte; chars 0,
        // 0, 1, 2 give 0x102, which is 258. Trailing chars beyond a multiple of four are ignored,
        // and chars above 0xFF overlap their neighbours.
        String keyStr = constantsKey;
        int len = keyStr.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (keyStr.charAt(i * 4) << 24) | (keyStr.charAt(i * 4 + 1) << 16) | (keyStr.charAt(i * 4 + 2) << 8) | keyStr.charAt(i * 4 + 3);
        }
    }

    /**
     * The old sheets are dropped and collected before the new ones load, so both sets are not held
     * at once; images is assigned only after all five loads finish.
     */
    public static void loadImages() {
        images = null;
        System.gc();
        Image[] imagesTmp = new Image[constants[0]];
        imagesTmp[constants[1]] = Clock.loadImage(imagePath0);
        imagesTmp[constants[2]] = Clock.loadImage(imagePath1);
        imagesTmp[constants[3]] = Clock.loadImage(imagePath2);
        imagesTmp[constants[4]] = Clock.loadImage(imagePath3);
        imagesTmp[constants[5]] = Clock.loadImage(imagePath4);
        images = imagesTmp;
        int[] rgb = new int[constants[2]];
        rgb[constants[1]] = constants[6];
        Image.createRGBImage(rgb, constants[2], constants[2], constants[2] != 0);
    }

    /**
     * Each call yields an empty string when the checksum does not match.
     */
    private static void initStrings() {
        imagePath0 = decodeString(new byte[]{});
        imagePath1 = decodeString(new byte[]{});
        imagePath2 = decodeString(new byte[]{});
        imagePath3 = decodeString(new byte[]{});
        imagePath4 = decodeString(new byte[]{});
        spriteDataPath = decodeString(new byte[]{});
        constantsKey = decodeString(new byte[]{});
    }
}
