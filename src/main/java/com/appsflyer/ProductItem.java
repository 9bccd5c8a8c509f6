/*
 * Plain data holder; every field is a String, the price included.
 */
package com.appsflyer;

/** A store product as the engine bridge hands it to the game: id, price, title and type. */
public class ProductItem {
    public String id;
    public String price;
    public String title;
    public String type;
}
