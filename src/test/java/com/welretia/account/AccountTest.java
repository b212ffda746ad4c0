/*
 * Runs whole account flows through the example game's screens against the test server. Each test
 * first sets accounts up on the server through GameFixture's helpers, then starts the game, clicks
 * and types, and checks the resulting toasts, screens, host log and server records. The minors'
 * tests move the server clock so that a login or a timer check falls inside or outside the allowed
 * hours.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;

import com.welretia.example.Screen;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Binding, reset, the real-name check and the minors' rules. */
public class AccountTest extends GameFixture {

    @Test
    public void bindPhoneRefusesATakenNumberThenBindsAndGoesIntoTheGame() throws Exception {
        // This number is bound to another account first, so binding it again has to be refused.
        String taken = uniquePhone();
        user(unique("owner"), "password1", null, taken);
        String name = unique("binder");
        // An adult with a checked id and no phone, so logging in leads to the bind-phone screen.
        user(name, "password1", ADULT_ID, null);
        start();
        accountLogin(name, "password1");
        awaitScreen("绑定手机");
        typeSmsCode(taken);
        Screen.click("register_bt");
        waitForToast("绑定失败,此手机号已被使用过");

        // Moves the main looper's clock 61 s on and runs whatever falls due before the second code
        // is requested.
        Screen.pass(61_000);
        String phone = uniquePhone();
        typeSmsCode(phone);
        Screen.click("register_bt");
        waitForToast("绑定成功！");
        awaitHostLogin();
        // Logging in on the server shows that the newly bound number is stored on the account.
        assertEquals(phone, serverUser(name, "password1").getString("phone"));
    }

    @Test
    public void forgotPasswordChecksTheBoundPhoneAndResetsThePassword() throws Exception {
        String name = unique("forgetful");
        String phone = uniquePhone();
        user(name, "password1", ADULT_ID, phone);
        start();
        toResetScreen(name, phone);
        Screen.type("reset_pw", "password2");
        Screen.type("reset_pw2", "password2");
        Screen.click("reset_bt");
        waitForToast("重置成功，请重新登录");
        // Logging in with the new password must succeed, which shows that the reset reached the
        // server.
        assertEquals(name, serverUser(name, "password2").getString("account"));
    }

    @Test
    public void realNameCheckStoresTheIdAndLetsAnAdultIn() throws Exception {
        newPhoneUser();
        Screen.type("smrz_name", "张三");
        Screen.type("smrz_idcard", ADULT_ID);
        Screen.click("smrz_update");
        awaitHostLogin();
        assertEquals(20, AccountManager.getInstance().getUserinfo().getYp_Level());
        String phone = AccountManager.getInstance().getUserinfo().getPhone();
        JSONObject user = api("/api/v1/token/insert/phone", new JSONObject().put("data", new JSONObject().put("phone", phone))).getJSONObject("user");
        assertEquals("1990-03-07", user.getString("id_number"));
    }

    @Test
    public void minorOutsideThePlayHoursIsStoppedAndTheButtonEndsTheGame() throws Exception {
        minorLogsInAt(THURSDAY_2030, 0);
        // Registered before the exit so that the SDK's exit has a task to finish; the next
        // assertion checks that it was finished.
        ActivityManager.AppTask task = appTask();
        awaitScreen("您处于禁用时间段登陆");
        Screen.click("notplay_out");
        assertTrue(shadowOf(task).isFinishedAndRemoved());
        // The host is never told of a login.
        assertEquals(0, hostCount("onChannelLogin"));
    }

    @Test
    public void playTimerForcesAMinorOfflineWhenTheServerSaysItIs21() throws Exception {
        minorLogsInAt(FRIDAY_2030, 0);
        awaitLoginAnswer();
        // The clock moves only after the login answer is saved, so the login itself is judged at
        // 20:30 and only the timer's later check sees 21:05.
        server.setClock(FRIDAY_2030.withHour(21).withMinute(5));
        awaitHostLogin();
        awaitScreen("您处于禁用时间段登陆");
    }

    @Test
    public void playTimerStopsOnPauseAndStartsAgainOnResume() throws Exception {
        minorLogsInAt(FRIDAY_2030, 0);
        awaitHostLogin();
        Screen.waitFor("the timer's check", () -> ShadowLog.getLogsForTag("ATLog").stream().anyMatch(item -> item.msg.equals("正常时间内")));
        assertTrue(Screen.texts().contains("未成年人用户仅可周五"));
        // The clock moves while the game is paused; the curfew screen is expected only after
        // resume.
        controller.pause();
        server.setClock(FRIDAY_2030.withHour(21).withMinute(5));
        controller.resume();
        awaitScreen("您处于禁用时间段登陆");
    }
}
