/* Stand-in for the Baidu map SDK's SuggestAddrInfo: suggested places for a start or end that could not be resolved. With no place directory, an end given only by a (non-blank) name gets one suggestion: that name, in the city given, at the other end's location. */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.PoiInfo;

public class SuggestAddrInfo {
	private final List<PoiInfo> suggestStartNode;
	private final List<PoiInfo> suggestEndNode;

	SuggestAddrInfo(PlanNode from, PlanNode to) {
		suggestStartNode = suggest(from, to);
		suggestEndNode = suggest(to, from);
	}

	public List<PoiInfo> getSuggestStartNode() {
		return suggestStartNode;
	}

	public List<PoiInfo> getSuggestEndNode() {
		return suggestEndNode;
	}

	/** 没有位置、只有名称的一端：建议同名地点，位置取另一端的；名称为空或另一端也没有位置时没有建议 */
	private static List<PoiInfo> suggest(PlanNode node, PlanNode other) {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		if (node != null && node.location == null && node.name != null && !node.name.trim().isEmpty()
				&& other != null && other.location != null) {
			PoiInfo poi = new PoiInfo();
			poi.name = node.name.trim();
			poi.address = node.city == null ? "" : node.city;
			poi.location = other.location;
			list.add(poi);
		}
		return list;
	}
}
