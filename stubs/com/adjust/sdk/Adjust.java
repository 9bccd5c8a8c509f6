// Stand-in for the Adjust SDK's Adjust: no attribution here, so there is no adid.
package com.adjust.sdk;

public class Adjust {
    public static String getAdid() {
        return null;
    }
}
