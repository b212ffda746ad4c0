/*
 * Most tests here bypass the screens: they feed a real server login answer, made at a clock the
 * test sets, into AccountManager.M_Http and assert what CheckYP or CheckPayMentAmount return. The
 * pay tests set the level directly. Going by the notices those tests expect, 17 means under 8, 18
 * means 8 to 16, 19 means 16 to 18, 20 means adult, 21 means unchecked and 22 means guest.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.gamehub.server.GameHubServer;
import com.welretia.example.Screen;

import java.net.ServerSocket;
import java.time.LocalDateTime;
import java.time.LocalTime;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** StartHttpLink's age levels, play window, pay limits and guest rules, and MTimer's time checks. */
public class AgeRulesTest extends GameFixture {

    /** Hands StartHttpLink the server's answer to a login made at that time. */
    void serverAnswersLoginAt(LocalDateTime when) throws Exception {
        String name = unique("clock");
        user(name, "password1", null, null);
        // Set before the login so that the answer carries this time, which StartHttpLink then uses
        // to judge ages and hours.
        server.setClock(when);
        AccountManager.M_Http.Response(api("/api/v1/token/account", account(name, "password1")));
    }

    int levelOf(String birthday) {
        // Only the level CheckYP stores is read; its boolean result is dropped.
        AccountManager.M_Http.CheckYP(birthday, false);
        return AccountManager.getInstance().getUserinfo().getYp_Level();
    }

    @Test
    public void ageLevelsCountYearsAndTheBirthMonth() throws Exception {
        start();
        serverAnswersLoginAt(FRIDAY_2030);
        // At the Friday, the first birthday is 18 years and some days back and gives 20, while a
        // month later gives 19; 16½ years stays 19 and 15½ gives 18; 8½ stays 18 and 7½ gives 17.
        assertEquals(20, levelOf("2008-12-01"));
        assertEquals(19, levelOf("2009-01-01"));
        assertEquals(19, levelOf("2010-06-01"));
        assertEquals(18, levelOf("2011-06-01"));
        assertEquals(18, levelOf("2018-06-01"));
        assertEquals(17, levelOf("2019-06-01"));
        // A later clock at which this year's birthday has not yet come: ages of about 17, 15 and 7
        // years 8 months give 19, 18 and 17.
        serverAnswersLoginAt(LocalDateTime.of(2027, 3, 5, 20, 30));
        assertEquals(19, levelOf("2009-06-22"));
        assertEquals(18, levelOf("2011-06-22"));
        assertEquals(17, levelOf("2019-06-22"));
    }

    @Test
    public void minorsMayOnlyPlayOnFridayToSundayFrom20To21() throws Exception {
        start();
        serverAnswersLoginAt(FRIDAY_2030);
        // An 11-year-old is let in at 20:30 on Friday, but not at 21:00 or 19:59, and not at 20:30
        // on Thursday.
        assertTrue(AccountManager.M_Http.CheckYP("2015-06-01", false));
        serverAnswersLoginAt(FRIDAY_2030.withHour(21).withMinute(0));
        assertFalse(AccountManager.M_Http.CheckYP("2015-06-01", false));
        serverAnswersLoginAt(FRIDAY_2030.withHour(19).withMinute(59));
        assertFalse(AccountManager.M_Http.CheckYP("2015-06-01", false));
        serverAnswersLoginAt(THURSDAY_2030);
        assertFalse(AccountManager.M_Http.CheckYP("2015-06-01", false));
        assertTrue(AccountManager.M_Http.CheckYP("1990-03-07", false));
    }

    @Test
    public void minorInsideTheWindowPlaysAfterTheNotice() throws Exception {
        // With 60 minutes already played that day, the minor still gets in; the next test shows
        // that 61 is stopped.
        minorLogsInAt(FRIDAY_2030, 60);
        awaitHostLogin();
        assertTrue(Screen.text("m_TextView2").startsWith("未成年人用户仅可周五"));
        Screen.click("yp_paycheck");
        assertFalse(Screen.current().isShowing());
    }

    @Test
    public void minorWhoUsedTheDailyHourIsStopped() throws Exception {
        minorLogsInAt(FRIDAY_2030, 61);
        awaitScreen("当日累计游戏时长已达1小时");
        assertEquals(0, hostCount("onChannelLogin"));
    }

