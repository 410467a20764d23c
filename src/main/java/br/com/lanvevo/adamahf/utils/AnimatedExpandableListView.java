/*
 * expandGroupWithAnimation marks the group as growing in the adapter's animando map and then
 * expands it normally. When the list asks for the child views, getChildView sees the mark, and
 * animar starts each row at height 0 and grows it to its measured height over DURACAO
 * milliseconds. Collapsing runs the other way: the group is marked as shrinking and the data is
 * refreshed so the rows are redrawn and shrink. The group is only really collapsed when the
 * animation ends. setAdapter hands the adapter a reference to the list so it can make that final
 * call.
 */
package br.com.lanvevo.adamahf.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose expandGroupWithAnimation and collapseGroupWithAnimation grow or
 * shrink the group's child rows from or to no height. Its adapter must extend
 * AnimatedExpandableListAdapter, which wraps the real child views.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int DURACAO = 300;

	/**
	 * Null when the adapter is not an AnimatedExpandableListAdapter. In that case both animated
	 * methods act like the plain ones.
	 */
	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof AnimatedExpandableListAdapter) {
			this.adapter = (AnimatedExpandableListAdapter) adapter;
			this.adapter.listView = this;
		}
	}

	public boolean expandGroupWithAnimation(int groupPosition) {
		// A group whose first child would fall below the screen gets no mark, so it expands
		// without animating.
		if (adapter != null && isVisible(groupPosition)) {
			adapter.animando.put(groupPosition, true);
		}
		return expandGroup(groupPosition);
	}

	/**
	 * The group collapses when its rows have shrunk; a group whose rows are off screen collapses
	 * at once.
	 */
	public boolean collapseGroupWithAnimation(int groupPosition) {
		// There is nothing to animate when the adapter cannot animate, the group is already
		// collapsed, it has no children, or it is off screen; such groups collapse at once.
		if (adapter == null || !isGroupExpanded(groupPosition) || adapter.getChildrenCount(groupPosition) == 0
				|| !isVisible(groupPosition)) {
			return collapseGroup(groupPosition);
		}
		adapter.animando.put(groupPosition, false);
		// Forces the visible child rows to be rebuilt through getChildView, which starts the
		// shrink. The group stays expanded until onAnimationEnd.
		adapter.notifyDataSetChanged();
		return true;
	}

	// The group's first child row would be, or is, on screen.
	private boolean isVisible(int groupPosition) {
		// The group row's flat position plus one is where its first child sits. For example, group
		// row 4 puts the child at 5, which counts as visible while the last visible position is 5
		// or more.
		int primeiroFilho = getFlatListPosition(getPackedPositionForGroup(groupPosition)) + 1;
		return primeiroFilho <= getLastVisiblePosition();
	}

	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		// Groups whose rows are animating: true while growing, false while shrinking.
		private final SparseBooleanArray animando = new SparseBooleanArray();
		private AnimatedExpandableListView listView;

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			// indexOfKey is negative for groups without a mark, whose rows are returned unchanged.
			int i = animando.indexOfKey(groupPosition);
			if (i >= 0) {
				animar(view, groupPosition, animando.valueAt(i), parent.getWidth());
			}
			return view;
		}

		private void animar(final View view, final int groupPosition, final boolean expandir, int largura) {
			// Measures the row at the parent's width with unlimited height, to learn its full
			// height before it is squeezed.
			view.measure(View.MeasureSpec.makeMeasureSpec(largura, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			final int altura = view.getMeasuredHeight();
			// Expanding starts at height 0 and collapsing at the full height.
			final AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, expandir ? 0 : altura);
			view.setLayoutParams(params);

			Animation animation = new Animation() {
				@Override
				protected void applyTransformation(float t, Transformation transformation) {
					// t runs from 0 to 1. With altura 120 and t 0.25, a growing row is 30 px tall
					// and a shrinking one 90.
					params.height = (int) (altura * (expandir ? t : 1 - t));
					view.requestLayout();
				}
			};
			animation.setDuration(DURACAO);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Removing the mark first stops later getChildView calls from starting the
					// animation again. The row then goes back to wrap_content so it follows its
					// own content.
					animando.delete(groupPosition);
					params.height = AbsListView.LayoutParams.WRAP_CONTENT;
					view.requestLayout();
					if (!expandir) {
						// The real collapse happens only here, after the rows have shrunk.
						// listView was set by setAdapter.
						listView.collapseGroup(groupPosition);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			view.startAnimation(animation);
		}
	}
}
