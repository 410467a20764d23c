/*
 * Delegates to AlertUtils.alert, passing the message through unchanged.
 */
package br.lanvevo.utils;

import android.app.Activity;

public class AlertErrorUtils {

    /**
     * Mostra a mensagem de uma DomainException.
     */
    public static void alert(Activity activity, String msg) {
        AlertUtils.alert(activity, msg);
    }
}
