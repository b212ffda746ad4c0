/*
 * Stand-in for the Alipay app-pay service (billing, not rebuilt); the official channel only
 * constructs it and pays through the Alipay web page instead.
 */
package com.welretia.sdk.channel.official.alipay;

import android.app.Activity;

public class AlipayPay {
    public AlipayPay(Activity activity) {
    }
}
