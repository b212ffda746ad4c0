/*
 * Polls the time once a minute and tells a listener when it is 21:00 or later, then stops.
 * StartTimer stores the activity, listener and limit settings in static fields and calls
 * initTimer. While limiting is on, initTimer starts a java.util.Timer whose task posts message 0
 * to a Handler. The handler asks SmrzHttp for the server timestamp and, if its local hour is 21 or
 * more, calls PlayLimitTime, stops the timer and turns limiting off; if that request fails, the
 * device clock is checked instead. onPause and stopTimer cancel the timer, and onResume starts it
 * again once a token has been set.
 */
package com.welretia.accountHttp;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MTimer{
    private static int m_login_time;
    private static String mToken;
    private static Timer timer;
    private static TimerTask mTimerTask;
    private static MTimerListener m_Listener;
    private static Activity mActivity;
    private static String mAPPID;
    private static Boolean mIsLimitTime = true;
    private static int mlimitTime = 90;

    public static void initTimer(){
        // When limiting is off nothing is scheduled, so after the handler clears mIsLimitTime,
        // polling stays off until StartTimer turns it back on.
        if (mIsLimitTime) {
            timer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer runs on its own background thread, so the task only posts message
                    // 0 and leaves the work to the handler.
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    Log.d("ATLog","Updata Timer");
                }
            };
            // The first run is immediate, then one follows every 60000 ms.
            timer.schedule(mTimerTask, 0, 60 * 1000);
        }
    }
    public static void StartTimer(Activity mMainActivity,String appId, String Token, String loginTime , Boolean isLimitTime , int limitTime , MTimerListener mListener) {
        m_Listener = mListener;
        mActivity = mMainActivity;
        mAPPID = appId;
        // loginTime must be a decimal integer string; Integer.parseInt throws on anything else.
        m_login_time=Integer.parseInt(loginTime);
        mIsLimitTime = isLimitTime;
        mlimitTime = limitTime;
        // A running timer is cancelled only when an earlier call stored a token; the new token is
        // saved after initTimer, so this check sees the previous one.
        if (mToken!=null) {
            if (timer!=null){
                timer.cancel();
                timer=null;
            }
            if (mTimerTask!=null){
                mTimerTask.cancel();
                mTimerTask=null;
            }
        }
        initTimer();
        mToken = Token;
    }

    public static void onPause(){
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        if (mTimerTask!=null){
            mTimerTask.cancel();
            mTimerTask=null;
        }
    }


    public static void onResume(){
        // Restarts only when onPause or stopTimer has cleared the timer and a token exists, that
        // is, after StartTimer has run at least once.
        if (timer==null && mToken!=null){
            initTimer();
        }
    }

    public static void stopTimer(){
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        if (mTimerTask!=null){
            mTimerTask.cancel();
            mTimerTask=null;
        }
    }

    /**
     * Created with no looper argument, so it binds to the looper of the thread that first
     * initialises MTimer.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            if(msg.what == 0){
                SmrzHttp.getInstance().getTimestamp(mActivity, new SmrzListener.GetTimestampListener() {
                    @Override
                    public void Response(JSONObject jsonObject) {
                        try {
                            jsonObject = jsonObject.getJSONObject("data");
                            String time =jsonObject.getString("t");

                            // stampToDate is true from 21:00 to 23:59 local time; limiting is then
                            // switched off, so no later tick fires PlayLimitTime again.
                            if (stampToDate(time)){
                                m_Listener.PlayLimitTime("");
                                stopTimer();
                                mIsLimitTime=false;
                                Log.d("ATLog","超过21");
                            }else {
                                Log.d("ATLog","正常时间内");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Failure(String string) {
                        Log.d("ATLog","请求时间戳失败"+string);
                        // Falls back to the device clock when the server time cannot be fetched;
                        // mIsLimitTime keeps PlayLimitTime from firing again once limiting is off.
                        if (CheckSysTime() && mIsLimitTime) {
                            m_Listener.PlayLimitTime("");
                            stopTimer();
                            mIsLimitTime = false;
                            Log.d("ATLog","系统时间超过21");
                        }
                    }
                });

            }
        }
    };
    private static Boolean CheckTime(String time){
        Boolean bl = false;
        SimpleDateFormat timeStampDate = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        try {
            date = timeStampDate.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 21){
                bl = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bl;
    }

    /**
     * Formats the current time as HH:mm:ss, parses it back and reads the hour: 21:05:00 gives 21
     * and true, 08:00:00 gives 8 and false.
     */
    private static Boolean CheckSysTime(){
        Boolean bl = false;
        SimpleDateFormat timeStampDate = new SimpleDateFormat("HH:mm:ss");
        String timestampString = timeStampDate.format(new Date(System.currentTimeMillis()));

        Date date = null;
        try {
            date = timeStampDate.parse(timestampString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 21){
                bl = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bl;
    }

    /**
     * t is read as milliseconds since the epoch and is formatted in the default time zone and
     * parsed back, so the hour tested is local; a value at 21:30 local returns true, one at 20:59
     * returns false.
     */
    private static Boolean stampToDate(String time) {
        Boolean bl = false;
        String res;
        SimpleDateFormat timeStampDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //时间戳转换成时间
        long lcc = new Long(time);
        res = timeStampDate.format(new Date(lcc));

        SimpleDateFormat listTm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = listTm.parse(res);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 21){
                bl = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bl;
    }
}
