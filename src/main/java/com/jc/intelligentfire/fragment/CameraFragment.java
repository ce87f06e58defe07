/*
 * Loads the cameras of the current building and opens live video for a tapped one. The chain runs
 * in this order: fetchLine on a worker thread, then login with the first returned line, then a
 * POST to the app server that picks the first camera area, then requestSubResFromRegion on another
 * worker thread, which fetches that area's cameras. Worker threads never touch views; they post
 * message codes to MsgHandler, which calls the matching step. Login stores the server address in
 * Config and the session in TempData, and the camera request reads both back, so it only works
 * after a successful login.
 */
package com.jc.intelligentfire.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.camera.consts.Constants;
import com.camera.data.Config;
import com.camera.data.TempData;
import com.camera.live.LiveActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.LineInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.adapter.CameraAdapter;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.AreaEntity;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.MenuCode;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 消防摄像头Page
 *
 */
public class CameraFragment extends BaseMenuFragment {
    @ViewInject(R.id.listview)
    private ListView listView;

    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment; handleMessage runs there while the worker threads only post to it.
     */
    private MsgHandler handler = new MsgHandler();
    private CameraAdapter adapter;

    /**
     * Backs the adapter and is refilled in place by onGetCameraSuccess, so the adapter keeps the
     * same list instance.
     */
    List<Object> cameraInfos = new ArrayList<Object>();
    /**
     * Filled in by the SDK login call and then handed to TempData as the login data.
     */
    private ServInfo servInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        servInfo = new ServInfo();
    }

    @Override
    public void onPrepare(boolean isBack) {
        super.onPrepare(isBack);
        setTitle(menus.getMenuname());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview, container, false);
        ViewUtils.inject(this, view);
        initSet();
        return view;
    }

    private void initSet() {
        adapter = new CameraAdapter(activity, cameraInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds CameraInfo objects even though the list is typed Object; the
                // chosen camera goes to TempData as well as the intent extra, for LiveActivity to
                // read.
                CameraInfo info = (CameraInfo) parent.getAdapter().getItem(position);
                Intent it = new Intent(activity, LiveActivity.class);
                it.putExtra("camera_id", info.cameraID);
                TempData.getIns().setCameraInfo(info);
                startActivity(it);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the line, login, area and camera chain once the host activity exists.
        fetchLine();
    }

    /**
     * 获取监控线路
     */
    protected void fetchLine() {

        new Thread() {
            public void run() {
                handler.sendEmptyMessage(WHAT_GET_LINE_START);
                List<LineInfo> lineInfoList = new ArrayList<LineInfo>();
                // Blocking SDK call that fills lineInfoList; it runs here, off the handler's
                // thread, and only the result is posted back.
                boolean ret = VMSNetSDK.getInstance().getLineList("http://203.0.113.10:8123", lineInfoList);
                if (ret == true) {
                    Message msg = new Message();
                    msg.what = WHAT_GET_LINE_SUCCESS;
                    msg.obj = lineInfoList;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(WHAT_GET_LINE_FAIL);
                }
            }
        }.start();
    }

    /**
     * Message codes shared by the worker threads and MsgHandler, so each value must stay distinct.
     * WHAT_LOGIN_START has no case in the handler, so it reaches the default branch and does
     * nothing.
     */
    private final static int WHAT_GET_LINE_START = 6;
    private final static int WHAT_GET_LINE_SUCCESS = 0;
    private static final int WHAT_GET_LINE_FAIL = 1;

    private static final int WHAT_GET_CAMERA_SUCCESS = 9;
    private static final int WHAT_GET_CAMERA_FAIL = 10;

    private final static int WHAT_LOGIN_START = 2;
    private final static int WHAT_LOGIN_SUCCESS = 4;
    private final static int WHAT_LOGIN_FAIL = 5;

    @SuppressLint("HandlerLeak")
    private final class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_GET_LINE_START:
                    // The progress shown here is stopped by the fail handlers or by the finally
                    // block in getAreaInfo.
                    DialogUtil.showProgress(activity);
                    break;
                case WHAT_GET_LINE_SUCCESS:
                    onGetLineSuccess(msg.obj);
                    break;
                case WHAT_GET_LINE_FAIL:
                    onGetLineFailed();
                    break;
                case WHAT_LOGIN_SUCCESS:
                    onLoginSuccess();
                    break;
                case WHAT_LOGIN_FAIL:
                    onLoginFail();
                    break;
                case WHAT_GET_CAMERA_SUCCESS:
                    onGetCameraSuccess(msg.obj);
                    break;
                case WHAT_GET_CAMERA_FAIL:
                    onGetCameraFail();
                    break;
                default:

                    break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void onGetLineSuccess(Object obj) {
        // Only the first line is used; an empty list passes null, which login turns into a toast
        // and a stopped progress dialog.
        List<LineInfo> lineInfos = (List<LineInfo>) obj;
        LineInfo target = null;
        target = lineInfos.isEmpty() ? null : lineInfos.get(0);
        login(target);
    }

    public void onGetLineFailed() {
        ToastUtil.showShort("获取线路失败");
        DialogUtil.stopProgress(activity);
    }

    private void onLoginSuccess() {
        // The session is stored by now, so the area lookup can lead to the camera request.
        getAreaInfo();

    }

    private void onLoginFail() {
        ToastUtil.showShort("摄像头服务登录失败");
        DialogUtil.stopProgress(activity);
    }

    @SuppressWarnings("unchecked")
    private void onGetCameraSuccess(Object obj) {
        // the list shown changes on the main thread, with its notification
        cameraInfos.clear();
        // The cast holds because requestSubResFromRegion posts a List<Object>.
        cameraInfos.addAll((List<Object>) obj);
        adapter.notifyDataSetChanged();
    }

    private void onGetCameraFail() {
        ToastUtil.showShort("获取摄像头失败");
        DialogUtil.stopProgress(activity);
    }

    protected void login(final LineInfo lineInfo) {
        // Set before the null check, so Config holds the server address that
        // requestSubResFromRegion reads later.
        Config.getIns().setServerAddr("http://203.0.113.10:8123");
        if (lineInfo == null) {
            ToastUtil.showShort(R.string.line_unavailable);
            DialogUtil.stopProgress(activity);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(WHAT_LOGIN_START);
                    String userName = "admin";
                    String password = "YOUR_PASSWORD";
                    // getMac never returns null, so the login call always gets a string.
                    String macAddress = getMac();
                    boolean ret = VMSNetSDK.getInstance().login("http://203.0.113.10:8123", userName, password,
                            lineInfo.lineID, macAddress, servInfo);
                    if (ret == true) {
                        // Saved before the success message is posted, so requestSubResFromRegion
                        // finds the session when it runs.
                        TempData.getIns().setLoginData(servInfo);
                        handler.sendEmptyMessage(WHAT_LOGIN_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(WHAT_LOGIN_FAIL);
                    }
                }
            }).start();
        }
    }

    /**
     * Asks the app server for the camera areas of the building held in ShareData, then starts the
     * camera fetch for the first area. The progress dialog is shown in onStart and stopped in
     * finally whatever the result, so it closes before the camera list arrives. An empty or
     * missing area list shows a toast and fetches nothing.
     */
    private void getAreaInfo() {
        // 获取当前楼的摄像头区域信息
        RequestParams params = MyHttpUtil.getUTFParams();
        params.addBodyParameter("action", "getquyu");
        params.addBodyParameter("buildingid", ShareData.getBuildingId());
        MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                DialogUtil.showProgress(activity);
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Type type = new TypeToken<JsonModel<List<AreaEntity>>>() {
                    }.getType();
                    JsonModel<List<AreaEntity>> jsonModel = new Gson().fromJson(responseInfo.result, type);
                    if (jsonModel.isSuccess()) {
                        List<AreaEntity> areaEntityList = jsonModel.getData();
                        if (areaEntityList != null && areaEntityList.size() != 0) {
                            // Only the first area is queried; its id goes to the SDK, whose call
                            // blocks, so it runs on a new thread.
                            final AreaEntity areaEntity = areaEntityList.get(0);

                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    requestSubResFromRegion(areaEntity.getQuyuid());
                                }
                            }).start();

                        } else {
                            ToastUtil.showShort("暂无摄像头设备！");
                        }
                    } else {

                        ToastUtil.showShort(jsonModel.getMessage());

                    }
                } catch (Exception e) {
                    ToastUtil.showShort(e.getMessage());
                } finally {
                    DialogUtil.stopProgress(activity);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showShort(msg);
                DialogUtil.stopProgress(activity);
            }
        });

    }

    /**
     * Fetches all cameras in region pId through the SDK and posts them, reshaped for display, to
     * MsgHandler. It must run off the handler's thread and after login, since it needs the server
     * address from Config and the session from TempData; without login data it logs and returns
     * with no message posted.
     */
    private void requestSubResFromRegion(int pId) {
        boolean responseFlag = false;
        String servAddr = Config.getIns().getServerAddr();
        ServInfo loginData = TempData.getIns().getLoginData();
        if (loginData == null) {
            Log.i(Constants.LOG_TAG, "getRegionListFromRegion loginData : " + loginData);
            return;
        }

        // One request for page 1 with room for 10000 cameras, so no further pages are asked for.
        int numPerPage = 10000;
        int curPage = 1;

        List<CameraInfo> cameraList = new ArrayList<CameraInfo>();

        boolean ret = VMSNetSDK.getInstance().getCameraListFromRegion(servAddr, loginData.sessionID, pId, numPerPage,
                curPage, cameraList);
        Log.i(Constants.LOG_TAG, "getCameraListFromRegion ret : " + ret);
        // responseFlag starts false, so it ends up equal to ret and decides between the success
        // and fail messages below.
        if (responseFlag || ret) {
            responseFlag = true;
        }
        if (!ret) {
            Log.e(Constants.LOG_TAG, "Invoke VMSNetSDK.getCameraListFromRegion failed:" + errDesc());
        }

        List<Object> allData = new ArrayList<Object>();
        // Menus other than bjzxtx list every camera by a shortened name; bjzxtx shows only the
        // first camera, with its phone number.
        if (menus.getCode() != MenuCode.bjzxtx) {
            // 只保留名称中第一个空格前的部分
            for (int i = 0; i < cameraList.size(); i++) {
                CameraInfo cameraInfo = cameraList.get(i);
                String[] split = cameraInfo.name.split(" ");
                // A name like "Lobby Cam 2" becomes "Lobby"; a name made only of spaces splits
                // into an empty array and is kept as it is.
                cameraInfo.name = split.length > 0 ? split[0] : cameraInfo.name;
            }
            allData.addAll(cameraList);
        } else if (!cameraList.isEmpty()) {
            CameraInfo cameraInfo = cameraList.get(0);
            String[] split = cameraInfo.name.split(" ");
            // A name "Gate 12345" becomes "Gate", five spaces, then "电话:12345"; a name without a
            // space stays unchanged.
            cameraInfo.name = split.length > 1 ? split[0] + "     电话:" + split[1] : cameraInfo.name;
            allData.add(cameraList.get(0));
        }


        // On failure an empty fail message is posted, which shows a toast; on success the posted
        // list may still be empty.
        if (responseFlag == true) {
            handler.sendMessage(handler.obtainMessage(WHAT_GET_CAMERA_SUCCESS, allData));
        } else {
            handler.sendEmptyMessage(WHAT_GET_CAMERA_FAIL);
        }
    }

    /**
     * Wi-Fi MAC address of the device, passed to the SDK login; a null value from WifiManager
     * becomes an empty string.
     */
    protected String getMac() {
        WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        String mac = wm.getConnectionInfo().getMacAddress();
        if (mac == null) {
            mac = "";
        }
        return mac;
    }

    /**
     * Reads the SDK's last error description and code, so it reflects the SDK call made just
     * before it.
     */
    private String errDesc() {
        return "errorDesc:" + VMSNetSDK.getInstance().getLastErrorDesc() + ",errorCode:"
                + VMSNetSDK.getInstance().getLastErrorCode();
    }

}
