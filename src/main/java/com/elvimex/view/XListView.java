/*
 * Extends ListView with a pull-to-refresh header and a load-more footer. While the list is at its
 * top, onTouchEvent grows the header container's height as the finger drags down. Releasing past
 * the content's layout height switches to refreshing and calls onRefresh, and computeScroll
 * animates the header back through a Scroller. The footer is added in setAdapter and starts
 * loading when it is tapped or when an upward scroll reaches the last row; either way it calls
 * onLoadMore. stopRefresh and stopLoadMore clear the busy flags, and scroll events are handled
 * here first, then forwarded to the listener stored by setOnScrollListener.
 */
package com.elvimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.elvimex.yuningapp.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部（第0行）下拉超过其高度后松开即刷新，回调onRefresh；
 * 滑到底部或点击底部的“查看更多”时回调onLoadMore。
 * 数据加载完后调用stopRefresh / stopLoadMore收起提示。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_REFRESHING = 2;
	private final static int SCROLL_DURATION = 400;
	private final static float OFFSET_RADIO = 1.8f; // 下拉时头部高度跟随手指的比例

	/**
	 * -1 marks that no touch position is recorded; onTouchEvent seeds it from the next event it
	 * sees.
	 */
	private float mLastY = -1;
	private float mLastDeltaY; // 最近一次手指移动的方向，小于0为向上推
	private Scroller mScroller;
	private OnScrollListener mScrollListener; // 使用者设置的滚动监听
	/**
	 * Kept so that onScroll only auto-loads while the list is actually scrolling, not on scroll
	 * callbacks fired while the list is idle.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;
	private IXListViewListener mListViewListener;

	// 头部
	private View mHeaderContainer;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Height of the header content as declared in its layout. Pulling beyond it arms a refresh,
	 * and a running refresh parks the header at this height.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from release-to-refresh until stopRefresh; it blocks a second refresh and any load-more
	 * in the meantime.
	 */
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = true;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable(true); it blocks repeated
	 * load-more calls.
	 */
	private boolean mPullLoading = false;
	/**
	 * Set once the footer has been added. It stops setAdapter from adding the footer twice and
	 * gates auto-load in onScroll.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Installs this view as the platform scroll listener. The overridden setOnScrollListener
		// only stores the caller's listener, so this super call is where the real listener is
		// registered.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContainer = headerView.findViewById(R.id.xlistview_header_container);
		mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		// Added as a non-selectable header, so it is row 0 and getFirstVisiblePosition() == 0
		// means the header row is on screen.
		addHeaderView(headerView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Tapping the footer is a manual load-more; startLoadMore ignores the tap while disabled,
		// loading or refreshing.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且要在setAdapter之前加
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	// 是否允许下拉刷新
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the content is hidden; the container keeps whatever height it has been pulled to.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	// 是否允许加载更多，不允许时隐藏底部
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Clears any in-flight loading flag, so the hint shows again and the next load can
			// start.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterLoading(false);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	// 结束刷新，收起头部
	public void stopRefresh() {
		// The guard makes extra calls harmless when no refresh is running.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	// 结束加载更多
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	// 头部显示的上次刷新时间
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void setHeaderState(int state) {
		switch (state) {
		case STATE_READY:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(180);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHint.setText("松开刷新数据");
			break;
		case STATE_REFRESHING:
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在加载...");
			break;
		default:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(0);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHint.setText("下拉刷新");
			break;
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Clamped at 0, so an upward drag never gives a negative height.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// delta is added to the current height; for example, height 30 with delta -50 gives -20,
		// which is clamped to 0.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		// The hint only switches between pull and release while no refresh runs, so a running
		// refresh keeps its loading text.
		if (mEnablePullRefresh && !mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list pinned at the top while the header changes size.
		setSelection(0);
	}

	// 松手后头部回弹：正在刷新时停在完整高度，否则收起
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below full height stays put; only an over-pulled header
		// scrolls back to full height.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// For example, while refreshing with full height 60 and current height 150, it animates
		// from 150 by -90 to 60; when not refreshing, it animates down to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// invalidate leads to computeScroll, which applies each Scroller step.
		invalidate();
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	private void startLoadMore() {
		// A load never starts while loading is disabled, or on top of a refresh or another load.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the position when no DOWN was recorded, so the first MOVE does not measure its
		// delta from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mLastDeltaY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (deltaY != 0) {
				// Zero moves are skipped, so the last real direction survives for onScroll.
				mLastDeltaY = deltaY;
			}
			// The header resizes only at the top of the list, and only when it is already open or
			// the finger moves down. Ordinary upward scrolling therefore passes through untouched.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// Damped by OFFSET_RADIO; for example, a 90px finger move changes the header
				// height by 50px.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs whether or not a refresh started, so the header either settles at full
				// height or collapses.
				resetHeaderHeight();
			}
			break;
		}
		// Every event still reaches ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Returns true while the animation runs; each step sets the header height and requests
		// another frame.
		if (mScroller.computeScrollOffset()) {
			setHeaderVisibleHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// 用户向上滑到最后一行（底部）时自动加载更多
		if (mScrollState != SCROLL_STATE_IDLE && mLastDeltaY < 0 && mIsFooterReady
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Requires active scrolling, an upward last move, an added footer, more rows than
			// headers plus footers, and the last row visible. For example, with 1 header, 1 footer
			// and 12 rows in total, first 3 plus 9 visible reaches 12 and triggers a load.
			startLoadMore();
		}
		if (mScrollListener != null) {
			// The caller's listener sees every scroll event after the internal check.
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called from onTouchEvent when a pull is released past full height; the header stays in
		 * refreshing state until stopRefresh is called.
		 */
		void onRefresh();

		/**
		 * Called after a footer tap or an auto-load; the footer shows progress until stopLoadMore
		 * or setPullLoadEnable(true) is called.
		 */
		void onLoadMore();
	}
}
