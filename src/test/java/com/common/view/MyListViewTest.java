/*
 * Drives MyListView with AppTestBase's synthetic drags on a two-row list. The listener records
 * each callback in calls, so the tests can check what started and how often.
 */
package com.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;

import com.joe.qiushi.AppTestBase;
import com.joe.qiushi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyListViewTest extends AppTestBase {
	private final List<String> calls = new ArrayList<String>();
	private MyListView list;
	private MyListViewHeader header;

	@Before
	public void showList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new MyListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setPullLoadEnable(true);
		list.setMyListViewListener(new MyListView.IMyListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("loadMore");
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		// Position 0 of the wrapping adapter is the header view itself.
		header = (MyListViewHeader) list.getAdapter().getView(0, null, list);
	}

	@Test
	public void pullDownRefreshesOnlyPastFullHeaderAndWhenEnabled() {
		// Each of the four moves adds 22 or 23 pixels, a third of which truncates to 7, so the
		// header reaches 28 and collapses on release.
		drag(list, 10, 100);
		assertEquals(0, header.getVisiableHeight());
		list.setPullRefreshEnable(false);
		// Four moves of 100 grow the header by 33 each, 132 in all; with refresh off, the release
		// still collapses it.
		drag(list, 10, 410);
		assertEquals(0, header.getVisiableHeight());
		assertEquals(0, calls.size());

		list.setPullRefreshEnable(true);
		drag(list, 10, 410);
		assertEquals(List.of("refresh"), calls);
		assertEquals(header.getContentHeight(), header.getVisiableHeight());
		list.stopRefresh();
		assertEquals(MyListViewHeader.STATE_NORMAL, header.getState());
		assertEquals(0, header.getVisiableHeight());
	}

	@Test
	public void dragUpAtEndLoadsMoreOnceUntilStopped() {
		View hint = list.findViewById(R.id.xlistview_footer_hint_textview);
		// An upward drag with the footer shown arms the load, and the release starts it, hiding
		// the hint.
		drag(list, 300, 100);
		assertEquals(View.GONE, hint.getVisibility());
		// The drag already started the load, so this click is ignored and calls keeps one entry.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(List.of("loadMore"), calls);
		list.stopLoadMore();
		assertEquals(View.VISIBLE, hint.getVisibility());

		list.setPullLoadEnable(false);
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
		drag(list, 300, 100);
		assertEquals(1, calls.size());
	}
}
