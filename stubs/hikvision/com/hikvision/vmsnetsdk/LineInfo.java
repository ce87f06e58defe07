package com.hikvision.vmsnetsdk;

/**
 * Stand-in for the Hikvision VMSNetSDK (not served): a network line of the camera platform.
 */
public class LineInfo {
	public int lineID;
	public String lineName;
}
