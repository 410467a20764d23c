/*
 * Keeps a banner ViewPager moving on its own while the fragment is resumed. The fragment posts
 * itself to a Handler, and each run moves to the next page and schedules the next run after
 * timeMillis. onPause removes the pending run, so paging stops while the fragment is not visible.
 */
package br.lanvevo.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.livroandroid.utils.R;

public class BannerFragment extends Fragment implements Runnable {
	private ViewPager viewPager;

	/**
	 * Created with the fragment, so it posts to the looper of the thread that builds the fragment.
	 */
	private Handler handler = new Handler();
	private long timeMillis = 3000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_banner, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume schedules one run, and run then schedules the next one.
		handler.postDelayed(this, timeMillis);
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(this);
	}
	
	@Override
	public void run() {
		int position = viewPager.getCurrentItem() + 1;
		// Wraps at three pages: from item 2 the next value is 3, which becomes 0, so the order is
		// 0, 1, 2, 0.
		viewPager.setCurrentItem(position >= 3 ? 0 : position);
		handler.postDelayed(this, timeMillis);
	}
	
	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * Only delays posted after this call use the new value; a run already pending keeps its old
	 * delay.
	 */
	public void setTimeMillis(long timeMillis) {
		this.timeMillis = timeMillis;
	}
}
