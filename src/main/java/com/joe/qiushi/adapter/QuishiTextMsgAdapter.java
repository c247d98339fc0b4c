/*
 * Binds a list of QuishiMsgItem posts to rows of the msg_item layout and handles taps on each
 * row's action buttons. The constructor sets up the shared ImageLoader, and getView then uses it
 * to fetch avatar and post images. Each getView call fills one recycled row and attaches the
 * single clickListener to its buttons. It also stores the post on the share button as its tag.
 * When share is tapped, the listener reads that tag back, builds a ShareInfo and hands it to the
 * hosting BaseActivity, either at once for text or after the large image has loaded.
 */
package com.joe.qiushi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.DisplayImageOptions;
import com.meldeto.FailReason;
import com.meldeto.ImageLoader;
import com.meldeto.ImageLoaderConfiguration;
import com.meldeto.ImageLoadingListener;
import com.joe.qiushi.BaseActivity;
import com.joe.qiushi.CommentsActivity;
import com.joe.qiushi.R;
import com.joe.qiushi.bean.QuishiMsgItem;
import com.joe.qiushi.wxapi.ShareInfo;
import com.vellerel.qiushi.utils.Utils;

import java.util.List;

public class QuishiTextMsgAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private List<QuishiMsgItem> listData;

	/**
	 * The list is kept by reference, so later changes to it show up here once the adapter is told
	 * to refresh.
	 */
	public QuishiTextMsgAdapter(Context context, List<QuishiMsgItem> quiShiMsgList) {
		super();
		this.listData = quiShiMsgList;
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		// Rows show deal_bg_small while an image loads and when its URL is empty, and images go
		// into memory and disk caches. This configuration is applied to the ImageLoader singleton
		// each time an adapter is built.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showStubImage(R.drawable.deal_bg_small).showImageForEmptyUri(R.drawable.deal_bg_small).build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(options).build();
		imageLoader.init(configuration);
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list view shows no rows.
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData != null ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever items move in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every view below must be fully reset on each call. That is why
		// title and image visibility are set in both branches rather than only when shown.
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.msg_item, null);
		}
		QuishiMsgItem item = listData.get(position);
		ImageView face_img = ViewHolder.get(convertView, R.id.face_img);
		imageLoader.displayImage(context, item.getAvatar_url(), face_img);
		TextView author_name = ViewHolder.get(convertView, R.id.author_name);
		// An empty or null author shows the fixed anonymous-user label instead.
		if (TextUtils.isEmpty(item.getAuthor())) {
			author_name.setText("匿名用户");
		} else {
			author_name.setText(item.getAuthor());
		}
		TextView release_time = ViewHolder.get(convertView, R.id.release_time);
		// Utils.getDate reads the time as a seconds timestamp and formats it as month-day plus
		// time.
		release_time.setText(Utils.getDate(item.getTime()));
		TextView msg_title_text = ViewHolder.get(convertView, R.id.msg_title_text);
		if (TextUtils.isEmpty(item.getTitle())) {
			msg_title_text.setVisibility(View.GONE);
		} else {
			msg_title_text.setVisibility(View.VISIBLE);
			msg_title_text.setText(item.getTitle());
		}
		TextView msgContent = ViewHolder.get(convertView, R.id.msg_content_text);
		msgContent.setText(item.getContent());
		ImageView msg_img = ViewHolder.get(convertView, R.id.msg_img);
		String imgUrl = item.getMiddle_url();
		// With no middle image URL the view is hidden, and any bitmap left from a recycled row
		// stays set but unseen.
		if (!TextUtils.isEmpty(imgUrl)) {
			imageLoader.displayImage(context, imgUrl, msg_img);
			msg_img.setVisibility(View.VISIBLE);
		} else {
			msg_img.setVisibility(View.GONE);
		}
		View favour_btn = ViewHolder.get(convertView, R.id.favour_btn);
		View trample_btn = ViewHolder.get(convertView, R.id.trample_btn);
		View comment_btn = ViewHolder.get(convertView, R.id.comment_btn);
		View share_btn = ViewHolder.get(convertView, R.id.share_btn);
		// Favour, trample and comment buttons are hidden in every row, so only share stays
		// visible, though all four get the listener.
		favour_btn.setVisibility(View.GONE);
		trample_btn.setVisibility(View.GONE);
		comment_btn.setVisibility(View.GONE);
		favour_btn.setOnClickListener(clickListener);
		trample_btn.setOnClickListener(clickListener);
		comment_btn.setOnClickListener(clickListener);
		share_btn.setOnClickListener(clickListener);
		// The tag is how the shared listener learns which post was shared. It is replaced on each
		// bind, so a recycled row never carries an older post.
		share_btn.setTag(item);
		TextView favour_count = ViewHolder.get(convertView, R.id.favour_count);
		TextView trample_count = ViewHolder.get(convertView, R.id.trample_count);
		TextView comment_count = ViewHolder.get(convertView, R.id.comment_count);
		// The three count labels take the state, reply and comment fields, in that order.
		favour_count.setText(item.getState());
		trample_count.setText(item.getReply());
		comment_count.setText(item.getComment());
		return convertView;
	}

	/**
	 * One listener instance serves all rows and dispatches on the tapped view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.favour_btn:
				Toast.makeText(context, "favour_btn", Toast.LENGTH_SHORT).show();
				break;
			case R.id.trample_btn:
				Toast.makeText(context, "trample_btn", Toast.LENGTH_SHORT).show();
				break;
			case R.id.comment_btn:
				Toast.makeText(context, "comment_btn", Toast.LENGTH_SHORT).show();
				// Starts CommentsActivity from the adapter's context with a bare intent that
				// carries no post data.
				Intent intent = new Intent(context, CommentsActivity.class);
				context.startActivity(intent);
				break;
			case R.id.share_btn:
				if (v.getTag() != null) {
					final QuishiMsgItem item = (QuishiMsgItem) v.getTag();
					// Sharing needs a BaseActivity host; with any other context the tap does
					// nothing.
					if (context instanceof BaseActivity) {
						final ShareInfo shareInfo = new ShareInfo();
						shareInfo.setContent(item.getContent());
						String imgUrl = item.getLarge_url();
						if (TextUtils.isEmpty(imgUrl)) {
							// text-only share
							shareInfo.setType(0);
							BaseActivity activity = (BaseActivity) context;
							activity.setShareInfo(shareInfo);
							activity.showLayout();
						} else {
							// image share: load the image first to use it as thumbnail
							shareInfo.setType(1);
							shareInfo.setTitle(item.getTitle());
							shareInfo.setImgUrl(imgUrl);
							imageLoader.getDiscCache().get(imgUrl);
							// The share layout is shown only from onLoadingComplete, with the
							// loaded bitmap as thumbnail. On failure or cancel nothing is shown.
							imageLoader.loadImage(context, imgUrl, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted() {
								}
								
								@Override
								public void onLoadingFailed(FailReason failReason) {
								}
								
								@Override
								public void onLoadingComplete(Bitmap loadedImage) {
									shareInfo.setThumbBmp(loadedImage);
									BaseActivity activity = (BaseActivity) context;
									activity.setShareInfo(shareInfo);
									activity.showLayout();
								}
								
								@Override
								public void onLoadingCancelled() {
								}
							});
						}
					}
					
				}
				break;
			}
		}
	};
}
