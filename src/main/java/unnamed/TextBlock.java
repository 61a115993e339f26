/*
 * Data record for a titled grid of text cells with layout values.
 */
package unnamed;

public final class TextBlock {
    public int columns;
    
    public String[][] cells;
    
    public String title;
    
    public int spacing;
    
    public int rows;
    
    public int padding;
}
