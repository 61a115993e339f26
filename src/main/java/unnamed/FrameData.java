/*
 * Plain record of per-frame sprite, position, source rectangle, timing and pivot values.
 */
package unnamed;

public final class FrameData {
    public int spriteId, posX, posY;
    public int rotation, alpha;
    public int flags;
    public int srcLeft, srcTop, srcWidth, srcHeight;
    public int duration;
    public int pivotX, pivotY;
}
