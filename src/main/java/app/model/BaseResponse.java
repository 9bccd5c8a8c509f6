/*
 * Generic message envelope; each caller picks the type T of its data.
 */
package app.model;

/** A message to or from the game server: its type, its data, and the error the server gave. */
public class BaseResponse<T> {
    public String type;
    public T data;
    public String error;
}
