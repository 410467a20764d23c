/*
 * Base activity for the app's screens, built on the library BaseActivity. It adds toolbar setup
 * and show/hide helpers that can animate. Showing makes the view VISIBLE at once while the open
 * animation plays. Hiding waits until the close animation ends before setting the view GONE. Both
 * animations use the same fixed duration.
 */
package br.com.lanvevo.adamahf.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import br.com.lanvevo.adamahf.R;

public class BaseActivity extends br.lanvevo.activity.BaseActivity {
    /**
     * Used as the length of both the open and the close animation, so each takes 250 ms.
     */
    private int durationMillis = 250;

    /**
     * Returns the action bar as it was before any toolbar was installed. On the call that installs
     * the toolbar it returns null, so callers then fetch getSupportActionBar again.
     */
    protected ActionBar setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        return actionBar;
    }

    /**
     * The title is applied only when an action bar already existed before this call.
     */
    protected void setupToolbar(int title) {
        ActionBar actionBar = setupToolbar();
        if (actionBar!=null)
            actionBar.setTitle(title);
    }

    /**
     * Without animation only super.showView runs; with it, the open animation runs and the view is
     * set VISIBLE.
     */
    protected void showView(final View view, boolean animation) {
        if(!animation) {
            super.showView(view);
            return;
        }

            // Removes any animation still attached to the view so the open animation replaces it.
            view.clearAnimation();

            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.open_animation);
            anim.setDuration(durationMillis);
            view.setAnimation(anim);
            anim.start();
            // Set right away so the view is visible while it animates open.
            view.setVisibility(View.VISIBLE);
    }

    protected void goneView(final View view, boolean animation) {

        if(!animation) {
            super.goneView(view);
            return;
        }

            view.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.close_animation);
            anim.setDuration(durationMillis);
            view.setAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view stays visible through the close animation and becomes GONE only
                    // once the animation finishes.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            anim.start();
    }
}
