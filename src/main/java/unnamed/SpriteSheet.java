/*
 * Effect layout. Null frameIndices marks an unloaded placeholder, and createdTime drives
 * purgeSheets.
 */
package unnamed;

public final class SpriteSheet {

	public SpriteSheet() {
		this.lastRequestTime = 0L;
		this.createdTime = System.currentTimeMillis();
	}
	public SpriteData[] frames;
	public Region[] parts;
	public short[] frameIndices;
	public long lastRequestTime;
	public long createdTime;
}
