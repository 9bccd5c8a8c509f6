/*
 * Callback that receives an error description as a plain string message.
 */
package websocket;

public interface ErrorCallback {
    void onError(String message);
}