    @Test
    public void playTimerFallsBackToTheSystemClockWhenTheServerTimeFails() throws Exception {
        minorLogsInAt(FRIDAY_2030, 0);
        awaitLoginAnswer();
        // Binds a free port and closes it when the try ends, then points gamehub.port at it, so
        // nothing listens on the port the property names.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("gamehub.port", String.valueOf(closed.getLocalPort()));
        }
        // Read from the device's own clock, which is what the timer falls back to; the curfew
        // screen is expected exactly when that hour is 21 or later.
        boolean late = LocalTime.now().getHour() >= 21;
        try {
            Screen.waitFor("the failed time request", () -> ShadowLog.getLogsForTag("ATLog").stream().anyMatch(item -> item.msg.startsWith("请求时间戳失败")));
        } finally {
            // Starts the server again whatever happens, for the tests that follow.
            GameHubServer.start();
        }
        assertEquals(late, Screen.texts().contains("您处于禁用时间段登陆"));
    }

    boolean pays(int amount, String cumulative, int lastAmount) {
        // Sets the month's running total on StartHttpLink and the user's last amount, then asks
        // whether this amount may be paid.
        StartHttpLink.Cumulative_Amount = cumulative;
        AccountManager.getInstance().getUserinfo().setLastAmount(lastAmount);
        return AccountManager.getInstance().CheckPayMentAmount(amount);
    }

    void assertRefusal(String rule) {
        assertTrue(Screen.text("m_TextView2").startsWith(rule));
        Screen.click("yp_paycheck");
    }

    @Test
    public void ages8To16PayAtMost50ATimeAnd200AMonth() {
        start();
        AccountManager.getInstance().getUserinfo().setYp_Level(18);
        // A single payment of 50 is allowed and 51 is refused. For the month, 140 plus 10 plus 50
        // makes 200 and passes, while 151 plus 50 and 160 plus 50 go past 200 and are refused.
        assertTrue(pays(50, "0", 0));
        assertFalse(pays(51, "0", 0));
        assertRefusal("8岁以上未满16岁的用户，单次充值金额不得超过50元");
        assertTrue(pays(50, "140", 10));
        assertFalse(pays(50, "151", 0));
        assertRefusal("8岁以上未满16岁的用户，每月充值金额累计不得超过200元");
        assertFalse(pays(50, "0", 160));
    }

    @Test
    public void ages16To18PayAtMost100ATimeAnd400AMonth() {
        start();
        AccountManager.getInstance().getUserinfo().setYp_Level(19);
        // A single payment of 100 passes and 101 is refused; 350 plus 60 goes past the monthly
        // 400.
        assertTrue(pays(100, "0", 0));
        assertFalse(pays(101, "0", 0));
        assertRefusal("16岁以上未满18岁的用户，单次充值金额不得超过100元");
        assertFalse(pays(60, "350", 0));
        assertRefusal("16岁以上未满18岁的用户，每月充值金额累计不得超过400元");
    }

    @Test
    public void underEightUncheckedAndGuestsPayNothingAdultsAnything() {
        start();
        UserInfo info = AccountManager.getInstance().getUserinfo();
        info.setYp_Level(17);
        assertFalse(pays(1, "0", 0));
        assertRefusal("未满8岁的用户或未实名的用户不能充值。");
        info.setYp_Level(21);
        assertFalse(pays(1, "0", 0));
        assertRefusal("未实名用户不能充值");
        info.setYp_Level(22);
        assertFalse(pays(1, "0", 0));
        assertRefusal("您处于游客体验模式下，不能充值");
        // Level 0 is refused as well, with no notice checked.
        info.setYp_Level(0);
        assertFalse(pays(1, "0", 0));
        info.setYp_Level(20);
        assertTrue(pays(100000, "5000", 0));
    }

    void guestLogsIn(String device, int minutesToday, LocalDateTime when) throws Exception {
        // Gives the device this id and registers it on the server as a quick-login guest, then
        // sets its minutes played and the clock before the game starts.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        api("/api/v1/token/quick", new JSONObject().put("data", new JSONObject().put("machine_code", device)));
        server.setMinutesToday(device, minutesToday);
        server.setClock(when);
        start();
        Screen.click("checkBox");
        Screen.click("login_quick");
    }

    @Test
    public void guestsGetAnHourAndOnlyFrom8To22() throws Exception {
        guestLogsIn(unique("device"), 60, THURSDAY_1000);
        awaitScreen("体验时长已超过1小时");
        // Undoes the first run's SDK state and deletes the account data it saved before the second
        // start.
        undoSdkState();
        new com.welretia.accountHttp.AccountDataManager().DeleteData(game);
        // At 22:00 a guest with no time used is still turned away.
        guestLogsIn(unique("device"), 0, THURSDAY_1000.withHour(22));
        awaitScreen("每日22时至次日8时");
        assertEquals(0, hostCount("onChannelLogin"));
    }

    @Test
    public void guestWithoutADeviceIdIsToldToChooseAnotherWay() {
        start();
        Screen.click("checkBox");
        Screen.click("login_quick");
        // No device id is set in this test, and the quick login is refused with a toast.
        waitForToast("设备号为空，请选择其他登陆方式");
    }
}
