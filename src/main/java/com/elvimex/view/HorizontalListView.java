/*
 * Lays out every adapter item side by side and scrolls them with drags, flings and taps. The
 * observer and setAdapter set mDataChanged, and onMeasure then creates one child per item with no
 * view reuse. onLayout works out mMaxOffset and places the children shifted left by mOffset.
 * setOffset, computeScroll and the touch handlers move mOffset within 0 to mMaxOffset. After each
 * refill, the child index equals the adapter position.
 */
package com.elvimex.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表：适配器的条目排成一行，手指左右拖动或快速滑动，点击条目回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Starts true so the first measure pass creates the children.
	 */
	private boolean mDataChanged = true;
	private int mOffset; // 当前向左滚动的距离
	/**
	 * The largest allowed mOffset, set in onLayout; it is 0 when all items fit.
	 */
	private int mMaxOffset;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinFling;
	private int mMaxFling;
	private float mDownX, mDownY, mLastX;
	private boolean mDragging;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Invalidation also moves scrolling back to the start before the rebuild.
			mOffset = 0;
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
		mMaxFling = vc.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Removing the observer from the old adapter stops its changes from triggering rebuilds
		// here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScroller.forceFinished(true);
		mOffset = 0;
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	// 滚动到让该条目靠左显示
	@Override
	public void setSelection(int position) {
		// The position works as a child index because each item is one child. Example: padding 10,
		// mOffset 50 and child left 110 give 150, which places the child at x 10; setOffset still
		// clamps the value.
		View child = getChildAt(position);
		if (child != null) {
			setOffset(child.getLeft() - getPaddingLeft() + mOffset);
		}
	}

	// 重新从适配器取出所有条目
	private void fillChildren() {
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// getView always gets a null convertView, so every item view is new on each rebuild.
			View child = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// Passing true avoids requesting another layout while inside onMeasure.
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
			mDataChanged = false;
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int vPadding = getPaddingTop() + getPaddingBottom();
		int maxChildHeight = 0;
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Widths are unbounded so items keep their natural width; a negative lp.width such as
			// match_parent is also measured unspecified.
			int childWidthSpec = lp.width >= 0
					? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec;
			if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightSpec = lp.height >= 0
						? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else {
				childHeightSpec = getChildMeasureSpec(heightMeasureSpec, vPadding, lp.height);
			}
			child.measure(childWidthSpec, childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
			totalWidth += child.getMeasuredWidth();
		}
		int hPadding = getPaddingLeft() + getPaddingRight();
		int width = resolveSize(totalWidth + hPadding, widthMeasureSpec);
		int height = resolveSize(maxChildHeight + vPadding, heightMeasureSpec);
		// 自身高度是wrap_content时，match_parent的条目按最高条目的高度重新测量
		if (heightMode != MeasureSpec.EXACTLY) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Example: items 40 and 60 tall with vPadding 10 give a height of 70, so a
				// match_parent item measured at 40 is remeasured to 60.
				if (child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT
						&& child.getMeasuredHeight() != height - vPadding) {
					child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(height - vPadding, MeasureSpec.EXACTLY));
				}
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			totalWidth += getChildAt(i).getMeasuredWidth();
		}
		// Example: items 500 wide in a view 320 wide with 10 padding on each side give 200. If the
		// data shrank, the stored offset is pulled back here.
		mMaxOffset = Math.max(0, totalWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
		if (mOffset > mMaxOffset) {
			mOffset = mMaxOffset;
		}
		layoutChildren();
	}

	// 按当前滚动距离把条目从左到右排开
	private void layoutChildren() {
		int x = getPaddingLeft() - mOffset;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w;
		}
	}

	private void setOffset(int offset) {
		// Clamps to 0..mMaxOffset (for example, -5 becomes 0) and skips layout when nothing
		// changed.
		offset = Math.max(0, Math.min(offset, mMaxOffset));
		if (offset != mOffset) {
			mOffset = offset;
			layoutChildren();
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Runs during drawing. postInvalidate asks for the next frame until the fling ends.
		if (mScroller.computeScrollOffset()) {
			setOffset(mScroller.getCurrX());
			if (!mScroller.isFinished()) {
				postInvalidate();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The down is also recorded here because when a child takes the down, onTouchEvent
			// never sees it.
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// 正在惯性滚动时按下：停住并接管这次手势
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDragIfMoved(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true takes the rest of the gesture away from the touched child.
		return mDragging;
	}

	private void startDragIfMoved(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// A drag starts only when the move passes the touch slop and is more horizontal than
		// vertical.
		if (dx > mTouchSlop && dx > dy) {
			mDragging = true;
			// Resetting mLastX stops the first drag step from jumping by the slop distance. The
			// request to the parent keeps an outer scroller from taking the gesture.
			mLastX = ev.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no items, returning false lets the event go to the parent.
		if (mAdapter == null || getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDragIfMoved(ev);
			}
			if (mDragging) {
				// Moving the finger left raises the offset. Example: going from mLastX 200 to x
				// 180 adds 20.
				setOffset(mOffset + (int) (mLastX - ev.getX()));
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
				int vx = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(vx) > mMinFling) {
					// A leftward swipe has a negative vx but must increase the offset, so vx is
					// negated. The fling is bounded by 0 and mMaxOffset.
					mScroller.fling(mOffset, 0, -vx, 0, 0, mMaxOffset, 0, 0);
					invalidate();
				}
			} else {
				// A release that never became a drag counts as a tap.
				clickChildAt((int) ev.getX(), (int) ev.getY());
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			// The tracker goes back to its pool and is obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	// 点中的条目回调OnItemClickListener
	private void clickChildAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child bounds and the touch point are both in this view's coordinates, so scrolled
			// positions need no correction.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}
}
