/*
 * Binds a list of NewsEntity comments to list rows. Each row is inflated once from the comment
 * item layout, its text views are cached in a ViewHolder stored as the row's tag, and later calls
 * reuse them. The name shown is a masked phone number when there is one of at least seven
 * characters; otherwise it is the author field, and otherwise a fixed default name. The creation
 * date and the summary fill the other two text views.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.NewsEntity;

import java.util.ArrayList;

public class NewsCommentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The constructor keeps the caller's list itself, not a copy, so items the caller adds or
	 * removes are counted by getCount and getItem.
	 */
	public ArrayList<NewsEntity> commentList;

	public NewsCommentAdapter(Context c, ArrayList<NewsEntity> items) {
		context = c;
		mInflater = LayoutInflater.from(context);
		commentList = items;
	}

	/**
	 * Caches the view lookups so findViewById runs only when a row is first inflated, not on every
	 * bind.
	 */
	class ViewHolder {
		public TextView pl_commentUserName;
		public TextView pl_commentPubdate;
		public TextView pl_commentContent;
		public TextView pl_underline1;
		public TextView pl_underline2;
		public ImageView pl_commentUserImage;

	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The parent is passed with attachToRoot false so the row gets layout params for that
			// parent, while the list view attaches the row itself.
			convertView = mInflater.inflate(R.layout.article_comment_item,
					parent, false);
			holder = new ViewHolder();
			holder.pl_commentUserName = (TextView) convertView
					.findViewById(R.id.commentUserName);
			holder.pl_commentPubdate = (TextView) convertView
					.findViewById(R.id.commentPubdate);
			holder.pl_commentContent = (TextView) convertView
					.findViewById(R.id.commentContent);
			
			holder.pl_underline1 = (TextView) convertView
					.findViewById(R.id.textView4);
			holder.pl_underline2 = (TextView) convertView
					.findViewById(R.id.textView5);
			
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is printed, and the row is still returned with whatever text
		// it held, which for a recycled row is the earlier item's.
		try {
			NewsEntity commens = commentList.get(position);
			// This default stays only when the telephone is missing or shorter than seven
			// characters and the author is null.
			String author="游客";
			// show the phone number masked after its first seven digits
			if (commens.getTelphone()!=null&&commens.getTelphone().length()>=7) {
				author=commens.getTelphone();
				// For example, "12345678901" becomes "1234567****". Exactly seven characters, such
				// as "1234567", gives "1234567****".
				author=author.substring(0, 7)+"****";
			}else if(commens.getAuthor()!=null){
				author=commens.getAuthor();
			}
			holder.pl_commentUserName.setText(author);
			holder.pl_commentPubdate.setText(commens.getCreateDate());
			holder.pl_commentContent.setText(commens.getSummary());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
