package com.appsflyer;

/** The debug log (billing2.DebugLog) under the name some callers use. */
public class TRnOkpP_btczp_2 extends billing2.DebugLog {
}
