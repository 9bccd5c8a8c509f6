package com.appsflyer;

/** A purchase still to be consumed, as the engine bridge hands it to the game. */
public class acKQglw_btczp_2 {
    public String id;
    public String orderId;
}
