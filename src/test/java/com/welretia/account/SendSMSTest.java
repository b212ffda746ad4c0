/*
 * Checks the toast that SendSMS.Send leaves for each malformed phone number. It runs on a bare
 * Robolectric Activity, without the game fixture.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendSMSTest {

    private String toastFor(String phone) {
        // A new Activity is built for each number, and the latest toast is read after Send.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SendSMS.getInstance().Send(activity, phone);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refusesEmptyShortAndBadPrefixNumbers() {
        // A single space counts as empty. Ten digits is the wrong length, and eleven digits
        // starting with 12 is refused for its prefix.
        assertEquals("请输入您的手机号码", toastFor(" "));
        assertEquals("您的手机号码位数不正确", toastFor("1381234567"));
        assertEquals("请输入正确的手机号码", toastFor("12812345678"));
    }
}
