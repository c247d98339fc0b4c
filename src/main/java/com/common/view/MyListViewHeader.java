/*
 * Keeps the header's look in step with the state MyListView sets, and keeps its visible height in
 * the container's layout height. MyListView reads that height back to choose between refresh and
 * collapse.
 */
package com.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joe.qiushi.R;

/**
 * The pull-down header of MyListView, drawn from my_listview_header. It starts collapsed; its
 * visible height grows as the list is dragged down.
 */
public class MyListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private View mArrowImageView;
	private View mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	private int mContentHeight;
	private int mState = STATE_NORMAL;

	public MyListViewHeader(Context context) {
		super(context);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.my_listview_header, null);
		// The container starts at height 0, so the header begins collapsed; MyListView changes
		// only this height.
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);
		mArrowImageView = findViewById(R.id.xlistview_header_arrow);
		mProgressBar = findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) findViewById(R.id.xlistview_header_time);
		// Read from the content view's declared layout height, which must be a fixed size;
		// wrap_content or match_parent would give a negative constant.
		mContentHeight = findViewById(R.id.xlistview_header_content).getLayoutParams().height;
	}

	public void setState(int state) {
		// An unchanged state returns at once, so the many moves of one drag do not reset the hint
		// each time.
		if (state == mState)
			return;
		mArrowImageView.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_NORMAL)
			mHintTextView.setText(R.string.my_listview_header_hint_normal);
		else if (state == STATE_READY)
			mHintTextView.setText(R.string.my_listview_header_hint_ready);
		else
			mHintTextView.setText(R.string.my_listview_header_hint_loading);
		mState = state;
	}

	public int getState() {
		return mState;
	}

	/** The height of the header when it is fully shown. */
	public int getContentHeight() {
		return mContentHeight;
	}

	public void setVisiableHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		// Negative heights clamp to 0, as when an upward move shrinks the header past empty.
		lp.height = Math.max(height, 0);
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		return mContainer.getLayoutParams().height;
	}

	public void setTime(String time) {
		mTimeTextView.setText(time);
	}
}
