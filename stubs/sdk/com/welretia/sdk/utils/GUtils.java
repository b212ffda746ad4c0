/*
 * Stand-in for the host framework's utilities: the device id is the device's ANDROID_ID.
 */
package com.welretia.sdk.utils;

import android.content.Context;
import android.provider.Settings;

public class GUtils {
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
