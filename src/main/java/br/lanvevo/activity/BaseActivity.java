/*
 * Base activity that screens extend to get navigation-drawer handling, analytics hits, task
 * launching, view and fragment shortcuts, broadcast and event-bus wiring, delayed refresh messages
 * and location setup. onCreate decides which location helper to build from overridable hooks.
 * onResume starts that helper and registers with the application's tick source and the connection
 * monitor. onPause undoes those registrations, cancels running tasks and stops the helpers.
 * onDestroy unregisters receivers, clears every queued refresh message and disposes of the task
 * manager. Ticks from the application are passed on to listeners kept in a map keyed by class
 * name, and subclasses customise behaviour by overriding empty hooks such as
 * onActionBarHomePressed, onGoToBackground, onHandlerRefresh, onBroadcastReceived and
 * onConnectionChanged.
 */
package br.lanvevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.lanvevo.BaseApplication;
import br.lanvevo.adapter.BaseRecyclerViewAdapter;
import br.lanvevo.gps.GPSMode;
import br.lanvevo.gps.GPSUtils;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.GooglePlayServicesHelper;
import br.lanvevo.utils.GpsHelper;
import br.lanvevo.utils.IntentUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.NumberUtils;
import br.lanvevo.utils.PermissionUtils;
import br.lanvevo.utils.TaskManager;
import br.lanvevo.utils.ToastUtils;
import br.lanvevo.view.EndlessScrollViewListener;
import br.livroandroid.content.broadcastreceiver.ConnectionMonitorReceiver;
import br.livroandroid.utils.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classe base das activities (Paginas), possui metodos para tornar o acesso as views mais simples, metodos basicos
 * para mostrar mensagens em telas, chamar proxima tela etc.
 */
