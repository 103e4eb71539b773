package unnamed;

/**
 * The byte transform of encryption mode 2: byte for byte, so a row can be decrypted whole and
 * read at any offset.
 */
public class ByteTransform {

	public static final int KEY = 0x5A;

	public static byte[] encrypt(byte[] bytes) {
		byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			result[i] = (byte) (bytes[i] + KEY);
		return result;
	}

	public static byte[] decrypt(byte[] bytes) {
		byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			result[i] = (byte) (bytes[i] - KEY);
		return result;
	}
}
