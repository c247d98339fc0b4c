/*
 * Turns raw touch events into the two list gestures. While a finger moves, onTouchEvent either
 * grows the header through pullHeader when row 0 is shown, or arms the footer when the last row is
 * shown and the finger moves up. On release or cancel it starts a refresh or collapses the header,
 * then starts any armed load. mPullRefreshing and mPullLoading are cleared only by stopRefresh and
 * stopLoadMore, so the owner must call those when its onRefresh or onLoadMore work ends, or no
 * later gesture starts new work.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.joe.qiushi.R;

/**
 * A ListView with pull-down refresh and pull-up load more. Its own header grows as the list is
 * dragged down at its top; released past its full height it refreshes. Its footer loads more when
 * clicked or when the list is dragged up at its end. Neither starts while the other runs, so their
 * pages never cross.
 */
public class MyListView extends ListView {
	/** The header grows by a third of the finger's travel. */
	private final static float OFFSET_RADIO = 3f;

	/**
	 * Raw Y of the previous event, or -1 between gestures; each move is measured from it, not from
	 * the down point.
	 */
	private float mLastY = -1;
	private IMyListViewListener mListViewListener;
	private MyListViewHeader mHeaderView;
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Set by an upward drag at the list's end and consumed by the next release.
	 */
	private boolean mFooterReady = false;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new MyListViewHeader(context);
		// Added before any adapter is set, so the header is position 0 and the footer the last
		// position, which the position checks in onTouchEvent rely on.
		addHeaderView(mHeaderView);
		View footer = LayoutInflater.from(context).inflate(R.layout.my_listview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			setFooterNormal();
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void setMyListViewListener(IMyListViewListener listener) {
		mListViewListener = listener;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setVisiableHeight(0);
			mHeaderView.setState(MyListViewHeader.STATE_NORMAL);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterNormal();
		}
	}

	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose down was not seen starts from its first event, so that event's delta is
		// zero.
		if (mLastY == -1)
			mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving from raw y 100 to 175 gives deltaY 75, which pullHeader turns into
			// 25 more pixels of header.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				pullHeader(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0 && mEnablePullLoad && !mPullLoading) {
				mFooterReady = true;
				mFooterHintView.setText(R.string.my_listview_footer_hint_ready);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
				// The comparison is strict: with a full height of 60, a visible 61 refreshes and a
				// visible 60 collapses.
				if (mEnablePullRefresh && !mPullLoading && mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(MyListViewHeader.STATE_REFRESHING);
					mHeaderView.setVisiableHeight(mHeaderView.getContentHeight());
					if (mListViewListener != null)
						mListViewListener.onRefresh();
				} else {
					mHeaderView.setVisiableHeight(0);
				}
			}
			if (mFooterReady)
				startLoadMore();
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void pullHeader(float delta) {
		// The cast truncates toward zero, so a raw move under 3 pixels adds nothing.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			mHeaderView.setState(mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()
					? MyListViewHeader.STATE_READY : MyListViewHeader.STATE_NORMAL);
		}
		// Keeps the list pinned at its top while the header grows.
		setSelection(0);
	}

	private void startLoadMore() {
		// Cleared first, so a start that is declined does not stay armed for the next release.
		mFooterReady = false;
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing)
			return;
		mPullLoading = true;
		mFooterHintView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		if (mListViewListener != null)
			mListViewListener.onLoadMore();
	}

	private void setFooterNormal() {
		mFooterHintView.setVisibility(View.VISIBLE);
		mFooterHintView.setText(R.string.my_listview_footer_hint_normal);
		mFooterProgressBar.setVisibility(View.GONE);
	}

	public interface IMyListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
