/*
 * Holds the camera platform's server address in one shared instance; LiveActivity reads it when
 * requesting a live-view URL.
 */
package com.camera.data;

/**
 * 摄像头平台的设置：服务器地址
 */
public class Config {
	private static final Config ins = new Config();

	private String serverAddr;

	public static Config getIns() {
		return ins;
	}

	public String getServerAddr() {
		return serverAddr;
	}

	public void setServerAddr(String serverAddr) {
		this.serverAddr = serverAddr;
	}
}
