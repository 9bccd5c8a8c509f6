/*
 * Callback taking no arguments and returning nothing, invoked to run work.
 */
package websocket;

public interface Action {
    void run();
}
