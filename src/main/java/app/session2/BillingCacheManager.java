/*
 * Connects a billing library, a server connection and an app event bus so that purchases are
 * reported and product lists are published. After onActivityReady registers it, a socket READY
 * event makes loadProducts read product aliases from cached config, hand them to Billing, restore
 * purchases, resend pending orders and query order groups for the board. Billing then calls back
 * into onMessage, onKeyValue and onFinished, which report purchases to the server, keep orders
 * keyed by purchase token, and publish priced product lists. Pending orders are written to a file
 * on pause and merged back on resume. Tokens that have already been sent are kept in a second file
 * as a JSON set.
 */
package app.session2;

import app.update.Board;
import app.update.RewardResponse;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.GsonHolder;
import com.appsflyer.OwnedItem;
import com.appsflyer.DebugLogger;
import com.appsflyer.PendingPurchase;
import com.appsflyer.ProductItem;
import com.appsflyer.AppContext;

import app.purchase.TimeSync;
import app.callback.ResponseListener;
import app.bridge3.EventDispatcher;
import app.connection.ConnectionManager;
import app.events3.EventBus;
import app.events3.EventListener;
import app.events3.EventType;
import app.events2.EventSender;
import app.model.MessageChannels;
import app.model2.AppInfo;
import app.model2.CountResponse;
import app.model2.OrderResponse;
import app.response.Credentials;
import app.socket.SocketEvents;

import analytics.TrackingManager;
import analytics.ConfigLoader;
import analytics.RemoteConfigStore;
import analytics2.EventTracker;

import billing2.Billing;
import billing2.ReportCallback;

import catalog.Catalog;

import eltaRix.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared object acts as both the Billing callback and an event bus listener, so the lists, map
 * and config below hold state across both paths.
 */
public class BillingCacheManager implements ReportCallback, EventListener {
    private static BillingCacheManager instance;
    /**
     * Log tag for every message in this class; the static block below sets it when the class
     * loads.
     */
    private static String TAG = "";

    /**
     * Product alias groups that loadProducts takes from cached config. It stays null until a
     * cached manifest with groups arrives, and while it is null onFinished publishes nothing.
     */
    public app.update.Catalog.Groups config;

