package com.jc.intelligentfire.entity;

/**
 * 维保报告明细(一条故障记录)
 */
public class WbbgDetailEntity extends GzEntity {
}
