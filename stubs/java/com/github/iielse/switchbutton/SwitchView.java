// Stand-in for iielse SwitchView (com.github.iielse.switchbutton), here because no registry serves the library.
package com.github.iielse.switchbutton;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pill-shaped on/off switch drawn on a Canvas. A tap does not flip it by itself: it asks the
 * OnStateChangedListener (toggleToOn / toggleToOff), which flips it with toggleSwitch or setOpened.
 * Without a listener of the caller's own, a tap flips it at once.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    /**
     * The on and off colours are fixed in this stub, whereas the library lets them be set from XML
     * attributes.
     */
    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFE5E5E5;

    private final OnStateChangedListener mDefaultListener = new OnStateChangedListener() {
        @Override
        public void toggleToOn(SwitchView view) {
            toggleSwitch(true);
        }

        @Override
        public void toggleToOff(SwitchView view) {
            toggleSwitch(false);
        }
    };

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final ArgbEvaluator mArgb = new ArgbEvaluator();
    private OnStateChangedListener mListener = mDefaultListener;
    private boolean mOpened;
    /** Thumb position, 0 = off (left) to 1 = on (right). */
    private float mFraction;
    private ValueAnimator mAnimator;

    public SwitchView(Context context) {
        this(context, null);
    }

    /**
     * This constructor reads only the base view attributes; the library's own XML attributes, such
     * as isOpened and the colour settings, are ignored here, so a switch declared open in a layout
     * still starts off.
     */
    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return mOpened;
    }

    /** Sets the state at once, without animation and without asking the listener. */
    public void setOpened(boolean opened) {
        if (mAnimator != null) mAnimator.cancel();
        mOpened = opened;
        mFraction = opened ? 1f : 0f;
        invalidate();
    }

    /** Moves to the given state with a short animation. */
    public void toggleSwitch(boolean opened) {
        if (mAnimator != null) mAnimator.cancel();
        mOpened = opened;
        mAnimator = ValueAnimator.ofFloat(mFraction, opened ? 1f : 0f);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(a -> {
            mFraction = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener == null ? mDefaultListener : listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mOpened) {
            mListener.toggleToOff(this);
        } else {
            mListener.toggleToOn(this);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize((int) (52 * dp), widthMeasureSpec), resolveSize((int) (32 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float height = Math.min(h, w / 1.6f);
        float left = getPaddingLeft() + (w - height * 1.6f) / 2f;
        float top = getPaddingTop() + (h - height) / 2f;
        float radius = height / 2f;
        mRect.set(left, top, left + height * 1.6f, top + height);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor((int) mArgb.evaluate(mFraction, COLOR_OFF, COLOR_ON));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        float inset = height * 0.08f;
        float thumbRadius = radius - inset;
        float cx = mRect.left + radius + (mRect.width() - height) * mFraction;
        mPaint.setColor(0x33000000);
        canvas.drawCircle(cx, mRect.centerY() + inset / 3f, thumbRadius, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, mRect.centerY(), thumbRadius, mPaint);
    }
}
