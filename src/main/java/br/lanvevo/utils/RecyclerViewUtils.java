/*
 * Sets a RecyclerView's layout height to the summed heights of its attached children, so it shows
 * them without scrolling, and returns that height or -1 when there is no adapter.
 */
package br.lanvevo.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerViewUtils. Utilitario para RecyclerView
 *
 *
 */
public class RecyclerViewUtils {

    public static int setListViewHeightBasedOnChildren(RecyclerView recyclerView,
                                                       int listItemsCount,
                                                       RecyclerView.LayoutManager layoutManager) {
        RecyclerView.Adapter recyclerViewAdapter = recyclerView.getAdapter();

        if (recyclerViewAdapter == null) {
            // pre-condition
            return -1;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.AT_MOST);

        // Each of the first listItemsCount children is measured no wider than the view, with free
        // height. The count must not exceed the attached children, since getChildAt returns null
        // past them.
        for (int i = 0; i < listItemsCount; i++) {
            View recyclerItem = layoutManager.getChildAt(i);
            recyclerItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += recyclerItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Adds one pixel per gap between adapter items: three 100-pixel children with an adapter
        // count of 3 give 300 + 2 = 302, the value returned.
        totalHeight += (recyclerViewAdapter.getItemCount() - 1);
        params.height = totalHeight;
        recyclerView.setLayoutParams(params);
        recyclerView.requestLayout();

        return params.height;
    }
}
