/*
 * One shared instance applies the platform's fade-in and fade-out animations to the transition an
 * activity has just started.
 */
package br.livroandroid.activity;

import android.app.Activity;

/**
 * Efeito de transicao aplicado logo apos startActivity (IntentUtils).
 */
public class ActivityEffectFactory {

    private static final ActivityEffectFactory instance = new ActivityEffectFactory();

    public static ActivityEffectFactory get() {
        return instance;
    }

    public void apply(Activity activity) {
        // overridePendingTransition affects only the pending transition, so apply must come
        // directly after startActivity or finish.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
