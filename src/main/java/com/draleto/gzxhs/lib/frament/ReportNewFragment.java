/*
 * Collects a news tip's title, body and attachments, and on submit stores it locally and queues it
 * for background upload. Attachments come from video capture, the camera, audio recording or a
 * file picker. Each launch first saves the target path in a field, and activityResult reads that
 * path back when the result arrives. Every attachment is added to two lists: files holds the real
 * media that will be saved and uploaded, and shotImgs holds what the grid shows (a thumbnail for
 * video, an icon entry for audio). A shared bidID links every attachment to the report record.
 */
package com.draleto.gzxhs.lib.frament;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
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
import android.widget.LinearLayout;

import com.draleto.framcor.common.TAFileInfoUtils;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.hot.AudioActivity;
import com.draleto.gzxhs.lib.activity.selectfile.FileDialogOptions;
import com.draleto.gzxhs.lib.activity.tv.VideoCaptureActivity;
import com.draleto.gzxhs.lib.activity.videoview.VideoViewPlayingActivity;
import com.draleto.gzxhs.lib.adapter.FileReportAdapter;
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
import org.xinhua.analytics.analytics.BeHaviorInfo;

/**
 * 事实报料内容
 */
public class ReportNewFragment extends BaseFragment {

	/**
	 * Toggles extendMenuLayout between shown and hidden; activityResult hides it again after any
	 * returned result.
	 */
	private Button btnInsert; // 插入按钮
	private LinearLayout extendMenuLayout; // 附件扩展菜单
	private ImageButton reportInsertVideo; // 插入视频按钮
	private ImageButton reportInsertImage; // 插入图片按钮
	private ImageButton reportInsertAudio; // 插入音频按钮
	private ImageButton reportFileSelect; // 选择本地文件按钮
	private GridView gridView; // 附件列表
	private EditText reportTitle; // 事实报料标题
	private EditText reportContent; // 事实报料内容
	private FileReportAdapter adapter; // 附件适配器
	private Button reportBtnSubmit; // 提交按钮
	private Button reportBtnBack; // 返回按钮

	/**
	 * Read from the host activity's intent and written as the file type of every attachment and
	 * the topic type of the report.
	 */
	private String topicId;
	/**
	 * Both paths are set just before a capture or picker launch and read back in activityResult,
	 * so they must keep their values until the result comes back.
	 */
	private String videoPath, videoPhotoPath; // 视频路径、视频截图路径
	private String photoPath; // 照片路径
	private String soundPath; // 音频路径
	/**
	 * Hash of a random UUID as a decimal string, created once per view; it becomes the report id
	 * and the MultimediaEntityID of every attachment, which ties files to their report.
	 */
	private String bidID;
	/**
	 * Request codes passed to the host activity's startActivityForResult and matched in
	 * activityResult's switch.
	 */
	private final int VIDEO_COMPLETE = 1001;
	private final int PHOTO_COMPLETE = 1002;
	private final int SOUND_COMPLETE = 1003;
	private final int FILE_CHOOSE_COMPLETE = 1004;

	/**
	 * Real attachments that will be saved and uploaded; their attachment type is the path
	 * extension without a dot, e.g. "mp4".
	 */
	private ArrayList<FileEntity> files = new ArrayList<>(); // 文件列表
	/**
	 * Grid display entries; a video's entry is its thumbnail with type ".mp4", and it shares the
	 * FileID of the real file so the two can be matched.
	 */
	private ArrayList<FileEntity> shotImgs = new ArrayList<>();
	/**
	 * Photo limit; the photo checks start counting at 1, so with 8 photos present the count is 9
	 * and one more is allowed, while with 9 the count is 10 and the action is refused.
	 */
	private final int MAX_PICTURE = 9;

	/**
	 * 埋点基本信息
	 * **/

	BeHaviorInfo beHaviorInfo;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name so the analytics agent can
		// time the visit.
		AnalyticsAgent.onPageStart(mContext, "ReportNewFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "ReportNewFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.report_new, container, false);

