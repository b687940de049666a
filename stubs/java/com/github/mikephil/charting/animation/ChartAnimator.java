// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/** Holds the x and y animation phases (0..1) that the renderers multiply into the data. */
public class ChartAnimator {

    private final ValueAnimator.AnimatorUpdateListener mListener;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public ChartAnimator() { this(null); }
    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) { mListener = listener; }

    private ValueAnimator start(int durationMillis, final boolean x, final boolean y) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            float v = (Float) a.getAnimatedValue();
            if (x) mPhaseX = v;
            if (y) mPhaseY = v;
            if (mListener != null) mListener.onAnimationUpdate(a);
        });
        if (x) mPhaseX = 0f;
        if (y) mPhaseY = 0f;
        animator.start();
        return animator;
    }

    public void animateX(int durationMillis) { start(durationMillis, true, false); }
    public void animateY(int durationMillis) { start(durationMillis, false, true); }
    public float getPhaseX() { return mPhaseX; }
    public void setPhaseX(float phase) { mPhaseX = Math.max(0f, Math.min(1f, phase)); }
    public float getPhaseY() { return mPhaseY; }
    public void setPhaseY(float phase) { mPhaseY = Math.max(0f, Math.min(1f, phase)); }
}
