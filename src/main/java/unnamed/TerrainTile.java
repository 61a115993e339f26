/*
 * Draws and animates one map object whose look comes from a shared TextBlock entry chosen by index
 * at construction. A static initializer turns an encoded byte array into text and then unpacks
 * that text into the int table constants, which every other method indexes, so both steps finish
 * before any instance is built. update picks an effect animation when the player's attack or the
 * world's current kind matches the tile's spacing value. render then draws that effect, advancing
 * its frame on some clock ticks, and resetAll clears the effect on each tile in World.terrain.
 */
package unnamed;

public final class TerrainTile extends Unit
{
	/**
	 * The tile's spacing selects the drawing branch in render and is matched against attack and
	 * world kinds in update. Its padding, rows and columns index World.itemBanks.
	 */
	public TextBlock tile;

	/**
	 * Indexed by the constructor's tileId, so it must be filled before any TerrainTile is created.
	 */
	public static TextBlock[] tileTypes;

	private static int guard;
	private static String encodedData;
	/**
	 * Filled once by initConstants, and every index used elsewhere must be below its length.
	 */
	private static int[] constants;

	static
	{
		// initData has to run first, because initConstants reads the encodedData that initData
		// sets.
		initData();
		initConstants();
	}

	public TerrainTile(final int k, final int state, final int x, final int y, final int tileId)
	{
		this.posX = x;
		this.posY = y;
		this.state = state;

		// Stores the table's own entry, so every tile built from the same tileId shares one
		// TextBlock.
		this.tile = tileTypes[tileId];
	}

