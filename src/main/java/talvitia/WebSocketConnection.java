package talvitia;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

// Charset of the strings the decoder reads.
public class WebSocketConnection {
	public static final Charset CHARSET = StandardCharsets.UTF_8;
}
