package com.peltavio.customDialog;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Makes a screen with an AutoFitEditText behave like a normal form: tapping outside the field
 * hides the keyboard and takes the focus off it.
 */
public class AutoFitEditTextUtil {

    public static void setNormalization(final Activity activity, View rootView, final AutoFitEditText editText) {
        if (rootView == null || activity == null) {
            return;
        }
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && editText.hasFocus()) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    editText.clearFocus();
                }
                return false;
            }
        });
    }
}
