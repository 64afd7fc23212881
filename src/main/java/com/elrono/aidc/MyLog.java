package com.elrono.aidc;

import android.util.Log;

/**
 * Debug log of the AIDC classes.
 */
final class MyLog {

    private MyLog() {
    }

    static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
