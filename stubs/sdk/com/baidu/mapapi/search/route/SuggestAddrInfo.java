/* Stand-in for the Baidu map SDK's SuggestAddrInfo: suggested places for a start or end that could not be resolved. */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.PoiInfo;

public class SuggestAddrInfo {
	private final List<PoiInfo> suggestStartNode = new ArrayList<PoiInfo>();
	private final List<PoiInfo> suggestEndNode = new ArrayList<PoiInfo>();

	/** 没有地名库，建议列表总是空的 */
	SuggestAddrInfo() {
	}

	public List<PoiInfo> getSuggestStartNode() {
		return suggestStartNode;
	}

	public List<PoiInfo> getSuggestEndNode() {
		return suggestEndNode;
	}
}
