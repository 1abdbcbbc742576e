/*
 * Hides the soft keyboard attached to an EditText's window.
 */
package com.eldaro.joyshow.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘工具类
 * 
 */
public class KeyboardUtil {

	/**
	 * 主动隐藏键盘
	 */
	public static void hideKeyboard(EditText inputComponent, Context context) {
		// A null context or field makes the call a no-op.
		if (context == null || inputComponent == null)
			return;

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 places no restriction, so it also hides a keyboard that was shown explicitly.
		imm.hideSoftInputFromWindow(inputComponent.getWindowToken(), 0);
	}
}
