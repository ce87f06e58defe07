/*
 * Lists help phone numbers loaded for the logged-in user, dials a tapped number, and runs an alarm
 * flow from the checkable call button. Checking the button sets the ringing state, starts a thread
 * that plays the loaded sound every 300 ms while that state lasts, and opens a dialog. Confirming
 * the dialog starts a call to a fixed number, then gets a location and posts it with the entered
 * phone number to the server. soundState is shared by the UI thread and the sound thread: onPause
 * turns ringing into the background state, and onResume restarts the loop from it.
 */
package com.jc.intelligentfire.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.Phone;
import com.jc.intelligentfire.fragment.YjbjLogFragment.SoundState;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.EditTextUtil;
import com.jc.intelligentfire.utils.LocationUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class YjbjFragment extends BaseMenuFragment implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.listview)
	ListView listView;
	PhoneAdapter phoneAdapter;
	/**
	 * Backing data for the adapter, also read by onItemClick; each successful load replaces its
	 * whole content.
	 */
	List<Phone> list = new ArrayList<Phone>();
	
	/**
	 * Sound id returned by load, passed to every play call in the sound loop.
	 */
	int play;
	private SoundPool soundPool;
	/**
	 * Volatile because the sound thread reads it while the UI thread writes it; any value other
	 * than 响铃 ends the loop after the current sleep.
	 */
	private volatile SoundState soundState = SoundState.初始;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yjbj, container, false);
		ViewUtils.inject(this, view);
		iniData();
		return view;
	}
	
	/**
	 * Runs from onCreateView after injection, so listView is already bound; each new view gets a
	 * new adapter and a new SoundPool.
	 */
	private void iniData(){
		phoneAdapter = new PhoneAdapter();
		listView.setAdapter(phoneAdapter);
		listView.setOnItemClickListener(this);
		
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);// 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量  
        // SoundPool loads in the background, so a play issued before loading completes is silent.
        play = soundPool.load(activity, R.raw.baojing, 1);// 第2个参数为res/raw里的资源文件，第3个为音乐的优先级  
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load runs once the activity exists, because the progress dialog is shown on
		// it.
		requestData();
	}
	private void requestData() {
		String url = UrlPath.PATH;
		String username = ShareData.getUserName();
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetHelpPhoneList");
		params.addBodyParameter("username", username);
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				DialogUtil.showProgress(activity);
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					// The anonymous TypeToken subclass keeps the full generic type, so Gson builds
					// Phone objects for the list instead of generic maps.
					Type type = new TypeToken<JsonModel<List<Phone>>>() {}.getType();
					JsonModel<List<Phone>> jsonModel = new Gson().fromJson(response.result, type);
					// When the server reports failure the list is left as it was and nothing is
					// shown.
					if(jsonModel.isSuccess()){
						List<Phone> data = jsonModel.getData();
						// A null data list makes addAll throw after clear has already run, and the
						// catch then shows the exception message.
						list.clear();
						list.addAll(data);
						phoneAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					ToastUtil.showLong(e.getMessage());
				}finally{
					// Closes the progress dialog on every outcome: success, a failure flag, or a
					// parse error.
					DialogUtil.stopProgress(activity);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showLong(msg);
				DialogUtil.stopProgress(activity);
			}
		});
	}
	private class PhoneAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row id is 0, so rows can only be told apart by position, as onItemClick does.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder ;
			// Views are reused: a new row inflates once and keeps its two TextViews in a Holder
			// tag, and a recycled row only reads the tag.
			if(convertView == null){
				holder = new Holder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_phone, null);
				holder.nameTv = (TextView) convertView.findViewById(R.id.column1);
				holder.phoneTv = (TextView) convertView.findViewById(R.id.column2);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			Phone phone = (Phone) getItem(position);
			holder.nameTv.setText(phone.getName());
			holder.phoneTv.setText(phone.getPhone());
			return convertView;
		}
		class Holder{
			TextView nameTv ,phoneTv;
		}
	}

	@OnCompoundButtonCheckedChange(R.id.call_btn)
	public void onCall(CompoundButton buttonView, boolean isChecked) {
		// Checking starts the sound and the dialog; unchecking only resets the state, which is
		// enough to stop the loop thread.
		if(isChecked){
			soundState = SoundState.响铃;
			startSound();
			showDialog();
		}else{
			soundState = SoundState.初始;
		}
	}

	private void showDialog(){
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_yjbj, null);
		final EditText phoneEditText = (EditText) view.findViewById(R.id.phone_tv);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setView(view);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// This progress dialog is closed only by the submission callbacks further down.
				DialogUtil.showProgress(activity);
				String call = "10086";
				// ACTION_CALL places the call at once, unlike the ACTION_DIAL used in onItemClick,
				// which only opens the dialer.
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + call));
				startActivity(intent);
				// A new LocationUtil is started on each confirm, and each location it delivers
				// sends one submission.
				new LocationUtil().start(new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						double longitude = location.getLongitude();
						double latitude = location.getLatitude();
						sunmitData(longitude,latitude);
					}
					private void sunmitData(double longitude ,double latitude) {
						// The number is read when the location arrives, not when the dialog is
						// confirmed.
						String phone = EditTextUtil.getText(phoneEditText);
						RequestParams params = MyHttpUtil.getUTFParams();
						params.addBodyParameter("action", "SubmitYjbj");
						params.addBodyParameter("username", ShareData.getUserName());
						// Coordinates are sent as their decimal string form; for example, 120.38
						// becomes "120.38".
						params.addBodyParameter("longitude", longitude + "");
						params.addBodyParameter("latitude", latitude + "");
						params.addBodyParameter("phone", phone);
						MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								try {
									Type type = new TypeToken<JsonModel<?>>(){}.getType();
									JsonModel<?> jsonModel = new Gson().fromJson(response.result, type);
									// Only a failure flag shows the server message; a successful
									// submission shows nothing.
									if (!jsonModel.isSuccess()) {
										ToastUtil.showLong(jsonModel.getMessage());
									}
								} catch (Exception e) {
									ToastUtil.showLong("提交失败请重试！");
								}finally{
									DialogUtil.stopProgress(activity);
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								ToastUtil.showLong("提交失败请重试！");
								DialogUtil.stopProgress(activity);
							}
						});
					}
				});
			}
		}).create().show();
	}

    @Override
    public void onPause(){
		// Only a ringing alarm is marked for restart, so a stopped alarm stays stopped after
		// resume.
		if (soundState == SoundState.响铃) {
			soundState = SoundState.后台;
		}
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The old loop has already exited because onPause changed the state, so this starts a
        // single new thread.
        if (soundState == YjbjLogFragment.SoundState.后台) {
            startSound();
        }
    }

	@Override
	public void onDestroyView() {
		// The pool is made with the view, in iniData.
		soundPool.release();
		super.onDestroyView();
	}

    // 循环播放提示音，直到状态不再是响铃
    private void startSound() {
        // The state is set before the thread starts, so the first loop check passes even when
        // called from onResume.
        soundState = SoundState.响铃;
        new Thread() {
            @Override
            public void run() {
                synchronized (soundState) {
                    while (soundState == SoundState.响铃) {
                        try {
                            // Left and right volume are 1, priority is 0, loop is 0 so the clip
                            // plays once, and the rate is normal.
                            soundPool.play(play, 1, 1, 0, 0, 1);// 播放
                            // One play starts every 300 ms; an interrupt or any play error is
                            // swallowed and the loop checks the state again.
                            sleep(300);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }.start();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The tapped position indexes list directly, and the number is prefilled in the dialer.
		Phone phone = list.get(position);
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phone.getPhone());
		intent.setData(data);
		startActivity(intent);
	}


}
