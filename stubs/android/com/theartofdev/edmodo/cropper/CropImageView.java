// Stand-in for Android-Image-Cropper 2.8 (com.theartofdev.edmodo.cropper): shows the image with its crop window and guidelines.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Draws a border around the fitted image, and only for ON, grid lines at thirds. ON_TOUCH draws no
 * lines here, unlike the library, which shows them while the window is dragged; this window has no
 * handles.
 */
public class CropImageView extends AppCompatImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private final Paint border = new Paint();
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private Bitmap bitmap;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /** The crop window covers the whole image; returns the part of the image inside it. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect window = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, window.left, window.top, window.width(), window.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        float[] m = new float[9];
        getImageMatrix().getValues(m);
        float left = m[2] + getPaddingLeft(), top = m[5] + getPaddingTop();
        float right = left + getDrawable().getIntrinsicWidth() * m[0];
        float bottom = top + getDrawable().getIntrinsicHeight() * m[4];
        canvas.drawRect(left, top, right, bottom, border);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = left + (right - left) * i / 3f, y = top + (bottom - top) * i / 3f;
                canvas.drawLine(x, top, x, bottom, border);
                canvas.drawLine(left, y, right, y, border);
            }
        }
    }
}
