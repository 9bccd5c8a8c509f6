/*
 * BaseResponse whose payload pairs an integer status with a RewardResponse.Reward, an inner class
 * needing an enclosing RewardResponse.
 */
package app.update;

import app.annotation.JsonField;
import app.net.BaseResponse;

public class OrderResult extends BaseResponse<OrderResult.OrderStatus> {

    public static class OrderStatus {
        @JsonField(value = "")
        public int status;

        @JsonField(value = "")
        public RewardResponse.Reward reward;

    }
}
