/*
 * Plays a short flip on a view: a tilt about the X axis to 8 degrees and back, while the view
 * shrinks to 0.9 or grows back to 1. Four animators are built once, and each flip rewrites their
 * timings and values. state and animating turn away calls that would repeat the current state or
 * overlap a running flip.
 */
package com.zenvonex.teld.app.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class RotateScaleAnimator {

    private ObjectAnimator rotateForward;
    private ObjectAnimator rotateBack;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private View view;
    /**
     * 0 means full size and 1 means shrunk.
     */
    private int state = 0;
    private boolean animating = false;

    public RotateScaleAnimator(View view) {
        this.view = view;
        initAnimators();
    }

    private void initAnimators() {
        // Repeating 8 makes the tilt reach its peak halfway through and then hold; rotateBack
        // mirrors this.
        rotateForward = ObjectAnimator.ofFloat(view, "rotationX", 0f, 8f, 8f);
        rotateBack = ObjectAnimator.ofFloat(view, "rotationX", 8f, 0f, 0f);

        // Placeholder values; flip replaces them before every run.
        scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1f);
        scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1f);
    }

    /**
     *
     * @param top 控制翻转
     */
    public void flip(boolean top) {
        // 避免动画叠加
        if (animating || top && state == 1 || !top && state == 0) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();

        long duration = 500;

        long div = 100;
        long delay = 0;

        float scale = 0.9f;
        float animDiv = scale - 1f;

        float f = 1f;

        if (state == 1) {
            // Returning to full size: the tilt rises over 300 ms, then rotateBack runs from 300 ms
            // for 200 ms, because the later setStartDelay call wins.
            rotateForward.setDuration(3 * duration / 5);
            rotateBack.setStartDelay(delay);
            rotateBack.setDuration(2 * duration / 5);
            rotateBack.setStartDelay(3 * duration / 5);

            state = 0;

            scaleXAnimator.setFloatValues(f + animDiv, f);
            scaleYAnimator.setFloatValues(f + animDiv, f);
        } else {
            // Shrinking: the tilt rises over 200 ms and rotateBack runs from 200 ms for 300 ms, so
            // both paths total 500 ms.
            rotateForward.setDuration(2 * duration / 5);
            rotateBack.setStartDelay(3 * duration / 5);
            rotateBack.setDuration(3 * duration / 5);
            rotateBack.setStartDelay(2 * duration / 5);

            state = 1;

            scaleXAnimator.setFloatValues(f, f + animDiv);
            scaleYAnimator.setFloatValues(f, f + animDiv);
        }
        scaleXAnimator.setDuration(duration);
        scaleYAnimator.setDuration(duration);

        // All four start together; only rotateBack's delay places it after rotateForward.
        animatorSet.play(rotateForward).with(rotateBack).with(scaleXAnimator).
                with(scaleYAnimator);

        animating = true;

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // animating is cleared only here, when the set finishes.
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }
}
