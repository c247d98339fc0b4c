/*
 * Drives the three feed tabs under Robolectric against the test HTTP server and checks what each
 * list shows: the rows and fields of the first page, load-more paging, pull-down refresh, and what
 * happens on failed, malformed or count-less answers. Each test opens a feed, then builds rows
 * from the list's adapter instead of reading laid-out children. A test that points the proxy at
 * another server restores jokesServer in finally before stopping that server, so later tests reach
 * the normal server again. Results that arrive later are awaited with idleUntil on a condition,
 * not with a fixed pause.
 */
package com.joe.qiushi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.view.MyListViewHeader;
import com.sun.net.httpserver.HttpServer;
import com.vellerel.qiushi.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest extends AppTestBase {

	@Test
	public void homeFeedShowsFirstPageOfAllItems() {
		ListView list = openFeed(R.id.home_page_btn);
		assertEquals(20, rows(list));
		View first = row(list, 0);
		assertEquals("老王", text(first, R.id.author_name));
		// The expected time is built with Utils.getDate from the same timestamp string, so the
		// check holds in any device time zone.
		assertEquals(Utils.getDate("1765000000"), text(first, R.id.release_time));
		assertEquals("图1", text(first, R.id.msg_title_text));
		assertTrue(text(first, R.id.msg_content_text).endsWith("#1"));
		assertEquals("10", text(first, R.id.favour_count));
		// The expected widths, 60 for the picture and 16 for the avatar, tell the downloaded
		// images apart from any placeholder.
		assertImageLoads(first, R.id.msg_img, 60);
		assertImageLoads(first, R.id.face_img, 16);
		View second = row(list, 1);
		assertEquals("匿名用户", text(second, R.id.author_name));
		// The second item has no title and no image, so both views are hidden with GONE instead of
		// being left empty.
		assertEquals(View.GONE, second.findViewById(R.id.msg_title_text).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.msg_img).getVisibility());
	}

	@Test
	public void picFeedShowsPictureItems() {
		ListView list = openFeed(R.id.pic_page_btn);
		assertEquals(13, rows(list));
		View second = row(list, 1);
		assertEquals("图3", text(second, R.id.msg_title_text));
		assertImageLoads(second, R.id.msg_img, 60);
	}

	@Test
	public void textFeedShowsTextItemsWithMiddleImage() {
		// Here the first row's msg_img must load an image 30 wide, while the second row hides that
		// view.
		ListView list = openFeed(R.id.vadio_page_btn);
		assertEquals(12, rows(list));
		View first = row(list, 0);
		assertTrue(text(first, R.id.msg_content_text).endsWith("#2"));
		assertImageLoads(first, R.id.msg_img, 30);
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.msg_img).getVisibility());
	}

	@Test
	public void loadMoreAppendsNextPageUntilTotalCount() {
		ListView list = openFeed(R.id.home_page_btn);
		View footerContent = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footerContent.getVisibility());
		footerContent.performClick();
		// The first page has 20 rows and 5 more arrive, making 25, so row index 20 is item #21;
		// after that the footer is GONE because nothing is left to load.
		idleUntil(() -> rows(list) == 25);
		assertTrue(text(row(list, 20), R.id.msg_content_text).endsWith("#21"));
		assertEquals(View.GONE, footerContent.getVisibility());
	}

	@Test
	public void pullDownRefreshReplacesListWithFirstPage() {
		ListView list = openFeed(R.id.home_page_btn);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil(() -> rows(list) == 25);
		// A drag from 10 to 410 is the pull-down gesture, and the header must be refreshing right
		// after it.
		drag(list, 10, 410);
		MyListViewHeader header = header(list);
		assertEquals(MyListViewHeader.STATE_REFRESHING, header.getState());
		// Refresh replaces the list instead of appending to it: the 25 rows drop back to the first
		// page's 20, and the header collapses to height 0.
		idleUntil(() -> rows(list) == 20);
		assertEquals(0, header.getVisiableHeight());
		assertTrue(text(header, R.id.xlistview_header_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void failedLoadStopsSpinnersAndKeepsList() throws Exception {
		ListView list = openFeed(R.id.home_page_btn);
		HttpServer failing = failingServer();
		try {
			// Only the refresh goes to the failing server, so the 20 rows already loaded must
			// survive while the header returns to normal and collapses.
			useProxy(failing);
			drag(list, 10, 410);
			MyListViewHeader header = header(list);
			idleUntil(() -> header.getState() == MyListViewHeader.STATE_NORMAL);
			assertEquals(0, header.getVisiableHeight());
			assertEquals(20, rows(list));
		} finally {
			useProxy(jokesServer);
			failing.stop(0);
		}
	}

	@Test
	public void answerWithoutTotalCountShowsItsRows() throws Exception {
		// The answer has redata.list with one item but no total count, and each of the three feeds
		// must still show that single row.
		HttpServer noTotal = server(200, "{\"redata\":{\"list\":[{\"author\":\"甲\",\"content\":\"无总数\"}]}}");
		try {
			useProxy(noTotal);
			for (int radio : new int[] { R.id.home_page_btn, R.id.pic_page_btn, R.id.vadio_page_btn })
				assertEquals(1, rows(openFeed(radio)));
		} finally {
			useProxy(jokesServer);
			noTotal.stop(0);
		}
	}

	@Test
	public void failedFirstLoadClosesDialogAndPullUpLoadsFirstPage() throws Exception {
		MainActivity app = null;
		// Two kinds of failure are tried in turn: a server that fails, and one that answers 200
		// with a body that is not JSON. In each case the loading dialog must close on every tab.
		for (HttpServer failing : new HttpServer[] { failingServer(), server(200, "not json") }) {
			try {
				useProxy(failing);
				app = startApp();
				for (int radio : new int[] { R.id.home_page_btn, R.id.vadio_page_btn, R.id.pic_page_btn }) {
					app.findViewById(radio).performClick();
					idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
				}
			} finally {
				useProxy(jokesServer);
				failing.stop(0);
			}
		}
		// app is the one started in the second pass, and its current tab is the pictures feed
		// because pic_page_btn was clicked last. Dragging from 300 to 100 must then load that
		// feed's 13 rows, the count picFeedShowsPictureItems expects.
		ListView pics = (ListView) app.getCurrentActivity().findViewById(R.id.MyListView);
		drag(pics, 300, 100);
		idleUntil(() -> rows(pics) == 13);
	}

	@Test
	public void loadMoreWaitsWhileRefreshing() {
		ListView list = openFeed(R.id.home_page_btn);
		// The footer is clicked while the refresh started by the drag is running. Once the header
		// is normal and the looper has settled, the list still has 20 rows, so the load-more did
		// not append 5.
		drag(list, 10, 410);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil(() -> header(list).getState() == MyListViewHeader.STATE_NORMAL);
		settle();
		assertEquals(20, rows(list));
	}

	/**
	 * Adapter positions begin with the header views, so their count is added; getView with a null
	 * convertView builds a fresh row.
	 */
	private static View row(ListView list, int index) {
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	private static MyListViewHeader header(ListView list) {
		// Position 0 of the list's adapter is taken as the pull-down header.
		return (MyListViewHeader) list.getAdapter().getView(0, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The image view shows the loaded image, known by its width, once it has been downloaded. */
	private static void assertImageLoads(View row, int id, int width) {
		ImageView image = (ImageView) row.findViewById(id);
		// Visibility is checked at once, but the drawable only after a wait, because its width
		// changes when the download lands.
		assertEquals(View.VISIBLE, image.getVisibility());
		idleUntil(() -> {
			Drawable drawable = image.getDrawable();
			return drawable != null && drawable.getIntrinsicWidth() == width;
		});
	}
}
