/*
 * Callback that receives a result delivered as a string.
 */
package websocket;

public interface ResultCallback {
    void onResult(String result);
}
