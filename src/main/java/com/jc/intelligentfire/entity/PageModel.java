package com.jc.intelligentfire.entity;

/**
 * 图片新闻分页数据
 */
public class PageModel extends DataModel<NewsImg> {
}