public class BaseActivity extends AppCompatActivity implements Serializable, BaseApplication.TickListener,
        ConnectionMonitorReceiver.ConnectionMonitorReceiverDelegate, LocationListener {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * set to TRUE to log lifecycle info
     **/
    public static boolean LOG_LIFECYCLE_ON = false;

    /**
     * Both receivers are created lazily by the first registerReceiver or registerLocalReceiver
     * call and are then reused for every later action. onDestroy unregisters each one only when it
     * is non-null, so an activity that never registered anything skips that step.
     */
    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver localBroadcastReceiver;

    private GooglePlayServicesHelper googlePlayServicesHelper;
    private GpsHelper gpsHelper;

    /**
     * Listeners are keyed by their simple class name, so at most one listener per class name is
     * kept. A second instance of the same class is ignored by addTickListener, and
     * removeTickListener drops whichever instance holds that name. All access goes through the
     * synchronized methods tick, addTickListener and removeTickListener.
     */
    private Map<String, BaseApplication.TickListener> listeners = new HashMap<String, BaseApplication.TickListener>();

    /**
     * Its delegate is set to this activity in onResume and cleared in onPause, so this activity is
     * wired as the delegate only while it is resumed.
     */
    private final ConnectionMonitorReceiver connectionMonitorReceiver = new ConnectionMonitorReceiver();
    /**
     * True from construction until the first onPause, which sets it to false for good. isCreating
     * therefore tells a subclass whether the current onResume is the first one after creation.
     */
    private boolean creating = true;

    /**
     * Stays null unless setupNavDrawer has run. onOptionsItemSelected, openDrawer and closeDrawer
     * all branch on whether it is set.
     */
    protected DrawerLayout drawerLayout;
    /**
     * Keeps checkGPSOn from showing the enable-GPS alert again on every onResume while GPS stays
     * off.
     */
    private boolean alertGpsOpen;
    private boolean isCreated;
    /**
     * Created with this activity at construction. Every startTask variant hands its work to it,
     * onPause cancels its tasks and onDestroy disposes of it.
     */
    private TaskManager taskManager = new TaskManager(this);

    /**
     * Precondition: the support action bar must already exist, either through setSupportActionBar
     * or an action-bar theme, because it is used without a null check. drawer_layoutId must name a
     * DrawerLayout in the current content view, while the navigation view is optional and simply
     * gets no listener when absent.
     */
    protected void setupNavDrawer(final NavigationView.OnNavigationItemSelectedListener navListener, int drawer_layoutId,
                                  int nav_viewId) {
        // ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Nav Drawer
        drawerLayout = (DrawerLayout) findViewById(drawer_layoutId);

        // Navigation View
        NavigationView navigationView = (NavigationView) findViewById(nav_viewId);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    // Marks the tapped item checked, closes every open drawer, then forwards to
                    // navListener. Returning true, whatever navListener returns, keeps the item
                    // shown as selected.
                    menuItem.setChecked(true);

                    // close drawer when item is tapped
                    drawerLayout.closeDrawers();

                    if (navListener != null) {
                        navListener.onNavigationItemSelected(menuItem);
                    }

                    return true;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item is always reported as consumed; every other item is passed to the
        // superclass and its answer is returned.
        boolean consumed = true;
        switch (item.getItemId()) {
            // Open navigation drawer
            case android.R.id.home:
                // With a drawer set up, the home button opens it from the start edge. Otherwise
                // the hook onActionBarHomePressed runs, which does nothing by default.
                if (drawerLayout != null) {
                    openDrawer();
                } else {
                    onActionBarHomePressed();
                }
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    /**
     * Open navigation drawer
     */
    public boolean openDrawer() {
        // Returns false and does nothing while setupNavDrawer has not set drawerLayout, so callers
        // can tell whether a drawer existed.
        boolean b = false;
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
            b = true;
        }
        return b;
    }

    /**
     * Close navigation drawer
     */
    public boolean closeDrawer() {
        // Same rule as openDrawer: false means no drawer was set up.
        boolean b = false;
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
            b = true;
        }
        return b;
    }

    /**
     * Chamado ao clicar no home da action bar quando nao existe drawer.
     */
    protected void onActionBarHomePressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logLifeCycle("onCreate");


        // setupGPS runs after super.onCreate, so the hooks isGpsOn, getGpsMode and
        // isGooglePlayServicesOn are read here once. Changing what they return later does not
        // change which helpers exist.
        setupGPS();
    }

    /**
     * Decides which location helper to build. With the default hooks (isGpsOn false, mode
     * FUSION_LOCATION_PROVIDER, isGooglePlayServicesOn false) and permission granted,
     * gpsLocationProviderOn is true. That forces googlePlayServicesOn to true, so only a
     * GooglePlayServicesHelper with fused location is built and gpsHelper stays null. If a
     * subclass returns isGpsOn true with another mode, a GpsHelper is built, and a
     * GooglePlayServicesHelper is added only if isGooglePlayServicesOn returns true. Without
     * permission neither helper is built.
     */
    private void setupGPS() {
        // Se o usuario nao der permissao ok no Marshmallow nao pedimos gps
        boolean permissionAndroidMarshmallowOk = PermissionUtils.isGpsPermissionOk(getActivity());

        if (permissionAndroidMarshmallowOk) {

            GPSMode gpsMode = getGpsMode();

            boolean gpsOn = isGpsOn();
            boolean googlePlayServicesOn = isGooglePlayServicesOn();

            // Fused mode needs Google Play services, so it overrides whatever
            // isGooglePlayServicesOn returned.
            boolean gpsLocationProviderOn = GPSMode.FUSION_LOCATION_PROVIDER.equals(gpsMode);
            if (gpsLocationProviderOn) {
                googlePlayServicesOn = true;
            }

            // Liga o GPS
            if (gpsOn && !gpsLocationProviderOn) {
                // The device GpsHelper is skipped in fused mode, where the Play services helper
                // supplies locations instead.
                gpsHelper = new GpsHelper(getContext(), getGpsMode());
            }

            if (googlePlayServicesOn) {
                googlePlayServicesHelper = new GooglePlayServicesHelper(getActivity(), gpsLocationProviderOn);
            }

        } else {
            LogUtil.logError("gps", "App sem permissï¿½es de GPS");
        }
    }
    /**
     * Retorne true para ligar o GPS do device.
     */
    public boolean isGpsOn() {
        // Override to return true. onResume then checks the GPS state with checkGPSOn before
        // starting any helper, and setupGPS may build a GpsHelper when the mode is not fused.
        return false;
    }

    /**
     * Retorne o Single GPS ou FusedLocation.
     */
    public GPSMode getGpsMode() {
        return GPSMode.FUSION_LOCATION_PROVIDER;
    }

    /**
     * Only matters when getGpsMode is not fused, because fused mode turns Play services on
     * regardless.
     */
    public boolean isGooglePlayServicesOn() {
        return false;
    }

    protected Context getContext() {
        return getActivity();
    }

    /**
     * Returns this, so the null checks on getActivity() and getContext() in the helpers below
     * always pass unless a subclass overrides these methods.
     */
    protected Activity getActivity() {
        return this;
    }

    /**
     * Verifica se o GPS esta ligado. Caso nao esteja, mostra um alerta pedindo para liga-lo.
     */
    public boolean checkGPSOn() {
        // The flag is only read and written while it is false. Once the alert has been shown,
        // later calls skip the alert and just return the current GPS test result.
        boolean isOn = GPSUtils.testGPS(getContext());
        if (!alertGpsOpen) {
            if (!isOn) {
                GPSUtils.showLigarGPSAlert(this, R.string.gps_dialog_title, R.string.gps_dialog_msg,
                        R.string.gps_dialog_ok);
                alertGpsOpen = true;
            } else {
                alertGpsOpen = false;
            }

        }
        return isOn;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        logLifeCycle("onNewIntent");
    }

    /**
     * Just track the screen passing the screenname to analytics.
     */
    public void trackScreen() {
        trackScreen(getTrackerScreenName());
    }

    /**
     * The screen name defaults to the runtime subclass's simple name, so each screen reports under
     * its own class unless it overrides this.
     */
    public String getTrackerScreenName() {
        return getClass().getSimpleName();
    }

    /**
     * Just track the screen passing the screenname to analytics.
     */
    @Deprecated
    public void trackScreen(String screenName) {
        // The name is set on the tracker itself before sending, so later hits from the same
        // tracker, including events, carry this screen name until another call changes it. Nothing
        // is sent when the application has no tracker.
        Tracker t = getTracker();
        if (t != null) {
            String tag = getBaseApplication().getTag();
            LogUtil.log(tag + "_analytics", "trackScreen, setScreenName: " + screenName);

            t.setScreenName(screenName);

            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Just track the screen passing the screenname to analytics.
     */
    @Deprecated
    public void trackScreen(int resIdScreenName) {
        // The string resource is resolved first, and getString throws Resources.NotFoundException
        // for an unknown id.
        trackScreen(getString(resIdScreenName));
    }

    /**
     * Just track the screen passing the screenname to analytics.
     */
    public void trackScreenMultipleHit(int resIdScreenName) {
        trackScreenMultipleHit(getString(resIdScreenName));
    }

    /**
     * Just track the screen passing the screenname to analytics.
     */
    public void trackScreenMultipleHit(String screenName) {
        // Same steps as trackScreen(String): the tracker keeps the name for later hits.
        Tracker t = getTracker();
        if (t != null) {
            String tag = getBaseApplication().getTag();
            LogUtil.log(tag + "_analytics", "trackScreen, setScreenName: " + screenName);

            t.setScreenName(screenName);

            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Just track the screen passing the screenname only in this hit (&cd), without setting it on the tracker.
     */
    public void trackScreenSingleHit(int resIdScreenName) {
        trackScreenSingleHit(getString(resIdScreenName));
    }

    /**
     * Just track the screen passing the screenname only in this hit (&cd), without setting it on the tracker.
     */
    public void trackScreenSingleHit(String screenName) {
        Tracker t = getTracker();
        if (t != null) {
            String tag = getBaseApplication().getTag();
            LogUtil.log(tag + "_analytics", "trackScreen, setScreenName: " + screenName);

            // The name goes only into this hit's parameters, so the screen name stored on the
            // tracker, and reported by later hits, stays unchanged.
            t.send(new HitBuilders.ScreenViewBuilder().set("&cd", screenName).build());
        }
    }

    /**
     * Tracks some event. For more info see Sending Events.
     */
    public void trackEvent(String category, String action) {
        Tracker t = getTracker();
        if (t != null) {
            String tag = getBaseApplication().getTag();

            LogUtil.log(tag + "_analytics", "trackEvent, category[" + category + "], action [" + action + "]");

            // Only category and action are set; label and value are left out of the hit.
            t.send(new HitBuilders.EventBuilder().setCategory(category) //
                    .setAction(action) //
                    .build());
        }
    }

    /**
     * Tracks some event (with category, label). For more info see Sending Events.
     */
    public void trackEvent(String category, String action, String label) {
        Tracker t = getTracker();
        if (t != null) {
            String tag = getBaseApplication().getTag();

            LogUtil.log(tag + "_analytics", "trackEvent, category[" + category + "], action [" + action + "], label [" + label + "]");

            t.send(new HitBuilders.EventBuilder().setCategory(category) //
                    .setAction(action) //
                    .setLabel(label) //
                    .build());
        }
    }

    /**
     * Tracks some event (with category, label, value). For more info see Sending Events, last param is Integer
     * required.
     */
    public void trackEvent(String category, String action, String label, int value) {
        Tracker t = getTracker();
        if (t != null) {
            String tag = getBaseApplication().getTag();

            LogUtil.log(tag + "_analytics", "trackEvent, category[" + category + "], action [" + action + "], label [" + label + "], value ["
                    + value + "]");

            // setValue takes a long, so the int is widened; its range and sign are not checked.
            t.send(new HitBuilders.EventBuilder().setCategory(category) //
                    .setAction(action) //
                    .setLabel(label) //
                    .setValue(value) //
                    .build());
        }
    }

    /**
     * Tracks some event. For more info see Sending Events.
     */
    public void trackEvent(int resIdCategory, int resIdAction) {
        // Each resource id is resolved with getString before delegating, so the int overloads send
        // the same hits as the String ones.
        trackEvent(getString(resIdCategory), getString(resIdAction));
    }

    /**
     * Tracks some event (with category, label). For more info see Sending Events.
     */
    public void trackEvent(int resIdCategory, int resIdAction, int resIdLabel) {
        trackEvent(getString(resIdCategory), getString(resIdAction), getString(resIdLabel));
    }

    /**
     * Tracks some event (with category, label, value). For more info see Sending Events, last param is Integer
     * required.
     */
    public void trackEvent(int resIdCategory, int resIdAction, int resIdLabel, int value) {
        trackEvent(getString(resIdCategory), getString(resIdAction), getString(resIdLabel), value);
    }

    /**
     * Return the GA Tracker.
     */
    public Tracker getTracker() {
        // Precondition: the Application class must be BaseApplication or a subclass, otherwise
        // getBaseApplication throws ClassCastException. The tracker it returns may be null, and
        // every track method checks for that.
        BaseApplication app = getBaseApplication();
        return app.getGoogleAnalyticsTracker();
    }

    protected BaseApplication getBaseApplication() {
        return (BaseApplication) getApplication();
    }

    /**
     * Returns the framework action bar unchanged; the rest of this class works only with
     * getSupportActionBar.
     */
    @Deprecated
    @SuppressLint("NewApi")
    @Override
    public android.app.ActionBar getActionBar() {
        return super.getActionBar();
    }

    /**
     * Returns the framework fragment manager unchanged; the fragment helpers below use
     * getSupportFragmentManager instead.
     */
    @Deprecated
    @SuppressLint("NewApi")
    @Override
    public FragmentManager getFragmentManager() {
        return super.getFragmentManager();
    }

    protected void toast(final int msg) {
        final Context context = getContext();
        if (context != null) {
            // Posted through runOnUiThread so the toast can be requested from a background thread;
            // on the UI thread it runs at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    protected void toast(String msg) {

        // Null messages are dropped silently. Unlike toast(int), this overload calls ToastUtils
        // directly without switching threads here.
        if (msg != null) {
            ToastUtils.toast(this, msg);
        }
    }

    protected void alert(final int msg) {
        final Activity activity = getActivity();
        if (activity != null) {
            AlertUtils.alert(activity, msg);
        }
    }

    protected void log(String string) {
        LogUtil.log(string);
    }

    protected void log(String tag, String string) {
        LogUtil.log(tag, string);
    }

    public void showTop(Class<? extends Activity> cls) {
        Activity activity = getActivity();
        if (activity != null) {
            IntentUtils.showTop(activity, cls);
        }
    }

    public void showTop(Class<? extends Activity> cls, Bundle params) {
        Activity activity = getActivity();
        if (activity != null) {
            IntentUtils.showTop(activity, cls, params);
        }
    }

    /**
     * Starts cls with an optional Bundle of extras and a shared-element transition between img and
     * the view in the target screen that has the same transitionKey name. Unlike show and showTop,
     * it builds the intent itself instead of going through IntentUtils.
     */
    public void showWithTransition(Class<? extends Activity> cls, Bundle params, ImageView img, String transitionKey) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, cls);
        if (params != null) {
            intent.putExtras(params);
        }
        ActivityOptionsCompat opts = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), img, transitionKey);
        ActivityCompat.startActivity(getActivity(), intent, opts.toBundle());
    }

    public void show(Class<? extends Activity> cls) {
        Activity activity = getActivity();
        if (activity != null) {
            IntentUtils.show(activity, cls);
        }
    }

    public void show(Class<? extends Activity> cls, Bundle params) {
        Activity activity = getActivity();
        if (activity != null) {
            IntentUtils.show(activity, cls, params);
        }
    }

    public void showForResult(Class<? extends Activity> cls, int requestCode) {
        Activity activity = getActivity();
        if (activity != null) {
            // Passing null params makes this the same as showForResult(cls, null, requestCode);
            // the result comes back through onActivityResult.
            IntentUtils.showForResult(activity, cls, null, requestCode);
        }
    }

    public void showForResult(Class<? extends Activity> cls, Bundle params, int requestCode) {
        Activity activity = getActivity();
        if (activity != null) {
            IntentUtils.showForResult(activity, cls, params, requestCode);
        }
    }

    private int getProgressId() {
        BaseApplication baseApp = BaseApplication.getInstance();
        return baseApp.getProgressId();
    }

    /** EXECUCOES DE TASKS **/

    // ---------------------------------------------------------------------------
    // Online

    public void startTask(Task task) {
        // Online run with the default wait string and progress shown. Forcing the dialog,
        // parallelism and the offline flag are not set, so they keep the TaskParams defaults.
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setDialogString(R.string.msg_aguarde);
        params.setShowProgress(true);
        taskManager.startTask(task, params);
    }

    public void startTask(Task task, boolean showDialog) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        // One flag drives both forceShowDialog and showProgress, so passing false hides all
        // progress for this task.
        params.setForceShowDialog(showDialog);
        params.setShowProgress(showDialog);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    public void startTask(Task task, boolean showDialog, int aguardeString, boolean cancellable) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setForceShowDialog(showDialog);
        // Progress is always shown here. showDialog only controls forcing the dialog, while
        // aguardeString and cancellable configure it.
        params.setShowProgress(true);
        params.setDialogString(aguardeString);
        params.setDialogCancellable(cancellable);
        taskManager.startTask(task, params);
    }

    public void startTask(Task task, int progressId) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        // progressId names the progress view to use, set together with showProgress true.
        params.setProgressId(progressId);
        params.setShowProgress(true);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    // ---------------------------------------------------------------------------
    // Offline

    public void startTaskOffline(Task task) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        // Offline variants set offline to true. Those without a showAguarde argument do not set
        // showProgress, so it keeps the TaskParams default.
        params.setOffline(true);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    public void startTaskOfflineParallel(Task task) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setOffline(true);
        params.setDialogString(R.string.msg_aguarde);
        // Same as startTaskOffline(task), plus the parallel flag.
        params.setParallel(true);
        taskManager.startTask(task, params);
    }

    public void startTaskOffline(Task task, int progressId) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setOffline(true);
        params.setProgressId(progressId);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    public void startTaskOfflineParallel(Task task, int progressId) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setOffline(true);
        params.setProgressId(progressId);
        params.setDialogString(R.string.msg_aguarde);
        params.setParallel(true);
        taskManager.startTask(task, params);
    }

    public void startTaskOffline(Task task, boolean showAguarde) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setOffline(true);
        // showAguarde decides whether any progress is shown for this offline task.
        params.setShowProgress(showAguarde);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    public void startTaskOffline(Task task, boolean showAguarde, boolean cancellable) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setOffline(true);
        params.setShowProgress(showAguarde);
        params.setDialogString(R.string.msg_aguarde);
        // cancellable is passed on to the wait dialog, which appears only when showAguarde is
        // true.
        params.setDialogCancellable(cancellable);
        taskManager.startTask(task, params);
    }

    public void startTaskOfflineParallel(Task task, boolean showAguarde) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setOffline(true);
        params.setShowProgress(showAguarde);
        params.setDialogString(R.string.msg_aguarde);
        params.setParallel(true);
        taskManager.startTask(task, params);
    }

    public void startTaskOffline(Task task, int aguardeString, boolean showAguarde) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setOffline(true);
        params.setShowProgress(showAguarde);
        params.setDialogString(aguardeString);
        taskManager.startTask(task, params);
    }

    public void startTaskOfflineParallel(Task task, int aguardeString, boolean showAguarde) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setOffline(true);
        params.setShowProgress(showAguarde);
        params.setDialogString(aguardeString);
        params.setParallel(true);
        taskManager.startTask(task, params);
    }

    public void startTaskOffline(Task task, int aguardeString, boolean showAguarde, int progressId) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setOffline(true);
        params.setShowProgress(showAguarde);
        params.setDialogString(aguardeString);
        params.setProgressId(progressId);
        taskManager.startTask(task, params);
    }

    public void startTaskOfflineParallel(Task task, int aguardeString, boolean showAguarde, int progressId) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setOffline(true);
        params.setShowProgress(showAguarde);
        params.setDialogString(aguardeString);
        params.setParallel(true);
        params.setProgressId(progressId);
        taskManager.startTask(task, params);
    }

    //---------------------------------------------
    // Parallel

    public void startTaskParallel(Task task) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        // Parallel without the offline flag. As in the offline variants with no showAguarde,
        // showProgress keeps its default.
        params.setParallel(true);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    public void startTaskParallel(Task task, int progressId) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setProgressId(progressId);
        params.setParallel(true);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    public void startTaskParallel(Task task, boolean showAguarde) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setParallel(true);
        params.setDialogString(R.string.msg_aguarde);
        params.setShowProgress(showAguarde);
        taskManager.startTask(task, params);
    }

    public void startTaskParallel(Task task, int aguardeString, boolean showAguarde) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setDialogString(aguardeString);
        params.setShowProgress(showAguarde);
        params.setParallel(true);
        taskManager.startTask(task, params);
    }

    public void startTaskParallel(Task task, int aguardeString, boolean showAguarde, int progressId) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setDialogString(aguardeString);
        params.setShowProgress(showAguarde);
        params.setProgressId(progressId);
        params.setParallel(true);
        taskManager.startTask(task, params);
    }

    /**
     * Receives the code given to setRefresh, and the default only logs it. For example,
     * setRefresh(7, 2000) leads to onHandlerRefresh(7) about two seconds later, unless the
     * activity has been destroyed in the meantime.
     */
    protected void onHandlerRefresh(int code) {
        Log.d(TAG, "onHandlerRefresh: " + code);
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity, which is the main thread for a framework-created activity. Any
     * exception from onHandlerRefresh is logged and swallowed, so one failing refresh does not
     * stop message handling.
     */
    protected Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (LogUtil.isLogOn()) {
                    LogUtil.log(">>> handlerRefresh onRefresh()!");
                }
                int code = msg.what;
                onHandlerRefresh(code);
            } catch (Exception e) {
                LogUtil.logError(">>> handlerRefresh onRefresh(): " + e.getMessage(), e);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        logLifeCycle("onResume");

        // Ticks and connection changes are registered before the GPS check, so both are active
        // even when the early return below skips the location helpers. onPause undoes both
        // registrations.
        BaseApplication.getInstance().addListener(this);
        connectionMonitorReceiver.setDelegate(getContext(), this);

        // When GPS is required but switched off, checkGPSOn may show the alert and the method
        // returns without starting any helper. The next onResume, for example after the user comes
        // back from the settings screen, checks again.
        if(isGpsOn()) {
            boolean ok = checkGPSOn();
            if (!ok) {
                return;
            }
        }
        // Both helpers can exist at once, when the mode is not fused and both hooks return true,
        // and each one is started on its own.
        if (googlePlayServicesHelper != null) {
            googlePlayServicesHelper.start(this);
        }
        if (gpsHelper != null) {
            gpsHelper.onResume(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        logLifeCycle("onSaveInstanceState");
    }

    @Override
    protected void onPause() {
        super.onPause();
        creating = false;

        logLifeCycle("onPause");

        // Only pending refreshes with code 0 are removed here. Messages queued by setRefresh(code,
        // time) with any other code still arrive after the pause and are cleared only in
        // onDestroy. Running tasks are cancelled so their results do not reach a paused screen.
        handlerRefresh.removeMessages(0);
        taskManager.cancelTasks();

        BaseApplication.getInstance().removeListener(this);
        connectionMonitorReceiver.setDelegate(getContext(), null);

        // For example, pressing Home leaves isFinishing false with the app task no longer on top,
        // so onGoToBackground runs. Leaving with back gives isFinishing true, so the hook is
        // skipped even if another app comes to the front.
        boolean isFinishing = getActivity().isFinishing();
        boolean isTop = AndroidUtils.isMyApplicationTaskOnTop(getActivity());
        boolean goToBackground = !isFinishing && !isTop;
        if (goToBackground) {
            onGoToBackground();
        }

        // The helpers are stopped whether or not onResume reached their start calls.
        if (googlePlayServicesHelper != null) {
            googlePlayServicesHelper.stop();
        }
        if (gpsHelper != null) {
            gpsHelper.onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 212 && !isGpsOn() && isGpsOn()) {
        }
    }

    public boolean isCreating() {
        return creating;
    }

    /**
     * Called when the application is minimized and Activity gets inactive. Chamado no onPause quando a activity
     * nao esta finalizando e o app nao esta no topo.
     */
    protected void onGoToBackground() {
    }

    /**
     * Logs only when the static LOG_LIFECYCLE_ON is true. That flag is shared by every activity,
     * so turning it on in one screen logs the lifecycle of all of them.
     */
    private void logLifeCycle(String s) {
        if (LOG_LIFECYCLE_ON) {
            String tag = BaseApplication.getInstance().getTag() + "_lifecycle";
            LogUtil.logV(tag, getClass().getSimpleName() + ": " + s);
        }
    }

    /**
     * Chamado pela BaseApplication; repassa para os listeners registrados.
     */
    @Override
    public synchronized void tick() {
        // Runs while holding this activity's lock, so addTickListener and removeTickListener calls
        // from other threads wait until every stored listener has ticked.
        Collection<BaseApplication.TickListener> values = listeners.values();
        for (BaseApplication.TickListener tl : values) {
            tl.tick();
        }
    }

    public synchronized void addTickListener(BaseApplication.TickListener timerListener) {
        // For example, with two instances of a class named Clock, the first is stored under
        // "Clock" and the second is ignored because that key already exists.
        String key = timerListener.getClass().getSimpleName();
        boolean contains = listeners.containsKey(key);
        if (!contains) {
            listeners.put(key, timerListener);
        }
    }

    public synchronized void removeTickListener(BaseApplication.TickListener timerListener) {
        // Removal is by class name, so any instance of the same class removes the stored one.
        String key = timerListener.getClass().getSimpleName();
        listeners.remove(key);
    }

    protected void onHomePressed() {
        // Se o app nao esta mais no topo, encerra o processo
        boolean homePressed = !AndroidUtils.isMyApplicationTaskOnTop(getContext());
        if (homePressed) {
            if (isTaskRoot()) {
                AndroidUtils.killProcess();
            } else {
                finish();
                AndroidUtils.killProcess();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        logLifeCycle("onStop");
    }

    protected String getTextString(int resId) {
        // Returns null, not an empty string, when no view has that id. A view that is not a
        // TextView makes the cast throw ClassCastException.
        TextView t = (TextView) findViewById(resId);
        return t != null ? t.getText().toString() : null;
    }

    protected double getTextDouble(int resId) {
        double ret = 0;
        TextView t = (TextView) findViewById(resId);
        if (t != null) {
            String s = t.getText().toString();
            ret = NumberUtils.toDouble(s);
        }
        return ret;
    }

    protected int getTextInteger(int resId) {
        int ret = 0;
        TextView t = (TextView) findViewById(resId);
        if (t != null) {
            String s = t.getText().toString();
            // 0 is the fallback handed to NumberUtils and also the result for a missing view, so
            // callers cannot tell a missing field from a zero entry.
            ret = NumberUtils.toInteger(s, 0);
        }
        return ret;
    }

    protected void setText(int resId, String text) {
        TextView t = (TextView) findViewById(resId);
        if (t != null) {
            t.setText(text);
        }
    }

    /**
     * text is a string resource id, resolved by TextView.setText(int).
     */
    protected void setText(int resId, int text) {
        TextView t = (TextView) findViewById(resId);
        if (t != null) {
            t.setText(text);
        }
    }

    /**
     * drawable is a drawable resource id, and a missing view is ignored.
     */
    protected void setImage(int resId, int drawable) {
        ImageView t = (ImageView) findViewById(resId);
        if (t != null) {
            t.setImageResource(drawable);
        }
    }

    protected void setImageDrawable(int resId, Drawable drawable) {
        ImageView t = (ImageView) findViewById(resId);
        if (t != null) {
            t.setImageDrawable(drawable);
        }
    }

    protected void setImageBitmap(int resId, Bitmap bitmap) {
        ImageView t = (ImageView) findViewById(resId);
        if (t != null) {
            t.setImageBitmap(bitmap);
        }
    }

    protected void showView(int viewId) {
        showView(findViewById(viewId));
    }

    /**
     * Posted with runOnUiThread so background threads may call it; on the UI thread it runs
     * immediately. Null views, such as the result of a findViewById with no match, are ignored.
     */
    protected void showView(final View view) {
        if (view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    protected void setOnClickListener(int viewId, final View.OnClickListener listener) {
        setOnClickListener(findViewById(viewId), listener);
    }

    /**
     * A null listener clears any existing click listener on the view.
     */
    protected void setOnClickListener(final View view, final View.OnClickListener listener) {
        if (view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setOnClickListener(listener);
                }
            });
        }
    }

    public void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            // Thread.sleep clears the interrupted status when it throws, so it is restored here
            // and code further up the same thread can still see the interruption.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        }
    }

    protected void goneView(int viewId) {
        goneView(findViewById(viewId));
    }

    protected void hideView(int viewId) {
        hideView(findViewById(viewId));
    }

    protected void goneView(final View view) {
        if (view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // GONE removes the view from layout, while hideView's INVISIBLE keeps its
                    // space.
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    protected void hideView(final View view) {
        if (view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Hook with an empty default, called through the ConnectionMonitorReceiver that this activity
     * is registered with as delegate.
     */
    @Override
    public void onConnectionChanged(boolean cel3gOn, boolean wifiOn) {
    }

    protected Fragment findFragmentById(int id) {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        // Uses the support fragment manager, so only support-library fragments are found. It
        // returns null when no manager is available.
        return fm != null ? fm.findFragmentById(id) : null;
    }

    protected Fragment findFragmentByTag(String tag) {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        return fm != null ? fm.findFragmentByTag(tag) : null;
    }

    protected void replaceFragment(int containerViewId, Fragment fragment) {
        replaceFragment(containerViewId, fragment, null);
    }

    protected void replaceFragment(int containerViewId, Fragment fragment, String tag) {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            // commit schedules the transaction asynchronously, so the new fragment is not yet
            // findable right after this returns. A null tag adds the fragment without a tag.
            fm.beginTransaction().replace(containerViewId, fragment, tag).commit();
            Log.d(TAG, "replaceFragment[" + fragment.getClass().getSimpleName() + "], tag [" + tag + "]");
        }
    }

    protected void registerReceiver(String action) {
        // One receiver object serves every action: each call registers it again with another
        // filter, and every broadcast goes to onBroadcastReceived, which must check
        // intent.getAction() to tell them apart. The single unregisterReceiver call in onDestroy
        // removes every filter registered for this receiver.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onBroadcastReceived(context, intent);
                }
            };
        }
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(action));
    }

    protected void registerLocalReceiver(String action) {
        if (localBroadcastReceiver == null) {
            localBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onLocalBroadcastReceived(context, intent);
                }
            };
        }
        // Same reuse rule as registerReceiver, with broadcasts kept inside this app and delivered
        // to onLocalBroadcastReceived.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(localBroadcastReceiver, new IntentFilter(action));
    }

    protected void onBroadcastReceived(Context context, Intent intent) {
        Log.d(TAG, "onBroadcastReceived: " + intent.getAction());
    }

    protected void onLocalBroadcastReceived(Context context, Intent intent) {
        Log.d(TAG, "onLocalBroadcastReceived: " + intent.getAction());
    }

    protected void setRefresh(long time) {
        // Nothing is queued while the activity is finishing. Otherwise a message with code 0
        // reaches onHandlerRefresh after time milliseconds.
        if (!getActivity().isFinishing()) {
            handlerRefresh.sendEmptyMessageDelayed(0, time);
        }
    }

    protected void setRefresh(int code, long time) {
        // Messages queued with a code other than 0 are not removed by onPause and are cleared only
        // in onDestroy.
        if (!getActivity().isFinishing()) {
            handlerRefresh.sendEmptyMessageDelayed(code, time);
        }
    }

    public Location getLastLocation() {
        Location loc;
        // The Play services helper is used when setupGPS built one; otherwise the last location
        // comes from GPSUtils.
        if (googlePlayServicesHelper != null) {
            loc = googlePlayServicesHelper.getLastLocation();
        } else {
            loc = GPSUtils.getLastLocation();
        }
        return loc;
    }

    protected void snack(View view, int msg, final Runnable runnable) {
        snack(view, getString(msg), runnable);
    }

    protected void snack(View view, int msg) {
        snack(view, getString(msg), (Runnable) null);
    }

    protected void snack(View view, String msg) {
        snack(view, msg, (Runnable) null);
    }

    protected void snack(View view, String msg, final Runnable runnable) {
        // The action is always labelled Ok, and tapping it runs runnable when one is given. The
        // snackbar uses Snackbar.LENGTH_LONG.
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).setAction("Ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        }).show();
    }

    protected void addFragment(FragmentActivity activity, Fragment fragment, int containerViewId) {
        // The fragment's arguments come from the given activity's intent extras. They are set
        // before the fragment is added, because setArguments needs a fragment that is not yet
        // attached.
        fragment.setArguments(activity.getIntent().getExtras());
        activity.getSupportFragmentManager().beginTransaction().add(containerViewId, fragment).commit();
    }

    public void startThread(final Runnable runnable) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // A null runnable gives a thread that ends at once. Exceptions thrown by the
                // runnable are logged and not rethrown, but Errors still escape.
                try {
                    if (runnable != null) {
                        runnable.run();
                    }
                } catch (Exception e) {
                    LogUtil.logError("startThread: " + e.getMessage(), e);
                }
            }
        }.start();
    }

    /**
     * Apenas loga a localizacao recebida.
     */
    @Override
    public void onLocationChanged(Location location) {
        // The LocationListener callbacks here only log or do nothing; a subclass overrides them to
        // use the location.
        String tag = BaseApplication.getInstance().getTag() + "_gps";
        Log.v(tag, "onLocationChanged: " + location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    protected void registerBus(Object object) {
        // The bus is reached through the application, not this activity, and onDestroy here does
        // not unregister anything from it, so pair each registerBus with an unregisterBus.
        BaseApplication.getInstance().getBus().register(object);
    }

    protected void unregisterBus(Object object) {
        BaseApplication.getInstance().getBus().unregister(object);
    }

    protected void postBus(Object event) {
        BaseApplication.getInstance().getBus().post(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        logLifeCycle("onDestroy");

        // Each receiver is unregistered only if it was created by a register call.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
        if (localBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(localBroadcastReceiver);
        }
        // Refreshes still queued with any code are dropped with the activity.
        handlerRefresh.removeCallbacksAndMessages(null);

        // The task manager is told about the destruction only after the receivers and queued
        // refresh messages have been cleared.
        taskManager.onDestroy();
    }

    public void addEndlessScrollViewListener(RecyclerView recyclerView, List<?> list, EndlessScrollViewListener.Callback scrollCallback, boolean showProgress, BaseRecyclerViewAdapter adapter) {
        // Each call attaches a new scroll listener, so calling it twice on the same RecyclerView
        // makes both listeners react to scrolling. The overloads that take firstPage pass it to
        // the listener, and the others leave the listener's own starting page.
        EndlessScrollViewListener endScroll = new EndlessScrollViewListener(this, list, showProgress, adapter);
        endScroll.setDelegate(scrollCallback);
        recyclerView.addOnScrollListener(endScroll);
    }

    public void addEndlessScrollViewListener(RecyclerView recyclerView, List<?> list, int firstPage, EndlessScrollViewListener.Callback scrollCallback, boolean showProgress, BaseRecyclerViewAdapter adapter) {
        EndlessScrollViewListener endScroll = new EndlessScrollViewListener(this, list, firstPage, showProgress, adapter);
        endScroll.setDelegate(scrollCallback);
        recyclerView.addOnScrollListener(endScroll);
    }

    public void addEndlessScrollViewListener(RecyclerView recyclerView, List<?> list, EndlessScrollViewListener.Callback scrollCallback) {
        EndlessScrollViewListener endScroll = new EndlessScrollViewListener(this, list);
        endScroll.setDelegate(scrollCallback);
        recyclerView.addOnScrollListener(endScroll);
    }

    public void addEndlessScrollViewListener(RecyclerView recyclerView, List<?> list, int firstPage, EndlessScrollViewListener.Callback scrollCallback) {
        EndlessScrollViewListener endScroll = new EndlessScrollViewListener(this, list, firstPage);
        endScroll.setDelegate(scrollCallback);
        recyclerView.addOnScrollListener(endScroll);
    }

    public GoogleApiClient getGoogleApiClient() {
        // Returns null when setupGPS built no Play services helper, for example when location
        // permission was missing.
        return googlePlayServicesHelper != null ? googlePlayServicesHelper.getGoogleApiClient() : null;
    }
}
