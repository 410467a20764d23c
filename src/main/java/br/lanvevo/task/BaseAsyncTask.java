/*
 * Runs a Task's execute() on a background thread and reports back on the UI thread, showing a
 * progress indicator meanwhile. The constructors may show it at once: a SwipeRefreshLayout or
 * plain view found by id in the fragment or activity, or else a ProgressDialog whose cancel stops
 * the task. doInBackground captures any throwable into a TaskResult. On success onPostExecute
 * calls updateView(). On failure it logs the error and offers it to the task's onError(), falling
 * back to a generic alert, and it hides the indicator on every path.
 */
package br.lanvevo.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import br.lanvevo.BaseApplication;
import br.lanvevo.exception.DomainException;
import br.lanvevo.utils.AlertErrorUtils;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.LogUtil;
import br.livroandroid.utils.R;

import java.io.IOException;

public class BaseAsyncTask extends AsyncTask<Void, Void, TaskResult> implements DialogInterface.OnCancelListener{

	private static final String TAG = BaseApplication.getInstance().getTag()+"_task";

	/**
	 * Set only when the dialog fallback is used; hideProgress takes a non-null value as the cue to
	 * dismiss the dialog instead of hiding the inline view.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Layout id of the inline progress view; zero or below defers to the application-wide id in
	 * getProgressId.
	 */
	private int progressId;

	private final Activity activity;
	/**
	 * Cleared by onCancel; while false, task.execute() is skipped and the generic error alerts are
	 * suppressed.
	 */
	private boolean running;
	private Task task;
	/**
	 * When true, showProgress always uses a ProgressDialog and never looks up the inline view.
	 */
	private boolean forceShowDialog;
	/**
	 * Read only in showScreenDialog, so a value set after a constructor has shown the dialog does
	 * not reach that dialog.
	 */
	private boolean cancelable;

	private Fragment fragment;
	
	public BaseAsyncTask(Activity a,Task task,boolean showProgress,int aguardeString,int progressId) {
		this(a,task,showProgress,aguardeString,progressId,false);
	}
	public BaseAsyncTask(Activity a,Task task,boolean showProgress,int aguardeString,int progressId,boolean forceShowDialog) {
		super();
		this.activity = a;
		this.task = task;
		this.progressId = progressId;
		this.forceShowDialog = forceShowDialog;
		if(showProgress) {
			showProgress(aguardeString);
		}

		running = true;
	}

	public BaseAsyncTask(Fragment f,Task task,boolean showAguarde,int aguardeString) {
		this(f,task,showAguarde,aguardeString,-1,false);
	}
	
	/**
	 * The activity is read from the fragment once, here, and later serves dialogs, alerts and the
	 * fallback view lookup.
	 */
	public BaseAsyncTask(Fragment f,Task task,boolean showAguarde,int aguardeString,int progressId,boolean forceShowDialog) {
		super();
		this.fragment = f;
		this.task = task;
		this.progressId = progressId;
		this.activity = f.getActivity();
		this.forceShowDialog = forceShowDialog;
		if(showAguarde) {
			showProgress(aguardeString);
		}
		
		running = true;
	}
	
	private int getProgressId() {
		int progressId;
		// Example: the fragment shortcut passes -1, which fails this test and selects
		// app.getProgressId().
		if(this.progressId > 0){
			progressId = this.progressId;
		}else{
			BaseApplication app = BaseApplication.getInstance();
			progressId = app.getProgressId();
		}
		return progressId;
	}