	public @Override final void render(final ScaledGraphics g)
	{
		// Nothing is drawn outside the view or while state equals constants[14].
		if(
			isInView()
			&& 
			(state != constants[14])
		)
		{
			// A nonzero alignment hands all drawing to Unit, so the tile sprites, effect and title
			// below are skipped.
			if(alignment != 0)
			{
				super.render(g);
			}
			else
			if(tile != null)
			{
				// Spacing values constants[15], [19] and [21] each draw one fixed sprite, plus a
				// marker above it when this object is the player's focus. Any other value draws
				// the layered item-bank figure.
				if(tile.spacing == constants[15])
				{
					if(((Unit.getInstance().focusNpc != null)
					&& (Unit.getInstance().focusNpc.equals(this))))
						SpriteCache.drawSpriteFrame(g, constants[16], 
							posX, posY - height - constants[3], 
							constants[0], constants[17]
						);

					SpriteCache
						.drawSpriteFrame(
							g, constants[18], 
							posX, posY, constants[0], constants[17]
					);

					// Only this branch also writes AppInfo.version above its sprite.
					FontRenderer.fontInfo
						.drawText(
							g, String.valueOf(AppInfo.version), 
							posX, posY - constants[7] - constants[5] - FontRenderer.fontGold.getHeight(), 
							constants[5]
					);
				}
				else
				if(tile.spacing == constants[19])
				{
					if(((Unit.getInstance().focusNpc != null)
					&& (Unit.getInstance().focusNpc.equals(this))))
						SpriteCache.drawSpriteFrame(g, constants[16], 
							posX, posY - height - constants[3], 
							constants[0], constants[17]
						);

					SpriteCache
						.drawSpriteFrame(
							g, constants[20], 
							posX, posY, constants[0], constants[17]
					);
				}
				else
				if(tile.spacing == constants[21])
				{
					if(((Unit.getInstance().focusNpc != null)
					&& (Unit.getInstance().focusNpc.equals(this))))
						SpriteCache.drawSpriteFrame(g, constants[16], 
							posX, posY - height - constants[3], 
							constants[0], constants[17]
						);

					SpriteCache
						.drawSpriteFrame(
							g, constants[22], 
							posX, posY, constants[0], constants[17]
					);
				}
				else
				{
					// Each bank supplies one layer L (constants[0], [3], [5]).
					// Unit.frameOffsets[animState][L] gives the slot index at position
					// constants[0], an x offset at constants[3] that is added to posX, and a y
					// offset at constants[5] that is subtracted from posY.
					final ItemBank belt, bng, boot;
					belt = World.itemBanks[tile.padding];
					bng = World.itemBanks[tile.rows];
					boot = World.itemBanks[tile.columns];

					// In the else branch the x offsets are subtracted, which reflects the figure
					// about posX, and the last two draw arguments become constants[5] and
					// constants[23].
					if(facingSign == constants[3])
					{
						SpriteCache.drawSpriteFrame(
							g, 
							belt.slots[Unit.frameOffsets[animState][constants[0]][constants[0]]].spriteId, 
							posX
							+ Unit.frameOffsets[animState][constants[0]][constants[3]]
							+ belt
								.slots[Unit.frameOffsets[animState][constants[0]][constants[0]]]
								.offsetX, 
							posY - Unit.frameOffsets[animState][constants[0]][constants[5]]
							+ belt
								.slots[Unit.frameOffsets[animState][constants[0]][constants[0]]]
								.offsetY,
							constants[0], 
							constants[0]
						);

						SpriteCache.drawSpriteFrame(
							g, 
							bng.slots[Unit.frameOffsets[animState][constants[3]][constants[0]]]
								.spriteId, 
							posX
							+ Unit.frameOffsets[animState][constants[3]][constants[3]]
							+ bng
								.slots[Unit.frameOffsets[animState][constants[3]][constants[0]]]
								.offsetX, 
							posY - Unit.frameOffsets[animState][constants[3]][constants[5]]
							+ bng
								.slots[Unit.frameOffsets[animState][constants[3]][constants[0]]]
								.offsetY,
							constants[0], 
							constants[0]
						);

						SpriteCache.drawSpriteFrame(
							g, 
							boot.slots[Unit.frameOffsets[animState][constants[5]][constants[0]]]
								.spriteId, 
							posX
							+ Unit.frameOffsets[animState][constants[5]][constants[3]]
							+ boot
								.slots[Unit.frameOffsets[animState][constants[5]][constants[0]]]
								.offsetX, 
							posY - Unit.frameOffsets[animState][constants[5]][constants[5]]
							+ boot
								.slots[Unit.frameOffsets[animState][constants[5]][constants[0]]]
								.offsetY, 
							constants[0], 
							constants[0]
						);
					}
					else
					{
						SpriteCache.drawSpriteFrame(
							g, 
							belt.slots[Unit.frameOffsets[animState][constants[0]][constants[0]]].spriteId, 
							posX
							- Unit.frameOffsets[animState][constants[0]][constants[3]]
							- belt
								.slots[Unit.frameOffsets[animState][constants[0]][constants[0]]]
								.offsetX, 
							posY - Unit.frameOffsets[animState][constants[0]][constants[5]]
							+ belt
								.slots[Unit.frameOffsets[animState][constants[0]][constants[0]]]
								.offsetY,
							constants[5], 
							constants[23]
						);

						SpriteCache.drawSpriteFrame(
							g, 
							bng.slots[Unit.frameOffsets[animState][constants[3]][constants[0]]].spriteId, 
							posX
							- Unit.frameOffsets[animState][constants[3]][constants[3]]
							- bng
								.slots[Unit.frameOffsets[animState][constants[3]][constants[0]]]
								.offsetX, 
							posY - Unit.frameOffsets[animState][constants[3]][constants[5]]
							+ bng
								.slots[Unit.frameOffsets[animState][constants[3]][constants[0]]]
								.offsetY,
							constants[5], 
							constants[23]
						);

						SpriteCache.drawSpriteFrame(
							g, 
							boot.slots[Unit.frameOffsets[animState][constants[5]][constants[0]]].spriteId, 
							posX
							- Unit.frameOffsets[animState][constants[5]][constants[3]]
							- boot
								.slots[Unit.frameOffsets[animState][constants[5]][constants[0]]]
								.offsetX, 
							posY - Unit.frameOffsets[animState][constants[5]][constants[5]]
							+ boot
								.slots[Unit.frameOffsets[animState][constants[5]][constants[0]]]
								.offsetY,
							constants[5], 
							constants[23]
						);
					}

					// The effect is drawn only while a non-negative frame and an animation are
					// both set.
					if(effectFrame >= 0)
					if((effectAnim != null) && (alignment == 0))
					{
						SpriteCache.drawSpriteFrame(g, 
							effectAnim.frames[effectFrame].spriteId, 
							posX + effectAnim.frames[effectFrame].posX, 
							posY + effectAnim.frames[effectFrame].posY, 
							constants[0], 
							constants[6]
						);

						// The frame advances only on ticks divisible by constants[5], and it wraps
						// to constants[0] past the last frame. The effect therefore loops until
						// effectAnim is cleared.
						if((Clock.tick % constants[5]) == 0)
						{
							effectFrame += constants[3];
							if(effectFrame >= effectAnim.frames.length)
								effectFrame = constants[0];
						}
					}

					// The focused title sits constants[2] above the figure and gets a marker. The
					// unfocused title sits constants[6] above it.
					if(((Unit.getInstance().focusNpc != null)
					&& (Unit.getInstance().focusNpc.equals(this))))
					{
						FontRenderer.fontJumbo.drawTextWithFont(
							g,
							tile.title,
							posX,
							posY - height - FontRenderer.fontGold.getHeight() 
								- constants[2], 
							constants[5], 
							FontRenderer.fontKey
						);

						SpriteCache.drawSpriteFrame(g, constants[16], 
							posX, posY - height - constants[5], 
							constants[0], constants[17]
						);
					}
					else
					{
						FontRenderer.fontJumbo.drawTextWithFont(
							g,
							tile.title,
							posX,
							posY - height - constants[6] - FontRenderer.fontGold.getHeight(), 
							constants[5], 
							FontRenderer.fontKey
						);
					}
				}
			}
		}
	}

