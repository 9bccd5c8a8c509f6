/*
 * BaseResponse whose payload is a Message holding a single string.
 */
package app.update;

import app.annotation.JsonField;
import app.net.BaseResponse;

public class Notice extends BaseResponse<Notice.Message> {

    public static class Message {

        @JsonField(value = "")
        public String message;

    }

}
