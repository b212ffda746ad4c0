/*
 * The example game: it plays the host's part and nothing more. It hands the Welretia SDK (the stand-in
 * in stubs/sdk) itself and the SDK params, creates the official channel's login and pay plug-ins as the
 * framework would, calls login(), and passes its onResume/onPause on. Each param may be given as an
 * Intent extra of the same name.
 */
package com.welretia.example;

import android.app.Activity;
import android.os.Bundle;

import com.welretia.sdk.SDKParams;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.channel.official.WelretiaOfficialLogin;
import com.welretia.sdk.channel.official.WelretiaOfficialPay;

import java.util.HashMap;
import java.util.Map;

public class GameActivity extends Activity {
    public WelretiaOfficialLogin login;
    public WelretiaOfficialPay pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> params = new HashMap<>();
        params.put("AT_APPID", "example-game");
        params.put("TestMode", "false");
        params.put("OpenLog", "true");
        params.put("UserAgreement", "true");
        params.put("Cadpa_Level", "2");
        params.put("Cadpa_Url", "https://game.gamehub.example/cadpa.html");
        params.put("NoLimitMode", "false");
        // Only keys that already have a default here can be overridden; extras with other names
        // are ignored.
        for (String key : params.keySet()) {
            if (getIntent().hasExtra(key)) {
                params.put(key, getIntent().getStringExtra(key));
            }
        }
        // The SDK gets this activity and the params before the login and pay plug-ins are built
        // and login() is called.
        WelretiaSDK.getInstance().init(this, new SDKParams(params));
        login = new WelretiaOfficialLogin(this);
        pay = new WelretiaOfficialPay(this);
        login.login();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SDK's play timer stops on pause and starts again on resume (AccountTest checks
        // this), so both calls must be passed on.
        WelretiaSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WelretiaSDK.getInstance().onPause();
    }
}
