/*
 * Listens for USER_DATA events once init has subscribed it. It dispatches on the credentials'
 * value. One value parses the label JSON as user info; the other forwards the label to the
 * purchase ResponseHandler. Any other value is ignored.
 */
package app.session2;

import app.events3.EventBus;
import app.events3.EventListener;
import app.events3.EventType;
import app.response.Credentials;
import app.tracking.InstallStateManager;
import catalog.Record;
import Lookup.StringDecoder;

import com.appsflyer.GsonHolder;

import org.json.JSONObject;

public class UserEventHandler implements EventListener {
    private static UserEventHandler instance;

    public static UserEventHandler getInstance() {
        if (instance == null)
            instance = new UserEventHandler();

        return instance;
    }

    public void init() {
        EventBus.getInstance().subscribe(this, EventType.USER_DATA);
    }

    @Override
    public void onEvent(EventType type, Object data) {
        // Failures, including a null value or a bad cast, are printed and not propagated to the
        // EventBus.
        try {
            switch (type) {
                case USER_DATA:
                    Credentials credentials = (Credentials) data;
                    String value = credentials.value;

                    // dispatch by notification name
                    if (value.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        handleUserInfo(credentials.label);
                    } else if (value.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        forwardMessage(credentials.label);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void handleUserInfo(String json) {
        try {
            // The same JSON is parsed twice, into a typed user record and a raw JSONObject, and
            // both are handed to InstallStateManager.
            Record.User user = GsonHolder.getGson().fromJson(json, Record.User.class);
            InstallStateManager.getInstance().populate(user, new JSONObject(json));
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void forwardMessage(String payload) {
        app.purchase.ResponseHandler.getInstance().handleDetailResponse(payload);
    }
}
