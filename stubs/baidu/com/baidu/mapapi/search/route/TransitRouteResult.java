package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK (not served): the answer to a transit search (the stand-in
 * searches no transit routes).
 */
public class TransitRouteResult extends SearchResult {
}
