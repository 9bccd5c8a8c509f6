package app.update;

import app.annotation.JsonField;
import app.net.BaseResponse;

public class Notice extends BaseResponse<Notice.Message2> {

    public static class Message2 {

        @JsonField(value = "")
        public String message;

    }

}
