/*
 * Base fragment that gathers lifecycle wiring and UI helpers for the app's screens. Background
 * work goes through the startTask* methods, which build a TaskParams and hand it to a TaskManager
 * created in onAttach; onPause cancels running tasks, and onDestroy and onDetach tear the manager
 * down. View helpers look child views up by id in getView() and do nothing when the view or the
 * activity is missing; visibility and click changes are routed through runOnUiThread. onResume
 * registers the tick listener and the connection delegate, and onPause removes them; broadcast
 * receivers and delayed refresh messages are created on demand and released in onDestroy.
 * Navigation, analytics and endless scrolling are passed to the host, which must be a
 * BaseActivity.
 */
package br.lanvevo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.lanvevo.BaseApplication;
import br.lanvevo.activity.BaseActivity;
import br.lanvevo.adapter.BaseRecyclerViewAdapter;
import br.lanvevo.task.BaseAsyncTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.IntentUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.NumberUtils;
import br.lanvevo.utils.RefreshHelper;
import br.lanvevo.utils.StringUtils;
import br.lanvevo.utils.TaskManager;
import br.lanvevo.utils.TaskManager.TaskParams;
import br.lanvevo.utils.ToastUtils;
import br.lanvevo.view.EndlessScrollViewListener;
import br.livroandroid.content.broadcastreceiver.ConnectionMonitorReceiver;
import br.livroandroid.utils.R;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseFragment extends Fragment implements Serializable, BaseApplication.TickListener, ConnectionMonitorReceiver.ConnectionMonitorReceiverDelegate, LocationListener {

    /**
     * KEEP_ALIVE is in seconds, per the TimeUnit below: threads above CORE_POOL_SIZE that stay
     * idle that long are ended.
     */
    private static final int KEEP_ALIVE = 1;
    private static final int MAXIMUM_POOL_SIZE = 128;
    /**
     * Read once when the class loads, so BaseApplication.getInstance() must already return the
     * application when any BaseFragment is first touched; later changes to the configured size do
     * not resize the pool.
     */
    private static final int CORE_POOL_SIZE = BaseApplication.getInstance().getAsyncTaskThreadPoolSize();

    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Gives each pool thread a readable name; the atomic counter starts at 1, so threads are named
     * AsyncTask #1, AsyncTask #2 and so on, with no repeats even when threads are created
     * concurrently.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {

            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Holds at most 10 waiting jobs. Under ThreadPoolExecutor's rules this bound matters, because
     * threads above the core size start only once this queue is full.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<>(10);

    /**
     * Shared by every fragment. Worked case with a core size of 4: jobs 1 to 4 start threads, jobs
     * 5 to 14 wait in the queue, and later jobs start extra threads up to 128 in total. With 128
     * threads busy and 10 jobs queued, the 139th job is rejected with RejectedExecutionException
     * under the default policy.
     */
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    /**
     * Global switch read by logLifeCycle; because it is public static, flipping it turns lifecycle
     * logging on or off for every fragment at once.
     */
    public static boolean LOG_LIFECYCLE_ON=false;
    /**
     * Created lazily by registerReceiver and unregistered in onDestroy; null means nothing was
     * registered.
     */
    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver localBroadcastReceiver;

    /**
     * Lets a host receive titles pushed through setTitle; the fragment holds at most one listener.
     */
    public interface OnTitleListener {
        void onSetTitle(String title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The Up/home item is consumed here and routed to onActionBarHomePressed; every other item
        // falls through to the superclass, so the activity and the rest of the fragment chain
        // still see it.
        switch (item.getItemId()) {
            case android.R.id.home:
                onActionBarHomePressed();
                result=true;
                break;

            default:
                result=super.onOptionsItemSelected(item);;
                break;
        }
        return result;
    }

    /**
     * Verificar override
     */
    protected void onActionBarHomePressed() {

    }

    /**
     * Removes this fragment through the manager that holds it. commit() only schedules the
     * transaction, so the fragment is still attached right after this returns; committing after
     * the host has saved its state throws IllegalStateException.
     */
    protected void remove() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commit();
    }

    /**
     * Pops the top entry of the holding manager's back stack, which need not be the entry that
     * added this fragment; like commit(), the pop happens asynchronously.
     */
    protected void pop() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * hide and show keep the fragment and its view alive and only toggle whether the view is
     * shown, unlike remove().
     */
    public void hide() {
        getSupportFragmentManager().beginTransaction().hide(this).commit();
    }

    public void show() {
        getSupportFragmentManager().beginTransaction().show(this).commit();
    }

    public void showTop(Class<? extends Activity> cls) {
        getBaseActivity().showTop(cls);
    }

    public void showTop(Class<? extends Activity> cls, Bundle params) {
        getBaseActivity().showTop(cls, params);
    }

    /**
     * Despite its name, this returns the manager that holds this fragment: the activity's manager
     * for a top-level fragment, or the parent's child manager for a nested one. replaceFragment,
     * by contrast, always uses the activity's manager.
     */
    protected FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    /**
     * Uses the simple class name as the tag, so it only finds fragments that were added with
     * exactly that tag. It returns null when no such fragment exists and throws ClassCastException
     * if the tagged fragment is not a BaseFragment.
     */
    protected BaseFragment getFragment(Class<? extends BaseFragment> cls) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = cls.getSimpleName();
        Fragment frag = fm.findFragmentByTag(tag);
        return (BaseFragment) frag;
    }

    /**
     * Never returns null: when the fragment is detached it falls back to the application context,
     * which is why onPause and onDestroy can pass it on without a check. An application context
     * carries no activity theme, so do not inflate themed views with the fallback.
     */
    public Context getContext(){
        Context activity = getActivity();
        return activity == null ? BaseApplication.getInstance().getApplicationContext(): activity;
    }

    /**
     * The toast helpers silently do nothing when the fragment has no activity, so callbacks that
     * arrive after detach do not throw.
     */
    protected void toast(int msg) {
        Activity activity = getActivity();
        if (activity != null) {
            ToastUtils.toast(activity, msg);
        }
    }

    protected void toast(String msg) {
        Activity activity = getActivity();
        if (activity != null) {
            ToastUtils.toast(activity, msg);
        }
    }

    /**
     * Resolves the resource into a String first, then calls the String version of
     * ToastUtils.toastLong.
     */
    protected void toastLong(int msg) {
        Activity activity = getActivity();
        if (activity != null) {
            String string = activity.getString(msg);
            ToastUtils.toastLong(activity, string);
        }
    }

    protected void alert(int string) {
        Activity activity = getActivity();
        if(activity != null) {
            AlertUtils.alert(activity, string);
        }
    }

    protected void log(String string) {
        LogUtil.log(string);
    }

    protected void log(String tag, String string) {
        LogUtil.log(tag, string);
    }

    /**
     * Every startTask* variant follows one pattern: build a fresh TaskParams, set only the options
     * the method names, and pass it to taskManager. Offline variants set the offline flag and
     * Parallel variants set the parallel flag; any option left unset keeps TaskParams' default.
     * taskManager is created in onAttach, so all of these must be called only after the fragment
     * is attached to an activity.
     */
    public void startTaskOffline(Task task) {
        TaskParams params = new TaskParams();
        params.setOffline(true);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    public void startTaskOfflineParallel(Task task) {
        TaskParams params = new TaskParams();
        params.setOffline(true);
        params.setDialogString(R.string.msg_aguarde);
        params.setParallel(true);
        taskManager.startTask(task, params);
    }

    /**
     * progressId is passed on unchanged; TaskManager decides what it refers to.
     */
    public void startTaskOffline(Task task, int progressId) {
        TaskParams params = new TaskParams();
        params.setOffline(true);
        params.setProgressId(progressId);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    public void startTaskOfflineParallel(Task task, int progressId) {
        TaskParams params = new TaskParams();
        params.setOffline(true);
        params.setProgressId(progressId);
        params.setDialogString(R.string.msg_aguarde);
        params.setParallel(true);
        taskManager.startTask(task, params);
    }

    /**
     * showAguarde controls only the progress flag; the dialog text is still R.string.msg_aguarde.
     */
    public void startTaskOffline(Task task, boolean showAguarde) {
        TaskParams params = new TaskParams();
        params.setOffline(true);
        params.setShowProgress(showAguarde);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    /**
     * Also sets whether the dialog may be cancelled; the other offline variants leave that flag at
     * its TaskParams default.
     */
    public void startTaskOffline(Task task, boolean showAguarde, boolean cancellable) {
        TaskParams params = new TaskParams();
        params.setOffline(true);
        params.setShowProgress(showAguarde);
        params.setDialogString(R.string.msg_aguarde);
        params.setDialogCancellable(cancellable);
        taskManager.startTask(task, params);
    }

    public void startTaskOfflineParallel(Task task, boolean showAguarde) {
        TaskParams params = new TaskParams();
        params.setOffline(true);
        params.setShowProgress(showAguarde);
        params.setDialogString(R.string.msg_aguarde);
        params.setParallel(true);
        taskManager.startTask(task, params);
    }

    /**
     * The caller supplies the dialog string resource in aguardeString, in place of
     * R.string.msg_aguarde.
     */
    public void startTaskOffline(Task task, int aguardeString, boolean showAguarde) {
        TaskParams params = new TaskParams();
        params.setOffline(true);
        params.setShowProgress(showAguarde);
        params.setDialogString(aguardeString);
        taskManager.startTask(task, params);
    }

    public void startTaskOfflineParallel(Task task, int aguardeString, boolean showAguarde) {
        TaskParams params = new TaskParams();
        params.setOffline(true);
        params.setShowProgress(showAguarde);
        params.setDialogString(aguardeString);
        params.setParallel(true);
        taskManager.startTask(task, params);
    }

    public void startTaskOffline(Task task, int aguardeString, boolean showAguarde, int progressId) {
        TaskParams params = new TaskParams();
        params.setOffline(true);
        params.setShowProgress(showAguarde);
        params.setDialogString(aguardeString);
        params.setProgressId(progressId);
        taskManager.startTask(task, params);
    }

    public void startTaskOfflineParallel(Task task, int aguardeString, boolean showAguarde, int progressId) {
        TaskParams params = new TaskParams();
        params.setOffline(true);
        params.setShowProgress(showAguarde);
        params.setDialogString(aguardeString);
        params.setParallel(true);
        params.setProgressId(progressId);
        taskManager.startTask(task, params);
    }

    /**
     * Non-offline default: progress is shown with the standard waiting message.
     */
    public void startTask(Task task) {
        TaskParams params = new TaskParams();
        params.setShowProgress(true);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    protected void startTask(Task task, int progressId) {
        TaskParams params = new TaskParams();
        params.setProgressId(progressId);
        params.setShowProgress(true);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    /**
     * showDialog drives two flags at once, forcing the dialog and showing progress; passing false
     * turns both off.
     */
    protected void startTask(Task task, boolean showDialog) {
        TaskParams params = new TaskParams();
        params.setForceShowDialog(showDialog);
        params.setShowProgress(showDialog);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    /**
     * Unlike startTask(Task, boolean), this sets only the progress flag and leaves forceShowDialog
     * at its default.
     */
    protected void startTaskShowProgress(Task task, boolean showProgress) {
        TaskParams params = new TaskParams();
        params.setShowProgress(showProgress);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    protected void startTaskParallel(Task task) {
        TaskParams params = new TaskParams();
        params.setParallel(true);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    protected void startTaskParallel(Task task, int progressId) {
        TaskParams params = new TaskParams();
        params.setProgressId(progressId);
        params.setParallel(true);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    /**
     * Sets no dialog string, so the dialog text is whatever TaskParams holds by default.
     */
    protected void startTaskParallel(Task task, boolean showAguarde) {
        TaskParams params = new TaskParams();
        params.setShowProgress(showAguarde);
        params.setParallel(true);
        taskManager.startTask(task, params);
    }

    /**
     * These variants differ from the startTaskOffline ones only in that setOffline is not called.
     */
    protected void startTask(Task task, int aguardeString, boolean showAguarde) {
        TaskParams params = new TaskParams();
        params.setDialogString(aguardeString);
        params.setShowProgress(showAguarde);
        taskManager.startTask(task, params);
    }

    protected void startTask(Task task, int aguardeString, boolean showAguarde, int progressId) {
        TaskParams params = new TaskParams();
        params.setDialogString(aguardeString);
        params.setShowProgress(showAguarde);
        params.setProgressId(progressId);
        taskManager.startTask(task, params);
    }

    protected void startTaskParallel(Task task, int aguardeString, boolean showAguarde) {
        TaskParams params = new TaskParams();
        params.setDialogString(aguardeString);
        params.setShowProgress(showAguarde);
        params.setParallel(true);
        taskManager.startTask(task, params);
    }

    protected void startTaskParallel(Task task, int aguardeString, boolean showAguarde, int progressId) {
        TaskParams params = new TaskParams();
        params.setDialogString(aguardeString);
        params.setShowProgress(showAguarde);
        params.setProgressId(progressId);
        params.setParallel(true);
        taskManager.startTask(task, params);
    }

    /**
     * Tasks that cancelTasks walks; while the list is null, the cancel loop does nothing.
     */
    private List<BaseAsyncTask> tasks;


    @SuppressLint("NewApi")
    protected void cancelTasks() {
        // Only tasks whose status is RUNNING are cancelled; PENDING and FINISHED tasks are left
        // alone. cancel(true) allows the worker thread to be interrupted, and hideProgress is
        // called at once so no progress indicator lingers after the cancel.
        if (tasks != null) {
            for (BaseAsyncTask task : tasks) {
                AsyncTask.Status status = task.getStatus();
                if (status != null) {
                    boolean executando = status.equals(AsyncTask.Status.RUNNING);
                    if (executando) {
                        log("Cancelando task: " + task.getClass().getSimpleName());
                        task.cancel(true);
                        task.hideProgress();
                    }
                }
            }
        }
    }

    /**
     * The setImage* helpers look the ImageView up in the fragment's root view, or in the view
     * passed in, and do nothing if either is missing. An id that names a view other than an
     * ImageView throws ClassCastException.
     */
    protected void setImage(int resId, int drawable) {
        View view = getView();
        if (view != null) {
            ImageView t = (ImageView) view.findViewById(resId);
            if (t != null) {
                t.setImageResource(drawable);
            }
        }
    }

    protected void setImage(View view, int resId, int drawable) {
        if (view != null) {
            ImageView t = (ImageView) view.findViewById(resId);
            if (t != null) {
                t.setImageResource(drawable);
            }
        }
    }

    protected void setImageDrawable(int resId, Drawable drawable) {
        View view = getView();
        if (view != null) {
            ImageView t = (ImageView) view.findViewById(resId);
            if (t != null) {
                t.setImageDrawable(drawable);
            }
        }
    }

    protected void setImageBitmap(int resId, Bitmap bitmap) {
        View view = getView();
        if (view != null) {
            ImageView t = (ImageView) view.findViewById(resId);
            if (t != null) {
                t.setImageBitmap(bitmap);
            }
        }
    }

    protected void setImageBitmap(View view, int resId, Bitmap bitmap) {
        if (view != null) {
            ImageView t = (ImageView) view.findViewById(resId);
            if (t != null) {
                t.setImageBitmap(bitmap);
            }
        }
    }

    protected void setImageUri(int resId, Uri uri) {
        View view = getView();
        if (view != null) {
            ImageView t = (ImageView) view.findViewById(resId);
            if (t != null) {
                t.setImageURI(uri);
            }
        }
    }

    protected void setImageUri(View view, int resId, Uri uri) {
        if (view != null) {
            ImageView t = (ImageView) view.findViewById(resId);
            if (t != null) {
                t.setImageURI(uri);
            }
        }
    }

    /**
     * The path string is turned into a Uri with Uri.parse and handed to setImageURI; ImageView
     * decides how to load it.
     */
    protected void setImagePath(int resId, String path) {
        View view = getView();
        if (view != null) {
            ImageView t = (ImageView) view.findViewById(resId);
            if (t != null) {
                t.setImageURI(Uri.parse(path));
            }
        }
    }

    protected void setImagePath(View view, int resId, String path) {
        if (view != null) {
            ImageView t = (ImageView) view.findViewById(resId);
            if (t != null) {
                t.setImageURI(Uri.parse(path));
            }
        }
    }

    /**
     * A null text becomes "" before setText, as in the other String setters here.
     */
    protected void setText(int resId, String text) {
        View view = getView();
        if (view != null) {
            TextView t = (TextView) view.findViewById(resId);
            if (t != null) {
                t.setText(text == null ? "" : text);
            }
        }
    }

    /**
     * colorId goes straight to setTextColor, so it must be a color value, not a resource id; -1
     * means keep the current color. Because -1 is 0xFFFFFFFF, opaque white cannot be set through
     * this method. Visibility changes only for null or empty text: a call with null and View.GONE
     * hides the view, but a later call with non-empty text does not show it again.
     */
    protected void setText(int resId, String text,int colorId, int nullVisibility) {
        View view = getView();
        if (view != null) {
            TextView t = (TextView) view.findViewById(resId);
            if (t != null) {
                t.setText(text != null ? text: "");
                if(colorId != -1) {
                    t.setTextColor(colorId);
                }

                if(StringUtils.isEmpty(text)){
                    t.setVisibility(nullVisibility);
                }
            }
        }
    }

    protected void setText(int resId, Spanned spanned) {
        View view = getView();
        if (view != null) {
            TextView t = (TextView) view.findViewById(resId);
            if (t != null) {
                t.setText(spanned);
            }
        }
    }

    protected void setText(TextView t, String text) {
        if (t != null) {
            t.setText(text == null ? "" : text);
        }
    }

    /**
     * text is a string resource id; TextView.setText(int) resolves it, and a number that names no
     * string resource throws Resources.NotFoundException.
     */
    protected void setText(TextView t, int text) {
        if (t != null) {
            t.setText(text);
        }
    }

    protected void setText(View view, int resId, String text) {
        if (view != null) {
            TextView t = (TextView) view.findViewById(resId);
            if (t != null) {
                t.setText(text == null ? "" : text);
            }
        }
    }

    protected void setText(View view, int resId, int text) {
        if (view != null) {
            TextView t = (TextView) view.findViewById(resId);
            if (t != null) {
                t.setText(text);
            }
        }
    }

    protected void setText(int resId, int text) {
        View view = getView();
        if (view != null) {
            TextView t = (TextView) view.findViewById(resId);
            if (t != null) {
                t.setText(text);
            }
        }
    }

    /**
     * color is a color value passed to setTextColor, not a resource id.
     */
    protected void setText(int resId, String text, int color) {
        View view = getView();
        if (view != null) {
            TextView t = (TextView) view.findViewById(resId);
            if (t != null) {
                t.setText(text == null ? "" : text);
                t.setTextColor(color);
            }
        }
    }

    protected void setText(View view, int resId, String text, int color) {
        if (view != null) {
            TextView t = (TextView) view.findViewById(resId);
            if (t != null) {
                t.setText(text == null ? "" : text);
                t.setTextColor(color);
            }
        }
    }

    /**
     * Returns null, not "", when there is no root view or no view with that id, so a caller can
     * tell a missing field from an empty one.
     */
    protected String getTextString(int resId) {
        View view = getView();
        if (view != null) {
            TextView t = (TextView) view.findViewById(resId);
            if (t != null) {
                return t.getText().toString();
            }
        }
        return null;
    }

    /**
     * Null before the view is created and after it is destroyed.
     */
    protected View findViewById(int resId) {
        View view = getView();
        return view != null ? view.findViewById(resId) : null;
    }

    /**
     * When the field is missing this returns 0, the same value as a field that holds 0, so the
     * caller cannot tell the two cases apart.
     */
    protected double getTextDouble(int resId) {
        View view = getView();
        if (view != null) {
            TextView t = (TextView) view.findViewById(resId);
            if (t != null) {
                String s = t.getText().toString();
                return NumberUtils.toDouble(s);
            }
        }
        return 0;
    }

    /**
     * 0 is returned when the field is missing and is also the default given to
     * NumberUtils.toInteger.
     */
    protected int getTextInteger(int resId) {
        View view = getView();
        if (view != null) {
            TextView t = (TextView) view.findViewById(resId);
            if (t != null) {
                String s = t.getText().toString();
                return NumberUtils.toInteger(s, 0);
            }
        }
        return 0;
    }

    /**
     * The lookups by id all end in setOnClickListener(View, listener) below.
     */
    protected void setOnClickListener(int viewId, final View.OnClickListener listener) {
        View view = getView();
        if (view != null) {
            setOnClickListener(view.findViewById(viewId), listener);
        }
    }

    protected void setOnClickListener(View view, int viewId, final View.OnClickListener listener) {
        if (view != null) {
            setOnClickListener(view.findViewById(viewId), listener);
        }
    }

    /**
     * The listener is set through runOnUiThread, which runs at once on the main thread and posts
     * otherwise, so this may be called from a background task. With no activity, the call is
     * dropped.
     */
    protected void setOnClickListener(final View view, final View.OnClickListener listener) {
        if (view != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setOnClickListener(listener);
                    }
                });
            }
        }
    }

    /**
     * showView, hideView and goneView share one shape: look the view up by id, then set its
     * visibility on the UI thread. Each does nothing when the view or the activity is missing.
     */
    protected void showView(int viewId) {
        View view = getView();
        showView(view, viewId);
    }

    protected void showView(View view, int viewId) {
        if (view != null) {
            showView(view.findViewById(viewId));
        }
    }

    protected void showView(final View view) {
        if (view != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    protected void hideView(int viewId) {
        View view = getView();
        hideView(view, viewId);
    }

    protected void hideView(View view, int viewId) {
        if (view != null) {
            hideView(view.findViewById(viewId));
        }
    }

    /**
     * INVISIBLE hides the view but keeps its layout space; goneView uses GONE, which also frees
     * that space.
     */
    protected void hideView(final View view) {
        if (view != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    protected void goneView(int viewId) {
        View view = getView();
        goneView(view, viewId);
    }

    protected void goneView(final View view, int viewId) {
        if (view != null) {
            goneView(view.findViewById(viewId));
        }
    }

    protected void goneView(final View view) {
        if (view != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Like every logLifeCycle call in this class, this logs only while LOG_LIFECYCLE_ON is
		// true.
		logLifeCycle("onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logLifeCycle("onActivityCreated");
	}

    /**
     * Created in onAttach(Context) and used by every startTask* method and by onPause, onDetach
     * and onDestroy. It stays null until the fragment is first attached to an Activity, so all of
     * those calls depend on attach having happened.
     */
    private TaskManager taskManager=null;

	@Override
	public void onPause() {
		super.onPause();
		logLifeCycle("onPause()");
		// Marks the end of the first creation pass. Nothing sets creating back to true, so
		// isCreating reports false after the first pause, even once the fragment is resumed.
		creating = false;
		// Both cancel paths run: first this class's own tasks list, then the tasks held by
		// taskManager.
		cancelTasks();
        taskManager.cancelTasks();
		// removeMessages(0) drops only pending refreshes with code 0. For example, a setRefresh(5,
		// 1000) made before a pause still delivers code 5; refreshes of every code are cleared
		// only in onDestroy.
		if (refreshHelper != null) {
			refreshHelper.getHandler().removeMessages(0);
		}

        // Undoes the registration made in onResume, so the host calls tick() only while the
        // fragment is resumed.
        removeTickListener();

		// Pairs with onResume, so the receiver's delegate points at this fragment only between
		// resume and pause.
		mConnectionReceiver.setDelegate(getContext(), null);
	}

	/**
	 * True from construction until the first onPause.
	 */
	private boolean creating=true;

	public boolean isCreating(){
		return creating;
	}

	@Override
	public void onResume() {
		super.onResume();
		logLifeCycle("onResume()");
		// Added here rather than in onCreate, so it mirrors the removal in onPause.
		addTickListener();

		mConnectionReceiver.setDelegate(getContext(), this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new TaskManager is built on each attach to an Activity; with a non-Activity context,
        // the previous manager, or null, is kept.
        if(context instanceof Activity) {
            Activity act = (Activity) context;
            taskManager = new TaskManager(act, this);
            logLifeCycle("onAttach()");
        }
    }

    @Override
	public void onDetach() {
		super.onDetach();
		logLifeCycle("onDetach()");
        // onDestroy runs before onDetach in the fragment lifecycle, so taskManager.onDestroy has
        // already been called once. It runs a second time here and must tolerate repeat calls; the
        // tick removal likewise repeats earlier ones.
        removeTickListener();
        taskManager.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logLifeCycle("onCreateView()");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		logLifeCycle("onDestroyView()");

		// Tick removal also happens in onPause, onDestroy and onDetach, so it runs several times
		// during teardown.
		removeTickListener();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logLifeCycle("onDestroy()");
		removeTickListener();

		// Only receivers that this fragment registered are unregistered; the fragment is still
		// attached during onDestroy, so getActivity() is available here.
		if (broadcastReceiver != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
		}
		if (localBroadcastReceiver!=null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(localBroadcastReceiver);
		}
		// Refreshes still queued with any code are dropped with the fragment.
		if (refreshHelper != null) {
			refreshHelper.getHandler().removeCallbacksAndMessages(null);
		}

        taskManager.onDestroy();

	}

	/**
	 * Blocks the calling thread. An interrupt ends the sleep early and sets the thread's
	 * interrupted flag again, so the thread still sees the stop request.
	 */
	public void sleep(long time) {
		try {
			// A negative time makes Thread.sleep throw IllegalArgumentException, which the general
			// catch swallows, so the method just returns.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
		}
	}

	/**
	 * These navigation helpers call the host BaseActivity without a null check, so they require
	 * the fragment to be attached.
	 */
	public void show(Class<? extends Activity> cls, Bundle params) {
		getBaseActivity().show(cls, params);
	}

	public void show(Class<? extends Activity> cls) {
		getBaseActivity().show(cls);
	}

	/**
	 * Chama uma intent e aguarda o callback do startActivityForResult
	 */
	public void showForResult(Class<? extends Activity> cls, Bundle params, int requestCode) {
		IntentUtils.showForResult(this, cls, params, requestCode);
	}

	/**
	 * Registers only when the host activity implements BaseApplication.AddTickListener; with any
	 * other host, tick() is never reached through this path.
	 */
	public void addTickListener() {
		Activity activity = getActivity();
		if (activity != null && activity instanceof BaseApplication.AddTickListener) {
			BaseApplication.AddTickListener addTickListener = (BaseApplication.AddTickListener) activity;
			addTickListener.addTickListener(this);
		}
	}

    public void removeTickListener() {
		Activity activity = getActivity();
		if (activity != null && activity instanceof BaseApplication.AddTickListener) {
			BaseApplication.AddTickListener addTickListener = (BaseApplication.AddTickListener) activity;
			addTickListener.removeTickListener(this);
		}
    }

	/**
	 * Empty hook, run on each tick while the fragment is registered; subclasses override it.
	 */
	public void tick() {
	}

	/**
	 * One receiver per fragment, created with the fragment; onResume and onPause only swap its
	 * delegate.
	 */
	private final ConnectionMonitorReceiver mConnectionReceiver = new ConnectionMonitorReceiver();

	/**
	 * Empty by default; the two flags report whether mobile data and Wi-Fi are on.
	 */
	@Override
	public void onConnectionChanged(boolean cel3gOn, boolean wifiOn) {
		// Override if needed.
	}

	/**
	 * Created lazily by setRefresh and kept for the fragment's life; its handler carries the
	 * delayed refresh messages.
	 */
	private RefreshHelper refreshHelper;
    private OnTitleListener onTitleListener;

    public void setOnTitleListener(OnTitleListener onTitleListener) {
        this.onTitleListener = onTitleListener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    protected void setTitle(String s) {
        if(onTitleListener != null) {
            onTitleListener.onSetTitle(s);
        }
    }

    @Override
	public void onLocationChanged(Location location) {
		// Only logs the location at verbose level, under the app tag plus "_gps"; the other
		// LocationListener callbacks below are empty.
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

	/**
	 * A null tag means getFragment, which looks fragments up by simple class name, cannot find the
	 * new fragment later.
	 */
	protected void replaceFragment(int containerViewId, Fragment fragment) {
		replaceFragment(containerViewId, fragment, null);
	}

	/**
	 * Uses the activity's FragmentManager, not getSupportFragmentManager(), so a nested fragment
	 * calling this replaces content in an activity-level container. Nothing happens when the
	 * fragment is detached.
	 */
	protected void replaceFragment(int containerViewId, Fragment fragment, String tag) {
		BaseActivity baseAct = getBaseActivity();
		if (baseAct != null) {
			FragmentManager fm = baseAct.getSupportFragmentManager();
			if (fm != null) {
				fm.beginTransaction().replace(containerViewId, fragment, tag).commit();
				Log.d(TAG, "replaceFragment[" + fragment.getClass().getSimpleName() + "], tag [" + tag + "]");
			}
		}
	}

	protected Fragment findFragmentById(int id) {
		FragmentManager fm = getSupportFragmentManager();
		return fm != null ? fm.findFragmentById(id) : null;
	}

	/**
	 * The child variants search the fragments nested inside this fragment rather than its
	 * siblings.
	 */
	protected Fragment findChildFragmentById(int id) {
		FragmentManager fm = getChildFragmentManager();
		return fm != null ? fm.findFragmentById(id) : null;
	}
	protected Fragment findFragmentByTag(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		return fm != null ? fm.findFragmentByTag(tag) : null;
	}
	protected Fragment findChildFragmentByTag(String tag) {
		FragmentManager fm = getChildFragmentManager();
		return fm != null ? fm.findFragmentByTag(tag) : null;
	}

	/**
	 * Null when detached; a host that is not a BaseActivity throws ClassCastException.
	 */
	protected BaseActivity getBaseActivity() {
		return getActivity() != null ? ((BaseActivity) getActivity()) : null;
	}

    /**
     * An unchecked cast; unlike getSupportActionBar, it does not test the host's type first.
     */
    public AppCompatActivity getAppCompatActivity(){
        return (AppCompatActivity) getActivity();
    }

	/*
		Receivers
	 */
	protected void registerReceiver(String action) {
		// One receiver instance serves every action registered through this method, so
		// onBroadcastReceived must check intent.getAction(); onDestroy unregisters it with a
		// single call. getActivity() must be non-null when this runs.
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
        // Same pattern through LocalBroadcastManager, which delivers only intents broadcast within
        // this app's process.
        if (localBroadcastReceiver == null) {
			localBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onLocalBroadcastReceived(context, intent);
                }
            };
        }
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(localBroadcastReceiver, new IntentFilter(action));
    }

    /**
     * The default handlers only log the action; subclasses override them to react.
     */
    protected void onBroadcastReceived(Context context, Intent intent) {
        Log.d(TAG, "onBroadcastReceived: " + intent.getAction());
    }

    protected void onLocalBroadcastReceived(Context context, Intent intent) {
        Log.d(TAG, "onLocalBroadcastReceived: " + intent.getAction());
    }

	/**
	 * time is the delay in milliseconds for Handler.sendEmptyMessageDelayed, and code becomes the
	 * message's what. getActivity() is dereferenced, so the fragment must be attached; when the
	 * activity is finishing, nothing is scheduled. Codes other than 0 survive onPause.
	 */
	protected void setRefresh(final int code, long time) {
		Activity activity = getActivity();
		if (!activity.isFinishing()) {
			if (refreshHelper == null) {
				refreshHelper = new RefreshHelper(this);
			}
			refreshHelper.getHandler().sendEmptyMessageDelayed(code, time);
		}
	}

	/**
	 * The default only logs the code it is given.
	 */
	public void onHandlerRefresh(int code) {
		Log.d(TAG, "onHandlerRefresh: " + code);
	}

	/**
	 * Notifica que a Tab voltou a ser ativa.
	 */
	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		// Runs on every call with true, not only when a tab becomes active again, so the hook may
		// fire more than once for one page.
		if (visible) {
			onResumeFromViewPager();
		}
	}

	protected void onResumeFromViewPager() {
		logLifeCycle("onResumeFromViewPager");
	}
	
	/**
	 * Defaults to the subclass's simple name; override it to report a different screen name.
	 */
	public String getTrackerScreenName() {
		return this.getClass().getSimpleName();
	}

    /**
     * All analytics calls are passed on to BaseActivity and need an attached fragment.
     */
    @Deprecated
	public void trackScreen(String screenName)
	{
		getBaseActivity().trackScreen(screenName);
	}

    @Deprecated
	public void trackScreen(int resIdScreenName)
	{
		getBaseActivity().trackScreen(resIdScreenName);
	}

	public void trackScreenMultipleHit(String screenName)
	{
		getBaseActivity().trackScreenMultipleHit(screenName);
	}

    public void trackScreenMultipleHit(int resIdScreenName)
    {
        getBaseActivity().trackScreenMultipleHit(resIdScreenName);
    }

	public void trackScreenSingleHit(String screenName)
	{
		getBaseActivity().trackScreenSingleHit(screenName);
	}

    public void trackScreenSingleHit(int resIdScreenName)
    {
        getBaseActivity().trackScreenSingleHit(resIdScreenName);
    }

	public void trackEvent(String category, String action)
	{
		getBaseActivity().trackEvent(category, action);
	}

	public void trackEvent(String category, String action, String label)
	{
		getBaseActivity().trackEvent(category, action, label);
	}

	public void trackEvent(String category, String action, String label, int value)
	{
		getBaseActivity().trackEvent(category, action, label, value);
	}

    public void trackEvent(int resIdCategory, int resIdAction)
    {
        getBaseActivity().trackEvent(resIdCategory, resIdAction);
    }

    public void trackEvent(int resIdCategory, int resIdAction, int resIdLabel)
    {
        getBaseActivity().trackEvent(resIdCategory, resIdAction, resIdLabel);
    }

    public void trackEvent(int resIdCategory, int resIdAction, int resIdLabel, int value)
    {
        getBaseActivity().trackEvent(resIdCategory, resIdAction, resIdLabel, value);
    }

	private void logLifeCycle(String s) {
        if (LOG_LIFECYCLE_ON) {
            // The tag is the application's tag plus "_lifecycle", and the message is prefixed with
            // the subclass name, e.g. "MyFragment: onPause()".
            String tag = BaseApplication.getInstance().getTag() + "_lifecycle";
            LogUtil.logV(tag, getClass().getSimpleName() + ": " + s);
        }
	}

    // Mensagens

    protected int getMsgErroNetworkUnavailable(){
        // Hooks that return string resource ids; subclasses override them to change the message
        // text.
        return R.string.msg_erro_rede_indisponivel;
    }

    protected int getMsgErroStartTask(){
        return R.string.msg_erro_start_task;
    }

    protected void snack(View view, int msg, Runnable runnable) {
            // getString needs an attached fragment; when detached, it throws
            // IllegalStateException.
            snack(view, getString(msg), runnable);
        }

        protected void snack(View view, int msg) {
            snack(view, getString(msg), null);
        }

        protected void snack(View view, String msg) {
            snack(view, msg, null);
        }

    protected void snack(View view, final String msg, final Runnable runnable) {
        // The snackbar uses LENGTH_LONG. The "Ok" action is added only when a runnable is given,
        // and tapping it runs that runnable.
        Snackbar snack = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        if (runnable != null) {
            snack.setAction("Ok", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
        snack.show();
    }

	public void showWithTransition(Class<? extends Activity>  cls, Bundle params, ImageView myImageView,String transitionKey) {
        getBaseActivity().showWithTransition(cls, params, myImageView,transitionKey);
	}

    /**
     * Use este metodo para acessar a ActionBar, e seguro para acesso a activity e getSupportActionbar
     * */
    protected ActionBar getSupportActionBar() {
        ActionBar supportActionBar=null;
        FragmentActivity activity = getActivity();

        // Returns null when the fragment is detached, when the host is not an AppCompatActivity,
        // or when that activity has no support action bar.
        if(activity != null && activity instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) activity;
            supportActionBar = compatActivity.getSupportActionBar();
        }
        return supportActionBar;
    }

    /**
     * colorResIds are color resource ids, passed on to setColorSchemeResources.
     */
    public void setupPullToRefresh(int swipeToRefreshId, @ColorRes int... colorResIds){
        setupPullToRefresh(getView(), swipeToRefreshId,  colorResIds);
    }

    public void setupPullToRefresh(View view, int swipeToRefreshId, @ColorRes int... colorResIds){
        if(view != null) {
            SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) view.findViewById(swipeToRefreshId);

            if(swipeLayout != null) {
                // Each pull calls pullToRefresh(); the spinner keeps turning until
                // dismissPullToRefresh is called with the same layout id.
                swipeLayout.setOnRefreshListener(OnRefreshListener());
                swipeLayout.setColorSchemeResources(colorResIds);
            }
        }
    }

    private SwipeRefreshLayout.OnRefreshListener OnRefreshListener(){
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
            }
        };
    }

    /**
     * Empty hook; override it to reload data, then call dismissPullToRefresh.
     */
    protected void pullToRefresh(){

    }

    protected void dismissPullToRefresh(View view,int swipeToRefreshId){
        if(view != null){
            SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout)view.findViewById(swipeToRefreshId);
            if(swipeLayout != null){
                swipeLayout.setRefreshing(false);
            }
        }
    }

    public void startThread(Runnable runnable) {
        // Starts a fresh raw Thread on each call rather than using THREAD_POOL_EXECUTOR.
        // Exceptions from the runnable are caught and logged, so they never reach the thread's
        // uncaught-exception handler, while Errors still do. A null runnable starts a thread that
        // does nothing.
        new Thread() {
            @Override
            public void run() {
                super.run();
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

    // EVENT BUS

    protected void registerBus(Object object) {
        // The bus helpers use the application's single bus; a registration lasts until
        // unregisterBus is called with the same object.
        BaseApplication.getInstance().getBus().register(object);
    }

    protected void unregisterBus(Object object) {
        BaseApplication.getInstance().getBus().unregister(object);
    }
    protected void postBus(Object event) {
        BaseApplication.getInstance().getBus().post(event);
    }

    // ENDLESS SCROLL VIEW LISTENER

    public void addEndlessScrollViewListener(RecyclerView recyclerView, final List<?> list, final EndlessScrollViewListener.Callback scrollCallback, boolean showProgress, BaseRecyclerViewAdapter adapter) {
        // Endless-scroll setup lives in BaseActivity. These overloads pass their arguments
        // straight through, and the firstPage versions also pass on the page number to start from.
        getBaseActivity().addEndlessScrollViewListener(recyclerView, list, scrollCallback, showProgress, adapter);
    }

    public void addEndlessScrollViewListener(RecyclerView recyclerView, List<?> list, int firstPage, final EndlessScrollViewListener.Callback scrollCallback, boolean showProgress, BaseRecyclerViewAdapter adapter) {
        getBaseActivity().addEndlessScrollViewListener(recyclerView, list, firstPage, scrollCallback, showProgress, adapter);
    }

    public void addEndlessScrollViewListener(RecyclerView recyclerView, final List<?> list, final EndlessScrollViewListener.Callback scrollCallback) {
        getBaseActivity().addEndlessScrollViewListener(recyclerView, list, scrollCallback);
    }

    public void addEndlessScrollViewListener(RecyclerView recyclerView, List<?> list, int firstPage, final EndlessScrollViewListener.Callback scrollCallback) {
        getBaseActivity().addEndlessScrollViewListener(recyclerView, list, firstPage, scrollCallback);
    }

}
