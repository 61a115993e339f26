package unnamed;

import javax.microedition.lcdui.Image;

// An image held in a cache, with the time it was last asked for and the time it was last drawn.
public final class ImageCacheEntry {
    public Image image;
    // Time of the last request for the image (retries are spaced from it).
    public long requestTime;
    // Time of the last use (old entries are dropped from it).
    public long lastUseTime;
}