		// The topic id may be null if the intent has no such extra; it is stored as-is on every
		// entity.
		topicId = getActivity().getIntent().getStringExtra("topicId");
		bidID = String.valueOf(UUID.randomUUID().hashCode());
		btnInsert = (Button) view.findViewById(R.id.reportBtnInsert);
		extendMenuLayout = (LinearLayout) view
				.findViewById(R.id.extendMenuLayout);
		reportInsertVideo = (ImageButton) view
				.findViewById(R.id.reportInsertVideo);
		reportInsertImage = (ImageButton) view
				.findViewById(R.id.reportInsertImage);
		reportFileSelect = (ImageButton) view
				.findViewById(R.id.reportFileSelect);
		reportTitle = (EditText) view.findViewById(R.id.reportTitle);
		reportContent = (EditText) view.findViewById(R.id.reportContent);
		gridView = (GridView) view.findViewById(R.id.reportAddonList);
		reportBtnSubmit = (Button) view.findViewById(R.id.reportBtnSubmit);
		reportBtnBack = (Button) view.findViewById(R.id.reportBtnBack);
		reportInsertAudio = (ImageButton) view
				.findViewById(R.id.reportInsertAudio);

		// The adapter starts on files, but each deal method later points its fileList at shotImgs.
		adapter = new FileReportAdapter(mContext, files,
				new FileReportAdapter.OnDeleteFileListener() {
					@Override
					public void onDeleteItem(FileEntity item) {
						FileEntity item2 = null;
						// Matches by FileID and removes the last match from files only; shotImgs
						// is not changed here.
						for (FileEntity iter : files) {
							if (iter.getFileID().equals(item.getFileID())) {
								item2 = iter;
							}
						}
						if (item2 != null) {
							files.remove(item2);
						}
					}
				});

		gridView.setAdapter(adapter);

