/*
 * Checks and requests Android runtime permissions through the support library. checkPermission is
 * the single test the other methods build on. validate either answers at once or starts an
 * asynchronous request, and its outcome reaches the activity later.
 */
package br.lanvevo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Permissoes em tempo de execucao (Android 6+).
 */
public class PermissionUtils {

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Localizacao fina ou aproximada concedida.
     */
    public static boolean isGpsPermissionOk(Activity activity) {
        // Either permission is enough, so a user who granted only approximate location still
        // passes.
        return checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                || checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Retorna true se todas as permissoes estao concedidas. Senao pede as que faltam; a resposta
     * chega em onRequestPermissionsResult da activity, com o requestCode informado.
     */
    public static boolean validate(Activity activity, int requestCode, String... permissions) {
        // Only the missing permissions are collected, so the system dialog asks only for those.
        // With no arguments the list stays empty and validate returns true without making a
        // request.
        List<String> faltando = new ArrayList<String>();
        for (String permission : permissions) {
            if (!checkPermission(activity, permission)) {
                faltando.add(permission);
            }
        }
        if (faltando.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, faltando.toArray(new String[faltando.size()]), requestCode);
        // False means a request is now in flight, not that the user refused.
        return false;
    }
}
