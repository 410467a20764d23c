/*
 * Pages a ViewPager forward on a fixed delay by reposting itself on a Handler bound to the looper
 * of the thread that built it. start() posts the first run, each run() moves one page and posts
 * the next, and stop() clears the flag and drops any pending post.
 */
package br.lanvevo.utils;

import android.os.Handler;
import android.support.v4.view.ViewPager;

/**
 * Auto Slide ViewPager
 */
@Deprecated
public class AutoSlideViewPager implements Runnable {
	// ---------------------------------
	// Atributos
	// ---------------------------------
	private ViewPager viewPager;
	private long timeDelay;
	private Handler handler;
	/**
	 * Keeps start() from posting a second chain, and lets a run already dequeued do nothing after
	 * stop().
	 */
	private boolean started;

	// ---------------------------------
	// Construtor
	// ---------------------------------
	public AutoSlideViewPager(ViewPager viewPager, long timeDelay) {
		this.handler = new Handler();
		this.viewPager = viewPager;
		this.timeDelay = timeDelay;
	}
	// ---------------------------------
	// Metodos
	// ---------------------------------
	public void start(){
		if (!started) {
			started = true;
			handler.postDelayed(this, timeDelay);
		}
	}

	public void stop(){
		started = false;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if(started){
			LogUtil.log("northwind", "AutoSlideViewPager.execute()");
			int count = viewPager.getAdapter().getCount();
			// Avança para a próxima página, voltando à primeira no fim
			int currentPage = viewPager.getCurrentItem();
			currentPage++;
			// Wraps to the first page at the end: with 3 pages, current 2 becomes 3, which is at
			// least 3, so it goes to 0; with 0 pages it also lands on 0.
			if(currentPage>=count){
				currentPage=0;
			}

			viewPager.setCurrentItem(currentPage, true);
			handler.postDelayed(this, timeDelay);
		}
	}
}
