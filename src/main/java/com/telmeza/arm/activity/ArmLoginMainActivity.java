/*
 * Builds the login form for a host activity and hands back its view. getBodyView inflates the
 * layout, wires the Next and Cancel buttons, pre-fills the ID field, and attaches watchers that
 * keep Next enabled only while both fields hold text. The setters must be called before
 * getBodyView, because the context, the pre-fill ID, aid and gdid are read there. Next restarts
 * ArmMainpageActivity with VIEW_CODE 2 and the typed values; Cancel sets a static flag and ends
 * the process.
 */
package com.telmeza.arm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telmeza.arm.R;

public class ArmLoginMainActivity {
	Context mContext;
	TextView mTextInfo; 
	Button mNextButton;
	EditText mTextid;
	EditText mTextPassword;
	/**
	 * Pre-fill value for the ID field; when null, the field starts empty.
	 */
	String mQiipID;
	String aid;
	String gdid;
	
	View mViewList = null;
	
	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public String getmQiipID() {
		return mQiipID;
	}

	public void setmQiipID(String mQiipID) {
		this.mQiipID = mQiipID;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getGdid() {
		return gdid;
	}

	public void setGdid(String gdid) {
		this.gdid = gdid;
	}

	/**
	 * mContext must already be set. Each call re-inflates the layout and reassigns mViewList and
	 * the widget fields.
	 */
	public View getBodyView(){
		LayoutInflater lli = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mViewList = lli.inflate(R.layout.arm_login_main_activity, null);
		mViewList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		mNextButton = (Button)mViewList.findViewById(R.id.NextButton);

		// Next starts disabled and unfocusable; only the text watchers below turn it on.
		mNextButton.setEnabled(false);
		mNextButton.setFocusable(false);
		mNextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ArmMainpageActivity.class);
				// With CLEAR_TOP, an existing ArmMainpageActivity in the task is brought forward
				// and the activities above it are removed.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// VIEW_CODE 2 makes ArmMainpageActivity.onCreate show the auth screen, which reads
				// these four extras.
				intent.putExtra("VIEW_CODE", 2);
				// The fields are read at click time, so the extras hold whatever is typed when
				// Next is pressed.
				intent.putExtra("TEXT_ID", mTextid.getText().toString());
				intent.putExtra("TEXT_PASSWORD", mTextPassword.getText().toString());
				intent.putExtra("TEXT_AID", aid);
				intent.putExtra("TEXT_GDID", gdid);
				mContext.startActivity(intent);
			}
		});
   
		Button mCancelButton = (Button)mViewList.findViewById(R.id.CancelButton);	
		mCancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ArmLoginCompleteActivity.mComplete = 2;
				Activity myActivity = (Activity) mContext;
				myActivity.moveTaskToBack(true);
				myActivity.finish();	
				// Killing its own process after finish stops the whole app, so nothing after this
				// line runs.
				android.os.Process.killProcess(android.os.Process.myPid());   
			}
		});
		
		mTextid = (EditText)mViewList.findViewById(R.id.editTextID);		
		if(mQiipID != null){
			mTextid.setText(mQiipID);
			// Puts the cursor after the pre-filled text, e.g. position 3 for "abc".
			mTextid.setSelection(mTextid.length());
		}
		
		// setText above runs before this watcher is attached, so a pre-filled ID alone does not
		// enable Next; a later edit to either field does.
		mTextid.addTextChangedListener(new TextWatcher() {
			
		    public void afterTextChanged(Editable arg0) { }

		    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		    // Example: ID "a" with an empty password keeps Next disabled; typing "x" into the
		    // password fires the other watcher, which enables it.
		    public void onTextChanged(CharSequence s, int start, int before, int count) {              
		        if (s.toString().length() > 0 && mTextPassword.length() > 0) {
		            /*이 부분이 호출 되면, 최소 한글자 이상 입력된 것이다.*/
		            mNextButton.setEnabled(true);
		            mNextButton.setFocusable(true);
		        } else{
		            mNextButton.setEnabled(false);
		            mNextButton.setFocusable(false);
		        }
		        // Redraws the button so its look follows the new enabled state.
		        mNextButton.refreshDrawableState();
		    }
		});
		
		// The ID watcher reads this field, which is assigned here before the view is returned, so
		// it is set by the time the user can type.
		mTextPassword = (EditText)mViewList.findViewById(R.id.editTextPasssword);
		mTextPassword.addTextChangedListener(new TextWatcher() {
			
		    public void afterTextChanged(Editable arg0) { }

		    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		    public void onTextChanged(CharSequence s, int start, int before, int count) {              
		        if (s.toString().length() > 0 && mTextid.length() > 0) {
		            /*이 부분이 호출 되면, 최소 한글자 이상 입력된 것이다.*/
		        	mNextButton.setEnabled(true);
		        	mNextButton.setFocusable(true);
		        } else{
		        	mNextButton.setEnabled(false);
		            mNextButton.setFocusable(false);
		        }
		        mNextButton.refreshDrawableState();
		    }
		});
		
     	mTextInfo = (TextView)mViewList.findViewById(R.id.info_text);  
		String strInfo1 = mContext.getResources().getString(R.string.arm_user_main_guide_info1);
		String strInfo2 = mContext.getResources().getString(R.string.arm_user_main_guide_info2);
		String strInfo3 = mContext.getResources().getString(R.string.arm_user_main_guide_info3);
		// The middle guide string becomes a colored link between the other two.
		mTextInfo.setText(Html.fromHtml(strInfo1 + "<FONT color='#fd371e'><a href =\""+"http://m.service.example/login/findIdPw.omp"+"\">"+strInfo2+"</a></FONT>"+strInfo3));
		// Without LinkMovementMethod the link would show but not respond to taps.
		mTextInfo.setMovementMethod(LinkMovementMethod.getInstance());
		return mViewList;
	}
}
