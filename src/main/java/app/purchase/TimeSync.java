package app.purchase;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import protocol.Message;

import app.connection.ConnectionManager;
import app.events3.EventBus;
import app.events3.EventListener;
import app.events3.EventType;
import app.model2.EmptyResponse;
import app.update.Clock;

import com.appsflyer.GsonHolder;

public class TimeSync implements EventListener {

    private static TimeSync instance;
    public final static long INTERVAL_MS = 6 * 1000;

    private long offsetMs = 0;
    private long serverTimeMs;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            EmptyResponse emptyResponse = new EmptyResponse();
            ConnectionManager.getInstance().sendObject(emptyResponse);
            mHandler.postDelayed(mRunnable, INTERVAL_MS);
        }
    };

    public void init() {
        EventBus.getInstance().subscribe(this, EventType.RESPONSE);
        setServerTime((int) (System.currentTimeMillis() / 1000));
        mHandler.postDelayed(mRunnable,INTERVAL_MS);
    }

    public static TimeSync getInstance() {
        if (instance == null) {
            instance = new TimeSync();
        }
        return instance;
    }

    private long localTimeMillis() {
        return System.currentTimeMillis();
    }

    public void setServerTime(int serverTime) {
        this.serverTimeMs = serverTime * 1000L;
        offsetMs = localTimeMillis() - serverTimeMs;
    }

    public long getServerTime() {
        return localTimeMillis() - offsetMs;
    }

    @Override
    public void onEvent(EventType key, Object obj) {
        switch (key) {
            case RESPONSE:
                handleMessage((Message)obj);
                break;
            default:
                break;
        }
    }

    private void handleMessage(Message message) {
        if (message.type.equals(Lookup.StringDecoder.decode(new byte[]{},""))) {
            applyServerTime(message.payload);
        }
    }

    private void applyServerTime(String payload) {
        Clock clock = GsonHolder.getGson().fromJson(payload, Clock.class);
        if (!TextUtils.isEmpty(clock.error))
            return;
        setServerTime(clock.data.time);
    }
}
