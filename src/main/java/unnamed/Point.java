/*
 * Integer coordinate holder. The four-argument constructor ignores w, and the two-argument one
 * leaves z at 0.
 */
package unnamed;

public final class Point {
    public int x;
    
    public int y;
    
    public int z;
    
    public Point(int x, int y, int z, int w) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
