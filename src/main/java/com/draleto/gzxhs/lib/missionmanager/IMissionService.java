/*
 * Contract for a mission-upload service: list, delete and add missions, forward a Message, reload
 * pending missions and start uploading.
 */
package com.draleto.gzxhs.lib.missionmanager;

import android.os.Message;

import com.draleto.gzxhs.lib.entity.MissionEntity;

import java.util.List;

public abstract interface IMissionService {
	public abstract List<MissionEntity> getAllMission();

	public abstract Boolean deleteMiss(String paramString);

	public abstract void sendMsg(Message paramMessage);

	public abstract void refreshData();

	public abstract void addMission(List<MissionEntity> paramList);

	public abstract void doUpload();
}
