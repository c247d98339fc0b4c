/*
 * Shows a paged list of text items fetched over HTTP, with pull-down refresh and pull-up
 * load-more. onCreate sets up the list and calls getData, which requests the page numbered by
 * curIndex. connectionListener parses the reply into QuiShiListData and totalCount and posts
 * DATA_SUCCES one second later. On the main thread the handler merges that page into
 * quiShiMsgList, replacing it when curIndex is 0 and appending otherwise, then builds or refreshes
 * the adapter and sets load-more from totalCount. A non-200 state or an unparsable reply posts
 * GET_DATA_FAIL, which only dismisses the dialog and resets the list indicators.
 */
package com.joe.qiushi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.common.view.MyListView;
import com.common.view.MyListViewHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.http.net.HttpConnectionListener;
import com.http.net.HttpHandler;
import com.http.net.HttpHandlerStateListener;
import com.joe.qiushi.adapter.QuishiTextMsgAdapter;
import com.joe.qiushi.bean.QuishiMsgItem;
import com.vellerel.qiushi.utils.DialogUtil;
import com.vellerel.qiushi.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextsActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		context = this;
		activity = this;
		mListView = (MyListView) findViewById(R.id.MyListView);
		mListViewHeader = new MyListViewHeader(context);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.addHeaderView(mListViewHeader);
		mListView.setMyListViewListener(mListVlistener);
		mListView.setOnItemClickListener(mItemClickListener);
		// The progress dialog is dismissed when DATA_SUCCES or GET_DATA_FAIL is handled.
		DialogUtil.progressDialogShow(this, getString(R.string.is_loading));
		getData();
		layout = mListView;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Ends whichever refresh or load-more animation is running and stamps the refresh time; an
	 * empty result from Utils.getDate falls back to a zero-filled placeholder.
	 */
	private void listViewReset() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		String time = Utils.getDate();
		mListView.setRefreshTime("".equalsIgnoreCase(time) ? "0000-00-00 00:00" : time);
	}

	private MyListView.IMyListViewListener mListVlistener = new MyListView.IMyListViewListener() {
		@Override
		public void onRefresh() {
			// Refresh always restarts at the first page, so the handler replaces the list rather
			// than appending to it.
			curIndex = 0;
			getData();
		}

		// With a page size of 20, 40 shown items give curIndex (40+19)/20 = 2 and request p=3; 45
		// shown items round up to curIndex 3 and request p=4.
		@Override
		public void onLoadMore() {
			// The page after those shown: a failed load-more asks for it again, and with nothing
			// shown it is the first page.
			curIndex = quiShiMsgList == null ? 0 : (quiShiMsgList.size() + Globals.pageSize - 1) / Globals.pageSize;
			getData();

		}
	};

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("unused")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the tapped item from the list's adapter and puts it into a Bundle under
			// "item".
			Adapter adapter = parent.getAdapter();
			if (adapter != null) {
				QuishiMsgItem item = (QuishiMsgItem) adapter.getItem(position);
				Bundle data = new Bundle();
				data.putSerializable("item", item);
			}
		}
	};

	/**
	 * Slices page index out of QuiShiListData as a subList view. With a page size of 10 and 25
	 * items, index 2 gives subList(20, 25), and index 3 gives null because 25 < 30; a size equal
	 * to the start index gives an empty list.
	 */
	private List<QuishiMsgItem> getSpecifyData(int index) {
		if (QuiShiListData != null && QuiShiListData.size() >= Globals.pageSize * index) {
			int end = Globals.pageSize * (index + 1) > QuiShiListData.size() ? QuiShiListData.size() : Globals.pageSize * (index + 1);
			return QuiShiListData.subList(Globals.pageSize * index, end);
		}
		return null;
	}

	/**
	 * Sent as the t query parameter of every request.
	 */
	private final String requestDefault = "text";

	private void getData() {

		// The p parameter counts pages from 1 while curIndex counts from 0, so curIndex 0 requests
		// p=1.
		int currRequest = 1 + curIndex;
		String url = "http://api.jokes.example/duanzi/api.php?m=api&a=jok&p=" + currRequest + "&ps=" + Globals.pageSize + "&o=desc&t="
				+ requestDefault;
		Log.e(TAG, "url = " + url);
		Utils.sendGetRequest(this, url, stateListener, connectionListener, true);
	}

	private String TAG = "TextsActivity";
	private Context context;

	private QuishiTextMsgAdapter quiShiMsgAdapter;
	private View screen_layout;

	private Activity activity;

	private MyListViewHeader mListViewHeader;
	private MyListView mListView;
	/**
	 * Message codes for handle: a parsed page is ready to merge, the list should be redrawn, or
	 * the request failed.
	 */
	private final int DATA_SUCCES = 0x0000;
	private final int UPDATE_LISTVIEW = 0x0001;
	private final int GET_DATA_FAIL = 0x0002;
	/**
	 * Last page parsed in downloadEnd; it is read when DATA_SUCCES is handled.
	 */
	private List<QuishiMsgItem> QuiShiListData;
	/**
	 * Item total as the server reports it. It stays empty until a reply carries it, and a later
	 * reply without it keeps the old value.
	 */
	private String totalCount = "";
	/**
	 * Every item shown so far; the adapter is built on this same list object.
	 */
	private List<QuishiMsgItem> quiShiMsgList;
	/**
	 * Zero-based page being requested; refresh sets it to 0 and load-more derives it from the list
	 * size.
	 */
	private int curIndex = 0;
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_SUCCES:
				DialogUtil.progressDialogDismiss();
				listViewReset();
				List<QuishiMsgItem> tempQuiShiList = QuiShiListData;
				if (tempQuiShiList != null) {
					// Page 0 clears and refills the existing list instead of replacing it, because
					// the adapter holds this same object and notifyDataSetChanged only reflects
					// changes made to it.
					if (curIndex == 0) {
						if (quiShiMsgList != null) {
							quiShiMsgList.clear();
							quiShiMsgList.addAll(tempQuiShiList);
						} else {
							quiShiMsgList = new ArrayList<QuishiMsgItem>();
							quiShiMsgList.addAll(tempQuiShiList);
						}
					} else {
						quiShiMsgList.addAll(tempQuiShiList);
					}
					sendEmptyMessage(UPDATE_LISTVIEW);
				}
				break;
			case UPDATE_LISTVIEW:
				if (quiShiMsgAdapter == null) {
					quiShiMsgAdapter = new QuishiTextMsgAdapter(context, quiShiMsgList);
					mListView.setAdapter(quiShiMsgAdapter);
				} else {
					quiShiMsgAdapter.notifyDataSetChanged();
				}
				// Without a totalCount the pull-up state is left as it is.
				if (quiShiMsgList != null && !TextUtils.isEmpty(totalCount)) {
					int count = Integer.parseInt(totalCount);
					// With totalCount "57", load-more turns off once exactly 57 items are shown
					// and stays on at 40.
					if (quiShiMsgList.size() == count) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
				}
				break;
			case GET_DATA_FAIL:
				DialogUtil.progressDialogDismiss();
				listViewReset();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Reports only failures. Status 200 does nothing because the data arrives through
	 * connectionListener; any other status posts GET_DATA_FAIL from the UI thread.
	 */
	HttpHandlerStateListener stateListener = new HttpHandlerStateListener() {

		@Override
		public void setHttpResponseState(HttpHandler http, int state) {
			Log.e(TAG, "state = " + state);
			switch (state) {
			case 200:
				break;
			default:
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						handle.sendEmptyMessage(GET_DATA_FAIL);

					}
				});
				break;
			}
		}
	};
	HttpConnectionListener connectionListener = new HttpConnectionListener() {
		@Override
		public void downloadEnd(HttpHandler http, Object data) {
			Log.e(TAG, data + "wahahahahah");
			// Expects {"redata": {"info": {"totalCount": ...}, "list": [...]}}. info and
			// totalCount are optional, but a missing list throws and is caught below as a failure.
			// Null data posts nothing, so the dialog and indicators stay as they are.
			if (data != null) {
				try {
					JSONObject jsonObj = new JSONObject(data.toString());
					if (jsonObj.has("redata")) {
						JSONObject obj = jsonObj.getJSONObject("redata");
						if (obj.has("info")) {
							JSONObject info = obj.getJSONObject("info");
							if (info.has("totalCount")) {
								totalCount = info.getString("totalCount");
							}
						}
						JSONArray objArr = obj.getJSONArray("list");
						Gson gson = new Gson();
						// The TypeToken keeps the List<QuishiMsgItem> element type that erasure
						// would drop, so Gson builds QuishiMsgItem objects rather than generic
						// maps.
						Type type = new TypeToken<List<QuishiMsgItem>>() {
						}.getType();
						QuiShiListData = gson.fromJson(objArr.toString(), type);
						// Because of the delay, the dialog and refresh indicator stay up one more
						// second after a good reply.
						handle.sendEmptyMessageDelayed(DATA_SUCCES, 1000);
					} else {
						handle.sendEmptyMessage(GET_DATA_FAIL);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					handle.sendEmptyMessage(GET_DATA_FAIL);
				}
			}

		}

	};

}
