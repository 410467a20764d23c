/*
 * Pages through the target images, creating one ImageFragment per page on demand; the fragment
 * state pager keeps only the fragments near the visible page and saves the state of the rest.
 */
package br.com.lanvevo.adamahf.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import br.com.lanvevo.adamahf.domain.ImagesAlvo;
import br.com.lanvevo.adamahf.fragment.ImageFragment;
import br.lanvevo.utils.AndroidUtils;

import java.util.ArrayList;

public class ImagesTargetsAdapter extends FragmentStatePagerAdapter {
	private ArrayList<ImagesAlvo> images;
	private final Context context;

	public ImagesTargetsAdapter(FragmentManager fm, ArrayList<ImagesAlvo> images) {
		super(fm);
		this.images = images;
		context = AndroidUtils.getContext();

	}

	@Override
	public Fragment getItem(int position) {
		ImagesAlvo alvo = images.get(position);
		Bundle b = new Bundle();
		// Each fragment receives its page index under imageKey and the whole list under IMAGES.
		b.putSerializable("imageKey", position);
		b.putSerializable("IMAGES", images);
		ImageFragment imgFrag = new ImageFragment();
		imgFrag.setArguments(b);
		return imgFrag;
	}

	@Override
	public int getCount() {
		// A null list shows no pages.
		return  images != null ? images.size() : 0;
	}

}
