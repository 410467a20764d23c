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
	 * Visibility changes before the animation starts. Y offsets are fractions of the view's own
	 * height: opening slides in from one full height below, and closing slides one height down.
	 */
	public void show(Animation.AnimationListener listener, boolean open) {
		if (open) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}

		// Desliza na vertical, relativo a altura da view
		TranslateAnimation ta = new TranslateAnimation(
				Animation.ABSOLUTE, 0, 
				Animation.ABSOLUTE, 0, 
				Animation.RELATIVE_TO_SELF, open ? +1.0f : 0.0f, 
				Animation.RELATIVE_TO_SELF, open ? 0.0f : +1.0f);
		
		ta.setAnimationListener(listener);
		// Duration is in milliseconds.
		ta.setDuration(duration);

		view.startAnimation(ta);
	}
}
