/* Stand-in for the Baidu map SDK's DrivingRouteResult: the driving route found, or why none was. */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
	private final List<RouteLine> routeLines = new ArrayList<RouteLine>();
	private final SuggestAddrInfo suggestAddrInfo;

	/** line为null时起终点有歧义，附上建议 */
	DrivingRouteResult(RouteLine line, PlanNode from, PlanNode to) {
		super(line != null ? ERRORNO.NO_ERROR : ERRORNO.AMBIGUOUS_ROURE_ADDR);
		if (line != null)
			routeLines.add(line);
		suggestAddrInfo = line != null ? null : new SuggestAddrInfo(from, to);
	}

	public List<RouteLine> getRouteLines() {
		return routeLines;
	}

	public SuggestAddrInfo getSuggestAddrInfo() {
		return suggestAddrInfo;
	}
}
