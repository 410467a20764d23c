/*
 * Hides the soft keyboard by passing the context and view straight to
 * AndroidUtils.closeVirtualKeyboard.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.view.View;

public class KeyboardUtils {

    public static void closeVirtualKeyboard(Context context, View view) {
        AndroidUtils.closeVirtualKeyboard(context, view);
    }
}
