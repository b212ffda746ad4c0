/*
 * Connects the SDK's user adapter to the account library's login. The constructor posts a
 * main-thread task that builds an ATConfig from the SDK params, initializes AccountManager and
 * then calls onChannelInitialized. It also registers an activity callback, of which only onResume
 * and onPause forward to AccountManager. login() reports results back through WelretiaSDK: success
 * JSON becomes loginData and a UserInfo, while parse errors and failures go to
 * onChannelInitializeFailed. exit() needs two calls within waitTime before it closes the app's
 * tasks.
 */
package com.welretia.sdk.channel.official;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.welretia.account.ATConfig;
import com.welretia.account.ATLoginListener;
import com.welretia.account.AccountManager;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.WelretiaUserAdapter;
import com.welretia.sdk.IActivityCallback;
import com.welretia.sdk.UserInfo;
import com.welretia.sdk.log.LogUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.List;

public class WelretiaOfficialLogin extends WelretiaUserAdapter{
    private static final LogUtil logUtil= LogUtil.of("WelretiaSDM","登录");

    /**
     * Only these two names make isSupportMethod return true.
     */
    private static final String[] supportMethods = {"login","exit"};
    /**
     * Moshi reads JSON keys by the field names of WelretiaOfficialLoginData as written, so keys
     * such as user_id and Login_Mode must match exactly, case included.
     */
    private final JsonAdapter<WelretiaOfficialLoginData> loginDataAdapter= new Moshi.Builder().build().adapter(WelretiaOfficialLoginData.class);

    /**
     * Holds the last parsed login result; each success callback resets it to null first, so it
     * stays null when parsing throws.
     */
    public WelretiaOfficialLoginData loginData;
    private Activity activity;
    /**
     * waitTime is the window in milliseconds for the second exit() call; touchTime starts at 0, so
     * the first call always only shows the prompt.
     */
    long  waitTime = 2000;
    long touchTime = 0;
    public WelretiaOfficialLogin(final Activity activity) {
        logUtil.progress("new WelretiaOfficialLogin");
        this.activity = activity;
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String AT_APPID = WelretiaSDK.getInstance().getSDKParams().getString("AT_APPID");
                Boolean TestMode = WelretiaSDK.getInstance().getSDKParams().getBoolean("TestMode");
                Boolean OpenLog = WelretiaSDK.getInstance().getSDKParams().getBoolean("OpenLog");
                Boolean UserAgreement = WelretiaSDK.getInstance().getSDKParams().getBoolean("UserAgreement");
                // Cadpa_Level is stored as text and parsed here; text that is not an integer
                // throws NumberFormatException, which ends the task before InitALSDK and
                // onChannelInitialized run.
                int Cadpa_Level = Integer.parseInt(WelretiaSDK.getInstance().getSDKParams().getString("Cadpa_Level"));
                String Cadpa_Url = WelretiaSDK.getInstance().getSDKParams().getString("Cadpa_Url");
                Boolean NoLimitMode = WelretiaSDK.getInstance().getSDKParams().getBoolean("NoLimitMode");
                AccountManager.getInstance().InitALSDK(activity,new ATConfig.ATConfigBuilder(AT_APPID).noLimitMode(NoLimitMode).openLog(OpenLog).cadpa_Level(Cadpa_Level).cadpa_Url(Cadpa_Url).testMode(TestMode).userAgreement(UserAgreement).build());
                // Runs only after InitALSDK returns, so the SDK hears the channel is ready only
                // once the account library has its config.
                WelretiaSDK.getInstance().onChannelInitialized();
            }
        });
        // Of these hooks only onResume and onPause do any work.
        WelretiaSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void attachBaseContext(Context base) {

            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResume() {
                // Uses the activity captured in the constructor, since this hook receives none.
                AccountManager.getInstance().onResume(activity);
            }

            @Override
            public void onPause() {
                AccountManager.getInstance().onPause(activity);
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onCreate() {

            }
        });
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        for(String method:supportMethods) {
            if(method.equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void exit() {
        // Example: a first call at t=10000 shows the toast and sets touchTime=10000; a call at
        // 11500 is 1500 ms later and exits, while one at 12000 is exactly 2000 ms later and only
        // shows the toast again.
        long currentTime = System.currentTimeMillis();
        if((currentTime-touchTime)>=waitTime) {
            Toast.makeText(activity, "再按一次退出", (int) waitTime).show();
            touchTime = currentTime;
        }else {
            exitGame(activity);
        }
    }

    private void exitGame(Activity act) {
        // Finishes and removes every task the app owns, not just this activity.
        ActivityManager manager = (ActivityManager) act.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> taskList = manager.getAppTasks();
        for (ActivityManager.AppTask appTask : taskList) {
            // 移除程序中的所有Activity组件
            appTask.finishAndRemoveTask();
        }
    }

    @Override
    public void login() {
        logUtil.progress("invoke login");
        AccountManager.getInstance().login(new ATLoginListener() {
            @Override
            public void Login_Success(String data) {
                loginData=null;
                try {
                    // The success data is JSON; its user_id, account and token become the SDK's
                    // UserInfo.
                    loginData=loginDataAdapter.fromJson(data);
                    WelretiaSDK.getInstance().onChannelLogin(new UserInfo(loginData.getUser_id(),loginData.getAccount(),loginData.getToken()));
                } catch (IOException e) {
                    logUtil.exception("fromJson IOException",e);
                    // A parse error goes through the same failure callback that Login_Failure
                    // uses.
                    WelretiaSDK.getInstance().onChannelInitializeFailed("用户数据解析错误");
                }
            }

            @Override
            public void Login_Failure(String data) {
                logUtil.error("login_failure, msg: "+data);
                // The raw failure data is only logged; the SDK receives fixed text.
                WelretiaSDK.getInstance().onChannelInitializeFailed("用户登录失败");
            }
        });
    }
}