		initEvent();
		return view;
	}

	private void initEvent() {

		// 设置插入按钮的点击事件
		btnInsert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (extendMenuLayout.getVisibility() == View.GONE) {
					extendMenuLayout.setVisibility(View.VISIBLE);
				} else {
					extendMenuLayout.setVisibility(View.GONE);
				}
			}
		});

		// 点击视频图标时事件
		reportInsertVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares against "mp4", the dot-less type stored on real video files, to allow
				// only one video.
				for (FileEntity file : files) {
					if (file.getAttachmentType().equals("mp4")) {
						showToast("只能上传一个视频文件");
						return;
					}
				}

				videoPath = ""; // 初始化路径
				videoPhotoPath = "";

				try {
					// 生成视频及其截图的保存路径
					String name = String.valueOf(new Date().getTime());
					File file = Util_File.getCamerPathDir(mContext);
					videoPath = file.getAbsolutePath() + File.separator + name
							+ ".mp4";
					videoPhotoPath = file.getAbsolutePath() + File.separator
							+ name + ".jpg";
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(mContext, VideoCaptureActivity.class);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						new File(videoPath).getAbsolutePath());
				((Activity) mContext).startActivityForResult(intent,
						VIDEO_COMPLETE);
			}
		});

		// 查看图片、视频
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FileEntity bean = (FileEntity) parent.getAdapter().getItem(
						position);
				// Only thumbnail entries in shotImgs carry ".mp4"; real video files use "mp4".
				if (bean.getAttachmentType().equals(".mp4")) {

					ArrayList<VideoInfoData> listData = new ArrayList<>();
					int index = 0;
					int i = 0;
					// Builds a playlist of every video in the grid and records the clicked one's
					// position; e.g. clicking the second of two videos gives index 1.
					for (FileEntity item : adapter.fileList) {
						if (item.getAttachmentType().equals(".mp4")) {
							if (item.getFileID() == bean.getFileID()) {
								index = i;
							}
							i++;
							VideoInfoData data = new VideoInfoData();
							data.setTitle(item.getFileName());
							String url = item.getAttachmentPath();
							// Swaps the thumbnail path for the real video path, using the FileID
							// that the thumbnail shares with its files entry.
							for (FileEntity video : files) {
								if (video.getFileID().equals(item.getFileID())) {
									url = video.getAttachmentPath();
								}
							}
							data.setUrl(url);
							listData.add(data);
						}
					}

					Intent intent = new Intent(mContext,
							VideoViewPlayingActivity.class);
					intent.putExtra("videos", listData);
					intent.putExtra("index", index);
					startActivity(intent);

				} else if (bean.getAttachmentType().equals("jpg")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri mUri = Uri.parse("file://" + bean.getAttachmentPath());
					intent.setDataAndType(mUri, "image/*");
					startActivity(intent);

				} else if (bean.getAttachmentType().equals("amr")) {

					Intent intent = new Intent(Intent.ACTION_VIEW);
					// For audio entries the file name field holds the recording's absolute path
					// (set in dealSound), which is why it is used here as the URI.
					Uri uri = Uri.parse("file://" + bean.getFileName());
					intent.setDataAndType(uri, "audio/*");
					startActivity(intent);

				}
			}
		});

		// 拍摄一张图片
		reportInsertImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts existing photos plus the one about to be taken, compared against
				// MAX_PICTURE.
				int count = 1;
				for (FileEntity file : files) {
					if (file.getAttachmentType().equals("jpg")) {
						count++;
					}
				}

				if (count > MAX_PICTURE) {
					showToast("最多只能上传" + MAX_PICTURE + "张图片");
				} else {

					photoPath = "";

					// 生成照片的保存路径
					try {
						String name = String.valueOf(new Date().getTime())
								+ ".jpg";
						File file = Util_File.getCamerPathDir(mContext);
						photoPath = file.getAbsolutePath() + File.separator
								+ name;
					} catch (Exception e) {
						e.printStackTrace();
					}

					Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the photo to photoPath, which PHOTO_COMPLETE later passes
					// to dealPhoto.
					cam.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(photoPath)));
					((Activity) mContext).startActivityForResult(cam,
							PHOTO_COMPLETE);
				}
			}
		});

		// 录制音频点击事件
		reportInsertAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (FileEntity file : files) {
					// Only one audio attachment is allowed, matched by the dot-less "amr" type.
					if (file.getAttachmentType().equals("amr")) {
						showToast("只能上传一个音频文件");
						return;
					}
				}

				soundPath = ""; // 初始化文件路径

				// 生成音频的保存路径
				String name = String.valueOf(new Date().getTime()) + ".amr";
				File file = Util_File.getCamerPathDir(mContext);
				soundPath = file.getAbsolutePath() + File.separator + name;

				Intent intent = new Intent(mContext, AudioActivity.class);
				// The recorder receives the target path; SOUND_COMPLETE later hands the same
				// soundPath to dealSound.
				intent.putExtra("path", new File(soundPath).getAbsolutePath());
				((Activity) mContext).startActivityForResult(intent,
						SOUND_COMPLETE);
			}
		});

		// 添加本地文件
		reportFileSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoPath = "";
				videoPhotoPath = "";
				photoPath = "";

				String name = String.valueOf(new Date().getTime());
				File file = Util_File.getCamerPathDir(mContext);
				// Sets the thumbnail path that dealVideo reads if the user picks an mp4.
				videoPhotoPath = file.getAbsolutePath() + File.separator + name
						+ ".jpg";
				photoPath = file.getAbsolutePath() + File.separator + name
						+ ".jpg";
				videoPath = file.getAbsolutePath() + File.separator + name
						+ ".mp4";

				FileDialogOptions fdo = new FileDialogOptions();

				// 设置默认支持的文件类型mp4，jpg，amr的类型
				fdo.allowSelectFileType = "mp4|jpg|amr";

				// 判断是否存在视频
				for (FileEntity f : files) {
					if (f.getAttachmentType().equals("mp4")) {
						// Trims the allowed types for kinds already present; e.g. with a video and
						// audio already added, "mp4|jpg|amr" becomes "jpg|amr" and then "jpg".
						fdo.allowSelectFileType = fdo.allowSelectFileType.replace("mp4|", "");
						break;
					}
				}

				// 判断是否存在音频
				for (FileEntity f : files) {
					if (f.getAttachmentType().equals("amr")) {
						fdo.allowSelectFileType = fdo.allowSelectFileType.replace("|amr", "");
						break;
					}
				}

				// 统计photo的张数
				int count = 1;
				for (FileEntity f : files) {
					if (f.getAttachmentType().equals("jpg")) {
						count++;
					}
				}

				// When photos are full, "jpg" is cut from either side; if it was the only type
				// left, the string becomes empty, e.g. "jpg" becomes "", while "jpg|amr" becomes
				// "amr".
				if (count > MAX_PICTURE) { // 图片数量已达上限
					fdo.allowSelectFileType = fdo.allowSelectFileType.replace("|jpg", "");
					fdo.allowSelectFileType = fdo.allowSelectFileType.replace("jpg|", "");
					if (fdo.allowSelectFileType.equals("jpg")) {
						fdo.allowSelectFileType = "";
					}
				}

				// An empty type list means nothing more can be added, so the picker is not opened.
				if (fdo.allowSelectFileType.equals("")) {
					showToast("已经不能上传更多的文件！");
				} else {
					// 文件选择器默认打开的目录
					fdo.currentPath = "/mnt/sdcard";
					Intent intent = fdo
							.createFileDialogIntent(getActivity());
					((Activity) mContext).startActivityForResult(intent,
							FILE_CHOOSE_COMPLETE);
				}
			}
		});

		// 提交点击事件
		reportBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the submit action with the analytics agent before validation, so it is
				// logged even if the input is then rejected.
				beHaviorInfo = new BeHaviorInfo();
				beHaviorInfo.setOperateObjID("");
				beHaviorInfo.setOperateType("019");
				beHaviorInfo.setServiceParm("报料");
				AnalyticsAgent.setEvent(mContext,beHaviorInfo);
				saveFact();
			}
		});

		// 返回点击事件
		reportBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves at once when nothing was entered or attached; otherwise it asks the user
				// to confirm discarding the content.
				if (reportTitle.getText().toString().equals("")
						&& reportContent.getText().toString().equals("")
						&& files.size() <= 0) {
					((Activity) mContext).finish();
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
					dialog.setTitle("提示");
					dialog.setMessage("是否放弃内容返回？");
					dialog.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									((Activity) mContext).finish();
								}
							});

					dialog.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					dialog.show();
				}
			}
		});
	}

	/**
	 * 处理文件添加回调。
	 */
	public void activityResult(int requestCode, int resultCode, Intent data) {
		// Called by the host with the forwarded result; calling super here lets the base fragment
		// handle it as well.
		super.onActivityResult(requestCode, resultCode, data);
		extendMenuLayout.setVisibility(View.GONE);

		// Cancelled or failed results add nothing, and the field paths are simply left for the
		// next launch to overwrite.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			// 视频录制完成回调
			case VIDEO_COMPLETE:
				dealVideo(videoPath);
				break;

			// 拍摄照片回调
			case PHOTO_COMPLETE:
				dealPhoto(photoPath);
				break;

			case SOUND_COMPLETE:
				dealSound(soundPath);
				break;

			case FILE_CHOOSE_COMPLETE: {
				// 文件选择完成
				String f = FileDialogOptions.readResultFile(data);

				boolean exist = false;
				for (FileEntity file : files) {
					if (file.getAttachmentPath().equals(f)) {
						showToast("该文件已经添加");
						exist = true;
						break;
					}
				}

				if (!exist) {
					dealSelectFile(f);
				}
			}
				break;
			}
		}
	}

	/**
	 * 处理视频
	 */
	private void dealVideo(String videoPath) {

		File f = new File(videoPath);
		// The first frame is written to videoPhotoPath before the thumbnail entry below reads that
		// file's size.
		getFirstImg(f.getAbsolutePath(), videoPhotoPath); // 创建视频截图。

		FileEntity file = new FileEntity();
		file.setMultimediaEntityID(bidID);
		file.setFileID(UUID.randomUUID().toString());
		file.setAttachmentPath(videoPath);
		file.setFileName(f.getName());
		file.setFileType(topicId);
		// If the size lookup throws, the size stays unset and the attachment is still added.
		try {
			file.setSize(TAFileInfoUtils.FormetFileSize(TAFileInfoUtils
					.getFileSizes(f)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Type is the text after the last dot, e.g. "/dir/123.mp4" gives "mp4"; a path with no dot
		// leaves the type unset.
		if (videoPath.indexOf(".") > -1) {
			file.setAttachmentType(videoPath.substring(
					videoPath.lastIndexOf(".") + 1, videoPath.length()));
		}
		file.setCreateDate(DateTimeUtil.getCurrentTime());

		files.add(file);

		// A failure here, such as a missing thumbnail file, skips only the grid entry; the video
		// stays in files.
		try {

			File fimg = new File(videoPhotoPath);

			FileEntity shotImg = new FileEntity();
			shotImg.setMultimediaEntityID(bidID);
			shotImg.setFileID(file.getFileID());
			shotImg.setAttachmentPath(videoPhotoPath);
			shotImg.setFileName(fimg.getName());
			shotImg.setFileType(topicId);
			shotImg.setSize(TAFileInfoUtils.FormetFileSize(TAFileInfoUtils
					.getFileSizes(fimg)));
			if (videoPhotoPath.indexOf(".") > -1) {
				shotImg.setAttachmentType(".mp4");
			}
			shotImg.setCreateDate(DateTimeUtil.getCurrentTime());

			shotImgs.add(shotImg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Points the adapter at shotImgs so the grid shows thumbnails and icons, not the raw
		// files.
		adapter.fileList = shotImgs;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 处理相片
	 **/
	private void dealPhoto(String photoPath) {
		File f = new File(photoPath);

		FileEntity file = new FileEntity();
		file.setMultimediaEntityID(bidID);
		file.setFileID(UUID.randomUUID().toString());
		file.setAttachmentPath(photoPath);
		file.setFileName(f.getName());
		file.setFileType(topicId);
		try {
			file.setSize(TAFileInfoUtils.FormetFileSize(TAFileInfoUtils
					.getFileSizes(f)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (photoPath.indexOf(".") > -1) {
			file.setAttachmentType(photoPath.substring(photoPath.lastIndexOf(".") + 1, photoPath.length()));
		}
		file.setCreateDate(DateTimeUtil.getCurrentTime());

		// A photo is its own display entry, so the same object goes into both lists.
		files.add(file);

		shotImgs.add(file);

		adapter.fileList = shotImgs;
		adapter.notifyDataSetChanged();

	}

	/**
	 * 处理音频
	 */
	private void dealSound(String soundPath) {
		File f = new File(soundPath);

		FileEntity file = new FileEntity();
		file.setMultimediaEntityID(bidID);
		file.setFileID(UUID.randomUUID().toString());
		file.setAttachmentPath(soundPath);
		file.setFileName(f.getName());
		file.setFileType(topicId);
		try {
			file.setSize(TAFileInfoUtils.FormetFileSize(TAFileInfoUtils
					.getFileSizes(f)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (soundPath.indexOf(".") > -1) {
			file.setAttachmentType(soundPath.substring(
					soundPath.lastIndexOf(".") + 1, soundPath.length()));
		}
		file.setCreateDate(DateTimeUtil.getCurrentTime());

		files.add(file);

		try {

			new File(getText(R.drawable.media_audio).toString());

			FileEntity shotImg = new FileEntity();
			shotImg.setMultimediaEntityID(bidID);
			// Shares the recording's FileID and stores the absolute path in the file name, which
			// the grid click uses to play it.
			shotImg.setFileID(file.getFileID());
			shotImg.setAttachmentPath(String.valueOf(R.drawable.media_audio));
			shotImg.setFileName(f.getAbsolutePath());
			shotImg.setFileType(topicId);
			if (getText(R.drawable.media_audio).toString().indexOf(".") > -1) {
				shotImg.setAttachmentType("amr");
			}
			shotImg.setCreateDate(DateTimeUtil.getCurrentTime());

			shotImgs.add(shotImg);
		} catch(Exception e) {
			e.printStackTrace();
		}

		adapter.fileList = shotImgs;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 这里处理从文件选择器中选取的文档。
	 */
	private void dealSelectFile(String selectFile) {
		// Dispatches on the text after the last dot; any other extension is ignored and nothing is
		// added.
		String extention = selectFile.substring(
				selectFile.lastIndexOf(".") + 1, selectFile.length());
		if (extention.equals("jpg")) {
			dealPhoto(selectFile);
		} else if (extention.equals("mp4")) {
			dealVideo(selectFile);
		} else if (extention.equals("amr")) {
			dealSound(selectFile);
		}
	}

	/**
	 * 提取视频截图
	 * 
	 * @param videoPath
	 *            视频文件
	 * @param url
	 *            视频截图保存路径，其中包含了文件名[视频名称.jpg]
	 */
	private void getFirstImg(String videoPath, String url) {
		MediaMetadataRetriever retriver = new MediaMetadataRetriever();
		retriver.setDataSource(videoPath);
		// Asks for the sync frame closest to 1000 microseconds into the video.
		Bitmap bitmap = retriver.getFrameAtTime(1000,
				MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		try {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(url);
				// Saves the frame as a JPEG at quality 80. If no frame was returned, compress
				// throws, the inner catch logs it, and no thumbnail is written.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.close();
			} catch (Exception e0) {
				e0.printStackTrace();
			}
		} finally {
			// The bitmap is recycled and the retriever released in finally, so both run whether or
			// not writing succeeded.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			try { retriver.release(); } catch (Exception e) { e.printStackTrace(); }
		}
	}

	/**
	 * 保存添加数据
	 */
	private void saveFact() {
		final String title = reportTitle.getText().toString();
		final String content = reportContent.getText().toString();

		// Title and body must be non-blank after trimming; with no attachments, the user is asked
		// before saving.
		if (title.trim().equals("")) {
			showToast("请输入报料的标题");
		} else if (content.trim().equals("")) {
			showToast("请输入报料内容");
		} else if (files.size() <= 0) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("提示");
			builder.setMessage("还没有选择文件，是否提交？");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveFactData(title, content);
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			builder.create().show();
		} else {
			saveFactData(title, content);
		}
	}

	// 保存进入数据库中，并加入后台上传任务
	private void saveFactData(String title, String desc) {
		MultimediaEntity entity = new MultimediaEntity();
		entity.setType(3);
		entity.setId(bidID);
		entity.setTitle(title);
		entity.setDetail(desc);
		entity.setCreateDate(DateTimeUtil.getCurrentTime());
		entity.setTopicType(topicId);

		// Files are saved only if the report record was saved, and missions are queued only if
		// both saves succeed.
		boolean isInsert = MultimediaDb.getIntence().saveMultimediaEntity(
				entity);
		if (isInsert) {
			isInsert = MultimediaDb.getIntence()
					.saveMultimediaFiles(files);
		}

		if (isInsert) {
			List<MissionEntity> list = new ArrayList<MissionEntity>();
			// One upload mission per attachment, with the report mission added last.
			for (FileEntity file : files) {
				list.add(file.toMissionEntity());
			}
			// 添加报料内容任务
			list.add(entity.toMissionEntity());

			MyApplication.getApplication().addMission(list);

			showToast("提交成功，已加入后台上传");
		} else {
			showToast("提交数据出错！");
		}

		((Activity) mContext).finish();
	}

}
