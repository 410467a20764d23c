/*
 * Null-tolerant check against the platform's email address pattern.
 */
package br.lanvevo.utils;

import android.util.Patterns;

public class EmailUtils {

    public static boolean validarEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
