/* Stand-in for the Baidu map SDK's WalkingRouteLine: a walking route, straight from start to end. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

public class WalkingRouteLine extends RouteLine {
	WalkingRouteLine(RouteNode starting, RouteNode terminal) {
		super(starting, terminal);
	}
}
