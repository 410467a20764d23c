/*
 * Reads a color resource through ContextCompat, which chooses the right platform call for each API
 * level.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ColorUtils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
