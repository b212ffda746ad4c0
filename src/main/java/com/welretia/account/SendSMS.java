/*
 * Sends an SMS verification code through a single shared instance. Send first validates the phone
 * number and shows a toast on bad input; for a valid number it draws a random six-digit code and
 * hands it to SendMesHttp. The code reaches callers only through an EventBus post when the send
 * succeeds. Every outcome sets AccountManager's Send_Yet flag to true.
 */
package com.welretia.account;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.welretia.accountHttp.SendMesHttp;
import com.welretia.accountHttp.SendMesHttpListener;

import org.greenrobot.eventbus.EventBus;

import java.security.SecureRandom;

public class SendSMS {
    private static String TAG = "AccountManager";
    public static String templateId = "SMS_226425900";//短信模板
    private static int numcode = 0;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The JVM initialises the holder class only on first access, which creates the instance lazily
     * and only once.
     */
    public static SendSMS getInstance() {
        return SendSMS.SMSHolder.sInstance;
    }

    private static class SMSHolder {
        private static final SendSMS sInstance = new SendSMS();
    }

    public void InitSMS(Activity activity) {
        ATLog.d("实例化短信接口");
    }

    public String Send(Activity activity, String phoneNum) {
        ATLog.d("发起短信请求");
        // nextDouble() is in [0,1), so the value times 9 plus 1 is in [1,10), and times 100000
        // then truncated gives 100000 to 999999. For example, 0.5 gives 5.5, which becomes 550000.
        if (judPhone(activity, phoneNum)){
            // six-digit verification code
            numcode = (int) (100000 * (RANDOM.nextDouble() * 9 + 1));
            // 发送
            SendMesHttp.getInstance().sendMessage(activity, phoneNum , numcode, templateId, new SendMesHttpListener() {
                @Override
                public void Response() {
                    ATLog.d("发送成功");
                    // The listener reads the static field when it fires, so it posts whichever
                    // code the latest Send stored.
                    EventBus.getDefault().post(new EventMsg(99,numcode));
                    AccountManager.getInstance().Send_Yet = true;
                }

                @Override
                public void Failure(String msg) {
                    ATLog.e("发送失败:" + msg);
                    AccountManager.getInstance().Send_Yet = true;
                }
            });
        }else {
            AccountManager.getInstance().Send_Yet = true;
            ATLog.e("手机号不合法");
        }
        // Always returns null; the result comes only through the EventBus event and Send_Yet.
        return null;
    }

    /**
     * A null phoneNum throws NullPointerException at trim(). The length check uses the untrimmed
     * string but the pattern uses the trimmed one, so " 1381234567" is 11 long yet fails the
     * pattern.
     */
    private boolean judPhone(Activity activity, String phoneNum) {
        if (TextUtils.isEmpty(phoneNum.trim())) {
            Toast.makeText(activity, "请输入您的手机号码", Toast.LENGTH_LONG).show();
            return false;
        }

        if (!(phoneNum.length() == 11)) {
            Toast.makeText(activity, "您的手机号码位数不正确", Toast.LENGTH_LONG).show();
            return false;
        }

        // Requires 1, then one of 3, 5, 6, 7 or 8, then nine digits, for eleven digits in all.
        if (phoneNum.trim().matches("[1][35678]\\d{9}")) {
            return true;
        } else {
            Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
