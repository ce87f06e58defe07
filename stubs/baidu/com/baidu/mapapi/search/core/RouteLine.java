// Stand-in for the Baidu map SDK (not served): a route from a start to an end, made of steps of type
// T (the stand-in keeps no steps).
package com.baidu.mapapi.search.core;

public class RouteLine<T> {
	private final RouteNode starting;
	private final RouteNode terminal;

	protected RouteLine(RouteNode starting, RouteNode terminal) {
		this.starting = starting;
		this.terminal = terminal;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}
}
