/*
 * Shows one bundled drawable in a zoomable PhotoView under a fixed action bar title.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jc.intelligentfire.R;

import uk.co.senab.photoview.PhotoView;

public class ImageLocalShowFragment extends ActionBarFragment {
	
	public static Fragment newInstance(){
		return new ImageLocalShowFragment();
	}
	
	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle("求救位置");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The PhotoView itself is returned as the fragment's root view, so no layout file is
		// inflated.
		PhotoView imageView = new PhotoView(activity);
		imageView.setImageResource(R.drawable.img_qj);
		return imageView;
	}
	
}
