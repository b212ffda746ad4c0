/*
 * Requests an SMS by POSTing JSON to a remote endpoint. sendMessage puts the phone numbers, an
 * integer template parameter, a template code and a fixed sign name in the body. It adds a sign
 * field holding the lowercase hex MD5 of those four values joined together. It then hands the body
 * to sendMessageHttp, which reports only success or the Volley error message to a
 * SendMesHttpListener.
 */
package com.welretia.accountHttp;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendMesHttp {

    private static SendMesHttp mInstance;

    /**
     * Creates the instance on the first call, without locking.
     */
    public static SendMesHttp getInstance(){
        if (mInstance == null){
            mInstance = new SendMesHttp();
        }
        return mInstance;
    }

    private String mURL = "https://server.gamehub.example/sms/sendsms.php";


    public void sendMessage(Activity mActivity, String phoneNumbers, int templateParam, String templateCode, SendMesHttpListener mListener){
        Map<String,Object> mMap = new HashMap<>();
        // The sign is the MD5 of the four sent values joined in this order with no separator;
        // templateParam is signed as its decimal text but sent as a JSON number.
        String sign = md5(arrToStr(phoneNumbers,templateParam+"",templateCode,"示例游戏"));
        mMap.put("phoneNumbers",phoneNumbers);
        mMap.put("templateParam",templateParam);
        mMap.put("templateCode",templateCode);
        mMap.put("signName","示例游戏");
        mMap.put("sign",sign);
        JSONObject mJsonObject = new JSONObject(mMap);
        sendMessageHttp(mActivity,mJsonObject,mListener);
    }

    /**
     * Concatenates with no separator: "123", "42", "T1" give "12342T1"; a null array gives an
     * empty string.
     */
    private static String arrToStr(String... str){
        if (str == null)
            return "";
        StringBuilder builder = new StringBuilder();
        for (String s : str) {
            builder.append(s);
        }
        return builder.toString();
    }

    private static String md5(String string) {
        byte[] hash;
        // TextUtils.isEmpty covers both null and empty input, so either returns an empty sign.
        if (TextUtils.isEmpty(string)){
            return "";
        }
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // Masking turns the signed byte into 0 to 255, and values under 16 get a leading zero,
            // so each byte yields two hex digits: -1 gives ff, 10 gives 0a, and a full digest
            // gives 32 characters.
            int i = b & 0xFF;
            if (i < 0x10)
                hex.append('0');
            hex.append(Integer.toHexString(i));
        }
        return hex.toString();
    }

    private void sendMessageHttp(Activity mActivity, JSONObject mJsonObject, final SendMesHttpListener mListener){
        RequestQueue mRequestQueue = Volley.newRequestQueue(mActivity);
        JsonObjectRequest mJsonObjectRequest =  new JsonObjectRequest(Request.Method.POST,
                mURL, mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response body is ignored; any successful reply counts as sent.
                mListener.Response();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = error.getMessage();
                mListener.Failure(errorMsg);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        mRequestQueue.add(mJsonObjectRequest);
    }


}
