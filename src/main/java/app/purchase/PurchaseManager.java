package app.purchase;

import app.session2.BillingCacheManager;

/** The billing cache manager under the name some callers use. */
public class PurchaseManager extends BillingCacheManager {
}
