/*
 * The base for ViewPager adapters whose pages are plain views. Subclasses only build each page in
 * getView, and the list is used just for the page count.
 */
package br.livroandroid.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * PagerAdapter de views: cada pagina e a view que getView cria.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    protected LayoutInflater inflater;
    /**
     * Held by reference, so after changing the list the caller must call notifyDataSetChanged
     * before the pager sees the new count.
     */
    private List<?> items;

    public BasePagerAdapter(Context context, List<?> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public abstract View getView(int position, LayoutInflater inflater);

    @Override
    public int getCount() {
        // A null list means no pages.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key. That is why isViewFromObject compares by
        // identity, and why destroyItem can cast the key back to the view it removes.
        View view = getView(position, inflater);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
