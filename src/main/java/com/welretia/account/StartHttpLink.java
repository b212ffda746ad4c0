/*
 * Bridges the SDK login screens and the HTTP layer: login, phone-binding and password-reset
 * requests go out through the LoginHttp singleton with this object as the callback, and replies
 * come back as EventBus EventMsg posts, ATLoginListener calls and toasts. All state sits in static
 * fields shared by every instance, so InitDataManager must run first. A successful Response fills
 * the token, user id, play times, server clock and age level that LoginSuccess, mCheckRealName,
 * SubAmount and BindPhoneHttp read later. Credentials are saved on each successful login and read
 * back by CheckLoginMessage to drive AutoLogin, while MTimer reports play-time limits through
 * PlayTimeOut and PlayLimitTime.
 */
package com.welretia.account;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.welretia.accountHttp.AccountDataManager;
import com.welretia.accountHttp.AccountListener;
import com.welretia.accountHttp.ForgetPwListener;
import com.welretia.accountHttp.LoginHttp;
import com.welretia.accountHttp.MTimer;
import com.welretia.accountHttp.MTimerListener;
import com.welretia.accountHttp.SmrzHttp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联接层
 * 联接 工具类 http 与 SDK 界面
 * */
public class StartHttpLink implements AccountListener, MTimerListener, ForgetPwListener {

    /**
     * Receives Login_Success and Login_Failure; it is called without a null check, so setListener
     * must run before any reply can arrive.
     */
    static ATLoginListener  mListener;//提供给遊戲方的接口
    static Activity m_Activity;
    static AccountDataManager DataManager;
    /**
     * TD_* come from the server's last_login via GetTime(String), so age and hour checks follow
     * the server clock; TD_day holds Calendar.DAY_OF_WEEK, not the day of the month. Holiday is
     * the response's holiday field, passed to getlimitTime and compared with 1 in CheckYP.
     */
    private static int TD_year, TD_month, TD_day, TD_hour, Holiday;
    static UserInfo m_userinfo;
    static String TAG = "HttpLink";
    /**
     * Starts true and is reset by CheckLoginMessage; Failure reads it together with the user
     * info's own auto-login flag.
     */
    static Boolean AutoLogin = true;
    static String AutoLogin_password;
    static String AutoLogin_account;
    static String AutoLogin_phone;
    static String mAPPID;
    static String pi;
    static String token;
    static String account;
    static String phone;
    static String user_id;
    static String login_time;
    /**
     * Mode 0 visitor, 1 account, 2 register, 3 phone code, as in AutoLogin's switch; each request
     * method sets it before sending because the reply callbacks branch on it.
     */
    static int Login_Mode;
    static String login_time_15;
    static String Cumulative_Amount;
    /**
     * Must run before any other method, since every path uses m_Activity, DataManager or
     * m_userinfo; NoLimitMode is copied once here, so later changes to the user info's limit mode
     * are not seen.
     */
    protected void InitDataManager(Activity v, String appid) {
        mAPPID = appid;
        m_Activity = v;
        DataManager = new AccountDataManager();
        m_userinfo = AccountManager.getInstance().getUserinfo();
        NoLimitMode = m_userinfo.getLimitMode();
    }
    static Boolean NoLimitMode;
    protected Boolean CheckLoginMessage(){
        String data=DataManager.load(m_Activity);
        // Today's date as a yyyyMMdd integer, compared with the LoginTime that Response saved in
        // the same format.
        int GetNow =GetTime();
        try {
            JSONObject result = new JSONObject(data);
            int SaveTime = Integer.parseInt(result.getString("LoginTime"));
            // The gap is taken between yyyyMMdd integers, so within one month it equals the day
            // count and the saved login expires after more than 7 days; across a month or year
            // boundary the integer gap is much larger than 7.
            if (GetNow - SaveTime > 7) {
                AutoLogin = false;
                Toast.makeText(m_Activity, "登陆凭证已过期，请重新登陆",
                        Toast.LENGTH_SHORT).show();
            } else {
                Login_Mode = Integer.parseInt(result.getString("Login_Mode"));
                AutoLogin_account =result.getString("account");
                AutoLogin_password = result.getString("password");
                AutoLogin_phone = result.getString("phone");
                AutoLogin = true;
            }
        }catch(JSONException e){
            // Reached on a parse error or any missing key, so incomplete saved data also disables
            // auto-login.
            AutoLogin = false;
            ATLog.d("没有本地数据");
        }
        return AutoLogin;
    }

