/*
 * Lists multimedia entries from MultimediaDb in one of two modes chosen by the constructor flag.
 * With isUpload true it shows completed entries and opens jpg, jpeg or mp4 files on tap; with
 * false it shows pending entries and updates each file's status from MissionService messages.
 * onCreateView loads the list through setListData and then registers handler's Messenger with the
 * application's mission service. Messages from the service reach handler, which edits
 * taskAdapter.dataList in place and posts MESSAGE_REFRESH_statu so the list redraws.
 */
package com.draleto.gzxhs.lib.frament;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.draleto.framcor.common.TAResponse;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.adapter.TaskExpandAdapter;
import com.draleto.gzxhs.lib.db.MultimediaDb;
import com.draleto.gzxhs.lib.entity.FileEntity;
import com.draleto.gzxhs.lib.entity.MultimediaEntity;
import com.draleto.gzxhs.lib.missionmanager.IMissionService;
import com.draleto.gzxhs.lib.missionmanager.MissionService;

import java.util.ArrayList;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class FileManageFragment extends BaseFragment {

	private ImageView emptyView;
	private TaskExpandAdapter taskAdapter;
	private ExpandableListView myListView;
	private ArrayList<MultimediaEntity> multimediaList = new ArrayList<MultimediaEntity>();
	protected static final int MESSAGE_SHOW = 1001;
	protected static final int MESSAGE_REFRESH_statu = 1002;
	protected static final int MESSAGE_DELETE_data = 1004;

	private IMissionService missionService;
	/**
	 * Becomes true at the first onResume and is never reset; setUserVisibleHint reloads only after
	 * that.
	 */
	private boolean onResume;
	private boolean isUpload;

	/**
	 * The flag is passed unchanged to getMultimediaListByComplete, so true selects completed
	 * entries and false selects pending ones.
	 */
	public FileManageFragment(boolean isSuccess) {
		this.isUpload = isSuccess;
	}

	public void onResume() {
		super.onResume();
		onResume = true;
		AnalyticsAgent.onPageStart(mContext,"WebFragment");
	}

	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext,"WebFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.uploadmanager_list,
				container, false);
		myListView = (ExpandableListView) rootView
				.findViewById(R.id.expandableListView1);
		this.emptyView = (ImageView) rootView.findViewById(R.id.empty);
		this.emptyView.setImageResource(R.drawable.empty_pic_2);
		this.myListView.setEmptyView(this.emptyView);
		taskAdapter = new TaskExpandAdapter(mContext, multimediaList);
		myListView.setAdapter(taskAdapter);
		// setListData needs taskAdapter from the line above, because it replaces the adapter's
		// dataList.
		setListData(isUpload);
		initService();
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Only the completed list reloads when it becomes visible; the pending list is kept
		// current by service messages instead.
		if (isVisibleToUser && onResume && isUpload) {
			setListData(isUpload);
		}
	}

	private void initService() {
		// getActivity() must be non-null here, which holds while onCreateView runs.
		MyApplication myApp = (MyApplication) getActivity().getApplication();
		missionService = myApp.missionService;
		Message msg = Message.obtain();
		// Sends the service this fragment's Messenger under MESSAGE_CONNETED, so progress and
		// finish messages are posted to handler.
		msg.what = MissionService.MESSAGE_CONNETED;
		msg.replyTo = new Messenger(handler);
		missionService.sendMsg(msg);
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message m) {
			switch (m.what) {
			// The TAResponse tag is matched against file ids, and its data is stored as that
			// file's progress text.
			case MissionService.MESSAGE_onProgress:
				// 上传进度
				if (!isUpload) {
					TAResponse t = (TAResponse) m.obj;
					Object tag = t.getTag();
					setProgress(tag.toString(), t.getData().toString());
					FileManageFragment.this.sendMessage(MESSAGE_REFRESH_statu, "");
				}
				break;
			case MissionService.MESSAGE_onFailure:
				TAResponse response = (TAResponse) m.obj;
				if (!isUpload) {
					TAResponse t = (TAResponse) m.obj;
					setProgress(t.getTag().toString(), "上传失败");
					FileManageFragment.this.sendMessage(MESSAGE_REFRESH_statu, "");
				}
				break;
			case MissionService.MESSAGE_onFinish:
				if (!isUpload) {
					TAResponse t = (TAResponse) m.obj;
					setProgress(t.getTag().toString(), "上传成功");
					FileManageFragment.this.sendMessage(MESSAGE_REFRESH_statu, "");

				}
				break;
			// In completed mode the whole list reloads from the database; in pending mode only the
			// entry whose id equals the tag is removed.
			case MissionService.MESSAGE_Mission_onFinish:
				if (isUpload) {
					setListData(isUpload);
					FileManageFragment.this.sendMessage(MESSAGE_REFRESH_statu, "");
				} else {
					TAResponse t = (TAResponse) m.obj;
					onMissionFinish(t.getTag().toString());
					FileManageFragment.this.sendMessage(MESSAGE_REFRESH_statu, "");
				}
				break;
			// Edits made in the other cases change dataList in place, and this queued message
			// redraws the list once they are done.
			case MESSAGE_REFRESH_statu:
				taskAdapter.notifyDataSetChanged();

				break;
			case MESSAGE_SHOW:
				showToast(m.obj.toString());
			default:
				break;
			}
		}

	};

	/**
	 * Posts to this fragment's own handler, so the work runs later on the main thread instead of
	 * inside the current message.
	 */
	public void sendMessage(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);

	}

	private void onMissionFinish(String tag) {

		for (MultimediaEntity temp : taskAdapter.dataList) {
			if (temp.getId().equals(tag)) {
				// Leaving the loop right after the removal keeps the for-each iterator from going
				// on over a changed list, which would throw ConcurrentModificationException; a tag
				// with no match leaves the list unchanged.
				taskAdapter.dataList.remove(temp);
				break;
			}
		}

	}

	private void setProgress(String tag, String progressRateStr) {

		// stop at the first file with a matching id
		outer:
		for (MultimediaEntity order : taskAdapter.dataList) {
			// Progress, "上传失败" and "上传成功" are all written to the same text field, so the latest
			// message wins; a tag that matches no file changes nothing.
			for (FileEntity file : order.getFileList()) {
				if (file.getFileID().equals(tag)) {
					file.setUploadProgress(progressRateStr);
					break outer;
				}
			}

		}
	}

	private void setListData(boolean isUpload) {
		// isUpload = false: upload management list
		// isUpload = true: already uploaded list
		multimediaList = (ArrayList<MultimediaEntity>) MultimediaDb
				.getIntence().getMultimediaListByComplete(isUpload);
		// Each entry gets its files from a separate database query, so n entries take n + 1
		// queries.
		for (int i = 0; i < multimediaList.size(); i++) {
			MultimediaEntity item = multimediaList.get(i);
			ArrayList<FileEntity> fileList = (ArrayList<FileEntity>) MultimediaDb
					.getIntence().getMultimediaFileList(item.getId());
			multimediaList.get(i).setFileList(fileList);
		}
		taskAdapter.dataList = multimediaList;
		taskAdapter.notifyDataSetChanged();
		if (isUpload) {
			myListView
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {
							FileEntity item = (FileEntity) parent
									.getExpandableListAdapter().getChild(
											groupPosition, childPosition);

							if (item != null) {
								if (item.getAttachmentType().equalsIgnoreCase(
										"jpg")
										|| item.getAttachmentType()
												.equalsIgnoreCase("jpeg")) {
									Intent it = new Intent(
											Intent.ACTION_VIEW);
									it.setDataAndType(
											Uri.parse("file://"
													+ item.getAttachmentPath()),
											"image/*");
									startActivity(it);

								} else if (item.getAttachmentType()
										.equalsIgnoreCase("mp4")) {
									Intent it = new Intent(
											Intent.ACTION_VIEW);
									it.setDataAndType(
											Uri.parse("file://"
													+ item.getAttachmentPath()),
											"video/*");
									startActivity(it);

								}

							}
							return false;

						}
					});

		}
	}

}
