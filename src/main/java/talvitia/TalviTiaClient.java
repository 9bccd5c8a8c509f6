/*
 * Facade that pairs a SchemaCodec, for reading raw named fields, with a TalviTiaDecoder, which
 * turns encoded records into JSON text. Either constructor may be used, but the fields must be
 * set, through the two-argument constructor or configure, before any read or decode, since each
 * method calls through them directly.
 */
package talvitia;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import exceptions.DecodeException;

public class TalviTiaClient {
	private SchemaCodec protocol;
	private TalviTiaDecoder decoder;

	public TalviTiaClient() {
		// Empty.
	}

	public TalviTiaClient(final SchemaCodec schemaCodec, final TalviTiaDecoder talviTiaDecoder) {
		protocol = schemaCodec;
		decoder = talviTiaDecoder;
	}

	/**
	 * Creates each collaborator when it is absent; otherwise only its schema is replaced, so the
	 * existing instances are kept.
	 */
	public void configure(final JSONObject schemaInfo, final JSONObject tableSchemas) {
		if (protocol == null) {
			protocol = new SchemaCodec(schemaInfo);
		}
		else {
			protocol.setSchema(schemaInfo);
		}

		if (decoder == null) {
			decoder = new TalviTiaDecoder(tableSchemas);
		}
		else {
			decoder.setSchema(tableSchemas);
		}
	}

	public byte[] readRaw(final String name, final String binaryString) throws DecodeException, JSONException {
		return protocol.readRaw(name, binaryString);
	}

	/**
	 * Interprets the raw field bytes as UTF-8.
	 */
	public String readString(final String name, final String binaryString) throws DecodeException, JSONException {
		final byte[] data = protocol.readRaw(name, binaryString);
		return new String(data, StandardCharsets.UTF_8);
	}

	public String decode(final String typeName, final byte[] data) throws DecodeException, JSONException {
		return decoder.decode(typeName, data);
	}

	public String decodeText(final String typeName, final String text) throws DecodeException, JSONException {
		// String.getBytes() without arguments uses the platform default charset.
		return decoder.decode(typeName, text.getBytes());
	}
}
