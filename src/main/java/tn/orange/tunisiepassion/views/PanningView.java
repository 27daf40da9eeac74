/*
 * Scales the drawable to cover the whole view and uses a repeating animator to slide it between
 * its two edges. Each animator frame calls pan with a fraction from 0 to 1, and pan rebuilds the
 * image matrix from the current view and drawable sizes. A size change reapplies the current
 * fraction, and detaching cancels the animation.
 */
package tn.orange.tunisiepassion.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * An image that fills the view and slowly pans back and forth across the part that does not fit.
 */
public class PanningView extends ImageView {

    /**
     * Milliseconds for one sweep; with REVERSE each return sweep also takes 20 seconds.
     */
    private static final long PANNING_DURATION = 20000;

    private ValueAnimator mAnimator;

    public PanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPanning() {
        // Cancelling first keeps two animators from setting the matrix at once when this is called
        // again.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setScaleType(ScaleType.MATRIX);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(PANNING_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pan((Float) animation.getAnimatedValue());
            }
        });
        // Puts the image at its starting edge at once instead of waiting for the first animation
        // frame.
        pan(0f);
        mAnimator.start();
    }

    private void pan(float fraction) {
        Drawable d = getDrawable();
        // Skips work until the view is laid out and the drawable has a real size, which also
        // avoids dividing by zero below.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Scaled to cover the view; the overflowing side (width or height) is what is panned.
        float scale = Math.max((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The overflow is negative and is scaled by fraction; a 400x300 view with an 800x400 image
        // gives scale 0.75, a 600x300 image, x from 0 to -200, and y 0.
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) * fraction,
                (getHeight() - d.getIntrinsicHeight() * scale) * fraction);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the scale and offset to the new size at the animation's current point.
        if (mAnimator != null) {
            pan((Float) mAnimator.getAnimatedValue());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animation so it does not keep updating a view that is no longer shown.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
