// Stand-in for the Baidu map SDK (not served): a named place of the base map that was tapped (the
// stand-in has no base map, so none is ever tapped).
package com.baidu.mapapi.map;

public class MapPoi {
}
