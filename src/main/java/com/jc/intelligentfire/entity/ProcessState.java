/*
 * Five processing states; declaration order fixes each constant's ordinal value.
 */
package com.jc.intelligentfire.entity;

/**
 * 警情状态
 */
public enum ProcessState {
	未确认,已确认,已上报,已维修,未知状态;
}
