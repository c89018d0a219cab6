/*
 * Sends debug, info and error messages to the Android log, all under the single tag s_sdk.
 */
package com.s.core.common;

import android.util.Log;

/**
 * SDK 日志
 */
public final class SLog {

    private static final String TAG = "s_sdk";

    public static void d(String msg) { Log.d(TAG, msg); }

    public static void i(String msg) { Log.i(TAG, msg); }

    public static void e(String msg) { Log.e(TAG, msg); }
}
