package tn.orange.tunisiepassion.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import tn.orange.tunisiepassion.R;

/**
 * An on/off toggle: its text on the left, a rounded track with a round thumb on the right (orange
 * with the thumb at the right when on, grey with the thumb at the left when off). A tap toggles it.
 */
public class SwitchButton extends CompoundButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private final float mTrackWidth;
    private final float mTrackHeight;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Track size 48 x 26 dp, e.g. 96 x 52 px at density 2.
        mTrackWidth = 48 * density;
        mTrackHeight = 26 * density;
        // Clickable so a tap reaches performClick, which toggles the checked state.
        setClickable(true);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public int getCompoundPaddingRight() {
        // Keeps the text clear of the switch drawn at the right.
        return super.getCompoundPaddingRight() + (int) mTrackWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view only grows to fit the track and padding; resolveSize keeps it within an EXACTLY
        // or AT_MOST limit.
        int minHeight = (int) mTrackHeight + getPaddingTop() + getPaddingBottom();
        if (getMeasuredHeight() < minHeight) {
            setMeasuredDimension(getMeasuredWidth(), resolveSize(minHeight, heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track sits against the right padding, centred vertically.
        float right = getWidth() - getPaddingRight();
        float top = (getHeight() - mTrackHeight) / 2f;
        mTrack.set(right - mTrackWidth, top, right, top + mTrackHeight);
        // A corner radius of half the height gives round ends; for a 26 dp track the thumb radius
        // r - h/8 is 13 - 3.25 = 9.75 dp.
        float r = mTrackHeight / 2f;
        mPaint.setColor(isChecked() ? getResources().getColor(R.color.orange) : 0xFFBBBBBB);
        canvas.drawRoundRect(mTrack, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        float cx = isChecked() ? mTrack.right - r : mTrack.left + r;
        canvas.drawCircle(cx, mTrack.centerY(), r - mTrackHeight / 8f, mPaint);
    }
}
