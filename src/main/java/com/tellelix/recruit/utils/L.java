/*
 * A thin wrapper over Log.d, giving one place to change debug logging.
 */
package com.tellelix.recruit.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