	private static void initData()
	{
		if(guard != guard)
		{
			final int value = guard;
		}

		encodedData = decodeString(new byte[] 
		{	
		});
	}

	/**
	 * Each element of World.terrain is cast to TerrainTile, so any other Unit subtype in that list
	 * throws ClassCastException.
	 */
	public static void resetAll()
	{
		int i;
		Unit m;
		for(i = constants[0]; i < World.terrain.size(); i++)
		{
			m = (TerrainTile)World.terrain.elementAt(i);
			m.effectAnim = null;
			m.effectFrame = constants[1];
		}
	}

	/**
	 * An effect is chosen only while none is set, and it then stays until resetAll clears it.
	 * super.update runs on every call.
	 */
	public final @Override void update()
	{
		if(effectAnim == null)
		{
			// Maps attack codes at indices constants[0], [3], [5], [6], [8], [9] and [11] to the
			// values constants[1], [4], [4], [7], [7], [10] and [10]. A code at or beyond length
			// constants[2] would throw.
			final byte[] attackMap = new byte[constants[2]];
			attackMap[constants[0]] = (byte)constants[1];
			attackMap[constants[3]] = (byte)constants[4];
			attackMap[constants[5]] = (byte)constants[4];
			attackMap[constants[6]] = (byte)constants[7];
			attackMap[constants[8]] = (byte)constants[7];
			attackMap[constants[9]] = (byte)constants[10];
			attackMap[constants[11]] = (byte)constants[10];

			byte nearestKind;
			// This branch applies only while attackTimer lies within constants[4] to constants[7]
			// inclusive and a positive attack code maps to this tile's spacing.
			if(
					(Unit.getInstance().attackTimer >= constants[4])
					&&
					(Unit.getInstance().attackTimer <= constants[7])
					&&
					(Unit.getInstance().attackData.code > 0)
					&&
					(attackMap[Unit.getInstance().attackData.code] == tile.spacing)
				)
			{
				// With a quest, constants[12] is chosen only on the quest's final step, and
				// otherwise nothing is set until a later update. Without a quest, constants[13] is
				// chosen.
				if(Unit.getInstance().quest != null)
				{
					if(
							(Unit.getInstance().quest != null)
							&&
							((Unit.getInstance().quest.state + constants[3]) == Unit.getInstance().quest.path.length)
						)
					{
						this.effectAnim = World.animStates[constants[12]];
						this.effectFrame = constants[0];
					}
				}
				else
				{
					this.effectAnim = World.animStates[constants[13]];
					this.effectFrame = constants[0];
				}
			}
			else
			{
				// Otherwise the world's current kind must match spacing. Unlike the attack path, a
				// quest that is not on its final step still gets constants[13].
				World.refresh();
				nearestKind = World.currentKind();
			
					if(
							(Unit.getInstance().quest == null)
							&&
							(nearestKind == tile.spacing)
						)
					{
						this.effectAnim = World.animStates[constants[13]];
						this.effectFrame = constants[0];
					}
					else
					if(
							(Unit.getInstance().quest != null)
							&&
							(nearestKind == tile.spacing)
						)
					{
						if((Unit.getInstance().quest.state + constants[3]) == Unit.getInstance().quest.path.length)
							this.effectAnim = World.animStates[constants[12]];
						else
							this.effectAnim = World.animStates[constants[13]];
						
						this.effectFrame = constants[0];
					}
			}
		}

		super.update();
	}

