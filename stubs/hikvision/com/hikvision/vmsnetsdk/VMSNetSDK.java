// Stand-in for the Hikvision VMSNetSDK (not served): the camera platform, in process. Its lines,
// account and regions with their cameras come from the class path resource /hikvision-cameras.json.
// A login with that account on one of the lines opens a session; the camera list and the stream
// address need it. A failed call returns false (or null) and sets the last error.
package com.hikvision.vmsnetsdk;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class VMSNetSDK {
	private static VMSNetSDK instance;

	private Platform platform;
	private final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());
	private volatile int lastErrorCode;
	private volatile String lastErrorDesc = "";

	private static class Region {
		int regionID;
		List<CameraInfo> cameras;
	}

	private static class Platform {
		String username;
		String password;
		List<LineInfo> lines;
		List<Region> regions;
	}

	public static synchronized VMSNetSDK getInstance() {
		if (instance == null) {
			instance = new VMSNetSDK();
		}
		return instance;
	}

	public boolean getLineList(String servAddr, List<LineInfo> lineInfoList) {
		Platform p = platform(servAddr);
		if (p == null) {
			return false;
		}
		for (LineInfo line : p.lines) {
			LineInfo copy = new LineInfo();
			copy.lineID = line.lineID;
			lineInfoList.add(copy);
		}
		return ok();
	}

	public boolean login(String servAddr, String userName, String password, int lineID, String macAddress, ServInfo servInfo) {
		Platform p = platform(servAddr);
		if (p == null) {
			return false;
		}
		boolean lineFound = false;
		for (LineInfo line : p.lines) {
			lineFound |= line.lineID == lineID;
		}
		if (!lineFound) {
			return fail(3, "线路不存在：" + lineID);
		}
		if (!p.username.equals(userName) || !p.password.equals(password)) {
			return fail(2, "用户名或密码错误");
		}
		servInfo.sessionID = UUID.randomUUID().toString();
		sessions.add(servInfo.sessionID);
		return ok();
	}

	/** Cameras of the region, page curPage (from 1) of numPerPage. */
	public boolean getCameraListFromRegion(String servAddr, String sessionID, int regionID, int numPerPage, int curPage,
			List<CameraInfo> cameraList) {
		Platform p = platform(servAddr);
		if (p == null || !checkSession(sessionID)) {
			return false;
		}
		Region region = null;
		for (Region r : p.regions) {
			if (r.regionID == regionID) {
				region = r;
			}
		}
		if (region == null) {
			return fail(5, "区域不存在：" + regionID);
		}
		int from = Math.max(0, (curPage - 1) * numPerPage);
		for (int i = from; i < region.cameras.size() && i < from + numPerPage; i++) {
			CameraInfo copy = new CameraInfo();
			copy.cameraID = region.cameras.get(i).cameraID;
			copy.name = region.cameras.get(i).name;
			cameraList.add(copy);
		}
		return ok();
	}

	/** The camera's stream address, or null. */
	public String getRealPlayUrl(String servAddr, String sessionID, String cameraID) {
		Platform p = platform(servAddr);
		if (p == null || !checkSession(sessionID)) {
			return null;
		}
		for (Region r : p.regions) {
			for (CameraInfo camera : r.cameras) {
				if (camera.cameraID.equals(cameraID)) {
					ok();
					// In this stub the stream address is built from servAddr by swapping its http
					// or https scheme for rtsp. The real SDK gets the address from the platform.
					return servAddr.replaceFirst("^https?://", "rtsp://") + "/realplay/" + cameraID;
				}
			}
		}
		fail(6, "摄像头不存在：" + cameraID);
		return null;
	}

	public int getLastErrorCode() {
		return lastErrorCode;
	}

	public String getLastErrorDesc() {
		return lastErrorDesc;
	}

	private boolean checkSession(String sessionID) {
		return sessions.contains(sessionID) || fail(4, "未登录或会话无效");
	}

	/**
	 * Every non-empty servAddr reaches the same platform, which is read once from the class path
	 * resource; only an empty address fails. The real SDK instead contacts the platform server at
	 * that address over the network.
	 */
	private synchronized Platform platform(String servAddr) {
		if (servAddr == null || servAddr.length() == 0) {
			fail(1, "服务器地址为空");
			return null;
		}
		if (platform == null) {
			InputStream in = VMSNetSDK.class.getResourceAsStream("/hikvision-cameras.json");
			if (in == null) {
				fail(1, "无法连接摄像头平台");
				return null;
			}
			try {
				platform = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Platform.class);
				in.close();
			} catch (Exception e) {
				fail(1, "摄像头平台数据错误：" + e.getMessage());
				return null;
			}
		}
		return platform;
	}

	private boolean ok() {
		lastErrorCode = 0;
		lastErrorDesc = "";
		return true;
	}

	private boolean fail(int code, String desc) {
		lastErrorCode = code;
		lastErrorDesc = desc;
		return false;
	}
}
