/*
 * An EditText that logs the key code of every key event it receives before the input method does,
 * then passes the event on unchanged.
 */
package kr.welrilia.playwithme.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextBox extends EditText {

	/**
	 * Set only by the inflation constructor; null when the view is built in code.
	 */
	Context mContext;
	
	public EditTextBox(Context context) {
		super(context);
	}
	
	public EditTextBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	
	@Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        Log.e("1121", "1121 - dispatchKeyEventPreIme : "+event.getKeyCode());
        return super.dispatchKeyEventPreIme(event);
    }
}
