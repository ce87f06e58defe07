/*
 * Keeps login, server, building and push settings in the app's default SharedPreferences through
 * static getters and setters that share one lazily created preferences object. Every save commits
 * synchronously, and every getter returns null, or 0 for the user type, when nothing has been
 * saved. The two plain static fields isLogin and msgId hold in-memory state only and are not
 * written to preferences.
 */
package com.jc.intelligentfire.constant;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jc.intelligentfire.app.MyApplication;

public class ShareData {
	private final static String PUSH_CHANNEL_ID="push_channel_id";
	private final static String PUSH_USER_ID="push_user_id";
	private final static String SERVERIP="serverip";
	private final static String USER_NAME="username";
	private final static String PWD="password";
	private final static String BUILDING_ID="buildingid";
	private final static String BUILDING_NAME="building_name";
	private final static String BUILDING_ADDRESS="building_address";
	private final static String USER_TYPE="user_type";
	private static SharedPreferences sharedPreferences;
	/**
	 * Creates the preferences object on first use from MyApplication.getInstance(), so the
	 * application object must already exist; later calls reuse the same object.
	 */
	public static SharedPreferences getShare(){
		if(sharedPreferences==null){
			sharedPreferences=PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
		}
		return sharedPreferences;
	}
	
	/**
	 * Returns null when no server address has been saved, and UrlPath.getPath relies on that null
	 * to fall back to its built-in address.
	 */
	public static String getServerip(){
		String serverIp=getShare().getString(SERVERIP, null);
		return serverIp;
	}
	
	/**
	 * commit() writes the change before returning, so a getter called right after sees the new
	 * value.
	 */
	public static void	setServerip(String serverip){
		getShare().edit().putString(SERVERIP, serverip).commit();
	}
	
	public  static void saveUserName(String userName){
		getShare().edit().putString(USER_NAME, userName).commit();
	}
	
	public static String getUserName(){
		return getShare().getString(USER_NAME, null);
	}
	
	public  static void savePwd(String pwd){
		getShare().edit().putString(PWD, pwd).commit();
	}
	
	public static String getPwd(String pwd){
		return getShare().getString(PWD, null);
	}
	
	public  static void saveBuildingId(String buildingid){
		getShare().edit().putString(BUILDING_ID, buildingid).commit();
	}
	
	public static String getBuildingId(){
		return getShare().getString(BUILDING_ID, null);
	}

	public  static void saveBuildingName(String buildingName){
		getShare().edit().putString(BUILDING_NAME, buildingName).commit();
	}
	public static String getBuildingName(){
		return getShare().getString(BUILDING_NAME, null);
	}

	public  static void saveBuildingAddress(String buildingAddress){
		getShare().edit().putString(BUILDING_ADDRESS, buildingAddress).commit();
	}
	public static String getBuildingAddress(){
		return getShare().getString(BUILDING_ADDRESS, null);
	}
	/**
	 * These reset to false and 0 each time the process starts, unlike the preference values above,
	 * which survive restarts.
	 */
	public static boolean isLogin=false;
	public static int msgId=0;
	
	
	public static void savePushUserId(String userId){
		getShare().edit().putString(PUSH_USER_ID, userId).commit();
	}
	public static String getPushUserId(){
		return getShare().getString(PUSH_USER_ID, null);
	}
	public static void savePushChannelId(String channelId){
		getShare().edit().putString(PUSH_CHANNEL_ID, channelId).commit();
	}
	
	public static String  getPushChannelId(){
		return getShare().getString(PUSH_CHANNEL_ID, null);
	}
	
	
	public static void	saveUserType(int userType){
		getShare().edit().putInt(USER_TYPE, userType).commit();
	}
	/**
	 * Returns 0 when no user type has been saved.
	 */
	public static int	getUserType(){
		return getShare().getInt(USER_TYPE, 0);
	}
	
}
