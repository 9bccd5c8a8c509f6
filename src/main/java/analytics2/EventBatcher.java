/*
 * Collects tracked events into an in-memory queue and posts them in batches as a JSON payload from
 * a dedicated background handler thread. onLoad enqueues events and requests a send on every tenth
 * event or on a flush flag; lifecycle callbacks, a repeating one-minute timer and visibility
 * changes also request sends. Before a send, processQueue needs network, a non-empty app key, a
 * positive app id and a fetched config that seeds the sequence counter; it then drains the queue
 * into sendBatch. sendBatch numbers events from the monotonic lastSequence and posts them, and a
 * failed batch goes back to the queue head.
 */
package analytics2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import Lookup.StringDecoder;
import com.appsflyer.DebugLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import network.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBatcher implements LifecycleListener {
  private static String TAG = "";

  static {
    TAG = StringDecoder.Resolver.decode(
      new byte[] {},
      ""
    );
  }

  /* list of requests waiting to be sent to backend */
  private final List<RequestState> pendingEvents = new LinkedList<>();

  /**
   * When false, processQueue returns before draining, so events keep accumulating;
   * onVisibilityChanged is the only writer.
   */
  private boolean visible = true;

  private final Map<String, List<RequestState>> eventsByKey = new HashMap<>();
  private Handler handler;
  private HandlerThread handlerThread;
  /**
   * Counts events since the last threshold send; processQueue never resets it, only onLoad does.
   */
  private int pendingCount = 0;
  /**
   * Held for the whole drain, post and requeue sequence, so two batches never interleave their
   * sequence numbering.
   */
  private final Object sendLock = new Object();
  /**
   * Set only by a successful fetchConfig; until then processQueue fetches config instead of
   * sending.
   */
  private boolean configured = false;
  /* flushes the queue and re-arms itself every minute */
  private final Runnable timeoutTask = new Runnable() {
      @Override
      public void run() {
        triggerSend();
        scheduleTimeout();
      }
    };

  @Override
  public void onLoad(String key, TrackMessage message, boolean isFlush) {
    pendingCount++;

    synchronized(pendingEvents) {
      pendingEvents.add(new RequestState(key, message));
    }

    DebugLogger.v(
      TAG,
      StringDecoder.Resolver.decode(
        new byte[] {},
        ""
      ) + key
    );

    // Example: with isFlush false, the tenth call brings the counter to 10, resets it to 0 and
    // requests a send; the queue itself has no size cap.
    if (pendingCount >= 10 || isFlush) {
      pendingCount = 0;
      triggerSend();
    }
  }


  private boolean debugMode = false;
  /**
   * mContext is a field initializer, so it is already set when this body runs. The handler thread
   * starts before the timer so the timer's triggerSend has a handler; fetchConfig here performs a
   * blocking HTTP request on the constructing thread.
   */
  EventBatcher() {
    debugMode = PackageUtils.isDebug(mContext);
    initHandler();
    scheduleTimeout();

    long appId = SettingsReader.readSettingNumber();
    String appKey = SettingsReader.readSettingLabel();

    if (appId >= 0 && !TextUtils.isEmpty(appKey)) {
      fetchConfig();
    }
  }

  /**
   * Removing any queued message with the same code first collapses repeated requests into one
   * pending run; a run already executing is unaffected.
   */
  public void scheduleMessage(int msg) {
    handler.removeMessages(msg);
    handler.sendEmptyMessage(msg);
  }

  public void triggerSend() {
    scheduleMessage(1);
  }

  /**
   * Removing before posting keeps at most one timer pending; if the app handler throws, the timer
   * is simply not armed.
   */
  private void scheduleTimeout() {
    try {
      AppContext.getHandler().removeCallbacks(timeoutTask);
    } catch (Exception ignore) {
    }

    try {
      AppContext.getHandler().postDelayed(timeoutTask, 60000);
    } catch (Exception ignore) {
    }
  }

  private void cancelTimeout() {
    try {
      AppContext.getHandler().removeCallbacks(timeoutTask);
    } catch (Exception ignore) {
    }
  }

  private void initHandler() {
    handlerThread = new HandlerThread(
      StringDecoder.Resolver.decode(
        new byte[] {},
        ""
      )
    );
    handlerThread.start();
    // Bound to the background looper, so processQueue and its network calls run off the caller's
    // thread, one message at a time; only code 1 does any work.
    handler = new Handler(handlerThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          if (msg.what == 1) {
            processQueue();
          }
        }
      };
  }


  long lastSentTime = 0;
  int retryCount = 0;
  /**
   * Every early return leaves the queue untouched, so events wait for a later trigger.
   */
  private void processQueue() {
    if (!DeviceInfo.isNetworkConnected(mContext) || TextUtils.isEmpty(SettingsReader.readSettingLabel()) ||
    SettingsReader.readSettingNumber() <= 0) {
      DebugLogger.v(
        TAG,
        StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        )
      );
      return;
    }

    if (!configured) {
      // On success fetchConfig calls triggerSend, which posts a fresh message that performs the
      // actual send.
      fetchConfig();
      return;
    }

    synchronized(sendLock) {
      if (!visible) {
        Log.v(
          TAG,
          StringDecoder.Resolver.decode(
            new byte[] {},
            ""
          )
        );
        return;
      }


      List<RequestState> unsentEvents = null;
      List<RequestState> retryRequests = null;

      // Moves every event out in order under the queue lock, so onLoad can keep adding while the
      // network call runs.
      synchronized(pendingEvents) {
        if (pendingEvents.size() == 0) {
          return;
        }

        unsentEvents = new LinkedList<>();

        Iterator<RequestState> iterator = pendingEvents.iterator();

        while (iterator.hasNext()) {
          RequestState request = iterator.next();
          unsentEvents.add(request);
          iterator.remove();
        }
      }

      if (!unsentEvents.isEmpty()) {
        // On failure the whole drained batch returns to the head with sequence id and retry count
        // cleared, so it is renumbered and stays ahead of newer events. Example: [A,B] drained,
        // post fails, C arrives meanwhile, giving [A,B,C].
        retryRequests = new LinkedList<>(unsentEvents);

        if (!sendBatch(unsentEvents)) {
          for (RequestState request : retryRequests) {
            request.setSequenceId(0);
            request.setRetryCount(0);
          }

          synchronized(pendingEvents) {
            pendingEvents.addAll(0, retryRequests);
          }

          unsentEvents.clear();
        }
      }
    }
  }


  /**
   * Returns true only when a response arrives, parses and has status 0; a null response, non-zero
   * status or JSON error returns false. Errors inside handleResponse are caught there, so they do
   * not turn success into failure.
   */
  private boolean sendBatch(List<RequestState> tempList) {
    long appID = SettingsReader.readSettingNumber();
    String appVersionName = PackageUtils.getVersionName(AppContext.getContext());
    int appVersionCode = PackageUtils.getVersionCode(AppContext.getContext());
    int timestampNow = AppHelper.currentTimeSeconds();
    JSONArray trackArray = new JSONArray();
    JSONObject root = new JSONObject();
    try {
      Iterator<RequestState> iterator = tempList.iterator();
      // Example: lastSequence 40 and three events with id 0 get 41, 42, 43, raising lastSequence
      // to 43; an event that already holds an id keeps it. lastSeq ends as the id of the final
      // event in the list.
      long nextSeq = getSequence();
      long lastSeq = nextSeq;

      while (iterator.hasNext()) {
        RequestState event = iterator.next();
        // Counts send attempts per event; handleResponse treats a value of 1 as the first attempt.
        event.setRetryCount(event.getRetryCount() + 1);

        if (event.getSequenceId() == 0) {
          nextSeq = nextSeq + 1;
          updateSequence(nextSeq);
          event.setSequenceId(nextSeq);
        }

        lastSeq = event.getSequenceId();

        JSONObject eventJson = new JSONObject();
        eventJson.put(
          StringDecoder.Resolver.decode(
            new byte[] {},
            ""
          ),
          event.getSequenceId()
        );

        eventJson.put(
          StringDecoder.Resolver.decode(
            new byte[] {},
            ""
          ),
          event.getStartTime()
        );

        eventJson.put(
          StringDecoder.Resolver.decode(
            new byte[] {},
            ""
          ),
          event.getKey()
        );

        eventJson.put(
          StringDecoder.Resolver.decode(
            new byte[] {},
            ""
          ),
          event.getMessage().toJSONObject()
        );

        trackArray.put(eventJson);
      }

      root.put(
        StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ),
        appID
      );

      root.put(
        StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ),
        SettingsReader.readSettingLabel()
      );

      root.put(
        StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ),
        lastSeq
      );

      root.put(
        StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ),
        timestampNow
      );

      root.put(
        StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ),
        appVersionName
      );

      root.put(
        StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ),
        appVersionCode
      );

      // The event array is embedded as a JSON string, not as a nested array.
      root.put(
        StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ),
        trackArray.toString()
      );

      // Keeps the batch id strictly increasing and never below the current millisecond. Example:
      // id 1000 with clock 5000 becomes 5000; a second batch in the same millisecond gets 5001.
      id += 1;
      long currentTime = System.currentTimeMillis();
      if (id < currentTime) {
        id = currentTime;
      }

      root.put(
        StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ),
        id
      );

      Log.d(
        TAG,
        StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ) + lastSeq + StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ) + id
      );
      String jsonText = root.toString();

      DebugLogger.v(
        TAG,
        StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ) + jsonText
      );


      String response = HttpUtil.postText(buildReportUrl(), jsonText);
      DebugLogger.v(
        TAG,
        StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ) + response
      );

      if (response != null) {
        try {
          JSONObject resJson = new JSONObject(response);
          long status = resJson.getLong(
            StringDecoder.Resolver.decode(
              new byte[] {},
              ""
            )
          );

          if (status == 0) {
            JSONObject data = resJson.getJSONObject(StringDecoder.Resolver.decode(
                new byte[] {},
                ""
              ));
            handleResponse(data, tempList);
          } else {
            return false;
          }
        } catch (Exception e) {
          e.printStackTrace();
          return false;
        }
      } else {
        return false;
      }
    } catch (JSONException e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * Starts at construction time and is advanced only by sendBatch.
   */
  private long id = System.currentTimeMillis();
  /* requeues events the backend rejected on their first attempt */
  private void handleResponse(JSONObject json, List<RequestState> emRequests) {
    try {
      long sequence = json.getLong(
        StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        )
      );

      // The value is discarded; the call only makes a missing field abort handling via the catch
      // below.
      json.getString(StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ));

      JSONArray jsonArray = json.getJSONArray(StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ));

      List<RequestState> temp = new LinkedList<>();

      if (jsonArray != null && jsonArray.length() > 0) {
        if (emRequests != null && emRequests.size() > 0) {
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            long seq = item.getLong(StringDecoder.Resolver.decode(
                new byte[] {},
                ""
              ));
            int code = item.getInt(StringDecoder.Resolver.decode(
                new byte[] {},
                ""
              ));

            // Only events whose result code is -1 are considered; any other code leaves the event
            // out of the queue.
            if (code == -1) {
              Log.d(
                TAG,
                StringDecoder.Resolver.decode(
                  new byte[] {},
                  ""
                ) + seq
              );

              Iterator<RequestState> iterator = emRequests.iterator();
              while (iterator.hasNext()) {
                RequestState request = iterator.next();
                if (request.getSequenceId() == seq) {
                  Log.d(
                    TAG,
                    StringDecoder.Resolver.decode(
                      new byte[] {},
                      ""
                    ) + seq + StringDecoder.Resolver.decode(
                      new byte[] {},
                      ""
                    ) + request.getRetryCount()
                  );

                  // Example: event 42 rejected on its first attempt gets id 0 and is renumbered in
                  // the next batch, where its count rises to 2; if rejected again it is not
                  // requeued.
                  if (request.getRetryCount() == 1) {
                    request.setSequenceId(0);
                    temp.add(request);
                  }
                }
              }
            }
          }
        }
      }

      // Applied even when nothing was requeued; updateSequence ignores values that are not higher.
      updateSequence(sequence);

      if (!temp.isEmpty()) {
        synchronized(pendingEvents) {
          pendingEvents.addAll(0, temp);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes events whose non-zero sequence id is at or below seq. Example with seq 42: ids 40 and
   * 42 go, 43 and unnumbered 0 stay.
   */
  private void removeExpired(List<RequestState> unsentEvents, int seq) {
    Iterator<RequestState> iterator = unsentEvents.iterator();

    while (iterator.hasNext()) {
      RequestState request = iterator.next();
      if (request.getSequenceId() != 0 && seq >= request.getSequenceId()) {
        Log.d(
          TAG,
          StringDecoder.Resolver.decode(
            new byte[] {},
            ""
          ) + request.getSequenceId()
        );
        iterator.remove();
      }
    }
  }
  /**
   * Applies the same cut to each key's list and drops keys left empty; a null map is a no-op.
   */
  private void removeExpiredFromMap(Map<Long, List<RequestState>> emRequests, int seq) {
    if (emRequests == null) {
      return;
    }
    Iterator<Map.Entry<Long, List<RequestState>>> iterator = emRequests.entrySet().iterator();

    while (iterator.hasNext()) {
      Map.Entry<Long, List<RequestState>> entry = iterator.next();
      List<RequestState> unsentEvents = entry.getValue();
      removeExpired(unsentEvents, seq);

      if (unsentEvents.isEmpty()) {
        iterator.remove();
      }
    }
  }

  @Override
  public void onStop() {
    // Resets the retry counter, then requests a send so queued events go out as the app stops.
    retryCount = 0;
    triggerSend();
  }

  private final Context mContext = AppContext.getContext();
  @Override
  public void onPause() {
    triggerSend();
  }

  @Override
  public void onResume() {

  }

  @Override
  public void onDestroy() {
    triggerSend();
  }

  private String buildConfigUrl() {
    return AppHelper.getByKey(
      AppContext.getContext(),
      StringDecoder.Resolver.decode(
        new byte[] {},
        ""
      ),
      ""
    ) + StringDecoder.Resolver.decode(
      new byte[] {},
      ""
    );
  }

  private String buildReportUrl() {
    return AppHelper.getByKey(
      AppContext.getContext(),
      StringDecoder.Resolver.decode(
        new byte[] {},
        ""
      ),
      ""
    ) + StringDecoder.Resolver.decode(
      new byte[] {},
      ""
    );
  }

  /**
   * Sends a blocking GET with the app id and label appended to the config URL. A status-0 reply
   * seeds lastSequence and marks the batcher configured; any failure leaves it unconfigured, so
   * the next processQueue tries again.
   */
  private void fetchConfig() {
    if (configured) {
      return;
    }

    try {
      String response = HttpUtil.getText(buildConfigUrl() + StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ) + SettingsReader.readSettingNumber() + StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        ) + SettingsReader.readSettingLabel());

      if (response != null) {
        JSONObject jsonObject = new JSONObject(response);
        long status = jsonObject.getLong(
          StringDecoder.Resolver.decode(
            new byte[] {},
            ""
          )
        );

        if (status == 0) {
          JSONObject json = jsonObject.getJSONObject(
            StringDecoder.Resolver.decode(
              new byte[] {},
              ""
            )
          );

          long lastSequence = json.getLong(
            StringDecoder.Resolver.decode(
              new byte[] {},
              ""
            )
          );

          updateSequence(lastSequence);
          configured = true;

          triggerSend();

          Log.v(
            TAG,
            StringDecoder.Resolver.decode(
              new byte[] {},
              ""
            ) + lastSequence
          );
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private long lastSequence = 0;
  /**
   * Only raises the counter; an equal or lower value is logged and ignored, so sequence numbers
   * never move backward.
   */
  private void updateSequence(long lastSequence) {
    if (this.lastSequence < lastSequence) {
      this.lastSequence = lastSequence;
    } else {
      Log.d(
        TAG,
        StringDecoder.Resolver.decode(
          new byte[] {},
          ""
        )
      );
    }
  }

  private long getSequence() {
    return lastSequence;
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
    this.visible = visible;
    if (this.visible) {
      triggerSend();
    }
  }
  @Override
  public void onCreate() {
    // Re-arms the one-minute timer, replacing any pending one.
    scheduleTimeout();
  }
}
