/*
 * Sends the real-name, behaviour, recharge-amount and server-time requests as JSON over Volley.
 * Each public method builds its body from its arguments, picks a fixed URL and hands both to
 * CreateHttp with a pair of callbacks. Those callbacks forward the answer or the error text to the
 * caller's listener, except in the behaviour report, whose outcome is only logged. One shared
 * instance comes from getInstance. Every call returns at once, and its callbacks arrive later on
 * Volley's delivery thread, which is the main thread by default.
 */
package com.welretia.accountHttp;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证、行为上报、充值金额与服务器时间的网络请求
 */
public class SmrzHttp {

    /**
     * The holder class is initialised on the first getInstance call, so JVM class initialisation
     * creates the single instance lazily and exactly once.
     */
    private static class SmrzHolder{
        private final static SmrzHttp sInstance = new SmrzHttp();
    }

    public static SmrzHttp getInstance(){
        return SmrzHolder.sInstance;
    }

    private static String TimestampUrl = "https://landing.gamehub.example/api/v1/timestamp";
    private static String BehaviorUrl = "https://landing.gamehub.example/api/v1/user_behavior";
    private static String SmrzUrl = "https://landing.gamehub.example/api/v1/real_name/check";
    private static String SubMessageUrl = "https://landing.gamehub.example/api/v1/real_name/submit";
    private static String AmountUrl = "https://landing.gamehub.example/api/v1/recharge_amount";

    /**
     * 备注：服务器时间 {"data":{"t":"毫秒时间戳"}}
     */
    public void getTimestamp(Activity mActivity, final SmrzListener.GetTimestampListener listener){
        // No request body is sent; the whole answer object goes to the listener, which must read
        // the timestamp out of it.
        CreateHttp(mActivity, Request.Method.GET, TimestampUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.Response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Concatenating with an empty string turns a null error message into the text
                // "null", as in every error callback here, so listeners never receive null.
                listener.Failure("" + arg0.getMessage());
            }
        });
    }

    /**
     * 备注：上报用户行为 bt 1 : 登陆
     */
    public void SubUserBehavior(Activity mActivity, String appId, int bt, String user_id, String pi){
        Map<String, Object> mMap_params = new HashMap<>();
        mMap_params.put("appUdid", appId);
        mMap_params.put("bt", bt);
        mMap_params.put("user_id", user_id);
        mMap_params.put("pi", pi);
        // The caller gets no callback: success and failure both end in the log only.
        CreateHttp(mActivity, Request.Method.POST, BehaviorUrl, new JSONObject(mMap_params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogManager.MLog("behavior -> " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                LogManager.MLog("behavior ERROR:" + arg0.getMessage());
            }
        });
    }

    /**
     * 备注：实名认证
     */
    public void StartSmrzHttp(Activity mActivity, String appId, String token, String name, String idcard, final SmrzListener listener){
        // Shares its body with SubUsermessage through IdParams; the two differ only in URL and in
        // which listener methods they call.
        CreateHttp(mActivity, Request.Method.POST, SmrzUrl, IdParams(appId, token, name, idcard), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Unlike the other answers here, this one reaches the listener as a string, not a
                // JSONObject.
                listener.Response(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                listener.Failure("" + arg0.getMessage());
            }
        });
    }

    /**
     * 备注：提交实名信息
     */
    public void SubUsermessage(Activity mActivity, String appId, String token, String name, String idcard, final SmrzListener listener){
        CreateHttp(mActivity, Request.Method.POST, SubMessageUrl, IdParams(appId, token, name, idcard), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.Subsuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                listener.SubFailed("" + arg0.getMessage());
            }
        });
    }

    /**
     * 备注：上传充值金额
     */
    public void SubRechargeAmount(Activity mActivity, String appId, String token, String amount, final SmrzListener listener){
        // The amount is sent as the string it was given, without conversion to a number.
        Map<String, Object> mMap_params = new HashMap<>();
        mMap_params.put("appUdid", appId);
        mMap_params.put("token", token);
        mMap_params.put("amount", amount);
        CreateHttp(mActivity, Request.Method.POST, AmountUrl, new JSONObject(mMap_params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.SubAmountResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                listener.SubAmountFailed("" + arg0.getMessage());
            }
        });
    }

    /**
     * Builds the four-field body that the check and the submit share, including the name and the
     * id number.
     */
    private JSONObject IdParams(String appId, String token, String name, String idcard){
        Map<String, Object> mMap_params = new HashMap<>();
        mMap_params.put("appUdid", appId);
        mMap_params.put("token", token);
        mMap_params.put("name", name);
        mMap_params.put("idcard", idcard);
        return new JSONObject(mMap_params);
    }

    private void CreateHttp(Activity mActivity, int method, String url, JSONObject jsonObject,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A new queue is made here for every call; no queue is shared between requests.
        RequestQueue queue = Volley.newRequestQueue(mActivity);
        // 请求体含有身份信息与凭证，只记录地址
        LogManager.MLog("url=" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, jsonObject, listener, errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Declares the body as UTF-8 JSON in the request headers.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Enqueueing returns at once; the answer comes later through listener or errorListener.
        queue.add(jsonObjectRequest);
    }
}
