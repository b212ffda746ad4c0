/*
 * Covers the way into the game. This includes start with various SDK params, the choice screen's
 * agreement gate and links, and account, register, phone and guest login. It also covers the
 * second login, which reuses the saved account behind a loading screen. Results are judged by
 * toasts, screen texts, Activities started from the game, and the host callbacks that the
 * WelretiaSDK stub logs. The login string tested here follows that stub's "onChannelLogin
 * UserInfo(...)" format.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.welretia.example.Screen;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Start, the choice screen and the ways in. */
public class LoginTest extends GameFixture {

    @Test
    public void startInitialisesTheSdkSwitchesLoggingOnAndTellsTheHost() {
        // Only NoLimitMode is passed, yet ATLog entries must still appear. So logging is on unless
        // OpenLog turns it off.
        start("NoLimitMode", "true");
        assertHost("onChannelInitialized");
        assertTrue(AccountManager.getInstance().getUserinfo().getLimitMode());
        assertFalse(ShadowLog.getLogsForTag("ATLog").isEmpty());
    }

    @Test
    public void loggingStaysOffWithoutOpenLog() {
        start("OpenLog", "false");
        // Clearing the log after start means the check covers only what the click logs.
        ShadowLog.clear();
        Screen.click("login_account");
        assertTrue(ShadowLog.getLogsForTag("ATLog").isEmpty());
    }

    @Test
    public void choiceScreenWantsTheAgreementAndOpensItsLinksAndTheAgeRating() {
        start("TestMode", "true");
        assertTrue(Screen.texts().contains("测试模式"));
        // With TestMode on, the tips button leaves cadpa1 hidden and cadpa2 shown, and cadpa2
        // opens the age-rating page.
        Screen.click("tips_bt");
        assertEquals(View.GONE, Screen.view("cadpa1").getVisibility());
        assertEquals(View.VISIBLE, Screen.view("cadpa2").getVisibility());
        Screen.click("cadpa2");
        assertEquals("https://game.gamehub.example/cadpa.html", shadowOf(game).getNextStartedActivity().getDataString());

        TextView agreement = (TextView) Screen.view("userAgreement");
        Spanned links = (Spanned) agreement.getText();
        // The agreement links are ClickableSpans inside the text, not views. So they are found
        // through the Spanned and called directly: span 0 opens the agreement and span 1 opens the
        // privacy policy.
        links.getSpans(0, links.length(), ClickableSpan.class)[0].onClick(agreement);
        assertEquals("https://www.sdk-vendor.example/document/agreement.html", shadowOf(game).getNextStartedActivity().getDataString());
        links.getSpans(0, links.length(), ClickableSpan.class)[1].onClick(agreement);
        assertEquals("https://www.sdk-vendor.example/document/privacy.html", shadowOf(game).getNextStartedActivity().getDataString());

        // Without the ticked checkBox, the account button is refused with the ask-to-agree toast.
        Screen.click("login_account");
        assertEquals("请先同意用户协议和隐私政策", toast());
        Screen.click("checkBox");
        Screen.click("login_account");
        assertTrue(Screen.texts().contains("忘记密码"));
    }

    @Test
    public void accountLoginRefusesAWrongPasswordThenLogsIn() throws Exception {
        String name = unique("player");
        JSONObject user = user(name, "password1", ADULT_ID, uniquePhone()).getJSONObject("user");
        start();
        accountLogin(name, "wrongpass1");
        waitForToast("登陆失败 请重试");
        // The failed login stays on the account screen. The name typed by accountLogin is still
        // there, so only the password is retyped.
        awaitScreen("忘记密码");
        Screen.type("login_password", "password1");
        Screen.click("login_btn");
        // The expected userID comes from the user record that the fixture created.
        assertTrue(awaitHostLogin().startsWith("onChannelLogin UserInfo(userID=" + user.getString("user_id") + ", userName=" + name + ", token="));
    }

