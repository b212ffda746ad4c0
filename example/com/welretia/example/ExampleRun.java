/*
 * The launcher under Robolectric (the Android host here): starts the server stand-in, starts the example
 * game, prints the screen it shows, then logs in by phone with the code the server "sent", passes the
 * real-name check, and prints what the host framework was told. Run: mvn -B test -Dtest=ExampleRun
 */
package com.welretia.example;

import static org.junit.Assert.assertNotNull;

import com.gamehub.server.GameHubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // The server starts before the activity, so the login requests made from onCreate have
        // something to answer them.
        GameHubServer server = GameHubServer.start();
        // Sends Android log output to stdout, so the host framework's messages appear in the
        // printed run.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(GameActivity.class).setup();
        System.out.println("== The screen shown:\n" + Screen.texts());

        Screen.click("checkBox");
        Screen.click("login_phone");
        System.out.println("== The screen shown:\n" + Screen.texts());
        String phone = "13800138000";
        Screen.type("register_phone", phone);
        Screen.click("register_sendsms");
        // The code is read from the server only after the toast confirms that the send went
        // through.
        Screen.waitFor("the SMS code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        Screen.type("register_smscode", server.lastSmsCode(phone));
        Screen.click("register_bt");
        Screen.waitFor("the real-name screen", () -> Screen.texts().contains("实名认证"));
        System.out.println("== The screen shown:\n" + Screen.texts());

        Screen.type("smrz_name", "张三");
        Screen.type("smrz_idcard", "110101199003071233");
        Screen.click("smrz_update");
        Screen.waitFor("onChannelLogin", () -> Screen.host("onChannelLogin") != null);
        System.out.println("== The host was told: " + Screen.host("onChannelLogin"));
        // The host must also have been told of initialization, not only of the login.
        assertNotNull(Screen.host("onChannelInitialized"));
    }
}
