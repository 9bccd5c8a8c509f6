/*
 * Holds a replaceable JSON schema and checks that a name is declared in it before handing back raw
 * bytes; only the name's presence is checked, not its declared type.
 */
package talvitia;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import exceptions.DecodeException;

// Reads the raw bytes of a binary string (one char per byte) for a name the schema declares.
public class SchemaCodec {
	private JSONObject schema;

	public SchemaCodec(final JSONObject schema) {
		this.schema = schema;
	}

	public void setSchema(final JSONObject schema) {
		this.schema = schema;
	}

	public byte[] readRaw(final String name, final String binaryString) throws DecodeException, JSONException {
		// A missing schema, null text and an undeclared name all throw a DecodeException that
		// carries the name.
		if (schema == null || binaryString == null || !schema.has(name)) {
			throw new DecodeException(name);
		}
		// ISO-8859-1 maps chars 0 to 255 one-to-one onto bytes, so each char gives back its own
		// byte.
		return binaryString.getBytes(StandardCharsets.ISO_8859_1);
	}
}
