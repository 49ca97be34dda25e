package com.peltavio.customDialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that shrinks its text size (down to a minimum) as the text grows, so a long message
 * stays readable within the field's height.
 */
public class AutoFitEditText extends AppCompatEditText {

    private float maxTextSize;
    private float minTextSize;
    private boolean enableSizeCache = true;

    public AutoFitEditText(Context context) {
        this(context, null);
    }

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        minTextSize = maxTextSize / 2;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adjustTextSize();
            }
        });
    }

    public void setEnableSizeCache(boolean enableSizeCache) {
        this.enableSizeCache = enableSizeCache;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = Math.min(minTextSize, maxTextSize);
        adjustTextSize();
    }

    /** The text size shrinks linearly with the length: the full size up to 100 characters, the minimum from 500. */
    private void adjustTextSize() {
        int length = getText() == null ? 0 : getText().length();
        float fraction = Math.max(0f, Math.min(1f, (length - 100) / 400f));
        float size = maxTextSize - (maxTextSize - minTextSize) * fraction;
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
