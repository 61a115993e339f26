/*
 * Runs a guard-and-attack loop for the player's own unit. On each update it stops when the unit is
 * dead. If the unit is away from the target map and zone it asks to switch there. If it is off the
 * guard point it walks back to it. Once it stands on the guard point, findTargets collects nearby
 * units that pass a filter and sends them in one selection request, at most once every 300 ms. The
 * guard point lives in static CacheSettingsForm fields that resetPosition also reads, and
 * lastAttackTime is static, so every instance shares one rate limit.
 */
package unnamed;

public class AttackTask extends BaseTask {
	private static String labelText;
	private static String numberSource;
	private static long lastAttackTime;
	private static int opaqueCounter;
	private static int[] numbers;

	static {
		initStrings();
		initNumbers();
	}

	@Override
	protected void update() {
		if (isDead(Unit.getInstance())) {
			setDone(numbers[0] != 0);
			return;
		} else if (AppInfo.mapId != targetMap || AppInfo.zoneId != targetZone) {
			// The later branches run only when both the map and the zone match.
			requestSwitch(targetMap, targetZone, numbers[1], numbers[1]);
		} else if (Unit.getInstance().posX != CacheSettingsForm.guardX || Unit.getInstance().posY != CacheSettingsForm.guardY) {
			// If either guard coordinate equals the numbers[1] sentinel, the unit's current
			// position becomes the guard point, so it guards wherever it stands. Otherwise it
			// keeps walking toward the stored point.
			if (CacheSettingsForm.guardX == numbers[1] || CacheSettingsForm.guardY == numbers[1]) {
				CacheSettingsForm.guardX = Unit.getInstance().posX;
				CacheSettingsForm.guardY = Unit.getInstance().posY;
			} else {
				Unit.moveTowards(CacheSettingsForm.guardX, CacheSettingsForm.guardY);
			}

			// Each repositioning step is followed by a 500 ms pause.
			GameUtils.sleepMillis(500L);
		} else {
			findTargets();
			AutoBot.sendHeartbeat();
		}
	}

	private void findTargets() {
		// Rate limit: minimum 300ms between attack calls
		if (System.currentTimeMillis() - lastAttackTime < 300L) {
			return;
		}

		// When attackSettings is null the cap falls back to numbers[0].
		int limit = attackSettings != null ? attackSettings.maxTargets : numbers[0];
		SynchronizedVector candidates = new SynchronizedVector();
		Unit self = Unit.getInstance();

		// The scan ends at the end of the unit list or as soon as the cap is reached, so a limit
		// of 3 stops right after the third match.
		for (int idx = numbers[2]; idx < World.units.size() && candidates.size() < limit; ++idx) {
			Unit other;
			// A candidate must be a different, living unit outside three excluded states, with the
			// required alignment, inside a square box of half-width numbers[7], and with its name
			// in neither name list.
			if ((other = (Unit) World.units.elementAt(idx)) != null && other.id != self.id && other.hp > 0 && other.state != numbers[3] && other.state != numbers[4] && other.state != numbers[5] && other.alignment == numbers[6] && Math.abs(self.posX - other.posX) <= numbers[7] && Math.abs(self.posY - other.posY) <= numbers[7] && !WordListScreen.containsItem(other.name) && !WordChoiceScreen.containsItem(other.name)) {
				candidates.addElement(other);
			}
		}

		if (candidates.size() > 0) {
			Client.getInstance().sendUnitSelection(new SynchronizedVector(), candidates, numbers[8]);
			// The timestamp is set only after a send, so a scan that finds nothing does not delay
			// the next one.
			lastAttackTime = System.currentTimeMillis();
		}
	}

	/**
	 * Each byte is XORed with (k*13) and with one key byte, then another key byte is subtracted.
	 * The last two input bytes hold a big-endian checksum of the result.
	 */
	private static String decodeString(byte[] encoded) {
		if (opaqueCounter != opaqueCounter) {
			int ignored = opaqueCounter;
		}

		int len = encoded.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = {};

		for (int k = 0; k < len; k++) {
			decoded[k] = (byte) (((encoded[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 0x0F] & 0xFF)) - (key[k & 0x0F] & 0xFF) & 0xFF);
		}

		int checksum = 0;
		for (int j = 0; j < len; j++) {
			// Rolling hash kept in 16 bits: decoded bytes {1, 2} give 1 and then 1*31+2 = 33,
			// which matches trailer bytes 0x00 0x21.
			checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
		}

		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (checksum != expected) {
			// A checksum mismatch yields an empty string rather than an exception.
			return "";
		}

		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * update compares the current location with targetMap and targetZone, so this sends the task
	 * back to the saved guard map and position.
	 */
	public void resetPosition() {
		super.reset();
		targetMap = CacheSettingsForm.guardMapId;
		targetZone = CacheSettingsForm.guardZoneId;
		destX = CacheSettingsForm.guardX;
		destY = CacheSettingsForm.guardY;
	}

	private static void initNumbers() {
		if (opaqueCounter != opaqueCounter) {
			int ignored = opaqueCounter;
		}

		String s = numberSource;
		// Four chars make one int, and leftover chars are dropped, so a 10-char source gives 2
		// numbers.
		int count = s.length() / 4;

		numbers = new int[count];

		for (int k = 0; k < count; k++) {
			// Big-endian packing: the chars 0, 0, 1, 44 give 256 + 44 = 300.
			numbers[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16) | (s.charAt(k * 4 + 2) << 8) | (s.charAt(k * 4 + 3));
		}
	}

	@Override
	public String toString() {
		return labelText;
	}

	private static void initStrings() {
		if (opaqueCounter != opaqueCounter) {
			int ignored = opaqueCounter;
		}

		// numberSource has to be decoded here before initNumbers reads it, which is why the static
		// block calls these in this order.
		labelText = decodeString(new byte[]{});
		numberSource = decodeString(new byte[]{});
	}
}
