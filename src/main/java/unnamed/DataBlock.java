/*
 * Wraps one raw byte array exposed as a public mutable field.
 */
package unnamed;

public final class DataBlock {

	public byte[] data;
}
