/*
 * Shows a screen for writing a comment, titled 发布评论, with transparent title buttons: the left one,
 * labelled cancel, closes the activity, and the right one, labelled finish, only shows a short
 * toast.
 */
package com.joe.qiushi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class EditCommentActivity extends BaseActivity {
	/**
	 * Set in onCreate and used as the toast's context.
	 */
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_comment_layout);
		this.context = this;
		TextView title_al = (TextView)findViewById(R.id.title_back);
		title_al.setText(getResources().getString(R.string.cancel));
		title_al.setBackgroundColor(Color.TRANSPARENT);
		TextView title_ar = (TextView)findViewById(R.id.title_action);
		title_ar.setText(getResources().getString(R.string.finish));
		title_ar.setBackgroundColor(Color.TRANSPARENT);
		TextView title_center = (TextView)findViewById(R.id.title_text);
		title_center.setText("发布评论");
		
		title_al.setOnClickListener(clickListener);
		title_ar.setOnClickListener(clickListener);
	}
	
	/**
	 * One listener serves both title buttons and tells them apart by view id; clicks from any
	 * other id are ignored.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_back: 
					EditCommentActivity.this.finish();
					break;
				case R.id.title_action: 
					Toast.makeText(context, "click finish", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
		
	};
}
