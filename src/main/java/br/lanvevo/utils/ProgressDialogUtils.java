/*
 * Dismisses the dialog only while the activity is not finishing, and ignores any exception dismiss
 * throws.
 */
package br.lanvevo.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogUtils {
    public static void dismiss(Activity activity, ProgressDialog d) {
        if (!activity.isFinishing()) {
            try {
                d.dismiss();
            } catch (Exception e) {
                // Ignored
            }
        }
    }
}
