package com.jc.intelligentfire.fragment;

/**
 * 维保报告：建筑的维保报告列表
 */
public class WbbgFragment extends WbListFragment {

}
