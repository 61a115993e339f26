/*
 * Pairs two SynchronizedVector lists; the constructor replaces the default empty ones with those
 * passed.
 */
package unnamed;

public final class ListPair {
    public SynchronizedVector first = new SynchronizedVector();
    public SynchronizedVector second = new SynchronizedVector();

    public ListPair(SynchronizedVector first, SynchronizedVector second) {
        this.first = first;
        this.second = second;
    }
}
