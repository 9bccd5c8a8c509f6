/*
 * Decodes a tag-prefixed binary record into a JSON string, guided by a JSON schema keyed by table
 * name. decode wraps the bytes and resets the cursor. decodeObject then reads one tag byte per
 * field, maps the tag's field number to a member name through the schema, and reads a value of the
 * declared type, recursing for nested objects within a length-bounded range. The cursor is held in
 * fields, so an instance decodes one record at a time.
 */
package talvitia;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import exceptions.DecodeException;

import strings.StringUtils;

public class TalviTiaDecoder {
	private JSONObject schema;

	/**
	 * offset tracks the same position as buffer; absolute reads use offset and relative reads move
	 * buffer, so every read must update both.
	 */
	private ByteBuffer buffer;
	private int offset;

	public TalviTiaDecoder() {
		// Empty.
	}

	public TalviTiaDecoder(final JSONObject schema) {
		this.schema = schema;
	}

	public JSONObject getSchema() {
		return schema;
	}

	public void setSchema(final JSONObject schema) {
		this.schema = schema;
	}

	/**
	 * Rejects a null or empty table name and null data; returns null when no schema is set.
	 */
	public String decode(final String tableName, final byte[] data) throws DecodeException, JSONException {
		if (StringUtils.isNullOrEmpty(tableName) || data == null) {
			throw new DecodeException(Lookup.StringDecoder.decodeString(new byte[] { }, "") + tableName);
		}

		buffer = ByteBuffer.wrap(data);
		offset = 0;

		if (schema != null) {
			final JSONObject tableSchema = schema.getJSONObject(tableName);
			final JSONObject result = new JSONObject();
			decodeObject(result, tableSchema, data.length);
			return result.toString();
		}
		return null;
	}

	/**
	 * Reads fields until offset reaches endOffset. REQUIRED and OPTIONAL overwrite the key.
	 * REPEATED creates the array on first sight and appends, so repeated tags accumulate.
	 */
	private JSONObject decodeObject(final JSONObject object, final JSONObject tableSchema, final int endOffset) throws JSONException {
		while (offset < endOffset) {
			final JSONObject tag = readTagHeader();
			final JSONObject member = tableSchema.getJSONObject(Lookup.StringDecoder.decodeString(new byte[] { }, ""));
			final int fieldNumber = tag.getInt(Lookup.StringDecoder.decodeString(new byte[] { }, ""));
			tag.getInt(Lookup.StringDecoder.decodeString(new byte[] { }, ""));
			final String name = member.getString("" + fieldNumber);
			final JSONObject typeSchema = tableSchema.getJSONObject(name);
			final String kindName = typeSchema.getString(Lookup.StringDecoder.decodeString(new byte[] { }, ""));
			final String valueTypeName = typeSchema.getString(Lookup.StringDecoder.decodeString(new byte[] { }, ""));
			final FieldKind kind = FieldKind.valueOf(kindName);
			switch (kind) {
				case REQUIRED:
				case OPTIONAL: {
					object.put(name, readValue(valueTypeName, tableSchema));
					break;
				}
				case REPEATED: {
					if (object.isNull(name)) {
						object.put(name, new JSONArray());
					}
					final JSONArray array = object.getJSONArray(name);
					readIntoArray(array, valueTypeName, tableSchema);
					break;
				}
				default:
					break;
			}
		}
		return object;
	}

	@SuppressWarnings("unused")
	private boolean isFieldNull() throws JSONException {
		final JSONObject table = schema.getJSONObject(Lookup.StringDecoder.decodeString(new byte[] { }, ""));
		final JSONObject tag = peekPackedTag();
		return table.isNull("" + tag.getInt(Lookup.StringDecoder.decodeString(new byte[] { }, "")));
	}

	/**
	 * Splits one unsigned byte into its low 3 bits and the remaining high bits. Example: 26 gives
	 * 2 and 3.
	 */
	private JSONObject readTagHeader() throws JSONException {
		final int code = readByte() & 255;

		final JSONObject tag = new JSONObject();
		tag.put(Lookup.StringDecoder.decodeString(new byte[] { }, ""), code & 7);
		tag.put(Lookup.StringDecoder.decodeString(new byte[] { }, ""), code >> 3);
		return tag;
	}

