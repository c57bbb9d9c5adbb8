/*
 * Copies a license from a content provider into the app's "arm_uses_pref" preferences.
 * selectSharedPre loads the native library if present, queries CONTENT_URI with the given AID as
 * the selection, and stores the first row's LICENSE column under that AID. ArmManager passes a
 * masked AID here, and ArmServiceInAppProc later reads the same file with a key built the same
 * way.
 */
package com.telmeza.arm;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class ArmShopClientPorc {

	// ArmLicenseContentProvider 접속 URI
	public static final Uri CONTENT_URI = Uri.parse("content://com.telmeza.arm.ArmLicenseContentProvider");

	public static final String[] COLUMN_NAMES = { "LICENSE" };

	Context mContext;

	ArmShopClientPorc(Context aContext) {

		mContext = aContext;

	}

	// ContentProvider에 대한 접속 처리
	public void selectSharedPre(String aOrgAID) {

		// JNI Library Load
		if (existFile((mContext.getApplicationInfo().nativeLibraryDir + "/libARMService.so"))) {
			ArmLog.d(this + " - Load JNI LIBRARY");
			System.load(mContext.getApplicationInfo().nativeLibraryDir + "/libARMService.so");

		} 

		// Content Provider에 접속한다.
		Cursor c = mContext.getContentResolver().query(ArmShopClientPorc.CONTENT_URI, null, aOrgAID, null, null);

		// A null cursor leaves the preferences unchanged; otherwise only the first row's LICENSE
		// value is considered.
		if (null != c) {

			// 결과가 있으면
			c.moveToFirst();

			// 라이센스 쿼리 값을 추출한다.
			if (c.getString(c.getColumnIndex("LICENSE")) != null) {
				
				// An empty license is not stored, so any earlier value saved for this key is kept.
				if(!c.getString(c.getColumnIndex("LICENSE")).equals("") && c != null) {
					
					setSharedPref(aOrgAID, c.getString(c.getColumnIndex("LICENSE")));
					
				}
				
			}

		}

	}

	// 라이센스 정보 갱신 처리한다.
	private void setSharedPref(String aAID, String aLicense) {
		SharedPreferences pref = mContext.getApplicationContext().getSharedPreferences("arm_uses_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putString(aAID, aLicense);
		ed.commit();
	}

	private boolean existFile(String fileName) {
		
		File file = new File(fileName);
		return file.exists();
		
	}

	// JNI Native를 호출한다.
	public native String ARMPluginAIDMasking(String AppID, String PackageName);

}
