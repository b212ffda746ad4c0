/*
 * Declares what the play-time timer reports: timeouts, limits, and failed checks or submits.
 */
package com.welretia.accountHttp;

import org.json.JSONObject;

public interface MTimerListener {
    void PlayTimeOut(JSONObject body);
    void PlayLimitTime(String body);
    void CheckFailed(String body);
    void SubTimeFailed(String body);
}
