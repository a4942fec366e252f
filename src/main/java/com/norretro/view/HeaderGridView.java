/*
 * Puts full-width header rows above a GridView's cells by wrapping the given adapter. Each header
 * sits in a FullWidthLayout. HeaderAdapter reports headers.size() times columns extra positions
 * before the real items, returning the header in a row's first slot and a FillerView in the
 * others, and shifts every later position back to the inner adapter. Adding headers or changing
 * the column count notifies the wrapper so the grid lays out again.
 */
package com.norretro.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header rows above the cells. Each header fills a whole row: it sits in the row's
 * first cell at the grid's full width, the other cells of that row are empty fillers. Header and
 * filler cells are disabled and report id -1; the other cells report the given adapter's ids.
 */
public class HeaderGridView extends GridView {

	private final List<View> headers = new ArrayList<View>();
	private int columns = 1;
	private HeaderAdapter headerAdapter;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View view) {
		FullWidthLayout holder = new FullWidthLayout(getContext());
		holder.addView(view);
		// Headers added after setAdapter show up at once through the notify; headers added before
		// it are read when the wrapper counts cells.
		headers.add(holder);
		if (headerAdapter != null) {
			headerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		// Non-positive values such as GridView.AUTO_FIT count as one column here, which keeps the
		// division and modulo in getView from failing.
		columns = numColumns > 0 ? numColumns : 1;
		if (headerAdapter != null) {
			headerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (headerAdapter != null) {
			// The old wrapper stops listening to its adapter, so that adapter's changes no longer
			// refresh this grid.
			headerAdapter.detach();
		}
		headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(headerAdapter);
	}

	private int getHeaderCellCount() {
		return headers.size() * columns;
	}

	/**
	 * Header holder measured at the grid's inner width rather than the column width.
	 */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's inner width so the header spans all columns; before the grid is
			// measured this is 0 or less, and the cell's own spec is kept.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Empty cell beside a header, as tall as that header.
	 */
	private class FillerView extends View {
		View header;

		FillerView(Context context) {
			super(context);
			setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Matches the header in the same row so the row keeps an even height, using the
			// header's last measured height, or 0 when there is no header.
			int height = header == null ? 0 : header.getMeasuredHeight();
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter inner;
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		HeaderAdapter(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(observer);
		}

		void detach() {
			inner.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			// For example, 2 headers and 3 columns give 6 header cells, so 10 inner items make a
			// count of 16.
			return getHeaderCellCount() + inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			int headerCells = getHeaderCellCount();
			return position < headerCells ? null : inner.getItem(position - headerCells);
		}

		@Override
		public long getItemId(int position) {
			int headerCells = getHeaderCellCount();
			return position < headerCells ? -1 : inner.getItemId(position - headerCells);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Any header makes this false, since header and filler cells are never enabled.
			return headers.isEmpty() && inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			int headerCells = getHeaderCellCount();
			return position >= headerCells && inner.isEnabled(position - headerCells);
		}

		@Override
		public int getViewTypeCount() {
			// Header cells use ITEM_VIEW_TYPE_IGNORE, so this count needs no extra type for them.
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int headerCells = getHeaderCellCount();
			// Header and filler cells are never recycled.
			return position < headerCells ? ITEM_VIEW_TYPE_IGNORE : inner.getItemViewType(position - headerCells);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				// With 3 columns, position 4 gives header 4 / 3 = 1 and 4 % 3 = 1, so it gets a
				// filler; position 3 returns header 1 itself.
				View header = headers.get(position / columns);
				if (position % columns == 0) {
					return header;
				}
				FillerView filler = new FillerView(parent.getContext());
				filler.header = header;
				return filler;
			}
			// With 6 header cells, grid position 7 is inner position 1; convertView can be passed
			// through because ignored header cells are kept out of the recycler.
			return inner.getView(position - headerCells, convertView, parent);
		}
	}
}
