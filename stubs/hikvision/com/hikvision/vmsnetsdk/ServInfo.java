package com.hikvision.vmsnetsdk;

/**
 * Stand-in for the Hikvision VMSNetSDK (not served): what a login gives, its session.
 */
public class ServInfo {
	public String sessionID;
}
