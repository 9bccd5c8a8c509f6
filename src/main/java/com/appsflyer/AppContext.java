package com.appsflyer;

/** The app context holder (app.android.AppContext) under the name some callers use. */
public class AppContext extends app.android.AppContext {
}
