/*
 * Shows one login-flow screen at a time. onCreate reads the VIEW_CODE extra, creates the matching
 * helper, passes it the context and intent extras through setters, then puts its getBodyView
 * result into the main_view container through SetViewBody. Code 0 shows an exit screen and ends
 * the process two seconds later, 1 shows the login form, 2 the auth screen, 3 completion, 4 and 5
 * error screens, and 6 to 9 share one error screen. mContext, aid_auth and gdid_auth are static,
 * so they outlive a single instance within the process.
 */
package com.telmeza.arm.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.telmeza.arm.R;
import com.telmeza.arm.util.CipherAES;
import com.telmeza.arm.util.FileIO;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts the login flow screens; the VIEW_CODE extra selects which body view is shown.
 */

public class ArmMainpageActivity extends Activity {

	View mView;
	/**
	 * Static and overwritten in each onCreate, so getmContext returns the most recently created
	 * instance to callers that have no reference to one.
	 */
	static Context mContext;
	LinearLayout mLinearView;
	
	ArmKillProcessForegroundActivity mArmKillProcessForegroundActivity = null;
	ArmLoginMainActivity mArmLoginMainActivity = null;
	ArmLoginAuthActivity mArmLoginAuthActivity = null;
	ArmLoginCompleteActivity mArmLoginCompleteActivity = null;
	ArmLoginErrorActivity mArmLoginErrorActivity = null;
	ArmLogin3ErrorActivity mArmLogin3ErrorActivity = null;
	ArmLogin5ErrorActivity mArmLogin5ErrorActivity = null;
	/**
	 * Filled only while null, so the aid and gdid from the first auth launch stay in use for later
	 * launches until the process ends.
	 */
	public static String aid_auth = null;
	public static String gdid_auth = null;
		
