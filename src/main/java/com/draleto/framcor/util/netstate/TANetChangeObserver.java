package com.draleto.framcor.util.netstate;

/**
 * Describe:网络状态改变侦测
 */
public class TANetChangeObserver {
	/**
	 * 网络连接回调
	 */
	public void onConnect(TANetWorkUtil.netType type) {
	}
	/**
	 * Describe:网络断开回调
	 */
	public void onDisConnect(){

	}

}
