/*
 * Adapts a list of QuishiMsgItem objects to msg_item rows and draws avatar and large images with
 * the shared ImageLoader. The constructor initializes that loader with memory and disk caching and
 * a stub image. For each position getView resets a recycled row's texts, visibilities and button
 * listeners, and stores the item in the share button's tag. A single click listener switches on
 * view id; for share it fills a ShareInfo and passes it to the BaseActivity context, directly when
 * the item has no image and from the load-complete callback when it does.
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

public class QuishiPicMsgAdapter extends BaseAdapter {

	public QuishiPicMsgAdapter(Context context, List<QuishiMsgItem> quiShiMsgList) {
		this.listData = quiShiMsgList;
		this.context = context;
		// Every construction calls init on the same singleton; deal_bg_small stands in while
		// loading and for an empty URL.
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showStubImage(R.drawable.deal_bg_small).showImageForEmptyUri(R.drawable.deal_bg_small).build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options)
				.build();
		imageLoader.init(configuration);
	}

	@Override
	public int getCount() {
		// With no list the adapter reports zero rows.
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData != null ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item that moves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still shows its last item, so each field below is set on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.msg_item, null);
		}
		QuishiMsgItem item = listData.get(position);
		ImageView face_img = ViewHolder.get(convertView, R.id.face_img);
		imageLoader.displayImage(context, item.getAvatar_url(), face_img);

		TextView author_name = ViewHolder.get(convertView, R.id.author_name);
		// An empty author is replaced by a fixed fallback name.
		if (TextUtils.isEmpty(item.getAuthor())) {
			author_name.setText("匿名用户");
		} else {
			author_name.setText(item.getAuthor());
		}
		TextView release_time = ViewHolder.get(convertView, R.id.release_time);
		release_time.setText(Utils.getDate(item.getTime()));

		TextView msg_title_text = ViewHolder.get(convertView, R.id.msg_title_text);

		if (TextUtils.isEmpty(item.getTitle())) {
			msg_title_text.setVisibility(View.GONE);
		} else {
			msg_title_text.setVisibility(View.VISIBLE);
			msg_title_text.setText(item.getTitle());
		}

		TextView msgContent = ViewHolder.get(convertView, R.id.msg_content_text);
		// Content text is set only when present; an empty one leaves the old text in a view that
		// is GONE and therefore not shown.
		if (TextUtils.isEmpty(item.getContent())) {
			msgContent.setVisibility(View.GONE);
		} else {
			msgContent.setText(item.getContent());
			msgContent.setVisibility(View.VISIBLE);
		}

		ImageView msg_img = ViewHolder.get(convertView, R.id.msg_img);
		String imgUrl = item.getLarge_url();
		// Without a large_url the image view is collapsed instead of showing the stub.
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

		// Favour, trample and comment are hidden in every row; share is the only visible action.
		favour_btn.setVisibility(View.GONE);
		trample_btn.setVisibility(View.GONE);
		comment_btn.setVisibility(View.GONE);

		favour_btn.setOnClickListener(clickListener);
		trample_btn.setOnClickListener(clickListener);
		comment_btn.setOnClickListener(clickListener);
		share_btn.setOnClickListener(clickListener);
		// Tagging on each bind keeps the share button tied to the item now in this row.
		share_btn.setTag(item);

		TextView favour_count = ViewHolder.get(convertView, R.id.favour_count);
		TextView trample_count = ViewHolder.get(convertView, R.id.trample_count);
		TextView comment_count = ViewHolder.get(convertView, R.id.comment_count);

		favour_count.setText(item.getState());
		trample_count.setText(item.getReply());
		comment_count.setText(item.getComment());

		return convertView;
	}

	private Context context;
	private List<QuishiMsgItem> listData;
	private ImageLoader imageLoader;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All rows route clicks here, so the view id selects the action.
			switch (v.getId()) {
			case R.id.favour_btn:
				Toast.makeText(context, "favour_btn", Toast.LENGTH_SHORT).show();
				break;
			case R.id.trample_btn:
				Toast.makeText(context, "trample_btn", Toast.LENGTH_SHORT).show();
				break;
			case R.id.comment_btn:
				Toast.makeText(context, "comment_btn", Toast.LENGTH_SHORT).show();
				// The comments screen starts without extras and receives no item.
				Intent intent = new Intent(context, CommentsActivity.class);
				context.startActivity(intent);
				break;
			case R.id.share_btn:
				if (v.getTag() != null) {
					QuishiMsgItem item = (QuishiMsgItem) v.getTag();
					// Any context that is not a BaseActivity leaves the share click without
					// effect.
					if (context instanceof BaseActivity) {
						final ShareInfo shareInfo = new ShareInfo();
						shareInfo.setContent(item.getContent());
						String imgUrl = item.getLarge_url();
						// An image item shares as type 1, and the panel waits for loadImage to
						// deliver the thumbnail; if loading fails or is cancelled the panel never
						// opens.
						if (!TextUtils.isEmpty(imgUrl)) {
							shareInfo.setType(1);
							shareInfo.setTitle(item.getTitle());
							shareInfo.setImgUrl(imgUrl);
							imageLoader.getDiscCache().get(imgUrl);
							imageLoader.loadImage(context, imgUrl, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted() {
								}

								@Override
								public void onLoadingFailed(FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(Bitmap bitmap) {
									shareInfo.setThumbBmp(bitmap);
									BaseActivity baseActivity = (BaseActivity) context;
									baseActivity.setShareInfo(shareInfo);
									baseActivity.showLayout();
								}

								@Override
								public void onLoadingCancelled() {
								}
							});
						} else {
							// An item without an image shares its content as type 0 and shows the
							// panel immediately.
							shareInfo.setType(0);
							BaseActivity baseActivity = (BaseActivity) context;
							baseActivity.setShareInfo(shareInfo);
							baseActivity.showLayout();
						}
					}
				}
				break;
			}
		}
	};
}
