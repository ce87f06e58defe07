/*
 * Shows the login screen for the role given to newInstance, picks that role's logo, and posts the
 * typed user name and MD5-hashed password to the server. On a successful JSON reply, saveLoginDate
 * writes the building id, user name, hashed password and user type to ShareData and the user and
 * building records to the DbServiceI store. MainActivity is then started with a MainFragment built
 * from the first menu in the reply. The other buttons open MainActivity directly on the personal
 * assistance, self-rescue news, job description and alarm log screens, with no login. View fields
 * are filled by ViewUtils.inject in onCreateView, so init and every click handler need that call
 * to have run first.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.activity.MainActivity;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.BuildingInfo;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.LoginData;
import com.jc.intelligentfire.entity.MenuCode;
import com.jc.intelligentfire.entity.Menus;
import com.jc.intelligentfire.entity.Role;
import com.jc.intelligentfire.entity.UserEntity;
import com.jc.intelligentfire.interfac.DbServiceI;
import com.jc.intelligentfire.interfac.impl.DbServiceImpl;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.EditTextUtil;
import com.jc.intelligentfire.utils.FragmentUtil;
import com.jc.intelligentfire.utils.MD5Util;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.List;

public class LoginFragment extends BaseFragment {

	/**
	 * Bundle key under which newInstance stores the Role; init reads it back to choose the logo.
	 */
	public static final String ROL_KEY = "rol_key";
	@ViewInject(R.id.username_et)
	private EditText userNameEditText;
	@ViewInject(R.id.password_et)
	private EditText pwdEditText;
	@ViewInject(R.id.login_btn)
	private Button logButton;
	@ViewInject(R.id.job_description_tv)
	private TextView jobDescription;
	@ViewInject(R.id.logo_iv)
	private ImageView logoIv;
	@ViewInject(R.id.selfsave_knowledge_tv)
	TextView selSaveTv;
	/**
	 * Created in onCreate, before any login reply can arrive, and used by saveLoginDate to persist
	 * the user and building.
	 */
	private DbServiceI dbServiceI ;

	/**
	 * The role travels in the argument bundle rather than a field, so it is kept when the system
	 * recreates the fragment from its arguments.
	 */
	public static Fragment newInstance(Role role) {
		LoginFragment fragment = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ROL_KEY, role);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbServiceI = new DbServiceImpl();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_login, container, false);
		// Injection must come before init, because init writes to selSaveTv, jobDescription and
		// logoIv, which stay null until ViewUtils fills them from the inflated view.
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		// Wrapping the string resources in u tags and parsing them with Html.fromHtml makes both
		// text links show underlined.
		selSaveTv.setText(Html.fromHtml("<u>" + activity.getString(R.string.fire_selfsave_knowledge) + "</u>"));
		jobDescription.setText(Html.fromHtml("<u>"
				+ activity.getString(R.string.job_description) + "</u>"));
		// Arguments exist when the fragment comes from newInstance. The role key is still checked,
		// and without it the logo from the layout stays.
		Bundle arguments = getArguments();
		if (arguments.containsKey(ROL_KEY)) {
			Role role = (Role) arguments.getSerializable(ROL_KEY);
			// Each of the four listed roles maps to its own logo, and any other Role value falls
			// back to the generic title logo.
			switch (role) {
			case PROPERTY_FIRE:
				logoIv.setImageDrawable(getResources().getDrawable(
						R.drawable.logo_wygl));
				break;

			case FIRE_MAINTENANCE:
				logoIv.setImageDrawable(getResources().getDrawable(
						R.drawable.logo_xfwb));
				break;

			case FIRE_SUPERVISE:
				logoIv.setImageDrawable(getResources().getDrawable(
						R.drawable.logo_xfjg));
				break;

			case FIRE_YJZH:
				logoIv.setImageDrawable(getResources().getDrawable(
						R.drawable.logo_yjzh));
				break;

			default:
				logoIv.setImageDrawable(getResources().getDrawable(
						R.drawable.logo_title));
				break;
			}
		}
	}

	@OnClick(R.id.login_btn)
	public void onLogin(View view) {
		login();
	}
	@OnClick(R.id.pa_btn)
	public void onPaClick(View view){
		FragmentUtil.startActivity(new Intent(activity, MainActivity.class), LoginPAFragment.newInstance(),true);
	}
	@OnClick(R.id.fssk_tv)
	public void onFSSKOnclick(View view){
		// The Menus entry is built locally with the hzzjzs code, because no server menu list
		// exists before login. NewsFragment receives it together with an empty string.
		MenuCode menuCode = MenuCode.hzzjzs;
		Menus menus = new Menus("火灾自救知识", menuCode);
		FragmentUtil.startActivity(new Intent(activity, MainActivity.class), NewsFragment.newInstance(menus,""),true);
	}
	
	@OnClick(R.id.job_description_tv)
	public void onJobClick(View view){
		FragmentUtil.startActivity(new Intent(activity, MainActivity.class), JobDescriptionFragment.newInstance(),true);
	}
	@OnClick(R.id.alarm_btn)
	public void onYjbjOnclick(View view){
		FragmentUtil.startActivity(new Intent(activity, MainActivity.class), YjbjLogFragment.newInstance(),true);
	}
	/**
	 * 登录
	 */
	@SuppressWarnings("unchecked")
	private void login() {
		// Returns at once when either field is empty, so no request is sent and no progress dialog
		// is shown.
		if (EditTextUtil.isEmplty(userNameEditText)
				|| EditTextUtil.isEmplty(pwdEditText)) {
			return;
		}
		String url = UrlPath.getPath();
		final String userName = EditTextUtil.getText(userNameEditText);
		final String pwd = EditTextUtil.getText(pwdEditText);
		// Only the MD5 hash of the password is sent and later stored. The plain text never leaves
		// this method.
		final String pwdMD5 = MD5Util.Md5(pwd);
		RequestParams params = MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "login");
		params.addBodyParameter("username", userName);
		params.addBodyParameter("password", pwdMD5);
		// The push channel and push user ids from ShareData go along with the login, and phonetype
		// is the fixed value 1.
		params.addBodyParameter("pushchannelid", ShareData.getPushChannelId());
		params.addBodyParameter("pushuserid", ShareData.getPushUserId());
		params.addBodyParameter("phonetype", "1");
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						DialogUtil.showProgress(activity);
						super.onStart();
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							// An anonymous TypeToken subclass keeps the full generic type
							// JsonModel<LoginData>, which Gson needs to build a LoginData as the
							// data object instead of a map.
							Type type = new TypeToken<JsonModel<LoginData>>() {
							}.getType();
							JsonModel<LoginData> jsonModel = new Gson()
									.fromJson(response.result, type);
							if (jsonModel.isSuccess()) {
								LoginData data = jsonModel.getData();
								// Login state is saved before the menu check. A user whose reply
								// has an empty menu list is therefore still recorded as logged in,
								// although no screen opens.
								saveLoginDate(data,userName,pwdMD5);
								List<Menus> menus = data.getMenus();
								// Only the first menu is used. For example, a reply with three
								// top-level menus opens MainFragment on menus.get(0), and that
								// menu's children become the grid.
								if (menus.size() > 0) {
									Menus menu = menus.get(0);
									FragmentUtil
											.startActivity(
													new Intent(
															activity,
															MainActivity.class),
													MainFragment
															.newInstance(menu));
									ToastUtil.showShort(jsonModel.getMessage());
								} else {
									ToastUtil
											.showShort(R.string.have_no_power);
								}

							} else {
								ToastUtil.showShort(jsonModel.getMessage());
							}

						} catch (Exception e) {
							// Any parse or lookup error, such as a body that is not the expected
							// JSON, ends here, and its message is shown as a toast.
							ToastUtil.showShort(e.getMessage());
						}finally{
							// The progress dialog opened in onStart is closed on every path
							// through onSuccess, including thrown exceptions.
							DialogUtil.stopProgress(activity);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure the error is logged, the library's message is
						// toasted and the dialog is closed. Nothing is saved.
						LogUtils.e(msg, error);
						ToastUtil.showShort(msg);
						DialogUtil.stopProgress(activity);
					}
				});
	}
	/**
	 * ShareData values are written and the static isLogin flag is set first. The user and building
	 * entities then go to the DbServiceI store. The user type is read from the reply's userinfo
	 * object.
	 */
	private void saveLoginDate(LoginData data, final String userName, final String pwdMD5) {
		UserEntity userInfo = data.getUserinfo();
		BuildingInfo buildinginfo = data.getBuildinginfo();
		ShareData.saveBuildingId(data.getBuildingid());
		ShareData.saveUserName(userName);
		ShareData.savePwd(pwdMD5);
		ShareData.saveUserType(userInfo.getType());
		ShareData.isLogin = true;
		dbServiceI.saveCurrentUser(userInfo);
		dbServiceI.saveBuildingInfo(buildinginfo);
	}
	
}
