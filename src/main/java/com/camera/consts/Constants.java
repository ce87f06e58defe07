package com.camera.consts;

/**
 * 摄像头模块的常量
 */
public class Constants {
	/** 日志标签 */
	public static final String LOG_TAG = "camera";
}
