/*
 * Sends account requests to a remote service over HTTPS with Volley: quick login by device ID,
 * account registration, account login, phone login, phone binding, a bind check and a password
 * change. Each public method builds a JSON body and POSTs it with a JSON Content-Type header on a
 * newly created request queue. The four login flows put their fields in a data object beside
 * appUdid and store the caller's AccountListener in one static field. Through that listener they
 * report either the raw response or the text "login Fail". The other three calls put their fields
 * at the top level, keep their ForgetPwListener in the callback, and branch on the response's
 * status field, where 1 means success.
 */
package com.welretia.accountHttp;

import android.app.Activity;
import android.provider.Settings;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttp {
    /**
     * Shared by every instance and by all four login flows; each login call overwrites it, so a
     * request still in flight reports to whichever listener was set last.
     */
    static AccountListener m_listener;
    /**
     * 备注：网络请求
     */
    static  String TAG = "GameHubHttp";
    /**
     * Holds the JSON text that ParseJson looks keys up in.
     */
    static  String Message;

    /**
     * Holder idiom: sInstance is built when this nested class first loads, which happens on the
     * first getInstance call, and JVM class initialisation makes that creation happen once even
     * across threads.
     */
    private static class AccountHolder{
        private final static LoginHttp sInstance = new LoginHttp();
    }

    public static LoginHttp getInstance(){
        return AccountHolder.sInstance;
    }

    /**
     * Reads the device's Android ID and, if it is present, posts {"appUdid": appId, "data":
     * {"machine_code": id}} to the quick-login endpoint; otherwise it reports Failure at once and
     * shows a toast without any network call.
     */
    public void FastLoginHttp(Activity mActivity,String appId, AccountListener activityContext) {
        this.m_listener = activityContext;
        String DeviceID = getAndroidId(mActivity);
        if (DeviceID!=null) {
            LogManager.MLog("此设备号ID:"+DeviceID);

            Map<String, Object> mMap_params = new HashMap<>();
            Map<String, Object> parambean = new HashMap<>();
            mMap_params.put("appUdid", appId);
            parambean.put("machine_code", DeviceID);
            // The inner map is wrapped in its own JSONObject so data is serialised as a nested
            // object; for appId "a1" and ID "x" the body is
            // {"appUdid":"a1","data":{"machine_code":"x"}}.
            mMap_params.put("data", new JSONObject(parambean));
            JSONObject jsonObject = new JSONObject(mMap_params);
            LogManager.MLog("发送的：" + jsonObject.toString());
            CreateFSHttp(mActivity, jsonObject);
        } else {
            // Sends the same "login Fail" text as the network error path, so the listener gets one
            // failure string for both cases.
            m_listener.Failure("login Fail");
            Toast.makeText(mActivity,"设备号为空，请选择其他登陆方式",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * 备注：快速登录
     */
    private void CreateFSHttp(Activity mActivity, JSONObject jsonObject) {
        // Every request makes its own queue through Volley.newRequestQueue, which creates and
        // starts a new queue on each call.
        String url = "https://landing.gamehub.example/api/v1/token/quick";
        RequestQueue queue = Volley.newRequestQueue(mActivity);
        LogManager.MLog("jsonObject="+jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogManager.MLog("response -> " + response.toString());
                // The raw response is handed over unchecked, and reading its status is left to the
                // listener; Volley delivers this callback on the main thread.
                m_listener.Response(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                LogManager.MLog("FSLogin ERROR:"+arg0.getMessage());
                m_listener.Failure("login Fail");

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type",
                        "application/json; charset=utf-8");
                return headers;
            }
        };
        queue.add(jsonObjectRequest);

    }

    /**
     * 备注：注册并登录
     */
    public void registerAndLoginHttp(Activity mActivity, final String appId, String account, String password, AccountListener mlistener){
        // Uses the same static listener swap as the other login flows; the body is {"appUdid",
        // "data": {"account", "password"}}, posted to the insert/account endpoint.
        this.m_listener = mlistener;

        Map<String, Object> mMap_params = new HashMap<>();
        Map<String, Object> parambean = new HashMap<>();
        mMap_params.put("appUdid", appId);
        parambean.put("account", account);
        parambean.put("password", password);
        mMap_params.put("data", new JSONObject(parambean));

        JSONObject jsonObject = new JSONObject(mMap_params);

        CreateRALHttp(mActivity, jsonObject);
    }

    /**
     * Apart from its URL and log tag it matches CreateLHttp, so both reach the listener the same
     * way: Response with the raw JSON, or Failure("login Fail").
     */
    private void CreateRALHttp(Activity mActivity, JSONObject jsonObject) {
        String url = "https://landing.gamehub.example/api/v1/token/insert/account";
        RequestQueue queue = Volley.newRequestQueue(mActivity);
        // the body carries the password, so only the app id is logged
        LogManager.MLog("appUdid="+jsonObject.optString("appUdid"));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogManager.MLog("response -> " + response.toString());
                m_listener.Response(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                LogManager.MLog("RALogin ERROR:"+arg0.getMessage());
                m_listener.Failure("login Fail");

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type",
                        "application/json; charset=utf-8");
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }

    /**
     * 备注：点击登录
     */
    public void commonLoginHttp(Activity mActivity, String appId, String account, String password, AccountListener mAccountListener) {
        // Builds exactly the same body as registerAndLoginHttp; only the endpoint differs,
        // /token/account instead of /token/insert/account.
        this.m_listener = mAccountListener;
        Map<String, Object> mMap_params = new HashMap<>();
        Map<String, Object> parambean = new HashMap<>();
        mMap_params.put("appUdid", appId);
        parambean.put("account", account);
        parambean.put("password", password);
        mMap_params.put("data", new JSONObject(parambean));
        JSONObject jsonObject = new JSONObject(mMap_params);
        CreateLHttp(mActivity, jsonObject);
    }

    private void CreateLHttp(Activity mActivity, JSONObject jsonObject) {
        String url = "https://landing.gamehub.example/api/v1/token/account";
        RequestQueue queue = Volley.newRequestQueue(mActivity);
        // the body carries the password, so only the app id is logged
        LogManager.MLog("appUdid="+jsonObject.optString("appUdid"));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogManager.MLog("response -> " + response.toString());
                m_listener.Response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                LogManager.MLog("Login ERROR:"+arg0.getMessage());
                m_listener.Failure("login Fail");
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }

    /**
     * 备注：手机登陆
     */
    public void PhLoginHttp(Activity mActivity, String appId,String phone, AccountListener mAccountListener) {
        // Only the phone number is sent under data, as {"appUdid": appId, "data": {"phone":
        // phone}}.
        this.m_listener = mAccountListener;
        Map<String, Object> mMap_params = new HashMap<>();
        Map<String, Object> parambean = new HashMap<>();
        mMap_params.put("appUdid", appId);
        parambean.put("phone", phone);
        mMap_params.put("data", new JSONObject(parambean));
        JSONObject jsonObject = new JSONObject(mMap_params);
        CreatePhHttp(mActivity, jsonObject);
    }

    private void CreatePhHttp(Activity mActivity, JSONObject jsonObject) {
        String url = "https://landing.gamehub.example/api/v1/token/insert/phone";
        RequestQueue queue = Volley.newRequestQueue(mActivity);
        // The whole body is logged here, phone number included, unlike the account flows.
        LogManager.MLog("jsonObject="+jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogManager.MLog("response -> " + response.toString());
                m_listener.Response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                LogManager.MLog("PHLogin ERROR:"+arg0.getMessage());
                m_listener.Failure("login Fail");
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }


    /**
     * 备注：绑定手机
     */
    public void BindPhoneNumber(Activity mActivity,String appId,String uid,String phone,ForgetPwListener listener){
        // Unlike the login flows, the fields sit at the top level with no data wrapper. The
        // listener is captured by the callbacks rather than stored in the static field, so
        // overlapping calls each report to their own listener.
        Map<String, Object> mMap_params = new HashMap<>();
        mMap_params.put("appUdid", appId);
        mMap_params.put("uid", uid);
        mMap_params.put("phone", phone);
        JSONObject jsonObject = new JSONObject(mMap_params);
        RequestQueue queue = Volley.newRequestQueue(mActivity);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                BindPhUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogManager.MLog("response -> " + response.toString());
                try {
                    // getString returns a JSON number as text, so status 1 or "1" both give 1; any
                    // other number goes to BindFailed with desc.
                    int	success = Integer.parseInt(response.getString("status"));
                    // desc is read before the branch, so a response without desc throws here and
                    // ends in BindFailed even when status is 1.
                    String des = response.getString("desc");
                    if (success == 1){
                        listener.BindSuccess(response.toString());
                    }else {
                        listener.BindFailed(des);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    listener.BindFailed(e1.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network and HTTP errors use the same BindFailed callback as a non-1 status.
                listener.BindFailed(arg0.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }

    /**
     * 备注：检测是否绑定手机
     */
    public void CheckHaveBind(Activity mActivity,String appId, String account,ForgetPwListener listener){
        // Sends the account name at the top level; status 1 calls HaveBindPhone with desc, and
        // every other outcome, parse and network errors included, calls NotBindPhone.
        Map<String, Object> mMap_params = new HashMap<>();
        mMap_params.put("appUdid", appId);
        mMap_params.put("account", account);
        JSONObject jsonObject = new JSONObject(mMap_params);
        RequestQueue queue = Volley.newRequestQueue(mActivity);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                CheckBindUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogManager.MLog("response -> " + response.toString());
                try {
                    int	success = Integer.parseInt(response.getString("status"));
                    String des = response.getString("desc");
                    if (success == 1){
                        listener.HaveBindPhone(des);
                    }else {
                        listener.NotBindPhone(des);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    listener.NotBindPhone(e1.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                listener.NotBindPhone(arg0.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }

    /**
     * 备注：修改密码
     */
    public void UpdatePw(Activity mActivity, String appId, String account, String password, ForgetPwListener listener){
        // The password goes under the key pwd at the top level, not under password inside data as
        // in the login bodies; on status 1 the listener receives the full response text.
        Map<String, Object> mMap_params = new HashMap<>();
        mMap_params.put("appUdid", appId);
        mMap_params.put("account", account);
        mMap_params.put("pwd", password);
        JSONObject jsonObject = new JSONObject(mMap_params);
        RequestQueue queue = Volley.newRequestQueue(mActivity);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                ResetPwUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogManager.MLog("response -> " + response.toString());
                try {
                    int	success = Integer.parseInt(response.getString("status"));
                    String des = response.getString("desc");
                    if (success == 1){
                        listener.UpdatePwSuccess(response.toString());
                    }else {
                        listener.UpdatePwFailed(des);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    listener.UpdatePwFailed(e1.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                listener.UpdatePwFailed(arg0.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }

    /**
     * Static fields are set when the class loads, before any method runs, so the methods above can
     * use them although they are declared here.
     */
    private static String BindPhUrl = "https://landing.gamehub.example/api/v1/bind_phone";
    private static String CheckBindUrl = "https://landing.gamehub.example/api/v1/check_phone";
    private static String ResetPwUrl = "https://landing.gamehub.example/api/v1/change_pwd";

    /**
     * Looks up ANDROID_ID through the activity's content resolver; the lookup yields null when
     * there is no value, which FastLoginHttp checks for.
     */
    public static String getAndroidId(Activity mActivity){
        return Settings.System.getString(mActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
    /**
     * Parses the static Message as JSON and returns the text under the given key; a parse error or
     * a missing key is logged and yields null.
     */
    public String ParseJson(String string) {
        String strJson = null;
        try {
            JSONObject mJsonObject = new JSONObject(Message);
            strJson = mJsonObject.getString(string);
        } catch (JSONException e) {
            LogManager.MLog("Json解析出错，错误信息=="+e);
        }
        return strJson;

    }

}
