package eltaRix;

/** The debug log (billing2.DebugLog) under the name some callers use. */
public class Logger extends billing2.DebugLog {
}
