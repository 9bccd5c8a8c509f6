package app.purchase;

import android.text.TextUtils;

import protocol.Message;

import app.events3.EventBus;
import app.events3.EventListener;
import app.events3.EventType;

import org.json.JSONObject;

public class PayloadParser implements EventListener {

    private static PayloadParser instance;

    public static PayloadParser getInstance() {
        if (instance == null) {
            instance = new PayloadParser();
        }
        return instance;
    }

    private PayloadParser() {

    }

    @Override
    public void onEvent(EventType key, Object obj) {
        if (key == EventType.RESPONSE) {
            dispatch((Message) obj);
        }
    }

    private void dispatch(Message message) {
        String type = message.type;
        if (type.equals(Lookup.StringDecoder.decode(new byte[]{},""))) {
            normalizePayload(message.payload);
        } else if (type.equals(Lookup.StringDecoder.decode(new byte[]{},""))) {
            handleEmptyPayload(message.payload);
        }
    }

    private void normalizePayload(String payload) {
        try {
            JSONObject jsonObject = new JSONObject(payload);
            if (jsonObject.has(Lookup.StringDecoder.decode(new byte[]{},"")))
                return;
            JSONObject event = jsonObject.getJSONObject(Lookup.StringDecoder.decode(new byte[]{},""));
            JSONObject data = event.getJSONObject(Lookup.StringDecoder.decode(new byte[]{},""));
            String type = event.getString(Lookup.StringDecoder.decode(new byte[]{},""));
            if (data == null || TextUtils.isEmpty(type))
                return;

            JSONObject typeSpecific = new JSONObject();
            typeSpecific.put(Lookup.StringDecoder.decode(new byte[]{},""), data);
            typeSpecific.put(Lookup.StringDecoder.decode(new byte[]{},""), type);
            String json = typeSpecific.toString();
            if (TextUtils.isEmpty(json))
                return;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleEmptyPayload(String payload) {
    }

    public void init() {
        EventBus.getInstance().subscribe(this, EventType.RESPONSE);
    }
}
