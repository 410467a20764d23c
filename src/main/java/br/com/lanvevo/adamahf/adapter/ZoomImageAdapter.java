/*
 * Pager adapter that creates a ZoomImageFragment for each page when it is needed and passes it the
 * ImagesAlvo at that position as its arguments.
 */
package br.com.lanvevo.adamahf.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import br.com.lanvevo.adamahf.domain.ImagesAlvo;
import br.com.lanvevo.adamahf.fragment.ZoomImageFragment;

import java.util.ArrayList;

/**
 * One zoomable ZoomImageFragment per image, given as its "imageItem" argument.
 */
public class ZoomImageAdapter extends FragmentStatePagerAdapter {
	/**
	 * The list is held by reference, and getItem and getCount read it by position.
	 */
	private ArrayList<ImagesAlvo> images;

	public ZoomImageAdapter(ArrayList<ImagesAlvo> images, FragmentManager fm) {
		super(fm);
		this.images = images;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle b = new Bundle();
		// Because the item travels in the fragment's arguments, a fragment the state pager
		// recreates gets its image back.
		b.putSerializable("imageItem", images.get(position));
		ZoomImageFragment fragment = new ZoomImageFragment();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager rather than an exception.
		return images != null ? images.size() : 0;
	}
}
