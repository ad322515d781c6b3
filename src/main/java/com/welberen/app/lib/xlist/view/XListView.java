/*
 * Turns vertical drags on a ListView into a growing header at the top and a growing bottom margin
 * under the footer, and calls the listener's onRefresh or onLoadMore when the drag is released
 * past a threshold. onTouchEvent tracks the last raw Y in mLastY, resizes the header or footer on
 * each move, and decides what to start on release. setHeaderState and setFooterState only switch
 * the arrow, progress bar and hint. mPullRefreshing and mPullLoading stay true until the caller
 * calls stopRefresh or stopLoadMore, which blocks a second callback in the meantime. Every touch
 * event is also passed on to ListView, so normal scrolling keeps working.
 */
package com.welberen.app.lib.xlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welberen.app.mapp.jinleyuan.R;

/**
 * 下拉刷新、加载更多的列表。
 * 头部随手指下拉变高，松手时高过头部内容就调用 onRefresh；
 * 尾部被点击，或在列表底部被上拉超过 PULL_LOAD_MORE_DELTA 后松手，就调用 onLoadMore。
 */
public class XListView extends ListView {
	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_LOADING = 2;
	/**
	 * Example: a 90 px drag changes the header height or the footer margin by (int)(90 / 1.8) = 50
	 * px.
	 */
	private final static float OFFSET_RATIO = 1.8f; // 手指移动与头尾变化的比例
	/**
	 * Compared with a strict greater-than, so a margin of exactly 50 does not trigger loading.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过这个距离松手就加载更多

	/**
	 * -1 means no gesture is being tracked; it is reset on every release, so the next gesture
	 * starts from its own position.
	 */
	private float mLastY = -1;
	private IXListViewListener mListener;
	private int mColumnNumber = 1;

	private View mHeaderView;
	private View mHeaderContent;
	private View mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * True from the release that starts a refresh until stopRefresh; while true the header rests
	 * at content height and drags no longer change its hint.
	 */
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	/**
	 * Set by startLoadMore and cleared only by stopLoadMore, so a second onLoadMore cannot fire
	 * while one is pending.
	 */
	private boolean mPullLoading = false;
	/**
	 * Keeps the footer from being added again when setAdapter is called more than once.
	 */
	private boolean mFooterAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 列表把高为 0 的行按内容高度量，所以头部放在一层 LinearLayout 里，改变的是它在里面的高
		LinearLayout header = new LinearLayout(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The header row is not selectable and carries null data; it is added during construction,
		// so it is in place before any adapter is set.
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE); // 列表够长时由调用方显示
		// A tap on the footer takes the same path as a pull release, so mEnablePullLoad and
		// mPullLoading gate both.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void SetColumnNumber(int columnNumber) {
		mColumnNumber = columnNumber;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			// The footer is added before super.setAdapter, so the list includes it from the first
			// adapter on.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * While this is false neither a tap nor a pull starts loading, although the footer still
	 * stretches while its content is visible.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE; the bottom pull only works while this content is
	 * VISIBLE.
	 */
	public void setFooterViewVisibility(int visibility) {
		mFooterContent.setVisibility(visibility);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** 刷新结束：头部收起，回到“下拉刷新” */
	public void stopRefresh() {
		// Does nothing when no refresh is running, so repeated calls have no further effect.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderHeight(0);
		}
	}

	/** 加载结束：尾部回到“查看更多” */
	public void stopLoadMore() {
		// Same guard: without a pending load the footer is left as it is.
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			setFooterState(STATE_LOADING);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private void setHeaderState(int state) {
		// The arrow is hidden while loading and turned 180 degrees in the ready state.
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_LOADING ? R.string.xlistview_header_hint_loading
				: R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		// In the loading state the hint becomes INVISIBLE, not GONE, so it keeps its space while
		// the progress bar shows; its text falls back to the normal one.
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative heights are clamped to 0, so dragging back past the starting point only
		// collapses the header.
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.requestLayout();
	}

	private int getFooterMargin() {
		// The cast requires the parent of mFooterContent in the footer layout to be a
		// LinearLayout; otherwise it throws ClassCastException.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin = Math.max(margin, 0);
		mFooterContent.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A MOVE can arrive before any DOWN is seen here, so the first event seeds the position
		// and yields a zero delta.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch runs at the top of the list when the header is already open or the
			// finger moves down, so an upward move on an open header shrinks it.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：头部变高
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
				if (!mPullRefreshing) {
					// Example: with header content 60 px tall, a header height of 61 shows the
					// ready hint and 60 still shows the normal one.
					setHeaderState(getHeaderHeight() > mHeaderContent.getHeight() ? STATE_READY : STATE_NORMAL);
				}
				// Holds the list at its top while the header grows, so the drag resizes the header
				// instead of scrolling rows.
				setSelection(0);
			} else if (mFooterContent.getVisibility() == View.VISIBLE
					&& getLastVisiblePosition() == getCount() - 1 && (getFooterMargin() > 0 || deltaY < 0)) {
				// 在底部上拉：尾部下边距变大
				setFooterMargin(getFooterMargin() - (int) (deltaY / OFFSET_RATIO));
				// deltaY is negative for an upward drag, so subtracting it grows the margin: a 100
				// px pull gives 0 - (int)(-55.5) = 55, above PULL_LOAD_MORE_DELTA, and the hint
				// turns ready.
				if (mEnablePullLoad && !mPullLoading) {
					setFooterState(getFooterMargin() > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
				}
			}
			break;
		default:
			// Any action other than DOWN and MOVE, such as UP or CANCEL, ends the gesture.
			mLastY = -1;
			// A refresh starts only on release and only once: the header must be taller than its
			// content and no refresh may be running.
			if (!mPullRefreshing && getHeaderHeight() > mHeaderContent.getHeight()) {
				mPullRefreshing = true;
				setHeaderState(STATE_LOADING);
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
			// 刷新中头部停在内容高度，否则收起
			setHeaderHeight(mPullRefreshing ? mHeaderContent.getHeight() : 0);
			// Checked before the margin is reset, which would lose the pull distance;
			// startLoadMore applies its own enable and busy checks.
			if (getFooterMargin() > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			// The footer margin always snaps back to 0 on release, whether or not loading started.
			setFooterMargin(0);
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Both callbacks run inside the touch or click handling; the implementer ends the loading
	 * state by calling stopRefresh or stopLoadMore.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
