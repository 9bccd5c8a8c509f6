/*
 * Checks the app's billing rules under Robolectric, using the store products and purchases that
 * Shop sets up. Each test starts the game activity with "gem" offered and asks for it through
 * Billing.loadSkus. It then idles the main looper so the queued store callbacks finish. Tests that
 * need the game server open a Shop.Server, and stop() shuts it down. Results are read back from
 * toasts, from Billing and SdkBridge state, from the store's owned purchases, and from the JSON
 * messages the server recorded.
 */
package billing;

import static billing.Shop.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.bridge3.SdkBridge;
import app.session2.BillingCacheManager;
import app.start.GameActivity;
import billing2.Billing;

@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {
    private ActivityController<GameActivity> controller;
    /**
     * Stays null unless a test opens a server, so stop() has nothing to close for the other tests.
     */
    private Shop.Server server;

    @Before
    public void start() throws Exception {
        controller = Shop.start();
        // The product ask is followed by idle() so that its answer is handled before any test body
        // runs.
        Billing.loadSkus(new String[]{"gem"}, null);
        idle();
    }

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void unpaidByDefault() {
        SdkBridge.launchBillingFlow("gem");
        idle();
        // the flow ends USER_CANCELED: the cancel toast (its text is a hidden string) and nothing bought
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertFalse(Billing.hasPurchased("gem"));
        // A restore with no purchase in the store leaves "gem" unpaid, as the following assert
        // shows.
        Billing.restorePurchases();
        idle();
        assertFalse(Billing.hasPurchased("gem"));

        // a product the store did not offer starts no flow at all
        ShadowToast.reset();
        // "coins" was never added to the store, so it is not among the loaded products.
        SdkBridge.launchBillingFlow("coins");
        idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void notReadyBeforeConnectionAndSkusAskedThenAreDropped() {
        Activity activity = controller.get();
        // After destroy, init success reads false, which gives the rest of the test a known
        // starting point.
        Billing.destroy(activity);
        assertFalse(SdkBridge.isBillingInitSuccess());

        // Marking the activity ready is not enough on its own to report init success.
        BillingCacheManager.getInstance().onActivityReady(activity);
        assertFalse(SdkBridge.isBillingInitSuccess());
        Billing.loadSkus(new String[]{"gem"}, null);
        idle();
        // connected now, but the early ask was never sent, so loading never ends
        assertFalse(SdkBridge.isBillingInitSuccess());
        // The same ask, made again once connected, is sent and completes loading.
        Billing.loadSkus(new String[]{"gem"}, null);
        idle();
        assertTrue(SdkBridge.isBillingInitSuccess());
    }

    @Test
    public void consumeIsSentOnlyWhenConnectedAndTheSentSetIsNotKept() throws Exception {
        // not connected: sendObject is false, so nothing is sent or remembered
        SdkBridge.consumeBillingIapPurchase("c1");
        // Opening a server logs the game in with its address, so from here on the consume can be
        // sent.
        server = new Shop.Server();
        SdkBridge.consumeBillingIapPurchase("c1");
        // Passes once one recorded message carries "c1" under nextPageToken in its data.
        server.await(1, d -> "c1".equals(d.optString("nextPageToken")));
        // The sent set's file name is a hidden string, "": it names the files dir, so the set is
        // never stored and a token already sent is sent again.
        SdkBridge.consumeBillingIapPurchase("c1");
        // Waiting for two matches shows that the repeat reached the server; the first match alone
        // would not.
        server.await(2, d -> "c1".equals(d.optString("nextPageToken")));
    }

    @Test
    public void subscriptionIsAcknowledgedAndInAppConsumed() throws Exception {
        server = new Shop.Server();
        // The socket must be open and the READY query sent before purchases start, or their orders
        // could be sent before the connection exists.
        server.connect();
        // the code's subscription type is a hidden string, "": a product of that type is a subscription.
        // It is asked among the in-app ids: asking subscriptions would end init's success for good.
        BillingClient.addProduct(Shop.product("vip", ""));
        Billing.loadSkus(new String[]{"gem", "vip"}, null);
        idle();
        // setNextPurchase decides what the following flow returns, so each launch buys exactly the
        // purchase set just before it.
        BillingClient.setNextPurchase(Shop.purchase("vip", "s1"));
        SdkBridge.launchBillingFlow("vip");
        idle();
        BillingClient.setNextPurchase(Shop.purchase("gem", "s2"));
        SdkBridge.launchBillingFlow("gem");
        idle();

        // the subscription is acknowledged and still owned; the in-app one is consumed
        List<Purchase> owned = BillingClient.newBuilder(controller.get()).build().queryPurchases("").getPurchasesList();
        // Only the acknowledged subscription stays owned; the consumed "gem" purchase is gone from
        // the list.
        assertEquals(1, owned.size());
        assertEquals("s1", owned.get(0).getPurchaseToken());
        // both are in-app ids, so each goes out as an order (onKeyValue)
        server.await(1, d -> d.optString("appName").contains("s1"));
        server.await(1, d -> d.optString("appName").contains("s2"));
        // Init still reports success after a subscription purchase has gone through.
        assertTrue(SdkBridge.isBillingInitSuccess());
    }
}
