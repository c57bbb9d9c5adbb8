// Stand-in for the LG U+ ARM licence client; it stands for a licence service that refuses every check.
package com.lgt.arm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * There is no LG U+ ARM service on this host. Each ARM_Plugin_ExecuteARM answers on the main
 * looper with netState 2 (refused), a negative resCode and a message in resMsg, then calls
 * onArmResult.
 */
public class LGUArmManager {

	private static final String TAG = "LGUArmManager";

	/** Result states read by the caller after onArmResult. */
	public int netState = 0;
	public int resCode = 0;
	public String resMsg = null;

	private final Context mContext;
	private LGUArmListener mListener;

	public LGUArmManager(Context context) {
		mContext = context;
	}

	public void setArmListener(LGUArmListener listener) {
		mListener = listener;
	}

	public void ARM_Plugin_ExecuteARM(String aid) {
		Log.i(TAG, "ARM check of " + aid + " for " + mContext.getPackageName() + ": no ARM service, refused");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				netState = 2;
				resCode = -1;
				resMsg = "구매 정보를 확인할 수 없습니다. 정상적으로 구매하지 않은 어플리케이션입니다.";
				if (mListener != null)
					mListener.onArmResult();
			}
		});
	}
}
