/*
 * Writes the login ID to the app-private file qiip_id.txt and reads it back. The getter returns
 * null when the file cannot be opened or read.
 */
package com.telmeza.arm.util;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileIO {
	public static final String QIIP_ID = "qiip_id.txt";
		
	EditText editText = null;
	EditText editText1 = null;

	public static void setLoginSharedId(Context aContext,String aID) {
		String data = aID;
		FileOutputStream fos;
		try {
			fos = aContext.openFileOutput(QIIP_ID, Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.close(); 
		} catch (Exception e) {
		}		
	}
	
	public static String getLoginSharedId(Context aContext) {
		String data = null;
		FileInputStream fis;
		try {
			fis = aContext.openFileInput(QIIP_ID);

			// Sizes the buffer from available() and decodes it with the platform default charset.
			byte[] buffer = new byte[fis.available()];

			while (-1 != (fis.read(buffer))) {
				data = new String(buffer);
			}
			fis.close();
		} catch (Exception e) {
			Log.i("LOAD", "SUC : FAIL");
		}
		return data;
	}		
}
