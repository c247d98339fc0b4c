/*
 * Each getView call reuses the recycled row when one is given, finds its child views through
 * ViewHolder's per-row cache and asks the shared ImageLoader for the avatar. displayImage reads
 * the loader's configuration, so ImageLoader.init must run before the first row binds.
 */
package com.joe.qiushi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeto.ImageLoader;
import com.joe.qiushi.R;
import com.joe.qiushi.bean.QuishiCommentItem;

import java.util.List;

/**
 * Binds QuishiCommentItem rows to comment_item. It keeps the caller's list itself, so changes to
 * that list show after notifyDataSetChanged.
 */
public class CommentsAdapter extends BaseAdapter {
	private Context context;
	private List<QuishiCommentItem> listData;
	private ImageLoader imageLoader;

	public CommentsAdapter(Context context, List<QuishiCommentItem> listData) {
		this.context = context;
		this.listData = listData;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData != null ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
		}
		QuishiCommentItem item = listData.get(position);
		ImageView face_img = ViewHolder.get(convertView, R.id.face_img);
		// The loader records this uri against the recycled image view, so a slower load for the
		// row's earlier item is not shown here.
		imageLoader.displayImage(context, item.getFaceImgUrl(), face_img);
		TextView author_name = ViewHolder.get(convertView, R.id.author_name);
		author_name.setText(item.getAuthorName());
		TextView release_time = ViewHolder.get(convertView, R.id.release_time);
		release_time.setText(item.getReleaseTime());
		TextView msg_content_text = ViewHolder.get(convertView, R.id.msg_content_text);
		msg_content_text.setText(item.getMsgContent());
		return convertView;
	}
}
