/*
 * Routes a back-key press seen before the input method to the hosting Activity_Border_Text, which
 * decides whether it is consumed, while all other keys keep the default EditText handling.
 */
package com.privodex.fx_sub;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.privodex.fx.Activity_Border_Text;

public class TextKey_EditText extends EditText {
	
	public TextKey_EditText(Context c) {
		super(c);
	}
	
	/**
	 * Only this constructor, used when inflating from XML, forces white text.
	 */
	public TextKey_EditText(Context c, AttributeSet attrs) {
		super(c, attrs);
		this.setTextColor(Color.WHITE);
	}
	
	@Override
	public boolean onKeyPreIme(int keycode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) { 
			
			// The cast below requires the view's context to be an Activity_Border_Text.
			if(keycode == KeyEvent.KEYCODE_BACK) { 
				// let the hosting activity handle the back key before the IME does
				return ((Activity_Border_Text)getContext()).onKeyPreIme(keycode, event);
			}
		} 
		return super.onKeyPreIme(keycode, event);
	}

}
