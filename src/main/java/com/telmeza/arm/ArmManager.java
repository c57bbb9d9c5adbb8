package com.telmeza.arm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.telmeza.arm.activity.ArmMainpageActivity;
import com.telmeza.arm.util.CipherAES;
import com.telmeza.verify.arm.aidl.IQArmService;

import java.io.File;

//qiip 인증 플러그인 매니저를 생성하는 메인 클래스이다.
//외부 서비스를 활용하거나 독립된 서비스를 구성하기 위해 필요한 함수를 정의한다.
public class ArmManager {

	private static final String TAG = "ARMPlugin";
	private static final String ARM_VERIFY_TOOL_PACKAGE = "com.telmeza.verify.arm";
	private static final String ARM_SHOP_CLIENT_PACKAGE = "com.telmeza.store";

	private static Context mContext = null;

	// 서비스 커넥션 클래스
	private static ArmConnection armConn = null;

	// 외부 AIDL Service와 연동하기 위한 IQArmService
	private static IQArmService mVerifyService = null;

	public static String sAID;

	public String sMaskAID;

	public String nResAID;

	// 인증 실행 결과 확인용 정보 인터페이스로 외부로 오픈된다.
	public int nResCode;
	public String sResMsg;
	public int nNetState = 0;

	public Intent intent;

	protected static ArmListener mArmListener;

	ArmServiceInAppProc mService;

	ArmShopClientPorc mShopClientService;

	String strRet = "";
	int nRet = -1;

	// 인증카드관리 프로그램이 있는 경우 mode 1
	// 인증카드 클라이언트 프로그램이 있는 경우 mode 2
	// 둘 다 없는 경우 mode 3
	int ARM_MODE = 0;

	public ArmManager(Context ctx) {
		Log.d(TAG, this + " ArmManager Create");
		mContext = ctx;
		LIB_FILE_PATH = mContext.getApplicationInfo().nativeLibraryDir + "/libARMService.so";
	}

	// External Release Section
	public void ARM_Plugin_ExecuteARM(String AppID) {

		ARM_Plugin_ExecuteARM2(AppID);

	}

	// External Release Section
	public boolean ARM_Plugin_ExecuteARM2(String AppID) {

		Log.d(TAG, this + " ARMPlugin ConnectService");
		boolean bRet = false;

		try {

			// JNI Library Load
			if (existFile(LIB_FILE_PATH)) {
				Log.d(TAG, this + " - Load JNI LIBRARY");
				System.load(LIB_FILE_PATH);
			}

			// Encryption KEY Set
			CipherAES.KEY = ARMGetEncryptKeyForIDShare();

			// AID Set
			this.sAID = AppID;

			this.sResMsg = "qiip専用プログラムがインストールされていません。専用プログラムをインストール後に、再度実行をしてください。(20)";

			if (ARMServiceCheck() == 1) {

				// JNI Library Load
				if (existFile(LIB_FILE_PATH)) {
					ArmLog.d(this + " - Load JNI LIBRARY");
					System.load(LIB_FILE_PATH);
				}

				// Binding Service
				if (armConn != null) {

					Intent serviceIntent = new Intent(IQArmService.class.getName());
					serviceIntent.setPackage(ARM_VERIFY_TOOL_PACKAGE);
					bRet = mContext.bindService(serviceIntent, armConn, Context.BIND_AUTO_CREATE);

				}

			} else if (ARMServiceCheck() == 2) {
				if (isShopClientProvider()) {
					mShopClientService.selectSharedPre(ARMPluginAIDMasking(AppID, mContext.getPackageName()));
				}
				strRet = GetMakeChallenge(sAID);
				new Thread(new Runnable() {
					public void run() {
						Log.d(TAG, this + " getPackageName : " + mContext.getPackageName());
						if (strRet != "") {
							try {
								nRet = mService.executeArm(strRet, mContext.getPackageName());
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							Log.d(TAG, this + " 1**nRet : "+nRet);
							Log.d(TAG, this + " 2**nRet : "+nRet);

							mHandler.sendEmptyMessage(0);
						}
					}
				}).start();

			} else if (ARMServiceCheck() == 3) {
				Log.d(TAG, this + " onServiceConnected");
				strRet = GetMakeChallenge(sAID);
				new Thread(new Runnable() {
					public void run() {
						if (strRet != "") {
							try {
								nRet = mService.executeArm(strRet, mContext.getPackageName());
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							mHandler.sendEmptyMessage(0);
						}
					}
				}).start();

			}

		} catch (Exception e) {
			// Exception Handling
			e.printStackTrace();

		}

		return bRet;

	}

	// Thread Handler
	private Handler mHandler = new Handler() {

		// 메시지큐로부터 메시지를 받으면 자동으로 호출되는 메소드
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:

				if (nRet == 1) {
					nNetState = 1;
				} else {
					nNetState = 20;
				}
				ReturnService();
				break;
			}
		}
	};

