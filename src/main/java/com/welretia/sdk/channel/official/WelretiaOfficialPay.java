/*
 * Runs the pay flow for the official channel, showing dialogs inflated by resource name and
 * reporting results through WelretiaSDK.onPaid or onPayFailed. pay() is gated by isFastClick and
 * by the account library's amount check or NoLimitMode. It then shows, on the main thread, either
 * the real dialog, whose WeChat and Alipay buttons start an H5 or browser payment and open the
 * checkPay confirm dialog 2500 ms later, or, in TestMode, a test dialog that reports success at
 * once. Static fields carry the current order, dialogs and last inflated view between these
 * callbacks, so only one flow is tracked at a time.
 */
package com.welretia.sdk.channel.official;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welretia.account.AccountManager;
import com.welretia.account.UserInfo;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.Hfive.HfiveListener;
import com.welretia.sdk.Hfive.HfivePay;
import com.welretia.sdk.IPay;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.PayResult;
import com.welretia.sdk.channel.official.alipay.AlipayPay;
import com.welretia.sdk.channel.official.wxpay.WeChatPay;
import com.welretia.sdk.impl.WelretiaDefaultPay;
import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.utils.GUtils;

public class WelretiaOfficialPay implements IPay {
    private static final LogUtil logUtil = LogUtil.of("WelretiaOfficial", "支付");
    private Activity activity;
    private WelretiaDefaultPay defaultPay;
    private WeChatPay weChatPay;
    private AlipayPay alipayPay;
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Shared by every click gate in this class, the pay() call and both pay buttons alike, and
     * static, so it spans instances.
     */
    private static long lastClickTime;
    static AlertDialog mAlertDialog;
    static AlertDialog mAlertDialog2;
    /**
     * Replaced by every openDialog call, so each findViewById must run right after its matching
     * openDialog and before another dialog is opened.
     */
    static View m_View;
    /**
     * Order identity saved when a payment starts and read later by checkpayfor.
     */
    static String m_productId;
    static String m_orderId;
    static PayParams mPayParams;
    /**
     * TestMode stays true and NoLimitMode false until the constructor's main-thread task reads the
     * SDK params.
     */
    static Boolean TestMode = true;
    static Boolean NoLimitMode = false;

