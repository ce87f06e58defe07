// Stand-in for the Baidu map SDK (not served): the answer to a transit search (the stand-in
// searches no transit routes).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