	/**
	 * Same split applied to a 4-byte big-endian int, advancing the cursor.
	 */
	private JSONObject readPackedTag() throws JSONException {
		final byte[] bytes = readIntBytes(false);
		final int code = ByteUtils.bytesToInt(bytes);

		final JSONObject tag = new JSONObject();
		tag.put(Lookup.StringDecoder.decodeString(new byte[] { }, ""), code & 7);
		tag.put(Lookup.StringDecoder.decodeString(new byte[] { }, ""), code >> 3);
		return tag;
	}

	/**
	 * Same as readPackedTag but leaves the cursor where it was.
	 */
	private JSONObject peekPackedTag() throws JSONException {
		final byte[] bytes = peekIntBytes();
		final int code = ByteUtils.bytesToInt(bytes);

		final JSONObject tag = new JSONObject();
		tag.put(Lookup.StringDecoder.decodeString(new byte[] { }, ""), code & 7);
		tag.put(Lookup.StringDecoder.decodeString(new byte[] { }, ""), code >> 3);
		return tag;
	}

	private Object readValue(final String valueTypeName, final JSONObject tableSchema) throws JSONException {
		// Fixed-width reads use absolute getters at offset, then move buffer's position to match.
		final ValueType valueType = ValueType.fromName(Lookup.StringDecoder.decodeString(new byte[] { }, "") + valueTypeName);
		switch (valueType) {
			case BYTE: {
				final byte i = readByte();
				return i & 255;
			}
			case INT: {
				return ByteUtils.bytesToInt(readIntBytes(false));
			}
			case SHORT: {
				final short i = buffer.getShort(offset);
				offset += 2;
				((Buffer) buffer).position(offset);
				return (int) i;
			}
			case FLOAT: {
				final float f = buffer.getFloat(offset);
				offset += 4;
				((Buffer) buffer).position(offset);
				return f;
			}
			case DOUBLE: {
				final double d = buffer.getDouble(offset);
				offset += 8;
				((Buffer) buffer).position(offset);
				return d;
			}
			case STRING: {
				// One unsigned length byte (0–255) precedes the UTF-8 bytes; the relative get
				// moves buffer, and offset is advanced separately to stay in step.
				final int length = readByte() & 255;
				final byte[] sbuf = new byte[length];
				buffer.get(sbuf, 0, length);
				offset += length;
				return new String(sbuf, StandardCharsets.UTF_8);
			}
			default: {
				JSONObject allTableSchemas;
				if (tableSchema.isNull(Lookup.StringDecoder.decodeString(new byte[] { }, ""))) {
					allTableSchemas = new JSONObject();
				}
				else {
					allTableSchemas = tableSchema.getJSONObject(Lookup.StringDecoder.decodeString(new byte[] { }, ""));
				}

				// A nested type absent from the schema yields null without reading any bytes.
				if (allTableSchemas.isNull(valueTypeName)) {
					return null;
				}
				final JSONObject objectTableSchema = allTableSchemas.getJSONObject(valueTypeName);
				// The length byte bounds the nested object: decodeObject stops at offset + length.
				final int length = readByte() & 255;
				final JSONObject value = new JSONObject();
				decodeObject(value, objectTableSchema, offset + length);
				return value;
			}
		}
	}

	/**
	 * Strings and objects carry their own length, so one tag adds one element. Other types are
	 * packed behind a count byte: for example, a count of 3 with INT reads 12 bytes.
	 */
	private void readIntoArray(final JSONArray array, final String valueTypeName, final JSONObject tableSchema) throws JSONException {
		final ValueType valueType = ValueType.fromName(valueTypeName);
		if (valueType == ValueType.STRING || valueType == ValueType.OBJECT) {
			array.put(readValue(valueTypeName, tableSchema));
		}
		else {
			final int length = readByte() & 255;
			for (int i = 0; i < length; i += 1) {
				final Object value = readValue(valueTypeName, tableSchema);
				array.put(value);
			}
		}
	}

	private byte readByte() {
		final byte b = buffer.get();
		offset += 1;
		return b;
	}

	/**
	 * Copies the 4 bytes at offset, read big-endian, into a new array; the cursor advances only
	 * when not peeking.
	 */
	private byte[] readIntBytes(final boolean peek) {
		final ByteBuffer ibuf = ByteBuffer.allocate(4);
		final int startPos = offset;
		ibuf.putInt(buffer.getInt(startPos));
		final int readBytes = 4;
		if (!peek) {
			offset = startPos + readBytes;
			((Buffer) buffer).position(offset);
		}
		((Buffer) ibuf).flip();
		return ibuf.array();
	}

	private byte[] peekIntBytes() {
		return readIntBytes(true);
	}
}