    public WelretiaOfficialPay(Activity activity) {
        logUtil.progress("new WelretiaOfficialPay");
        this.activity = activity;
        defaultPay = new WelretiaDefaultPay();
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                // Both helpers stay null until this task runs on the main thread.
                alipayPay = new AlipayPay(activity);
                weChatPay = new WeChatPay(activity);
                TestMode = WelretiaSDK.getInstance().getSDKParams().getBoolean("TestMode");
                NoLimitMode = WelretiaSDK.getInstance().getSDKParams().getBoolean("NoLimitMode");
            }
        });
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Only "pay" is supported; a null methodName throws here.
        return methodName.equals("pay");
    }

    public void pay(PayParams params) {
        // A call within 500 ms of the previous gated click is dropped with no failure callback.
        if (isFastClick()) {
            mPayParams = params;
            // Here the price must be integer text: "6" passes, but "6.00" throws
            // NumberFormatException, while the test path later parses it as a double.
            int price = Integer.parseInt(params.getPrice());
            final String productId = params.getProductId();
            final String cpOrderId = params.getCpOrderId();
            final String devId = GUtils.getDeviceID(activity);
            final String appId = WelretiaSDK.getInstance().getAppID();
            // If the amount check fails and NoLimitMode is off, this falls through to onPayFailed.
            if (AccountManager.getInstance().CheckPayMentAmount(price) || NoLimitMode) {
                logUtil.progress("pay");
                WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TestMode) {
                            mAlertDialog = openDialog("dialog_payment");
                            int paymentTextId = getResources("PaymentText");
                            TextView Pricetv = (TextView) m_View.findViewById(paymentTextId);
                            Pricetv.setText("支付 " + params.getPrice() + "元 购买【" + params.getProductName() + "】");
                            int weixinId = getResources("payfor_weixin");
                            TextView WeiXinPay = (TextView) m_View.findViewById(weixinId);
                            WeiXinPay.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (isFastClick()) {
                                        // WeChat asks HfivePay for a pay link for this app,
                                        // product, device and order; once HfivePay reports the
                                        // payment page done, checkPay is scheduled 2500 ms later.
                                        HfivePay.getInstance().getHFivePayLink_WX(activity, appId, productId, devId, cpOrderId, new HfiveListener() {
                                            public void Response(String Url) {
                                                m_productId = productId;
                                                m_orderId = cpOrderId;
                                                HfivePay.getInstance().HfivePayfor(activity, Url, new HfiveListener.CheckPayListener() {
                                                    public void Response() {
                                                        // new Handler() binds to the looper of the thread
                                                        // running this callback, so checkPay runs on that
                                                        // thread.
                                                        new Handler().postDelayed(new Runnable() {
                                                            public void run() {
                                                                checkPay();
                                                            }
                                                        }, 2500);
                                                    }
                                                });
                                            }

                                            public void Failure(String msg) {
                                                WelretiaSDK.getInstance().onPayFailed("支付失败");
                                                Toast.makeText(activity, "支付发起失败:" + msg, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        // The dialog closes as soon as the link request is sent;
                                        // the result arrives through the listener afterwards.
                                        mAlertDialog.dismiss();
                                    }
                                }
                            });
                            int zhifubaoId = getResources("payfor_zhifubao");
                            TextView Zhifubao = (TextView) m_View.findViewById(zhifubaoId);
                            Zhifubao.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (isFastClick()) {
                                        // Alipay opens the server pay page in a browser, with app
                                        // id, order, product and account uid as query parameters,
                                        // then schedules the confirm dialog 2500 ms later.
                                        Uri uri = Uri.parse("https://pay.vendor.example/API/server/alipayeasy/wappay.php?clientId=" + appId + "&cpOrderId=" + cpOrderId + "&productId=" + productId + "&uid=" + UserInfo.getUid());//服务器的支付url
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        activity.startActivity(intent);
                                        m_productId = productId;
                                        m_orderId = cpOrderId;
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                checkPay();
                                            }
                                        }, 2500);
                                    }
                                    // Unlike the WeChat button, this dismiss runs even when the
                                    // click gate rejects the tap.
                                    mAlertDialog.dismiss();
                                }
                            });
                            int exitId = getResources("payment_exit");
                            ImageView payment_exit = (ImageView) m_View.findViewById(exitId);
                            payment_exit.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    mAlertDialog.dismiss();
                                    WelretiaSDK.getInstance().onPayFailed("支付失败");
                                }
                            });
                            // Returning here keeps the real-payment path from also building the
                            // test dialog.
                            return;
                        }
                        mAlertDialog = openDialog("dialog_test_payment");
                        int zhifuId = getResources("payfor_zhifu");
                        TextView zhifu = (TextView) m_View.findViewById(zhifuId);
                        zhifu.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The test payment records the amount with the account library,
                                // then reports success at once with a fixed order id.
                                AccountManager.getInstance().SubAmount();
                                mAlertDialog.dismiss();
                                double amount;
                                try {
                                    // Example: price "6" with buy count 2 reports 12.0, and a
                                    // non-numeric price reports 0.
                                    amount = Double.parseDouble(params.getPrice());
                                } catch (NumberFormatException e) {
                                    Log.d("ATSDK", "price is not double type");
                                    amount=0;
                                }
                                WelretiaSDK.getInstance().onPaid(new PayResult(params.getProductId(), "0000000000000000000", params.getProductName(), params.getExtension()), params.getBuyNum() * amount);
                            }
                        });
                        int exitTextId = getResources("payment_text_exit");
                        ImageView payment_exit = (ImageView) m_View.findViewById(exitTextId);
                        payment_exit.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                mAlertDialog.dismiss();
                                WelretiaSDK.getInstance().onPayFailed("支付失败");
                            }
                        });
                    }
                });
                // Returns once the task is posted, so the onPayFailed below runs only when the
                // amount check fails.
                return;
            }
            WelretiaSDK.getInstance().onPayFailed("支付失败");
        }
    }

    protected void checkPay() {
        // Replaces m_View with the confirm layout; pressing its button calls checkpayfor and
        // closes the dialog.
        mAlertDialog2 = openDialog("dialog_checkpayfor");
        int payforSuccessId = getResources("payforsuccess");
        Button payforsuccess = (Button) m_View.findViewById(payforSuccessId);
        payforsuccess.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkpayfor();
                mAlertDialog2.dismiss();
            }
        });
    }

    private int getResources(String name) {
        // Looks up a view id by name in the app package; getIdentifier returns 0 when no such id
        // exists.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private int getStyle(String name) {
        return activity.getResources().getIdentifier(name, "style", activity.getPackageName());
    }

    private AlertDialog openDialog(String layout) {
        int Style = getStyle("MyTheme");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, Style);
        m_View = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier(layout, "layout", activity.getPackageName()), null);
        // The dialog can't be cancelled, so back or outside taps don't close it, and each layout
        // needs its own close or action button.
        builder.setCancelable(false);
        builder.setView(m_View);
        return builder.show();
    }

    private void checkpayfor() {
        // Reports the saved order with the single price, not multiplied by buy count as the test
        // path does.
        WelretiaSDK.getInstance().onPaid(new PayResult(m_productId, m_orderId, mPayParams.getProductName(), "H5"), Double.parseDouble(mPayParams.getPrice()));
    }

    private boolean isFastClick() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        // Example: calls at t=1000 and t=1300 give true, then false. lastClickTime updates even on
        // a rejected call, so taps every 400 ms keep being rejected.
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentTime;
        return flag;
    }
}
