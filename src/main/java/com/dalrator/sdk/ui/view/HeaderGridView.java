/*
 * setAdapter wraps the adapter in HeaderAdapter when there are headers. HeaderAdapter puts
 * headers.size() × columns cells first. In each header row, getView fills the first cell with a
 * FullWidthLayout holding the header and the rest with invisible spacers. FullWidthLayout measures
 * to the grid's inner width and places the header at the grid's left padding, so it spans every
 * column though GridView sees one cell. Later positions are shifted and handed to the wrapped
 * adapter, whose data changes are passed on so the grid refreshes.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above the grid, each as wide as the grid. A header takes one
 * whole row: its first cell holds it, the other cells of the row are empty and as high. Headers
 * are added before setAdapter.
 */
public class HeaderGridView extends GridView {
	private List<View> headers = new ArrayList<View>();
	/**
	 * Parallel to headers: entry i says whether header i can be selected or clicked.
	 */
	private List<Boolean> headersSelectable = new ArrayList<Boolean>();

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view, Object data, boolean isSelectable) {
		headers.add(view);
		headersSelectable.add(isSelectable);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no headers the adapter is passed on unchanged; headers added later show only when
		// setAdapter is called again.
		super.setAdapter(headers.size() == 0 ? adapter : new HeaderAdapter(adapter));
	}

	/**
	 * Holds a header and measures it at the grid's width, whatever the column width.
	 */
	class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid's inner width: its measured width less its left and right padding.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			// Moves children back by the cell's own x less the padding, so they start at the
			// grid's left padding edge.
			int offset = HeaderGridView.this.getPaddingLeft() - left;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.layout(offset, 0, offset + child.getMeasuredWidth(), child.getMeasuredHeight());
			}
		}
	}

	/**
	 * The header rows, then the wrapped adapter's cells.
	 */
	class HeaderAdapter extends BaseAdapter {
		private ListAdapter wrapped;

		HeaderAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
			wrapped.registerDataSetObserver(new WrappedObserver());
		}

		int headerCells() {
			// max keeps at least one cell per header when getNumColumns is below 1. Example: 2
			// headers and 3 columns give 6 header cells, so adapter item 0 is at position 6.
			return headers.size() * Math.max(1, getNumColumns());
		}

		@Override
		public int getCount() {
			return headerCells() + wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			if (position < headerCells())
				return null;
			return wrapped.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			if (position < headerCells())
				return -1;
			return wrapped.getItemId(position - headerCells());
		}

		@Override
		public boolean isEnabled(int position) {
			if (position < headerCells())
				return position % Math.max(1, getNumColumns()) == 0
						&& headersSelectable.get(position / Math.max(1, getNumColumns()));
			return wrapped.isEnabled(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			// False because spacer cells are disabled, which makes the grid check isEnabled for
			// each position.
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headerCells())
				return IGNORE_ITEM_VIEW_TYPE;
			return wrapped.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells())
				return wrapped.getView(position - headerCells(), convertView, parent);
			int columns = Math.max(1, getNumColumns());
			View header = headers.get(position / columns);
			if (position % columns == 0) {
				// A view can have only one parent, so the header is taken out of its old holder
				// before going into a new one.
				if (header.getParent() != null)
					((ViewGroup) header.getParent()).removeView(header);
				FullWidthLayout holder = new FullWidthLayout(getContext());
				holder.addView(header);
				return holder;
			}
			View empty = new View(getContext());
			empty.setVisibility(View.INVISIBLE);
			// The spacer takes the header's current height so the row keeps its height; that
			// height is 0 until the header has been laid out.
			empty.setMinimumHeight(header.getHeight());
			return empty;
		}

		class WrappedObserver extends DataSetObserver {
			@Override
			public void onChanged() {
				// Passing on the wrapped adapter's changes makes the grid ask again for counts and
				// views.
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		}
	}
}
