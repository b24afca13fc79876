/*
 * Lets the user record or pick a single mp4 video, makes a JPEG thumbnail from it, and submits
 * title, description and file records for background upload. The record and pick buttons set
 * photoPath and videoPath, then start an activity for result through the host activity. Results
 * arrive in ActivityResult, which passes the file to dealVideo. dealVideo rebuilds fileList with
 * the video, shotImageList with its thumbnail for the grid, and videoInfos for playback.
 * submitMediaData validates the input, saves the entity and files to MultimediaDb, queues them as
 * missions, and finishes the activity.
 */
package com.draleto.gzxhs.lib.frament;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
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
import com.draleto.gzxhs.lib.activity.selectfile.FileDialogOptions;
import com.draleto.gzxhs.lib.activity.tv.VideoCaptureActivity;
import com.draleto.gzxhs.lib.activity.videoview.VideoViewPlayingActivity;
import com.draleto.gzxhs.lib.adapter.FilesGridViewAdapter;
import com.draleto.gzxhs.lib.db.MultimediaDb;
import com.draleto.gzxhs.lib.entity.FileEntity;
import com.draleto.gzxhs.lib.entity.MissionEntity;
import com.draleto.gzxhs.lib.entity.MultimediaEntity;
import com.draleto.gzxhs.lib.entity.VideoInfoData;
import com.draleto.gzxhs.lib.uitl.DateTimeUtil;
import com.draleto.gzxhs.lib.uitl.Util_File;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.xinhua.analytics.analytics.AnalyticsAgent;

 public class VideoRecordFragment extends BaseFragment {
	/**
	 * Request codes for the file picker and the capture activity; ActivityResult switches on them.
	 */
	private static final int COMPLETE_CHOOSE_FILE = 1001;
	private static final int COMPLETE_VIDEO = 1002;

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(mContext, "VideoRecordFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "VideoRecordFragment");
	}
	private EditText etUploadTitle, etUploadDescr;
	/**
	 * Default value; onCreateView replaces it with the intent's "topicId" extra, and it is copied
	 * into every entity and file record.
	 */
	private String topicType = "video";
	/**  多媒体信息实体类*/
	private MultimediaEntity mediaEntity;
	/**  多媒体项ID*/
	private String multiID;
	/**  视频信息列表*/
	ArrayList<VideoInfoData> videoInfos;

	/**
	 * The grid shows shotImageList (thumbnails), not fileList (videos).
	 */
	private GridView gvImage;
	private FilesGridViewAdapter gridAdapter;
	private ArrayList<FileEntity> fileList = new ArrayList<FileEntity>();
	private ArrayList<FileEntity> shotImageList = new ArrayList<FileEntity>();
	/**  照片保存路径*/
	private String photoPath;
	/**    视频保存路径*/
	private String videoPath;

	
	private ImageButton submitBtn;


	/**
	 * Makes the shared submit button visible here; its click listener is attached in initView.
	 */
	public VideoRecordFragment(ImageButton submitBtn) {
		videoInfos = new ArrayList<VideoInfoData>();
		this.submitBtn = submitBtn;
		this.submitBtn.setVisibility(View.VISIBLE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.upload_videoshot, container, false);
		topicType = this.getActivity().getIntent().getStringExtra("topicId");
		// The id is the hash of a random UUID in decimal, so it can be negative, such as "-12345".
		// The video and thumbnail records are linked to the media entity by this id.
		multiID = String.valueOf(UUID.randomUUID().hashCode());
		initView(view);
	
		return view;
	}



	/**
	 * getFrameAtTime takes microseconds, so 1000 asks for the sync frame nearest 1 ms. The frame
	 * is written as a JPEG at quality 80, and the finally block recycles the bitmap and releases
	 * the retriever even when writing fails.
	 */
	public void getBitmapsFromVideo(String videoPath,String bitmapPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever(); 
		retriever.setDataSource(videoPath); 
		Bitmap bitmap = retriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		try {
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(bitmapPath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
				fileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
		}
	}


	/***********************************************
	 * 提交数据
	 ***********************************************/
	private void submitMediaData(){
		try {
			if (multiID != null) {
				String title = etUploadTitle.getText().toString().trim();
				String descr = etUploadDescr.getText().toString().trim();
				// Checks run in order: title, then description, then a chosen video. The first
				// failure shows a toast and returns without finishing the activity.
				if (title.equalsIgnoreCase("")) {
					showToast("标题不能为空!");
				} else if(descr.equalsIgnoreCase("")){
					showToast("内容不能为空!");
				} else if(fileList.size() < 1){
					showToast("请先选择或拍摄视频!");
				} else {
					mediaEntity = new MultimediaEntity();
					mediaEntity.setType(1);
					mediaEntity.setId(multiID);
					mediaEntity.setTitle(title);
					mediaEntity.setDetail(descr);
					mediaEntity.setCreateDate(DateTimeUtil.getCurrentTime());
					mediaEntity.setTopicType(topicType);
					// File rows are saved only if the entity insert succeeded, so isInsert is
					// false after either failure.
					boolean isInsert = MultimediaDb.getIntence()
							.saveMultimediaEntity(mediaEntity);
					if(isInsert){
						isInsert = MultimediaDb.getIntence().saveMultimediaFiles(fileList);
						
					} 
					if (isInsert) {
						// One mission is queued per file, and the media entity's mission is added
						// last.
						List<MissionEntity> missions = new ArrayList<MissionEntity>();
						for(FileEntity fileEntity : fileList){
							missions.add(fileEntity.toMissionEntity());
						}
						missions.add(mediaEntity.toMissionEntity());
						MyApplication.getApplication().addMission(missions);
						showToast("提交成功，已加入后台上传");
					} else {
						showToast("提交数据出错！");
					}
					// Reached after any save attempt, successful or not, so the screen closes
					// either way.
					this.getActivity().finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("提交数据出错！");
		}
	}

	private void initView(View view) {
		gvImage = (GridView) view.findViewById(R.id.uploadImageshot);
		etUploadTitle = (EditText) view.findViewById(R.id.uploadVideoTitle);
		etUploadDescr = (EditText) view.findViewById(R.id.uploadVideoDescr);
		Button uploadBtn = (Button) view.findViewById(R.id.uploadVideoNow);
		Button selectFileBtn = (Button) view.findViewById(R.id.uploadVideoSelection);

		uploadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both paths share one millisecond timestamp N in the camera directory, giving
				// N.jpg for the thumbnail and N.mp4 for the recording.
				photoPath = "";
				videoPath = "";

				// 打开摄像头拍摄视频
				try {
					String filename = String.valueOf(new Date().getTime());
					File f = Util_File.getCamerPathDir(mContext);
					photoPath = f.getAbsolutePath() + File.separator
							+ filename + ".jpg";
					videoPath = f.getAbsolutePath() + File.separator + filename
							+ ".mp4";
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent imageCaptureIntent = new Intent(mContext,VideoCaptureActivity.class );
				// The output path is passed as a string extra. The activity is started through the
				// host activity, so its result arrives in the host activity rather than this
				// fragment.
				imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						new File(videoPath).getAbsolutePath());
				((Activity) mContext).startActivityForResult(imageCaptureIntent,
						COMPLETE_VIDEO);

			}
		});

		selectFileBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a thumbnail path is needed here; the video path comes from the picker
				// result.
				photoPath = "";

				String filename = String.valueOf(new Date().getTime());
				File f = Util_File.getCamerPathDir(mContext);
				photoPath = f.getAbsolutePath() + File.separator + filename
						+ ".jpg";

				FileDialogOptions fdo = new FileDialogOptions();
				// Limits the picker to mp4 files, starting in /mnt/sdcard.
				fdo.allowSelectFileType = "mp4";
				fdo.currentPath = "/mnt/sdcard";
				Intent intent = fdo
						.createFileDialogIntent((Activity) mContext);
				((Activity) mContext).startActivityForResult(intent,
						COMPLETE_CHOOSE_FILE);
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitMediaData();
			}
		});
		// Removes the fileList entry whose file ID matches; if several match, the last one wins.
		// The thumbnail shares its video's ID, so deleting a grid thumbnail drops the video from
		// fileList.
		gridAdapter = new FilesGridViewAdapter(mContext,fileList, R.layout.media_video_item,new FilesGridViewAdapter.OnDeleteItemListener() {
			
			@Override
			public void onDeleteItem(FileEntity file) {
				FileEntity item = null;
				for(FileEntity i : fileList){
					if(i.getFileID().equals(file.getFileID())){
						item = i;
					}
				}
				if (item != null) {
					fileList.remove(item);
				}
			}
		});
		gvImage.setAdapter(gridAdapter);
		
		// The grid position indexes into videoInfos, which dealVideo keeps aligned with fileList.
		gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext,
						VideoViewPlayingActivity.class);
				intent.putExtra("videos", videoInfos);
				intent.putExtra("index", arg2);
				startActivity(intent);
				
			}
		});
	}

	
	/**
	 * Exceptions are printed and swallowed, so a failure can leave the lists partly updated.
	 */
	private void dealVideo(String fileName) {
		try {
			File f = new File(fileName);
			// 生成视频截图
			getBitmapsFromVideo(f.getAbsolutePath(), photoPath);
			
			FileEntity file = new FileEntity();
			file.setMultimediaEntityID(multiID);
			file.setFileID(UUID.randomUUID().toString());
			file.setAttachmentPath(fileName);
			file.setFileName(f.getName());
			file.setFileType(topicType);
			file.setSize(TAFileInfoUtils.FormetFileSize(TAFileInfoUtils.getFileSizes(f)));
			// Takes the text after the last dot, so "/a/b.c/clip.mp4" gives "mp4"; a path with no
			// dot leaves the type unset.
			if(fileName.indexOf(".") > -1){
				file.setAttachmentType(fileName.substring(fileName.lastIndexOf(".") + 1,fileName.length()));
			}
			file.setCreateDate(DateTimeUtil.getCurrentTime());
			// Clearing the list keeps only one video, so a new pick or recording replaces the
			// previous one.
			fileList.clear();
			fileList.add(file);
			
			File f1 = new File(photoPath);
			
			FileEntity file1 = new FileEntity();
			file1.setMultimediaEntityID(multiID);
			// Reuses the video's file ID, which ties the thumbnail to its video for deletion.
			file1.setFileID(file.getFileID());
			file1.setAttachmentPath(photoPath);
			file1.setFileName(f1.getName());
			file1.setFileType(topicType);
			file1.setSize(TAFileInfoUtils.FormetFileSize(TAFileInfoUtils.getFileSizes(f1)));
			if(photoPath.indexOf(".") > -1){
				file1.setAttachmentType(photoPath.substring(photoPath.lastIndexOf(".") + 1,photoPath.length()));
			}
			file1.setCreateDate(DateTimeUtil.getCurrentTime());
			shotImageList.clear();
			shotImageList.add(file1);
			// The adapter's list is swapped to the thumbnail list before the grid is refreshed.
			gridAdapter.fileList = shotImageList;
			gridAdapter.notifyDataSetChanged();
			 //重新设置预览
			videoInfos.clear();
			for(FileEntity item : fileList){
				 VideoInfoData videoInfo = new VideoInfoData();
				 videoInfo.setTitle(item.getFileName());
				 videoInfo.setUrl(item.getAttachmentPath());
				 videoInfos.add(videoInfo);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is not an override of onActivityResult, so results reach it only when a caller passes
	 * them in.
	 */
	public void ActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String file = "";
		switch (requestCode) {
		case COMPLETE_CHOOSE_FILE:
			if (resultCode == Activity.RESULT_OK) {
				file = FileDialogOptions.readResultFile(data);
				// Compares against the stored attachment paths; with at most one video kept, this
				// rejects picking the current video again.
				boolean isExist = false;
				for (FileEntity f : fileList) {
					if (f.getAttachmentPath().equals(file)) {
						isExist = true;
					}
				}
				if(isExist){
					showToast("已经添加了该视频!");
				} else {
					dealVideo(file);
				}

			}
			break;
		case COMPLETE_VIDEO:
			if (resultCode == Activity.RESULT_OK) {
				// Uses the videoPath set when the record button was tapped, and processes it only
				// if the capture produced a file there.
				file = videoPath;
				if (!file.equals("") && new File(file).exists()) {
					dealVideo(file);
				}
			}
			break;
		}
	}

}