	// External Release Section
	private void ReturnService() {
		mArmListener.onArmResult();
		if (mService != null) {
			mService.detoryInstance();
		}
	}

	// External Release Section
	private String GetMakeChallenge(String AID) {
		String MaskResult;
		this.nResCode = -1;
		MaskResult = ARMPluginMakeChallenge(AID, mContext.getPackageName());
		return MaskResult;
	}

	// External Release Section
	private int GetProcessResponse(int MaskResult, String aPackageName) {
		int MaskCode;
		MaskCode = ARMPluginProcessResponse(MaskResult, aPackageName);
		return MaskCode;
	}

	// External Release Section
	// 서비스 체크 1 - 인증카드관리 앱의 Service에 바인딩하여 인증 2 - 라이센스 참조를 위해 내부 라이브러리 참조하고 서비스 요청
	// 3- 패키지 명이 각각 다를 경우 내부 라이브러리 참조하고 서비스 요청
	private int ARMServiceCheck() {

		PackageManager pm = mContext.getPackageManager();
		try {
			// 인증 카드 관리 프로그램 유무 확인
			pm.getApplicationInfo(ARM_VERIFY_TOOL_PACKAGE, 0);

			Log.d(TAG, this + " qiip verify tool is found");

			if (armConn == null) {
				armConn = new ArmConnection();
			}

			ARM_MODE = 1;

		} catch (PackageManager.NameNotFoundException e) {

			try {

				// 인증 카드 클라이언트 프로그램 유무 확인
				pm.getApplicationInfo(ARM_SHOP_CLIENT_PACKAGE, 0);

				mShopClientService = new ArmShopClientPorc(mContext);
				mService = new ArmServiceInAppProc(mContext);

				ARM_MODE = 2;

			} catch (PackageManager.NameNotFoundException e2) {

				mService = new ArmServiceInAppProc(mContext);

				ARM_MODE = 3;

			}

		}

		this.nNetState = 0;

		return ARM_MODE;

	}

	// External Release Section
	public void setArmListener(ArmListener l) {

		mArmListener = l;
	}

	// External Release Section
	private class ArmConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder boundService) {

			int nRet = -1;

			Log.d(TAG, this + " onServiceConnected");

			mVerifyService = IQArmService.Stub.asInterface((IBinder) boundService);

			// JNI Library Load
			if (existFile(LIB_FILE_PATH)) {
				Log.d(TAG, this + " - Load JNI LIBRARY");
				System.load(LIB_FILE_PATH);
			}

			String strRet = GetMakeChallenge(sAID);

			if (strRet != "") {
				nRet = ARMServiceExecute(strRet);

				nRet = GetProcessResponse(nRet, mContext.getPackageName());

				if (nRet != 1) {
					Activity activity = (Activity) mContext;
					activity.moveTaskToBack(true);
				}

			}

			if (nRet == 1) {

				nNetState = 1;

			} else if (nRet == 2) {
				Context context = mContext.getApplicationContext(); // 액티비티에서 호출될 경우 컨텍스트
				Intent intent = new Intent(context, ArmMainpageActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("VIEW_CODE", 1);
				intent.putExtra("TEXT_AID", sAID);
				context.startActivity(intent);

			} else {
				nNetState = 20;

			}

			mContext.unbindService(armConn);

			mArmListener.onArmResult();

			armConn = null;
			mVerifyService = null;

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

			mVerifyService = null;
			armConn = null;

		}
	}

	// Internal Release Section
	private int ARMServiceExecute(String MaskAID) {
		
		int nRet = -1;
		
		try {

			nRet = mVerifyService.executeArm(MaskAID);

		} catch (Exception e) {

			e.printStackTrace();
			
		}
		return nRet;
	}

	private boolean existFile(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	private boolean isShopClientProvider() {
		ProviderInfo info = mContext.getPackageManager().resolveContentProvider(
				ArmShopClientPorc.CONTENT_URI.getAuthority(), 0);
		return info != null && ARM_SHOP_CLIENT_PACKAGE.equals(info.packageName);
	}

	// External Release Section
	// Native Call
	public native int ARMPluginProcessResponse(int MaskCode, String PackageName);

	// External Release Section
	// Native Call

	public native String ARMPluginMakeChallenge(String AppID, String PackageName);

	// External Release Section
	// Native Call

	public native String ARMGetEncryptKeyForIDShare();

	// External Release Section
	// Native Call

	public native String ARMPluginAIDMasking(String AppID, String PackageName);

	private String LIB_FILE_PATH;

}
