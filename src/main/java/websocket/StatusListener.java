/*
 * Listener that receives a numeric status code together with a text message.
 */
package websocket;

public interface StatusListener {
    void onStatus(int status, String message);
}
