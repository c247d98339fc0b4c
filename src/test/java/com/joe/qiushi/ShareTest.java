/*
 * Covers sharing a feed row to WeChat and handling WeChat's answer. The share button opens a
 * popup, a target in that popup starts an activity whose intent is checked for package, extras and
 * scene, and cancel sends nothing. WXEntryActivity reacts to the errCode extra. Popups and started
 * activities are read from Robolectric's shadow of the application.
 */
package com.joe.qiushi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.joe.qiushi.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestBase {

	@Test
	public void textRowSharesTextToFriend() {
		ListView list = openFeed(R.id.home_page_btn);
		String content = FeedsTest.text(shareRow(list, 1), R.id.msg_content_text);
		// The popup for this row is expected to show right after the click, while the image row's
		// popup is waited for.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.share_weixin).performClick();
		assertFalse(popup.isShowing());
		Intent sent = nextStartedActivity();
		// Scene 0 is what a share to a friend sends, and the timeline share below expects 1.
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals(content, sent.getStringExtra("text"));
		assertEquals(0, sent.getIntExtra("scene", -1));
	}

	@Test
	public void imageRowSharesImageToTimelineOnceLoaded() {
		ListView list = openFeed(R.id.home_page_btn);
		shareRow(list, 0);
		// Unlike the text row, this row's popup is not assumed to show at once, so the test waits
		// for it.
		idleUntil(() -> {
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing();
		});
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_weixin_timeline).performClick();
		Intent sent = nextStartedActivity();
		// The image row shares its picture url and the title 图1, matching the first home row,
		// along with thumbnail bytes.
		assertEquals("http://img.jokes.example/img/joke1.png", sent.getStringExtra("imageUrl"));
		assertEquals("图1", sent.getStringExtra("title"));
		assertNotNull(sent.getByteArrayExtra("thumbData"));
		assertEquals(1, sent.getIntExtra("scene", -1));
	}

	@Test
	public void cancelClosesPopupAndSendsNothing() {
		ListView list = openFeed(R.id.home_page_btn);
		shareRow(list, 1);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.share_cancel).performClick();
		assertFalse(popup.isShowing());
		// getNextStartedActivity gives null when nothing was started, so cancel must start no
		// activity.
		assertNull(nextStartedActivity());
	}

	@Test
	public void wechatAnswerOkToastsAndFinishes() {
		// errCode 0 is ERR_OK: a success toast appears and the entry activity finishes.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", 0))
				.setup().get();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void wechatAnswerCancelFinishesSilently() {
		// errCode -2 is ERR_USER_CANCEL: no toast is shown, but the activity still finishes.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", -2))
				.setup().get();
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void refreshBroadcastRegistersAppId() {
		// This broadcast must make the app send REGISTER_APP with its app id; the loop ORs a match
		// over every recorded broadcast.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		settle();
		boolean registered = false;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			registered |= "com.tencent.mm.sdk.REGISTER_APP".equals(intent.getAction())
					&& "YOUR_WECHAT_APP_ID".equals(intent.getStringExtra("appId"));
		assertTrue(registered);
	}

	/** Clicks the share button of a row and returns the row. */
	private static android.view.View shareRow(ListView list, int index) {
		// Header views are skipped in the same way as in FeedsTest.row.
		android.view.View row = list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.share_btn).performClick();
		return row;
	}

	private static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
