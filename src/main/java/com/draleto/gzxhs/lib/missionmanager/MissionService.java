/*
 * Android service that uploads queued missions one after another and reports to a bound client
 * through a Messenger. Clients use ServiceBinder to add missions, reload unfinished ones from
 * MultimediaDb, or request an upload; both loading paths then post DO_UPLOAD to mHandler, which
 * starts an UploadMissionThread only when none is running. Each thread takes the next mission,
 * builds request parameters by tag (1 for multimedia, 2 for file) and hands them to HttpClient.
 * The callbacks in handle record the result and start the next thread, so uploads chain until the
 * queue yields nothing. currentEntity, isRunning and the queue are shared across these threads.
 */
package com.draleto.gzxhs.lib.missionmanager;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.common.TAResponse;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.db.MultimediaDb;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.FileEntity;
import com.draleto.gzxhs.lib.entity.MissionEntity;
import com.draleto.gzxhs.lib.entity.MultimediaEntity;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MissionService extends Service {
	private MissionQueue missionQueue;
	/**
	 * Name of the last lifecycle callback that ran; being static, it is readable without a service
	 * reference.
	 */
	public static String ServiceState = "";
	private final static String LOG_TAG = "MissionService";

	public final static int DO_UPLOAD = 9001;
	public final static int MESSAGE_REFRESH_data = 9002;
	public final static int MESSAGE_CONNETED = 9003;
	public final static int MESSAGE_DISCONNETED = 9004;
	public final static int MESSAGE_onProgress = 9005;
	public final static int MESSAGE_onFailure = 9006;
	public final static int MESSAGE_onFinish = 9007;
	public final static int MESSAGE_onStart = 9008;
	public final static int COMMAND_InitData = 9009;
	public final static int COMMAND_AddMission = 9010;
	public final static int MESSAGE_Mission_onFinish = 9011;

	/**
	 * Gson type for a BaseJsonData wrapping a Boolean, passed with every upload request.
	 */
	Type type = new TypeToken<BaseJsonData<Boolean>>() {
	}.getType();

	/**
	 * isRunning is true while an upload chain is active, and startMission checks it so only one
	 * chain runs; isRefreshing plays the same role for RefreshMissionThread.
	 */
	private boolean isRunning = false;
	private boolean isRefreshing = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DO_UPLOAD:
				startMission();
				break;
			case MESSAGE_CONNETED:
				// The client registers by sending MESSAGE_CONNETED with replyTo set; before that,
				// and after a disconnect or unbind, sendCMessage drops every notification.
				cMessenger = msg.replyTo;
				break;
			case MESSAGE_DISCONNETED:
				cMessenger = null;
				break;
			default:
				break;
			}
		};
	};
	private Messenger cMessenger = null; // 客户端的Messenger
	private ServiceBinder serviceBinder = new ServiceBinder();

	private void sendMessage(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		this.mHandler.sendMessage(msg);
	}

	private void sendCMessage(int what, TAResponse data) {
		if (cMessenger != null) {
			try {
				Message msg = Message.obtain(null, what);
				msg.obj = data;
				cMessenger.send(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(LOG_TAG, "onBind");
		ServiceState = "onBind";
		return this.serviceBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		super.onUnbind(intent);
		Log.e(LOG_TAG, "onUnbind");
		ServiceState = "onUnbind";
		cMessenger = null;
		// Returning false means onRebind is not called when a client binds again.
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.missionQueue = new MissionQueue();
		Log.e(LOG_TAG, "onCreate");
		ServiceState = "onCreate";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(LOG_TAG, "onDestroy");
		ServiceState = "onDestroy";
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		Log.e(LOG_TAG, "onStart");
		ServiceState = "onStart";
	}

	/**
	 * Runs one upload step. With no network, no eligible mission or an unknown tag, it clears
	 * isRunning and ends the chain. Otherwise it starts the HTTP upload and returns with isRunning
	 * still true, leaving the rest to handle.
	 */
	private class UploadMissionThread extends Thread {
		@Override
		public void run() {
			try {
				// Cleared first so deleteMission stops protecting the mission uploaded in the
				// previous step.
				currentEntity = null;
				TANetWorkUtil.netType netType = TANetWorkUtil
						.getAPNType(MissionService.this);
				if (netType.equals(TANetWorkUtil.netType.noneNet)) {
					// 没有网络
					isRunning = false;
					return;
				} else {
					currentEntity = missionQueue.getNextMission();

					if (currentEntity == null) {
						isRunning = false;
						return;
					}
					isRunning = true;

					HashMap<String, Object> params = null;

					switch (currentEntity.getTag()) {
					case 1:
						MultimediaEntity newEntity = (MultimediaEntity) currentEntity
								.getObject();
						params = HostUrl.getIntence().uploadMultimediaParams(
								newEntity);
						break;
					case 2:
						FileEntity fEntity = (FileEntity) currentEntity
								.getObject();
						params = HostUrl.getIntence().uploadFileParams(fEntity);
						break;
					default:
						isRunning = false;
						return;
					}

					// The response arrives on handle, whose onSuccess or onFailure starts the next
					// step.
					HttpClient.getIntence().uploadHttpClient(type, params,
							handle);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isRunning = false;
			}
		}
	}

	private void startMission() {
		if (!isRunning) {
			// Set before the thread starts so a second DO_UPLOAD arriving meanwhile cannot start
			// another chain.
			isRunning = true;
			new UploadMissionThread().start();
		}
	}

	/**
	 * Mission whose upload is in flight; the response callbacks read it, and deleteMission refuses
	 * to remove it.
	 */
	private MissionEntity currentEntity;

	/**
	 * Callbacks for the single upload in flight; only file missions (tag 2) produce start,
	 * progress, finish and failure messages for the client.
	 */
	DataResponseHandler handle = new DataResponseHandler() {
		public void onSuccess(Object obj) {
			super.onSuccess(obj);
			try {
				// If completeMission returns false, the mission stays queued with this attempt
				// counted and nothing is sent.
				if (completeMission(currentEntity)) {
					TAResponse data = new TAResponse();
					data.setTag(currentEntity.getId());
					data.setData(currentEntity.getId());

					if (currentEntity.getTag() == 2) {
						sendCMessage(MESSAGE_onFinish, data);
					}
				}
			} catch (Exception e) {
				currentEntity.setProgress("等待");
				TAResponse data = new TAResponse();
				data.setTag(currentEntity.getId());
				String temp = "网络不给力，" + e.getMessage();
				data.setData(temp);

				if (currentEntity.getTag() == 2) {
					sendCMessage(MESSAGE_onFailure, data);
				}
			}
			// Started directly rather than through startMission because isRunning is still true;
			// the chain ends when the new thread finds no mission.
			new UploadMissionThread().start();
		};

		public void onProgress(long totalSize, long currentSize, long speed) {
			try {
				String hist = "";
				// Whole percent: 512 of 2048 bytes gives 25 and the text 25%. The client is
				// notified only when this text changes, so repeated reports at the same percent
				// send nothing.
				long per = currentSize * 100 / totalSize;
				String temp = String.valueOf(per) + "%";
				if (currentEntity != null) {
					hist = currentEntity.getProgress();
					currentEntity.setProgress(temp);
				}

				if (!hist.equals(temp)) {
					TAResponse data = new TAResponse();
					data.setTag(currentEntity.getId());
					data.setData(currentEntity.getProgress());

					if (currentEntity.getTag() == 2) {
						sendCMessage(MESSAGE_onProgress, data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		public void onFailure(Throwable error, String content) {
			super.onFailure(error);
			// The mission stays queued with its attempt counted, so getNextMission retries it
			// until it has had three attempts.
			currentEntity.setProgress("等待");
			TAResponse data = new TAResponse();
			data.setTag(currentEntity.getId());
			String temp = "网络不给力，上传失败！" + content;
			data.setData(temp);

			if (currentEntity.getTag() == 2) {
				sendCMessage(MESSAGE_onFailure, data);
			}
			new UploadMissionThread().start();
		};

		public void onStart() {
			TAResponse data = new TAResponse();
			data.setData(currentEntity.getId());
			if (currentEntity.getTag() == 2) {
				sendCMessage(MESSAGE_onStart, data);
			}
		};
	};

	public List<MissionEntity> getAllMission() {
		return missionQueue.getAllMission();
	}

	public Boolean deleteMission(String missionID) {
		Boolean flag = false;

		// The mission currently uploading cannot be deleted, and an id not in the queue returns
		// false.
		if (currentEntity != null && currentEntity.getId().equals(missionID)) {
			flag = false;
		} else {
			MissionEntity tempEntity = missionQueue.getMissionById(missionID);
			if (tempEntity == null) {
				flag = false;
			} else {
				// Deleting marks the database records complete the same way a successful upload
				// does, then removes the mission.
				flag = completeMission(tempEntity);
			}
		}

		return flag;
	}

	/**
	 * Records a finished mission in MultimediaDb and removes it from the queue; it returns false
	 * only when an exception is caught, and then the mission stays queued. For tag 1 the media is
	 * flagged fully complete only when getMultimediaSuccessById reports success, and otherwise
	 * only its text part. For tag 2 the file is flagged uploaded, and its parent media is flagged
	 * complete once that parent reports success. Missions with any other tag are only removed.
	 */
	private Boolean completeMission(MissionEntity tempEntity) {
		Boolean flag = true;

		try {
			switch (tempEntity.getTag()) {
			case 1:
				MultimediaEntity newEntity = (MultimediaEntity) tempEntity
						.getObject();
				Boolean success = MultimediaDb.getIntence()
						.getMultimediaSuccessById(newEntity.getId());
				if (success) {
					newEntity.setIsComplete(true);
					newEntity.setIsTextComplete(true);
					MultimediaDb.getIntence().updateObject(newEntity);
					TAResponse data = new TAResponse();
					data.setTag(newEntity.getId());
					data.setData(newEntity.getId());
					sendCMessage(MESSAGE_Mission_onFinish, data);
				} else {
					newEntity.setIsTextComplete(true);
					MultimediaDb.getIntence().updateObject(newEntity);
				}
				break;
			case 2:
				FileEntity fEntity = (FileEntity) tempEntity.getObject();
				fEntity.setCompleteUpload(true);
				MultimediaDb.getIntence().updateObject(fEntity);
				Boolean success2 = MultimediaDb.getIntence()
						.getMultimediaSuccessById(
								fEntity.getMultimediaEntityID());
				if (success2) {
					MultimediaDb dbb = MultimediaDb.getIntence();
					MultimediaEntity multimediaEntity = dbb
							.getMultimediaById(fEntity.getMultimediaEntityID());
					multimediaEntity.setIsComplete(true);
					MultimediaDb.getIntence().updateObject(multimediaEntity);
					TAResponse data = new TAResponse();
					data.setTag(multimediaEntity.getId());
					data.setData(multimediaEntity.getId());
					sendCMessage(MESSAGE_Mission_onFinish, data);
				}
				break;
			}

			missionQueue.removeMission(tempEntity);
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}

	public class ServiceBinder extends Binder implements IMissionService {

		@Override
		public List<MissionEntity> getAllMission() {
			return missionQueue.getAllMission();
		}

		@Override
		public Boolean deleteMiss(String missionID) {
			return deleteMission(missionID);
		}

		@Override
		public void sendMsg(Message msg) {
			// The client delivers MESSAGE_CONNETED, MESSAGE_DISCONNETED or DO_UPLOAD this way;
			// mHandler ignores all other codes.
			mHandler.sendMessage(msg);
		}

		@Override
		public void refreshData() {
			// Ignored while a refresh is running; RefreshMissionThread clears the flag when it
			// ends.
			if (!isRefreshing) {
				isRefreshing = true;
				new RefreshMissionThread().start();
			}
		}

		@Override
		public void addMission(List<MissionEntity> entitys) {
			new AddMissionThread(entitys).start();
		}

		@Override
		public void doUpload() {
			sendMessage(DO_UPLOAD, "");
		}
	};

	/**
	 * Enqueues the given missions without checking for duplicate ids, then tells the client to
	 * refresh and requests an upload.
	 */
	public class AddMissionThread extends Thread {
		private List<MissionEntity> entitys;

		public AddMissionThread(List<MissionEntity> entity) {
			this.entitys = entity;
		}

		@Override
		public void run() {
			try {
				for (MissionEntity entity : entitys) {
					missionQueue.enqueue(entity);
				}
				sendCMessage(MESSAGE_REFRESH_data, new TAResponse());
				sendMessage(DO_UPLOAD, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class RefreshMissionThread extends Thread {
		@Override
		public void run() {
			try {
				MultimediaDb db = MultimediaDb.getIntence();
				List<MultimediaEntity> mediaList = db
						.getMultimediaListByTextComplete(false);

				// Loads media whose text part is unfinished and files not yet uploaded, skipping
				// ids already queued so repeated refreshes add no duplicates.
				if (mediaList != null && mediaList.size() > 0) {
					for (MultimediaEntity muEntity : mediaList) {
						if (!missionQueue.hasEntity(muEntity.getId())) {
							missionQueue.enqueue(muEntity.toMissionEntity());
						}
					}
				}

				List<FileEntity> fileList = db.getFileListByComplete(false);
				if (fileList != null && fileList.size() > 0) {
					for (FileEntity fileEntity : fileList) {
						if (!missionQueue.hasEntity(fileEntity.getFileID())) {
							missionQueue.enqueue(fileEntity.toMissionEntity());
						}
					}
				}

				sendCMessage(MESSAGE_REFRESH_data, new TAResponse());
				sendMessage(DO_UPLOAD, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reset outside the try so a refresh that throws does not block later refreshes.
			isRefreshing = false;
		}
	}
}
