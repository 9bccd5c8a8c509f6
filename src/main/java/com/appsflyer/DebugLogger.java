package com.appsflyer;

/** The debug log (billing2.DebugLog) under the name some callers use. */
public class DebugLogger extends billing2.DebugLog {
}
