package com.jc.intelligentfire.entity;

/**
 * 登录角色
 */
public enum Role {
	PROPERTY_FIRE,		// 物业消防
	FIRE_MAINTENANCE,	// 消防维保
	FIRE_SUPERVISE,		// 消防监管
	FIRE_YJZH;			// 应急指挥
}
