package com.joe.qiushi;

import android.annotation.SuppressLint;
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
import com.joe.qiushi.adapter.QuishiMsgAdapter;
import com.joe.qiushi.bean.QuishiMsgItem;
import com.vellerel.qiushi.utils.DialogUtil;
import com.vellerel.qiushi.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the feed in pages of 20 items: pull-down reloads from the first page, and pull-up appends
 * the next page.
 */
public class HomeActivity extends BaseActivity {

	private MyListView mListView;
	private MyListViewHeader mListViewHeader;
	private List<QuishiMsgItem> quiShiMsgList;
	private QuishiMsgAdapter quiShiMsgAdapter;
	private Context context;
	private List<QuishiMsgItem> QuiShiListData;
	private View screen_layout;
	private String TAG = "HomeActivity";
	private final int DATA_SUCCES = 0x00000;
	private final int UPDATE_LISTVIEW = 0x00001;
	private final int GET_DATA_FAIL = 0x00002;
	private final String requestDefault = "";
	private String totalCount = "";
	private int curIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		context = this;
		mListView = (MyListView) findViewById(R.id.MyListView);
		mListViewHeader = new MyListViewHeader(context);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.addHeaderView(mListViewHeader);
		mListView.setMyListViewListener(mListVlistener);
		mListView.setOnItemClickListener(mItemClickListener);
		// This dialog is dismissed on DATA_SUCCES or GET_DATA_FAIL.
		DialogUtil.progressDialogShow(this, getString(R.string.is_loading));
		getData();
		layout = mListView;
	}

	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_SUCCES:
				DialogUtil.progressDialogDismiss();
				listViewReset();
				// QuiShiListData holds only the latest page. Page 0 replaces the shown list, and
				// later pages are appended to it.
				final List<QuishiMsgItem> list = QuiShiListData;
				if (list != null) {
					if (curIndex == 0) {
						if (quiShiMsgList != null) {
							quiShiMsgList.clear();
							quiShiMsgList.addAll(list);
						} else {
							quiShiMsgList = new ArrayList<QuishiMsgItem>();
							quiShiMsgList.addAll(list);
						}
					} else {
						// Relies on the first page having created quiShiMsgList before any
						// load-more result arrives.
						quiShiMsgList.addAll(list);
					}
					sendEmptyMessage(UPDATE_LISTVIEW);
				}
				break;
			case UPDATE_LISTVIEW:
				// The adapter is built once over the same list instance, so later clear/addAll
				// calls show up through notifyDataSetChanged.
				if (quiShiMsgAdapter == null) {
					quiShiMsgAdapter = new QuishiMsgAdapter(context,
							quiShiMsgList);
					mListView.setAdapter(quiShiMsgAdapter);
				} else {
					quiShiMsgAdapter.notifyDataSetChanged();
				}
				// Pull-up stops when the shown count equals the server total. For example,
				// totalCount "45" reached after pages of 20, 20 and 5 disables it. Without a
				// totalCount the pull-up state is left as it is.
				if (quiShiMsgList != null && !TextUtils.isEmpty(totalCount)) {
					int count = Integer.parseInt(totalCount);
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
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			Adapter adapter = adapterView.getAdapter();
			if (adapter != null) {
				QuishiMsgItem msgItem = (QuishiMsgItem) adapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", msgItem);
			}
		}
	};
	private MyListView.IMyListViewListener mListVlistener = new MyListView.IMyListViewListener() {

		@Override
		public void onRefresh() {
			// A refresh restarts at page 0, so DATA_SUCCES replaces the list instead of appending
			// to it.
			curIndex = 0;
			getData();
		}

		@Override
		public void onLoadMore() {
			// The index is set before the request, because getData builds the page number from
			// it: the page after those shown, so a failed load-more asks for the same page again,
			// and the first page while nothing is shown.
			curIndex = quiShiMsgList == null ? 0 : (quiShiMsgList.size() + Globals.pageSize - 1) / Globals.pageSize;
			getData();
		}
	};
	HttpHandlerStateListener stateListener = new HttpHandlerStateListener() {

		@Override
		public void setHttpResponseState(HttpHandler http, int state) {
			Log.e(TAG, "state = " + state);
			// Any status other than 200 is treated as failure, and the spinners are stopped
			// through the handler.
			if (state != 200) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						handle.sendEmptyMessage(GET_DATA_FAIL);
					}
				});

			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Both the refresh and load-more indicators are stopped whichever one was running. A
	 * placeholder time is used when the date comes back empty.
	 */
	private void listViewReset() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		String time = Utils.getDate();
		mListView.setRefreshTime("".equalsIgnoreCase(time) ? "0000-00-00 00:00"
				: time);
	}

	/**
	 * Returns the 20-item slice for page index as a subList view. For example, index 1 over 35
	 * items gives items 20 to 34. The result is null when there is no data or the start is past
	 * the end, and empty when the start equals the size.
	 */
	private List<QuishiMsgItem> getSpecifyData(int index) {
		List<QuishiMsgItem> list = null;
		if (QuiShiListData != null) {
			int indexStart = index * Globals.pageSize;
			if (QuiShiListData.size() >= indexStart) {
				int indexEnd = indexStart + Globals.pageSize;
				if (QuiShiListData.size() <= indexEnd) {
					indexEnd = QuiShiListData.size();
				}
				list = QuiShiListData.subList(indexStart, indexEnd);
			}
		}
		return list;
	}

	HttpConnectionListener connectionListener = new HttpConnectionListener() {
		@Override
		public void downloadEnd(HttpHandler http, Object data) {
			Log.e(TAG, data + "wahahahahah");
			if (data != null) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(data.toString());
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
						Type type = new TypeToken<List<QuishiMsgItem>>() {
						}.getType();
						QuiShiListData = gson.fromJson(objArr.toString(), type);
						// The merge runs 1000 ms later on the handler's thread.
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

	private void getData() {
		// The server page is 1-based, so curIndex 0 requests p=1.
		String url = "http://www.jokes.example/duanzi/api.php?m=api&a=jok&p="
				+ (curIndex + 1) + "&ps=" + Globals.pageSize + "&o=desc&t=";
		Log.e(TAG, "url = " + url);
		Utils.sendGetRequest(this, url, stateListener, connectionListener, true);
	}
}
