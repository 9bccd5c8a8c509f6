/*
 * Generic envelope carrying a timestamp, a message and a payload of type T.
 */
package app.response;

import app.annotation.JsonField;

public class Response<T> {

    @JsonField(value = "")
    public long timestamp;

    @JsonField(value = "")
    public T data;

    @JsonField(value = "")
    public String message;
}
