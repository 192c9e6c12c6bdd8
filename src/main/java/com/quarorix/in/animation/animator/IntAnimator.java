/*
 * Wraps a ValueAnimator made by ValueAnimator.ofInt and forwards the duration, start, cancel and
 * running state to it. Update listeners are adapted so that they receive this wrapper, and its
 * getAnimatedValue gives the animator's current value.
 */
package com.quarorix.in.animation.animator;

import android.animation.ValueAnimator;

/**
 * An animator of an int value, after ValueAnimator.ofInt.
 */
public class IntAnimator {

    /** Told on every frame; getAnimatedValue() is the current value. */
    public interface AnimatorUpdateListener {
        void onAnimationUpdate(IntAnimator animation);
    }

    private final ValueAnimator animator;

    private IntAnimator(ValueAnimator animator) {
        this.animator = animator;
    }

    public static IntAnimator ofInt(int from, int to) {
        return new IntAnimator(ValueAnimator.ofInt(from, to));
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    /**
     * Each call adds one more platform listener, and this class has no way to remove one.
     */
    public void addUpdateListener(final AnimatorUpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate(IntAnimator.this);
            }
        });
    }

    public Object getAnimatedValue() {
        return animator.getAnimatedValue();
    }

    public boolean isRunning() {
        return animator.isRunning();
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }
}