    //判断登陆模式选择 登陆接口
    protected void AutoLogin(){
        // Replays the request saved by the last successful login; modes 1 and 2 both use
        // commonLoginHttp, so a registered account logs in normally next time, and any other mode
        // value sends nothing.
        switch(Login_Mode){
            case 0://游客登陆接口
                FastLoginHttp(m_Activity,mAPPID);
                break;
            case 1://普通登陆接口
                commonLoginHttp(m_Activity,mAPPID,AutoLogin_account,AutoLogin_password);
                break;
            case 2://注册登陆接口
                commonLoginHttp(m_Activity,mAPPID,AutoLogin_account,AutoLogin_password);
                break;
            case 3://手机验证码登陆接口
                PhLoginHttp(m_Activity,mAPPID,AutoLogin_phone);
                break;
        }
    }
    protected void setListener(ATLoginListener l) {
        mListener = l;
    }

    /**
     * 手机验证码登陆
     * */
    protected void PhLoginHttp(Activity v, String appid, String phone) {
        Login_Mode=3;
        LoginHttp.getInstance().PhLoginHttp(v, appid, phone, this);
    }

    /**
     * 注册并登陆
     * */
    protected void registerAndLoginHttp(Activity v, String appid, String account, String password) {
        Login_Mode=2;
        // The reply carries no password, so it is kept here for Response to put into the saved
        // credentials.
        AutoLogin_password=password;
        LoginHttp.getInstance().registerAndLoginHttp(v, appid, account, password, this);
    }

    /**
     * 游戏游客登陆
     * */
    protected void FastLoginHttp(Activity v, String appid) {
        Login_Mode=0;
        LoginHttp.getInstance().FastLoginHttp(v, appid, this);
    }

    /**
     * 普通登陆
     * */
    protected void commonLoginHttp(Activity v, String appid, String account, String password) {
        Login_Mode=1;
        AutoLogin_password=password;
        LoginHttp.getInstance().commonLoginHttp(v, appid, account, password, this);
    }
    /**
     * 手機驗證碼綁定上傳
     * */
    protected void BindPhoneHttp(Activity v, String appid, String phonenumber) {
        // Uses the user_id set by the last successful Response, so it needs a prior login.
        LoginHttp.getInstance().BindPhoneNumber(v,appid,user_id,phonenumber,this);
    }
    /**
     * 检查是否已绑定手机
     * */
    protected void CheckHaveBind(Activity v, String appid, String phonenumber) {
        LoginHttp.getInstance().CheckHaveBind(v,appid,phonenumber,this);
    }
    /**
     * 更新密碼
     * */
    protected void UpdatePw(Activity v, String appid, String account,String password) {
        LoginHttp.getInstance().UpdatePw(v,appid,account,password, this);
    }

