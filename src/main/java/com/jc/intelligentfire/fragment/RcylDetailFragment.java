/*
 * Shows one exercise record, with a WebView loading the passed link and a list below naming its
 * attachments, each opened by its file type. newInstance packs the link and two parallel arrays,
 * names and paths, into the arguments. onCreateView reads them back in initData before initSet
 * uses them. A tapped attachment's path is appended to a fixed server folder URL and sent to an
 * image viewer, a video player intent or FileUtils.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.utils.FileUtils;
import com.jc.intelligentfire.utils.FragmentUtil;
import com.jc.intelligentfire.utils.WebViewUtil;
import com.jc.intelligentfire.widget.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RcylDetailFragment extends ActionBarFragment implements AdapterView.OnItemClickListener {
	public static final String LINK_KEY = "link";
	public static final String FUJIAN_NAMES_KEY = "fujianNames";
	public static final String FUJIAN_PATHS_KEY = "fujianPaths";
	@ViewInject(R.id.fujian_list)
	private MyListView listView;
	@ViewInject(R.id.webview)
	private WebView webView;
	private String link;
	private String[] fujianNames;
	private String[] fujianPaths;
	FileUtils fileUtils;
	
	/**
	 * fujianNames and fujianPaths must be the same length with matching indices, because a click
	 * reads both at one position.
	 */
	public static Fragment newInstance(String link, String[] fujianNames, String[] fujianPaths){
		Fragment fragment = new RcylDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString(LINK_KEY, link);
		bundle.putStringArray(FUJIAN_NAMES_KEY, fujianNames);
		bundle.putStringArray(FUJIAN_PATHS_KEY, fujianPaths);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here with the activity, before the view exists, so onItemClick can hand it any
		// file that is neither picture nor MP4.
		fileUtils = new FileUtils(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rcyl_detail, container, false);
		ViewUtils.inject(this, view);
		initData();
		initSet();
		return view;
	}
	
	private void initData(){
		Bundle bundle = getArguments();
		fujianNames = bundle.getStringArray(FUJIAN_NAMES_KEY);
		fujianPaths = bundle.getStringArray(FUJIAN_PATHS_KEY);
		link = bundle.getString(LINK_KEY);
	}
	
	private void initSet(){
		WebViewUtil.comSetting(webView);
		webView.loadUrl(link);
		// With no names the list gets no adapter and no click listener, so onItemClick is not
		// reached.
		if (null != fujianNames) {
			List<String> fujianList = new ArrayList<String>();
			for (String fujian : fujianNames) {
				fujianList.add(fujian);
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, fujianList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is used unchanged as the index into both arrays.
		String fileName = fujianNames[position];
		String filePath = fujianPaths[position];
		String realFilePath = "http://203.0.113.10:8080/exerciseFujian/" + filePath;
		// The type checks look at the stored path, not the display name; pictures are tested
		// first, then MP4, and anything else goes to browserFile together with its name.
		if (FileUtils.isPicture(filePath)) {
			FragmentUtil.changeFrament(ImageShowlFragment.newInstance(new String[]{realFilePath}), false);
		}else if(FileUtils.isMP4(filePath)){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// An ACTION_VIEW intent typed video/mp4 leaves playback of the remote URL to whatever
			// installed app handles that type.
			intent.setDataAndType(Uri.parse(realFilePath), "video/mp4");
			startActivity(intent);
		}else{
			fileUtils.browserFile(realFilePath, fileName);
		}
	}
}
