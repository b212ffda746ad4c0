/*
 * Sends a user's name and ID card number through the SmrzHttp singleton and handles the callbacks
 * it makes on this object. CheckmessageHttp saves the activity, app id, name and ID card into
 * static fields before the request goes out. The callbacks read those same fields, so
 * CheckmessageHttp must run first, and a later call overwrites what an earlier request's callbacks
 * will see. On a pass, the token is reloaded from the saved account file and the user data is
 * submitted. EventMsg(10) is then posted on EventBus, a toast is shown and checkRN forwards the
 * birth date.
 */
package com.welretia.account;

import android.app.Activity;
import android.widget.Toast;

import com.welretia.accountHttp.AccountDataManager;
import com.welretia.accountHttp.SmrzHttp;
import com.welretia.accountHttp.SmrzListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class StartSmrzHttp implements SmrzListener{

    /**
     * Static, so every instance shares one pending request; these stay null until CheckmessageHttp
     * runs.
     */
    static Activity m_Activity;
    static String m_APPID,m_Name,m_Idcard;
     static UserInfo mUserInfo;
     static AccountDataManager DataManager;

    public StartSmrzHttp()
    {
        // Each new instance replaces the shared static UserInfo with the one AccountManager
        // currently holds.
        mUserInfo = AccountManager.getInstance().getUserinfo();
    }
    protected void SubAmount(Activity activity,String appId,String m_token,String realpay)
    {
        // Results arrive in SubAmountResponse, which counts only the text "true" in result as
        // success.
        SmrzHttp.getInstance().SubRechargeAmount(activity,appId,m_token,realpay,this);
    }
    protected void CheckmessageHttp(Activity activity,String APPID,String name,String Idcard)
    {
        m_Activity = activity;
        m_APPID = APPID;
        m_Name=name;
        m_Idcard=Idcard;
        // Stored on UserInfo because Response reads the ID card back from there, not from
        // m_Idcard.
        mUserInfo.setIdCard(Idcard);
        SmrzHttp(m_Activity,m_Name,m_Idcard);
    }
    @Override
    public void CheckFailed(String msg) {
        ATLog.d("\u67e5\u8be2\u51fa\u9519"+msg);
    }
    @Override
    public void Checksuccess(JSONObject data) {
        try {
            // Compares against the text "null"; a missing "user" key throws JSONException, which
            // is logged and ends the callback. When the text matches, the request is simply sent
            // again through SmrzHttp.
            if(data.getString("user").equals("null"))
            {
                ATLog.d("\u67e5\u8be2\u4e0d\u5230\u7528\u6237\u4fe1\u606f \u8c03\u7528\u4ed8\u8d39\u63a5\u53e3"+data.toString());
                SmrzHttp(m_Activity,m_Name,m_Idcard);
            }
            else
            {
                DataManager = new AccountDataManager();
                // load returns "No File" when nothing is saved, so the JSONObject constructor
                // throws and none of the steps below run.
                String strUserMessage = DataManager.load(m_Activity);
                JSONObject userJson = new JSONObject(strUserMessage);
                String token = userJson.getString("token");
                SmrzHttp.getInstance().SubUsermessage(m_Activity,m_APPID,token,m_Name,m_Idcard,StartSmrzHttp.this);
                ATLog.d("\u67e5\u8be2\u5230\u7528\u6237\u4fe1\u606f \u5b9e\u540d\u8ba4\u8bc1\u901a\u8fc7");
                EventBus.getDefault().post(new EventMsg(10));
                Toast.makeText(m_Activity, "\u5b9e\u540d\u8ba4\u8bc1\u901a\u8fc7\uff01", Toast.LENGTH_SHORT).show();
                checkRN(m_Idcard);
            }
        }
        catch (JSONException e){
            ATLog.d("\u51fa\u9519"+e.toString());
        }
    }
    @Override
    public void Subsuccess(JSONObject data) {
        ATLog.d("\u63d0\u4ea4\u7528\u6237\u4fe1\u606f\u6210\u529f"+data.toString());
    }
    @Override
    public void SubFailed(String msg) {
        ATLog.d("\u63d0\u4ea4\u7528\u6237\u4fe1\u606f\u9519\u8bef");
    }
    @Override
    public void SubAmountFailed(String msg) {
        ATLog.d("\u4e0a\u4f20\u91d1\u989d\u9519\u8bef");
    }
    @Override
    public void SubAmountResponse(JSONObject data) {
        try {
            String result = data.getString("result");
            if(result.equals("true"))
            {
                ATLog.d("\u4e0a\u4f20\u91d1\u989d\u6210\u529f");
            }
            else {
                ATLog.d("\u4e0a\u4f20\u91d1\u989d\u5931\u8d25");
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void Failure(String s) {
        ATLog.d("\u8ba4\u8bc1\u5931\u8d25\uff1a" + s);
    }
    @Override
    public void Response(String s)
    {
        try {
            JSONObject res = new JSONObject(s);
            // Runs before the cert test, so birth year and month are stored even when the check
            // fails.
            getDetails(mUserInfo.getIdCard());
            // Only cert value 2 counts as a pass; any other value shows the failure toast, and a
            // missing key throws JSONException.
            if(res.getInt("cert")==2)
            {
                ATLog.d("\u8ba4\u8bc1\u6210\u529f,\u63d0\u4ea4\u81f3\u6570\u636e\u5e93\uff1a"+s);

                String pi =  res.getString("pi");
                // pi is set before the token load, so it stays set even if the account file is
                // missing or unparseable.
                mUserInfo.setPi(pi);
                DataManager = new AccountDataManager();
                String strUserMessage = DataManager.load(m_Activity);
                JSONObject userJson = new JSONObject(strUserMessage);
                String token = userJson.getString("token");
                SmrzHttp.getInstance().SubUsermessage(m_Activity,m_APPID,token,m_Name,m_Idcard,this);

                EventBus.getDefault().post(new EventMsg(10));
                checkRN(m_Idcard);
                Toast.makeText(m_Activity, "\u5b9e\u540d\u8ba4\u8bc1\u901a\u8fc7\uff01", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(m_Activity, "\u8ba4\u8bc1\u5931\u8d25 \u8bf7\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT).show();
                ATLog.d("\u4ed8\u8d39\u63a5\u53e3\u8ba4\u8bc1\u5931\u8d25,\u8bf7\u91cd\u8bd5") ;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void SmrzHttp(Activity activity,String name,String idcard)
    {
        // The static UserInfo uid serves as the token here, whereas the submission paths take the
        // token from the saved account file.
        String m_token = UserInfo.getUid();
        SmrzHttp.getInstance().StartSmrzHttp(activity,m_APPID,m_token, name,idcard,this);
    }
    private void getDetails(String idCard) {

        try {
            // Expects at least 14 characters with yyyyMMdd at positions 6 to 13; shorter input
            // throws StringIndexOutOfBoundsException, which this catch does not handle. For
            // example, digits 19900512 there give "1990-05-12".
            String year = idCard .substring(6, 10);
            String month = idCard.substring(10, 12);
            String day = idCard.substring(12, 14);
            String mBirthdays = year.concat("-").concat(month).concat("-").concat(day);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date mBirthDate = sdf.parse(mBirthdays);
            Calendar cal= Calendar.getInstance();
            cal.setTime(mBirthDate);
            //将得到的年月保存起来
            int mYear = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so the example stores year "1990" and month "4"; the
            // day is parsed but not kept.
            int mMonth = cal.get(Calendar.MONTH);

            mUserInfo.setBirthday_year(""+mYear);
            mUserInfo.setBirthday_month(""+mMonth);//月份为0-11

        } catch (ParseException e) {
            e.printStackTrace();
        }


    }
    private void checkRN(String idcard)
    {
        //提取出生
        //年
        String year = idcard .substring(6, 10);
        //月
        String month = idcard.substring(10, 12);
        //日
        String day = idcard.substring(12, 14);

        // Same slicing as getDetails but without date parsing, so "1990-05-12" goes unchecked into
        // CheckYP with false, and its result into LoginCheck.
        String mBirthdays = year.concat("-").concat(month).concat("-").concat(day);
        ATLog.d("\u83b7\u53d6\u7684\u51fa\u751f\u5e74\u6708\u4e3a"+mBirthdays);

        StartHttpLink startHttpLink = new StartHttpLink();
        startHttpLink.LoginCheck(startHttpLink.CheckYP(mBirthdays,false));

    }
}