    //登陆失败callback
    @Override
    public void Failure(String errorMessage) {
        String reminderInfo = null;
        // type=0游客失败，1一般
        if(AutoLogin&&m_userinfo.getAutoLogin()){
            ATLog.d("自动登陆失败");
            EventBus.getDefault().post(new EventMsg(5));
            mListener.Login_Failure("Login fail");
            // In mode 2 a failure is shown as the account already existing.
            if(Login_Mode==2) reminderInfo="此账号已存在，请重试";
            else reminderInfo="登陆失败 请重试";
            Toast.makeText(m_Activity,reminderInfo,Toast.LENGTH_SHORT).show();
            return;
        }
        EventBus.getDefault().post(new EventMsg(Login_Mode));
        mListener.Login_Failure("Login fail");
        if(Login_Mode==2) reminderInfo="此账号已存在，请重试";
        else reminderInfo="登陆失败 请重试";
        Toast.makeText(m_Activity,reminderInfo,Toast.LENGTH_SHORT).show();
    }
    static String CallBackMessage;
    @Override
    public void Response(JSONObject message) {
        try {
            // 日志中不输出登陆凭证
            JSONObject loggedMessage = new JSONObject(message.toString());
            loggedMessage.remove("token");
            ATLog.d("收到的参数是:"+ loggedMessage.toString());
            ATLog.d("登陆成功 模式:" + Login_Mode);
            int time= GetTime();
            token = message.getString("token");
            String last_login =message.getString("last_login");
            Holiday = Integer.parseInt(message.getString("holiday"));
            login_time = message.getJSONObject("user").getString("login_time");
            // org.json getString returns the text "null" for a JSON null, so it is replaced with
            // "0" to keep the later Integer.parseInt calls from throwing.
            if (login_time.equals("null")) {
                login_time = "0";
            }
            Cumulative_Amount = message.getJSONObject("user").getString("monthly_accumulated_amount");
            if (Cumulative_Amount.equals("null")) {
                Cumulative_Amount = "0";
            }
            // Clears the locally added amount so mCheckRealName does not count payments that the
            // server total already includes.
            m_userinfo.setLastAmount(0);//服务器的月累计已含之前的充值
            login_time_15 = message.getJSONObject("user").getString("login_time_15");
            if (login_time_15.equals("null")) {
                login_time_15 = "0";
            }
            String last_login_15=message.getJSONObject("user").getString("last_login_15");
            user_id=message.getJSONObject("user").getString("user_id");
            m_userinfo.setUid(user_id);
            account=message.getJSONObject("user").getString("account");
            // Holds whatever the last account or register request stored; visitor and phone-code
            // logins keep an earlier value.
            String  password=AutoLogin_password;
            phone=message.getJSONObject("user").getString("phone");
            pi = message.getJSONObject("user").getString("pi");
            m_userinfo.setPi(pi);
            String id_number=message.getJSONObject("user").getString("id_number");
            String id_name=message.getJSONObject("user").getString("id_name");
            ATLog.d("目前时间==" + last_login +
                    "目前累计时长=" + login_time+"目前累计充值金额=" + Cumulative_Amount+
                    "游客时长："+login_time_15 +"最后登录日期:" + last_login_15);
            // Fills TD_* before the delayed decision below, which reads TD_hour and CheckYP's year
            // and month differences.
            GetTime(last_login);
            Map map=new HashMap<>();
            map.put("user_id",user_id);map.put("token",token);map.put("account",account);
            // LoginTime is today's yyyyMMdd for CheckLoginMessage's expiry check, and Login_Mode
            // lets AutoLogin pick the same request later.
            map.put("password",password);map.put("phone",phone);map.put("LoginTime",time);
            map.put("Login_Mode",Login_Mode);
            final JSONObject mdata = new JSONObject(map);
            // Delay in milliseconds before the outcome is decided: 3500 in Test_Mode, otherwise
            // 1500.
            int delay_time = (AccountManager.getInstance().Test_Mode) ? 3500 : 1500;
            // The saved JSON includes the password and token; it is written before the delay so it
            // is stored even if the decision is interrupted.
            DataManager.save(m_Activity,mdata.toString());
            // new Handler() binds to the calling thread's Looper, so Response must run on a thread
            // that has one.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    // When MTag.Interrupt is set the whole decision is dropped, and no screen,
                    // timer or listener call follows.
                    if(!MTag.Interrupt) {
                        // The password is removed only from the copy handed to the game through
                        // TitleScreen; the saved data keeps it.
                        mdata.remove("password");
                        CallBackMessage=mdata.toString();
                        switch (Login_Mode) {
                            case 0:
                                m_userinfo.setYp_Level(22);
                                // Visitors with at least 60 recorded minutes and limits on get
                                // TimeOut(2); otherwise entry is allowed when the server hour is
                                // from 8 up to 21 or limits are off, so hour 22 with 10 used
                                // minutes gives TimeOut(3).
                                if (Integer.parseInt(login_time_15) >= 60&&!NoLimitMode) {
                                    TimeOut(2);
                                } else if ((TD_hour >= 8 && TD_hour < 22)||NoLimitMode) {
                                    LoginSuccess(true, 2,true);
                                } else {
                                    TimeOut(3);
                                }
                               break;
                            default:
                                // A null id_name means no real-name record: level 21 and the
                                // real-name screen, with no LoginSuccess here.
                                if(id_name.equals("null"))
                                {
                                    m_userinfo.setYp_Level(21);
                                    ATLog.d("设置为未实名用户");
                                    RNScreen();
                                }
                                else if(CheckYP(id_number,false))//防沉迷
                                {
                                    if (m_userinfo.getYp_Level() == 20) //成年用户
                                    {
                                        LoginSuccess(false, 0,false);
                                    } else if (Integer.parseInt(login_time) < m_userinfo.getlimitTime(Holiday, false)) {
                                        LoginSuccess(true, 1,false);
                                    } else {
                                        TimeOut(1);
                                    }
                                }
                                else
                                {
                                      LimitTime();
                                }
                                break;
                        }
                    }
                }
            }, delay_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same decision as the non-visitor branch of Response, for callers that already have CheckYP's
     * result.
     */
    protected void LoginCheck(Boolean isYP){
        if(isYP){//防沉迷
            if (m_userinfo.getYp_Level() ==20) //成年用户
            {
                LoginSuccess(false, 0,false);
            } else if (Integer.parseInt(login_time) < m_userinfo.getlimitTime(Holiday, false)) {
                LoginSuccess(true, 1,false);
            } else {
                TimeOut(1);
            }
        }else{
            LimitTime();
        }
    }

