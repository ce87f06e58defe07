/*
 * Fetches the building's current work record and lets the user send either a jieban or a jiaoban
 * request for it, together with a location fix. onActivityCreated fills the run-state spinner and
 * starts location updates that keep latitude and longitude current, then posts
 * GetCurrentWorkRecord. That callback stores the first returned record in cJjbEntity and calls
 * initPage. initPage gives the one send button the id R.id.jieban or R.id.jiaoban, depending on
 * whether a record exists and whose it is, and onViewClick later branches on that id. Both
 * requests pop this screen off the back stack when the server reports success.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.JjbEntity;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.EditTextUtil;
import com.jc.intelligentfire.utils.FragmentUtil;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.List;

public class JjbSendFragment extends ActionBarFragment {

	public static Fragment newInstance() {
		Fragment fragment = new JjbSendFragment();
		return fragment;
	}

	@ViewInject(R.id.buildingname_tv)
	private TextView buildingNameTv;
	@ViewInject(R.id.workrealname_tv)
	private TextView workRealNameTv;
	@ViewInject(R.id.workuserworknum_tv)
	private TextView workNumTv;
	@ViewInject(R.id.workusertelephone_tv)
	private TextView phoneNumTv;
	@ViewInject(R.id.location_tv)
	private TextView locationTv;
	@ViewInject(R.id.yewei1_et)
	private EditText yeweiEt1;
	@ViewInject(R.id.yewei2_et)
	private EditText yeweiEt2;
	@ViewInject(R.id.runstate_sp)
	private Spinner runStateSp;
	@ViewInject(R.id.question_et)
	private EditText questionEt;
	@ViewInject(R.id.send_btn)
	private Button sendBtn;
	@ViewInject(R.id.scrollview)
	private ScrollView scrollView;

	/**
	 * This is the title that onPrepare passes to setTitle each time the screen is prepared.
	 */
	String title = "交接班详情";
	/**
	 * latitude and longitude are 0.0 until the first fix arrives, so a request sent before then
	 * posts "0.0" for both.
	 */
	double latitude;
	double longitude;
	/**
	 * These are the spinner's entries. getSPPosition maps a record's runstate to an index in this
	 * array, and jiaoban sends the selected entry as runstate.
	 */
	String[] runStates = { "良好", "故障" };
	/**
	 * Holds the first record from GetCurrentWorkRecord. It stays null when the reply holds none,
	 * and initPage treats null as no current record.
	 */
	private JjbEntity cJjbEntity;
	/**
	 * Created and started in initdata, and stopped in onDestroyView.
	 */
	private LocationUtil locationUtil;

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jjb_send, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initdata sets the spinner adapter before the record request starts, so initPage's
		// setSelection has entries to select from.
		initdata();
		requestCurrentWorkRecord();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// A fix that comes after the screen is left would reach its released views.
		locationUtil.stop();
		super.onDestroyView();
	}

	private void initdata() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, runStates);
		runStateSp.setAdapter(adapter);
		locationUtil = new LocationUtil();
		locationUtil.start(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Each fix overwrites the shown province and city and the stored coordinates, so a
				// request uses the latest fix received.
				locationTv.setText(location.getProvince()+" "+location.getCity());
				longitude = location.getLongitude();
				latitude = location.getLatitude();
			}
		});
	}

	private void requestCurrentWorkRecord() {
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetCurrentWorkRecord");
		params.addBodyParameter("buildingid", ShareData.getBuildingId());
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				DialogUtil.showProgress(activity);
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					Type type = new TypeToken<JsonModel<List<JjbEntity>>>() {
					}.getType();
					JsonModel<List<JjbEntity>> jsonModel = new Gson().fromJson(response.result, type);
					// When isSuccess is false, initPage never runs, the button keeps its send_btn
					// id, and onViewClick ignores its clicks.
					if (jsonModel.isSuccess()) {
						List<JjbEntity> data = jsonModel.getData();
						// Only the first record is used; an empty list leaves cJjbEntity null.
						if (data.size() > 0) {
							cJjbEntity = data.get(0);
						}
						initPage();
					}
				} catch (Exception e) {
					ToastUtil.showShort(e.getMessage());
				} finally {
					DialogUtil.stopProgress(activity);
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				ToastUtil.showShort(msg);
				DialogUtil.stopProgress(activity);
			}
		});
	}

	private void initPage() {
		if (cJjbEntity == null) {// 当前并无交接班记录
			scrollView.setVisibility(View.INVISIBLE);
			// Changing the id is what routes later clicks. The click listener stays on this
			// button, so onViewClick sees the new id.
			sendBtn.setId(R.id.jieban);
			sendBtn.setText(R.string.jieban);
		} else {
			String cWorkUserName = cJjbEntity.getWorkusername();
			String userName = ShareData.getUserName();
			// A record whose workusername equals the stored username gets the jiaoban button with
			// editable fields. Any other user gets jieban, and the inputs are disabled so the
			// record is only shown.
			if (cWorkUserName.equals(userName)) {
				sendBtn.setId(R.id.jiaoban);
				sendBtn.setText(R.string.jiaoban);
			}else {
				sendBtn.setId(R.id.jieban);
				sendBtn.setText(R.string.jieban);
				questionEt.setEnabled(false);
				runStateSp.setEnabled(false);
				yeweiEt1.setEnabled(false);
				yeweiEt2.setEnabled(false);
			}
			buildingNameTv.setText(cJjbEntity.getBuildingname());
			workRealNameTv.setText(cJjbEntity.getWorkrealname());
			workNumTv.setText(cJjbEntity.getWorkuserworknum());
			phoneNumTv.setText(cJjbEntity.getWorkusermobilephone());
			yeweiEt1.setText(cJjbEntity.getYewei1());
			yeweiEt2.setText(cJjbEntity.getYewei2());
			questionEt.setText(cJjbEntity.getQuestion());
			String runState = cJjbEntity.getRunstate();
			int positon = getSPPosition(runState);
			// For example, a runstate equal to the second entry selects index 1, while an unknown
			// or null runstate selects index 0.
			runStateSp.setSelection(positon);
		}

	}

	/**
	 * Returns the index of the first equal entry, or 0 when none matches, so the spinner falls
	 * back to the first state.
	 */
	private int getSPPosition(String name) {
		int i=0;
		for (i = 0; i < runStates.length; i++) {
			if (runStates[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Branches on the id that initPage set. While the id is still send_btn, before initPage runs
	 * or after a failed fetch, the default case ignores the click.
	 */
	@OnClick(value = { R.id.jieban, R.id.jiaoban, R.id.send_btn })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.jieban:
			jieban();
			break;
		case R.id.jiaoban:
			jiaoban();
			break;

		default:
			break;
		}
	}
	
	/**
	 * This is reached only after initPage set the jiaoban id, which needs a non-null cJjbEntity,
	 * so cJjbEntity.getId below has a record to read.
	 */
	private void jiaoban() {
		// If either yeweiEt1 or yeweiEt2 counts as empty by EditTextUtil.isEmplty, nothing is
		// sent.
		if(EditTextUtil.isEmplty(yeweiEt1)){
			return;
		}
		if(EditTextUtil.isEmplty(yeweiEt2)){
			return;
		}
		// The selected spinner entry is one of runStates, and its text is sent as runstate.
		String runState = (String) runStateSp.getSelectedItem();
		String question = EditTextUtil.getText(questionEt);
		String yewei1 = EditTextUtil.getText(yeweiEt1);
		String yewei2 = EditTextUtil.getText(yeweiEt2);
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "jiaoban");
		params.addBodyParameter("id", cJjbEntity.getId());
		params.addBodyParameter("username", ShareData.getUserName());
		params.addBodyParameter("longitude", longitude+"");
		params.addBodyParameter("latitude", latitude+"");
		params.addBodyParameter("runstate", runState);
		params.addBodyParameter("question", question);
		params.addBodyParameter("yewei1", yewei1);
		params.addBodyParameter("yewei2", yewei2);
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				DialogUtil.showProgress(activity);
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					Type type = new TypeToken<JsonModel<?>>() {
					}.getType();
					JsonModel<?> jsonModel = new Gson().fromJson(response.result, type);
					// The server's message is shown as a toast in both cases; on success the
					// screen is popped first.
					if (jsonModel.isSuccess()) {
						FragmentUtil.popBackStack();
					}
					ToastUtil.showShort(jsonModel.getMessage());
				} catch (Exception e) {
					ToastUtil.showShort(e.getMessage());
				} finally {
					DialogUtil.stopProgress(activity);
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				ToastUtil.showShort(msg);
				DialogUtil.stopProgress(activity);
			}
		});
	}

	private void jieban() {
		// This request takes its URL from UrlPath.getPath(), while the other requests here use
		// UrlPath.PATH.
		String path = UrlPath.getPath();
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "jieban");
		// Sends an empty id when there is no current record, which is the case where initPage
		// hides the form.
		params.addBodyParameter("id", cJjbEntity == null ? "" : cJjbEntity.getId());
		params.addBodyParameter("longitude", longitude+"");
		params.addBodyParameter("latitude", latitude+"");
		params.addBodyParameter("username", ShareData.getUserName());
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				DialogUtil.showProgress(activity);
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					Type type = new TypeToken<JsonModel<?>>() {
					}.getType();
					JsonModel<?> jsonModel = new Gson().fromJson(response.result, type);
					// As with jiaoban, only a success pops the screen, and the server message is
					// shown either way.
					if (jsonModel.isSuccess()) {
						FragmentUtil.popBackStack();
					}
					ToastUtil.showShort(jsonModel.getMessage());
				} catch (Exception e) {
					ToastUtil.showShort(e.getMessage());
				} finally {
					DialogUtil.stopProgress(activity);
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				ToastUtil.showShort(msg);
				DialogUtil.stopProgress(activity);
			}
		});
	}

}
