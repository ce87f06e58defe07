/*
 * Backs a ViewPager with one zoomable PhotoView per path, each loaded through the BitmapUtils from
 * BitmapHelp. The pager asks for pages as it needs them and removes them when it drops them.
 */
package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jc.intelligentfire.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages of zoomable pictures, one per path (a URL or a local file).
 */
public class ImageShowAdapter extends PagerAdapter {

	private Context context;
	private String[] imagePaths;
	private BitmapUtils bitmapUtils;

	public ImageShowAdapter(Context context, String[] imagePaths) {
		this.context = context;
		this.imagePaths = imagePaths;
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null array gives zero pages instead of a NullPointerException.
		return imagePaths == null ? 0 : imagePaths.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The picture is put into the view only after the view has been added to the pager.
		bitmapUtils.display(photoView, imagePaths[position]);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Undoes the addView from instantiateItem.
		container.removeView((View) object);
	}
}
