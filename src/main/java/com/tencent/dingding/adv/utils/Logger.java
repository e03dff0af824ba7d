/*
 * Static wrappers over android.util.Log for debug, error, info and warning, each with and without
 * a Throwable; every wrapper returns without logging while DEBUG is false. DEBUG starts true and
 * is shared by all callers, so debug(false) silences every later call in the process.
 */
package com.tencent.dingding.adv.utils;

import android.util.Log;

/**
 * 打印日志类
 */
public class Logger {

    private static boolean DEBUG = true;//是否调试模式

    public static void d(String tag, String msg) {
        if (DEBUG == false)
            return;
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG == false)
            return;
        Log.d(tag, msg, tr);
    }

    /**
     * Sets the shared switch read by every wrapper; it takes effect on the next call.
     */
    public static void debug(boolean debug) {
        DEBUG = debug;
    }

    public static void e(String tag, String msg) {
        if (DEBUG == false)
            return;
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG == false)
            return;
        Log.e(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (DEBUG == false)
            return;
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (DEBUG == false)
            return;
        Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        if (DEBUG == false)
            return;
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (DEBUG == false)
            return;
        Log.w(tag, msg, tr);
    }

}
