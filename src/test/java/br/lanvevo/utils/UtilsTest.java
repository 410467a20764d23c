package br.lanvevo.utils;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/**
 * The permission check SplashActivity starts with, the login's e-mail check and the quote screens' prices.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static final String[] PERMISSOES = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE};

    @Test
    public void validateRequestsOnlyTheMissingPermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowApplication app = shadowOf(activity.getApplication());
        app.grantPermissions(ACCESS_FINE_LOCATION);
        app.denyPermissions(ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE);

        assertFalse(PermissionUtils.validate(activity, 7, PERMISSOES));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void validateWithAllGrantedRequestsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSOES);

        assertTrue(PermissionUtils.validate(activity, 0, PERMISSOES));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void validarEmail() {
        assertTrue(EmailUtils.validarEmail("produtor@fazenda.com.br"));
        assertFalse(EmailUtils.validarEmail("produtor@"));
    }

    @Test
    public void formatReaisOfAQuotePrice() {
        assertEquals("R$ 35,00", MoneyUtils.formatReais("35.00"));
        assertEquals("R$ 1.234,50", MoneyUtils.formatReais("1234.5"));
    }
}
