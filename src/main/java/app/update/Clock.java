/*
 * BaseResponse whose payload is a Snapshot carrying a single integer time.
 */
package app.update;

import app.annotation.JsonField;
import app.net.BaseResponse;

public class Clock extends BaseResponse<Clock.Snapshot> {

    public static class Snapshot {
        @JsonField(value = "")
        public int time;

    }

}
