/*
 * Callback contract for mission events: failure, start, finish, progress and refresh, each
 * delivered with a TAResponse payload.
 */
package com.draleto.gzxhs.lib.missionmanager;

import com.draleto.framcor.common.TAResponse;

public abstract interface MissionManagerListener {
	public abstract void onFailure(TAResponse paramTAResponse);

	public abstract void onStart(TAResponse paramTAResponse);

	public abstract void onFinish(TAResponse paramTAResponse);

	public abstract void onProgress(TAResponse paramTAResponse);

	public abstract void onRefresh(TAResponse paramTAResponse);
}