    protected Boolean mCheckRealName(int paymentamount){
        Boolean permit=true;
        // Stored as text so SubAmount can upload the same amount after payment.
        m_userinfo.setAmount(paymentamount+"");
        //获取目前认证等级
        int YP_Level=m_userinfo.getYp_Level();
        ATLog.d("当前认证等级"+ YP_Level);
        switch(YP_Level){
            case 17://8岁以下 无充值权限
                permit=false;
                YPPayScreen(0);
                break;
            case 18://8-16岁  备注：实际应为8-15岁
                int AmountJ= m_userinfo.getLastAmount();
                // Adds the locally added amount, the server's monthly total and this payment; with
                // 0, 100 and 60 the sum is 160, within 200, but 60 exceeds 50 so screen 1 shows;
                // with a total of 150 and 60 the sum 210 gives screen 5.
                if((AmountJ+Integer.parseInt(Cumulative_Amount)+paymentamount)<=200)
                {//游戏累计充值小于等于200
                    if(paymentamount>50){//本次充值大于50
                        permit=false;
                        YPPayScreen(1);//弹出充值限制木板
                    }
                }
                else
                {
                    permit=false;
                    YPPayScreen(5);//弹出充值限制木板
                }
                break;
            case 19://16岁以上 备注：实际应为16-17岁
                int  AmountW= m_userinfo.getLastAmount();
                // Same check with a 400 total and 100 per payment.
                if((AmountW+Integer.parseInt(Cumulative_Amount)+paymentamount)<=400)
                {//游戏累计充值小于等于400
                    if(paymentamount>100){//本次充值大于100
                        permit=false;
                        YPPayScreen(2);//弹出充值限制木板
                    }
                }
                else
                {
                    permit=false;
                    YPPayScreen(6);//弹出充值限制木板
                }
                break;
            case 20://已填写真实身份ID的 或真成人
                break;
            case 21://未实名认证过
                permit=false;
                YPPayScreen(3);//弹出实名认证
                break;
            case 22://游客模式
                permit=false;
                YPPayScreen(4);//弹出游客充值提醒木板
                break;
            default://未知等级 不允许充值
                permit=false;
                break;
        }
        return permit;
    }

    /**
     * Needs mCheckRealName to have stored the amount; it records the amount locally with user_id
     * and uploads it with the current token.
     */
    protected void SubAmount(Activity activity){
        String payamount=m_userinfo.getAmount();
        if (payamount!=null) {
            m_userinfo.setLastAmount(payamount,user_id);
            StartSmrzHttp startSmrzHttp=new StartSmrzHttp();
            startSmrzHttp.SubAmount(activity,mAPPID,token,payamount);
        }else{
            ATLog.d("上传金额为空 检查有无调用CheckPayMentAmount方法");
        }

    }

