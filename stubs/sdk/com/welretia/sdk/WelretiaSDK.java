/*
 * Stand-in for the host framework, the Welretia SDK, that loads this channel plug-in. It is not the
 * framework: it holds the game's Activity and SDK params, runs work on the main thread, hands the
 * Activity's lifecycle to the registered callback, and logs (tag "WelretiaSDK") what the framework
 * would tell the game.
 */
package com.welretia.sdk;

import android.app.Activity;
import android.util.Log;

public class WelretiaSDK {
    private static final String TAG = "WelretiaSDK";
    private static final WelretiaSDK instance = new WelretiaSDK();

    private Activity context;
    private SDKParams params;
    private IActivityCallback activityCallback;

    public static WelretiaSDK getInstance() {
        return instance;
    }

    /** The game's part: hands the framework its Activity and SDK params. */
    public void init(Activity activity, SDKParams params) {
        this.context = activity;
        this.params = params;
        this.activityCallback = null;
    }

    public SDKParams getSDKParams() {
        return params;
    }

    public String getAppID() {
        return params.getString("AT_APPID");
    }

    public void runOnMainThread(Runnable runnable) {
        context.runOnUiThread(runnable);
    }

    public void setActivityCallback(IActivityCallback callback) {
        this.activityCallback = callback;
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onChannelInitialized() {
        Log.i(TAG, "onChannelInitialized");
    }

    public void onChannelInitializeFailed(String msg) {
        Log.i(TAG, "onChannelInitializeFailed " + msg);
    }

    public void onChannelLogin(UserInfo userInfo) {
        Log.i(TAG, "onChannelLogin " + userInfo);
    }

    public void onPayFailed(String msg) {
        Log.i(TAG, "onPayFailed " + msg);
    }

    public void onPaid(PayResult result, double amount) {
        Log.i(TAG, "onPaid " + result + " amount=" + amount);
    }
}
