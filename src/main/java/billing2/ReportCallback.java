/*
 * Billing-side callbacks. Purchases arrive as JSON text plus a signature, and store results arrive
 * as numeric response codes.
 */
package billing2;

/** What the billing side reports back to the app: product details loaded, purchases and store codes. */
public interface ReportCallback {
    void onFinished();

    void onMessage(String subscriptionJson);

    void onKeyValue(String purchaseJson, String signature);

    void onStatusCode(int responseCode);
}
