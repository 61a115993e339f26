/*
 * Plain data holder pairing a numeric code with a label and text.
 */
package unnamed;

public final class Caption {
    public int code;
    
    public String label;
    
    public String text;
}
