/*
 * Wraps the Play Billing client for one activity: it connects on construction, caches product
 * details fetched by querySkuDetails, and launches purchase flows from that cache. Each completed
 * purchase is finished by acknowledging it when it is classed as a subscription, or by consuming
 * it otherwise. Results reach the caller through the PurchaseListener callbacks, and purchases
 * finished in this session are kept in handledPurchases for ownership checks and reported for
 * revenue attribution. Calls that need the service go through runWhenConnected, which runs them at
 * once when connected or else starts a new connection and runs them after a successful setup.
 * queryPurchases and queryPurchaseHistory feed their results back through onPurchasesUpdated, so
 * stored and new purchases take the same path.
 */
package billing2;

import Lookup.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data.
 */
public class BillingManager2 implements PurchasesUpdatedListener {

    /**
     * Assigned by the static block below, which is why it is not final.
     */
    private static String TAG  = "";
    private static final String EMPTY;
    /**
     * Same value that setupResponseCode holds before any setup result has arrived.
     */
    public static final int NO_RESPONSE = -1;

    static {
        // Runs once at class load, so the log tag and EMPTY are set before any instance logs.
        TAG = StringDecoder.decode(new byte[]{}, "");
        EMPTY = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Built in the constructor with this object as its purchases listener; destroy ends the
     * connection and sets the field to null only when the client reported ready.
     */
    private BillingClient        billingClient;
    /**
     * Tokens already passed to consumePurchase, used to drop a repeated request for the same
     * token; created on the first call.
     */
    private Set<String>          pendingConsumeTokens;
    /**
     * Set true only by an OK setup result and false by a service disconnect; runWhenConnected
     * decides from it whether to reconnect.
     */
    private boolean              connected;
    private final PurchaseListener mPurchaseListener;
    /**
     * Product details keyed by sku, filled by querySkuDetails; the map also serves as the lock for
     * every read and write of itself.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Last code from onBillingSetupFinished, or -1 before the first one arrives.
     */
    private       int            setupResponseCode      = -1;
    /**
     * Purchases acknowledged or consumed in this session; handleQueryResult clears it before
     * replaying a successful query, and hasPurchased scans it.
     */
    private final Set<Purchase> handledPurchases  = new HashSet<>();
    private final Activity       mActivity;

    /**
     * Only onBillingSetupFinished writes the code, so a later disconnect does not make this false.
     */
    boolean isBillingReady() {
        return setupResponseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Returns the formatted price from cached details, or an empty string when the sku was never
     * loaded or maps to null.
     */
    public String getPrice(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetail = skuDetailsMap.get(sku);
                if (skuDetail != null) {
                    return skuDetail.getPrice();
                }
            }
        }
        return "";
    }