	/**
	 * Each byte i is src[i] XOR (i*13 & 0xff) XOR a key byte, minus a second key byte, all masked
	 * to 8 bits. For i=5 that gives XOR 65, the XOR key at (38 & 15) = 6, and the subtracted key
	 * at index 5.
	 */
	private static String decodeString(final byte[] src)
	{
		if(guard != guard)
		{
			final int value = guard;
		}

		{
			int i;

			final byte[] KEYS_B = new byte[]
			{	
			};

			/* 
			The last two bytes hold the checksum 
			*/
			final int length;
			// The two trailing checksum bytes are excluded from the decoded text.
			length = src.length - 2;

			final byte[] buffer;
			buffer = new byte[length];

			for(i = 0; i < length; i++)
			{
				buffer[i] = 
					(byte)
					(
						(
							(src[i] & 0xff)
							^ ((i * 13) & 0xff)
							^ (KEYS_B[(i * 7 + 3) & 0xf] & 0xff)
						) 
							- (KEYS_B[i & 0xf] & 0xff)
							& 0xff
					);
			}

			int checksumA;
			checksumA = 0;

			// A rolling hash kept to 16 bits. For bytes 1 and 2 it goes 0*31+1 = 1, then 1*31+2 =
			// 33.
			for(i = 0; i < length; i++)
				checksumA = (checksumA * 31 + (buffer[i] & 0xff)) & 0xffff;

			int checksumB;
			int highByte, lowByte;
			highByte = (src[length] & 0xff);
			lowByte = (src[length + 1] & 0xff);

			// The checksum bytes are read big-endian, so 0x01 and 0x02 give 258.
			checksumB = (highByte << 8) | lowByte;

			/* 
			Checksum failed 
			*/
			if(checksumA != checksumB)
				return "";

			// A conversion failure also returns an empty string, the same result as a checksum
			// mismatch.
			try
			{
				return new String(buffer, 0, length, "UTF-8");
			}
			catch(final Exception e)
			{
				return "";
			}
		}
	}

	private static void initConstants()
	{
		if(guard != guard)
		{
			final int value = guard;
		}

		/* 	
		Each constant is packed into four chars, highest byte first.
		*/

		final String data;
		data = encodedData;

		final int size;
		// Integer division drops any trailing chars that do not fill a group of four.
		size = data.length() / 4;

		constants = new int[size];

		int i;
		for(i = 0; i < size; i++)
		{
			// For example, the chars 0, 0, 1, 2 pack to (1 << 8) | 2 = 258.
			constants[i] = data.charAt(i * 4) << 24
					| data.charAt(i * 4 + 1) << 16
					| data.charAt(i * 4 + 2) << 8
					| data.charAt(i * 4 + 3);
		}
	}
}
