/*
 * Drives the account screens with Screen clicks and typing, and checks the toast each refused
 * input shows, the SMS button's return after its countdown, and where each exit button leads. Each
 * test starts the game through the GameFixture helpers. Most tests then tick checkBox, because the
 * choice screen refuses the login buttons until the agreement is ticked. The steps follow a
 * player's path, so each click relies on the screen that the previous step opened.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welretia.example.Screen;

import org.junit.Test;

/** The input checks of AccountManager's click cases, the SMS button's lock, and the screens' back paths. */
public class InputChecksTest extends GameFixture {

    /**
     * Reads toast() straight after the click, without waiting. These tests use it for refusals
     * that appear at once, and use waitForToast for answers that come from the server.
     */
    void assertToast(String expected, String button) {
        Screen.click(button);
        assertEquals(expected, toast());
    }

    /**
     * The empty-fields check must run first, before anything is typed. "short" has 5 characters
     * and fails the 8-character rule for the name, with a valid 9-character password. "longenough"
     * has 10 characters and passes, so the 5-character password is what fails next.
     */
    void assertEightCharacters(String nameField, String passwordField, String button) {
        assertToast("账号或密码为空，请重新输入", button);
        Screen.type(nameField, "short");
        Screen.type(passwordField, "password1");
        assertToast("账号至少8位，请重新输入", button);
        Screen.type(nameField, "longenough");
        Screen.type(passwordField, "short");
        assertToast("密码至少8位，请重新输入", button);
    }

    @Test
    public void accountAndRegisterScreensWantEightCharacters() {
        start();
        Screen.click("checkBox");
        Screen.click("login_account");
        assertEightCharacters("login_username", "login_password", "login_btn");
        // Goes from the account screen to the register screen, which has its own field ids but the
        // same three refusals.
        Screen.click("login_register");
        assertEightCharacters("setAccount_username", "setAccount_password", "setAccount_btn");
        // Leaving the register screen returns to the account screen, which is recognised by its
        // forgot-password text.
        Screen.click("setAccount_exitbutton");
        assertTrue(Screen.texts().contains("忘记密码"));
    }

    @Test
    public void smsButtonUnlocksAfterSixtySecondsAndAnEmptyCodeIsRefused() {
        start();
        Screen.click("checkBox");
        Screen.click("login_phone");
        // Nothing is typed yet, so the phone number and the code are both empty.
        assertToast("验证码或手机号为空，请重新输入", "register_bt");
        typeSmsCode(uniquePhone());
        // One second past the sixty-second countdown, so the button's label and clickability
        // should be back.
        Screen.pass(61_000);
        assertEquals("获取验证码", Screen.text("register_sendsms"));
        assertTrue(Screen.view("register_sendsms").isClickable());
        // Exiting the phone screen returns to the choice screen, which shows the phone-login text.
        Screen.click("register_exitbutton");
        assertTrue(Screen.texts().contains("手机登录"));
    }

    @Test
    public void bindingWantsTheNumberTheCodeWasSentToAndBackGoesIntoTheGame() throws Exception {
        String name = unique("binder");
        // The null phone makes the account login stop on the bind-phone screen.
        user(name, "password1", ADULT_ID, null);
        start();
        accountLogin(name, "password1");
        awaitScreen("绑定手机");
        typeSmsCode(uniquePhone());
        // The code went to one fresh number and the phone field now holds another, so the two no
        // longer match.
        Screen.type("register_phone", uniquePhone());
        assertToast("输入的手机号和发送验证码的手机不一致，请重新输入", "register_bt");
        Screen.click("register_exitbutton");
        // Leaving the bind screen still logs the player in to the host.
        assertHost("onChannelLogin");
    }

    @Test
    public void forgotPasswordWantsAnAccountWithAPhoneAndThatPhone() throws Exception {
        String unbound = unique("nophone");
        user(unbound, "password1", ADULT_ID, null);
        String name = unique("forgetful");
        String phone = uniquePhone();
        user(name, "password1", ADULT_ID, phone);
        start();
        Screen.click("checkBox");
        Screen.click("login_account");
        Screen.click("forget_password");
        // The empty account is refused before any server call, so toast() can be read at once.
        assertToast("账号为空，请重新输入", "forget_nextbt");
        Screen.type("forget_id", unbound);
        Screen.click("forget_nextbt");
        // This refusal depends on the account's record, so the test waits for it.
        waitForToast("此账号没有绑定手机号，无法重置密码");
        Screen.type("forget_id", name);
        Screen.click("forget_nextbt");
        awaitScreen("验证手机号");
        // The code is sent to a fresh number rather than the bound phone.
        typeSmsCode(uniquePhone());
        assertToast("与绑定的手机号不一致，请重新输入", "register_bt");
    }

    @Test
    public void resetWantsTwoEqualPasswordsOfEight() throws Exception {
        String name = unique("resetter");
        String phone = uniquePhone();
        user(name, "password1", ADULT_ID, phone);
        start();
        toResetScreen(name, phone);
        // Both password fields are still empty here.
        assertToast("密码不可为空，请输入", "reset_bt");
        Screen.type("reset_pw", "password2");
        Screen.type("reset_pw2", "password3");
        // Both entries are 9 characters, so only their difference is refused.
        assertToast("密码不一致，请重新输入", "reset_bt");
        Screen.type("reset_pw", "short");
        Screen.type("reset_pw2", "short");
        // Now both entries are equal but have 5 characters, so only the length is refused.
        assertToast("密码至少8位，请重新输入", "reset_bt");
        Screen.click("reset_exitbt");
        assertTrue(Screen.texts().contains("忘记密码"));
    }

    @Test
    public void realNameScreenWantsANameAnEighteenDigitIdThatPassesAndItsCloseShowsTheMinorsNotice() {
        newPhoneUser();
        assertToast("姓名或身份证号为空，请重新输入", "smrz_update");
        Screen.type("smrz_name", "张三");
        // 14 digits, so the length check refuses it before anything is sent.
        Screen.type("smrz_idcard", "11010119900307");
        assertToast("身份证位数不正确，请重新输入", "smrz_update");
        // 18 digits passes the length check, so the toast awaited next comes back after the
        // submit.
        Screen.type("smrz_idcard", "110101199003071234");
        Screen.click("smrz_update");
        waitForToast("\u8ba4\u8bc1\u5931\u8d25 \u8bf7\u91cd\u8bd5\uff01");
        // After that failure, the host must not have received a login.
        assertEquals(0, hostCount("onChannelLogin"));
        Screen.click("smrz_exitbutton");
        assertTrue(Screen.text("m_TextView2").startsWith("未成年人用户仅可周五、周六、周日和法定节假日每日20时至21时体验游戏"));
    }
}
