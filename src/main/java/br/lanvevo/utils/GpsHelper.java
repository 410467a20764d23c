/*
 * Bridges Android location updates to listeners supplied by the caller, acting itself as the
 * single LocationListener handed to GPSUtils. onResume starts the providers chosen by mode and
 * adds the caller's listener. Each fix then passes through onLocationChanged, which stores it with
 * GPSUtils.setLastLocation and forwards it to every registered listener in insertion order.
 * getLastLocation reads that stored fix back, falling back to GPSUtils.getLastKnownLocation.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import br.lanvevo.gps.GPSMode;
import br.lanvevo.gps.GPSUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/*
 * Gerencia o GPS por um listener
 */
public class GpsHelper implements LocationListener
{
	private Context context;
	private GPSMode mode;
	/**
	 * Created lazily on the first onResume; a LinkedHashSet keeps registration order and ignores a
	 * listener added twice, so repeated resumes with the same object notify it once per fix.
	 */
	private Set<LocationListener> locationListeners;
	private boolean gpsOn;

	public GpsHelper(Context context,GPSMode mode)
	{
		this.context = context;
		this.mode = mode;
	}

	/** Se estiver voltando do onResume */
	public void onResume(LocationListener locationListeners)
	{
		// NETWORK_PROVIDER mode starts only the network provider; every other mode starts GPS as
		// well.
		if(GPSMode.NETWORK_PROVIDER.equals(mode))
		{
			GPSUtils.startNetwork(context, this);
		}
		else
		{
			GPSUtils.startGPS(context, this);
			GPSUtils.startNetwork(context, this);
		}
		
		addLocationListeners(locationListeners);
	}

	public static final String TAG = GpsHelper.class.getSimpleName();
	public static boolean LOG_ON = false;

	private void log(String string)
	{
		if (LOG_ON)
		{
			Log.v(TAG, string);
		}
	}

	public void onPause()
	{
		GPSUtils.stopGPS(context, this);
	}

	private void addLocationListeners(LocationListener l)
	{
		if (locationListeners == null)
		{
			locationListeners = new LinkedHashSet<LocationListener>();
		}
		locationListeners.add(l);
	}

	public String getLastLocationString()
	{
		String msg;
		Location l = getLastLocation();
		if (l != null)
		{
			double lat = l.getLatitude();
			double lng = l.getLongitude();
			msg = String.format("lat/lng: %s/%s", lat, lng);
		}
		else
		{
			msg = "lat/lng: 0/0";
		}
		return msg;
	}

	public Location getLastLocation()
	{
		Location loc =  GPSUtils.getLastLocation(null);
		if(loc == null)
		{
			loc = GPSUtils.getLastKnownLocation(context);
		}
		return loc;
	}

	@Override
	public void onLocationChanged(Location location)
	{	
		log("onLocationChanged(): " + location);
		
		// A fix from the "gps" provider stops and restarts GPS updates before the fix is stored
		// and forwarded.
		if ("gps".equals(location.getProvider()))
		{
			GPSUtils.stopGPS(context, this);
			GPSUtils.startGPS(context, this);
		}
		
		GPSUtils.setLastLocation(location);

		if (locationListeners != null)
		{
			for (LocationListener l : locationListeners)
			{
				l.onLocationChanged(location);
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}
}
