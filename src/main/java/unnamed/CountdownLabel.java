/*
 * Countdown or plain label, optionally preceded by an item image. The constructor turns duration
 * seconds into an absolute expiry time, except in mode 0, which stores duration unchanged.
 * drawLabel takes one of two paths depending on kind. One path draws the text, plus the remaining
 * time in countdown mode, twice in two fonts. The other path loads the item image lazily (sprite
 * cache, then record store, then a server request retried after a minute) and draws the image and
 * text together. tick marks the label finished once a countdown's expiry has passed.
 */
package unnamed;

public final class CountdownLabel {

	public short itemId;
	private byte mode;
	public short kind;
	public String text;
	public long expiryTime;

	public boolean finished;

	static {
        initStrings();
        initNumbers();
    }

	/**
	 * Duration is in seconds. A duration of 30 becomes now + 30000 ms, but in mode 0 expiryTime is
	 * just 30.
	 */
	public CountdownLabel(short itemId, short kind, long duration, String text, byte mode) {
		this.expiryTime = System.currentTimeMillis() + duration * 1000;
		this.text = text;
		this.itemId = itemId;
		this.kind = kind;
		this.mode = mode;
		if (this.mode == 0) {
			this.expiryTime = duration;
		}

	}

	public final void drawLabel(ScaledGraphics g, int x, int y) {
		if (kind == numericTable[0]) {
			if (mode == numericTable[1]) {
				// Integer division truncates toward zero, and the check below hides the label once
				// time is up.
				int secondsLeft = (int) ((expiryTime - System.currentTimeMillis()) / 1000);
				if (secondsLeft > 0) {
					// The same string is drawn in two fonts at slightly different offsets, with
					// the fontInfo pass drawn on top.
					FontRenderer.fontGold.drawText(g, text + encodedStringA + formatTime(secondsLeft), x - numericTable[2],
							y + numericTable[1], numericTable[1]);
					FontRenderer.fontInfo.drawText(g, text + encodedStringA + formatTime(secondsLeft), x - numericTable[3],
							y, numericTable[1]);
				}

			} else {
				FontRenderer.fontGold.drawText(g, text, x + numericTable[1], y + numericTable[1], numericTable[1]);
				FontRenderer.fontInfo.drawText(g, text, x, y, numericTable[1]);
			}

		} else {
			// The entry is cached before loading so later frames skip the record-store read. An
			// entry whose image is null marks a pending server request.
			ImageCacheEntry cache = (ImageCacheEntry) SpriteCache.cache.get(String.valueOf(itemId));
			if (cache == null) {
				cache = new ImageCacheEntry();
				SpriteCache.cache.put(String.valueOf(itemId), cache);

				byte[] imageData = RecordStoreUtil.readRecord(String.valueOf(itemId));
				cache.image = DefaultHandler.decodeImage(imageData);
				if (cache.image == null) {
					// Starts the clock for the one-minute retry below.
					cache.requestTime = System.currentTimeMillis();
					Client.getInstance().sendImageRequest(itemId);
				}
			} else if (cache.image == null) {
				// retry the image request at most once a minute
				if (System.currentTimeMillis() - cache.requestTime > 60000L) {
					cache.requestTime = System.currentTimeMillis();
					Client.getInstance().sendImageRequest(itemId);
				}
			}

			if (cache != null && cache.image != null) {
				if (mode == 0) {
					// The image sits left of x by the measured text width plus the shifted image
					// width, and the text begins just after the image.
					int textWidth = FontRenderer.fontGold.measureWidth(text + encodedStringA);
					g.drawImage(cache.image,
							x - textWidth - (cache.image.getWidth() << numericTable[1]),
							y + ScaledGraphics.getImageHeight(cache.image) / numericTable[3], numericTable[4]);
					FontRenderer.fontGold.drawText(g, text,
							x - textWidth - (cache.image.getWidth() << numericTable[1]) + numericTable[1]
									+ ScaledGraphics.getImageWidth(cache.image),
							y + numericTable[1] + ScaledGraphics.getImageHeight(cache.image) / numericTable[3],
							numericTable[4]);
					FontRenderer.fontInfo.drawText(g, text,
							x - textWidth - (cache.image.getWidth() << numericTable[1])
									+ ScaledGraphics.getImageWidth(cache.image),
							y + ScaledGraphics.getImageHeight(cache.image) / numericTable[3], numericTable[4]);

				} else if (mode == numericTable[1]) {
					int secondsLeft = (int) ((expiryTime - System.currentTimeMillis()) / 1000);
					// The layout width is measured on the time plus ":", while the drawn string
					// uses encodedStringA as its prefix.
					int textWidth = FontRenderer.fontGold.measureWidth(formatTime(secondsLeft) + ":");
					g.drawImage(cache.image,
							x - textWidth - (cache.image.getWidth() << numericTable[1]),
							y + ScaledGraphics.getImageHeight(cache.image) / numericTable[3], numericTable[4]);
					FontRenderer.fontGold.drawText(g,
							new StringBuilder(encodedStringA).append(formatTime(secondsLeft)).toString(),
							x - textWidth - (cache.image.getWidth() << numericTable[1]) + numericTable[1]
									+ ScaledGraphics.getImageWidth(cache.image),
							y + numericTable[1] + ScaledGraphics.getImageHeight(cache.image) / numericTable[3],
							numericTable[4]);
					FontRenderer.fontInfo.drawText(g,
							new StringBuilder(encodedStringA).append(formatTime(secondsLeft)).toString(),
							x - textWidth - (cache.image.getWidth() << numericTable[1])
									+ ScaledGraphics.getImageWidth(cache.image),
							y + ScaledGraphics.getImageHeight(cache.image) / numericTable[3], numericTable[4]);
				}

			}
		}

	}

	// Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] data) {
		int checksum = 0;
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			int ks = key[i & 0xf] & 0xff;
			int ks2 = key[i * 7 + 3 & 0xf] & 0xff;
			decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ ks2) - ks);
		}

		for (int i = 0; i < length; i++) {
			checksum = (checksum * 31 + (decoded[i] & 0xff)) & 0xffff;
		}

		if (checksum == ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			try {
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	/**
	 * Uses numericTable[5] as the base (b) for seconds, minutes and hours, without zero padding.
	 * 2*b*b + 3*b + 4 gives "2:3", with seconds dropped once hours appear. A small negative input
	 * such as -5 (with b > 5) gives "0:-5".
	 */
	private static String formatTime(int totalSeconds) {
		int seconds = totalSeconds % numericTable[5];
		int minutes = (totalSeconds / numericTable[5]) % numericTable[5];
		int hours = (totalSeconds / numericTable[5] / numericTable[5]);
		if (hours > 0) {
			return hours + ":" + minutes;
		} else {
			return minutes > 0 ? (minutes + ":" + seconds) : (seconds < 0 ? "0:" + seconds : String.valueOf(seconds));
		}
	}

	/**
	 * Only countdown mode can finish. The flag is set once expiry is reached and is never cleared
	 * here.
	 */
	public final void tick() {
		if (mode == numericTable[1]) {
			if (System.currentTimeMillis() - expiryTime >= 0) {
				finished = numericTable[1] != 0;
			}
		}

	}

	private static int[] numericTable;
	private static String encodedStringA;
	private static String encodedStringB;

	// Unpacks four chars per int from the encoded string.
	private static void initNumbers() {
		String encoded = encodedStringB;
		int count = encoded.length() / 4;
		numericTable = new int[count];
		for (int i = 0; i < count; i++) {
			int b1 = encoded.charAt(i * 4);
			int b2 = encoded.charAt(i * 4 + 1);
			int b3 = encoded.charAt(i * 4 + 2);
			int b4 = encoded.charAt(i * 4 + 3);
			numericTable[i] = b1 << 24 | b2 << 16 | b3 << 8 | b4;
		}
	}

	private static void initStrings() {
		encodedStringA = decodeString(new byte[] {});
		encodedStringB = decodeString(new byte[] {});
	}

}
