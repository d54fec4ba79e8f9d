/*
 * Lays an adapter's items into two equal-width vertical columns inside a scroll view. A data
 * change reported by the adapter, a new adapter or a change in width all call populate. It clears
 * the columns, measures each item at the column width and appends it to the shortest column. It
 * keeps the views it built so the next pass can give each one back to the adapter as the convert
 * view for the same position.
 */
package com.brinedor.fotoime.ui.staggerview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertically scrolling list laid out in columns of equal width, like a waterfall: each item of the
 * adapter goes to the column that is shortest so far, so items of different heights pack tightly.
 */
public class MultiColumnListView extends ScrollView {

	private static final int COLUMN_COUNT = 2;

	private final LinearLayout columnsLayout;
	private final List<LinearLayout> columns = new ArrayList<LinearLayout>();
	/**
	 * Views from the last populate, indexed by adapter position.
	 */
	private final List<View> itemViews = new ArrayList<View>();
	private ListAdapter adapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public MultiColumnListView(Context context) {
		this(context, null);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		columnsLayout = new LinearLayout(context);
		columnsLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(columnsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < COLUMN_COUNT; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			columnsLayout.addView(column,
					new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
			columns.add(column);
		}
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		// The observer is only ever registered on the current adapter, so the old one must let go
		// of it before the swap.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		populate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			// The heights that place the items depend on the column width.
			post(new Runnable() {
				@Override
				public void run() {
					populate();
				}
			});
		}
	}

	/**
	 * Lays the adapter's items out again, reusing the view each position had before.
	 */
	private void populate() {
		for (LinearLayout column : columns) {
			column.removeAllViews();
		}
		if (adapter == null) {
			itemViews.clear();
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Before the first layout the width is 0, so items are measured with an unspecified width;
		// the later size change runs populate again. With a width of 720, each column measures its
		// items at 360.
		int widthSpec = width > 0
				? MeasureSpec.makeMeasureSpec(width / COLUMN_COUNT, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int[] heights = new int[COLUMN_COUNT];

		List<View> views = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View convertView = i < itemViews.size() ? itemViews.get(i) : null;
			// Ties go to the lower column: heights {300, 300} pick column 0, while {300, 200} pick
			// column 1.
			int shortest = 0;
			for (int c = 1; c < COLUMN_COUNT; c++) {
				if (heights[c] < heights[shortest]) {
					shortest = c;
				}
			}
			LinearLayout column = columns.get(shortest);
			View child = adapter.getView(i, convertView, column);
			// addView throws if the child still has a parent, so a view the adapter hands back
			// while attached elsewhere is detached first.
			if (child.getParent() != null) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			child.measure(widthSpec, heightSpec);
			heights[shortest] += child.getMeasuredHeight();
			column.addView(child, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			views.add(child);
		}
		// Replaced only after the loop, so every convert view read above comes from the previous
		// pass; views for positions past the new count are dropped.
		itemViews.clear();
		itemViews.addAll(views);
	}
}
