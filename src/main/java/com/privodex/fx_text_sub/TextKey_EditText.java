/*
 * An EditText whose XML-inflated form hides its typed text and passes back-key presses to the
 * hosting activity first, so that activity decides what back does while typing.
 */
package com.privodex.fx_text_sub;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.privodex.fx.Activity_Border_Text;

/*
 * EditText that hands the back key to Activity_Border_Text before the IME handles it
 */
public class TextKey_EditText extends EditText
{
	public TextKey_EditText(Context context) {
		super(context);
	}

	public TextKey_EditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Only the XML constructor makes the text transparent; the one-argument constructor keeps
		// the default color.
		setTextColor(Color.TRANSPARENT) ;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
		{
			// getContext() must be an Activity_Border_Text or the cast throws ClassCastException;
			// that activity's result is returned, and key-up events fall through to super.
			return ((Activity_Border_Text)getContext()).onKeyPreIme(keyCode, event);
		}

		return super.onKeyPreIme(keyCode, event);
	}
}
