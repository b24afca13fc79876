/*
 * Feeds an expandable list in which each group is a MultimediaEntity and its children are the
 * entries of that entity's file list, shown as upload rows. Group rows show a title, a type icon
 * and the number of children; child rows show a file name, a size and the upload state. Both view
 * methods inflate a fresh layout on each call and ignore convertView. The public dataList is read
 * directly, so any change to it needs the adapter to be notified.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.entity.FileEntity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.MultimediaEntity;

import java.util.ArrayList;
import java.util.List;

public class TaskExpandAdapter extends BaseExpandableListAdapter{
	
	private Context mContext;
	/**
	 * Public and shared with callers; every entity's getFileList() must return a list for the
	 * count and child lookups to work.
	 */
	public ArrayList<MultimediaEntity> dataList;
	
	public TaskExpandAdapter(Context mContext,ArrayList<MultimediaEntity> datas) {
		this.mContext = mContext;
		dataList = datas;
	}

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataList.get(groupPosition).getFileList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataList.get(groupPosition).getFileList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so group 2 has id 2 and child 0 of any group has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View baseView = vi.inflate(R.layout.uploadmanage_item_parentnode, null);
    	TextView textTitle = (TextView)baseView.findViewById(R.id.umTitle);
    	TextView textFileNum = (TextView)baseView.findViewById(R.id.umDescription);
    	ImageView imageType = (ImageView)baseView.findViewById(R.id.umIconType);
    	
    	MultimediaEntity item = dataList.get(groupPosition);
    	textTitle.setText(item.getTitle());
    	// The topic list is looked up by the entity's topic type. Only when that lookup returns at
    	// least one entry does the type choose the icon: 1 gives the video icon and 3 the report
    	// icon. Any other type, or an empty lookup, keeps the image icon set just before.
    	List<MainTopicEntity> topicList = MainTopicDb.getIntence().getMainMenuNameByTopicID(item.getTopicType());
    	
    	imageType.setImageResource(R.drawable.um_icon_imageshot);
    	if(topicList.size()>0){
    		if(item.getType()==1){
    			imageType.setImageResource(R.drawable.um_icon_videoshot);
    		}else if(item.getType()==3){
    			imageType.setImageResource(R.drawable.um_icon_report);
    		}
    	}
    	// Reuses getChildrenCount, so a group with 4 files shows 4 inside the fixed label text.
    	textFileNum.setText("共"+String.valueOf(getChildrenCount(groupPosition))+"个文件");
        return baseView;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
    	
    	LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View baseView = vi.inflate(R.layout.uploadmanage_item_childnode, null);
    	TextView text = (TextView)baseView.findViewById(R.id.umFileName);
    	TextView textProgress = (TextView)baseView.findViewById(R.id.umUploadProgress);
    	TextView textSize = (TextView)baseView.findViewById(R.id.umFileSize);
    	// The cast assumes every entry in the file list is a FileEntity.
    	FileEntity file = (FileEntity) dataList.get(groupPosition).getFileList().get(childPosition);
    	text.setText(file.getFileName());
    	textSize.setText(file.getSize());
    	// A completed upload shows a fixed done label. Otherwise a non-null progress string is
    	// shown as it is, and a null progress shows a fixed waiting label.
    	if(file.isCompleteUpload()){
    		textProgress.setText("完成");
    	}else{
    		if(file.getUploadProgress()!=null){
    			textProgress.setText(file.getUploadProgress());
    		}else{
    			textProgress.setText("等待");
    		}
    	}
        return baseView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
