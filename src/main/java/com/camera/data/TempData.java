/*
 * Keeps the login result and the chosen camera in one shared instance, so LiveActivity can read
 * them without having them passed in.
 */
package com.camera.data;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ServInfo;

/**
 * 摄像头模块的临时数据：登录信息和选中的摄像头
 */
public class TempData {
	private static final TempData ins = new TempData();

	/**
	 * Null until setLoginData is called; LiveActivity treats null as not logged in.
	 */
	private ServInfo loginData;

	private CameraInfo cameraInfo;

	public static TempData getIns() {
		return ins;
	}

	public ServInfo getLoginData() {
		return loginData;
	}

	public void setLoginData(ServInfo loginData) {
		this.loginData = loginData;
	}

	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}

	public void setCameraInfo(CameraInfo cameraInfo) {
		this.cameraInfo = cameraInfo;
	}
}
