package com.joe.qiushi;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.joe.qiushi.bean.QuishiMsgItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: the jokes stand-in server, MainActivity, and the main looper until the
 * first tab's feed shows; then prints the rows it shows. Runs only when named (README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends AppTestBase {
	@Test
	public void run() {
		MainActivity app = startApp();
		Activity home = app.getCurrentActivity();
		final ListView list = (ListView) home.findViewById(R.id.MyListView);
		idleUntil(() -> rows(list) > 0);
		System.out.println(app.getString(R.string.app_name) + ": " + home.getClass().getSimpleName() + ", " + rows(list) + " rows");
		for (int i = 0; i < rows(list); i++) {
			View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
			System.out.println(text(row, R.id.author_name) + " | " + text(row, R.id.release_time) + " | " + text(row, R.id.msg_content_text));
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
