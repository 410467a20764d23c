/*
 * Reports whether a network is available by passing the context straight to
 * AndroidUtils.isNetworkAvailable.
 */
package br.lanvevo.utils;

import android.content.Context;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return AndroidUtils.isNetworkAvailable(context);
	}
}
