/*
 * Checks the pay plug-in. This covers age-based limits in AccountManager with the paid sum stored
 * on the server, a refused order reported to the host, the test-mode pay screen, the live WeChat
 * H5 page through the HfivePay stub, and the two-press exit. loggedIn prepares a logged-in player
 * whose ID number picks the age rules. It sets the server clock to FRIDAY_2030 before start.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;

import com.welretia.example.Screen;
import com.welretia.sdk.PayParams;

import org.junit.Test;

/** Payment limits, paying through the channel, exit. */
public class PayTest extends GameFixture {
    /**
     * The price is 60, which exceeds the 50-yuan single payment allowed to the 11-year-old. That
     * is why the same order is refused in refusedPayment and accepted for the adult.
     */
    static final PayParams GEMS = new PayParams("gems60", "宝石", "60", 1, "order-1", "ext");

    String loggedIn(String idcard, String... params) throws Exception {
        String name = unique("payer");
        user(name, "password1", idcard, uniquePhone());
        server.setClock(FRIDAY_2030);
        start(params);
        // Only when params are given (TestMode here) is tips_bt clicked before logging in.
        if (params.length > 0) {
            Screen.click("tips_bt");
        }
        accountLogin(name, "password1");
        awaitHostLogin();
        return name;
    }

    @Test
    public void minorsPaymentIsLimitedAndThePaidSumIsAddedOnTheServer() throws Exception {
        String name = loggedIn(AGE_11_ID);
        // 60 is refused and the notice for ages 8 to under 16 appears; 50 is then accepted.
        assertFalse(AccountManager.getInstance().CheckPayMentAmount(60));
        assertTrue(Screen.text("m_TextView2").startsWith("8岁以上未满16岁的用户，单次充值金额不得超过50元"));
        assertTrue(AccountManager.getInstance().CheckPayMentAmount(50));
        AccountManager.getInstance().SubAmount();
        Screen.waitFor("the amount on the server",
                () -> serverUser(name, "password1").optInt("monthly_accumulated_amount") == 50);
        // Logging in again reloads the player, with the monthly sum of 50 now held on the server.
        game.login.login();
        Screen.waitFor("the second onChannelLogin", () -> hostCount("onChannelLogin") == 2);
        // Three more payments of 50 take the month from 50 to 100, 150 and then 200, and each one
        // must still be allowed.
        for (int paid = 100; paid <= 200; paid += 50) {
            assertTrue("the month reaches " + paid, AccountManager.getInstance().CheckPayMentAmount(50));
            AccountManager.getInstance().SubAmount();
        }
    }

    @Test
    public void refusedPaymentTellsTheHostItFailed() throws Exception {
        loggedIn(AGE_11_ID);
        Screen.act(() -> game.pay.pay(GEMS));
        assertTrue(Screen.texts().contains("单次充值金额不得超过50元"));
        assertHost("onPayFailed");
    }

    @Test
    public void testModePaysOnTheTestScreenAndItsCloseFails() throws Exception {
        loggedIn(ADULT_ID, "TestMode", "true");
        Screen.act(() -> game.pay.pay(GEMS));
        Screen.click("payment_text_exit");
        assertHost("onPayFailed");
        Screen.act(() -> game.pay.pay(GEMS));
        Screen.click("payfor_zhifu");
        // A test-mode payment reports an all-zero orderId, keeps the order's extension, and gives
        // the amount as 60.0.
        assertEquals("onPaid PayResult(productId=gems60, orderId=0000000000000000000, productName=宝石, extension=ext) amount=60.0",
                Screen.host("onPaid"));
    }

    @Test
    public void livePayOpensTheWeChatPageThenAsksIfPaid() throws Exception {
        loggedIn(ADULT_ID);
        Screen.act(() -> game.pay.pay(GEMS));
        assertEquals("支付 60元 购买【宝石】", Screen.text("PaymentText"));
        Screen.click("payfor_weixin");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The HfivePay stub builds the page link from the order, so the cpOrderId appears in the
        // opened URL.
        assertTrue(page.getDataString().contains("cpOrderId=order-1"));
        Screen.pass(2500);
        Screen.click("payforsuccess");
        // The live path reports the game's own cpOrderId, with extension H5 in place of the
        // order's ext.
        assertEquals("onPaid PayResult(productId=gems60, orderId=order-1, productName=宝石, extension=H5) amount=60.0",
                Screen.host("onPaid"));
    }

    @Test
    public void exitAsksForASecondPressThenEndsTheTasks() {
        start();
        ActivityManager.AppTask task = appTask();
        game.login.exit();
        // The first exit only shows the press-again toast and leaves the app task in place.
        assertEquals("再按一次退出", toast());
        assertFalse(shadowOf(task).isFinishedAndRemoved());
        game.login.exit();
        assertTrue(shadowOf(task).isFinishedAndRemoved());
    }
}
