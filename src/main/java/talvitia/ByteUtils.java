/*
 * Joins the first four bytes, each masked with 255 to stop sign extension, so {0,0,1,2} gives 258.
 * An array shorter than four throws.
 */
package talvitia;

// Byte helper of the decoder: four big-endian bytes to an int.
public class ByteUtils {
	public static int bytesToInt(final byte[] bytes) {
		return ((bytes[0] & 255) << 24) | ((bytes[1] & 255) << 16) | ((bytes[2] & 255) << 8) | (bytes[3] & 255);
	}
}
