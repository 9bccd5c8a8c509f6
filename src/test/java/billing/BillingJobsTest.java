/*
 * Tests billing through SdkBridge and Billing: SKU loading and the init flag, purchase and
 * consumption, orders kept while no server is connected, consume by token, and restore. Each test
 * launches the activity through Shop.start and runs posted work with Shop.idle. A Shop.Server
 * exists only in tests that build one and is closed after the test. Server checks wait for
 * messages whose fields contain the purchase token.
 */
package billing;

import static billing.Shop.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import layaair.game.browser.ExportJavaFunction;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.bridge3.SdkBridge;
import app.start.GameActivity;
import billing2.Billing;

@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {
    private ActivityController<GameActivity> controller;
    private Shop.Server server;

    @Before
    public void start() throws Exception {
        controller = Shop.start();
    }

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    private void loadGem() {
        Billing.loadSkus(new String[]{"gem"}, null);
        idle();
    }

    @Test
    public void initStateIsFalseWhileSkusLoadAndTrueOnceLoaded() {
        // The init flag stays false until the looper runs the SKU load. queryBillingInitSuccess
        // answers through the script callbacks with "(true)".
        Billing.loadSkus(new String[]{"gem"}, null);
        assertFalse(SdkBridge.isBillingInitSuccess());
        idle();
        assertTrue(SdkBridge.isBillingInitSuccess());
        SdkBridge.queryBillingInitSuccess(null);
        assertEquals("(true)", ExportJavaFunction.CALLBACKS.get(ExportJavaFunction.CALLBACKS.size() - 1));
    }

    @Test
    public void readyLoadsTheShippedProductsForTheEngineAndTheirPurchaseReachesTheServer() throws Exception {
        // The product is registered with the store before init, so loading the config's in-app
        // group finds it.
        BillingClient.addProduct(Shop.product("gems_100", "inapp"));
        SdkBridge.init("");
        server = new Shop.Server();
        // Cleared before connecting, so only engine calls made after the server is ready count.
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        server.connect();
        // the store answered for the config's in-app group: onFinished hands the engine the price, init succeeds
        Shop.Server.await(() -> Cocos2dxJavascriptJavaBridge.EVALUATED.stream()
                .anyMatch(js -> js.contains("gems_100") && js.contains("$0.99")));
        assertTrue(SdkBridge.isBillingInitSuccess());

        BillingClient.setNextPurchase(Shop.purchase("gems_100", "t5"));
        SdkBridge.launchBillingFlow("gems_100");
        idle();
        // Waits for one message whose appName field contains the token t5, showing the purchase
        // was reported.
        server.await(1, d -> d.optString("appName").contains("t5"));
    }

    @Test
    public void paidPurchaseIsConsumedAndItsOrderReachesTheServer() throws Exception {
        server = new Shop.Server();
        server.connect();
        loadGem();
        BillingClient.setNextPurchase(Shop.purchase("gem", "t1"));
        SdkBridge.launchBillingFlow("gem");
        idle();

        assertTrue(Billing.hasPurchased("gem"));
        // An empty purchase list for inapp shows the paid purchase was consumed after being
        // recorded.
        assertTrue(BillingClient.newBuilder(controller.get()).build().queryPurchases("inapp").getPurchasesList().isEmpty());
        // onKeyValue: the purchase JSON and its signature, with the app's package
        String json = server.await(1, d -> d.optString("appName").contains("t1")).get(0).toString();
        // The message carries the purchase's signature and the app's package name.
        assertTrue(json.contains("sig-t1") && json.contains(controller.get().getPackageName()));
    }

    @Test
    public void orderMadeOfflineIsKeptThroughPauseAndSentOnceConnected() throws Exception {
        // No server exists while buying, so the order cannot be sent at purchase time.
        loadGem();
        BillingClient.setNextPurchase(Shop.purchase("gem", "t2"));
        SdkBridge.launchBillingFlow("gem");
        idle();
        assertTrue(Billing.hasPurchased("gem"));

        // The file named by the hidden string is the files dir itself: saving fails before the
        // orders are cleared, so they stay in memory through pause and resume.
        controller.pause().resume();
        server = new Shop.Server();
        // READY makes BillingCacheManager retry its orders
        server.connect();
        server.await(1, d -> d.optString("appName").contains("t2"));
    }

    @Test
    public void consumeSendsTheTokenToTheServer() throws Exception {
        server = new Shop.Server();
        SdkBridge.consumeBillingIapPurchase("t3");
        // No connect call is made here; the token still arrives in the message's nextPageToken
        // field.
        server.await(1, d -> "t3".equals(d.optString("nextPageToken")));
    }

    @Test
    public void restoreAnswersFromTheStore() throws Exception {
        loadGem();
        assertFalse(Billing.hasPurchased("gem"));
        // The owned purchase is known only to the store until restorePurchases asks for it.
        BillingClient.addOwnedPurchase(Shop.purchase("gem", "t4"));
        Billing.restorePurchases();
        idle();

        assertTrue(Billing.hasPurchased("gem"));
        assertEquals("$0.99", Billing.getPrice("gem"));
        // getTitle answers the product's original price, as BillingManager maps it
        assertEquals("$1.99", Billing.getTitle("gem"));
        // 990000 micros is $0.99 times 1,000,000.
        assertEquals(990000L, Billing.getPriceMicros("gem"));
    }
}
