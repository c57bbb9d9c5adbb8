/*
 * Runs authentication inside the host app when no external verification service is used.
 * executeArm stores the caller package and calls ArmExecute, which rejects an empty AID, builds a
 * device identifier from the Wi-Fi MAC address, loads the native library and looks up a license
 * stored under a masked AID in the "arm_uses_pref" preferences. With no stored license it opens
 * ArmMainpageActivity and polls ArmLoginCompleteActivity.mComplete until that flag is 1 or 2,
 * taking result codes from ArmLoginAuthActivity; with one it runs the native masking step and
 * saves mStrServer back under the same key. Results travel through the public code fields rather
 * than return values, and the context is static, so every instance uses the one passed most
 * recently.
 */
package com.telmeza.arm;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.telmeza.arm.activity.ArmLoginAuthActivity;
import com.telmeza.arm.activity.ArmLoginCompleteActivity;
import com.telmeza.arm.activity.ArmMainpageActivity;

import java.io.File;

// qiip 인증 플러그인 외부 서비스를 생성하는 메인 클래스이다.
// 외부 서비스를 활용하거나 독립된 서비스를 구성하기 위해 필요한 함수를 정의한다.
public class ArmServiceInAppProc {

	// 서비스 및 UI 생성을 위한 context 정보
	private static Context mContext;

	// AID 정보
	public String AID;

	// WiFi MAC Address 정보
	public String GDID;

	// TAG 선언
	private static final String TAG = "qiip_ARMService";

	// 통신 모드를 선언
	private int mCommMode;

	// 통신 방법 선언
	private final int NORMAL_MODE = 0;
	private final int MASKING_MODE = 1;

	// 동적 라이브러리 파일 패스 및 파일명 선언.
	private String DOWNLOADABLE_FILE_PATH = "/data/data/" + this.mPackageName + "/lib/libARMService.so";
	/**
	 * Fallback library path, loaded by ArmExecute only when the app's own nativeLibraryDir has no
	 * libARMService.so.
	 */
	private String EMBEDED_FILE_PATH = "/system/lib/libARMService.so";

	public String szMsg, szVersion;
	/**
	 * Both are reset to -1 at the start of each ArmExecute; executeArm decides on nRealResultCode
	 * but on the login path returns nResultCode.
	 */
	public int nResultCode, nRealResultCode;

	public static int BUILD_VER = Build.VERSION.SDK_INT;
	public static String OS_VER = Build.VERSION.RELEASE;

	ActivityManager am;

	private String mPackageName;

	// SharedPreferences를 위한 변수를 선언한다.
	public String mStrMine = null;
	/**
	 * Not assigned in this class; setSharedPref persists it only when it has been given a non-null
	 * value elsewhere.
	 */
	public String mStrServer = null;

	public int getnRealResultCode() {
		return nRealResultCode;
	}

	public void setnRealResultCode(int nRealResultCode) {
		this.nRealResultCode = nRealResultCode;
	}

	public String getAID() {
		return AID;
	}

	public void setAID(String aID) {
		AID = aID;
	}

	private WifiManager wifiMgr;
	private WifiInfo wInfo;

	/**
	 * Captures the WifiManager and a snapshot of its connection info, which getWifiMacAddress
	 * reads first and refreshes only while the MAC is null.
	 */
	ArmServiceInAppProc(Context aContext) {

		mContext = aContext;

		// WiFi 내용을 가져온다.
		if (wifiMgr == null) {
			wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			wInfo = wifiMgr.getConnectionInfo();
		}

	}

	// External Release Section
	public int executeArm(String aid, String aPackageName) throws RemoteException {

		Log.d(TAG, " executeArm[qiip ARM Downloadable Release v2.05, code : 5]");

		mPackageName = aPackageName;

		ArmExecute(aid, aPackageName);

		// The return value of ArmExecute is ignored; the outcome is read from nRealResultCode, and
		// only 1 or -268435424 end here without showing the login screen again.
		if (nRealResultCode == 1 || nRealResultCode == -268435424) {

			return (nRealResultCode);

		} else {

			ArmLog.d("Login Fail");

			loginActivityProc();

			// ArmLoginCompleteActivity.mComplete : Activity의 완료 정보를 참조하여 실제적인 결과 처리
			ArmLog.d(" ArmLoginCompleteActivity.mComplete :" + ArmLoginCompleteActivity.mComplete);

			// 로그인 가입, 인증 Activity이 종료 처리를 위한 파라메타를 체크해서 결과를 받는다.
			// ArmLoginCompleteActivity에 진입 처리되면 2, 성공 처리되면 1로 셋팅 값을 변경한다.
			while (true) {
				// Spins without sleeping until mComplete is 1 or 2; ArmManager calls executeArm on
				// a worker thread, so this wait does not hold the main thread.
				if (ArmLoginCompleteActivity.mComplete == 1) {

					ArmLog.d(" ArmLoginCompleteActivity.mComplete 1:" + ArmLoginCompleteActivity.mComplete);

					nRealResultCode = ArmLoginAuthActivity.mRealResultCode;
					nResultCode = ArmLoginAuthActivity.mResultCode;

					break;

				} else if (ArmLoginCompleteActivity.mComplete == 2) {

					ArmLog.d(" ArmLoginCompleteActivity.mComplete 1:" + ArmLoginCompleteActivity.mComplete);

					// A value of 2 forces both codes to -268435424, the same code executeArm
					// already accepts as final.
					nRealResultCode = -268435424;
					nResultCode = -268435424;

					break;
				}
			}

			return (nResultCode);

		}

	}