    /**
     * On a parse failure TD_* keep their earlier values, or 0 before any successful parse.
     */
    private void GetTime(String YMDHS) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = f.parse(YMDHS);
            Calendar c=Calendar.getInstance();
            c.setTime(d);
            TD_year = c.get(Calendar.YEAR);
            TD_month = c.get(Calendar.MONTH)+1;
            TD_hour = c.get(Calendar.HOUR_OF_DAY);
            TD_day = c.get(Calendar.DAY_OF_WEEK);
            ATLog.d("当前年=" + TD_year + "当前小时=" + TD_hour + "当前月"+TD_month+"星期"+ TD_day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 防沉迷
     * */
    protected Boolean CheckYP(String Birthday,Boolean needWebApi){
        // True when the user counts as adult, or when the server hour is 20 and Holiday is 1;
        // otherwise false. A parse failure returns true and leaves the level unchanged.
        Boolean isLogin=true;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Date date = f.parse(Birthday);
            Calendar cal = Calendar.getInstance();
            int birthDayYear, birthDayMonth;
            cal.setTime(date);
            birthDayYear = cal.get(Calendar.YEAR);
            birthDayMonth = cal.get(Calendar.MONTH) + 1;
            // Age uses only year and month differences; 18 years with a month gap of 0 counts as
            // adult whatever the day.
            int Dis_Year = (TD_year - birthDayYear);
            ATLog.d("Dis_Year=" + Dis_Year);
            int Dis_month = (TD_month - birthDayMonth);
            ATLog.d("Dis_month=" + Dis_month);
            if (Dis_Year > 18 || (Dis_Year == 18 && Dis_month >= 0)) {
                m_userinfo.setYp_Level(20);
                ATLog.d("设置MAN");
            }else if(TD_hour >= 20 && TD_hour < 21&& Holiday == 1){
            }
            else{
                isLogin=false;
            }
            // The bands do not overlap, so at most one of 19, 18 or 17 is set; for example a year
            // gap of 17 with month gap 3 gives 19.
            if ((Dis_Year < 18 || (Dis_Year == 18 && Dis_month < 0)) && (Dis_Year > 16 || (Dis_Year == 16 && Dis_month >= 0)))//16岁以上
            {
                m_userinfo.setYp_Level(19);
                if(needWebApi) TitleScreen(1);
                ATLog.d("设置YP3");
            }
            if ((Dis_Year < 16 || (Dis_Year == 16 && Dis_month < 0)) && (Dis_Year > 8 || (Dis_Year == 8 && Dis_month >= 0))) {
                m_userinfo.setYp_Level(18);
                if(needWebApi) TitleScreen(1);
                ATLog.d("设置YP2");
            }
            if (Dis_Year < 8 || (Dis_Year == 8 && Dis_month < 0)){
                m_userinfo.setYp_Level(17);
                if(needWebApi) TitleScreen(1);
                ATLog.d("设置YP1");
            }
            ATLog.d("生日年=" + birthDayYear + "月" + birthDayMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isLogin;
    }

    private int GetTime()
    {
        int time;
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMdd");
        // Formats the device date as yyyyMMdd and parses it, giving an eight-digit integer.
        time=Integer.parseInt(simpleDateFormat.format(new Date(System.currentTimeMillis())));
        return time;
    }
    /**
     * 成功进入游戏界面
     *
     * @param isLimitTime 传给计时器的限制标志
     * @param isVisitor 是否游客
     * */
    private void LoginSuccess(Boolean isLimitTime,int loginmode,Boolean isVisitor) {
        // Reports the login behaviour, sending an empty string instead of pi for visitors.
        SmrzHttp.getInstance().SubUserBehavior(m_Activity,mAPPID,1,user_id,(isVisitor)?"":m_userinfo.getPi());
        String c_login_time;
        ATLog.d("自动登录模式"+m_userinfo.getAutoLogin());
        if(!m_userinfo.getAutoLogin())
        {
            // Only logins that are not automatic, made in modes 1 or 2 with no phone, get the bind
            // screen; that path skips TitleScreen, so the game listener is not told of success
            // here.
            if((Login_Mode==1||Login_Mode==2)&&phone.equals("null")){
                BindPhoneScreen(loginmode);
            }else {
                TitleScreen(loginmode);
            }
        }
        else
        {
           TitleScreen(loginmode);
        }

        c_login_time=(isVisitor)? login_time_15:login_time;
        // The timer starts only when limits are on, using the visitor or normal accumulated time
        // and the matching limit; its PlayTimeOut and PlayLimitTime come back to this object.
        if(!NoLimitMode)
        MTimer.StartTimer(m_Activity, mAPPID,token, c_login_time,isLimitTime,m_userinfo.getlimitTime(Holiday,isVisitor),this);
        String UserName = null;
        String RemainingTime = "无限制";
        switch (Login_Mode) {
            case 0://游客登陆
                // Remaining minutes are the visitor limit minus login_time_15, shown only when
                // limits are on, else the no-limit text.
                int Temp_Remaining= m_userinfo.getlimitTime(Holiday, true) - Integer.parseInt(login_time_15);
                if (!NoLimitMode) {
                    RemainingTime = String.valueOf(Temp_Remaining);
                }
                UserName = "游客";
                Toast.makeText(m_Activity, "欢迎你 用户:" + UserName + ",目前剩余时间：" + RemainingTime, Toast.LENGTH_SHORT).show();
                break;
            default://普通登陆、注册并登陆、手机验证码登陆
                // Phone-code logins show the phone number while account is non-null; all others
                // show the account.
                if (account!= null && Login_Mode == 3)
                {
                    UserName = phone;
                } else {
                    UserName = account;
                }
                int Remaining = m_userinfo.getlimitTime(Holiday, false) - Integer.parseInt(login_time);
                if (m_userinfo.getYp_Level() ==20) {
                    Toast.makeText(m_Activity, "欢迎你 用户:" + UserName, Toast.LENGTH_SHORT).show();
                } else {
                    if (!NoLimitMode) {
                        RemainingTime = String.valueOf(Remaining);//防沉迷
                    }
                    Toast.makeText(m_Activity, "欢迎你 用户:" + UserName + " ,目前剩余时长:" + RemainingTime, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 进入游戏画面
     * */
    protected void TitleScreen(int loginmode) {
        // Passes CallBackMessage, the saved login data without the password, which stays null
        // until a Response has completed its delayed step.
        mListener.Login_Success(CallBackMessage);
        EventBus.getDefault().post(new EventMsg(4,loginmode));
    }


    private void LimitTime() {
        EventBus.getDefault().post(new EventMsg(7));
    }


    /**
     * 防沉迷弹窗 eventbus
     * */
    private void TimeOut(int n) {
        EventBus.getDefault().post(new EventMsg(8,n));
    }

    /**
     * 实名认证弹窗 eventbus
     * */
    private void RNScreen() {
        EventBus.getDefault().post(new EventMsg(6));
    }

    /**
     * 充值界面弹窗 eventbus
     * */
    private void YPPayScreen(int n)
    {
        EventBus.getDefault().post(new EventMsg(9,n));
    }

    /**
     * 手机绑定弹窗 eventbus
     * */
    private void BindPhoneScreen(int n)
    {
        EventBus.getDefault().post(new EventMsg(11,n));
    }

    /**
     * 游戏时间到
     * */
    @Override
    public void PlayTimeOut(JSONObject body) {
        // Visitors (level 22) get TimeOut(2), levels other than 20 get TimeOut(1), and adults get
        // nothing.
        if(m_userinfo.getYp_Level() ==22){
            TimeOut(2);
        }
        else if (m_userinfo.getYp_Level()!= 20) {
            TimeOut(1);
        }
    }
    /**
     * 游戏时段限制
     * */
    @Override
    public void PlayLimitTime(String body) {
        // Any play-period restriction reported by the timer is shown with code 0, whatever the
        // body.
        TimeOut(0);
    }
    /**
     * 绑定手机成功
     * */
    @Override
    public void BindSuccess(String body) {
        ATLog.d(body);
        EventBus.getDefault().post(new EventMsg(12));
    }
    /**
     * 绑定手机失败
     * */
    @Override
    public void BindFailed(String body) {
        ATLog.d(body);
        EventBus.getDefault().post(new EventMsg(13));
    }
    /**
     * 已绑定手机
     * */
    @Override
    public void HaveBindPhone(String body) {
        // The body is forwarded inside the event instead of being logged.
        EventBus.getDefault().post(new EventMsg(14,body));
    }
    /**
     * 未绑定手机
     * */
    @Override
    public void NotBindPhone(String body) {
        ATLog.d(body);
        Toast.makeText(m_Activity, "此账号没有绑定手机号，无法重置密码", Toast.LENGTH_SHORT).show();
    }
    /**
     * 重置密码成功
     * */
    @Override
    public void UpdatePwSuccess(String body) {
        ATLog.d(body);
        EventBus.getDefault().post(new EventMsg(15));
    }
    /**
     * 重置密码失败
     * */
    @Override
    public void UpdatePwFailed(String body) {
        ATLog.d(body);
        Toast.makeText(m_Activity, "重置密码失败，请检查网络状况", Toast.LENGTH_SHORT).show();
    }
    /**
     * Both timer failure callbacks are deliberately empty, so such failures produce no event or
     * toast.
     */
    @Override
    public void CheckFailed(String body) {  }
    @Override
    public void SubTimeFailed(String body) {  }
}
