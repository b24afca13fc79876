/* Stand-in for the Baidu map SDK's RoutePlanSearch: answers with a straight route between the two given ends, or "ambiguous address" (with the suggestions SuggestAddrInfo makes) when an end has no location; answers arrive on the main thread. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

/**
 * Routes come from the ends' coordinates alone, with no network request, unlike the Baidu SDK's
 * online route search.
 */
public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void walkingSearch(WalkingRoutePlanOption option) {
		RouteNode start = node(option.from), end = node(option.to);
		final WalkingRouteResult result = new WalkingRouteResult(
				start != null && end != null ? new WalkingRouteLine(start, end) : null, option.from, option.to);
		handler.post(() -> {
			if (listener != null)
				listener.onGetWalkingRouteResult(result);
		});
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult(line(option.from, option.to), option.from, option.to);
		handler.post(() -> {
			if (listener != null)
				listener.onGetDrivingRouteResult(result);
		});
	}

	public void transitSearch(TransitRoutePlanOption option) {
		// This stub ignores the option's city; the Baidu SDK searches transit within it.
		final TransitRouteResult result = new TransitRouteResult(line(option.from, option.to), option.from, option.to);
		handler.post(() -> {
			if (listener != null)
				listener.onGetTransitRouteResult(result);
		});
	}

	/** 停止回调：之后到达的结果被丢弃 */
	public void destroy() {
		listener = null;
	}

	private static RouteLine line(PlanNode from, PlanNode to) {
		RouteNode start = node(from), end = node(to);
		return start != null && end != null ? new RouteLine(start, end) : null;
	}

	private static RouteNode node(PlanNode plan) {
		return plan == null || plan.location == null ? null : new RouteNode(plan.name, plan.location);
	}
}