	/**
	 * After this, a further call on the same instance finds wInfo null, so getWifiMacAddress
	 * catches the resulting exception, returns null and ArmExecute reports -268435439.
	 */
	public void detoryInstance() {

		if (wifiMgr != null) {
			wifiMgr = null;
		}

		if (wInfo != null) {
			wInfo = null;
		}

	}

	private int ArmExecute(String aid, String aPackageName) {

		AID = aid;

		nResultCode = -1;
		nRealResultCode = -1;

		// Checks run in order: an empty AID gives -268435438, no MAC gives -268435439, and any
		// exception while loading or masking gives -268435436.
		if (AID == null || AID.equals("")) {
			ArmLog.d(" AID_OBTAIN_FAIL");
			nRealResultCode = -268435438;
			return nRealResultCode;
		} else {

			GDID = getWifiMacAddress();
			ArmLog.d("WiFi MAC Address [" + GDID + "]");

			if (GDID == null || GDID.equals("")) {

				ArmLog.d(" MDN_OBTAIN_FAIL");
				nRealResultCode = -268435439;
				return nRealResultCode;

			} else {

				try {

					// 최우선적으로 Download 버전을 참조한다.
					if (existFile((mContext.getApplicationInfo().nativeLibraryDir + "/libARMService.so"))) {
						ArmLog.d(" - Load DOWNLOADABLE");
						System.load(mContext.getApplicationInfo().nativeLibraryDir + "/libARMService.so");

					} else {
						ArmLog.d(" - Load EMBEDED");
						System.load(EMBEDED_FILE_PATH);
					}

					// The preference key masks the static ArmManager.sAID, not the aid argument,
					// together with the caller package.
					String genAID = ARMPluginAIDMasking(ArmManager.sAID, aPackageName);

					// SharedPreference 값을 참조하여 넘겨준다.
					String getRO = getSharedPref(genAID);

					// A null lookup means no license is stored under this key, so the login flow
					// runs and its result is returned at once, skipping the -1 check below.
					if (getRO == null) {
						loginActivityProc();

						// ArmLoginCompleteActivity.mComplete : Activity의 완료 정보를 참조하여 실제적인 결과 처리
						ArmLog.d(" ArmLoginCompleteActivity.mComplete :" + ArmLoginCompleteActivity.mComplete);

						// 로그인 가입, 인증 Activity이 종료 처리를 위한 파라메타를 체크해서 결과를 받는다.
						// ArmLoginCompleteActivity에 진입 처리되면 2, 성공 처리되면 1로 셋팅 값을 변경한다.
						while (true) {
							if (ArmLoginCompleteActivity.mComplete == 1) {

								ArmLog.d(" ArmLoginCompleteActivity.mComplete 1:" + ArmLoginCompleteActivity.mComplete);

								nRealResultCode = ArmLoginAuthActivity.mRealResultCode;
								nResultCode = ArmLoginAuthActivity.mResultCode;

								break;

							} else if (ArmLoginCompleteActivity.mComplete == 2) {

								ArmLog.d(" ArmLoginCompleteActivity.mComplete 1:" + ArmLoginCompleteActivity.mComplete);

								nRealResultCode = -268435424;
								nResultCode = -268435424;

								break;
							}
						}

						return (nResultCode);

					} else {

						ArmLog.d(" ARMPluginExecuteMasking START");

						// The native call's int result is not used; success is judged afterwards
						// from nRealResultCode.
						ARMPluginExecuteMasking(aPackageName);

						ArmLog.d(" ARMPluginExecuteMasking END");

						setSharedPref(genAID);

						ArmLog.d(" nRealResultCode [" + Integer.toHexString(nRealResultCode) + "] szVersion [" + szVersion + "] szMsg [" + szMsg + "]");

					}

					// A code still at its reset value of -1 after masking is reported the same way
					// as an exception, as -268435436.
					if (nRealResultCode == -1) {
						nRealResultCode = -268435436;
						return nRealResultCode;
					}

				} catch (Exception e) {
					e.printStackTrace();
					nRealResultCode = -268435436;
					return nRealResultCode;
				}

			}

		}

		return nResultCode;

	}

