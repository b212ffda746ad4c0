package com.welretia.account;

import android.util.Log;

public class ATLog {
	/**
	 * Logging is off until OpenLog(true) is called, as in LogManager.
	 */
	static Boolean OpenLog = false;
	/**
	 * Tests look up lines by this tag, e.g. 正常时间内.
	 */
	static String TAG = "ATLog";

	public static void OpenLog(Boolean status){
		OpenLog = status;
	}
	public static void d(String log){
		if(OpenLog)
			Log.d(TAG, log);
	}
	public static void e(String log){
		if(OpenLog)
			Log.e(TAG, log);
	}
}
