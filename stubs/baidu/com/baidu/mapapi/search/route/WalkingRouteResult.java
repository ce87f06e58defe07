// Stand-in for the Baidu map SDK (not served): the answer to a walking search (the stand-in
// searches no walking routes).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
