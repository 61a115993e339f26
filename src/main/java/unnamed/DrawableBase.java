/*
 * Abstract base for a drawable element: subclasses paint onto an LCDUI Graphics and react to key
 * codes and to pointer press, release and drag coordinates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class DrawableBase {
   protected abstract void paint(Graphics g);

   public abstract void onKeyPressed(int keyCode);

   public abstract void onKeyReleased(int keyCode);

   protected abstract void onPointerPressed(int x, int y);

   protected abstract void onPointerReleased(int x, int y);

   protected abstract void onPointerDragged(int x, int y);
}
