/*
 * Shows the splash, checks permissions on newer SDKs, then tries an automatic login with saved
 * credentials. onCreate sets permissionOK; onResume waits getSplashTime and calls executeLogin
 * only if that flag is true. Otherwise onRequestPermissionsResult calls executeLogin when all
 * permissions are granted, or finishes on any denial. executeLogin either opens HomeActivity
 * directly or, after another 500 ms, runs the login task; that task opens HomeActivity, and on a
 * failed reply LoginActivity as well.
 */
package br.com.lanvevo.adamahf.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.PermissionUtils;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;

public class SplashActivity extends BaseActivity {

    private boolean permissionOK;
    private Handler handler = new Handler() ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // With SDK_INT 22 or higher, permissions are checked; below that the flag is simply set to
        // true.
        boolean marshmallow = (Build.VERSION.SDK_INT >= 22 ? true : false) ;

        if(marshmallow){
            validatePermissions();
        }else{
            permissionOK = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onRequestPermissionsResult never sets permissionOK, so when permissions had to be
        // requested, the login starts there instead of here.
        if(permissionOK) {
            // Splash delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    executeLogin();
                }
            }, getSplashTime());
        }
    }

    private Task generateInserts() {
        return new BaseTask(){
            @Override
            public void execute() throws Exception {
                AdamaHFService.createInserts();
            }

            @Override
            public void updateView() {

            }

            @Override
            public boolean onError(Throwable e) {
                return super.onError(e);
            }
        };
    }

    private long getSplashTime() {
        // 150 ms with debugging on, 1500 ms otherwise.
        return AdamaHFApplication.getInstance().isDebugOn() ? 150 : 1500;
    }

    private void executeLogin() {
        String lastLogin = Pref.getString("LAST_LOGIN");
        String lastPassword = Pref.getString("LAST_PASSWORD");
        // Both saved values must be non-empty; if either is missing the user goes to HomeActivity
        // without logging in.
        if(!StringUtils.isEmpty(lastLogin) && !StringUtils.isEmpty(lastPassword)){
            login(lastLogin, lastPassword);
        }else{
            show(HomeActivity.class);
            finish();
        }
    }

    private void validatePermissions() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        } ;
        // permissionOK holds the returned value, and only a true value lets onResume start the
        // delayed login.
        permissionOK = PermissionUtils.validate(this, 0, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // A single denied permission finishes the screen without any login; an empty grantResults
        // array falls through to executeLogin.
        for(int i : grantResults){
            if(i == PackageManager.PERMISSION_DENIED){
                finish();
                return;
            }
        }
        executeLogin();
    }

    private void login(final String login, final String password) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTaskOffline(taskLogin( login,  password));
            }
        },500);
    }

    private void showLoginActivity() {
        show(LoginActivity.class);
        finish();
    }

    private Task taskLogin(final String login, final String password) {
        return new BaseTask(){

            String result ;
            @Override
            public void execute() throws Exception {
                // Passes false as the third argument, unlike the sign-in screen, which passes
                // true.
                result = AdamaHFService.login(login, password, false);
            }

            @Override
            public void updateView() {
                if(result.contains("sucesso")){
                    finish();
                    show(HomeActivity.class);
                }else {
                    show(HomeActivity.class);
                    // On a failed reply HomeActivity is opened first and LoginActivity is shown
                    // above it, then this screen finishes.
                    showLoginActivity();
                }
            }
        };
    }
}
