/*
 * Singleton that wraps a BillingManager2 client and receives its purchase events. loadSkuDetails
 * records the requested sku ids, clears a loaded flag for each type and queries details. Each OK
 * response sets its flag, and once both flags are true AppState.callback.onFinished runs.
 * Acknowledged purchases are checked against the recorded ids: subscriptions go to onMessage as
 * their JSON with the package name added, and in-app items go to onKeyValue with JSON and
 * signature. init must run before the getters, which use client without a null check.
 */
package billing2;

import static codec.StringCipher.decrypt;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import analytics2.EventTracker;

import org.json.JSONObject;

class BillingManager implements BillingManager2.PurchaseListener {


	private static String TAG = "";

	static {
		TAG = decrypt(new byte[]{}
		, "");
	}

	/**
	 * Both flags start true, so a type that was never requested does not block
	 * isBillingInitSuccess. loadSkuDetails clears a flag until that type's query answers OK.
	 */
	private boolean inAppLoaded = true;
	private boolean subsLoaded = true;

	/**
	 * Ids build up across loadSkuDetails calls and are never removed. An acknowledged purchase is
	 * reported only if its sku is in the matching set.
	 */
	private Set<String> inAppSkus = new ArraySet<>();
	private Set<String> subsSkus = new ArraySet<>();

	private BillingManager2 client;

	public boolean isBillingInitSuccess() {
		// True only when a client exists, it reports ready, and no requested sku type is still
		// waiting for an OK response.
		return client != null
				&& client.isBillingReady()
				&& inAppLoaded
				&& subsLoaded;
	}

	public static BillingManager getInstance() {
		// Holder idiom: the instance is created when InstanceHolder is first initialized, and
		// class initialization guarantees a single instance.
		return InstanceHolder.INSTANCE;
	}


	private BillingManager() {

	}

	public boolean isOwned(String sku) {
		return client.isOwned(sku);
	}

	public String getPrice(String sku) {
		return client.getPrice(sku);
	}

	public String getTitle(String sku) {
		return client.getOriginalPrice(sku);
	}

	public long getPriceMicros(String sku) {
		return client.getPriceAmountMicros(sku);
	}

	public String getDescription(String sku) {
		return client.getPriceCurrencyCode(sku);
	}


	public boolean launchPurchaseFlow(String skuId, String userId, String packageName) {


		return client.launchPurchaseFlow(skuId, userId, packageName);
	}

	public void loadSkuDetails(String[] inAppSkus, String[] subsSkus) {
		// A null array skips that type and leaves its flag unchanged. An empty array still clears
		// the flag and sends a query.
		if (inAppSkus != null) {
			this.inAppSkus.addAll(Arrays.asList(inAppSkus));
			inAppLoaded = false;
			querySkuDetails(decrypt(new byte[]{}
			, ""), inAppSkus);
		}
		if (subsSkus != null) {
			this.subsSkus.addAll(Arrays.asList(subsSkus));
			this.subsLoaded = false;
			querySkuDetails(decrypt(new byte[]{}
			, ""), subsSkus);
		}
	}

