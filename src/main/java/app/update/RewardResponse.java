/*
 * RewardHolder wraps a RewardState holding a token, a list of Reward entries and paging values,
 * and merge folds a newer state into an existing one. Reward checks expiry against TimeSync server
 * time and compares by id. All three are non-static inner classes, so each instance needs an
 * enclosing RewardResponse.
 */
package app.update;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.annotation.JsonField;
import Lookup.StringDecoder;
import app.net.BaseResponse;
import app.purchase.TimeSync;

public class RewardResponse extends BaseResponse<RewardResponse.RewardHolder> {

    public class Reward {

        @JsonField(value = "")
        public int durationSeconds;

        @JsonField(value = "")
        public int count;

        @JsonField(value = "")
        public String token;

        @JsonField(value = "")
        public String id;

        @JsonField(value = "")
        public String name;

        public boolean isValid() {
            // a duration of 0 never expires
            if (durationSeconds == 0) {
                return true;
            }
            // Long math avoids int overflow; e.g. 5 seconds gives 5000 ms, and a server time of
            // 6000 leaves -1000, so the result is false.
            long left = durationSeconds * 1000L - TimeSync.getInstance().getServerTime();
            if (left <= 0) {
                return false;
            }
            return true;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Reward reward = (Reward) o;
            // Equality rests on id alone; two null ids count as equal, and hashCode maps null to 0
            // to match.
            return TextUtils.equals(reward.id, id);
        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }

    public class RewardState {
        @JsonField(value = "")
        public String token;

        @JsonField(value = "")
        public List<Reward> rewards;

        /**
         * MIN_VALUE, 0 and -1 mark offset, scale and threshold as unset for merge.
         */
        @JsonField(value = "")
        public int offset = Integer.MIN_VALUE;

        @JsonField(value = "")
        public float scale = 0.0f;

        @JsonField(value = "")
        public boolean hasMore;

        @JsonField(value = "")
        public float threshold = -1;

        public void merge(RewardState data,JSONObject jsonObject) {
            // The incoming list reference is shared, not copied; token is never merged.
            if (data.rewards != null) {
                rewards = data.rewards;
            }
            if (data.offset != Integer.MIN_VALUE) {
                offset = data.offset;
            }
            if (data.scale != 0) {
                scale = data.scale;
            }
            if(jsonObject!=null){
                try {
                    // When JSON is given, its boolean replaces hasMore and data.hasMore is
                    // ignored; a missing or non-boolean value throws, is logged, and leaves
                    // hasMore unchanged.
                    boolean newMore = jsonObject.getBoolean(StringDecoder.decode(new byte[]{}, "")
                    );
                    if(newMore!=hasMore){
                        hasMore = newMore;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // Without JSON, hasMore only turns from false to true.
                if(!hasMore && data.hasMore!= hasMore){
                    hasMore = data.hasMore;
                }
            }
            // Zero is an accepted threshold, unlike scale; only negative values are skipped.
            if (data.threshold >= 0) {
                threshold = data.threshold;
            }
        }
    }

    public class RewardHolder {
        @JsonField(value = "")
        public RewardState state;
    }

}
