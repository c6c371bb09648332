/*
 * Runs one-shot view animations that also manage visibility. slideAnimation shows or hides a panel
 * by sliding it between its place and one of its own heights above. fadeAnimation only changes
 * alpha and leaves visibility to the caller's listener.
 */
package com.zenvonex.teld.app.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Short view animations of the search panel.
 */
public class ViewAnimations {

	/**
	 * Slides a panel down from above its place (show) or back up out of sight, where it is then
	 * hidden.
	 */
	public static void slideAnimation(final View view, final boolean show, long duration) {
		// RELATIVE_TO_SELF with -1 means one full height of the view above its place; show moves
		// from there to 0, and hide moves the other way.
		TranslateAnimation animation = show
				? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0)
				: new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
		animation.setDuration(duration);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (show) {
					view.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The panel is hidden only at the end; otherwise it would jump back into place
				// once the animation stops.
				if (!show) {
					view.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// The view is made visible before startAnimation as well, since a GONE view does not draw
		// its animation; onAnimationStart repeats this.
		if (show) {
			view.setVisibility(View.VISIBLE);
		}
		view.startAnimation(animation);
	}

	/** Fades a view between two alphas; the listener decides its visibility at the end. */
	public static void fadeAnimation(View view, float fromAlpha, float toAlpha, long duration,
			Animation.AnimationListener listener) {
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(duration);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}
}
