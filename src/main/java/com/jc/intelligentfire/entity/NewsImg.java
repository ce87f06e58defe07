package com.jc.intelligentfire.entity;

/**
 * 图片新闻
 */
public class NewsImg extends NewsBase {
}
