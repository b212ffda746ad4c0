package com.welretia.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.gamehub.server.GameHubServer;
import com.welretia.accountHttp.MTimer;
import com.welretia.example.GameActivity;
import com.welretia.example.Screen;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the example game against the server stand-in, each test as in a fresh process: the SDK's
 * JVM-wide state (auto login once, the user info, the EventBus registration, the timer) is undone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameFixture {
    /**
     * 2026-12-11 is a Friday and 2026-12-10 a Thursday.
     */
    static final LocalDateTime FRIDAY_2030 = LocalDateTime.of(2026, 12, 11, 20, 30);
    static final LocalDateTime THURSDAY_2030 = LocalDateTime.of(2026, 12, 10, 20, 30);
    static final LocalDateTime THURSDAY_1000 = LocalDateTime.of(2026, 12, 10, 10, 0);
    /**
     * This is the ID whose birth date, 1990-03-07, the server stores; AGE_11_ID is for an
     * 11-year-old at these clocks.
     */
    static final String ADULT_ID = "110101199003071233";
    static final String AGE_11_ID = "110101201506014564";
    /**
     * Names and phones share this counter, so no two values collide within one JVM.
     */
    private static final AtomicInteger serial = new AtomicInteger();

    GameHubServer server;
    ActivityController<GameActivity> controller;
    GameActivity game;

    @Before
    public void startServer() throws IOException {
        server = GameHubServer.start();
        // Every test starts at Thursday 10:00 unless it sets its own time.
        server.setClock(THURSDAY_1000);
        // Resets the SDK's static state to that of a fresh process.
        AccountManager.firstAutoLogin = true;
        AccountManager.mInfo = null;
    }

    @After
    public void undoSdkState() {
        // The timer is stopped before the null-argument start below.
        MTimer.stopTimer();
        MTimer.StartTimer(null, null, null, "0", false, 0, null); // as in a fresh process: no login's timer to resume
        // AccountManager is unregistered, so the next test's registration is not a second one,
        // which EventBus refuses.
        EventBus.getDefault().unregister(AccountManager.getInstance());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // Runs what dismissing the dialogs posted.
        Screen.pass(0);
    }

    /** Starts the game as the host does; params as name, value pairs over the game's defaults. */
    GameActivity start(String... params) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Values come in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            intent.putExtra(params[i], params[i + 1]);
        }
        // setup runs create, start and resume, so login() has already been called when this
        // returns.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        return game;
    }

    /** The game's app task, as the system would list it, for the SDK's exit to end. */
    static ActivityManager.AppTask appTask() {
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setAppTasks(Collections.singletonList(task));
        return task;
    }

    /** A name of 8 to 16 characters (the login screen's limit) that no other test uses. */
    static String unique(String prefix) {
        // E.g. "minor" and 42 give "minor0042" (9 characters). The 8 to 16 limit holds for
        // prefixes of 4 to 12 characters and up to 9999 calls.
        return prefix + String.format("%04d", serial.incrementAndGet());
    }

    /** A phone number, valid for SendSMS, that no other test uses. */
    static String uniquePhone() {
        // E.g. 42 gives 13900000042, which is 11 digits.
        return String.format("139%08d", serial.incrementAndGet());
    }

    /** Calls the account server as a client would, for a test's set-up. */
    static JSONObject api(String path, JSONObject body) throws Exception {
        // Goes to the same host as the SDK's URLs.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://landing.gamehub.example" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For a status of 400 or above, getInputStream throws, so a failed set-up call fails the
        // test.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static JSONObject account(String account, String password) throws Exception {
        return new JSONObject().put("appUdid", "example-game")
                .put("data", new JSONObject().put("account", account).put("password", password));
    }

    /** Registers an account on the server, with a checked id and a bound phone where given. */
    static JSONObject user(String account, String password, String idcard, String phone) throws Exception {
        // Registers the account; the token and user_id in the answer are used for the id and phone
        // calls.
        JSONObject login = api("/api/v1/token/insert/account", account(account, password));
        if (idcard != null) {
            api("/api/v1/real_name/submit", new JSONObject().put("token", login.getString("token"))
                    .put("name", "张三").put("idcard", idcard));
        }
        if (phone != null) {
            api("/api/v1/bind_phone", new JSONObject().put("uid", login.getJSONObject("user").getString("user_id")).put("phone", phone));
        }
        // Logs in again, so the answer reflects the id and the phone.
        return api("/api/v1/token/account", account(account, password));
    }

    /** The user with that account as the server holds it now, read by logging in. */
    static JSONObject serverUser(String account, String password) {
        try {
            return api("/api/v1/token/account", account(account, password)).getJSONObject("user");
        } catch (Exception e) {
            // Wraps the exception, so callers need not declare it.
            throw new AssertionError(e);
        }
    }

    /** From the choice screen, logs in on the account screen. */
    void accountLogin(String account, String password) {
        Screen.click("checkBox");
        Screen.click("login_account");
        Screen.type("login_username", account);
        Screen.type("login_password", password);
        Screen.click("login_btn");
    }

    /** Sends an SMS code to the phone typed into the phone screen and types it in as its owner. */
    void typeSmsCode(String phone) {
        Screen.type("register_phone", phone);
        Screen.click("register_sendsms");
        Screen.waitFor("the SMS code", () -> "验证码已发送".equals(toast()));
        Screen.type("register_smscode", server.lastSmsCode(phone));
    }

    /** An 11-year-old with a checked id and a bound phone logs in on the account screen at that time. */
    void minorLogsInAt(LocalDateTime when, int minutesToday) throws Exception {
        String name = unique("minor");
        user(name, "password1", AGE_11_ID, uniquePhone());
        // Minutes already played today, set before the login.
        server.setMinutesToday(name, minutesToday);
        server.setClock(when);
        start();
        accountLogin(name, "password1");
    }

    /** Waits until the login answer has arrived, which the SDK saves before its login delay. */
    void awaitLoginAnswer() {
        // The saved file exists only once the answer has arrived.
        File saved = new File(game.getFilesDir(), "account_data");
        Screen.waitFor("the login answer", saved::exists);
    }

    /** Logs in by phone as a new user, which asks for the real-name check. */
    void newPhoneUser() {
        start();
        Screen.click("checkBox");
        Screen.click("login_phone");
        typeSmsCode(uniquePhone());
        Screen.click("register_bt");
        awaitScreen("实名认证");
    }

    /** From the choice screen, goes through forgot-password and its SMS check to the reset screen. */
    void toResetScreen(String account, String phone) {
        Screen.click("checkBox");
        Screen.click("login_account");
        Screen.click("forget_password");
        Screen.type("forget_id", account);
        Screen.click("forget_nextbt");
        awaitScreen("验证手机号");
        typeSmsCode(phone);
        Screen.click("register_bt");
        awaitScreen("重置密码");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast, then returns the screen's texts. */
    static String waitForToast(String text) {
        Screen.waitFor(text, () -> text.equals(toast()));
        return Screen.texts();
    }

    static String awaitHostLogin() {
        Screen.waitFor("onChannelLogin", () -> Screen.host("onChannelLogin") != null);
        return Screen.host("onChannelLogin");
    }

    static void awaitScreen(String text) {
        // Checks isShowing too, because texts() reads the last dialog shown even after it has been
        // dismissed.
        Screen.waitFor("a screen with " + text, () -> Screen.current().isShowing() && Screen.texts().contains(text));
    }

    static int hostCount(String prefix) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WelretiaSDK")) {
            // Counts messages at every log level, unlike Screen.host, which takes INFO only.
            count += item.msg.startsWith(prefix) ? 1 : 0;
        }
        return count;
    }

    static void assertHost(String prefix) {
        assertNotNull("host told " + prefix, Screen.host(prefix));
    }
}
