/*
 * Lets the user pinch-zoom an image between 1x and 4x and pan it while zoomed. Touch events go
 * first to the scale detector. Its listener clamps the running scale and applies the change to a
 * shared Matrix around the pinch focus. Single-finger moves translate the same matrix, and at 1x
 * the view goes back to FIT_CENTER.
 */
package com.peltavio.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user can pinch to zoom (1x to 4x) and drag while zoomed.
 */
public class TouchImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * Current zoom, kept within [1, 4] by onScale.
     */
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The requested factor is clamped and then recomputed as the ratio actually
                // applied: at scale 3.5, a factor of 1.5 would give 5.25, so newScale is 4 and
                // factor becomes about 1.14.
                float newScale = Math.max(1f, Math.min(4f, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                // Back at 1x the matrix is left as it is; it is reseeded from the fitted image
                // matrix the next time zooming starts.
                if (scale == 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                    return true;
                }
                // Copying the current image matrix first keeps the fitted position, so switching
                // to MATRIX does not make the image jump.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
            lastX = event.getX();
            lastY = event.getY();
        }
        // Consumes every event so the rest of the gesture keeps coming to this view.
        return true;
    }
}
