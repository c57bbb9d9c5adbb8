package com.privodex.fx_sub;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Horizontal list: one child per adapter item, laid out in a row and scrolled sideways by drag or
 * fling. A tap on a child calls the OnItemClickListener with that child's position.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private int mContentWidth;
	private boolean mDataChanged;

	/**
	 * notifyDataSetChanged rebinds every child through getView on the next layout, passing the old
	 * child as the convertView so the adapters' view holders are reused. Screens change the
	 * selected value right after notifying (Paint's spoid, LiveBorder), so binding must wait.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			removeAllViewsInLayout();
			scrollTo(0, 0);
			requestLayout();
			invalidate();
		}
	};

	public HorizontialListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if(mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		removeAllViewsInLayout();
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		if(mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
			bindChildren();
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the item at position starts at the left edge, as far as the row allows.
	 */
	@Override
	public void setSelection(int position) {
		if(position >= 0 && position < getChildCount()) {
			scrollToClamped(getChildAt(position).getLeft());
		}
	}

	private void bindChildren() {
		int count = (mAdapter == null) ? 0 : mAdapter.getCount();

		for(int i = 0; i < count; i++) {
			View old = (i < getChildCount()) ? getChildAt(i) : null;
			View child = mAdapter.getView(i, old, this);
			if(child != old) {
				if(old != null) {
					removeViewInLayout(old);
				}
				LayoutParams params = child.getLayoutParams();
				if(params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				addViewInLayout(child, i, params, true);
			}
		}
		// Fewer items than before: the extra children go.
		while(getChildCount() > count) {
			removeViewInLayout(getChildAt(getChildCount()-1));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(mDataChanged) {
			mDataChanged = false;
			bindChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int childHeightSpec = (heightMode == MeasureSpec.UNSPECIFIED) ?
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		int totalWidth = 0, maxHeight = 0;
		for(int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			int widthSpec = (params != null && params.width > 0) ?
					MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : childWidthSpec;
			int heightSpec = (params != null && params.height > 0) ?
					MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : childHeightSpec;
			child.measure(widthSpec, heightSpec);
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		mContentWidth = totalWidth;

		int height;
		if(heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if(heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(maxHeight, heightSize);
		} else {
			height = maxHeight;
		}
		setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int height = bottom - top;
		int x = 0;
		for(int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int y = (height - h) / 2;
			child.layout(x, y, x + w, y + h);
			x += w;
		}
		mContentWidth = x;
		// A shorter row after a data change may leave the old scroll past the end.
		scrollToClamped(getScrollX());
	}

	private int getMaxScrollX() {
		return Math.max(0, mContentWidth - getWidth());
	}

	private void scrollToClamped(int x) {
		scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), 0);
	}

	@Override
	public void computeScroll() {
		if(mScroller.computeScrollOffset()) {
			scrollToClamped(mScroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event for their pressed states; the row itself handles drags, flings
		// and taps.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			getParent().requestDisallowInterceptTouchEvent(true);
			scrollToClamped(getScrollX() + (int)distanceX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mScroller.fling(getScrollX(), 0, (int)-velocityX, 0, 0, getMaxScrollX(), 0, 0);
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Touch x is in view space; children sit in content space, shifted by the scroll.
			int x = (int)e.getX() + getScrollX();
			int y = (int)e.getY();
			for(int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if(x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					performItemClick(child, i, mAdapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	};
}
