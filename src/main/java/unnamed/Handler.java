/*
 * Callback that receives an int type code together with an arbitrary data object.
 */
package unnamed;

public interface Handler {
    void handle(int type, Object data);
}
