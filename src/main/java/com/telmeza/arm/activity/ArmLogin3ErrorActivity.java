/*
 * Builds a full-screen error view whose OK button closes the app. Its guide text carries a
 * tappable link, assembled as HTML from three string resources. The context is held in a static
 * field and must be set through setmContext before getBodyView runs, because inflation, the
 * resources and the button handler all read it. mID and mPassword are only stored and returned
 * here.
 */
package com.telmeza.arm.activity;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telmeza.arm.R;

public class ArmLogin3ErrorActivity {
    View mViewList = null;
    String mID;
    String mPassword;
    /**
     * Static, so every instance shares one context, and it stays set until the next setmContext
     * call.
     */
    static Context mContext;
    TextView mTextInfo;


    public View getBodyView() {

        LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewList = li.inflate(R.layout.arm_login_3_error_activity, null);
        mViewList.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        Button mOKButton = (Button) mViewList.findViewById(R.id.okButton);
        mOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity here, so it must be an Activity. The task goes
                // to the back, the activity finishes, and then the process kills itself.
                Activity target = (Activity)mContext;
                target.moveTaskToBack(true);
                target.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        mTextInfo =  (TextView) mViewList.findViewById(R.id.arm_user_error_guide_info1);
        mTextInfo.setText(Html.fromHtml(mContext.getResources().getString(R.string.arm_user_error_guide_info1)
                +"<FONT color='#fd371e'><a href ="+"\"http://m.portal.example/login/findIdPw.omp\">"+mContext.getResources().getString(R.string.arm_user_error_guide_info2)+"</a></FONT>"+ mContext.getResources().getString(R.string.arm_user_error_guide_info3)));

        // Without a LinkMovementMethod the anchor parsed from the HTML is drawn, but taps on it do
        // nothing.
        mTextInfo.setMovementMethod(LinkMovementMethod.getInstance());


        return mViewList;
    }


    /// getter/setter START
    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context mContext) {
        ArmLogin3ErrorActivity.mContext = mContext;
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
