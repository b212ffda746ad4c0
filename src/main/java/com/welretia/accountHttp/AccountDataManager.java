/*
 * Persists one string, the account data, in the app-private file account_data and reads or deletes
 * it again. save and load use the Context file API, and DeleteData reaches the same file through
 * getFilesDir. load also copies what it reads into LoginHttp.Message.
 */
package com.welretia.accountHttp;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class AccountDataManager {

	public void save(Context context, String inputText){
		FileOutputStream out = null;
		BufferedWriter writer = null;
		try{
			// MODE_PRIVATE without append truncates, so each save replaces the whole previous
			// content.
			out = context.openFileOutput("account_data", Context.MODE_PRIVATE);
			writer = new BufferedWriter(new OutputStreamWriter(out));
			writer.write(inputText);
		}catch (IOException e) {
			e.printStackTrace();
			LogManager.MLog( "\u5199\u5165\u6587\u4ef6\u65f6\u53d1\u751f\u9519\u8bef\uff1a"+e);
		}finally {
			try {
				if(writer != null){
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				LogManager.MLog("\u5173\u95ed\u5199\u5165\u6d41\u65f6\u53d1\u751f\u9519\u8bef\uff1a"+e);
			}
		}
		// Logged even when writing failed above.
		LogManager.MLog("\u6570\u636e\u4fdd\u5b58\u5b8c\u6210");
	}

	public String load(Context context) {
		FileInputStream in = null;
		BufferedReader reader = null;
		
		StringBuilder content = new StringBuilder();
		try {
			in = context.openFileInput("account_data");
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
		    // readLine drops line terminators, so multi-line text comes back joined into one line.
		    while ((line = reader.readLine()) != null) {
		    	content.append(line);
		    }
		} catch (IOException e) {
			e.printStackTrace();
			LogManager.MLog("\u6ca1\u6709\u672c\u5730\u6587\u4ef6\uff1a"+e);
			// Callers receive the literal "No File" instead of an exception, so anything parsing
			// the result must expect it.
			return "No File";
		}finally {
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
					LogManager.MLog("\u5173\u95ed\u8f93\u51fa\u6d41\u65f6\u53d1\u751f\u9519\u8bef\uff1a"+e);
				}
			}
		}
		LoginHttp.getInstance();
	    LoginHttp.Message = content.toString();
		return content.toString();
	}

	public void DeleteData(Activity activity)
	{
		File file = new File(activity.getFilesDir(), "account_data");
		if(file.exists())
		{
			file.delete();
			LogManager.MLog("\u5220\u9664\u672c\u5730\u6587\u4ef6\u6210\u529f");
		}
	}

}