    static {
        TAG = Lookup.StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Orders keyed by the purchase token found in the order JSON. storePendingOrder adds them,
     * server replies with code 200 or -1 remove them, and retryPendingOrders resends them.
     * savePendingOrders writes the map to a file and then empties it, and restorePendingOrders
     * merges it back.
     */
    private Map<String, AppInfo> pendingOrders = new HashMap<>();

    /**
     * Rewards whose expiry was still ahead of server time when rememberPurchase saw them;
     * purgeExpired drops them once that time has passed.
     */
    private final List<RewardResponse.Reward> recentPurchases = new LinkedList<>();

    public static BillingCacheManager getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new BillingCacheManager();
        }
        return instance;
    }

    public void init() {
        // Subscribes only to START, which has no case of its own in onEvent. The events that do
        // have cases are subscribed in onActivityReady.
        EventBus.getInstance().subscribe(this, EventType.START);
    }


    @Override
    public void onEvent(EventType event, Object data) {
        switch (event) {
            case TOKEN_CHANGED: {
                Credentials cred = (Credentials) data;
                String value = cred.value;
                int hashCode = value.hashCode();
                // Both known token values are recognised but need no handling here.
                if (hashCode == -1460473257) {
                    value.equals(Lookup.StringDecoder.decode(new byte[]{}, ""));
                } else if (hashCode == 1669335778) {
                    value.equals(Lookup.StringDecoder.decode(new byte[]{}, ""));
                }
                break;
            }
            case SOCKET_EVENT:
                dispatchEvent((SocketEvents.Type) data);
                break;
            case PURGE_EXPIRED:
                purgeExpired();
                break;
            default:
                break;
        }
    }

    public void onActivityReady(Activity activity) {
        // Registers this object as the callback, so billing results reach onMessage, onKeyValue
        // and onFinished only after this call has run.
        Billing.init(activity, this);
        EventBus.getInstance().subscribe(this, EventType.START);
        EventBus.getInstance().subscribe(this, EventType.TOKEN_CHANGED);
        EventBus.getInstance().subscribe(this, EventType.SOCKET_EVENT);
    }

    /**
     * durationSeconds is treated as an absolute expiry in seconds and compared with server time in
     * milliseconds. For example, 1,700,000,000 becomes 1,700,000,000,000 ms and is removed once
     * server time passes it. Purchases are restored once after the loop, however many entries were
     * removed.
     */
    private void purgeExpired() {
        // Drop expired rewards and refresh purchases if any were removed.
        boolean size = false;
        Iterator<RewardResponse.Reward> iterator = recentPurchases.iterator();
        while (iterator.hasNext()) {
            // Multiplying by a long literal does the arithmetic in long, so a seconds value near
            // two billion does not overflow int.
            long purchaseTime = iterator.next().durationSeconds * 1000L;
            if (purchaseTime < ServerClock.getInstance().getServerTime()) {
                size = true;
                iterator.remove();
            }
        }
        if (size) {
            Billing.restorePurchases();
        }

    }

    /**
     * Sends a consume request for the given token once; tokens that were sent successfully are remembered.
     */
    public void consumeBillingIapPurchase(String nextPageToken) {
        // The whole set is reread from the file on each call and rewritten after a change. Because
        // a token is recorded only when sendObject returns true, a failed send is tried again the
        // next time the same token is passed.
        HashSet<String> reported = loadConsumedSet();
        if (reported.contains(nextPageToken)) {
            return;
        }
        // The request carries nothing but the token.
        CountResponse action = new CountResponse();
        action.data.nextPageToken = nextPageToken;
        boolean sent = ConnectionManager.getInstance().sendObject(action);
        if (sent) {
            reported.add(nextPageToken);
            saveConsumedSet(reported);
        }
    }

    private HashSet<String> loadConsumedSet() {
        // A read or parse failure, or a null result from Gson such as for empty content, yields an
        // empty set, so callers can add to it without null checks.
        try {
            String json = AppUtils.readFile(AppContext.getContext(),
                    Lookup.StringDecoder.decode(new byte[]{}, ""), true);
            HashSet<String> set = GsonHolder.getGson().fromJson(json,
                    new com.google.gson.reflect.TypeToken<Set<String>>() {
                    }.getType());
            return set != null ? set : new HashSet<>();
        } catch (Exception ignored) {
            return new HashSet<>();
        }
    }

    private boolean saveConsumedSet(HashSet<String> set) {
        // Returns false if the write throws. Callers ignore the result, so after a failed write a
        // token may be sent again.
        try {
            AppUtils.writeFile(AppContext.getContext(),
                    Lookup.StringDecoder.decode(new byte[]{}, ""), GsonHolder.getGson().toJson(set), true);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    private void rememberPurchase(RewardResponse.Reward purchase) {
        // Uses the same seconds-to-milliseconds expiry rule as purgeExpired. An already expired
        // reward is only logged. A live one is removed and then appended, so the list keeps one
        // equal entry, now at its end.
        long serverTime = TimeSync.getInstance().getServerTime();
        long purchaseTime = purchase.durationSeconds * 1000L;
        if (purchaseTime < serverTime) {
            DebugLogger.d(TAG, Lookup.StringDecoder.decode(new byte[]{}, "") + purchase.id);
        } else {
            recentPurchases.remove(purchase);
            recentPurchases.add(purchase);
            DebugLogger.d(TAG, Lookup.StringDecoder.decode(new byte[]{}, "") + purchase.id);
        }
    }

    @Override
    public void onMessage(String sku) {
        Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject record = new JSONObject(sku);
            // getString throws when the field is absent, so a record without it reaches the catch
            // below and nothing is reported.
            String productId = record.getString(Lookup.StringDecoder.decode(new byte[]{
                    70, 71, 93, 93, 22, 91, 66, 124, 86
            }, ""));
            List<RewardResponse.Reward> rewards = null;
            if (TrackingManager.getInstance().config != null &&
                    TrackingManager.getInstance().config.rewards != null) {
                rewards = TrackingManager.getInstance().config.rewards;
            }
            if (rewards == null || rewards.size() == 0) {
                Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, ""));
                reportPurchase(record);
            } else {
                RewardResponse.Reward matched = findPurchaseById(productId);
                if (matched == null) {
                    Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, ""));
                    reportPurchase(record);
                } else {
                    if (matched.durationSeconds * 1000L >= TimeSync.getInstance().getServerTime()) {
                        Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, ""));
                        rememberPurchase(matched);
                    } else {
                        Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, ""));
                        reportPurchase(record);
                    }
                }
            }
            // True exactly when no reward list was available; it is only logged.
            boolean activeExtended = rewards == null || rewards.size() == 0;
            DebugLogger.d(TAG, Lookup.StringDecoder.decode(new byte[]{}, "") + activeExtended);

        } catch (Exception ignore) {
            // Malformed JSON or any other failure is printed and swallowed, so that purchase is
            // neither reported nor remembered.
            ignore.printStackTrace();
        }
    }

    @Override
    public void onKeyValue(String receiptToken, String data) {
        Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, ""));
        // Passes the receipt and its data to storePendingOrder, which both keeps the order for
        // retry and sends it.
        storePendingOrder(receiptToken, data);
    }


    @Override
    public void onFinished() {
        if (config != null) {
            if (config.secondary != null) {
                List<ProductItem> ocbProductItemList = new LinkedList<>();
                for (app.update.Catalog.Alias product : config.secondary) {
                    String price = Billing.getPrice(product.alias);
                    // An empty or null price means Billing has no data for the alias, so it is
                    // skipped rather than published without a price.
                    if (TextUtils.isEmpty(price)) {
                        continue;
                    }
                    ProductItem ocbProductItem = new ProductItem();
                    ocbProductItem.id = product.alias;
                    ocbProductItem.price = price;
                    ocbProductItem.title = Billing.getTitle(product.alias);
                    ocbProductItem.type = Lookup.StringDecoder.decode(new byte[]{}, "");
                    ocbProductItemList.add(ocbProductItem);
                }
                EventDispatcher.getInstance().queueEvents(ocbProductItemList);
            }

            if (config.primary != null) {
                List<ProductItem> ocbProductItemList = new LinkedList<>();
                for (app.update.Catalog.Alias product : config.primary) {
                    String price = Billing.getPrice(product.alias);
                    if (TextUtils.isEmpty(price)) {
                        continue;
                    }
                    ProductItem ocbProductItem = new ProductItem();
                    ocbProductItem.id = product.alias;
                    ocbProductItem.price = price;
                    ocbProductItem.title = Billing.getTitle(product.alias);
                    ocbProductItem.type = Lookup.StringDecoder.decode(new byte[]{}, "");
                    ocbProductItemList.add(ocbProductItem);
                }
                EventDispatcher.getInstance().flushEvents(ocbProductItemList);
            }
        }

    }

    private void dispatchEvent(SocketEvents.Type type) {
        // Only READY starts product loading; other socket events are ignored.
        switch (type) {
            case READY:
                loadProducts();
                break;
            default:
                break;
        }
    }

    private void loadProducts() {
        // The primary group becomes the consumable id array and the secondary group the product id
        // array. An array stays null when its group is null. Purchases are restored and pending
        // orders resent even when no cached groups exist. A tagged request is then sent, and a
        // non-empty label in its reply is handed to handleOrderQuery.
        app.update.Catalog.Wrapper cacheResponse = ConfigLoader.getInstance().getCachedData();
        app.update.Catalog.Groups groups = null;
        if (cacheResponse != null && cacheResponse.manifest != null && cacheResponse.manifest.groups != null) {
            groups = cacheResponse.manifest.groups;
            // config is replaced only when groups are present; otherwise the previous value stays.
            config = groups;
        }

        if (groups != null) {
            String productIds[] = null;
            String consumableIds[] = null;

            if (groups.primary != null) {
                consumableIds = new String[groups.primary.size()];

                for (int i = 0; i < groups.primary.size(); i++) {
                    consumableIds[i] = groups.primary.get(i).alias;
                }
            }

            if (groups.secondary != null) {
                productIds = new String[groups.secondary.size()];
                for (int i = 0; i < groups.secondary.size(); i++) {
                    productIds[i] = groups.secondary.get(i).alias;
                }
            }

            // The public key is set from remote config before the SKU ids are loaded.
            Billing.setPublicKey(RemoteConfigStore.getInstance().getConfig().publicKey);
            Billing.loadSkus(productIds, consumableIds);
        }

        Billing.restorePurchases();

        // Resends orders that restorePendingOrders merged in from the file.
        retryPendingOrders();

        MessageChannels requestDto = new MessageChannels();
        List<String> tags = new LinkedList<>();
        tags.add(Lookup.StringDecoder.decode(new byte[]{}, ""));
        tags.add(Lookup.StringDecoder.decode(new byte[]{}, ""));
        requestDto.tags = tags;

        EventSender.getInstance().sendEvent(
                Lookup.StringDecoder.decode(new byte[]{}, ""),
                requestDto,
                new ResponseListener() {
                    @Override
                    public void onResponse(Credentials responseDto) {
                        if (!TextUtils.isEmpty(responseDto.label)) {
                            handleOrderQuery(responseDto.label);
                        }
                    }
                });
    }

    /**
     * A non-zero code logs the server message and stops, and null data stops silently. Otherwise
     * each group becomes a column with its id, entries as cards and state as stats. The list is
     * serialised to JSON and passed to the dispatcher, whose return value is not used.
     */
    private void handleOrderQuery(String json) {

        Catalog catalog = GsonHolder.getGson().fromJson(json, Catalog.class);
        if (catalog.code != 0) {
            Log.e(TAG, catalog.message);
            return;
        }

        if (catalog.data == null) {
            return;
        }

        List<Catalog.Group> groups = catalog.data.groups;
        // A null or empty group list dispatches nothing.
        if (groups != null && groups.size() > 0) {
            List<Board.Column> list = new ArrayList<>();
            for (int i = 0; i < groups.size(); i++) {
                Board.Column column = new Board.Column();
                column.id = groups.get(i).id;
                column.cards = groups.get(i).entries;
                column.stats = groups.get(i).state;
                list.add(column);
            }
            String jsonData = GsonHolder.getGson().toJson(list);
            EventDispatcher.getInstance().isValidKey(jsonData);
        }
    }

    /**
     * A counter is tracked before the send and a second one only after sendObject returns true.
     * Fields missing from the record are sent as empty strings because of the optString defaults.
     */
    private void reportPurchase(JSONObject record) {
        Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, ""));
        EventTracker.trackIntWithFlag(Lookup.StringDecoder.decode(new byte[]{}, ""), 1, true);
        OrderResponse action = new OrderResponse();
        action.data.orderId = record.optString(Lookup.StringDecoder.decode(new byte[]{}, ""), "");
        action.data.packageName = record.optString(Lookup.StringDecoder.decode(new byte[]{}, ""), "");
        action.data.token = record.optString(Lookup.StringDecoder.decode(new byte[]{}, ""), "");
        action.data.status = record.optString(Lookup.StringDecoder.decode(new byte[]{}, ""), "");
        boolean sent = ConnectionManager.getInstance().sendObject(action);
        if (sent) {
            EventTracker.trackIntWithFlag(Lookup.StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * The first argument is the order JSON, stored as appName; the second is stored as buildId. If
     * the JSON yields a non-empty purchase token, the order is kept in pendingOrders under it,
     * replacing any earlier order with that token. An unparsable JSON string is still sent but not
     * kept for retry.
     */
    private void storePendingOrder(String json, String subscriptionId) {
        Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, ""));
        EventTracker.trackIntWithFlag(Lookup.StringDecoder.decode(new byte[]{}, ""), 1, true);

        AppInfo action = new AppInfo();
        action.data.appName = json;
        action.data.buildId = subscriptionId;
        action.data.packageName = AppContext.getContext().getPackageName();

        try {
            String purchaseToken = new JSONObject(action.data.appName)
                    .optString(Lookup.StringDecoder.decode(new byte[]{}, ""), "");
            if (!TextUtils.isEmpty(purchaseToken)) {
                // Keep the order until the server confirms it.
                pendingOrders.put(purchaseToken, action);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The send happens whether or not the order was kept.
        boolean sent = ConnectionManager.getInstance().sendObject(action);
        if (sent) {
            EventTracker.trackIntWithFlag(Lookup.StringDecoder.decode(new byte[]{}, ""), 1, true);
        }

    }

    /**
     * Performs a linear search of the configured rewards and returns the first whose id equals the
     * argument. TextUtils.equals treats two nulls as equal. Returns null when there are no rewards
     * or no match.
     */
    RewardResponse.Reward findPurchaseById(String purchaseToken) {
        List<RewardResponse.Reward> purchases = null;
        if (TrackingManager.getInstance().config != null &&
                TrackingManager.getInstance().config.rewards != null) {
            purchases = TrackingManager.getInstance().config.rewards;
        }

        if (purchases != null && purchases.size() != 0) {
            for (RewardResponse.Reward purchase : purchases) {
                if (TextUtils.equals(purchase.id, purchaseToken)) {
                    return purchase;
                }
            }
        }

        return null;
    }

    /**
     * Each reward Billing reports as purchased becomes an owned item with its expiry in
     * milliseconds and is remembered. Any other reward has its token marked as seen and is queued
     * as a pending purchase unless its token is already in the reported set. Afterwards the
     * reported set is cut down to the tokens seen, then saved. For example, with reported {a,b}
     * and unpurchased tokens {b,c}, c is queued, b is skipped, and the set saved is {b}.
     */
    private void reconcilePurchases() {
        List<RewardResponse.Reward> rewards = null;
        if (TrackingManager.getInstance().config != null &&
                TrackingManager.getInstance().config.rewards != null) {
            rewards = TrackingManager.getInstance().config.rewards;
        }

        if (rewards != null) {
            List<OwnedItem> installEventQueue = new LinkedList<>();
            List<PendingPurchase> eventQueue = new LinkedList<>();
            HashSet<String> reported = loadConsumedSet();
            Set<String> consumed = new HashSet<>();

            for (RewardResponse.Reward reward : rewards) {
                boolean paidAccess = Billing.hasPurchased(reward.id);
                if (paidAccess) {
                    OwnedItem installEvt = new OwnedItem();
                    installEvt.id = reward.id;
                    long duration = reward.durationSeconds * 1000L;
                    installEvt.expireTime = duration;
                    installEventQueue.add(installEvt);
                    rememberPurchase(reward);
                } else {
                    consumed.add(reward.token);
                    if (reported.contains(reward.token)) {
                        continue;
                    }
                    PendingPurchase purchaseEvt = new PendingPurchase();
                    purchaseEvt.id = reward.id;
                    purchaseEvt.orderId = reward.token;
                    eventQueue.add(purchaseEvt);
                }
            }
            // Tokens of purchased rewards, or of rewards no longer configured, are dropped here,
            // so the saved set only holds tokens that can still be skipped.
            Iterator<String> iterator = reported.iterator();
            while (iterator.hasNext()) {
                String token = iterator.next();
                if (!consumed.contains(token)) {
                    iterator.remove();
                }
            }
            saveConsumedSet(reported);
            Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, ""));
            EventDispatcher.getInstance().queueConversions(eventQueue);
            EventDispatcher.getInstance().flushInstalls(installEventQueue);
        }
    }

    /**
     * The hash comparison comes first and equals then confirms the match, so a different string
     * with the same hash is not dispatched. A type that matches none of the three is ignored.
     */
    private void handleResponse(Messages.Message message) {
        // Dispatch on the message type.
        String type = message.type;
        int hashCode = type.hashCode();
        if (hashCode == -181021032 && type.equals(Lookup.StringDecoder.decode(new byte[]{}, ""))) {
            validateResponse(message);
        } else if (hashCode == 1055950126 && type.equals(Lookup.StringDecoder.decode(new byte[]{}, ""))) {
            handleSuccessResponse(message);
        } else if (hashCode == 2058727989 && type.equals(Lookup.StringDecoder.decode(new byte[]{}, ""))) {
            handleFailureResponse(message);
        }
    }

    private void validateResponse(Messages.Message message) {
        try {
            JSONObject responseJson = new JSONObject(message.body);
            responseJson.has(Lookup.StringDecoder.decode(new byte[]{}, ""));
        } catch (JSONException ignored) {
        }
    }

    /**
     * When the body has the data object with the code field, a code of 0 tracks a success counter.
     * Otherwise, if the other field is present, its text is only logged. Any parse error is
     * swallowed.
     */
    private void handleSuccessResponse(Messages.Message message) {
        Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, ""));

        try {
            JSONObject responseJson = new JSONObject(message.body);
            if (responseJson.has(Lookup.StringDecoder.decode(new byte[]{}, ""))) {

                JSONObject data = responseJson.getJSONObject(Lookup.StringDecoder.decode(new byte[]{}, ""));
                if (data.has(Lookup.StringDecoder.decode(new byte[]{}, ""))) {
                    int retCode = data.getInt(Lookup.StringDecoder.decode(new byte[]{}, ""));

                    Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, "") + retCode);
                    if (retCode == 0) {
                        EventTracker.trackIntWithFlag(Lookup.StringDecoder.decode(new byte[]{}, ""), 1, true);
                    }
                }
            } else if (responseJson.has(Lookup.StringDecoder.decode(new byte[]{}, ""))) {
                Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, "")
                        + responseJson.getString(Lookup.StringDecoder.decode(new byte[]{}, "")));
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Code 200 tracks a counter and drops the pending order named by the token. Code -1 drops it
     * without tracking. Any other code is only logged, so that order stays pending and is resent
     * by retryPendingOrders.
     */
    private void handleFailureResponse(Messages.Message message) {
        Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject responseJson = new JSONObject(message.body);
            if (responseJson.has(Lookup.StringDecoder.decode(new byte[]{}, ""))) {

                JSONObject data = responseJson.getJSONObject(Lookup.StringDecoder.decode(new byte[]{}, ""));
                if (data.has(Lookup.StringDecoder.decode(new byte[]{}, ""))) {
                    int retCode = data.getInt(Lookup.StringDecoder.decode(new byte[]{}, ""));

                    if (retCode == 200) {
                        EventTracker.trackIntWithFlag(Lookup.StringDecoder.decode(new byte[]{}, ""), 1, true);
                        String purchaseToken = data.optString(Lookup.StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(purchaseToken)) {
                            Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, "") + retCode);
                            pendingOrders.remove(purchaseToken);
                        }
                    } else if (retCode == -1) {
                        String purchaseToken = data.optString(Lookup.StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(purchaseToken)) {
                            Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, "") + retCode);
                            pendingOrders.remove(purchaseToken);
                        }
                    } else {
                        Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, "") + retCode);
                    }
                }
            } else if (responseJson.has(Lookup.StringDecoder.decode(new byte[]{}, ""))) {
                Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, "")
                        + responseJson.getString(Lookup.StringDecoder.decode(new byte[]{}, "")));
            }

        } catch (Exception ignored) {
        }
    }

    private void retryPendingOrders() {
        if (pendingOrders == null || pendingOrders.isEmpty()) {
            return;
        }

        // Iterates over a copy because storePendingOrder puts entries back into pendingOrders.
        // Changing the live map while iterating over it would throw
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, AppInfo>> iterator = new HashMap<>(pendingOrders).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AppInfo> entry = iterator.next();
            // Removing the entry first means storePendingOrder re-adds it only if its JSON still
            // yields a token.
            pendingOrders.remove(entry.getKey());
            AppInfo action = entry.getValue();
            Log.v(TAG, Lookup.StringDecoder.decode(new byte[]{}, ""));
            storePendingOrder(action.data.appName, action.data.buildId);
            // Only the copy is affected; the live map already had the key removed above.
            iterator.remove();
        }
    }

    /**
     * Merges the saved map into memory, so saved entries overwrite in-memory ones with the same
     * token. A missing or empty file, or a parse failure, leaves the map unchanged.
     */
    private void restorePendingOrders() {

        try {
            String json = AppUtils.readFile(AppContext.getContext(),
                    Lookup.StringDecoder.decode(new byte[]{}, ""), true);
            if (!TextUtils.isEmpty(json)) {
                HashMap<String, AppInfo> data = GsonHolder.getGson().fromJson(json,
                        new com.google.gson.reflect.TypeToken<HashMap<String, AppInfo>>() {
                        }.getType());

                if (data != null && !data.isEmpty()) {
                    pendingOrders.putAll(data);
                }
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * The whole map is written, and memory is cleared only after the write returns without
     * throwing, so a failed write keeps the orders in memory. An empty map serialises to "{}",
     * which is not empty, so the file is overwritten with an empty object.
     */
    private void savePendingOrders() {
        try {
            if (pendingOrders == null) {
                return;
            }

            String json = GsonHolder.getGson().toJson(pendingOrders);
            if (!TextUtils.isEmpty(json)) {
                AppUtils.writeFile(AppContext.getContext(),
                        Lookup.StringDecoder.decode(new byte[]{}, ""), json, true);
                pendingOrders.clear();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onStatusCode(int status) {
    }

    public boolean isBillingInitSuccess() {
        // Reports the billing library's own init state.
        return Billing.isBillingInitSuccess();
    }

    public void onResume(Activity activity) {
        // Paired with onPause: orders saved and cleared when paused come back here.
        restorePendingOrders();
    }

    public void onPause(Activity activity) {
        savePendingOrders();
    }
}