	private String getWifiMacAddress() {

		try {

			String wifiMacAddress = wInfo.getMacAddress();

			String cvt_wifiMacAddress = "";

			// Wi-Fi is switched on only to read the MAC and switched off again below, polling
			// every 100 ms for at most 100 tries, about 10 seconds; on timeout wifiMacAddress
			// stays null, the length check below throws, and the method returns null.
			if (wifiMacAddress == null) {

				ArmLog.d(" WifiEnable");

				wifiMgr.setWifiEnabled(true);

				int cnt = 0;

				while (wifiMacAddress == null) {

					wInfo = wifiMgr.getConnectionInfo();
					wifiMacAddress = wInfo.getMacAddress();

					// 100msec --> 100회 --> 10초
					Thread.sleep(100);

					cnt++;

					if (cnt == 100) {

						ArmLog.d(" WIFI Driver loading timeout");

						break;

					}

				}

				ArmLog.d(" WifiDisable");

				wifiMgr.setWifiEnabled(false);

			}

			if (wifiMacAddress.length() == 12) {

				wifiMacAddress = wifiMacAddress.toUpperCase();

				ArmLog.d(" wifiMacAddress : " + wifiMacAddress);

			} else {

				if ((wifiMacAddress.toString().length()) == 12)
					wifiMacAddress = wifiMacAddress.toString();
				else {
					// 구분자를 건너뛰며 두 자리씩 이어 붙인다.
					int i = 0;
					// Keeps two characters out of every three to drop separators:
					// "aa:bb:cc:dd:ee:ff" takes pairs at i = 0, 3, ..., 15, stops at i = 18, and
					// becomes "AABBCCDDEEFF" after upper-casing.
					while (i < wifiMacAddress.length()) {
						cvt_wifiMacAddress = cvt_wifiMacAddress + wifiMacAddress.substring(i, i + 2);
						i = i + 3;

					}
					wifiMacAddress = cvt_wifiMacAddress;
				}

				wifiMacAddress = wifiMacAddress.toUpperCase();

				ArmLog.d(" wifiMacAddress : " + wifiMacAddress);

				// Only a MAC that went through this branch is copied to
				// ArmLoginAuthActivity.mMacAdress; a 12-character one is returned without being
				// published.
				ArmLoginAuthActivity.mMacAdress = wifiMacAddress;

			}

			return wifiMacAddress;

		} catch (Exception e) {

			ArmLog.d(" getWifiMacAdress Exception Handling");

			e.printStackTrace();

		}

		return null;

	}

	private static boolean existFile(String fileName) {

		File file = new File(fileName);
		return file.exists();

	}

	// 버전에 따라 백그라운드 프로세스 kill 처리를 위한 함수
	public void killProcessforVersion(ActivityManager am, int aResultCode) {

		Context context;
		Intent intent;
		ArmLog.d(" [killProcessforVersion()] startActivity()");

		// Shows ArmMainpageActivity with VIEW_CODE 0 and the given error code; starting from the
		// application context requires FLAG_ACTIVITY_NEW_TASK.
		context = mContext.getApplicationContext(); // 액티비티에서 호출될 경우 컨텍스트
		intent = new Intent(context, ArmMainpageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ERROR_CODE", aResultCode);
		intent.putExtra("VIEW_CODE", 0);
		context.startActivity(intent);

	}

	// qiip net의 중앙 관리 Activity를 호출한다.
	private void loginActivityProc() {

		// Starts the login screen with VIEW_CODE 1, passing AID and GDID, so ArmExecute must have
		// set both first; the call returns immediately and the caller then waits on mComplete.
		Context context = mContext.getApplicationContext(); // 액티비티에서 호출될 경우 컨텍스트
		Intent intent = new Intent(context, ArmMainpageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("VIEW_CODE", 1);
		intent.putExtra("TEXT_AID", AID);
		intent.putExtra("TEXT_GDID", GDID);
		context.startActivity(intent);

	}

	// 상위 패키지 명을 알아낸다.
	private String getAppPackageName(ActivityManager am) {

		String pName;

		// Takes the base activity of the single most recent running task as the caller.
		ComponentName comp = am.getRunningTasks(1).get(0).baseActivity;

		pName = comp.getPackageName();

		ArmLog.d("Caller Package name : " + pName);

		return pName;
	}

	// SharedPreferences를 이용해서 정보를 얻는다.
	private String getSharedPref(String aGenAID) {
		SharedPreferences pref = mContext.getApplicationContext().getSharedPreferences("arm_uses_pref",
				Context.MODE_PRIVATE);
		// Returns null when the key is absent, which ArmExecute reads as no license; the value is
		// also kept in mStrMine.
		mStrMine = pref.getString(aGenAID, null);
		return mStrMine;
	}

	private void setSharedPref(String aGenAID) {

		// 라이센스가 정상적으로 설정되었으면
		if (mStrServer != null) {
			SharedPreferences pref = mContext.getApplicationContext().getSharedPreferences("arm_uses_pref",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			ArmLog.d("mStrServer:::" + mStrServer);

			// key, value
			editor.putString(aGenAID, mStrServer);
			// commit writes synchronously, so the read just after sees the stored value;
			// ArmShopClientPorc writes to the same "arm_uses_pref" file.
			editor.commit();

			mStrMine = pref.getString(aGenAID, "");
			ArmLog.d("mStrMINE :::" + mStrMine);
		}
	}

	// JNI Native를 호출한다.
	public native String ARMPluginAIDMasking(String AppID, String PackageName);

	// JNI Native를 호출한다.
	public native int ARMPluginExecuteMasking(String PackageName);
}
