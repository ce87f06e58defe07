// Stand-in for the Hikvision VMSNetSDK (not served): a network line of the camera platform.
package com.hikvision.vmsnetsdk;

public class LineInfo {
	public int lineID;
}
