package br.lanvevo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;

import br.lanvevo.BaseApplication;
import br.lanvevo.task.BaseAsyncTask;
import br.lanvevo.task.Task;
import br.livroandroid.utils.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gerencia a execucao de tasks. Usa <code>BaseAsyncTask</code>
 * 
 * Execucao dos componentes: Task, BaseAsyncTask, TaskManager.
 * 
 */
public class TaskManager {

	/**
	 * Both statics call BaseApplication.getInstance() when the class loads, so the application
	 * must exist before TaskManager is first used.
	 */
	public static final String TAG = BaseApplication.getInstance().getTag() + "_task";

	/**
	 * Threads above the core size end after one idle second.
	 */
	private static final int KEEP_ALIVE = 1;

	private static int lastCode = 1;

	private static final int CORE_POOL_SIZE = BaseApplication.getInstance().getAsyncTaskThreadPoolSize();
	private static final int MAXIMUM_POOL_SIZE = 128;

	/**
	 * ThreadPoolExecutor starts threads beyond the core size only once these 10 slots are full.
	 * Past 128 threads plus 10 queued, execute throws RejectedExecutionException, which startTask
	 * catches and shows as an alert.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};

	/**
	 * An {@link Executor} that can be used to execute tasks in parallel.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
			MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

	/**
	 * Every started task is added and none are removed here, so cancelTasks checks every task this
	 * manager ever started.
	 */
	private List<BaseAsyncTask> tasks = new ArrayList<BaseAsyncTask>();

	private Activity activity;
	private Fragment fragment;

	/**
	 * Construtor. Recebe o componente Activity que disparou as task(s).
	 * 
	 * @param activity
	 */
	public TaskManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Construtor. Recebe o componente Activity que disparou as task(s).
	 * 
	 * @param activity
	 * @param fragment
	 */
	public TaskManager(Activity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	/**
	 * Executa uma task em broackground. Atualizar o progressDialog.
	 * 
	 * @param task
	 * @param params
	 *            informa se deve mostrar o progress dialog, se roda offline, em paralelo etc.
	 */
	@SuppressLint("NewApi")
	public boolean startTask(Task task, TaskParams params) {
		// Returns false when the network is missing or setup throws. Returns true once the task is
		// handed to AsyncTask.
		try {
			boolean netwAvailable;

			// Verifica se a task precisa de conectividade, chama o onError da Task se nao houver rede
			boolean online = !params.isOffline();
			if (online) {
				netwAvailable = AndroidUtils.isNetworkAvailable(activity);
				if (netwAvailable == false) {
					// If onErrorNetworkUnavailable returns true, the default alert is not shown.
					boolean tratou = task.onErrorNetworkUnavailable();
					if (!tratou) {
						AlertUtils.alert(activity, R.string.msg_erro_rede_indisponivel);
					}
					return false;
				}
			}

			BaseAsyncTask thread;

			// Usa o fragment, se houver; senao a activity
			if (fragment != null) {
				thread = new BaseAsyncTask(fragment, task, params.isShowProgress(), params.getDialogString(),
						params.getProgressId(), params.forceShowDialog);
			} else {
				thread = new BaseAsyncTask(activity, task, params.isShowProgress(), params.getDialogString(),
						params.getProgressId(), params.forceShowDialog);
			}
			thread.setCancelable(params.isDialogCancellable());

			// Salva a chamada das tasks
			if (tasks == null) {
				tasks = new ArrayList<BaseAsyncTask>();
			}
			tasks.add(thread);

			// preExecute runs on the calling thread before the AsyncTask starts.
			task.preExecute();

			// Se execute em paralelo
			boolean parallel = params.isParallel();
			// Non-parallel tasks, and all tasks below API 11, go through execute() on the
			// AsyncTask default executor.
			if (parallel && AndroidUtils.getAPILevel() >= Build.VERSION_CODES.HONEYCOMB) {
				thread.executeOnExecutor(THREAD_POOL_EXECUTOR);
			} else {
				thread.execute();
			}

			return true;
		} catch (Exception e) {
			LogUtil.logError(e.getMessage(), e);
			AlertUtils.alert(activity, R.string.msg_erro_start_task);
		}
		return false;
	}

	/**
	 * Cancela todas as task iniciadas por essa Activity
	 */
	public void cancelTasks() {
		// Only RUNNING tasks are cancelled; PENDING and FINISHED ones are left alone. cancel(true)
		// allows interrupting the worker thread.
		if (tasks != null) {
			for (BaseAsyncTask t : tasks) {
				AsyncTask.Status status = t.getStatus();
				if (status != null) {
					boolean executando = status.equals(AsyncTask.Status.RUNNING);
					if (executando) {
						log("Cancelando task: " + t.getClass().getSimpleName());
						t.cancel(true);
						t.hideProgress();
					}
				}
			}

		}
	}

	private void log(String msg) {
		LogUtil.log(TAG, msg);
	}

	public void onDestroy() {
		// Clearing activity first is harmless, because cancelTasks does not use it.
		activity = null;
		cancelTasks();
	}

	/**
	 * By default the progress is shown and every other field is false or 0.
	 */
	public static class TaskParams {
		private boolean showProgress = true;
		private int dialogString;
		private boolean dialogCancellable;
		private boolean offline;
		private int progressId;
		private boolean parallel;
		private boolean keepAlive;
		private boolean showDialog;
		/**
		 * This field has no getter; startTask reads it directly.
		 */
		private boolean forceShowDialog;


		public void setShowProgress(boolean showProgress) {
			this.showProgress = showProgress;
		}

		public void setDialogString(int dialogString) {
			this.dialogString = dialogString;
		}

		public void setDialogCancellable(boolean dialogCancellable) {
			this.dialogCancellable = dialogCancellable;
		}

		public void setOffline(boolean offline) {
			this.offline = offline;
		}

		public void setProgressId(int progressId) {
			this.progressId = progressId;
		}

		public void setParallel(boolean parallel) {
			this.parallel = parallel;
		}

		public void setKeepAlive(boolean keepAlive) {
			this.keepAlive = keepAlive;
		}

		public boolean isShowProgress() {
			return showProgress;
		}

		public int getDialogString() {
			return dialogString;
		}

		public boolean isDialogCancellable() {
			return dialogCancellable;
		}

		public boolean isOffline() {
			return offline;
		}

		public int getProgressId() {
			return progressId;
		}

		public boolean isParallel() {
			return parallel;
		}

		public boolean isKeepAlive() {
			return keepAlive;
		}

		public void setForceShowDialog(boolean forceShowDialog) {
			this.forceShowDialog = forceShowDialog;
		}
	}

}
