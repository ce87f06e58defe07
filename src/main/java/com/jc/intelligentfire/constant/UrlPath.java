/*
 * Holds the web service base address, fixed service addresses and the action name strings. getPath
 * joins the saved server address, or the built-in IP when none is saved, with the handler path.
 * PATH stores that result when the class is first initialized. The version file, APK and flow
 * measurement addresses are fixed and ignore the saved server address. Most of the other constants
 * are action names, each documented by the Chinese comment above it, plus two folder path
 * fragments.
 */
package com.jc.intelligentfire.constant;

public class UrlPath {
	/**
	 * The default base ends with a slash so WEBSERVICE can be appended without a separator.
	 */
	public static final String IP="http://203.0.113.1:8080/";
	/**
	 * Ends with '?' so query parameters can follow directly.
	 */
	public static final String WEBSERVICE="interfaces/webservice.ashx?";
	/**
	 * The version file and the APK come from a fixed host and are not affected by the server
	 * address saved in ShareData.
	 */
	public static final String VERSION_PATH="http://203.0.113.2:8088/xiaofang/appVersionCode.txt";
	public static final String APK_PATH="http://203.0.113.2:8088/xiaofang/intelligent_fire.apk";
	/**
	 * With no saved address, the result is IP followed by interfaces/webservice.ashx?. A saved
	 * address is used exactly as stored, so it needs its own trailing slash, because nothing is
	 * inserted between the two parts.
	 */
	public static String getPath(){
		String serverIp=ShareData.getServerip();
		if(serverIp==null){
			serverIp=IP;
		}
		return serverIp+WEBSERVICE;
	}
	
	/**
	 * Evaluated once during class initialization, so a server address saved later through
	 * ShareData.setServerip does not reach PATH unless code reassigns it, which is possible
	 * because PATH is not final. Initializing UrlPath also calls into ShareData, which needs
	 * MyApplication to exist by then.
	 */
	public static String PATH=UrlPath.getPath();
	
	/**
	 * Unlike IP, this base has no trailing slash, so any appended path must start with one.
	 */
	public static final String CAMERA_SERVER_PATH="http://203.0.113.1:8123";
	
	public static final String ACTION="action";
	public static final String SUBMIT_FAULT="SubmitFault";
	public static final String SUBMIT_MAINTAIN_REPORT="SubmitMaintainReport";
	//登录
	public static final String ACTION_LOGIN="login";
	/**
	 * 获取最新消息列表
	 */
	public static final String GET_NEWS_LIST="getnewslist";
	/**
	 * 提交错误上报
	 */
	public static final String MAINTAIN_SUBMIT_FAULT="MaintainSubmitFault";
	/** 
	 * 流量测量
	 */
	public static final  String RLCL_PATH="http://203.0.113.3:7510/datawise/dataInterface!appGetStayCountData.html";
	/**
	 * Both folder fragments end with '/', so a file name can be appended directly.
	 */
	public static final String FILE_EPATH="exerciseFujian/";
	public static final String MAINTAINREPORT_IMAGES="maintainReportImages/";
	/**
	 * 提交设备
	 */
	public static final String SUBMIT_GRPS="submitgrps";
	/**
	 * 获取楼栋类型列表
	 */
	public static final String GET_BUILDING_TYPE_LIST="getbuildingtypelist";
	/**
	 * 获取辖区列表
	 */
	public  static final String GET_QUYU="getquyu";
	/**
	 * 获取楼栋
	 */
	public static final  String GET_BUILDING_LIST="getbuildinglist";
	/**
	 * 获取BIM模型
	 */
	public static final String GET_BIM="getbim";

	/**
	 * 获取组件列表
	 */
	public static final String GET_GRPS_LIST="GetGrpsList";
	/**
	 * 故障记录列表
	 */
	public static final String GET_FAULT_RECORD_LIST="GetFaultRecordList";
	public static final String MAINTAIN_PROCESS="MaintainProcess";
	/**
	 * 维修确认
	 */
	public static final String PROPERTY_CONFIRM="PropertyConfirm";
	/**
	 * 获取维修的工作记录详情
	 */
	public static final String GET_WORKRECORD_DETAIL="GetWorkRecordDetail";
	/**
	 * 维护记录
	 */
	public static final String PROPERTY_CONFIRM_WORKRECORD="PropertyConfirmWorkRecord";
	/**
	 * 获取隐患列表
	 */
	public static final String GET_YINXIANG_LIST="GetYinxiangList";
	/**
	 * 获取实时当前报告
	 */
	public static final String GET_CURRENT_WORK_RECORD="GetCurrentWorkRecord";
	/**
	 * 获取维保上报时间之间的报告详情
	 */
	public static final String GET_MAINTAIN_REPORT_BY_DATE="GetMaintainReportByDate";
	/**
	 * 维护确认上报
	 */
	public static final String PROPERTY_CONFIRM_BILL="PropertyConfirmBill";
	/**
	 * 报告详情
	 */
	public static final String GET_MAINTAIN_REPORT="GetMaintainReport";
	/**
	 * 设备明细
	 */
	public static final String GET_EQUIPMENT_LIST="GetEquipmentList";
	/**
	 * 提交隐患
	 */
	public static final String SUBMIT_YJBJ="SubmitYjbj";
	/**
	 * 获取界面报警列表
	 */
	public static final String GET_YJBJ_LIST="GetYjbjList";
	/**
	 * 获取简介
	 */
	public static final String GET_MAINTAININFO="getmaintaininfo";
	/**
	 * 获取图片新闻列表
	 */
	public static final String GET_IMAGE_NEWS_LIST="getimagenewslist";
	/**
	 * 获取城市电话列表
	 */
	public static final String GET_CITY_PHONE_LIST="GetCityPhoneList";
	
	/**
	 * 获取市政信息
	 */
	public static final String GET_CITY_BUILDING="GetCityBuilding";
	/**
	 * 车辆位置
	 */
	public static final String GET_PEOPLE_CAR="GetPeopleCar";
	/**
	 * 求助电话
	 */
	public static final String GET_HELP_PHONE_LIST="GetHelpPhoneList";
	/***
	 * 获取维保报告列表
	 */
	public static final String GET_MAINTAIN_REPORT_LIST="GetMaintainReportList";
	/**
	 * 获取液位
	 */
	public static final String GET_LIQUID="GetLiquid";

	/**
	 * 获取政府监督楼栋列表
	 */
	public static final String GET_SUPERVISION_BUILDING="GetSupervisionBuilding";
	/***
	 * 获取政府监督新闻列表
	 */
	public static final String GET_SUPERVISION_NEWSLIST="GetSupervisionNewsList";
	
	public static final String GET_MZSM="getmzsm";

	/***
	 * 获取政府监督新闻
	 */
	public static final String GET_SUPERVISION_NEWS="GetSupervisionNews";
	/**
	 * 交班
	 */
	public static final String JIAOBAN="jiaoban";
	/**
	 * 接班
	 */
	public static final String JIEBAN="jieban";
	/**
	 * 获取应急预案
	 */
	public static final String GET_EXERCISE="GetExercise";
	/**
	 * 获取音乐的列表
	 */
	public static final String GET_MUSIC_LIST="GetMusicList";
	/**
	 * 获取城市列表
	 */
	public static final String GET_CITY_LIST="getcitylist";
	/**
	 * 获取逻辑视频
	 */
	public static final String GET_LOGIC_VIDEO="GetLogicVideo";
}
