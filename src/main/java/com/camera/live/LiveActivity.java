/*
 * Shows one camera and lets the user start or stop its live view. onCreate takes the camera id
 * from the intent extra "camera_id", falling back to the camera held in TempData, then puts the
 * screen into the stopped state. start asks VMSNetSDK for a real-play URL using Config's server
 * address and the session id from TempData's login data, then shows the URL or a failure toast.
 * stop resets the text and buttons, and onPause also runs it.
 */
package com.camera.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.data.Config;
import com.camera.data.TempData;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.jc.intelligentfire.R;

/**
 * 摄像头实时预览：CameraFragment选中的摄像头（TempData），开始/停止预览
 */
public class LiveActivity extends Activity implements View.OnClickListener {

	private String cameraId;

	private TextView liveAreaTv;

	private Button startBtn;

	private Button stopBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live);
		TextView nameTv = (TextView) findViewById(R.id.camera_name_tv);
		liveAreaTv = (TextView) findViewById(R.id.live_area_tv);
		startBtn = (Button) findViewById(R.id.liveStartBtn);
		stopBtn = (Button) findViewById(R.id.liveStopBtn);
		startBtn.setOnClickListener(this);
		stopBtn.setOnClickListener(this);

		CameraInfo cameraInfo = TempData.getIns().getCameraInfo();
		cameraId = getIntent().getStringExtra("camera_id");
		// An id passed in the intent takes priority over the camera stored in TempData.
		if (cameraId == null && cameraInfo != null) {
			cameraId = cameraInfo.cameraID;
		}
		nameTv.setText(cameraInfo != null ? cameraInfo.name : getString(R.string.live_no_camera));
		// With no id from either source the start button stays disabled, so start never runs with
		// a null id.
		startBtn.setEnabled(cameraId != null);
		// Sets the idle text, and sets the start and stop buttons for the stopped state.
		stop();
	}

	@Override
	public void onClick(View v) {
		if (v == startBtn) {
			start();
		} else if (v == stopBtn) {
			stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stop();
	}

	private void start() {
		ServInfo loginData = TempData.getIns().getLoginData();
		// Without login data the SDK is not called and url stays null.
		String url = loginData == null ? null : VMSNetSDK.getInstance().getRealPlayUrl(Config.getIns().getServerAddr(),
				loginData.sessionID, cameraId);
		if (url == null) {
			// The SDK's last error text is read only when the call was actually made.
			String desc = loginData == null ? "未登录" : VMSNetSDK.getInstance().getLastErrorDesc();
			Toast.makeText(this, "预览失败：" + desc, Toast.LENGTH_SHORT).show();
			return;
		}
		liveAreaTv.setText(getString(R.string.live_playing, url));
		// While playing, only stop is enabled, so start cannot run twice.
		startBtn.setEnabled(false);
		stopBtn.setEnabled(true);
	}

	private void stop() {
		liveAreaTv.setText(R.string.live_stopped);
		startBtn.setEnabled(cameraId != null);
		stopBtn.setEnabled(false);
	}
}
