/*
 * Checks UserInfo's per-user sum of paid amounts and its choice of limit time, on a plain JUnit
 * runner without Android.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UserInfoTest {

    @Test
    public void paidAmountsAddUpPerUserAndAnotherUserStartsFromZero() {
        UserInfo info = new UserInfo();
        info.setLastAmount("30", "7");
        // 30 plus 20 for the same second argument "7" gives 50. Changing it to "8" starts again,
        // so the sum is 10.
        info.setLastAmount("20", "7");
        assertEquals(50, info.getLastAmount());
        info.setLastAmount("10", "8");
        assertEquals(10, info.getLastAmount());
    }

    @Test
    public void aHolidayResetsTheLimitOfNonGuestsOnly() {
        UserInfo info = new UserInfo();
        info.setLimitTime(30);
        info.setGuest_limitTime(45);
        assertEquals(30, info.getlimitTime(0, false));
        // For a non-guest the second argument 1 gives 61 rather than the set 30. A guest keeps its
        // own 45 either way.
        assertEquals(61, info.getlimitTime(1, false));
        assertEquals(45, info.getlimitTime(1, true));
    }
}
