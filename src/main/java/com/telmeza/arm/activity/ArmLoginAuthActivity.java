/*
 * Shows a progress view while a background task runs the native login, then opens
 * ArmMainpageActivity with a VIEW_CODE chosen from the result. getBodyView starts the AuthData
 * task, arms a 20-second timer and wires the back button. mNetwork is the flag shared between the
 * task and the timer. Once a result branch sets it to 1, the timer does nothing; otherwise the
 * timer cancels the task and opens VIEW_CODE 8. Set the context, ID, password, AID and GDID before
 * calling getBodyView.
 */
package com.telmeza.arm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.telmeza.arm.ArmManager;
import com.telmeza.arm.R;
import com.telmeza.arm.util.CipherAES;
import com.telmeza.arm.util.FileIO;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ArmLoginAuthActivity {
    View mViewList = null;
    String mID;
    String mPassword;
    static Context mContext;
    private String AID;
    private String GDID;
    ProgressBar bar;
    private Timer mTimer;
    private TimerTask mTask;

    /**
     * Stays 0 until onPostExecute handles a result code it recognises; the timer reads it to
     * decide whether the login has timed out.
     */
    int mNetwork;

    AuthData aData;


    ///결과물
    public int nResultCode;
    /**
     * Decides which screen onPostExecute opens. A value not tested there opens nothing and leaves
     * mNetwork at 0, so the timer later opens VIEW_CODE 8.
     */
    public int nRealResultCode;
    public String nResultNickname = null;
    public String nResultRO = null;


    /// 값을 전닳 받아야 되는것
    public static int mResultCode;
    public static int mRealResultCode;
    /**
     * Static, and passed as the last argument of the native login; nothing in this class assigns
     * it.
     */
    public static String mMacAdress;

    /**
     * Static counter of failed credential attempts, shared across instances. The third failure
     * opens VIEW_CODE 5 instead of VIEW_CODE 4. It is not reset here, so a fourth failure opens
     * VIEW_CODE 4 again.
     */
    static int mTryLogin = 0;


    public String getAID() {
        return AID;
    }

    /**
     * The native methods resolve only after getARMLoginProcess has called System.load on the
     * library; calling one before that throws UnsatisfiedLinkError.
     */
    public native String ARMPluginAIDMasking(String aAID, String aPackageName);

    public native int ARMPluginLogin(String aPackageName, String aAID, String aGDID, String aDevice, String aOSVersion, String aID, String aOultmID, String aPhoneNb, String aDevID);

    /// getter/setter START
    public int getnResultCode() {
        return nResultCode;
    }

    public void setnResultCode(int nResultCode) {
        this.nResultCode = nResultCode;
    }

    public int getnRealResultCode() {
        return nRealResultCode;
    }

    public void setnRealResultCode(int nRealResultCode) {
        this.nRealResultCode = nRealResultCode;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    public String getGDID() {
        return GDID;
    }

    public void setGDID(String GDID) {
        this.GDID = GDID;
    }
    /// getter/setter END


    public View getBodyView() {

        LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewList = li.inflate(R.layout.arm_login_doing_activity, null);
        mViewList.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        ///프로세스바
        bar = (ProgressBar) mViewList.findViewById(R.id.progressbar);
        bar.setIndeterminate(true);

        //로그인 처리
        aData = new AuthData();
        // The single String argument is ignored, because doInBackground reads the fields instead.
        aData.execute("");

        //타이머로직
        mTask = new TimerTask() {
            @Override
            public void run() {

                // Runs on the Timer thread 20 seconds after getBodyView. It acts only when no
                // handled result has set mNetwork to 1 by then.
                if(mNetwork == 0){
                    aData.cancel(true);
                    Intent intent = new Intent(mContext, ArmMainpageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("VIEW_CODE",8);
                    mContext.startActivity(intent);
                }
            }
        };


        //타이머는 20초 후에 실행
        mTimer = new Timer();
        // One-shot delay in milliseconds. The timer is not cancelled when the login finishes, so
        // only mNetwork keeps it from acting.
        mTimer.schedule(mTask, 20000);

        /// 버튼
        Button mPreviousButton = (Button) mViewList.findViewById(R.id.PreviousButton);
        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //로그인 자동 취소
                aData.cancel(true);

                // Opens VIEW_CODE 1 with the typed ID as TEXT_ID. mNetwork stays 0 on this path,
                // so the timer can still fire later.
                Intent intent = new Intent(mContext, ArmMainpageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("VIEW_CODE",1);
                intent.putExtra("TEXT_ID",getmID());
                mContext.startActivity(intent);

            }
        });

        return mViewList;
    }


    // 주어진 library 파일의 존재여부에 따라 true/false 를 반환한다
    private static boolean existFile(String aFilePath){
        // Lets the caller skip System.load when the library file is absent, which would otherwise
        // throw UnsatisfiedLinkError.
        File file = new File(aFilePath);
        boolean isChk;
        if(file.exists()) { // 파일있는 경우
            isChk = true;
        } else { // 파일 없는 경우
            isChk = false;
        }
        return isChk;
    }

    public int getARMLoginProcess(String aAID, String aGDID, String aID, String aPassword) {
        // Stays -1 when the library is not in the app's native library directory, and then no
        // native code runs.
        int loginResultCode = -1;

        /// 라이브러리 load
        String LIB_FILE_PATH = mContext.getApplicationInfo().nativeLibraryDir + "/libARMService.so";
        if(existFile(LIB_FILE_PATH)){
            System.load(LIB_FILE_PATH);
            // Passes the device model, OS release, line number from TelephonyManager and the
            // static MAC field along with the credentials. The password goes into the parameter
            // the declaration names aOultmID.
            loginResultCode = ARMPluginLogin(mContext.getPackageName(),
                    aAID,
                    aGDID,
                    Build.MODEL,
                    Build.VERSION.RELEASE,
                    aID,
                    aPassword,
                    getPhoneMdn(),
                    mMacAdress);
        }

        return loginResultCode;
    }

    /**
     * Runs the native login off the main thread; onPostExecute then handles the outcome back on
     * the main thread.
     */
    private class AuthData extends AsyncTask<String, Integer, String> {
        int mLoginState;
        public AuthData(){
            mLoginState = -1;
        }

        @Override
        protected String doInBackground(String... f_url) {


            // libARMService.so 를 로딩하고 Java 함수를 호출한다
            mLoginState = getARMLoginProcess(getAID(),
                                             getGDID(),
                                             getmID(),
                                             getmPassword());

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Branches on nRealResultCode, not on mLoginState. A code not listed below opens no
            // screen and leaves mNetwork at 0.
            if(nRealResultCode == 1){ /// 로그인 성공, 닉네임 처리

                mNetwork = 1;
                mResultCode = nResultCode;
                mRealResultCode=nRealResultCode;

                /// GEN_AID MAKING
                final String GEN_AID = ARMPluginAIDMasking(ArmManager.sAID,mContext.getPackageName());
                /// RO 값 저장
                setSharedPref(GEN_AID);

                /// 아이디 암호화
                String cypherId=null;
                // If encryption throws, the stack trace is printed and a null ID is still passed
                // to FileIO.
                try{
                    cypherId=CipherAES.encrypt(getmID());
                }catch (Exception e){
                    e.printStackTrace();
                }
                //Encrypt용 아이디 저장
                FileIO.setLoginSharedId(mContext,cypherId);

                /// 정상 로그인
                Intent intent = new Intent(mContext, ArmMainpageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("VIEW_CODE",3);
                intent.putExtra("NICK_NAME",nResultNickname);
                mContext.startActivity(intent);

            }else if(nRealResultCode == -268435437 || nRealResultCode == -268435440 || nRealResultCode == -268435438){ /// ID or 패스워드 오류
                // Each of these three codes increments the attempt counter. The first two failures
                // open VIEW_CODE 4 with the code and the typed ID; the third opens VIEW_CODE 5.
                mNetwork = 1;
                /// 3회 입력오류 확인
                mTryLogin++;
                Intent intent = new Intent(mContext, ArmMainpageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                /// 3회 이상입력 오류체크
                if(mTryLogin == 3){
                    intent.putExtra("VIEW_CODE",5);
                }else {
                    intent.putExtra("VIEW_CODE", 4);
                    intent.putExtra("VIEW_TYPE",nRealResultCode);
                    intent.putExtra("TEXT_ID",getmID());
                }
                mContext.startActivity(intent);

            }else  if(nRealResultCode == -268435439){ /// GDID 오류
                mNetwork = 1;
                Intent intent = new Intent(mContext, ArmMainpageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("VIEW_CODE",6);
                intent.putExtra("NICK_NAME",nResultNickname);
                intent.putExtra("ID",getmID());
                mContext.startActivity(intent);
            }else if(nRealResultCode == -268435447){ /// 미구매 사용자
                // This branch and the next two open VIEW_CODE 7, 8 and 9 with no extras; 8 is the
                // same code the timeout uses.
                mNetwork = 1;
                Intent intent = new Intent(mContext, ArmMainpageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("VIEW_CODE",7);
                mContext.startActivity(intent);

            }else if(nRealResultCode == -268435448){ /// 네트워크 오류
	            mNetwork = 1;
                Intent intent = new Intent(mContext, ArmMainpageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("VIEW_CODE",8);
                mContext.startActivity(intent);

            }else if(nRealResultCode == -268435435){ /// 미지원 단말
	            mNetwork = 1;
                Intent intent = new Intent(mContext, ArmMainpageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("VIEW_CODE",9);
                mContext.startActivity(intent);

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /// getter/setter START
    public String getmID() {
        return mID;
    }

    public void setmID(String mID) {
        this.mID = mID;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private void setSharedPref(String aGenAID) {
        // Writes nothing when the login returned no RO value, so any earlier entry under the same
        // key is kept.
        if (nResultRO != null) {
            SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences("arm_uses_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            //key, value 값으로 DB와 같이 데이터를 쌓는다고 생각하면 됩니다.
            editor.putString(aGenAID, nResultRO);
            editor.commit(); //저장이 끝나고 commit해줘야 합니다.
        }
    }

    private String getPhoneMdn(){
        String mdn;
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null or an empty string when the SIM does not expose the
        // number, and it needs phone-state permission.
        mdn = mTelephonyMgr.getLine1Number();

        return mdn;
    }

    /// getter/setter END
}
