/*
 * Holds the purchase report record, which has the sku and the public key.
 */
package billing2;

public class Analytics {

    /** A purchase as the billing side describes it for reporting. */
    public static class Event {
        public String publicKey;
        public String sku;
    }
}
