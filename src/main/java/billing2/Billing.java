/*
 * Static entry point that forwards each call to the BillingManager singleton. init must run first:
 * it stores the activity and callback in AppState, creates the billing client, then sends one
 * analytics event. Purchase launches are posted to the UI thread of the stored activity, so they
 * rely on init having set it.
 */
package billing2;

import static codec.StringCipher.decrypt;

import android.app.Activity;
import android.util.Log;

import androidx.collection.ArrayMap;

import analytics2.EventTracker;

public class Billing {

	private static String TAG =  decrypt(new byte[]{}
	, "");


	public static void init(Activity activity, ReportCallback callback) {
		// Debug logging is switched on only when DeviceUtils reports a debug build, and this
		// happens before any other step logs.
		DebugLog.setDebug(DeviceUtils.isDebug(activity));

		AppState.activity = activity;
		AppState.callback = callback;

		// Each call builds a new client inside the manager without destroying the one it held
		// before.
		BillingManager.getInstance().init(activity);

		// Double-brace initialization creates an anonymous ArrayMap subclass that holds the two
		// key-value pairs sent with the event.
		ArrayMap<String, Object> infoMap = new ArrayMap<String, Object>() {{
			put(decrypt(new byte[]{}
			, ""), decrypt(new byte[]{}
			, ""));

			put(decrypt(new byte[]{}
			, ""), decrypt(new byte[]{}
			, ""));
		}};

		EventTracker.trackMap(decrypt(new byte[]{}
		, ""), infoMap);
	}


	/**
	 * activity执行生命周期时，如果需要处理一些事情，调用这个方法传进来处理
	 */
	public static void onResume(Activity activity) {
		BillingManager.getInstance().onResume(activity);
	}

	/**
	 * 在页面退出时，调用该方法，以销毁连接
	 */
	public static void destroy(Activity activity) {
		BillingManager.getInstance().destroy(activity);
	}

	/**
	 * 初始化publickey
	 */
	public static void setPublicKey(String publickey) {
		AppState.publicKey = publickey;
	}

	/**
	 * 查看是否已经初始化成功
	 */
	public static boolean isBillingInitSuccess() {
		return BillingManager.getInstance().isBillingInitSuccess();
	}

	/**
	 * 初始化加载商品信息
	 */
	public static void loadSkus(String[] inappIdArray, String[] subsIdArray) {
		BillingManager.getInstance().loadSkuDetails(inappIdArray, subsIdArray);
	}

	/**
	 * 恢复购买
	 */
	public static void restorePurchases() {
		BillingManager.getInstance().restorePurchases();
	}

	public static void launchBillingFlow(String skuId) {
		// Starts a purchase with empty user and package identifiers.
		launchPurchaseFlow(skuId, "", "");
	}

	/**
	 * 启动购买流程
	 */
	public static void launchPurchaseFlow(final String sku, final String userId, final String packageName) {

		// Needs init to have stored an activity. The purchase runs later on that activity's UI
		// thread, so this method returns before the flow starts and discards the manager's boolean
		// result.
		AppState.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BillingManager.getInstance().launchPurchaseFlow(sku, userId, packageName);
			}
		});

	}


	/**
	 * 获取商品价格，例如：$3.99
	 *
	 * @param sku 商品sku
	 * @return 商品的价格
	 */
	public static String getPrice(String sku) {
		return BillingManager.getInstance().getPrice(sku);
	}

	/**
	 * Returns the manager's getTitle result, which is the client's original price for the sku.
	 */
	public static String getTitle(String sku) {
		return BillingManager.getInstance().getTitle(sku);
	}

	/**
	 * 查看某个商品是否已经购买
	 *
	 * @param sku 查看的商品标识
	 * @return 返回该商品是否已经购买，如果已经购买成功，则返回true
	 */
	public static boolean hasPurchased(String sku) {
		// Gives false when the manager has no client, for example before init or after destroy.
		boolean result = BillingManager.getInstance().hasPurchased(sku);
		Log.v(TAG, sku + decrypt(new byte[]{}
		, "") + result);
		return result;
	}

	/**
	 * 获取商品价格的微单位数值
	 *
	 * @param sku 商品sku
	 */
	public static long getPriceMicros(String sku) {
		// Micro units are millionths of the currency unit, so 3990000 stands for 3.99.
		return BillingManager.getInstance().getPriceMicros(sku);
	}

	/**
	 * 获取完整的价格描述
	 */
	public static String getDescription(String sku) {
		// The manager answers this with the client's currency code for the sku.
		return BillingManager.getInstance().getDescription(sku);
	}
}