    @Test
    public void registerRefusesATakenNameThenANewNameLogsIn() throws Exception {
        String taken = unique("taken");
        // The user is created with a null ID number and a null phone, and only its name matters
        // here.
        user(taken, "password1", null, null);
        start();
        Screen.click("checkBox");
        Screen.click("login_account");
        Screen.click("login_register");
        Screen.type("setAccount_username", taken);
        Screen.type("setAccount_password", "password2");
        Screen.click("setAccount_btn");
        waitForToast("此账号已存在，请重试");
        // After the refusal the register screen stays open with password2 still typed, so only the
        // name is replaced.
        awaitScreen("注册并登录");

        String name = unique("newcomer");
        Screen.type("setAccount_username", name);
        Screen.click("setAccount_btn");
        // The new account has no ID number yet, so registration ends on the real-name screen.
        awaitScreen("实名认证");
        // The server must hold the new account under password2, the password kept from the first
        // attempt.
        assertEquals(name, serverUser(name, "password2").getString("account"));
    }

    @Test
    public void phoneLoginSendsACodeLocksTheButtonAndTakesOnlyTheRightCode() throws Exception {
        String phone = uniquePhone();
        String userId = user(unique("phoneman"), "password1", ADULT_ID, phone).getJSONObject("user").getString("user_id");
        start();
        Screen.click("checkBox");
        Screen.click("login_phone");
        typeSmsCode(phone);
        // Once the code is sent, the button locks and shows a "(n)秒" countdown.
        assertFalse(Screen.view("register_sendsms").isClickable());
        assertTrue(Screen.text("register_sendsms").matches("\\(\\d+\\)秒"));
        String code = server.lastSmsCode(phone);
        assertEquals(6, code.length());

        // The wrong code is chosen so that it always differs from the real one. If the server sent
        // 123456 the test types 654321, and otherwise it types 123456.
        Screen.type("register_smscode", code.equals("123456") ? "654321" : "123456");
        Screen.click("register_bt");
        assertEquals("验证码错误，请重新输入", toast());
        Screen.type("register_smscode", code);
        Screen.click("register_bt");
        assertTrue(awaitHostLogin().contains("userID=" + userId + ","));
    }

    @Test
    public void secondLoginLogsInAgainFromTheSavedAccountBehindTheLoadingScreen() throws Exception {
        String name = unique("returner");
        user(name, "password1", ADULT_ID, uniquePhone());
        start();
        accountLogin(name, "password1");
        awaitHostLogin();
        // This second login reads the saved account and shows a loading screen with a
        // switch-account button.
        game.login.login();
        assertTrue(Screen.texts().contains("切换账号"));
        // The second onChannelLogin arrives with no input, and the loading dialog must then be
        // closed.
        Screen.waitFor("the second onChannelLogin", () -> hostCount("onChannelLogin") == 2);
        assertFalse(Screen.current().isShowing());
    }

    @Test
    public void switchAccountStopsTheAutoLoginAndShowsTheChoice() throws Exception {
        String name = unique("switcher");
        user(name, "password1", ADULT_ID, uniquePhone());
        start();
        accountLogin(name, "password1");
        awaitHostLogin();
        game.login.login();
        Screen.click("swaccount");
        awaitScreen("手机登录");
        // Four seconds pass with no second login, which shows that the switch stopped the
        // automatic one.
        Screen.pass(4000);
        assertEquals(1, hostCount("onChannelLogin"));
    }

    @Test
    public void failedAutoLoginDropsTheSaveAndShowsTheChoice() throws Exception {
        String name = unique("changed");
        user(name, "password1", ADULT_ID, uniquePhone());
        start();
        accountLogin(name, "password1");
        awaitHostLogin();
        // Changing the password on the server makes the saved password fail on the next login.
        api("/api/v1/change_pwd", new JSONObject().put("account", name).put("pwd", "password2"));
        game.login.login();
        waitForToast("登陆失败 请重试");
        awaitScreen("手机登录");
        // The failed automatic login also deletes the account_data file under getFilesDir().
        assertFalse(new java.io.File(game.getFilesDir(), "account_data").exists());
    }

    @Test
    public void guestLogsInByDeviceIdFromTheHiddenQuickLogin() {
        // Gives the device an ANDROID_ID value that no earlier test used.
        Settings.System.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, unique("device"));
        start();
        // The quick-login button is hidden (GONE), yet Screen.click still reaches it.
        assertEquals(View.GONE, Screen.view("login_quick").getVisibility());
        Screen.click("checkBox");
        Screen.click("login_quick");
        // A guest has no account name, so userName is null in the host's UserInfo.
        assertTrue(awaitHostLogin().contains("userName=null"));
        assertEquals(22, AccountManager.getInstance().getUserinfo().getYp_Level());
    }
}
