/*
 * Writes a message to the Android info log under one fixed tag.
 */
package com.belvazo.msdk;

import android.util.Log;

public class BelvaZoCore {

    private final static String TAG = "BelvaZoCore";

    public static void sendLog(String msg) {
        Log.i(TAG, msg);
    }
}
