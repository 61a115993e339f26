/*
 * Holds two arrays of frame records plus a frame count.
 */
package unnamed;

public final class AnimationSet {
    public FrameData[] frames;
    public FrameData[] altFrames;
    public int frameCount;
}
