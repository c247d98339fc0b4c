/*
 * Runs CommentsActivity against the proxied server from AppTestBase. It covers paging by footer
 * clicks, refresh by pull, a failed first load and the release button's editor. Each test waits on
 * the main looper with idleUntil rather than checking at once.
 */
package com.joe.qiushi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends AppTestBase {

	@Test
	public void commentsPageTwentyAtATimeAndRefreshStartsAgain() {
		CommentsActivity comments = openComments();
		ListView list = (ListView) comments.findViewById(R.id.MyListView);
		idleUntil(() -> rows(list) == 20);
		// The first position after the header rows is the first comment.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("示例用户", FeedsTest.text(row, R.id.author_name));
		assertEquals("1小时之前", FeedsTest.text(row, R.id.release_time));
		View footerContent = list.findViewById(R.id.xlistview_footer_content);
		footerContent.performClick();
		idleUntil(() -> rows(list) == 40);
		footerContent.performClick();
		// The test expects a third page of only 10 rows to end paging and hide the footer.
		idleUntil(() -> rows(list) == 50);
		assertEquals(View.GONE, footerContent.getVisibility());
		// This is the same 400-pixel pull that refreshes in MyListViewTest; the test expects the
		// list to restart at one page with the footer back.
		drag(list, 10, 410);
		idleUntil(() -> rows(list) == 20);
		assertEquals(View.VISIBLE, footerContent.getVisibility());
	}

	@Test
	public void failedLoadToasts() throws Exception {
		HttpServer failing = failingServer();
		try {
			// Every request now gets a 500. The finally block points the proxy back at the shared
			// server and stops this one, so later tests are unaffected.
			useProxy(failing);
			Robolectric.buildActivity(CommentsActivity.class).setup();
			idleUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
			// The latest dialog must no longer be showing once the failure is reported.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			useProxy(jokesServer);
			failing.stop(0);
		}
	}

	@Test
	public void releaseOpensEditorWhoseButtonsCancelAndFinish() {
		CommentsActivity comments = openComments();
		comments.findViewById(R.id.release_btn).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Robolectric records the started intent without launching it, so the editor is built from
		// that intent.
		EditCommentActivity editor = Robolectric.buildActivity(EditCommentActivity.class, started).setup().get();
		assertEquals("发布评论", FeedsTest.text(editor.getWindow().getDecorView(), R.id.title_text));
		editor.findViewById(R.id.title_action).performClick();
		assertEquals("click finish", ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.title_back).performClick();
		assertTrue(editor.isFinishing());
	}

	/** Opens the comments as a feed row's comment button does. */
	private static CommentsActivity openComments() {
		ListView feed = openFeed(R.id.home_page_btn);
		feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed).findViewById(R.id.comment_btn).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(CommentsActivity.class, started).setup().get();
	}
}
