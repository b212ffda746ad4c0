/*
 * Runs a login and account flow built from modal AlertDialogs, each inflated by layout name onto
 * the host activity. InitALSDK stores the activity and config, creates the HTTP helpers and
 * registers with EventBus. login then either starts auto-login behind a spinner dialog or shows
 * the login-type selection dialog. Each clickable view gets an integer tag with this object as its
 * listener, and onClick switches on that tag to check input, swap dialogs or call the HTTP
 * helpers. Results come back as EventMsg events handled on the main thread in eventHandler, which
 * closes the spinner and opens the next dialog by event ID. Nearly all state, including the
 * activity, the latest inflated view, the dialogs, the widgets and the expected SMS code, sits in
 * static fields, so InitALSDK must run before login, and each initView method must run right after
 * the openDialog that inflated its layout.
 */
package com.welretia.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welretia.accountHttp.AccountDataManager;
import com.welretia.accountHttp.LogManager;
import com.welretia.accountHttp.MTimer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The shared instance comes from getInstance and is created with new, so every context-dependent
 * call (resources, toasts, dialogs, intents) goes through m_Activity rather than this object.
 */
public class AccountManager extends Activity implements View.OnClickListener {

	/**
	 * Cleared the first time login takes the auto-login path, so later login calls in the same
	 * process show the selection dialog even when a saved login exists.
	 */
	protected static Boolean firstAutoLogin = true;
	/**
	 * Set once in InitLoginSDK and passed with every login, bind, check and reset request.
	 */
	private static String m_APPID;
	private static Boolean mAutoLogin;
	/**
	 * Clicks closer together than this many milliseconds are dropped by isFastClick.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 500;
	/**
	 * Updated on every click, including rejected ones. Taps at 1000, 1300 and 1700 ms: the first
	 * passes, 1300 is rejected (300 < 500), and 1700 is also rejected because the gap is measured
	 * from 1300, not from the last accepted tap.
	 */
	private static long lastClickTime;
	/**
	 * Agreement checkbox from the selection dialog, read by cases 9 to 11 before any login path
	 * opens.
	 */
	static CheckBox mCheckBox;
	/**
	 * When true, login shows the tips dialog first, and initView10 shows an age-rating icon.
	 */
	static Boolean Test_Mode = false;
	/**
	 * When false, initView0 hides the checkbox and agreement text, and the agreement check in
	 * cases 9 to 11 is skipped.
	 */
	static Boolean OpenuserAgreement = false;
	/**
	 * Only characters the phone and SMS code fields accept.
	 */
	private static String digits = "0123456789";
	/**
	 * Gate for case 4: it is cleared before the send goes out, so further taps skip sending until
	 * it is set true again.
	 */
	static Boolean Send_Yet = true;
	/**
	 * Host activity set in InitALSDK; all dialogs, resource lookups, toasts and intents use it.
	 */
	static Activity m_Activity;
	/**
	 * Content view of the most recently opened dialog. Each openDialog overwrites it, so every
	 * findViewById here finds widgets only in that latest dialog.
	 */
	static View m_View;
	/**
	 * Countdown for the send-code button; lockButton replaces it with a new timer each time.
	 */
	private TimeCount time;

	/**
	 * Spinner inside the dialog that circularLoop(true) opens; cases 4 and 8 of eventHandler check
	 * isStart before closing it.
	 */
	static RotateLoading rotateLoading;
	static TextView fast_login, account_login, phone_login, m_userAgreement, m_loginregister, forgetPw, resetPw, resetPw2, mtext, mtext2;
	static ImageView m_loginexitbutton, setAccount_exitbutton, m_exitbutton, m_forgetexitbt, m_resetexitbt, m_cadpa1, m_cadpa2, m_cadpa3;
	static ImageView m_smrzexitbutton;
	static Button   m_switchaccount, m_sendsms, m_nextstep, m_loginbtn, m_forgetnextbt,m_resetbt,m_stoploginbutton, m_paymentcheckbutton, m_register, m_update, m_tipbutton;
	static EditText m_forgetaccount, m_setusername, m_setpassword, m_username, m_password, m_phonenum, m_smscode, m_name, m_idcard;
	/**
	 * Dialogs stay in fields after being dismissed, so back buttons can reshow them through
	 * openScreen without inflating them again.
	 */
	static AlertDialog selection_Screen, accountLogin_Screen, setAccount_Screen, phoneLogin_Screen, reminder_Screen, tips_Screen, smrz_Screen, fastLogin_Screen, stoplogin_Screen, forget_Screen, resetpw_Screen;
	/**
	 * m_code is the last SMS code from event 99. m_Yp is the value from event 11 that is handed
	 * back to TitleScreen. m_num is the phone dialog mode set by initView3: 0 login, 1 bind, 2
	 * forgot password.
	 */
	static int m_code , m_Yp, m_num;
	/**
	 * forget_Id comes from case 20, forget_Ph from event 14 (compared in case 23), and Cadpa_Url
	 * from the config (opened by case 24).
	 */
	static String forget_Id, forget_Ph, Cadpa_Url;
	/**
	 * Values 1 to 3 pick which icon initView10 shows; any other value shows none.
	 */
	static int Cadpa_Level;

	static StartHttpLink M_Http;
	static StartSmrzHttp m_SmrzHttp;
	static UserInfo mInfo;

