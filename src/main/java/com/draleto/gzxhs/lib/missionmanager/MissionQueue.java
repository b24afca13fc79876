/*
 * Holds pending upload missions in insertion order and hands them out one at a time. It skips
 * missions already tried three times, and withholds all of them when the configuration allows
 * uploads only on Wi-Fi and the device is on another network. Lookups match by mission id, and
 * every method except size locks on the queue instance.
 */
package com.draleto.gzxhs.lib.missionmanager;

import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.entity.MissionEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MissionQueue {
	/**
	 * A mission stays here until removeMission or clear is called; handing it out with
	 * getNextMission does not remove it.
	 */
	private ArrayList<MissionEntity> theQueue = new ArrayList<MissionEntity>();

	public synchronized void enqueue(MissionEntity newEntity) {
		this.theQueue.add(newEntity);
	}

	/**
	 * Linear scan by id, used by callers to keep the same id from being queued twice.
	 */
	public synchronized Boolean hasEntity(String missionID) {
		Boolean flag = Boolean.valueOf(false);
		Iterator<MissionEntity> iterator = theQueue.iterator();

		while (iterator.hasNext()) {
			MissionEntity entity = (MissionEntity) iterator.next();
			if (entity.getId().equals(missionID)) {
				flag = Boolean.valueOf(true);
				break;
			}
		}
		return flag;
	}

	public int size() {
		return this.theQueue.size();
	}

	public synchronized void removeMission(MissionEntity entity) {
		this.theQueue.remove(entity);
	}

	/**
	 * Returns new MissionEntity copies so callers cannot alter queued missions; the copies carry
	 * desc, id, progress, tag, title and times, but setObject is never called on them.
	 */
	public synchronized List<MissionEntity> getAllMission() {
		List<MissionEntity> entitys = new ArrayList<MissionEntity>();
		Iterator<MissionEntity> iterator = theQueue.iterator();
		while (iterator.hasNext()) {
			MissionEntity mission = iterator.next();

			MissionEntity entityTemp = new MissionEntity();
			entityTemp.setDesc(mission.getDesc().toString());
			entityTemp.setId(mission.getId().toString());
			entityTemp.setProgress(mission.getProgress().toString());
			entityTemp.setTag(mission.getTag());
			entityTemp.setTile(mission.getTile().toString());
			entityTemp.setTimes(mission.getTimes());
			entitys.add(entityTemp);
		}

		return entitys;
	}

	public synchronized MissionEntity getMissionById(String id) {
		MissionEntity entity = null;
		Iterator<MissionEntity> iterator = theQueue.iterator();

		while (iterator.hasNext()) {
			MissionEntity item = iterator.next();

			if (item.getId().equals(id)) {
				entity = item;
				break;
			}
		}

		return entity;
	}

	/**
	 * Picks the first mission in queue order with fewer than three attempts and counts this call
	 * as one attempt, so each mission is handed out at most three times (times 2 becomes 3, and it
	 * is skipped afterwards). Returns null when the queue is empty, every mission has three
	 * attempts, or Wi-Fi-only is set off Wi-Fi.
	 */
	public synchronized MissionEntity getNextMission() {
		MissionEntity entity = null;

		if (theQueue.size() < 1) {
			entity = null;
		} else {
			// 判断是否只有在WIFI情况下才上传数据
			if (MyApplication.getApplication().getConfigInfo()
					.getOnlyWifiUpload()
					&& !TANetWorkUtil
							.getAPNType(MyApplication.getApplication())
							.equals(TANetWorkUtil.netType.wifi)) {
				entity = null;
			} else {
				Iterator<MissionEntity> iterator = theQueue.iterator();
				while (iterator.hasNext()) {
					MissionEntity item = iterator.next();
					if (item.getTimes() < 3) {
						entity = item;
						break;
					}
				}

			}

		}

		if (entity != null) {
			entity.setTimes(entity.getTimes() + 1);
		}

		return entity;
	}

	public synchronized void clear() {
		this.theQueue.clear();
	}
}
