package com.appsflyer;

import com.google.gson.Gson;

/** The shared Gson under the name the bridges and ad code call it by. */
public class SdkInitializer {
    public static Gson getInstance() {
        return LNZvOVo_btczp_2.o4jbst1_btczp();
    }
}