	public static AccountManager getInstance(){return AccountHolder.sInstance;}
	/**
	 * Holder idiom: the JVM creates sInstance the first time getInstance touches AccountHolder,
	 * and class initialization makes that creation happen once.
	 */
	private static class AccountHolder{private static final AccountManager sInstance = new AccountManager();}

	//初始化接入的appID
	public void InitALSDK(Activity activity, ATConfig atConfig){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_Activity = activity;
				// Defaults to true, so logging stays on if the config getters throw.
				Boolean openlog = true;
				// Created before the try because setLimitMode at the end of the try needs it.
				mInfo = getUserinfo();
				// If any getter throws, the assignments after it are skipped and those fields keep
				// their defaults. getAppID is read outside the try, so a failure there is not
				// caught.
				try{
					Test_Mode = atConfig.getTestMode();
					openlog = atConfig.getOpenLog();
					OpenuserAgreement = atConfig.getUserAgreement();
					Cadpa_Level = atConfig.getCadpa_Level();
					Cadpa_Url = atConfig.getCadpa_Url();
					mInfo.setLimitMode(atConfig.getNoLimitMode());
				}catch (Exception e){
					ATLog.d("没有获取到测试参数");
				}
				// Must follow the m_Activity assignment above, because both InitSms and
				// InitLoginSDK pass m_Activity on.
				InitSms();
				InitLoginSDK(atConfig.getAppID());
				OpenATLog(openlog);
				ATLog.d("初始化ATLoginSDK,获取生命周期");
			}
		});
	}

	/**
	 * Creates the UserInfo lazily, so InitALSDK and external callers share one object.
	 */
	public UserInfo getUserinfo(){
		if (mInfo == null){mInfo = new UserInfo();}
		return mInfo;
	}

	//检查充值的方法，进行充值判断
	public Boolean CheckPayMentAmount(int Amount){
		if (mInfo.getLimitMode() == true){
			return true;
		}else {
			Boolean PaySuccess = M_Http.mCheckRealName(Amount);
			ATLog.d("充值返回" + PaySuccess);
			return PaySuccess;
		}
	}

	//API接口
	public void SubAmount(){
		M_Http.SubAmount(m_Activity);
	}

	//开启/关闭Log日志
	public void OpenATLog(Boolean status) {
		// Switches both this module's ATLog and the accountHttp LogManager, so the two log sources
		// stay in step.
		ATLog.OpenLog(status);
		LogManager.OpenLog(status);
	}


	private void InitSms(){

		SendSMS.getInstance().InitSMS(m_Activity);
		ATLog.d("实例化短信接口");
	}

	//获取注册生命周期
	private void InitLoginSDK(String AppID) {
		m_APPID = AppID;
		M_Http = new StartHttpLink();
		m_SmrzHttp = new StartSmrzHttp();
		M_Http.InitDataManager(m_Activity, AppID);
		EventBus.getDefault().register(this);
	}

	public void login(ATLoginListener listener) {

        // Dismisses any selection dialog still showing, so a repeated login call does not stack a
        // second one.
        if (selection_Screen != null){
            selection_Screen.dismiss();
        }
		ATLog.d("登陆");
		// The listener is handed to M_Http before any request starts, so results from either
		// branch below reach it.
		M_Http.setListener(listener);
		// Its result, together with firstAutoLogin, picks between auto-login and the selection
		// dialog.
		mAutoLogin = M_Http.CheckLoginMessage();
		// Outside test mode the choice happens at once. In test mode the tips dialog is shown
		// first, and its button runs the same two branches.
		if (!Test_Mode) {
			if (mAutoLogin == true && firstAutoLogin == true) {
				firstAutoLogin = false;
				mInfo.setAutoLogin(true);
				// The spinner opens before the request, so the event handlers that later call
				// circularLoop(false) have a spinner to close.
				circularLoop(true);
				M_Http.AutoLogin();
			}else{
				selection_Screen = openDialog("dialog_openlogin");
				mInfo.setAutoLogin(false);
				initView0();
			}
		}else{
			reminder_Screen = openDialog("dialog_tips");
			int bt = getResources("tips_bt");
			Button next = (Button) m_View.findViewById(bt);
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (reminder_Screen != null){
						reminder_Screen.dismiss();
					}
					if (mAutoLogin == true && firstAutoLogin == true) {
						firstAutoLogin = false;
						mInfo.setAutoLogin(true);
						circularLoop(true);
						M_Http.AutoLogin();
					}else{
						selection_Screen = openDialog("dialog_openlogin");
						mInfo.setAutoLogin(false);
						initView0();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// True only when at least MIN_CLICK_DELAY_TIME has passed since the previous click, so a
		// quick second tap does nothing.
		if (isFastClick()) {
			switch ((Integer) v.getTag()) {
				case 1://从登录页返回选择页

					accountLogin_Screen.dismiss();
					openScreen(selection_Screen);

					break;
				case 2://从登录页进入注册页

					accountLogin_Screen.dismiss();
					setAccount_Screen = openDialog("dialog_setaccount");
					initView2();

					break;
				case 3://从手机页返回上一页

					if (phoneLogin_Screen != null){phoneLogin_Screen.dismiss();}
					// In bind mode (m_num 1) closing returns to TitleScreen with m_Yp instead of
					// the selection dialog.
					if (m_num == 1){
						M_Http.TitleScreen(m_Yp);
					}else{
						openScreen(selection_Screen);
					}

					break;
				case 4://发送验证码

					// The phone number is kept in mInfo, so bind mode in case 5 can check that the
					// submitted number is the one the code was sent to.
					if (Send_Yet) {
						Send_Yet = false;
						String phone_num = m_phonenum.getText().toString();
						mInfo.setPhone(phone_num);
						ATLog.d("电话号码是" + phone_num);
						SendSMS.getInstance().Send(m_Activity,phone_num);
					}

					break;
				case 5://手机绑定/注册/登陆

					if (isNullOrEmpty(m_smscode.getText().toString()) || isNullOrEmpty(m_phonenum.getText().toString())) {

						Toast.makeText(m_Activity, "验证码或手机号为空，请重新输入", Toast.LENGTH_SHORT).show();

					} else if (m_smscode.getText().toString().equals("" + m_code) && m_smscode.length() == 6) {

						// Mode 2 never reaches here, because initView3(2) tags the button 23
						// instead of 5.
						switch (m_num){
							case 0:
								phoneLogin_Screen.dismiss();
								circularLoop(true);
								M_Http.PhLoginHttp(m_Activity, m_APPID, m_phonenum.getText().toString());
								// Cleared once a login request starts; case 12 sets it true again
								// when the user switches account from the spinner.
								MTag.Interrupt = false;
								break;
							case 1:
								if (mInfo.getPhone().equals(m_phonenum.getText().toString()) == false){
									Toast.makeText(m_Activity, "输入的手机号和发送验证码的手机不一致，请重新输入", Toast.LENGTH_SHORT).show();
									return;
								}
								M_Http.BindPhoneHttp(m_Activity, m_APPID, m_phonenum.getText().toString());
								// Disabled while the bind request runs; events 12 and 13 enable it
								// again.
								m_register.setClickable(false);
								break;
						}

					} else {

						Toast.makeText(m_Activity, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();

					}
					break;
				case 6://注册并登录

					if (isNullOrEmpty(m_setusername.getText().toString()) || isNullOrEmpty(m_setpassword.getText().toString())) {

						Toast.makeText(m_Activity, "账号或密码为空，请重新输入", Toast.LENGTH_SHORT).show();

					} else {
						// Length above 7 means at least 8. With the 16-character filter from
						// initView2, accepted lengths are 8 to 16.
						if (m_setusername.getText().length() > 7) {
							if (m_setpassword.getText().length() > 7) {
								// The registration dialog is dismissed but kept, so event 2 can
								// reshow it if the request fails.
								setAccount_Screen.dismiss();
								circularLoop(true);
								M_Http.registerAndLoginHttp(m_Activity, m_APPID, m_setusername.getText().toString(), m_setpassword.getText().toString());
								MTag.Interrupt = false;
							} else {
								Toast.makeText(m_Activity, "密码至少8位，请重新输入", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(m_Activity, "账号至少8位，请重新输入", Toast.LENGTH_SHORT).show();
						}

					}

					break;
				case 7://放回账号登录

					setAccount_Screen.dismiss();
					openScreen(accountLogin_Screen);

					break;
				case 8://账号登陆

					if (isNullOrEmpty(m_username.getText().toString()) || isNullOrEmpty(m_password.getText().toString())) {

						Toast.makeText(m_Activity, "账号或密码为空，请重新输入", Toast.LENGTH_SHORT).show();

					} else {
						if (m_username.getText().length() > 7) {
							if (m_password.getText().length() > 7) {
								accountLogin_Screen.dismiss();
								circularLoop(true);
								M_Http.commonLoginHttp(m_Activity, m_APPID, m_username.getText().toString(), m_password.getText().toString());
								MTag.Interrupt = false;
							} else {
								Toast.makeText(m_Activity, "密码至少8位，请重新输入", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(m_Activity, "账号至少8位，请重新输入", Toast.LENGTH_SHORT).show();
						}

					}

					break;
				case 9://快速登陆

					ATLog.d("点击了快速登陆");
					// The agreement check only applies when the agreement UI is enabled.
					if (OpenuserAgreement == true && mCheckBox.isChecked() == false) {
						Toast.makeText(m_Activity, "请先同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
						return;
					}
					MTag.Interrupt = false;
					selection_Screen.dismiss();
					circularLoop(true);
					M_Http.FastLoginHttp(m_Activity, m_APPID);

					break;
				case 10://账号登陆

					ATLog.d("点击了账号登陆");
					if (OpenuserAgreement == true && mCheckBox.isChecked() == false) {
						Toast.makeText(m_Activity, "请先同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
						return;
					}
					// The login dialog opens before the selection dialog closes. The selection
					// dialog stays in its field, so case 1 and event 0 can show it again.
					accountLogin_Screen = openDialog("dialog_login");
					selection_Screen.dismiss();
					initView1();

					break;
				case 11://手机登陆+注册

					ATLog.d("点击了手机登陆");
					if (OpenuserAgreement == true && mCheckBox.isChecked() == false) {
						Toast.makeText(m_Activity, "请先同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
						return;
					}
					phoneLogin_Screen = openDialog("dialog_register");
					if (selection_Screen != null){selection_Screen.dismiss();}
					initView3(0);

					break;
				case 12://切换账号

					// Called from the spinner dialog's switch button: it stops the spinner and
					// replaces the selection dialog with a fresh one.
					MTag.Interrupt = true;
					mInfo.setAutoLogin(false);
					circularLoop(false);
					if (selection_Screen != null){selection_Screen.dismiss();}
					selection_Screen = openDialog("dialog_openlogin");
					initView0();

					break;
				case 13://实名认证关闭窗口

					ATLog.d("点击实名认证关闭窗口");
					if (smrz_Screen != null){smrz_Screen.dismiss();}
					// Closing the verification dialog always shows the minor play-time notice from
					// initView7(0).
					tips_Screen = openDialog("dialog_ypeoplepay");
					initView7(0);

					break;
				case 14://实名认证

					if (isNullOrEmpty(m_name.getText().toString()) || isNullOrEmpty(m_idcard.getText().toString())){

						Toast.makeText(m_Activity, "姓名或身份证号为空，请重新输入", Toast.LENGTH_SHORT).show();
						ATLog.d("姓名或身份证号为空");

					}else{
						// The ID number must be exactly 18 characters. Event 10 closes the dialog
						// after the request succeeds.
						if (m_idcard.getText().length() == 18) {
							m_SmrzHttp.CheckmessageHttp(m_Activity, m_APPID, m_name.getText().toString(), m_idcard.getText().toString());
						}else{
							Toast.makeText(m_Activity, "身份证位数不正确，请重新输入", Toast.LENGTH_SHORT).show();
						}
						ATLog.d("点击实名认证提交窗口");
					}
					break;
				case 15://禁用时间段内不能使用或者已达累计时长

					ATLog.d("禁用时间段内不能使用或已达累计时长");
					// The app tasks close only when the stop dialog exists.
					if (stoplogin_Screen != null){
						stoplogin_Screen.dismiss();
						exitGame(m_Activity);
					}

					break;
				case 16://充值限制

					ATLog.d("充值限制");
					if (tips_Screen != null){
						tips_Screen.dismiss();
					}

					break;
				case 17://未成年登录提示

					ATLog.d("未成年登录提示");
					if (tips_Screen != null){
						tips_Screen.dismiss();
					}

					break;
				case 18://忘记密码

					if (accountLogin_Screen != null){accountLogin_Screen.dismiss();}
					forget_Screen = openDialog("dialog_forgetpw");
					initView8();

					break;
				case 19://返回上一个页面

					if (forget_Screen != null){forget_Screen.dismiss();}
					openScreen(accountLogin_Screen);

					break;
				case 20://点击下一步绑定

					// The account is kept in forget_Id because case 22 later resets the password
					// for it.
					if (!isNullOrEmpty(m_forgetaccount.getText().toString())){
						forget_Id = m_forgetaccount.getText().toString();
						M_Http.CheckHaveBind(m_Activity, m_APPID, forget_Id);
					}else{
						Toast.makeText(m_Activity, "账号为空，请重新输入", Toast.LENGTH_SHORT).show();
					}

					break;
				case 21://重置密码页返回上一步

					if (resetpw_Screen != null){resetpw_Screen.dismiss();}
					openScreen(accountLogin_Screen);

					break;
				case 22://重置密码操作

					if (isNullOrEmpty(resetPw.getText().toString())|| isNullOrEmpty(resetPw2.getText().toString())) {

						Toast.makeText(m_Activity, "密码不可为空，请输入", Toast.LENGTH_SHORT).show();

					} else {
						// Both fields must match and be at least 8 characters before UpdatePw is
						// called.
						if (resetPw.getText().toString().equals(resetPw2.getText().toString())){
							if (resetPw2.getText().length() > 7) {
								M_Http.UpdatePw(m_Activity, m_APPID, forget_Id, resetPw2.getText().toString());
							} else {
								Toast.makeText(m_Activity, "密码至少8位，请重新输入", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(m_Activity, "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
						}
					}

					break;
				case 23://忘记密码验证码

					if (isNullOrEmpty(m_smscode.getText().toString()) || isNullOrEmpty(m_phonenum.getText().toString())) {

						Toast.makeText(m_Activity, "验证码或手机号为空，请重新输入", Toast.LENGTH_SHORT).show();

					} else {

						if (m_smscode.getText().toString().equals("" + m_code) && m_smscode.length() == 6) {

							// The number must match forget_Ph, the phone event 14 reported as
							// bound to the account.
							if (m_phonenum.getText().toString().equals(forget_Ph)) {
								if (phoneLogin_Screen != null){ phoneLogin_Screen.dismiss();}
								resetpw_Screen = openDialog("dialog_resetpw");
								initView9();
							} else {
								Toast.makeText(m_Activity, "与绑定的手机号不一致，请重新输入", Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(m_Activity, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
						}
					}

					break;
                case 24://适龄提醒
                	// Returns from onClick altogether, so nothing is opened when no URL was
                	// configured.
                	if (Cadpa_Url == null){
						ATLog.e("适龄提示url为空");
						return;
					}
                	// startActivity throws ActivityNotFoundException if no installed app can
                	// handle the URI.
                	Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(Cadpa_Url));
                    m_Activity.startActivity(intent);

                    ATLog.d("点击适龄提示");
                    break;
			}
		}

	}

	//旋转进度条的打开和关闭
	protected void circularLoop(final Boolean StartOrStop){
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (StartOrStop){
					fastLogin_Screen = openDialog("activity_rotate");
					initView();
					int rotate_res = getResources("rotateloading");
					rotateLoading = (RotateLoading) m_View.findViewById(rotate_res);
					rotateLoading.start();
				}else{
					rotateLoading.stop();
					fastLogin_Screen.dismiss();
				}
			}
		});
	}

	/*
	 * 验证码发送后记录验证码，并锁定发送按钮60秒，防止重复点击发送验证码
	 */
	public void lockButton(int m_code){
		this.m_code =m_code;
		time = new TimeCount(60000, 1000);
		time.start();
	}


	/**
	 * Wires the spinner dialog: its switch-account button goes to case 12, and initView10 handles
	 * the age-rating icons.
	 */
	private void initView() {
		initView10();
		int switchaccount = getResources("swaccount");
		m_switchaccount = (Button) m_View.findViewById(switchaccount);
		m_switchaccount.setTag(12);
		m_switchaccount.setOnClickListener(this);
	}

	//选择登陆
	private void initView0() {
		initView10();
		int select_login_type = getResources("login_quick");
		fast_login = (TextView) m_View.findViewById(select_login_type);
		fast_login.setTag(9);
		fast_login.setOnClickListener(this);
		fast_login.setVisibility(View.GONE);

		int select_login_account = getResources("login_account");
		account_login = (TextView) m_View.findViewById(select_login_account);
		account_login.setTag(10);
		account_login.setOnClickListener(this);

		int select_login_phone = getResources("login_phone");
		phone_login = (TextView) m_View.findViewById(select_login_phone);
		phone_login.setTag(11);
		phone_login.setOnClickListener(this);

		int user_Agreement = getResources("userAgreement");
		m_userAgreement = (TextView) m_View.findViewById(user_Agreement);

		int checkBox = getResources("checkBox");
		mCheckBox = (CheckBox) m_View.findViewById(checkBox);

		// Builds the notice text with the two bracketed titles as separate clickable spans.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("进入游戏即同意");


		SpannableString spannableString = new SpannableString("《用户协议》");
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse("https://www.sdk-vendor.example/document/agreement.html"));
				m_Activity.startActivity(intent);
				ATLog.d("你点击了用户协议");
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE); // 设置可点击文字的颜色
				ds.setUnderlineText(false); // 设置去掉下划线
			}

		};

		// Each span covers its whole bracketed title, from 0 to the string's length.
		spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.append(spannableString);

		builder.append("和");

		SpannableString spannableString1 = new SpannableString("《隐私政策》");
		ClickableSpan clickableSpan1 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse("https://www.sdk-vendor.example/document/privacy.html"));
				m_Activity.startActivity(intent);
				ATLog.d("你点击了隐私政策");
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE); // 设置可点击文字的颜色
				ds.setUnderlineText(false); // 设置去掉下划线
			}

		};

		spannableString1.setSpan(clickableSpan1, 0, spannableString1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.append(spannableString1);
		// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
		m_userAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		m_userAgreement.setText(builder);

		// When agreement is off, both views are hidden and cases 9 to 11 skip the checkbox test.
		if (OpenuserAgreement == false){
			mCheckBox.setVisibility(View.GONE);
			m_userAgreement.setVisibility(View.GONE);
		}
	}

	//用户名密码登陆页
	private void initView1() {
		int login_exit = getResources("login_exitbutton");
		m_loginexitbutton = (ImageView) m_View.findViewById(login_exit);
		m_loginexitbutton.setTag(1);
		m_loginexitbutton.setOnClickListener(this);

		int login_res = getResources("login_register");
		m_loginregister = (TextView) m_View.findViewById(login_res);
		m_loginregister.setTag(2);
		m_loginregister.setOnClickListener(this);

		int login_username = getResources("login_username");
		m_username = (EditText) m_View.findViewById(login_username);
		m_username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		
		int login_password = getResources("login_password");
		m_password = (EditText) m_View.findViewById(login_password);
		m_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

		int login_button = getResources("login_btn");
		m_loginbtn = (Button) m_View.findViewById(login_button);
		m_loginbtn.setTag(8);
		m_loginbtn.setOnClickListener(this);

		int Forget = getResources("forget_password");
		forgetPw = (TextView) m_View.findViewById(Forget);
		forgetPw.setTag(18);
		forgetPw.setOnClickListener(this);
	}

	//快速注册页
	private void initView2() {
		int signup_username = getResources("setAccount_username");
		m_setusername = (EditText) m_View.findViewById(signup_username);
		m_setusername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

		int signup_password = getResources("setAccount_password");
		m_setpassword = (EditText) m_View.findViewById(signup_password);
		m_setpassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

		int signup_btn = getResources("setAccount_btn");
		m_nextstep = (Button) m_View.findViewById(signup_btn);
		m_nextstep.setTag(6);
		m_nextstep.setOnClickListener(this);

		int ex_bt = getResources("setAccount_exitbutton");
		setAccount_exitbutton = (ImageView) m_View.findViewById(ex_bt);
		setAccount_exitbutton.setTag(7);
		setAccount_exitbutton.setOnClickListener(this);
	}

	//手机登陆注册页 ：m_num : 0 手机登陆 ；1 绑定手机号 ；2 忘记密码验证手机号
	private void initView3(int num) {
		m_num = num;
		int task = getResources("phone_titile");
		TextView task_txt = (TextView) m_View.findViewById(task);

		int register_exit = getResources("register_exitbutton");
		m_exitbutton = (ImageView) m_View.findViewById(register_exit);
		m_exitbutton.setTag(3);
		m_exitbutton.setOnClickListener(this);

		int register_sendsms = getResources("register_sendsms");
		m_sendsms = (Button) m_View.findViewById(register_sendsms);
		m_sendsms.setTag(4);
		m_sendsms.setOnClickListener(this);

		int register_phone = getResources("register_phone");
		m_phonenum = (EditText) m_View.findViewById(register_phone);
		// Phone input is limited to 11 digits and the code to 6 digits. The key listener accepts
		// only the characters in digits.
		m_phonenum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		m_phonenum.setKeyListener(DigitsKeyListener.getInstance(digits));
		
		int register_smscode = getResources("register_smscode");
		m_smscode = (EditText) m_View.findViewById(register_smscode);
		m_smscode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		m_smscode.setKeyListener(DigitsKeyListener.getInstance(digits));
		
		int register_btn = getResources("register_bt");
		m_register = (Button) m_View.findViewById(register_btn);

		switch (num){
			case 0://手机登陆
				task_txt.setText("用户登录");
				m_register.setText("登录");
				m_register.setTag(5);
				m_register.setOnClickListener(this);
				break;
			case 1://绑定手机
				task_txt.setText("绑定手机");
				m_register.setText("提交");
				m_register.setTag(5);
				m_register.setOnClickListener(this);
				break;
			case 2://忘记密码
				task_txt.setText("验证手机号");
				m_register.setText("下一步");
				m_register.setTag(23);
				m_register.setOnClickListener(this);
				break;
		}


	}

	//第三方实名认证正式注册页/手机实名
	private void initView4() {
		int full_name = getResources("smrz_name");
		m_name = (EditText) m_View.findViewById(full_name);

		int id_card = getResources("smrz_idcard");
		m_idcard = (EditText) m_View.findViewById(id_card);

		int update = getResources("smrz_update");
		m_update = (Button) m_View.findViewById(update);
		m_update.setTag(14);
		m_update.setOnClickListener(this);

		int smrz_exit = getResources("smrz_exitbutton");
		m_smrzexitbutton = (ImageView) m_View.findViewById(smrz_exit);
		m_smrzexitbutton.setTag(13);
		m_smrzexitbutton.setOnClickListener(this);

	}

	//游戏防沉迷 0 : 禁用时间段登陆 | 1 : 当日累计时长已达上限 | 2 : 游客体验时长超过1小时 | 3 : 游客模式禁用时间段
	private void initView5(int tag) {
		int m_txt = getResources("m_TextView");
		mtext = (TextView) m_View.findViewById(m_txt);
		switch (tag){
			case 0:
				mtext.setText("您处于禁用时间段登陆，系统将强制下线休息，请合理安排游戏时间，注意休息。");
				break;
			case 1:
				if (mInfo.getTime() == 61){
					mtext.setText("当日累计游戏时长已达1小时，将强制下线休息，请合理安排游戏时间，做适当身体活动。");
				}
				mtext.setText("当日累计游戏时长已达1小时，将强制下线休息，请合理安排游戏时间，做适当身体活动。");
				break;
			case 2:
				mtext.setText("您处于游客体验模式下，体验时长已超过1小时，将强制下线休息，15日内无法重复体验。");
				break;
			case 3:
				mtext.setText("您处于游客体验模式下，每日22时至次日8时处于禁用时间段，系统将强制下线休息，请合理安排游戏时间，注意休息。");
				break;
		}

		int exit = getResources("notplay_out");
		m_stoploginbutton = (Button) m_View.findViewById(exit);
		m_stoploginbutton.setTag(15);
		m_stoploginbutton.setOnClickListener(this);

	}

	//支付额度限制的几个方法 ： 0.禁止充值页面(未满8/未实名) ； 1.8-16岁充值页面 ； 2.16-18岁充值页面 ； 3.未实名充值限制页面 ； 4.游客模式充值充值限制页面；5.额度限制页面(8-16) ； 6.额度限制页面(16-18)
	private void initView6(int tag){
		int m_txt = getResources("m_TextView2");
		mtext2 = (TextView) m_View.findViewById(m_txt);

		switch (tag){
			case 0:
				mtext2.setText("未满8岁的用户或未实名的用户不能充值。");
				break;
			case 1:
				mtext2.setText("8岁以上未满16岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。");
				break;
			case 2:
				mtext2.setText("16岁以上未满18岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。");
				break;
			case 3:
				mtext2.setText("未实名用户不能充值，请先进行实名认证。");
				break;
			case 4:
				mtext2.setText("您处于游客体验模式下，不能充值和付费消费。");
				break;
			case 5:
				mtext2.setText("8岁以上未满16岁的用户，每月充值金额累计不得超过200元人民币，您已超额，请合理消费。");
				break;
			case 6:
				mtext2.setText("16岁以上未满18岁的用户，每月充值金额累计不得超过400元人民币，您已超额，请合理消费。");
				break;
		}

		int close = getResources("yp_paycheck");
		m_paymentcheckbutton = (Button) m_View.findViewById(close);
		m_paymentcheckbutton.setTag(16);
		m_paymentcheckbutton.setOnClickListener(this);

	}

	//0使用时间限制提示，1为游客使用时间限制提示
	private void initView7(int tag){
		int m_txt = getResources("m_TextView2");
		mtext2 = (TextView) m_View.findViewById(m_txt);
		switch (tag){
			case 0:
				mtext2.setText("未成年人用户仅可周五、周六、周日和法定节假日每日20时至21时体验游戏，且体验时长不得超过1小时，其他时间段禁用，请合理安排游戏时间，做适当身体活动。");
				break;
			case 1:
				mtext2.setText("您处于游客体验模式下。游戏累计时间超过1小时将强制下线休息，15日内无法重复体验。");
				break;
		}

		int close = getResources("yp_paycheck");
		m_tipbutton = (Button) m_View.findViewById(close);
		m_tipbutton.setTag(17);
		m_tipbutton.setOnClickListener(this);
	}

	//忘记密码绑定页面
	private void initView8(){
		int return_bt = getResources("forget_exitbt");
		m_forgetexitbt = (ImageView) m_View.findViewById(return_bt);
		m_forgetexitbt.setTag(19);
		m_forgetexitbt.setOnClickListener(this);

		int account = getResources("forget_id");
		m_forgetaccount = (EditText) m_View.findViewById(account);

		int next = getResources("forget_nextbt");
		m_forgetnextbt = (Button) m_View.findViewById(next);
		m_forgetnextbt.setTag(20);
		m_forgetnextbt.setOnClickListener(this);
	}

	//忘记密码重置页面
	private void initView9(){
		int return_bt = getResources("reset_exitbt");
		m_resetexitbt = (ImageView) m_View.findViewById(return_bt);
		m_resetexitbt.setTag(21);
		m_resetexitbt.setOnClickListener(this);

		int pw1 = getResources("reset_pw");
		resetPw = (TextView) m_View.findViewById(pw1);

		int pw2 = getResources("reset_pw2");
		resetPw2 = (TextView) m_View.findViewById(pw2);

		int reset = getResources("reset_bt");
		m_resetbt = (Button) m_View.findViewById(reset);
		m_resetbt.setTag(22);
		m_resetbt.setOnClickListener(this);
	}

	//适龄提示图标
	private void initView10(){
		int cadpa1Id = getResources("cadpa1");
		m_cadpa1 = (ImageView) m_View.findViewById(cadpa1Id);
		m_cadpa1.setVisibility(View.GONE);

		int cadpa2Id = getResources("cadpa2");
		m_cadpa2 = (ImageView) m_View.findViewById(cadpa2Id);
		m_cadpa2.setVisibility(View.GONE);

		int cadpa3Id = getResources("cadpa3");
		m_cadpa3 = (ImageView) m_View.findViewById(cadpa3Id);
		m_cadpa3.setVisibility(View.GONE);
		if (Test_Mode) {
			switch (Cadpa_Level) {
				case 1:
					m_cadpa1.setVisibility(View.VISIBLE);
					m_cadpa1.setTag(24);
					m_cadpa1.setOnClickListener(this);
					break;
				case 2:
					m_cadpa2.setVisibility(View.VISIBLE);
					m_cadpa2.setTag(24);
					m_cadpa2.setOnClickListener(this);
					break;
				case 3:
					m_cadpa3.setVisibility(View.VISIBLE);
					m_cadpa3.setTag(24);
					m_cadpa3.setOnClickListener(this);
					break;
			}
		}
	}

	//获取资源文件类
	private int getResources(String name) {
		return m_Activity.getResources().getIdentifier(name, "id", m_Activity.getPackageName());
	}
	private int getStyle(String name) {
		return m_Activity.getResources().getIdentifier(name, "style", m_Activity.getPackageName());
	}

	//打开Dialog
	private AlertDialog openDialog(String dialog_name) {
		int theme = getStyle("MyTheme");
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity, theme);
		m_View = LayoutInflater.from(m_Activity).inflate(m_Activity.getResources()
				.getIdentifier(dialog_name, "layout", m_Activity.getPackageName()), null);
		builder.setCancelable(false);
		builder.setView(m_View);
		return builder.show();
	}

	/**
	 * Delivered on the main thread, so the dialog work below runs on the UI thread whichever
	 * thread posted the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventHandler(EventMsg eventMsg) {
        Integer ID = eventMsg.getEventMsg();
		Integer msg = eventMsg.getDesc();
		String descMsg = eventMsg.getDescMsg();

		switch (ID) {
			// IDs 0 to 3 close the spinner and reshow the stored dialog the request came from.
			// openScreen skips it if it is null.
			case 0:  //关闭loading -> 打开选择登陆页
				circularLoop(false);
				openScreen(selection_Screen);
				break;
			case 1:  //关闭loading -> 打开账号登陆页
				circularLoop(false);
				openScreen(accountLogin_Screen);
				break;
			case 2:  //关闭loading -> 打开注册页面
				circularLoop(false);
				openScreen(setAccount_Screen);
				break;
			case 3:  //关闭loading -> 打开手机号登录
				circularLoop(false);
				openScreen(phoneLogin_Screen);
				break;
			case 4:  //判断登陆第一步
				// The spinner may not be showing on this path, so it is stopped only when running.
				if (rotateLoading.isStart()){
					circularLoop(false);
				}
				if(msg == 1){//每日上限
					tips_Screen = openDialog("dialog_ypeoplepay");
					initView7(0);
				}else if (msg == 2){//游客上限
					tips_Screen = openDialog("dialog_ypeoplepay");
					initView7(1);
					return;
				}
				break;
			case 5:  //清除本地账号数据，重新打开选择登陆
				// Clears stored account data before showing a fresh selection dialog, so the next
				// login call does not find saved login data.
				AccountDataManager dataManager = new AccountDataManager();
				dataManager.DeleteData(m_Activity);
				circularLoop(false);
                selection_Screen = openDialog("dialog_openlogin");
				initView0();//选择登陆
				break;
			case 6:  //实名认证页面
				circularLoop(false);
				smrz_Screen = openDialog("dialog_realnameauthentication");
				initView4();//正式注册
				break;
			case 7:  //禁用时间段
				circularLoop(false);
				stoplogin_Screen = openDialog("dialog_notplay");
				initView5(0);
				break;
			case 8:  //防沉迷本地返回数据的情况
				if (rotateLoading.isStart()){
					circularLoop(false);
				}
				stoplogin_Screen = openDialog("dialog_notplay");
				initView5(msg);
				break;
			case 9:  //支付限制
				tips_Screen = openDialog("dialog_ypeoplepay");
				ATLog.d("msg参数是" + msg);
				initView6(msg);
				break;
			case 11:
				// m_Yp is stored after the bind dialog opens; case 3 and event 12 later pass it to
				// TitleScreen.
				phoneLogin_Screen = openDialog("dialog_register");//绑定手机
				initView3(1);
				m_Yp = msg;
				break;
			case 13:
				// Re-enables the submit button that case 5 disabled, so the user can try another
				// number.
				m_register.setClickable(true);
				Toast.makeText(m_Activity,"绑定失败,此手机号已被使用过",Toast.LENGTH_SHORT).show();
				break;
			case 12://绑定成功
				m_register.setClickable(true);
				if (phoneLogin_Screen != null) { phoneLogin_Screen.dismiss(); }
				M_Http.TitleScreen(m_Yp);
				Toast.makeText(m_Activity,"绑定成功！",Toast.LENGTH_SHORT).show();
				break;
			case 10:
				if (smrz_Screen != null){smrz_Screen.dismiss();}
				break;
			case 14:
				// The bound phone arrives as descMsg, not in the integer desc, and case 23 checks
				// input against it.
				forget_Ph = descMsg;
				if (forget_Screen != null){forget_Screen.dismiss();}
				phoneLogin_Screen = openDialog("dialog_register");
				initView3(2);
				break;
			case 15:
				if (resetpw_Screen != null){resetpw_Screen.dismiss();}
				openScreen(selection_Screen);
				Toast.makeText(m_Activity, "重置成功，请重新登录", Toast.LENGTH_SHORT).show();
				break;
			case 99:
				// Event 99 carries the sent code in desc; lockButton stores it and starts the
				// send-button countdown.
				lockButton(msg);
				Toast.makeText(m_Activity, "验证码已发送", Toast.LENGTH_SHORT).show();
                break;
		}
	}

	/**
	 * Finishes and removes every app task from the recent-tasks list, which closes the whole app.
	 */
	private void exitGame(Activity activity){
		ActivityManager am = (ActivityManager) activity.getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.AppTask> tasks = am.getAppTasks();
		for (ActivityManager.AppTask task : tasks) {
			task.finishAndRemoveTask();
		}
	}

	/**
	 * Not Activity overrides, since they take a parameter; MTimer is updated only when the host
	 * calls these explicitly.
	 */
	public void onResume(Activity ac) {
		MTimer.onResume();
		ATLog.d("onResume");
	}

	public void onPause(Activity ac) {
		MTimer.onPause();
		ATLog.d("onPause");
	}

	/**
	 * Shows a stored dialog again only if it exists and is hidden; a null dialog is skipped.
	 */
	private void openScreen(AlertDialog screen){
		if (screen != null && !screen.isShowing())
			screen.show();
	}

	/**
	 * Returns true when the click is allowed, not when it is fast. Example: the previous click at
	 * 2000 ms and this one at 2600 ms gives 600 ≥ 500, so it returns true.
	 */
	private boolean isFastClick(){
		boolean flag = false;
		long curClickTime = System.currentTimeMillis();
		if ((curClickTime-lastClickTime) >= MIN_CLICK_DELAY_TIME){
			flag = true;
		}
		lastClickTime = curClickTime;
		return flag;
	}

	/**
	 * Inner class that changes the static m_sendsms, which is the send button of the phone dialog
	 * opened most recently.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {// 参数依次为总时长,和计时的时间间隔
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			m_sendsms.setBackgroundColor(Color.parseColor("#B6B6D8"));
			m_sendsms.setClickable(false);
			// Whole seconds left, rounded down: 59980 ms shows "(59)秒".
			m_sendsms.setText("(" + millisUntilFinished / 1000 + ")" + "秒");
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			m_sendsms.setText("获取验证码");
			m_sendsms.setClickable(true);
			m_sendsms.setBackgroundColor(Color.parseColor("#2196F3"));
		}
	}

	/**
	 * Whitespace-only text counts as non-empty, so a field holding only spaces passes these
	 * checks.
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.equals("");
	}
}
