// Stand-in for the Hikvision VMSNetSDK (not served): what a login gives, its session.
package com.hikvision.vmsnetsdk;

public class ServInfo {
	public String sessionID;
}
