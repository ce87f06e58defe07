/*
 * Holds one integer area id, exposed read-only through getQuyuid.
 */
package com.jc.intelligentfire.entity;

/**
 * 摄像头区域
 */
public class AreaEntity {
	int quyuid;	// 区域编号(视频平台的区域id)

	public int getQuyuid() {
		return quyuid;
	}
}
