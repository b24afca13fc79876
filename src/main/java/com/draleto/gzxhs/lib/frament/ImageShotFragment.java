/*
 * Lets the user gather up to nine images from the camera or the gallery, shows them in a grid, and
 * submits them with a title and description for background upload. Camera and gallery are launched
 * with startActivityForResult on the host activity, so that activity must pass its results to
 * shotImage. shotImage turns each image into a FileEntity tied to multiID and appends it to
 * fileList, which is both the list the grid shows and the list that is submitted. submitMediaData
 * stores a type 2 MultimediaEntity and its files in the database, queues one mission for the
 * entity and one per file, and closes the activity.
 */
package com.draleto.gzxhs.lib.frament;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.draleto.framcor.common.TAFileInfoUtils;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.ShowPhotoActivity;
import com.draleto.gzxhs.lib.adapter.FilesGridViewAdapter;
import com.draleto.gzxhs.lib.db.MultimediaDb;
import com.draleto.gzxhs.lib.entity.FileEntity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.MissionEntity;
import com.draleto.gzxhs.lib.entity.MultimediaEntity;
import com.draleto.gzxhs.lib.uitl.DateTimeUtil;
import com.draleto.gzxhs.lib.uitl.Util_File;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class ImageShotFragment extends BaseFragment{
	
	
	/**
	 * Request codes passed to the host activity's startActivityForResult and matched again in
	 * shotImage.
	 */
	private static final int COMPLETE_CHOOSE_FILE = 1001;// 完成操作 标识
	private static final int COMPLETE_CAMERA = 1002;// 完成操作 标识
	
	/**
	 * Set before the camera starts and read when its result arrives in shotImage; it stays empty
	 * if the path could not be built.
	 */
	private  String photoPath;
	/**
	 * Checked before each capture or pick: with 8 images one more may be added, and with 9 both
	 * buttons only show a toast.
	 */
	private  final int MAX_UPLOAD_SIZE=9;
	/**
	 * Shared by the MultimediaEntity and each of its FileEntity rows, which links them together.
	 */
	private String multiID;//本次提交的多媒体id
	
	private GridView gvImage;
	private EditText etUploadTitle;//标题栏
	private EditText etUploadDescr;//描述栏
	
	private FilesGridViewAdapter gridAdapter;
	private MultimediaEntity mediaEntity ;
	private MainTopicEntity topic;
	/**
	 * A button owned by the host; this fragment makes it visible and gives it the submit listener.
	 */
	private ImageButton btnSubmit;
	public ImageShotFragment(MainTopicEntity topic,ImageButton btnSubmit) {
		super();
		this.topic=topic;
		this.btnSubmit=btnSubmit;
	}

	private  ArrayList<FileEntity> fileList=new ArrayList<FileEntity>();

	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(mContext, "ImageShotFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "ImageShotFragment");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.upload_imageshot, container,false);
		// A new id for each created view, made from the decimal string of a random UUID's hash, so
		// it may be negative.
		multiID = String.valueOf(UUID.randomUUID().hashCode());
		btnSubmit.setVisibility(View.VISIBLE);
		initView(view);
		return view;
	}
	
    private void initView(View view){
    	gvImage=(GridView)view.findViewById(R.id.uploadImageshot);
    	etUploadTitle=(EditText)view.findViewById(R.id.uploadVideoTitle);
    	etUploadDescr=(EditText)view.findViewById(R.id.uploadVideoDescr);
       	Button uploadBtn=(Button)view.findViewById(R.id.uploadVideoNow);
       	Button selectFileBtn=(Button)view.findViewById(R.id.uploadVideoSelection);
   		uploadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(fileList.size()>=MAX_UPLOAD_SIZE){
					showToast("最多只能上传"+MAX_UPLOAD_SIZE+"张照片");
				}else{
				photoPath = "";
				try {

					// The file name is the current time in milliseconds plus .jpg, placed in the
					// directory returned by Util_File.getCamerPathDir.
					String photoName = new StringBuilder(String.valueOf(new Date().getTime())).append(".jpg").toString();

					File f = Util_File.getCamerPathDir(mContext);

					photoPath = new StringBuilder(String.valueOf(f.getAbsolutePath())).append(File.separator).append(photoName).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent imageCaptureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The "output" extra tells the camera app where to write the full image; shotImage
				// later reads the file at the same path.
				imageCaptureIntent.putExtra("output", Uri.fromFile(new File(photoPath)));
				((Activity)mContext).startActivityForResult(imageCaptureIntent, COMPLETE_CAMERA);
				}
			}
		});
   		// 从相册选择图片
   		selectFileBtn.setOnClickListener(new View.OnClickListener() {

   			@Override
   			public void onClick(View v) {
   				if(fileList.size()>=MAX_UPLOAD_SIZE){
					showToast("最多只能上传"+MAX_UPLOAD_SIZE+"张照片");
				}else{
   				// 选择文件
   				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
   				((Activity)mContext).startActivityForResult(i, COMPLETE_CHOOSE_FILE);
   				}
   			}
   		});
   		
   		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				submitMediaData();
				
			}
		});
   		
   		gridAdapter=new FilesGridViewAdapter(mContext, fileList);
   		gvImage.setAdapter(gridAdapter);
   	
   		gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent it=new Intent(mContext,ShowPhotoActivity.class);
				it.putExtra("index", arg2);
				// The whole list is sent as a Serializable extra together with the tapped
				// position.
				it.putExtra("photos", fileList);
				startActivity(it);
			}
		});
    	
    }
    
    private void submitMediaData(){
    	// Does nothing until onCreateView has set multiID.
    	if(multiID!=null){
    		String title=etUploadTitle.getText().toString().trim();
    		String descr=etUploadDescr.getText().toString().trim();
    		// Checks run in order: title, then description, then images. The first failing check
    		// shows its toast and nothing is saved; input made only of spaces fails because of
    		// trim.
    		if(title.equalsIgnoreCase("")){
    			showToast("标题不能为空!");
    		}else if(descr.equalsIgnoreCase("")){
    			showToast("内容不能为空!");
    		}else if(fileList.size()<1){
    			showToast("请先选择或拍照!");
    		}else{
    			mediaEntity = new MultimediaEntity();
    			mediaEntity.setType(2);
    			mediaEntity.setId(multiID);
    			mediaEntity.setTitle(title);
    			mediaEntity.setDetail(descr);
    			mediaEntity.setCreateDate(DateTimeUtil.getCurrentTime());
    			mediaEntity.setTopicType(topic.getId());
    			boolean isInsert=MultimediaDb.getIntence().saveMultimediaEntity(mediaEntity);
    			if(isInsert){
    				// Files are saved only if the entity row was saved. By now
    				// gridAdapter.fileList is the same list object as fileList, since every add
    				// assigns it.
    				isInsert=MultimediaDb.getIntence().saveMultimediaFiles(gridAdapter.fileList);
    			}	
    			if(isInsert){
    				// The entity's mission comes first, followed by one mission per file in grid
    				// order.
    				List<MissionEntity> missions=new ArrayList<MissionEntity>();
    				missions.add(mediaEntity.toMissionEntity());
    				for(FileEntity fileEntity:fileList){
    					missions.add(fileEntity.toMissionEntity());
    				}
    				MyApplication.getApplication().addMission(missions);
					showToast("提交成功，已加入后台上传");
				}else{
					showToast("提交数据出错！");
				}
		    	// The host activity closes after any submit that passed the checks, whether or not
		    	// saving worked.
		    	getActivity().finish();
    		}
    	}
    }
    /**
     * 由主页面打开摄像机或者相册
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void shotImage(int requestCode,int resultCode,Intent data){
    	  // Called by the host activity with its onActivityResult arguments; any other request
    	  // code is ignored.
    	  switch (requestCode) {
    		case COMPLETE_CHOOSE_FILE:
    		{
		        if (resultCode == Activity.RESULT_OK)
		        {
		          // The picked row's id, path, size and name are read by column name, in whatever
		          // order the provider gives its columns.
		          Uri uri = data.getData() ;
		          ContentResolver cr = mContext.getContentResolver();
		          Cursor cursor = cr.query(uri, null, null, null, null);  
		          cursor.moveToFirst();  
		          String _id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));  
		          String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));  
		          long  size  = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));  
		          String  fileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)); 
		          cursor.close();    		          
		         
		          FileEntity file = new FileEntity(); 
		          file.setAttachmentPath(path);
		          file.setFileName(fileName);
		          file.setFileType(topic.getId());
		          // The size column is read as a long; an empty size counts as 0.
		          file.setSize(TAFileInfoUtils.FormetFileSize(size));
		          file.setMultimediaEntityID(multiID);
		          file.setFileID(UUID.randomUUID().toString());
		          // The extension is the text after the last dot, so "a.b.png" gives "png"; a name
		          // without a dot leaves the attachment type unset.
		          if(fileName.indexOf(".")>-1){
		          file.setAttachmentType(fileName.substring(fileName.lastIndexOf(".")+1,fileName.length()));
		          }
		          file.setCreateDate(DateTimeUtil.getCurrentTime());
		          fileList.add(file);
		          gridAdapter.fileList = fileList;
		          gridAdapter.notifyDataSetChanged();
		        }
			break;
    		}
			
			case COMPLETE_CAMERA:
	        {
	          // photoPath is empty if building the path threw, and then the result is ignored; a
	          // cancelled capture is ignored as well.
	          if ((resultCode == Activity.RESULT_OK) && (!this.photoPath.equals(""))) {
	            try {
	            	
	            	File f=new File(this.photoPath);
	            	FileEntity file = new FileEntity();
	            	file.setMultimediaEntityID(multiID);
	            	file.setFileID(UUID.randomUUID().toString());
	            	file.setAttachmentPath(this.photoPath);
	            	file.setFileName(f.getName());
	            	file.setFileType(topic.getId());
	            	// The size is read from the file the camera app wrote at photoPath.
	            	long size=TAFileInfoUtils.getFileSizes(f);
	            	file.setSize(TAFileInfoUtils.FormetFileSize(size));
			          // Uses the same extension rule as the gallery case, applied to the full
			          // path; the path built here ends in .jpg, so the type is "jpg".
			          if(this.photoPath.indexOf(".")>-1){
			        	  file.setAttachmentType(this.photoPath.substring(this.photoPath.lastIndexOf(".")+1,this.photoPath.length()));
			          }
			          file.setCreateDate(DateTimeUtil.getCurrentTime());
			          fileList.add(file);
			          gridAdapter.fileList = fileList;
			          gridAdapter.notifyDataSetChanged();
	            	
	            } catch (Exception e) {
	              e.printStackTrace();
	            }
	          }
	        }
			break;
    	  }
	
    }
}
