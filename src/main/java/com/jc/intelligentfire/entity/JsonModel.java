/*
 * Generic envelope of a server reply: callers check the success flag, then read data of type T or
 * show the message.
 */
package com.jc.intelligentfire.entity;

/**
 * 服务器返回的数据外层
 */
public class JsonModel<T> {
	boolean success;	// 是否成功
	String message;	// 提示信息
	T data;	// 数据

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}
}
