/*
 * Sends debug messages to Android's Log under one fixed tag, but only after OpenLog(true) switches
 * logging on.
 */
package com.welretia.accountHttp;

import android.util.Log;

public class LogManager {
	static Boolean OpenLog = false;
	static String TAG = "ATAccountManager";
	
	public static void OpenLog(Boolean status){
		OpenLog = status;
	}
	public static void MLog(String log){
		if(OpenLog)
			Log.d(TAG, log);
	}
}
