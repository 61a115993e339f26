package unnamed;

public final class DataBlock {

	public DataBlock() {
		new SynchronizedVector();
		new SynchronizedVector();
	}
	public byte[] data;
}
