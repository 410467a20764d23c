/*
 * Supplies the app-wide settings that BaseApplication asks for, such as the tag, logo, progress
 * view id, Analytics id and database helper. It also keeps app-wide session state in static
 * fields: the logged-in user and a first-home flag. Screens reach that state through getInstance,
 * as AlterarSenhaActivity does when it checks the current password.
 */
package br.com.lanvevo.adamahf;

import android.os.Bundle;
import android.support.multidex.MultiDex;

import br.com.lanvevo.adamahf.domain.AdamaHFDatabaseHelper;
import br.com.lanvevo.adamahf.domain.User;
import br.lanvevo.BaseApplication;
import br.lanvevo.db.DatabaseHelper;
import br.lanvevo.utils.LogUtil;

public class AdamaHFApplication extends BaseApplication {

    private static AdamaHFApplication instance;
    /**
     * Static, so the logged-in user is held once for the whole process; it is written only by
     * setUserLogado and read by getUserLogado.
     */
    private static User user;
    /**
     * Starts true on each process start and changes only through setFirstTimeHome.
     */
    private static boolean firstTime = true;
    public boolean hasSendTrackerHome = false;

    @Override
    public void onCreate() {

        // Runs before super.onCreate so that classes in secondary dex files can be loaded while
        // the base class initializes.
        MultiDex.install(this); //Método para permitir mais de 64K métodos

        super.onCreate();
    }

    @Override
    public String getBuildType() {
        return "release";
    }

    @Override
    public String getBuildFlavor() {
        return "";
    }

    @Override
    public String getTag() {
        return getString(R.string.app_name);
    }

    @Override
    public int getLogoAlert() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int getProgressId() {
        return R.id.progress;
    }

    @Override
    public String getGoogleAnalyticsTrackingId() {
        String ga_id;
        // Usa o ID de homologação quando a URL base é a de homologação
        if ("http://app.example/rest/".equals("http://app-homolog.example/rest/")) {
            ga_id = getResources().getString(R.string.ga_id_homolog);
        } else {
            ga_id = getResources().getString(R.string.ga_id);

        }

        return ga_id;
    }

    @Override
    public String getCrashlyticsKey() {
        return null;
    }

    @Override
    public DatabaseHelper getDatabaseHelper() {
        return new AdamaHFDatabaseHelper();
    }

    @Override
    public void onGCMMessage(Bundle message) {

    }

    public static AdamaHFApplication getInstance() {

        // Casts whatever BaseApplication.getInstance returns to this subclass.
        return (AdamaHFApplication) BaseApplication.getInstance();
    }

    @Override
    public String getGCMProjectNumber() {
        return null;
    }

    @Override
    public boolean isLogOn() {
        return true;
    }

    /**
     * A null user clears the stored session but leaves the Crashlytics identity as it was; a
     * non-null user passes its email as both the identifier and the email.
     */
    public void setUserLogado(User user) {
        if (user != null) {
            LogUtil.setCrashlyticsUser(user.email, user.nome, user.email);
        }
        AdamaHFApplication.user = user;
    }


    public User getUserLogado() {
        return user;
    }

    public boolean getFirstTimeHome() {
        return firstTime;
    }

    public void setFirstTimeHome(boolean op) {
        firstTime = op;
    }
}