    /**
     * Same lookup as getPrice, reading the original price instead.
     */
    public String getOriginalPrice(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetail = skuDetailsMap.get(sku);
                if (skuDetail != null) {
                    return skuDetail.getOriginalPrice();
                }
            }
        }
        return "";
    }

    /**
     * Returns null for a sku that querySkuDetails has not loaded.
     */
    public SkuDetails getSkuDetails(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return skuDetailsMap.get(sku);
            }
        }
        return null;
    }

    /**
     * Price in micros, where a price of 1.99 is 1990000; returns 0 when the sku is not cached.
     */
    public long getPriceAmountMicros(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetail = skuDetailsMap.get(sku);
                if (skuDetail != null) {
                    return skuDetail.getPriceAmountMicros();
                }
            }
        }
        return 0l;
    }

    /**
     * Empty string when the sku is not cached, as with the other price getters.
     */
    public String getPriceCurrencyCode(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetail = skuDetailsMap.get(sku);
                if (skuDetail != null) {
                    return skuDetail.getPriceCurrencyCode();
                }
            }
        }
        return "";
    }

    /**
     * Linear scan over purchases finished in this session; TextUtils.equals treats two nulls as
     * equal, so a null sku matches a purchase whose sku is null.
     */
    public boolean hasPurchased(String sku) {
        for (Purchase purchase : handledPurchases) {
            if (TextUtils.equals(purchase.getSku(), sku)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Alias kept with the same result as hasPurchased.
     */
    public boolean isOwned(String sku) {
        return hasPurchased(sku);
    }

    public interface ErrorCallback {
        void onError(int responseCode);
    }

    /**
     * Constructor - Order of actions until ready is important. Call returns immediately, there is
     * a listener for knowing when setup is done.
     *
     * @param activity Activity that owns this instance.
     */
    public BillingManager2(Activity activity, final PurchaseListener callback) {
        DebugLog.d(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));
        // mPurchaseListener must be assigned before the client exists, because onPurchasesUpdated
        // and the setup callback both call it.
        mActivity = activity;
        mPurchaseListener = callback;
        // Pending purchases are enabled at build time; this instance receives every purchase
        // update from the client.
        billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
        DebugLog.d(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));
        // Returns at once; onConnected fires only if setup reports OK, and on failure nothing is
        // called back until a later runWhenConnected tries again.
        startConnection(new Runnable() {
            @Override
            public void run() {
                mPurchaseListener.onConnected();
                DebugLog.d(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    // Interface to communicate outcome of queryPurchases... call to implementing class.
    public interface PurchaseListener {

        void onConnected();

        void onPurchasesResponse(int responseCode);

        /**
         * Also called after a successful consume in handlePurchase, not only after an
         * acknowledgement.
         */
        void onPurchaseAcknowledged(Purchase purchase);

        /**
         * Receives the raw response code, so the listener sees failed consumes as well.
         */
        void onPurchaseConsumed(String token, int responseCode);
    }

    // Callback called when purchases update. If the purchase was successful, handle the
    // flow appropriately.
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        // Called by the client after a purchase flow and also by handleQueryResult with a built OK
        // result.
        final int responseCode = billingResult.getResponseCode();
        // The listener hears every response code before any purchase is handled.
        mPurchaseListener.onPurchasesResponse(responseCode);
        if (responseCode == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
            Toast.makeText(mActivity, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        } else {
            DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + responseCode + billingResult.getDebugMessage());
        }
    }

    /**
     * Same as the three-argument form with no account or profile identifiers.
     */
    public boolean launchPurchaseFlow(String sku) {
        return launchPurchaseFlow(sku, "", "");
    }
    public boolean launchPurchaseFlow(String sku, String userId, String packageName) {
        synchronized (skuDetailsMap) {
            // Only skus already loaded by querySkuDetails can be bought; an unknown sku returns
            // false without contacting billing.
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails details = skuDetailsMap.get(sku);
                return launchBillingFlow(details, userId, packageName);
            }
        }
        return false;
    }
    public boolean launchBillingFlow(SkuDetails details) {
        return launchBillingFlow(details, "", "");
    }
    public boolean launchBillingFlow(SkuDetails skuDetails, String userId, String packageName) {
        // Returns false until setup has reported OK, even if a connection is in progress.
        if (!isBillingReady()) return false;
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + userId
                + StringDecoder.decode(new byte[]{}, "") + packageName);
        BillingFlowParams.Builder builder;
        // Both identifiers are needed; if either is empty, neither is attached to the flow.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName)) {
            builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
        } else {
            builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(userId).setObfuscatedProfileId(packageName);
        }
        BillingFlowParams billingFlowParams = builder.build();
        // True only means the purchase screen was launched; the outcome arrives later through
        // onPurchasesUpdated.
        return billingClient.launchBillingFlow(mActivity, billingFlowParams).getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Returns the activity given to the constructor.
     */
    public Context getContext() {
        return mActivity;
    }

    /**
     * Clean up billing communication.
     */
    public void destroy() {
        DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        // When the client is not ready, the connection is left as is and the field keeps its
        // client.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Query sku details and get callback in listener.
     *
     * @param itemType @BillingClient.SkuType
     * @param skuList  String List of items to query
     * @param listener Implementation of SkuDetailsResponseListener
     */
    public void querySkuDetails(final String itemType,
                                final List<String> skuList,
                                final SkuDetailsResponseListener listener) {
        // Deferred until setup succeeds when not connected; if setup fails, the query and the
        // listener are never run.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder skuQueryBuilder = SkuDetailsParams.newBuilder();
                skuQueryBuilder
                        .setSkusList(skuList)
                        .setType(itemType);
                billingClient.querySkuDetailsAsync(
                        skuQueryBuilder.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                                // Cache only on OK with a non-null list; the caller's listener is
                                // still called with the raw result in every case.
                                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null) {
                                    synchronized (skuDetailsMap) {
                                        for (SkuDetails detail : details) {
                                            DebugLog.d(StringDecoder.decode(new byte[]{}, ""),
                                                    StringDecoder.decode(new byte[]{}, "") + detail);
                                            // Querying a sku again replaces its earlier details.
                                            skuDetailsMap.put(detail.getSku(), detail);
                                        }
                                    }
                                }
                                // Runs after the cache update, so the listener can already use
                                // getPrice and launchPurchaseFlow for the returned skus.
                                listener.onSkuDetailsResponse(result, details);
                            }
                        }
                );
            }
        });
    }

    /**
     * A token already seen returns early, and the listener gets no onPurchaseConsumed for that
     * call.
     */
    public void consumePurchase(final String purchaseToken, String packName) {
        if (pendingConsumeTokens == null) {
            pendingConsumeTokens = new HashSet<>();
        } else if (pendingConsumeTokens.contains(purchaseToken)) {
            DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        pendingConsumeTokens.add(purchaseToken);
        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                // Uses the token passed to the callback, which shadows the outer parameter.
                mPurchaseListener.onPurchaseConsumed(purchaseToken, result.getResponseCode());
            }
        };
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder cpb = ConsumeParams.newBuilder();
                cpb.setPurchaseToken(purchaseToken);
                ConsumeParams cp = cpb.build();
                billingClient.consumeAsync(cp, consumeListener);
            }
        });
    }

    /**
     * Raw setup code, -1 before the first setup result.
     */
    public int getResponseCode2() {
        return setupResponseCode;
    }

    /**
     * Only PURCHASED items go on; a pending or other state returns after logging, and nothing is
     * recorded for it.
     */
    private void handlePurchase(final Purchase purchase) {
        Analytics.Event event = new Analytics.Event();
        event.publicKey = AppState.publicKey;
        event.sku = purchase.getSku();
        DebugLog.d(TAG, String.format(StringDecoder.decode(new byte[]{}, ""), purchase.isAcknowledged(), purchase.getPurchaseState(), purchase.getOriginalJson()));
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // Every purchase not classed as a subscription is consumed, which makes it buyable again.
        if (isSubscription(purchase)) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // This branch records the purchase and notifies the listener whatever result
                    // code came back, unlike the consume branch.
                    handledPurchases.add(purchase);
                    mPurchaseListener.onPurchaseAcknowledged(purchase);
                    DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "") + purchase.getOriginalJson());
                    // Purchases without an order id are recorded but not reported.
                    if (purchase == null || TextUtils.isEmpty(purchase.getOrderId())) {
                        return;
                    }
                    reportPurchase(purchase, StringDecoder.decode(new byte[]{}, ""));
                }
            });
        } else {
            final ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    // A consumed purchase counts as handled only when the consume returned OK.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        handledPurchases.add(purchase);
                        mPurchaseListener.onPurchaseAcknowledged(purchase);
                        DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
                                StringDecoder.decode(new byte[]{}, "") + purchase.getOriginalJson());
                        reportPurchase(purchase, StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            });
        }
        // Runs right after the async request is sent, before either callback.
        DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + purchase
                + StringDecoder.decode(new byte[]{}, "") + purchase.getSignature() + purchase.isAutoRenewing());
    }

    /**
     * Uses the cached product type when details are loaded, compared with a decoded constant;
     * otherwise it falls back to testing the sku for a decoded prefix.
     */
    public boolean isSubscription(Purchase purchase) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(purchase.getSku())) {
                return TextUtils.equals(skuDetailsMap.get(purchase.getSku()).getType(), StringDecoder.decode(new byte[]{}, ""));
            } else {
                return purchase.getSku().startsWith(StringDecoder.decode(new byte[]{}, ""));
            }
        }
    }

    /**
     * Same rule as the Purchase overload, keyed directly by sku.
     */
    public boolean isSubscription(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return TextUtils.equals(skuDetailsMap.get(sku).getType(), StringDecoder.decode(new byte[]{}, ""));
            } else {
                return sku.startsWith(StringDecoder.decode(new byte[]{}, ""));
            }
        }
    }

    /**
     * On OK the session set is cleared and each purchase is replayed through onPurchasesUpdated
     * with a new OK result, so it is acknowledged or consumed again.
     */
    private void handleQueryResult(Purchase.PurchasesResult result) {
        if (billingClient != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Entries come back only as each acknowledge or consume callback arrives, so
            // hasPurchased returns false for them in between.
            handledPurchases.clear();
            BillingResult.Builder builder = BillingResult.newBuilder();
            builder.setResponseCode(BillingClient.BillingResponseCode.OK);
            onPurchasesUpdated(builder.build(), result.getPurchasesList());
        } else {
            DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + result.getResponseCode()
                    + StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Synchronous feature check on the client for a decoded feature name.
     */
    public boolean isSubscriptionSupported() {
        BillingResult billingResult =
                billingClient.isFeatureSupported(StringDecoder.decode(new byte[]{}, ""));
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Query purchase details from user's google play library and handle the result.
     */
    public void queryPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Start time for the elapsed-time logs of the two queries below.
                long now = System.currentTimeMillis();
                // Synchronous query for the first item type.
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
                DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - now)
                        + StringDecoder.decode(new byte[]{}, ""));
                if (isSubscriptionSupported()) {
                    Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
                    DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - now)
                            + StringDecoder.decode(new byte[]{}, ""));
                    DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "") + subscriptionResult.getResponseCode()
                            + StringDecoder.decode(new byte[]{}, "") + subscriptionResult.getPurchasesList().size());
                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Subscription purchases are appended to the first result's list, so one
                        // result carries both kinds; its response code stays that of the first
                        // query.
                        purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    } else {
                        DebugLog.e(StringDecoder.decode(new byte[]{}, ""),
                                StringDecoder.decode(new byte[]{}, ""));
                    }
                } else {
                    if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
                                StringDecoder.decode(new byte[]{}, ""));
                    } else {
                        DebugLog.d(StringDecoder.decode(new byte[]{}, ""),
                                StringDecoder.decode(new byte[]{}, "") + purchasesResult.getResponseCode());
                    }
                }
                // If the first query failed, handleQueryResult drops the whole result, including
                // any appended subscriptions.
                handleQueryResult(purchasesResult);
            }
        });
    }

    /**
     * Query the purchase history of the given type and handle it like queried purchases.
     */
    public void queryPurchaseHistory(final String sku) {
        // The argument is passed to the client as the item type for the history query.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // When the argument equals a decoded type and subscriptions are not supported,
                // nothing is queried and nothing is called back.
                if (sku.equals(StringDecoder.decode(new byte[]{}, "")) && !isSubscriptionSupported()) {
                    return;
                }
                billingClient.queryPurchaseHistoryAsync(sku, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords) {
                        try {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                List<Purchase> purchases = new ArrayList<>();
                                for (PurchaseHistoryRecord record : purchaseHistoryRecords) {
                                    // Each history record is rebuilt as a Purchase from its JSON
                                    // and signature; a parse failure from the Purchase constructor
                                    // lands in the catch below.
                                    Purchase purchase = new Purchase(record.getOriginalJson(), record.getSignature());
                                    purchases.add(purchase);
                                }
                                Purchase.PurchasesResult result = new Purchase.PurchasesResult(billingResult, purchases);
                                DebugLog.d(StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, "") + billingResult
                                        + StringDecoder.decode(new byte[]{}, "") + result.getPurchasesList());
                                // History replaces the session set like a purchases query, and
                                // each rebuilt purchase goes through handlePurchase.
                                handleQueryResult(result);
                            } else {
                                // A failed history query is only logged; the listener is not told.
                                Log.d(StringDecoder.decode(new byte[]{}, ""),
                                        String.format(StringDecoder.decode(new byte[]{}, ""), billingResult.getResponseCode(), billingResult.getDebugMessage()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Each call starts a connection with its own listener, and the callback runs only when setup
     * reports OK.
     */
    public void startConnection(final Runnable callback) {
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                DebugLog.d(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "") + billingResponseCode);
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    // Setup code arrives first, but the callback runs before the code is stored,
                    // so code in it that calls isBillingReady sees the previous value, -1 on the
                    // first connection.
                    if (callback != null) {
                        callback.run();
                    }
                }
                setupResponseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag; the next runWhenConnected call starts a new connection.
                connected = false;
            }
        });
    }

    /**
     * A runnable passed while disconnected runs only if the new setup reports OK; otherwise it is
     * dropped.
     */
    private void runWhenConnected(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            // Not connected: start a connection and run once setup succeeds.
            startConnection(runnable);
        }
    }

    /**
     * Needs cached details for the sku; without them nothing is reported.
     */
    private void reportPurchase(Purchase purchase, String key) {
        if (purchase == null) return;
        SkuDetails skuDetails = getSkuDetails(purchase.getSku());
        if (skuDetails == null) return;
        String fallbackName = StringDecoder.decode(new byte[]{}, "");
        // Event name depends on the key from handlePurchase: one decoded name for a matching key,
        // the fallback name otherwise.
        String eventName = TextUtils.equals(key, StringDecoder.decode(new byte[]{}, ""))
                ? StringDecoder.decode(new byte[]{}, "") : fallbackName;
        // Micros to units, so 4990000 micros gives 4.99.
        double price = skuDetails.getPriceAmountMicros() / 1000000.0;
        String currency = skuDetails.getPriceCurrencyCode();
        String id = purchase.getOrderId();
        try {
            // Revenue goes to the attribution tracker; any exception is printed and the second
            // report still runs.
            com.appsflyer.AttributionTracker.logRevenue(eventName, price, currency, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Class and static method are found by decoded names at run time; the method takes a
            // Context and two strings.
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Method method = clazz.getMethod(StringDecoder.decode(new byte[]{}, ""), Context.class, String.class, String.class);
            // Uses the application context of AppState.activity, not mActivity; the last argument
            // joins formatted price, currency and micros with decoded separators.
            method.invoke(null, AppState.activity.getApplicationContext(), eventName, skuDetails.getPrice()
                    + StringDecoder.decode(new byte[]{}, "") + currency
                    + StringDecoder.decode(new byte[]{}, "") + skuDetails.getPriceAmountMicros());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
