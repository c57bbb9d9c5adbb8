/*
 * Builds a full-screen error view whose OK button closes the app and whose message depends on
 * ErrorType. Type 6 shows the nickname, or the ID when no nickname was set, in bold before a
 * resource text, and adds a guide line with a tappable link. Types 7, 8 and 9 each put one
 * resource string into the same err_text view. Any other type leaves the layout's texts as
 * inflated. Set the static context, ErrorType and the name fields before calling getBodyView.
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

public class ArmLogin5ErrorActivity {
    View mViewList = null;
    String mID;
    String mPassword;
    /**
     * Static and shared by every instance; inflation, the resource lookups and the OK handler all
     * read it.
     */
    static Context mContext;
    TextView mTextMain;
    TextView mTextInfo;
    int ErrorType;
    private String mNickName;

    /// getter/setter START
    public int getErrorType() {
        return ErrorType;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public String getmNickName() {
        return mNickName;
    }

    public void setmNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    /// getter/setter END

    public View getBodyView() {

        LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewList = li.inflate(R.layout.arm_login_5_error_activity, null);
        mViewList.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        Button mOKButton = (Button) mViewList.findViewById(R.id.okButton);
        mOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the context to be an Activity. It is sent to the back and finished
                // before the process kills itself.
                Activity target = (Activity)mContext;
                target.moveTaskToBack(true);
                target.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });


        // 에러 종류별로 다른 처리 보여줌
        if(getErrorType() == 6){

            // 에러 메시지 출력
            mTextMain = (TextView) mViewList.findViewById(R.id.err_text);

            // Falls back to the ID so the bold name has a value. If the ID is also unset, string
            // concatenation still inserts the text "null".
            if(getmNickName() == null)setmNickName(getmID());

            // The name comes first in bold orange, followed directly by the detail text resource.
            mTextMain.setText(Html.fromHtml("<FONT color='#ff5f00'><b>"+ getmNickName()+"</b></font>"+ mContext.getResources().getString(R.string.arm_user_auth_5_detail_text)));

            mTextInfo =  (TextView) mViewList.findViewById(R.id.arm_user_gdid_guide_info1);
            mTextInfo.setText(Html.fromHtml(mContext.getResources().getString(R.string.arm_user_gdid_guide_info1)
                    +"<FONT color='#fd371e'><a href ="+"\"http://m.portal.example/faq/view.omp?ucFaqIn.faqId=104\">"+mContext.getResources().getString(R.string.arm_user_gdid_guide_info2)+"</a></FONT>"+ mContext.getResources().getString(R.string.arm_user_gdid_guide_info3)));

            // Needed for the link in the guide text to respond to taps.
            mTextInfo.setMovementMethod(LinkMovementMethod.getInstance());


        }else if(getErrorType() == 7){
            mTextMain = (TextView) mViewList.findViewById(R.id.err_text);
            mTextMain.setText(mContext.getResources().getString(R.string.arm_user_not_purchase_text));
        }else if(getErrorType() == 8){
            mTextMain = (TextView) mViewList.findViewById(R.id.err_text);
            mTextMain.setText(mContext.getResources().getString(R.string.arm_network_error_text));
        }else if(getErrorType() == 9){
            mTextMain = (TextView) mViewList.findViewById(R.id.err_text);
            mTextMain.setText(mContext.getResources().getString(R.string.arm_not_support_device_error_text));
        }



        return mViewList;
    }


    /// getter/setter START
    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context mContext) {
        ArmLogin5ErrorActivity.mContext = mContext;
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
