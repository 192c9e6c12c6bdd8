/*
 * Shows and hides views with framework fade animations or a fixed 300 ms vertical slide. Each
 * method starts the animation and sets the final visibility right away, so the end state does not
 * depend on the animation finishing. A zero duration skips the fade but still applies the
 * visibility.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

public class ViewAnimator {

    public static void fadeIn(Context context, View view, int duration) {
        // A view that is already visible is left untouched, so repeated calls do not restart the
        // fade. With duration 0 the view is shown without animation.
        if (view.getVisibility() != View.VISIBLE) {
            if (duration != 0) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                animation.setDuration(duration);
                view.startAnimation(animation);
            }
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void fadeOut(Context context, View view, int duration) {
        // The fade plays only when the view is currently visible. A hidden view, or a duration of
        // 0, is simply set invisible at once.
        if (duration != 0 && view.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            animation.setDuration(duration);
            view.startAnimation(animation);
        }
        // INVISIBLE keeps the view's layout space; fadeOutGone below is the same except that GONE
        // frees that space.
        view.setVisibility(View.INVISIBLE);
    }

    public static void fadeOutGone(Context context, View view, int duration) {
        if (duration != 0 && view.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            animation.setDuration(duration);
            view.startAnimation(animation);
        }
        view.setVisibility(View.GONE);
    }

    // Slides "in" up from below its own height and "out" down by its own height.
    public static void slideSwitch(View in, View out) {
        // Either view may be null, and that side of the switch is skipped. For example, passing
        // only "out" just slides it down and hides it.
        if (in != null) {
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
            animation.setDuration(300);
            in.startAnimation(animation);
            in.setVisibility(View.VISIBLE);
        }
        if (out != null) {
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f
            );
            animation.setDuration(300);
            out.startAnimation(animation);
            out.setVisibility(View.INVISIBLE);
        }
    }
}
