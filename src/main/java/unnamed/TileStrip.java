package unnamed;

import javax.microedition.lcdui.Image;

// An image cut into equal frames, laid out left to right and then top to bottom.
public final class TileStrip {
    private Image image;
    private int frameWidth;
    private int frameHeight;
    private int columns;

    public TileStrip(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Only whole frames count as columns, so a leftover strip at the right edge is never
        // drawn. frameWidth must not be 0, or this divides by zero.
        this.columns = ScaledGraphics.getImageWidth(image) / frameWidth;
    }

    public final void drawFrame(int frame, int x, int y, int transform, int anchor, ScaledGraphics g) {
        // With 4 columns, frame 6 is column 6 % 4 = 2 and row 6 / 4 = 1.
        g.drawRegion(this.image, (frame % this.columns) * this.frameWidth, (frame / this.columns) * this.frameHeight,
                this.frameWidth, this.frameHeight, transform, x, y, anchor);
    }
}
