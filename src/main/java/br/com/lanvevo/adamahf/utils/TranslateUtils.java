/*
 * Slides views vertically by the parent's height. animOut moves a view from its place down one
 * parent height, and animIn moves it from one parent height below up to its place. With no
 * listener from the caller, animOut sets the view GONE at the end and animIn makes it VISIBLE. The
 * overloads that take a listener leave visibility to the caller.
 */
package br.com.lanvevo.adamahf.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class TranslateUtils {

    public static void animOut(final View view, long duration) {
        // The y value goes from 0 to 1 of the parent's height, so a view in an 800 px tall parent
        // moves 0 to 800 px down, while x stays put.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this the view would jump back to its place when the slide ends, since
                // the animation does not keep its final position.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ta.setDuration(duration);
        view.startAnimation(ta);
    }

    /**
     * The caller's listener has to hide the view itself, or it reappears in place when the slide
     * ends.
     */
    public static void animOut(View view, long duration, Animation.AnimationListener listener) {
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        ta.setAnimationListener(listener);
        ta.setDuration(duration);
        view.startAnimation(ta);
    }

    public static void animIn(final View view, int duration, Animation.AnimationListener listener) {
        TranslateAnimation ta;

        // Starts one parent height below and ends at its own place. Without a listener, the view
        // is set VISIBLE before the slide, since a gone view is not drawn and its slide never runs.
        ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);

        // With a listener given, the view is not made visible here, so the caller must do it for
        // the slide to show.
        if(listener!=null) {
            ta.setAnimationListener(listener);
        }else{
            view.setVisibility(View.VISIBLE);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        ta.setDuration(duration);
        view.startAnimation(ta);
    }
}
