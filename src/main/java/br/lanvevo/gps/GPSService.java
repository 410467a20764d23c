/*
 * An IntentService that, for each intent it handles, creates a GooglePlayServicesHelper with this
 * service as context and starts it, passing the service itself, which is also a LocationListener.
 * The location and provider callbacks only write debug logs. onDestroy stops the most recent
 * helper, if one was ever created.
 */
package br.lanvevo.gps;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import br.lanvevo.utils.GooglePlayServicesHelper;

public class GPSService extends IntentService implements LocationListener {

	private static final String TAG = GPSService.class.getSimpleName();
	protected GooglePlayServicesHelper googlePlayServicesHelper;

	public GPSService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		googlePlayServicesHelper = new GooglePlayServicesHelper(this, true);
		googlePlayServicesHelper.start(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, String.format("GPSService.onLocationChanged(): %s", location));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d(TAG, String.format("GPSService.onStatusChanged(), provider %s, status: %s", provider, status));
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d(TAG, String.format("GPSService.onProviderEnabled(), provider %s", provider));
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d(TAG, String.format("GPSService.onProviderDisabled(), provider %s", provider));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field stays null until onHandleIntent has run, so the check keeps onDestroy from
		// failing when no intent was handled.
		if (googlePlayServicesHelper != null) {
			googlePlayServicesHelper.stop();
		}
		Log.d(TAG, "GPSService.onDestroy()");
	}

}
