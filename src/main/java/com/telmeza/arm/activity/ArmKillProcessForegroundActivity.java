/*
 * Builds a full-screen error view from a layout and appends the stored error code to the message
 * text already in that layout. Set the context and the code through the setters before calling
 * getBodyView, because inflation reads mContext and the text reads mErrorCode.
 */
package com.telmeza.arm.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmeza.arm.R;

public class ArmKillProcessForegroundActivity {

    TextView mErrorTextView;


    View mViewList = null;
    Context mContext;
    int mErrorCode;

    /// getter/setter START
    public int getmErrorCode() {
        return mErrorCode;
    }

    public void setmErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
   /// getter/setter END

    public View getBodyView() {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewList = li.inflate(R.layout.arm_kill_foreground_activity, null);
        mViewList.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        /// TEXT 작성
        mErrorTextView = (TextView) mViewList.findViewById(R.id.err_text);
        // Keeps the layout's preset message and adds the code on its own line in parentheses, so
        // code 8 turns "<message>" into "<message>\n(8)".
        mErrorTextView.setText(mErrorTextView.getText()+"\n"+"("+mErrorCode+")");

        return mViewList;
    }

}
