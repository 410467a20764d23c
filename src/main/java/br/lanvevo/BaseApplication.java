/*
 * Application base that keeps itself in a static field for getInstance, holds one Otto Bus, and
 * runs a one-second tick on the main thread for registered TickListeners. The tick is posted when
 * the first listener is added and removed when the last one goes; each run reposts itself only
 * while listeners remain. The debug, dev, Crashlytics and sdcard logging flags come from abstract
 * getters that subclasses implement. The Analytics tracker is created on its first request.
 */
package br.lanvevo;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import br.lanvevo.db.DatabaseHelper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

/**
 * Base da aplicacao: guarda a instancia, o Bus do Otto e o timer de "tick" (1 segundo, na main
 * thread, ligado apenas enquanto houver listeners).
 */
public abstract class BaseApplication extends Application {

	public interface TickListener {
		void tick();
	}

	public interface AddTickListener {
		void addTickListener(TickListener listener);

		void removeTickListener(TickListener listener);
	}

	private static final long TICK_MILLIS = 1000;

	/**
	 * Set in onCreate; null before the application object has been created.
	 */
	private static BaseApplication instance;

	private final Bus bus = new Bus();
	private final List<TickListener> tickListeners = new ArrayList<TickListener>();
	private final Handler tickHandler = new Handler(Looper.getMainLooper());
	private final Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			// Iterates over a copy, so a listener may add or remove listeners inside tick without
			// a ConcurrentModificationException.
			for (TickListener listener : new ArrayList<TickListener>(tickListeners)) {
				listener.tick();
			}
			if (!tickListeners.isEmpty()) {
				tickHandler.postDelayed(this, TICK_MILLIS);
			}
		}
	};
	private Tracker tracker;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public Context getContext() {
		return this;
	}

	public Bus getBus() {
		return bus;
	}

	public void addListener(TickListener listener) {
		if (!tickListeners.contains(listener)) {
			tickListeners.add(listener);
			// Only the first listener starts the timer; later ones join the running cycle. A
			// listener that is already present is ignored.
			if (tickListeners.size() == 1) {
				tickHandler.postDelayed(tickRunnable, TICK_MILLIS);
			}
		}
	}

	public void removeListener(TickListener listener) {
		tickListeners.remove(listener);
		// Removing a listener that was never added does nothing. When none remain, the pending
		// tick is cancelled.
		if (tickListeners.isEmpty()) {
			tickHandler.removeCallbacks(tickRunnable);
		}
	}

	public boolean isDebugOn() {
		return "debug".equals(getBuildType());
	}

	public boolean isDevOn() {
		return "dev".equals(getBuildFlavor());
	}

	public int getTitleAlert() {
		return getApplicationInfo().labelRes;
	}

	public int getAsyncTaskThreadPoolSize() {
		return 5;
	}

	public boolean isLogExceptionsToCrashlyticsOn() {
		return getCrashlyticsKey() != null;
	}

	public boolean isLogExceptionsToSdCardOn() {
		return getSdcardDirError() != null;
	}

	/**
	 * Pasta do sdcard para os logs de erro; null desliga a gravacao.
	 */
	public String getSdcardDirError() {
		return null;
	}

	/**
	 * Synchronized so that two threads cannot both create a tracker. A null or empty tracking id
	 * leaves the tracker null.
	 */
	public synchronized Tracker getGoogleAnalyticsTracker() {
		String id = getGoogleAnalyticsTrackingId();
		if (tracker == null && id != null && id.length() > 0) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(id);
		}
		return tracker;
	}

	public abstract String getTag();

	public abstract int getProgressId();

	public abstract DatabaseHelper getDatabaseHelper();

	public abstract String getBuildType();

	public abstract String getBuildFlavor();

	public abstract int getLogoAlert();

	public abstract String getGoogleAnalyticsTrackingId();

	public abstract String getCrashlyticsKey();

	public abstract void onGCMMessage(Bundle message);

	public abstract String getGCMProjectNumber();

	public abstract boolean isLogOn();
}
