/*
 * Keeps a map from icon ids, as strings, to ImageCacheEntry objects and fills each entry's image
 * from several sources in turn. getImage first tries a record store named by a prefix plus the id.
 * At most once per 10 seconds per entry, it then tries a remote URL built from a base, the id and
 * a suffix, and then a request sent through Client while the Dispatcher is running. putImage
 * stores image bytes that arrive later. The static initializer decodes the names and the int table
 * before it creates both maps, and init replaces the maps, which drops every cached entry.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageCache
{
    public static ObjectMap iconCache;
    private static String remoteUrlSuffix;
    private static int[] intConstants;
    public static ObjectMap thumbCache;
    private static String imageStorePrefix;
    private static int sentinel;
    private static String encodedConstants;
    private static String remoteBaseUrl;

    // Decodes an encrypted string; the last two bytes hold a checksum of the plain text
    private static String decodeString(final byte[] enc) {
        byte sentinel = (byte)ImageCache.sentinel;
        if (sentinel != sentinel) {
            sentinel = (byte)ImageCache.sentinel;
        }
        // Same decoding and 16-bit check as the other classes: a checksum mismatch or a UTF-8
        // failure gives an empty string.
        final int n = enc.length - 2;
        final byte[] dec = new byte[n];
        final byte[] keyTable = {};
        int i = 0;
        int x;
        while (i < n) {
            x = (enc[i] & 0xFF);
            x ^= 13 * i & 0xFF;
            x ^= (keyTable[7 * i + 3 & 0xF] & 0xFF);
            x -= (keyTable[i & 0xF] & 0xFF);
            dec[i] = (byte)(x & 0xFF);
            ++i;
        }
        int j = 0;
        int sum = 0;
        while (j < n) {
            sum = (sum * 31 + (dec[j] & 0xFF)) & 0xFFFF;
            ++j;
        }
        if (sum != ((enc[n] & 0xFF) << 8 | (enc[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(dec, 0, n, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    static {
        initStringConstants();
        initIntConstants();
        // The maps are created only after the constants that getImage and putImage rely on.
        ImageCache.iconCache = new ObjectMap();
        ImageCache.thumbCache = new ObjectMap();
    }

    public static void init() {
        ImageCache.iconCache = new ObjectMap();
        ImageCache.thumbCache = new ObjectMap();
    }

    private static void initStringConstants() {
        byte sentinel = (byte)ImageCache.sentinel;
        if (sentinel != sentinel) {
            sentinel = (byte)ImageCache.sentinel;
        }
        ImageCache.imageStorePrefix = decodeString(new byte[] {});
        ImageCache.remoteBaseUrl = decodeString(new byte[] {});
        ImageCache.remoteUrlSuffix = decodeString(new byte[] { 0, -31, 9, 122, -101, 59 });
        ImageCache.encodedConstants = decodeString(new byte[] { 54, 81, 123, -31, 0, 0 });
    }

    private static void initIntConstants() {
        if (ImageCache.sentinel != ImageCache.sentinel) {
            final byte b = (byte)ImageCache.sentinel;
        }
        // Every four chars of the decoded string pack one int
        final String packed = ImageCache.encodedConstants;
        final int n = packed.length() / 4;
        ImageCache.intConstants = new int[n];
        for (int i = 0; i < n; i++) {
            ImageCache.intConstants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }
    }

    public static ImageCacheEntry getImage(final short iconId) {
        try {
            // Ids are keyed by their decimal string, so id -5 uses the key "-5".
            ImageCacheEntry ci = (ImageCacheEntry)ImageCache.iconCache.get(String.valueOf(iconId));
            // A new entry is put in the map before loading, so later calls find it and its
            // requestTime even when every source fails.
            if (ci == null || (ci != null && ci.image == null)) {
                if (ci == null) {
                    ci = new ImageCacheEntry();
                    ImageCache.iconCache.put(String.valueOf(iconId), ci);
                }
                // The record name is the decoded prefix followed by the decimal id, and
                // decodeImage's result overwrites any earlier image field.
                ci.image = DefaultHandler.decodeImage(RecordStoreUtil.readRecord(ImageCache.imageStorePrefix.concat(String.valueOf(iconId))));
                // Retry the fallback sources at most once every 10 seconds
                if (ci.image == null && System.currentTimeMillis() / 1000L - ci.requestTime > 10L) {
                    // The attempt is stamped in whole seconds before the sources are tried; for
                    // example, a stamp at 1000 s blocks retries until the clock passes 1010 s.
                    ci.requestTime = (int)(System.currentTimeMillis() / 1000L);
                    // Negative ids skip the remote URL and go straight to the server request.
                    if (iconId >= 0) {
                        ci.image = Clock.loadImage(String.valueOf(new StringBuilder(ImageCache.remoteBaseUrl).append(iconId).append(ImageCache.remoteUrlSuffix)));
                    }
                    if (ci.image == null && Dispatcher.getInstance().isRunning()) {
                        // requestTime is stamped again after the send, so the 10-second wait
                        // counts from the request.
                        Client.getInstance().sendImageRequest(iconId);
                        ci.requestTime = (int)(System.currentTimeMillis() / 1000L);
                    }
                }
            }
            // The entry is returned even while its image is still null, so callers must check
            // image; any exception returns null instead.
            return ci;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Non-empty data is decoded starting at offset intConstants[0]. Empty data only stamps
     * requestTime, which holds off getImage's fallback tries for 10 seconds. Errors, including bad
     * image bytes, are swallowed, but the entry stays in the map.
     */
    public static void putImage(final short iconId, final byte[] data) {
        try {
            ImageCacheEntry ci = (ImageCacheEntry)ImageCache.iconCache.get(String.valueOf(iconId));
            if (ci == null) {
                ci = new ImageCacheEntry();
            }
            // The entry is put back even when it was already there, so a new entry is registered
            // before decoding can fail.
            ImageCache.iconCache.put(String.valueOf(iconId), ci);
            if (data.length > 0) {
                ci.image = Image.createImage(data, ImageCache.intConstants[0], data.length);
            }
            else {
                ci.requestTime = (int)(System.currentTimeMillis() / 1000L);
            }
        }
        catch (Exception ex) {}
    }
}
