// Stand-in for the Hikvision VMSNetSDK (not served): a camera of a region.
package com.hikvision.vmsnetsdk;

public class CameraInfo {
	public String cameraID;
	public String name;
}
