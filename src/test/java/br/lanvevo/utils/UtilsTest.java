/*
 * Unit tests of the library helpers, each run on a plain Robolectric activity. The permission
 * tests grant or deny through ShadowApplication and read the request from ShadowActivity. The
 * dialog test reads the latest AlertDialog, and the pager test advances the main looper by a set
 * time. The number and money tests fix the formats: cents shown with two decimals, reais with dot
 * thousands and comma decimals, and parsers that fall back to a default.
 */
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowApplication;

/**
 * The permission check SplashActivity starts with, the login's e-mail check, the quote screens' prices,
 * and the library's number, money, dialog and pager helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * The three permissions checked, in the order the missing ones are expected back in the
     * request.
     */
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
        // An address with nothing after the @ is rejected.
        assertFalse(EmailUtils.validarEmail("produtor@"));
    }

    @Test
    public void formatReaisOfAQuotePrice() {
        // The price arrives as text with a dot decimal. 1234.5 becomes R$ 1.234,50, with a dot for
        // thousands and two digits after a comma.
        assertEquals("R$ 35,00", MoneyUtils.formatReais("35.00"));
        assertEquals("R$ 1.234,50", MoneyUtils.formatReais("1234.5"));
    }

    @Test
    public void numbersAndMoneyKeepTheirDigitsAndDefaults() {
        // Money.of takes cents: 1205 gives 12.05, and a negative amount keeps its sign before the
        // digits.
        assertEquals("12.05", Money.of(1205).toString());
        assertEquals("-12.05", Money.of(-1205).toString());
        // Text that is not a number yields the default given.
        assertEquals(7L, (long) NumberUtils.toLong("sete", 7));
        // 9007199254740993 is 2^53 + 1, which a double cannot hold exactly, so the exact result
        // shows the text is parsed as a long without passing through floating point.
        assertEquals(9007199254740993L, (long) NumberUtils.toLong("9007199254740993"));
        assertEquals(2f, NumberUtils.toFloat("dois", 2f), 0f);
        assertEquals(3, (int) NumberUtils.toInteger("tres", 3));
    }

    @Test
    public void confirmShowsTheTitleItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both listeners are null, and only the title is checked.
        AlertUtils.alertConfirm(activity, R.string.aviso, R.string.deseja_deletar, R.string.sim, R.string.cancelar, null, null);
        assertEquals(activity.getString(R.string.aviso), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void autoSlideReachesEveryPageBeforeWrapping() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 5; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                container.addView(page);
                return page;
            }
            public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
        activity.setContentView(pager);
        pager.setCurrentItem(2, false);
        // The looper is idled so the jump to page 2 is settled before the slider starts.
        ShadowLooper.idleMainLooper();

        // The interval of 10 matches the 10 milliseconds the looper is then advanced.
        new AutoSlideViewPager(pager, 10).start();
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(3, pager.getCurrentItem());
    }
}
