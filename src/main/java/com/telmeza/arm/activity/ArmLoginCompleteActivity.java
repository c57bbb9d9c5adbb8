/*
 * Builds a full-screen success view that shows the nickname in bold before a completion text. Its
 * OK button marks completion and closes the main page. Set the static context before calling
 * getBodyView. Set the nickname first as well, or the bold part reads "null".
 */
package com.telmeza.arm.activity;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telmeza.arm.R;

public class ArmLoginCompleteActivity {
    View mViewList = null;
    String mID;
    String mPassword;
    static Context mContext;
    /**
     * Static flag that is -1 until the OK button is pressed and 1 afterwards; nothing in this
     * class sets it back.
     */
    public static int mComplete = -1;
    private String mNickName;

    /// getter/setter START
    public String getmNickName() {
        return mNickName;
    }

    public void setmNickName(String mNickName) {
        this.mNickName = mNickName;
    }
    /// getter/setter END

    public View getBodyView() {

        LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewList = li.inflate(R.layout.arm_login_complete_activity, null);
        mViewList.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        /// NICK_NAME
        TextView mNickTextView = (TextView) mViewList.findViewById(R.id.nick_text);
        mNickTextView.setText(Html.fromHtml("<FONT color='#ff5f00'><b>"+ getmNickName()+"</b></font>"+ mContext.getResources().getString(R.string.arm_user_auth_complete_detail_text)));

        Button mOKButton = (Button) mViewList.findViewById(R.id.okButton);
        mOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mComplete = 1;
                // Finishes the activity returned by ArmMainpageActivity.getmContext, not this
                // class's own context, so that context must be an Activity.
                Activity target = (Activity)ArmMainpageActivity.getmContext();
                target.finish();
            }
        });


        return mViewList;
    }


    /// getter/setter START
    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context mContext) {
        ArmLoginCompleteActivity.mContext = mContext;
    }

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
    /// getter/setter END



}
