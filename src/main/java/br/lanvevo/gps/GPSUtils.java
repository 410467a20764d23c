/*
 * Wraps LocationManager to start and stop GPS or network updates, read last known fixes, and build
 * EXIF coordinate strings. lastLocation is process-wide static state. setLastLocation is fed by
 * location callbacks such as GooglePlayServicesHelper.onLocationChanged, and both getLastLocation
 * overloads just return that value.
 */
package br.lanvevo.gps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

import br.lanvevo.utils.AlertUtils;

/**
 * Liga e desliga o GPS e a rede pelo LocationManager e guarda a ultima localizacao recebida.
 */
@SuppressLint("MissingPermission")
public class GPSUtils {

    /**
     * One-second interval hint between updates, and a zero distance threshold, so no movement is
     * required before a new fix is delivered.
     */
    private static final long MIN_TIME = 1000;
    private static final float MIN_DISTANCE = 0;

    /**
     * Null until setLastLocation is first called, and held only in memory.
     */
    private static Location lastLocation;

    public static boolean testGPS(Context context) {
        return getLocationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Alerta que leva o usuario as configuracoes de localizacao (onActivityResult com requestCode 212).
     */
    public static void showLigarGPSAlert(final Activity activity, int title, int msg, int ok) {
        AlertUtils.alert(activity, title, msg, ok, -1, new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 212);
            }
        });
    }

    public static void startGPS(Context context, LocationListener listener) {
        getLocationManager(context).requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, listener);
    }

    public static void startNetwork(Context context, LocationListener listener) {
        getLocationManager(context).requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, listener);
    }

    /**
     * Remove as atualizacoes do listener, de GPS e de rede.
     */
    public static void stopGPS(Context context, LocationListener listener) {
        getLocationManager(context).removeUpdates(listener);
    }

    public static Location getLastLocation() {
        return lastLocation;
    }

    /**
     * A ultima localizacao recebida. O GpsHelper chama com null e, sem ela, busca a ultima conhecida
     * do sistema com getLastKnownLocation.
     */
    public static Location getLastLocation(Context context) {
        return lastLocation;
    }

    /**
     * Ultima localizacao conhecida do GPS, ou da rede se o GPS nao tiver nenhuma.
     */
    public static Location getLastKnownLocation(Context context) {
        LocationManager lm = getLocationManager(context);
        // The GPS fix is preferred whenever one exists, even if the network fix is newer.
        Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (loc == null) {
            loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return loc;
    }

    public static void setLastLocation(Location location) {
        lastLocation = location;
    }

    /**
     * Grau em graus/minutos/segundos no formato do ExifInterface: "23/1,32/1,45120/1000".
     */
    public static String convert(double coordenada) {
        // The sign is dropped here, and latitudeRef or longitudeRef supply the hemisphere. For
        // 23.5458: degrees are 23; 0.5458 x 60 = 32.748 gives minutes 32; 0.748 x 60 = 44.88
        // seconds, rounded to thousandths as 44880. The result is "23/1,32/1,44880/1000".
        coordenada = Math.abs(coordenada);
        int graus = (int) coordenada;
        coordenada = (coordenada - graus) * 60;
        int minutos = (int) coordenada;
        coordenada = (coordenada - minutos) * 60;
        long segundos = Math.round(coordenada * 1000);
        return graus + "/1," + minutos + "/1," + segundos + "/1000";
    }

    public static String latitudeRef(double latitude) {
        // Zero counts as north here, and as east in longitudeRef.
        return latitude < 0 ? "S" : "N";
    }

    public static String longitudeRef(double longitude) {
        return longitude < 0 ? "W" : "E";
    }

    private static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
