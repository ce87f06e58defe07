/*
 * Shows a swipeable set of images in a ViewPager, with an ImageShowAdapter built from the path
 * array that newInstance stores in the fragment arguments. Keeping the paths in the arguments lets
 * onCreateView read them back whenever the view is built.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jc.intelligentfire.adapter.ImageShowAdapter;

public class ImageShowlFragment extends ActionBarFragment {
	
	private ImageShowAdapter adapter;
	
	/**
	 * Bundle key shared by newInstance, which writes the path array, and onCreateView, which reads
	 * it.
	 */
	public static final String IMAGE_PATH_KEY = "imagePath";
	
	public static Fragment newInstance(String[] imagePaths){
		Fragment fragment = new ImageShowlFragment();
		Bundle bundle = new Bundle();
		bundle.putStringArray(IMAGE_PATH_KEY, imagePaths);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle("查看");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewPager pager = new ViewPager(activity);
		Bundle bundle = getArguments();
		// getArguments must be non-null, as newInstance guarantees. If the key is absent, the
		// pager is returned without an adapter and shows nothing.
		if (bundle.containsKey(IMAGE_PATH_KEY)) {
			String[] imagePaths = bundle.getStringArray(IMAGE_PATH_KEY);
			adapter = new ImageShowAdapter(activity, imagePaths );
			pager.setAdapter(adapter);
			pager.setBackgroundColor(Color.WHITE);
			
		}
		return pager;
	}
	
}
