/**
 * A base sound player whose play, stop and load methods do nothing; SoundPlayer overrides them.
 * hexToBytes turns each pair of hex digits into one byte and throws on an odd length, a leading
 * minus or a non-hex digit; for example, "0AFF" gives {10, -1}.
 */
public class SoundBase {
	public boolean enabled = false;

	public void playSound(int index, int volume, int play, int loopCount) {
	}

	public void stopSound(int index, int reset) {
	}

	public void loadSounds(byte[][] sounds) {
	}

	public static final byte[] hexToBytes(String hexString) throws Exception {
		if (hexString.length() % 2 != 0)
			throw new Exception("Must be an even number of hex digits");
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			String s = hexString.substring(i * 2, i * 2 + 2);
			if (s.charAt(0) == '-')
				throw new Exception("Invalid hex digit: -");
			try {
				int j = Integer.parseInt(s, 16);
				bytes[i] = (byte) j;
			} catch (NumberFormatException e) {
				throw new Exception("Invalid hex digits: " + s);
			}
		}
		return bytes;
	}
}
