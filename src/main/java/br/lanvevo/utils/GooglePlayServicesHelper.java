/*
 * Wraps a GoogleApiClient bound to LocationServices. start stores the listener and begins
 * connecting; once onConnected fires, and only when fusedLocation is true, location updates are
 * requested with this object as their receiver. Each fix updates the shared last location in
 * GPSUtils before reaching the listener. stop removes the updates and disconnects. Without
 * fusedLocation the client only connects, which getLastLocation can still use.
 */
package br.lanvevo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import br.lanvevo.gps.GPSUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Conecta o GoogleApiClient e, com fusedLocation, recebe as localizacoes do fused location provider,
 * repassando-as ao LocationListener informado em start.
 */
@SuppressLint("MissingPermission")
public class GooglePlayServicesHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

    private static final String TAG = GooglePlayServicesHelper.class.getSimpleName();

    private final GoogleApiClient googleApiClient;
    private final boolean fusedLocation;
    /**
     * Null until start is called; a fix that arrives before then only updates GPSUtils.
     */
    private LocationListener listener;

    public GooglePlayServicesHelper(Context context, boolean fusedLocation) {
        this.fusedLocation = fusedLocation;
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public void start(LocationListener listener) {
        this.listener = listener;
        // connect returns at once, and the outcome arrives later through onConnected or
        // onConnectionFailed.
        googleApiClient.connect();
    }

    public void stop() {
        // Does nothing when the client never connected or has already disconnected, so a second
        // stop call has no effect.
        if (googleApiClient.isConnected()) {
            if (fusedLocation) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogUtil.log(TAG, "onConnected");
        if (fusedLocation) {
            // High accuracy, a 10 s target interval, and fixes accepted as often as every 5 s.
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10000)
                    .setFastestInterval(5000);
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, this);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        LogUtil.log(TAG, "onConnectionSuspended: " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Failures are only logged: the listener gets no fixes, and getLastLocation falls back to
        // GPSUtils.
        LogUtil.log(TAG, "onConnectionFailed: " + result);
    }

    @Override
    public void onLocationChanged(Location location) {
        GPSUtils.setLastLocation(location);
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    /**
     * A ultima localizacao do fused provider; desconectado, a ultima do GPSUtils.
     */
    public Location getLastLocation() {
        Location loc = null;
        if (googleApiClient.isConnected()) {
            loc = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        }
        return loc != null ? loc : GPSUtils.getLastLocation();
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }
}