	/**
	 * Called when the user cancels the ProgressDialog, since this object is its cancel listener;
	 * it marks the task as not running and asks AsyncTask to cancel with interruption.
	 */
	public void onCancel(DialogInterface dialog) {
		running = false;
		cancel(true);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected TaskResult doInBackground(Void... params) {
		TaskResult r = new TaskResult();
		// Every Throwable is captured into the result rather than propagated, so onPostExecute
		// decides what to show, even with a null activity.
		try {
			// If cancellation came before this point, execute() is skipped and a result with no
			// exception is returned.
			if (running) {
				task.execute();
			}

		} catch (IOException e) {
			r.exception = e;
		} catch (Throwable e) {
			r.exception = e;
		}
		return r;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		
		try {
			if (result != null) {
				// A null exception means success; the indicator is hidden and updateView() runs on
				// the UI thread.
				boolean ok = (result.exception == null);
				if (ok) {
					if (progressDialog != null) {
						hideProgress();
					}

					task.updateView();
				} else {
					Throwable e = result.exception;
					// True when the task's onError reported the error as handled. Only otherwise
					// is a generic alert chosen by type: a DomainException shows its own message,
					// an IOException a fixed I/O message, and anything else a general error
					// message.
					boolean tratou = callOnError(task, e);

					// Mostra mensagem generica q deu erro.
					if (!tratou) {
						if (e instanceof DomainException) {

							if (running) {
								AlertErrorUtils.alert(activity, e.getMessage());
							}

						} else if (e instanceof IOException) {
							if (running) {
								AlertUtils.alert(activity, R.string.msg_erro_io);
							}
						} else {
							if (running) {
								AlertUtils.alert(activity, R.string.msg_erro);
							}
						}
					}
				}
			}
			
		} catch (Throwable e) {
			// An exception from updateView or the alerts lands here; the result's original
			// exception is handed to onError again and the new one is logged.
			task.onError(result.exception);
			LogUtil.logError(e.getMessage(), e);
		} finally{
			// Runs on every path; after the success branch has already dismissed a dialog, this
			// second call falls through to the inline view lookup.
			hideProgress();
		}

	}

	/**
	 * Logs the error to each sink the application enables (log, Crashlytics, SD card file). It
	 * then lets the task handle the error only when the activity exists and is not finishing. An
	 * exception from logging or onError is logged and the result stays false, so the caller shows
	 * the generic alert.
	 */
	protected boolean callOnError(Task task, Throwable e) {
		boolean handled = false;
		if (e != null) {
			try {

				if (BaseApplication.getInstance().isLogOn()){
					LogUtil.logError(TAG, e.getMessage(), e);
				}
				if (BaseApplication.getInstance().isLogExceptionsToCrashlyticsOn()){
					LogUtil.logCrashlytics(e);
				}
				if (BaseApplication.getInstance().isLogExceptionsToSdCardOn()){
					LogUtil.logExceptionToFile("asynctask", e);
				}

				// se a activity ta na tela execute o onError() da Task
				if (task != null && activity != null && !activity.isFinishing()) {
					handled = task.onError(e);
				}

			} catch (Throwable ex) {
				LogUtil.logError(ex.getMessage(), ex);
			}
		}
		return handled;
	}

	/**
	 * Global switch for log(); false by default, so log() writes nothing unless it is set.
	 */
	public static boolean LOG_ON = false;

	protected void log(String s) {
		if (LOG_ON) {

			String cn = "";
			// The fragment's class name is preferred as the log prefix; the activity's is used
			// when no fragment was given.
			if (this.fragment != null) {
				cn = this.fragment.getClass().getSimpleName();
			}
			if (cn == "") {
				if (this.activity != null) {
					cn = this.activity.getClass().getSimpleName();
				}
			}
			LogUtil.log(TAG, cn + ":" + s);
		}
	}

	public void showProgress(int aguardeString) {
		try {
			if(forceShowDialog) {
				showScreenDialog(aguardeString);
			} else {
				// Mostra o progressBar com swipe layout, ou o swiperefresh .

				View view = null;
				if(this.fragment != null) {
					View fragmentView= this.fragment.getView();
					if(fragmentView != null) {
						view = fragmentView.findViewById(getProgressId());
					}
				}
				// Falls back to the activity's hierarchy when there is no fragment, its view is
				// not created yet, or it lacks that id.
				if(view == null) {
					view = activity.findViewById(getProgressId());
				}
				if(view == null) {
					showScreenDialog(aguardeString);
				}
				else if(view instanceof SwipeRefreshLayout) {
					SwipeRefreshLayout srl = (SwipeRefreshLayout) view;
					// Calling setRefreshing only when idle leaves an ongoing refresh animation
					// undisturbed.
					if(!srl.isRefreshing()) {
						srl.setRefreshing(true);
					}
				} else {
					view.setVisibility(View.VISIBLE);
				}
			}
		}catch(Throwable e){
			// A failure to show progress is only logged, so it never aborts the constructor.
			LogUtil.logError(e.getClass() + " - " + e.getMessage());
		}
	}

	private void showScreenDialog(int aguardeString) {
		// The dialog is created cancelable with this object as cancel listener, then setCancelable
		// applies the configured flag, which defaults to false, so by default the user cannot
		// cancel it.
		progressDialog = ProgressDialog.show(activity, null, activity.getString(aguardeString), false, true, this);
		progressDialog.setCancelable(cancelable);
	}

	public void hideProgress() {
		try {
			// se a activity ta na tela
			boolean ok = (activity != null && !activity.isFinishing());
			if(ok) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;

				} else {
					
					View view = null;
					// As in showProgress, the fragment's view is searched first, then the activity.
					if(this.fragment != null) {
						View fragmentView= this.fragment.getView();
						if(fragmentView != null) {
							view = fragmentView.findViewById(getProgressId());
						}
					}
					if(view == null) {
						view = activity.findViewById(getProgressId());
					}
					if(view != null) {
						final View viewProgress = view;
						// The hide is posted to the view's queue, so it happens on the UI thread
						// after work already pending for that view.
						view.post(new Runnable() {
							@Override
							public void run() {
								try{
									if(viewProgress instanceof SwipeRefreshLayout) {
										SwipeRefreshLayout srlProgress = (SwipeRefreshLayout)viewProgress;
										srlProgress.setRefreshing(false);
									} else {
										viewProgress.setVisibility(View.GONE);
									}
								}catch(Throwable e){
									LogUtil.logError(e.getClass() + " - " + e.getMessage());
								}
							}
						});
					}

				}
			}
		}catch(Throwable e){
			progressDialog = null;
		}
		// Cleared on every path, including a finishing activity, so later calls never try to
		// dismiss a stale dialog.
		progressDialog = null;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

}
