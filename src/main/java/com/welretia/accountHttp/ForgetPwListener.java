/*
 * Declares forgot-password outcomes: phone binding, bound-phone lookup and password update, each
 * passing the response text.
 */
package com.welretia.accountHttp;

public interface ForgetPwListener {
    void BindSuccess(String body);
    void BindFailed(String body);
    void HaveBindPhone(String body);
    void NotBindPhone(String body);
    void UpdatePwSuccess(String body);
    void UpdatePwFailed(String body);
}
