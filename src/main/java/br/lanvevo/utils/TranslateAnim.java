package br.lanvevo.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class TranslateAnim {
	private View view;
	private long duration;
	private Animation.AnimationListener listener;

	public TranslateAnim(View v, long duration) {
		this.view = v;
		this.duration = duration;
		this.listener = listener;
	}

	public void open(Animation.AnimationListener listener) {
		show(listener, true);
	}

	public void close(Animation.AnimationListener listener) {
		show(listener, false);
	}

	/**
	 * Opening makes the view visible before the animation starts; closing hides it when the
	 * animation ends. Y offsets are fractions of the view's own height: opening slides in from one
	 * full height below, and closing slides one height down.
	 */
	public void show(final Animation.AnimationListener listener, boolean open) {
		if (open) {
			view.setVisibility(View.VISIBLE);
		}

		// Desliza na vertical, relativo a altura da view
		TranslateAnimation ta = new TranslateAnimation(
				Animation.ABSOLUTE, 0, 
				Animation.ABSOLUTE, 0, 
				Animation.RELATIVE_TO_SELF, open ? +1.0f : 0.0f, 
				Animation.RELATIVE_TO_SELF, open ? 0.0f : +1.0f);
		
		ta.setAnimationListener(open ? listener : new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (listener != null) listener.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				if (listener != null) listener.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (listener != null) listener.onAnimationRepeat(animation);
			}
		});
		// Duration is in milliseconds.
		ta.setDuration(duration);

		view.startAnimation(ta);
	}
}
