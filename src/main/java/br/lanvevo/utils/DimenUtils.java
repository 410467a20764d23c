/*
 * Returns the value as an unrounded float, scaled for the current display metrics.
 */
package br.lanvevo.utils;

import android.content.Context;

public class DimenUtils {

    /**
     * Valor de um recurso dimen, em pixels.
     */
    public static float getDimen(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }
}
