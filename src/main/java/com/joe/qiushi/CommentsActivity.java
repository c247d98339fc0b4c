/*
 * Shows a pull-to-refresh list of comments in pages. A GET to the orders URL reaches
 * connectionListener; when the reply has a dataList key it fills listData with 50 sample items
 * and, a second later, posts DATA_SUCCES to the handler. The handler copies page curIndex of
 * listData into msgList, which backs the adapter, then turns load-more on or off by whether every
 * item is shown. Refresh goes back to page 0 and fetches again; load-more only advances curIndex
 * and re-slices the cached listData. Non-200 states and parse errors dismiss the progress dialog
 * and show a failure toast.
 */
package com.joe.qiushi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Toast;

import com.common.view.MyListView;
import com.common.view.MyListViewHeader;
import com.http.net.HttpConnectionListener;
import com.http.net.HttpHandler;
import com.http.net.HttpHandlerStateListener;
import com.joe.qiushi.adapter.CommentsAdapter;
import com.joe.qiushi.bean.QuishiCommentItem;
import com.vellerel.qiushi.utils.DialogUtil;
import com.vellerel.qiushi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentsActivity extends BaseActivity {
	private String TAG = CommentsActivity.class.getSimpleName();
	private Context context;
	private CommentsAdapter msgAdapter;
	/**
	 * listData holds every fetched item; msgList holds the pages shown so far and is the list the
	 * adapter reads, so once the adapter exists msgList is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<QuishiCommentItem> msgList, listData;
	private MyListViewHeader mListViewHeader;
	private final int DATA_SUCCES = 0x00, UPDATE_LISTVIEW = 0x01;
	private int curIndex = 0;// 当前页数
	private View screen_layout;
	private MyListView mListView;
	/**
	 * Created with the activity on the main thread, so both messages are handled on the UI thread;
	 * the network callback reaches the list only by posting here.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs for the first load, refresh and load-more alike. Page 0 replaces msgList's
			// contents and later pages append; a null page, past the end of listData, leaves the
			// list as it is and skips the update.
			case DATA_SUCCES:
				DialogUtil.progressDialogDismiss();
				listViewReset();
				List<QuishiCommentItem> list = getSpecifyData(curIndex);
				if (list != null) {
					if (curIndex == 0) {
						if (msgList != null) {
							msgList.clear();
							msgList.addAll(list);
						} else {
							msgList = new ArrayList<QuishiCommentItem>();
							msgList.addAll(list);
						}
					} else
						msgList.addAll(list);
					handle.sendEmptyMessage(UPDATE_LISTVIEW);
				}
				break;
			// The first update creates the adapter on msgList; later ones only notify it, because
			// msgList is changed in place.
			case UPDATE_LISTVIEW:
				if (msgAdapter == null) {
					msgAdapter = new CommentsAdapter(context, msgList);
					mListView.setAdapter(msgAdapter);
				} else {
					msgAdapter.notifyDataSetChanged();
				}
				// With 50 items and 20 per page, load-more stays on after pages 0 and 1 (20 and 40
				// shown) and turns off after page 2 (50 shown).
				if (msgList != null && listData != null) {
					// 判断是否加载完毕
					if (msgList.size() == listData.size())
						mListView.setPullLoadEnable(false);
					else
						mListView.setPullLoadEnable(true);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments_layout);
		context = this;
		mListView = (MyListView) findViewById(R.id.MyListView);
		mListViewHeader = new MyListViewHeader(context);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.addHeaderView(mListViewHeader);
		mListView.setMyListViewListener(mListVlistener);
		mListView.setOnItemClickListener(mItemClickListener);
		findViewById(R.id.release_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, EditCommentActivity.class));
			}
		});
		// The dialog stays up until the handler or the failure path dismisses it.
		DialogUtil.progressDialogShow(this, getString(R.string.is_loading));
		getData();
		// Lets BaseActivity anchor its share popup to the list.
		layout = mListView;
	}
	
	/** 列表项点击事件 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Adapter adapter = parent.getAdapter();
			if (adapter != null) {
				QuishiCommentItem item = (QuishiCommentItem) adapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				
			}
		}
	};

	/**
	 * Returns true without adding items, so the options menu has no entries.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/** listView复位 */
	private void listViewReset() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		String time = Utils.getDate();
		// Falls back to a fixed placeholder when Utils.getDate returns an empty string.
		if ("".equalsIgnoreCase(time))
			time = "0000-00-00 00:00";
		mListView.setRefreshTime(time);
	}

	/** 元素监听事件 */
	private MyListView.IMyListViewListener mListVlistener = new MyListView.IMyListViewListener() {
		@Override
		public void onRefresh() {
			// Refresh restarts at page 0 and sends a new request, so listData is rebuilt.
			curIndex = 0;
			getData();
		}

		@Override
		public void onLoadMore() {
			// Load-more sends no request: it moves to the next page and re-slices the cached
			// listData after one second.
			curIndex++;
			handle.sendEmptyMessageDelayed(DATA_SUCCES, 1000);
		}
	};

	/** 分页数据 */
	private List<QuishiCommentItem> getSpecifyData(int index) {
		List<QuishiCommentItem> list = null;
		if (listData != null) {
			// Page index covers items from pageSize*index up to the next page boundary or the list
			// end. With 50 items, index 2 gives 40 to 50, while index 3 fails this check (50 < 60)
			// and returns null. A list of exactly 40 at index 2 gives an empty page. The result is
			// a subList view, which the handler copies into msgList with addAll.
			if (listData.size() >= Globals.pageSize * index) {
				int end = Globals.pageSize * (index + 1);
				list = listData.subList(Globals.pageSize * index,
						end > listData.size() ? listData.size() : end);
			}
		}
		return list;
	}

	/** 获取数据 */
	private void getData() {
		String url = Globals.orders_url;
		Log.e(TAG, "url = " + url);
		Utils.sendGetRequest(
				this,
				url,
				stateListener,
				connectionListener,
				false);
	}

	HttpHandlerStateListener stateListener = new HttpHandlerStateListener() {
		public void setHttpResponseState(HttpHandler http, int state) {
			Log.e(TAG, "state = " + state);
			// Any state other than 200 counts as failure; runOnUiThread keeps the dialog, list and
			// toast calls on the main thread whichever thread reports the state.
			if (state != 200) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtil.progressDialogDismiss();
						listViewReset();
						Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		}
	};

	HttpConnectionListener connectionListener = new HttpConnectionListener() {
		@Override
		public void downloadEnd(HttpHandler http, Object data) {
			try {
				if (data != null) {
					JSONObject json = new JSONObject(data.toString());
					// A response without dataList leaves listData and the screen unchanged; a parse
					// error is reported as a failed load.
					if (json.has("dataList")) {
						// The body is only checked for the dataList key; the list is then filled
						// with 50 generated sample items, each with its index appended to the
						// text.
						listData = new ArrayList<QuishiCommentItem>();
						for (int i = 0; i < 50; i++) {
							QuishiCommentItem item = new QuishiCommentItem();
							item.setFaceImgUrl("http://img04.taobaocdn.com/imgextra/etao/i4/T1QhtNFpNbXXXXXXXX_!!0-item_pic.jpg_230x230.jpg");
							item.setAuthorName("示例用户");
							item.setReleaseTime("1小时之前");
							item.setMsgContent("我们班上有一混血儿,其他人很喜欢欺负她。昨晚，我在微信群中看到几个女生又在说她坏话，那混血儿突然说反正中国会统一世界,到时候就没有外不外国人、混不混血儿。结果今天我在街上看到她们几个很融洽地玩。 "
									+ i);
							listData.add(item);
						}
						// The one-second delay hands control to the handler, which does the paging
						// and list update on the main thread.
						handle.sendEmptyMessageDelayed(DATA_SUCCES, 1000);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				// Parse errors take the same failure path as a bad HTTP state, reported as state
				// -1.
				stateListener.setHttpResponseState(http, -1);
			}
		}
	};

}
