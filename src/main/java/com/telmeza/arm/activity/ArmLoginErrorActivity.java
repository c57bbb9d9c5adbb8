/*
 * Builds a full-screen login error view with an OK button that returns to the login page. The
 * detail text is replaced with the password error string only when the view type equals the single
 * code tested; every other type keeps the layout's text. Set the context, view type and ID before
 * calling getBodyView.
 */
package com.telmeza.arm.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telmeza.arm.R;

public class ArmLoginErrorActivity {
    View mViewList = null;
    String mID;
    String mPassword;
    int mViewType;
    /**
     * Static and shared across instances; inflation, the resource lookup and the button handler
     * all read it.
     */
    static Context mContext;

    /// getter/setter START
    public int getmViewType() {
        return mViewType;
    }

    public void setmViewType(int mViewType) {
        this.mViewType = mViewType;
    }
    /// getter/setter END



    public View getBodyView() {

        LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewList = li.inflate(R.layout.arm_login_error_activity, null);
        mViewList.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        /// DETAIL TEXT 내용

        /// 에러 메시지 출력
        TextView mDetailText = (TextView) mViewList.findViewById(R.id.arm_detail_text);
        // Any other value, including 0 when setmViewType was never called, leaves the text from
        // the layout.
        if(getmViewType() ==  -268435440){
            mDetailText.setText(mContext.getResources().getString(R.string.arm_password_error_text));
        }


        Button mOKButton = (Button) mViewList.findViewById(R.id.okButton);
        mOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /// 오케이 누르면 기존에 입력했던 ID 를 가지고 처리함.
                Intent intent  = new Intent(mContext, ArmMainpageActivity.class);
                // CLEAR_TOP brings an existing ArmMainpageActivity forward and closes the
                // activities above it. It receives VIEW_CODE 1 with the stored ID as TEXT_ID.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("TEXT_ID",getmID());
                intent.putExtra("VIEW_CODE",1);
                mContext.startActivity(intent);

            }

        });


        return mViewList;
    }


    /// getter/setter START
    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context mContext) {
        ArmLoginErrorActivity.mContext = mContext;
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
