/*
 * Declares the callbacks SmrzHttp reports through. Its real-name check calls Response or Failure,
 * its submit calls Subsuccess or SubFailed, and its amount upload calls the SubAmount pair; the
 * nested interface receives the server-time answer.
 */
package com.welretia.accountHttp;

import org.json.JSONObject;

public interface SmrzListener {
    void CheckFailed(String msg);
    void Checksuccess(JSONObject data);
    void Subsuccess(JSONObject data);
    void SubFailed(String msg);
    void SubAmountFailed(String msg);
    void SubAmountResponse(JSONObject data);
    void Failure(String s);
    void Response(String s);

    interface GetTimestampListener {
        void Response(JSONObject jsonObject);
        void Failure(String string);
    }
}
