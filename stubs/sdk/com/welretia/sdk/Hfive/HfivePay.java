/*
 * Stand-in for the H5 (WeChat) pay service (billing, not rebuilt): it makes the pay page's link from
 * its inputs and opens it in the browser; it never reports a payment as made.
 */
package com.welretia.sdk.Hfive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class HfivePay {
    private static final HfivePay instance = new HfivePay();

    public static HfivePay getInstance() {
        return instance;
    }

    public void getHFivePayLink_WX(Activity activity, String appId, String productId, String devId, String cpOrderId, HfiveListener listener) {
        listener.Response(Uri.parse("https://pay.vendor.example/API/server/wxh5/wappay.php").buildUpon()
                .appendQueryParameter("clientId", appId)
                .appendQueryParameter("cpOrderId", cpOrderId)
                .appendQueryParameter("productId", productId)
                .appendQueryParameter("devId", devId)
                .build().toString());
    }

    public void HfivePayfor(Activity activity, String url, HfiveListener.CheckPayListener listener) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        listener.Response();
    }
}
