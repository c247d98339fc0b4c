/*
 * Base activity that reports resume and pause to the Umeng analytics agent and offers a bottom
 * popup for sharing to WeChat. A subclass sets layout, calls setShareInfo, then calls showLayout.
 * Tapping a share option dismisses the popup and sends the ShareInfo through WeiXinUtils as a text
 * or image message, with a flag that picks chat or timeline.
 */
package com.joe.qiushi;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.joe.qiushi.wxapi.ShareInfo;
import com.joe.qiushi.wxapi.WeiXinUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	/**
	 * Anchor view for the share popup; showLayout needs a subclass to have set it, as
	 * CommentsActivity does with its list.
	 */
	protected View layout;
	private PopupWindow mShareListWin;
	private ShareInfo shareInfo;
	private View shareListLayout;
	/**
	 * Shared by both share buttons: it dismisses the popup first, then the plain button shares
	 * with isTimeline false and the timeline button with isTimeline true.
	 */
	private View.OnClickListener onShareSelectListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hideShareList();

			switch (v.getId()) {
			case R.id.share_weixin:
				shareToWeiXin(false);
				break;
			case R.id.share_weixin_timeline:
				shareToWeiXinTimeLine(true);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Builds and wires the popup only on the first call and reuses it afterwards; each call shows
	 * it at the bottom of the window holding layout, full width and as tall as its content.
	 */
	public void showLayout() {
		if (mShareListWin == null) {
			shareListLayout = LayoutInflater.from(this).inflate(
					R.layout.pop_share_list_layout, null);
			shareListLayout.findViewById(R.id.share_weixin).setOnClickListener(
					onShareSelectListener);
			shareListLayout.findViewById(R.id.share_weixin_timeline)
					.setOnClickListener(onShareSelectListener);

			shareListLayout.findViewById(R.id.share_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideShareList();
						}
					});
			mShareListWin = new PopupWindow(shareListLayout,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mShareListWin.setBackgroundDrawable(new BitmapDrawable());
			mShareListWin.setFocusable(true);
			mShareListWin.setOutsideTouchable(false);
		}

		mShareListWin.showAtLocation(layout, Gravity.BOTTOM, 0,0);
	}

	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	/**
	 * Does nothing when the popup was never built or is not showing, so it can be called from any
	 * click.
	 */
	protected void hideShareList() {
		if (mShareListWin != null && mShareListWin.isShowing())
			mShareListWin.dismiss();
	}

	/**
	 * 邀请好友分享微信
	 */
	protected void shareToWeiXin(boolean isTimeline) {
		// shareInfo must be set before any share button is tapped. Type 0 sends the content as
		// text; type 1 sends image URL, thumbnail and title; any other type sends nothing.
		if (shareInfo.getType() == 0)
			WeiXinUtils.getInstence().sendTextMsg(this, shareInfo.getContent(),
					isTimeline);
		else if (1 == shareInfo.getType())
			WeiXinUtils.getInstence().sendTextImgMsg(this,
					shareInfo.getImgUrl(), shareInfo.getThumbBmp(),
					shareInfo.getTitle(), isTimeline);
	}

	/**
	 * 邀请好友分享微信朋友圈
	 */
	protected void shareToWeiXinTimeLine(boolean isTimeline) {
		// Same dispatch as shareToWeiXin; the listener calls this one with isTimeline true, and
		// that flag, not the method, is what WeiXinUtils receives.
		if (shareInfo.getType() == 0)
			WeiXinUtils.getInstence().sendTextMsg(this, shareInfo.getContent(),
					isTimeline);
		else if (1 == shareInfo.getType())
			WeiXinUtils.getInstence().sendTextImgMsg(this,
					shareInfo.getImgUrl(), shareInfo.getThumbBmp(),
					shareInfo.getTitle(), isTimeline);
	}

}
