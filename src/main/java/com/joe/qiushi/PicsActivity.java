/*
 * Shows picture posts in a list with pull-to-refresh and pull-up loading, fetching one page per
 * HTTP request. getData builds the request from curIndex and hands it to Utils.sendGetRequest.
 * connectionListener parses the JSON body into totalCount and QuiShiListData and posts DATA_SUCCES
 * one second later, while stateListener posts GET_DATA_FAIL on a non-200 status. The handler
 * replaces the shown list when curIndex is 0 and appends otherwise, then creates or refreshes the
 * adapter. Refresh resets curIndex to 0 and load-more derives it from how many items are shown.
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
import com.joe.qiushi.adapter.QuishiPicMsgAdapter;
import com.joe.qiushi.bean.QuishiMsgItem;
import com.vellerel.qiushi.utils.DialogUtil;
import com.vellerel.qiushi.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PicsActivity extends BaseActivity {
	private String TAG = "PicsActivity";
	/**
	 * Message codes for handle. DATA_SUCCES follows a parsed page, UPDATE_LISTVIEW syncs the
	 * adapter, and GET_DATA_FAIL follows a bad status or an unparseable body.
	 */
	private final int DATA_SUCCES = 0;
	private final int UPDATE_LISTVIEW = 1;
	private final int GET_DATA_FAIL = 2;
	/**
	 * Sent as the t parameter of every request.
	 */
	private final String requestDefault = "pic";
	private Activity activity;
	/**
	 * Stays empty until a response carries info.totalCount. It is parsed as an int each time the
	 * list is updated.
	 */
	private String totalCount = "";

	private QuishiPicMsgAdapter quiShiMsgAdapter;
	/**
	 * The list the adapter shows. It is cleared and refilled in place so the adapter keeps the
	 * same instance.
	 */
	private List<QuishiMsgItem> quiShiMsgList;
	/**
	 * Holds only the most recently parsed page and is overwritten by each response.
	 */
	private List<QuishiMsgItem> QuiShiListData;

	private View screen_layout;
	private Context context;
	/**
	 * Zero-based page index. At 0 the next page replaces the list instead of being appended.
	 */
	private int curIndex = 0;
	private MyListView mListView;
	private MyListViewHeader mListViewHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		context = this;
		activity = this;
		mListView = (MyListView) findViewById(R.id.MyListView);
		mListViewHeader = new MyListViewHeader(context);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// The header is added here, before the handler sets any adapter.
		mListView.addHeaderView(mListViewHeader);
		mListView.setMyListViewListener(mListVlistener);
		mListView.setOnItemClickListener(mItemClickListener);
		// Dismissed by the handler on DATA_SUCCES or GET_DATA_FAIL.
		DialogUtil.progressDialogShow(this, getString(R.string.is_loading));
		getData();
		layout = mListView;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Ends both the refresh and the load-more indicators and stamps the refresh time. A
	 * placeholder is used when Utils.getDate returns an empty string.
	 */
	private void listViewReset() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		String time = Utils.getDate();
		mListView.setRefreshTime("".equalsIgnoreCase(time) ? "0000-00-00 00:00" : time);
	}

	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_SUCCES:// 正常从网上获取到网络数据
				DialogUtil.progressDialogDismiss();
				listViewReset();
				// Read when the delayed message runs, so it sees whatever the last response
				// stored.
				List<QuishiMsgItem> data = QuiShiListData;
				if (data != null) {
					if (curIndex == 0) {// 如果索引为0，则把存在list中的数据也删除
						if (quiShiMsgList != null) {
							quiShiMsgList.clear();
							quiShiMsgList.addAll(data);
						} else {
							quiShiMsgList = new ArrayList<QuishiMsgItem>();
							quiShiMsgList.addAll(data);
						}
					} else {
						// curIndex is non-zero only after onLoadMore saw a non-null list, so
						// quiShiMsgList exists here.
						quiShiMsgList.addAll(data);
					}
					// Adapter work is done as a separate message after the list is merged.
					this.sendEmptyMessage(UPDATE_LISTVIEW);
				}
				break;
			case UPDATE_LISTVIEW:// 更新数据
				if (quiShiMsgAdapter == null) {
					// The adapter is built once around quiShiMsgList. Later clear and addAll calls
					// on that same list become visible through notifyDataSetChanged.
					quiShiMsgAdapter = new QuishiPicMsgAdapter(context, quiShiMsgList);
					mListView.setAdapter(quiShiMsgAdapter);
				} else {
					quiShiMsgAdapter.notifyDataSetChanged();
				}
				// Pull-up loading stays enabled until the list size equals the server's
				// totalCount. For example, with totalCount "45", pages of 20, 20 and 5 reach 45
				// and loading is disabled. Without a totalCount it is left as it is.
				if (quiShiMsgList != null && !TextUtils.isEmpty(totalCount)) {
					int count = Integer.parseInt(totalCount);
					if (quiShiMsgList.size() == count) {// 当已经获取全部数据时，则禁止上拉加载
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
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Adapter mAdapter = parent.getAdapter();
			if (mAdapter != null) {
				QuishiMsgItem item = (QuishiMsgItem) mAdapter.getItem(position);
				Bundle b = new Bundle();
				b.putSerializable("item", item);
			}
		}
	};

	/**
	 * ListView 的下拉刷新/上拉加载的接口
	 */
	private MyListView.IMyListViewListener mListVlistener = new MyListView.IMyListViewListener() {

		/**
		 * 下拉刷新
		 */
		public void onRefresh() {
			curIndex = 0;// 当索引为0则标识为刷新的数据
			getData();// 获取数据
		}

		/**
		 * 上拉加载
		 */
		public void onLoadMore() {
			// The page after those shown: a failed load-more asks for it again, and with nothing
			// shown it is the first page.
			curIndex = quiShiMsgList == null ? 0 : (quiShiMsgList.size() + Globals.pageSize - 1) / Globals.pageSize;
			getData();// 获取数据
		}
	};

	/**
	 * 状态监听
	 */
	HttpHandlerStateListener stateListener = new HttpHandlerStateListener() {
		@Override
		public void setHttpResponseState(HttpHandler http, int state) {
			Log.e(TAG, "state = " + state);
			// Any status other than 200 sends GET_DATA_FAIL. That closes the progress dialog and
			// stops the refresh and load-more indicators, and the list is left as it was.
			if (state != 200) {
				// Posts the failure from the UI thread, so the handler resets the list views
				// there.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						handle.sendEmptyMessage(GET_DATA_FAIL);
					}
				});
			}
		}
	};

	/**
	 * 网络连接监听
	 */
	HttpConnectionListener connectionListener = new HttpConnectionListener() {

		@Override
		public void downloadEnd(HttpHandler http, Object data) {
			Log.e(TAG, data + "wahahahahah");
			// A null body posts no message.
			if (data == null) {
				return;
			} else {
				try {
					JSONObject jsonObj = new JSONObject(data.toString());
					// If "redata" is missing, or any parsing step throws, GET_DATA_FAIL is sent to
					// the handler.
					if (jsonObj.has("redata")) {
						JSONObject obj = jsonObj.getJSONObject("redata");
						if (obj.has("info")) {
							JSONObject info = obj.getJSONObject("info");
							if (info.has("totalCount")) {
								// If a response lacks info or totalCount, the previous value is
								// kept.
								totalCount = info.getString("totalCount");
							}
						}
						// Throws when "list" is missing, and the catch below turns that into
						// GET_DATA_FAIL.
						JSONArray objArr = obj.getJSONArray("list");
						Gson gson = new Gson();
						// TypeToken keeps the generic element type, so Gson builds QuishiMsgItem
						// objects and not untyped maps.
						Type type = new TypeToken<List<QuishiMsgItem>>() {
						}.getType();
						QuiShiListData = gson.fromJson(objArr.toString(), type);
						// The handler shows the page after a one second delay. If a newer response
						// arrives first, both messages show the newer page.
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

	/**
	 * 在获取到数据时，人工分页
	 * */
	private List<QuishiMsgItem> getSpecifyData(int index) {
		List<QuishiMsgItem> data = null;
		if (QuiShiListData != null) {
			int total = index * Globals.pageSize;
			if (QuiShiListData.size() < total) {

			} else if (QuiShiListData.size() > total + Globals.pageSize) {
				data = QuiShiListData.subList(total, total + Globals.pageSize);
			} else {
				data = QuiShiListData.subList(total,QuiShiListData.size());
			}
		}
		return data;
	}

	/**
	 * 获取网络数据
	 * */
	private void getData() {
		// Pages on the server start at 1 and curIndex starts at 0, so the request sends curIndex +
		// 1. For example, curIndex 2 asks for page 3.
		String url = "http://www.jokes-api.example/duanzi/api.php?m=api&a=jok&p=" + (curIndex + 1) + "&ps=" + Globals.pageSize + "&o=desc&t=" + requestDefault;
		Log.e(TAG, "url = " + url);
		Utils.sendGetRequest(context, url,stateListener, connectionListener, true);
	}

}
