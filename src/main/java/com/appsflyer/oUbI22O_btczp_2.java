package com.appsflyer;

/** The app context holder (app.android.AppContext) under the name some callers use. */
public class oUbI22O_btczp_2 extends app.android.AppContext {
}
