/*
 * Plain data holder: an item id and a long expiry time.
 */
package com.appsflyer;

/** An owned purchase and the time it expires, as the engine bridge hands it to the game. */
public class OwnedItem {
    public String id;
    public long expireTime;
}
