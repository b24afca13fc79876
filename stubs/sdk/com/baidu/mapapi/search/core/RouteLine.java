/* Stand-in for the Baidu map SDK's RouteLine: a straight route from its start to its end node. */
package com.baidu.mapapi.search.core;

public class RouteLine {
	private final RouteNode starting;
	private final RouteNode terminal;

	public RouteLine(RouteNode starting, RouteNode terminal) {
		this.starting = starting;
		this.terminal = terminal;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	/** 两点间的大圆距离，单位米 */
	public int getDistance() {
		double la1 = Math.toRadians(starting.getLocation().latitude);
		double la2 = Math.toRadians(terminal.getLocation().latitude);
		double dLa = la2 - la1;
		double dLo = Math.toRadians(terminal.getLocation().longitude - starting.getLocation().longitude);
		double a = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}
}