	private void querySkuDetails(final String skuType, String[] skus) {
		// The query is sent only when a client exists and its response code is at least 0.
		// Otherwise nothing is sent, the flag stays false, and isBillingInitSuccess keeps
		// returning false.
		if (client != null
				&& client.getResponseCode2() > -1) {

			// The list is copied into an ArrayList because Arrays.asList returns a fixed-size view
			// backed by the array.
			List<String> skuList = new ArrayList<>(Arrays.asList(skus));
			client.querySkuDetails(skuType, skuList, new SkuDetailsResponseListener() {
				@Override
				public void onSkuDetailsResponse(BillingResult billingResult,
												 final List<SkuDetails> details) {
					int code = billingResult.getResponseCode();
					String msg = billingResult.getDebugMessage();

					StringBuilder builder = new StringBuilder();

					// A failed response is only logged. That type's flag stays false and
					// onFinished is not called.
					if (code != BillingClient.BillingResponseCode.OK) {
						builder.append(decrypt(new byte[]{}
								, "") + skuType + decrypt(new byte[]{}
								, "") + code + decrypt(new byte[]{}
								, "") + msg);

						DebugLog.d(decrypt(new byte[]{}
								, ""), builder.toString());
					} else if (TextUtils.equals(skuType, decrypt(new byte[]{}
							, ""))) {
						// An OK response whose type equals the in-app constant lands here. An OK
						// response of any other type marks subscriptions loaded.
						inAppLoaded = true;
					} else {
						subsLoaded = true;
					}

					// Both sku types have loaded
					if (inAppLoaded && subsLoaded) {
						// This runs on every OK response while both flags are true, so a later
						// loadSkuDetails can trigger it again.
						AppState.callback.onFinished();
					}
				}
			});
		}
	}

	public boolean hasPurchased(String sku) {

		if (client != null) {
			return client.hasPurchased(sku);
		}

		return false;
	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onPurchaseConsumed(String purchaseToken, int responseCode) {
		Log.d(TAG, decrypt(new byte[]{}
				, "") + purchaseToken + decrypt(new byte[]{}
				, "") + responseCode);
	}

	@Override
	public void onPurchaseAcknowledged(Purchase purchase) {

		Log.v(TAG, decrypt(new byte[]{}
				, "") + purchase.getSku());
		DebugLog.d(TAG, decrypt(new byte[]{}
				, "") + purchase.toString());

		// A purchase with an empty sku is logged as an error and reported to neither callback.
		if (TextUtils.isEmpty(purchase.getSku())) {
			Log.e(TAG, decrypt(new byte[]{}
					, ""));
			return;
		}
		// The subscription branch is tested first. A purchase that matches neither set produces no
		// callback.
		if (client.isSubscription(purchase)
				&& subsSkus.contains(purchase.getSku())) {

			Log.v(TAG, decrypt(new byte[]{}
					, ""));

			EventTracker.trackIntWithFlag(decrypt(new byte[]{}
					, ""), 1, true);


			String subsMsg = "";

			// If the JSON cannot be parsed or extended, the stack trace is printed and onMessage
			// receives an empty string.
			try {
				final JSONObject obj = new JSONObject(purchase.getOriginalJson());
				obj.put(decrypt(new byte[]{}
						, ""), AppState.activity.getPackageName());

				subsMsg = obj.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			AppState.callback.onMessage(subsMsg);
		} else if (inAppSkus.contains(purchase.getSku())) {
			Log.v(TAG, decrypt(new byte[]{}
					, ""));

			EventTracker.trackIntWithFlag(decrypt(new byte[]{}
					, ""), 1, true);

			AppState.callback.onKeyValue(purchase.getOriginalJson(), purchase.getSignature());
		}
	}

	@Override
	public void onPurchasesResponse(int responseCode) {
		AppState.callback.onStatusCode(responseCode);
	}

	public void onResume(Activity activity) {
	}

	public void restorePurchases() {
		// Returns without querying unless a client exists and its response code is exactly 0,
		// which is stricter than the check in querySkuDetails.
		if (client == null
				|| client.getResponseCode2() != 0) {
			return;
		}

		// Sends two history queries, one for each type constant.
		client.queryPurchaseHistory(decrypt(new byte[]{}
				, ""));
		client.queryPurchaseHistory(decrypt(new byte[]{}
				, ""));
	}
	public void init(Activity activity) {
		// Passes this manager as the listener, so the client's events reach the overrides above.
		client = new BillingManager2(activity, this);
	}

	public void destroy(Activity activity) {
		// Setting client to null makes isBillingInitSuccess and hasPurchased return false. The
		// other getters need init to run again.
		if (client != null) {
			client.destroy();
			client = null;
		}
	}

	private static final class InstanceHolder {
		static final BillingManager INSTANCE = new BillingManager();
	}

}
