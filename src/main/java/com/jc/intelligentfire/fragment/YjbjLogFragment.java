/*
 * Shows the same alarm screen as a standalone fragment with a fixed title, listing phone numbers
 * for a city instead of the user. A location fix from locationUtil, started in iniData, stores the
 * city and reloads the list, while onActivityCreated loads earlier with a fallback city name. The
 * alarm submission sends the stored coordinates with an empty username and is refused while there
 * is no fix. The sound loop plays every 1900 ms under the same pause and resume handling, and the
 * file declares the SoundState enum that both alarm screens use.
 */
package com.jc.intelligentfire.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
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
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.City;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.Phone;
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

public class YjbjLogFragment extends ActionBarFragment implements AdapterView.OnItemClickListener {

	String title = "一键报警";
	@ViewInject(R.id.listview)
	ListView listView;
	PhoneAdapter phoneAdapter;
	List<Phone> list = new ArrayList<Phone>();
	/**
	 * One instance for the fragment's life: started in iniData and stopped in onDestroyView.
	 */
	LocationUtil locationUtil = new LocationUtil();
	/**
	 * Null until the first fix and replaced by each later fix; read by requestData, by its success
	 * callback and by sunmitData.
	 */
	City city ;
	int play;
	private SoundPool soundPool;
	private volatile SoundState soundState = SoundState.初始;
	
	public static Fragment newInstance() {
		Fragment fragment = new YjbjLogFragment();
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(title);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yjbj, container, false);
		ViewUtils.inject(this, view);
		iniData();
		return view;
	}
	
	private void iniData(){
		phoneAdapter = new PhoneAdapter();
		listView.setAdapter(phoneAdapter);
		listView.setOnItemClickListener(this);
		
		// A view made again replaces the pool of the one before, which is freed first.
		if (soundPool != null) {
			soundPool.release();
		}
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);// 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        play = soundPool.load(activity, R.raw.baojing, 1);// 第2个参数为res/raw里的资源文件，第3个为音乐的优先级

        // Each delivered location replaces city and sends a new request, so the list follows the
        // latest fix.
        locationUtil.start(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				city = new City();
				city.setName(location.getCity());
				city.setLatitude(location.getLatitude());
				city.setLongitude(location.getLongitude());
				requestData();
			}
		});

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This first load usually runs before any fix, so it uses the fallback city name.
		requestData();
	}
	private void requestData() {

		String url = UrlPath.getPath();
		// The fallback applies when there is no fix or the fix has no city name; for example, with
		// city null the request names 青岛.
		String cityname = city != null && city.getName()!=null ? city.getName() : "青岛";
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetCityPhoneList");
		// cityname is captured by the callback below and compared with the city held when the
		// answer arrives.
		params.addBodyParameter("cityname", cityname );
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				DialogUtil.showProgress(activity);
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					Type type = new TypeToken<JsonModel<List<Phone>>>() {}.getType();
					JsonModel<List<Phone>> jsonModel = new Gson().fromJson(response.result, type);
					// After a fix, a late answer for the fallback city is dropped: it must not replace
					// the located city's numbers.
					if(jsonModel.isSuccess() && (city == null || city.getName() == null || cityname.equals(city.getName()))){
						List<Phone> data = jsonModel.getData();
						list.clear();
						list.addAll(data);
						phoneAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					ToastUtil.showLong(e.getMessage());
				}finally{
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
			// Every row id is 0, so rows are identified by position.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder ;
			// New rows inflate once and cache their TextViews in a Holder tag, and recycled rows
			// reuse that tag.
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
		// Unchecking only resets the state, which ends the sound thread's loop.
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

				// Closed either by the early return in sunmitData or by the request callbacks.
				DialogUtil.showProgress(activity);
				String call = "10086";
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + call));
				startActivity(intent);
				// The submission runs right after the call starts and uses the last stored fix
				// instead of waiting for a new one.
				sunmitData();
			}
			private void sunmitData() {
				String phone = EditTextUtil.getText(phoneEditText);
				// Without a fix there is no position to send yet.
				if (city == null) {
					ToastUtil.showShort("正在定位，请稍后重试！");
					DialogUtil.stopProgress(activity);
					return;
				}
				RequestParams params = MyHttpUtil.getUTFParams();
				params.addBodyParameter("action", "SubmitYjbj");
				// The username is sent as an empty value.
				params.addBodyParameter("username", "");
				params.addBodyParameter("longitude", city.getLongitude() + "");
				params.addBodyParameter("latitude", city.getLatitude() + "");
				params.addBodyParameter("phone", phone);
				MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							Type type = new TypeToken<JsonModel<?>>(){}.getType();
							JsonModel<?> jsonModel = new Gson().fromJson(response.result, type);
							// Both outcomes are reported, with the server message shown on
							// failure.
							if(jsonModel.isSuccess()){
								ToastUtil.showShort("提交成功！");
							}else{
								ToastUtil.showShort(jsonModel.getMessage());
							}
						} catch (Exception e) {
							ToastUtil.showShort("提交失败请重试！");
						}finally{
							DialogUtil.stopProgress(activity);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showShort("提交失败请重试！");
						DialogUtil.stopProgress(activity);
					}
				});
			}
		}).create().show();
	}

	// 循环播放提示音，直到状态不再是响铃
	private void startSound() {
		soundState = SoundState.响铃;
		new Thread() {
			@Override
			public void run() {
				synchronized (soundState) {
					while ( soundState == SoundState.响铃 ) {
						try {
							soundPool.play(play, 1, 1, 0, 0, 1);// 播放
							// The 1900 ms gap sets how often the clip restarts while ringing;
							// interrupts and play errors are swallowed.
							sleep(1900);
						} catch (Exception e) {
						}
					}
				}
			}

		}.start();
	}

	@Override
    public void onPause(){
		// Only a ringing alarm becomes the background state, which is the only state onResume
		// restarts.
		if (soundState == SoundState.响铃) {
			soundState = SoundState.后台;
		}
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (soundState == SoundState.后台) {
            startSound();
        }
    }

	@Override
	public void onDestroy() {
		// Together with the release in iniData, this leaves the fragment with at most one live
		// pool.
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// A fix that comes after the screen is left would reach its released views.
		locationUtil.stop();
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Phone phone = list.get(position);
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phone.getPhone());
		intent.setData(data);
		startActivity(intent);
	}

	// 初始０正常１后台２响铃，
    enum SoundState {
        初始,
        后台,//暂停
        响铃
    }
}
