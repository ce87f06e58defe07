package com.hikvision.vmsnetsdk;

/**
 * Stand-in for the Hikvision VMSNetSDK (not served): a camera of a region.
 */
public class CameraInfo {
	public String cameraID;
	public String name;
}
