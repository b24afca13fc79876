/*
 * A grid adapter over a caller's list of FileEntity attachments, where each cell shows a bitmap
 * decoded from the attachment path and a delete icon. ".mp4" entries use the video layout, and all
 * others use a layout the caller may pass in; two view types keep recycled cells matched to the
 * right layout. Deleting a cell passes the entity to an optional OnDeleteItemListener, then
 * removes it from the list and redraws.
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

public class FilesGridViewAdapter extends BaseAdapter
{

	/**
	 * 删除Item事件接口
	 */
	public interface OnDeleteItemListener
	{
		public void onDeleteItem(FileEntity file);
	}

	private Context context;
	private LayoutInflater mInflater;
	public ArrayList<FileEntity> fileList;
	private OnDeleteItemListener deleteItemListener;
	/**
	 * The default layout for non-video cells, which the four-argument constructor replaces.
	 * getView needs it to contain fileIcon and fileDelete views.
	 */
	private int itemLayout = R.layout.media_photo_item;

	public FilesGridViewAdapter(Context c, ArrayList<FileEntity> files)
	{
		this.context = c;
		this.fileList = files;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * The only constructor that sets the layout and the listener; the two-argument one leaves the
	 * listener null, so a delete then only removes the entry.
	 */
	public FilesGridViewAdapter(Context c, ArrayList<FileEntity> files, int itemLayoutTemp,
			OnDeleteItemListener listener)
	{
		this.context = c;
		this.fileList = files;
		this.deleteItemListener = listener;
		this.itemLayout = itemLayoutTemp;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * 移除某个位置的Item
	 * 
	 * @param position
	 */
	public void removeItem(int position)
	{
		// Works on the caller's list itself, so every position after the removed one shifts down
		// by one.
		fileList.remove(position);
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return fileList.size();
	}

	public Object getItem(int position)
	{
		return fileList.get(position);
	}

	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		String type = fileList.get(position).getAttachmentType();
		// The type numbers are the reverse of FileReportAdapter's: a video is 1, and everything
		// else, including a null type, is 0.
		return (type != null && type.toLowerCase().equals(".mp4")) ? 1 : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		FileEntity file = fileList.get(position);
		try
		{
			if (convertView == null)
			{
				// The layout is chosen only on first inflation; the view types make sure a recycled
				// row has the matching video or photo layout. The match is case-insensitive and needs ".mp4" with the dot.
				if (file.getAttachmentType().toLowerCase().equals(".mp4"))
					convertView = mInflater.inflate(R.layout.media_report_item, null);
				else{
					convertView = mInflater.inflate(itemLayout, null);
				}				
				holder = new ViewHolder();
				holder.ivPhoto = (ImageView) convertView.findViewById(R.id.fileIcon);
				holder.ivRemove = (ImageView) convertView.findViewById(R.id.fileDelete);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.fileName);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind, so a recycled cell removes the entry that is now at this
			// position.
			holder.ivRemove.setOnClickListener(new lvButtonListener(position));
			File f = new File(file.getAttachmentPath());
			if (f != null)
			{
				// There is no "amr" case here, so every entry, videos included, is shown by
				// decoding the file at its path.
				Bitmap bit = ImageLoader.getIntence(context).decodeFile(f);
				holder.ivPhoto.setImageBitmap(bit);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

	class lvButtonListener implements View.OnClickListener
	{
		private int position;

		lvButtonListener(int pos)
		{
			position = pos;
		}

		@Override
		public void onClick(View v)
		{
			// The listener is called before removal so that it receives the tapped entity rather
			// than the one after it.
			if (deleteItemListener != null)
				deleteItemListener.onDeleteItem(fileList.get(position));
			removeItem(position);
		}
	}

	class ViewHolder
	{
		public ImageView ivPhoto;
		public ImageView ivRemove;
		public TextView tvTitle;
	}
}