	public static Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		ArmMainpageActivity.mContext = mContext;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.arm_main_view_activity);
      
        // Set before any helper is built, since every branch hands mContext to its helper.
        mContext = ArmMainpageActivity.this;
    	
        mLinearView = (LinearLayout)findViewById(R.id.main_view);    
    	// A missing extra defaults to 0, which selects the exit screen.
    	int view_select = getIntent().getIntExtra("VIEW_CODE", 0);
    	String aid = getIntent().getStringExtra("TEXT_AID");
    	String gdid = getIntent().getStringExtra("TEXT_GDID");
    	
    	if(view_select == 0){     		
    		
    		int error_code = getIntent().getIntExtra("ERROR_CODE", 0);
    		if(mArmKillProcessForegroundActivity == null){
    			mArmKillProcessForegroundActivity = new ArmKillProcessForegroundActivity();
    		}
    		mArmKillProcessForegroundActivity.setmContext(mContext);  
    		mArmKillProcessForegroundActivity.setmErrorCode(error_code);
    		mView = mArmKillProcessForegroundActivity.getBodyView();
        	SetViewBody(mView);
        	
        	
        	// The task runs on the Timer's own thread 2000 ms after scheduling, so the exit screen
        	// stays visible for about two seconds before the process is killed.
        	second = new TimerTask(){
                 public void run() {
                	 ArmMainpageActivity.this.moveTaskToBack(true);
                	 ArmMainpageActivity.this.finish();
                	 android.os.Process.killProcess(android.os.Process.myPid());   
                 }
            };
            Timer timer = new Timer();
            timer.schedule(second, 2000);
    	}else if(view_select == 1){      
    		String id = null;
    		// The stored ID is kept encrypted. If the file is absent it stays null, and a decrypt
    		// failure is only logged, leaving id null.
    		String qiipID = FileIO.getLoginSharedId(mContext);    		
    		try {
				if(qiipID != null)
					id = CipherAES.decrypt(qiipID);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		// A TEXT_ID extra overrides the stored ID. Example: stored "abc" with extra "xyz"
    		// pre-fills "xyz"; with no extra it pre-fills "abc".
    		String TEXT_ID = getIntent().getStringExtra("TEXT_ID");
			if(TEXT_ID != null){
				id = TEXT_ID;
			}
    		if(mArmLoginMainActivity == null){
    			mArmLoginMainActivity = new ArmLoginMainActivity();
    		}
			
    		mArmLoginMainActivity.setmContext(mContext);
    		mArmLoginMainActivity.setmQiipID(id);
    		
    		mArmLoginMainActivity.setAid(aid);
    		mArmLoginMainActivity.setGdid(gdid);
    		
    		mView = mArmLoginMainActivity.getBodyView();
        	SetViewBody(mView);
    	}
    	
    	else if(view_select == 2){
    		String NAME_ID = getIntent().getStringExtra("TEXT_ID");
    		String NAME_PASSWORD = getIntent().getStringExtra("TEXT_PASSWORD");
    		if(aid_auth == null){
    			aid_auth = getIntent().getStringExtra("TEXT_AID");
    		}
    		if(gdid_auth == null){
    			gdid_auth = getIntent().getStringExtra("TEXT_GDID");
    		}
    		if(mArmLoginAuthActivity == null){
    			mArmLoginAuthActivity = new ArmLoginAuthActivity();
    		}
			
    		mArmLoginAuthActivity.setmContext(mContext);
    		mArmLoginAuthActivity.setmID(NAME_ID);
    		mArmLoginAuthActivity.setmPassword(NAME_PASSWORD);
    		mArmLoginAuthActivity.setAID(aid_auth);
    		mArmLoginAuthActivity.setGDID(gdid_auth);
    		
    		mView = mArmLoginAuthActivity.getBodyView();
        	SetViewBody(mView);
    	}
    	    	
    	else if(view_select == 3){    		
    		String NAME_NICKNAME = getIntent().getStringExtra("NICK_NAME");
    		if(mArmLoginCompleteActivity == null){
    			mArmLoginCompleteActivity = new ArmLoginCompleteActivity();
    		}
    		
    		ArmLoginCompleteActivity.setmContext(mContext);
    		mArmLoginCompleteActivity.setmNickName(NAME_NICKNAME);
    		mView = mArmLoginCompleteActivity.getBodyView();
        	SetViewBody(mView);
    	}
    	
    	else if(view_select == 4){
    		int viewType = getIntent().getIntExtra("VIEW_TYPE", 0);
    		// Read here and passed to the error screen as its ID.
    		String qiipID = getIntent().getStringExtra("TEXT_ID");
    		if(mArmLoginErrorActivity == null){
    			mArmLoginErrorActivity = new ArmLoginErrorActivity();
    		}
    		
    		ArmLoginErrorActivity.setmContext(mContext);
    		mArmLoginErrorActivity.setmViewType(viewType);
    		mArmLoginErrorActivity.setmID(qiipID);
    		mView = mArmLoginErrorActivity.getBodyView();
        	SetViewBody(mView);
    	}

    	else if(view_select == 5){
    		if(mArmLogin3ErrorActivity == null){
    			mArmLogin3ErrorActivity = new ArmLogin3ErrorActivity();
    		}
    		
    		ArmLogin3ErrorActivity.setmContext(mContext);
    		mView = mArmLogin3ErrorActivity.getBodyView();
        	SetViewBody(mView);
    	}    	 
    	
    	else if(view_select == 6 || view_select == 7 || view_select == 8 || view_select == 9){
    		String nickName = getIntent().getStringExtra("NICK_NAME");
    		String qiipID = getIntent().getStringExtra("ID");
    		if(mArmLogin5ErrorActivity == null){
    			mArmLogin5ErrorActivity = new ArmLogin5ErrorActivity();
    		}
    		
    		ArmLogin5ErrorActivity.setmContext(mContext);
    		mArmLogin5ErrorActivity.setmNickName(nickName);
    		mArmLogin5ErrorActivity.setmID(qiipID);
    		mArmLogin5ErrorActivity.setErrorType(view_select);
    		mView = mArmLogin5ErrorActivity.getBodyView();
        	SetViewBody(mView);
    	} 
    }
    
    public void SetViewBody(View vBody)
    {    
    	// Clearing first keeps exactly one body view in the container.
    	mLinearView.removeAllViews();
    	mLinearView.addView(vBody);
    }
   
	/**
	 * The empty body swallows the back key, so it neither finishes this activity nor navigates
	 * back.
	 */
	@Override
	public void onBackPressed() {
	}
   
	/**
	 * Holds the exit task scheduled by the code 0 branch; it stays null for other codes.
	 */
	private TimerTask second;
}
