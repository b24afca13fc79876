/*
 * Shows a list of attached media files as rows, each with a thumbnail and a delete icon, over an
 * ArrayList of FileEntity supplied by the caller. Rows are split into two view types, ".mp4"
 * videos and everything else, so a recycled row keeps the matching layout. Tapping a row's delete
 * icon first passes the FileEntity to an optional OnDeleteFileListener, then removes the entry
 * from the list and refreshes the view.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.FileEntity;

import java.io.File;
import java.util.ArrayList;

/**
 * 媒体爆料图标列表Adapter
 * 
 */
public class FileReportAdapter extends BaseAdapter {

	/**
	 * 删除Item事件接口
	 */
	public interface OnDeleteFileListener {
		/**
		 * Receives the entity while it is still in the list, just before it is removed.
		 */
		public void onDeleteItem(FileEntity file);
	}

	private Context context;
	private LayoutInflater mInflater;
	public ArrayList<FileEntity> fileList;
	private OnDeleteFileListener deleteItemListener;

	public FileReportAdapter(Context c, ArrayList<FileEntity> files) {
		this.context = c;
		this.fileList = files;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * The shorter constructor leaves the listener null, so a delete then only removes the item.
	 */
	public FileReportAdapter(Context c, ArrayList<FileEntity> files,
			OnDeleteFileListener onDeleteFileListener) {
		this.context = c;
		this.fileList = files;
		this.deleteItemListener = onDeleteFileListener;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * 移除某个位置的Item
	 * 
	 * @param position
	 */
	public void removeItem(int position) {
		// Removes from the same list the caller passed in; an index outside 0..size-1 throws
		// IndexOutOfBoundsException.
		fileList.remove(position);
		notifyDataSetChanged();
	}

	public int getCount() {
		return fileList.size();
	}

	public Object getItem(int position) {
		return fileList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A null type falls into the non-video type 1, and ".MP4" counts as a video because the
		// value is lower-cased first.
		String type = fileList.get(position).getAttachmentType();
		return type != null && type.toLowerCase().equals(".mp4") ? 0 : 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		FileEntity file = fileList.get(position);
		try {
			if (convertView == null) {
				// The layout is chosen only when a row is first inflated. A recycled row comes only
				// from an item of the same view type, video or photo. The type is lower-cased and must be exactly
				// ".mp4", with the dot.
				if (file.getAttachmentType().toLowerCase().equals(".mp4"))
					convertView = mInflater.inflate(
							R.layout.media_report_item, null);
				else
					convertView = mInflater.inflate(R.layout.media_photo_item,
							null);
				holder = new ViewHolder();
				holder.ivPhoto = (ImageView) convertView
						.findViewById(R.id.fileIcon);
				holder.ivRemove = (ImageView) convertView
						.findViewById(R.id.fileDelete);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.fileName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A new listener is set on every bind, so a recycled row deletes its current position
			// rather than the one it was first built for.
			holder.ivRemove.setOnClickListener(new lvButtonListener(position));
			File f = new File(file.getAttachmentPath());
			if (f != null) {
				// The "amr" check is case-sensitive and has no dot. For that type the path is
				// parsed as an int and shown as an image resource; for any other type the file at
				// the path is decoded to a bitmap.
				if (file.getAttachmentType().equals("amr"))
					holder.ivPhoto.setImageResource(Integer.parseInt(file
							.getAttachmentPath()));
				else {
					Bitmap bit = ImageLoader.getIntence(context).decodeFile(f);
					holder.ivPhoto.setImageBitmap(bit);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class lvButtonListener implements View.OnClickListener {
		private int position;

		lvButtonListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// The listener is told first because after removal get(position) would return the next
			// item. For example, deleting position 1 of three items passes item 1, and then the
			// old item 2 moves to position 1.
			if (deleteItemListener != null)
				deleteItemListener.onDeleteItem(fileList.get(position));
			removeItem(position);
		}
	}

	class ViewHolder {
		public ImageView ivPhoto;
		public ImageView ivRemove;
		public TextView tvTitle;
	}
}
