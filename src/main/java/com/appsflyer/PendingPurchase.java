/*
 * Plain data holder that pairs the item id with its order id.
 */
package com.appsflyer;

/** A purchase still to be consumed, as the engine bridge hands it to the game. */
public class PendingPurchase {
    public String id;
    public String orderId;
}
