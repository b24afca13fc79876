/* Stand-in for the Baidu map SDK's WalkingRouteResult: the walking route found, or why none was. */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
	private final List<WalkingRouteLine> routeLines = new ArrayList<WalkingRouteLine>();
	private final SuggestAddrInfo suggestAddrInfo;

	/** line为null时起终点有歧义，附上建议 */
	WalkingRouteResult(WalkingRouteLine line, PlanNode from, PlanNode to) {
		super(line != null ? ERRORNO.NO_ERROR : ERRORNO.AMBIGUOUS_ROURE_ADDR);
		if (line != null)
			routeLines.add(line);
		suggestAddrInfo = line != null ? null : new SuggestAddrInfo(from, to);
	}

	public List<WalkingRouteLine> getRouteLines() {
		return routeLines;
	}

	public SuggestAddrInfo getSuggestAddrInfo() {
		return suggestAddrInfo;
	}
}
