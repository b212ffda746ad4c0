/*
 * Stand-in for the host framework's logger: one tag and a step name, onto android.util.Log.
 */
package com.welretia.sdk.log;

import android.util.Log;

public class LogUtil {
    private final String tag;
    private final String step;

    private LogUtil(String tag, String step) {
        this.tag = tag;
        this.step = step;
    }

    public static LogUtil of(String tag, String step) {
        return new LogUtil(tag, step);
    }

    public void progress(String msg) {
        Log.i(tag, step + ": " + msg);
    }

    public void error(String msg) {
        Log.e(tag, step + ": " + msg);
    }

    public void exception(String msg, Throwable e) {
        Log.e(tag, step + ": " + msg, e);
    }
}
