/*
 * Collects tracked events in memory and uploads them in batches from a dedicated background
 * thread. enqueueEvent adds an event under the pendingEvents lock and posts a flush message. The
 * handler thread then runs flushEvents, which takes a snapshot of the list and hands it to
 * sendBatch. sendBatch numbers the events through buildReportJson and posts them. A last message
 * id kept in AppHelper preferences gives each event a sequence number that outlives the process,
 * and failed builds or posts put the batch back at the head of the list. AppContext.init must run
 * before construction, because mContext is read once when the field is initialized, and init must
 * run before enqueueEvent.
 */
package analytics2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.DebugLogger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import Lookup.StringDecoder;

class EventReportQueue {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Shared between callers of enqueueEvent and the handler thread, so every access is
     * synchronized on this list.
     */
    private final List<RequestState> pendingEvents = new LinkedList<>();
    private Context mContext = AppContext.getContext();

    public void init() {
        this.handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what 1 triggers a flush; any other message id is ignored.
                if (msg.what == 1) {
                    EventReportQueue.this.flushEvents();
                }

            }
        };
    }

    void close() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(this.handler);
        }

        if (this.handlerThread != null) {
            this.handlerThread.quit();
        }

    }

    /**
     * Safe to call from any thread, but init must have run first, since scheduleFlush dereferences
     * handler.
     */
    void enqueueEvent(String eventId, TrackMessage event) {
        synchronized(this.pendingEvents) {
            this.pendingEvents.add(new RequestState(eventId, event));
        }

        DebugLogger.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        this.scheduleFlush(1);
    }

    /**
     * Removing any pending message with the same id first collapses a burst of enqueues into one
     * queued flush.
     */
    void scheduleFlush(int msgId) {
        this.handler.removeMessages(msgId);
        this.handler.sendEmptyMessage(msgId);
    }

    private void flushEvents() {
        // When offline or the setting text is empty, nothing is dequeued and events stay pending;
        // within this class, only the next enqueueEvent schedules another attempt.
        if (DeviceInfo.isNetworkConnected(this.mContext) && !TextUtils.isEmpty(SettingsReader.readSettingText())) {
            List<RequestState> batch = null;
            synchronized(this.pendingEvents) {
                if (this.pendingEvents.size() == 0) {
                    return;
                }

                // The list is copied and cleared inside the lock so that the network work below
                // does not block enqueueEvent on other threads.
                batch = new LinkedList<>(this.pendingEvents);
                this.pendingEvents.clear();
            }

            this.sendBatch(batch);
        } else {
            DebugLogger.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        }

    }

    private void sendBatch(List<RequestState> events) {
        List<RequestState> inactiveReports = new LinkedList<>();

        String resp;
        long code;
        // Unnumbered events are collected before buildReportJson runs, because that call assigns
        // their sequence ids in place and the difference would be lost afterwards.
        for (RequestState report : events) {
            if (report.getSequenceId() == 0L) {
                inactiveReports.add(report);
            }
        }

        JSONObject reportJson = this.buildReportJson(events);
        if (reportJson == null) {
            DebugLogger.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            synchronized(this.pendingEvents) {
                // Inserting at index 0 keeps the failed batch ahead of events enqueued meanwhile,
                // so sending order is preserved. Events keep any ids already assigned and
                // persisted, so a retry resends the same numbers.
                this.pendingEvents.addAll(0, events);
            }
        } else {
            resp = reportJson.toString();
            DebugLogger.v(TAG, StringDecoder.decode(new byte[]{}, "") + resp);
            String response = AppHelper.postData(this.buildRequestUrl(StringDecoder.decode(new byte[]{}, "")), resp);
            if (response == null) {
                DebugLogger.v(TAG, StringDecoder.decode(new byte[]{}, "") + resp);
                synchronized(this.pendingEvents) {
                    this.pendingEvents.addAll(0, events);
                }
            } else {
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws when the field is missing or not numeric, which lands in the
                    // catch below and requeues the whole batch.
                    code = json.getInt(StringDecoder.decode(new byte[]{}, ""));
                    DebugLogger.v(TAG, StringDecoder.decode(new byte[]{}, "") + response);
                    // Any nonzero code is logged. Apart from -1, the batch is not requeued, so
                    // those events are dropped just as on success.
                    if (code != 0L) {
                        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + response);
                    }

                    // On -1, reset the stored msg id and requeue the events that got their id in this batch
                    if (code == -1L) {
                        this.saveLastMsgId(0L);
                        // Events that already had ids before this batch are not reset or requeued
                        // here; only the ones numbered by this batch are.
                        Iterator<RequestState> resetIterator = inactiveReports.iterator();

                        while(resetIterator.hasNext()) {
                            RequestState request = resetIterator.next();
                            request.setSequenceId(0L);
                        }

                        synchronized(this.pendingEvents) {
                            this.pendingEvents.addAll(0, inactiveReports);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    synchronized(this.pendingEvents) {
                        this.pendingEvents.addAll(0, events);
                    }
                }

            }
        }
    }

    /**
     * Returns null when a needed server call or JSON step fails; sendBatch treats null as a reason
     * to requeue. Example: with a stored id of 41 and events [unnumbered, id 17, unnumbered],
     * firstMsgId is 42, the events get 42, 17 and 43, and 43 is saved.
     */
    private JSONObject buildReportJson(List<RequestState> events) {
        String keyStr = SettingsReader.readSettingText();
        int reportStartTime = AppHelper.currentTimeSeconds();
        JSONArray ev = new JSONArray();
        JSONObject fullReportAndMsgId = new JSONObject();

        try {
            long lastMsgId = this.loadLastMsgId();
            // No stored msg id yet: request a starting one from the server
            if (lastMsgId == 0L) {
                JSONObject body = new JSONObject();
                body.put(StringDecoder.decode(new byte[]{}, ""), keyStr);
                DebugLogger.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                String response = AppHelper.postData(this.buildRequestUrl(StringDecoder.decode(new byte[]{}, "")), body.toString());
                if (response == null) {
                    DebugLogger.e(TAG, StringDecoder.decode(new byte[]{}, ""));
                    return null;
                }

                JSONObject msgIdResp = new JSONObject(response);
                // optInt yields 0 when the field is absent, so a response without it counts as
                // success.
                int resp = msgIdResp.optInt(StringDecoder.decode(new byte[]{}, ""));
                if (resp != 0) {
                    DebugLogger.e(TAG, StringDecoder.decode(new byte[]{}, "") + resp);
                    return null;
                }

                // optLong also defaults to 0, in which case numbering starts at 1.
                lastMsgId = msgIdResp.optLong(StringDecoder.decode(new byte[]{}, ""));
            }

            String msgIdKey = StringDecoder.decode(new byte[]{}, "");
            // This value is reported even if every event in the batch already had an id and none
            // actually receives it.
            long firstMsgId = lastMsgId + 1L;
            fullReportAndMsgId.put(msgIdKey, firstMsgId);
            DebugLogger.v(TAG, StringDecoder.decode(new byte[]{}, "") + firstMsgId + StringDecoder.decode(new byte[]{}, "") + events.size());
            for (RequestState request : events) {
                if (request.getSequenceId() == 0L) {
                    lastMsgId += 1L;
                    request.setSequenceId(lastMsgId);
                }

                JSONObject jsonResp = new JSONObject();
                jsonResp.put(StringDecoder.decode(new byte[]{}, ""), request.getSequenceId());
                jsonResp.put(StringDecoder.decode(new byte[]{}, ""), request.getStartTime());
                jsonResp.put(StringDecoder.decode(new byte[]{}, ""), request.getKey());
                jsonResp.put(StringDecoder.decode(new byte[]{}, ""), request.getMessage().toJSONObject());
                ev.put(jsonResp);
            }

            // The new last id is persisted before the report is sent, so the ids are consumed even
            // if the post later fails.
            this.saveLastMsgId(lastMsgId);
            fullReportAndMsgId.put(StringDecoder.decode(new byte[]{}, ""), reportStartTime);
            fullReportAndMsgId.put(StringDecoder.decode(new byte[]{}, ""), keyStr);
            fullReportAndMsgId.put(StringDecoder.decode(new byte[]{}, ""), ev);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }

        return fullReportAndMsgId;
    }

    /**
     * Defaults to 0 when nothing is stored, which makes buildReportJson fetch a starting id from
     * the server.
     */
    private long loadLastMsgId() {
        return AppHelper.getByKey(this.mContext, StringDecoder.decode(new byte[]{}, ""), 0L);
    }

    private void saveLastMsgId(long msgId) {
        AppHelper.putAndCommitKey(this.mContext, StringDecoder.decode(new byte[]{}, ""), msgId);
    }

    private String buildRequestUrl(String requestPath) {
        // The prefix defaults to an empty string, so without a stored prefix the bare path is
        // posted to.
        return AppHelper.getByKey(this.mContext, StringDecoder.decode(new byte[]{}, ""), "") + requestPath;
    }
}
