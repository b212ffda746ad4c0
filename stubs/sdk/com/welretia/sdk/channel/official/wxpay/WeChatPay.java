/*
 * Stand-in for the WeChat app-pay service (billing, not rebuilt); the official channel only
 * constructs it and pays through the H5 page instead.
 */
package com.welretia.sdk.channel.official.wxpay;

import android.app.Activity;

public class WeChatPay {
    public WeChatPay(Activity activity) {
    }
}
