package br.lanvevo.gps;

/**
 * Fonte de localizacao de uma activity (BaseActivity.getGpsMode).
 */
public enum GPSMode {
    /** GPS (o GpsHelper liga tambem a rede) */
    GPS_PROVIDER,
    /** Apenas a rede */
    NETWORK_PROVIDER,
    /** Fused location do Google Play Services */
    FUSION_LOCATION_PROVIDER
}
