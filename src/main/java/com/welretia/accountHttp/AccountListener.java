/*
 * Declares how an account request reports back: the parsed JSON answer or an error text.
 */
package com.welretia.accountHttp;

import org.json.JSONObject;

public interface AccountListener {
    void Response(JSONObject message);
    void Failure(String errorMessage);
}
