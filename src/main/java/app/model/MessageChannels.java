/*
 * Holds the list of channel tags that a request sends to the game server.
 */
package app.model;

import java.util.List;

/** The channels a request asks the game server about. */
public class MessageChannels {
    public List<String> tags;
}
