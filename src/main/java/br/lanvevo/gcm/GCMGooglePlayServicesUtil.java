/*
 * Checks whether Google Play services can be used on this device. Any result other than success
 * returns false. When the error can be fixed by the user and alert is set, the resolution dialog
 * is shown first.
 */
package br.lanvevo.gcm;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GCMGooglePlayServicesUtil {
	/**
	 * Defaults to showing the resolution dialog.
	 */
	public static boolean checkPlayServices(Activity act) {
		return checkPlayServices(act, true);
	}

	/**
	 * Retorna true se os PLAY-SERVICES existirem.
	 */
	public static boolean checkPlayServices(Activity act, boolean alert) {
		int ok = GooglePlayServicesUtil.isGooglePlayServicesAvailable(act);
		if (ok != ConnectionResult.SUCCESS) {
			// Errors the user cannot fix return false without any dialog.
			if (GooglePlayServicesUtil.isUserRecoverableError(ok)) {
				if (alert) {
					final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
					// The request code reaches act's onActivityResult when the user returns from
					// the resolution flow.
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(ok, act, PLAY_SERVICES_RESOLUTION_REQUEST);
					dialog.show();
				}
			}
			return false;
		}

		return true;
	}

}
