/*
 * Backs a ViewPager with one zoomable PhotoView per NewsImg, loading each item's getThumbnail480
 * picture through BitmapHelp's BitmapUtils. The page count comes from the live list, so items the
 * caller appends appear as new pages once the adapter is notified.
 */
package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jc.intelligentfire.entity.NewsImg;
import com.jc.intelligentfire.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages of the image news viewer: one zoomable picture per item. Items appended to the list show
 * as new pages after notifyDataSetChanged.
 */
public class NewsImgShowAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Shared with the caller; a null list would make getCount throw.
	 */
	private List<NewsImg> list;
	private BitmapUtils bitmapUtils;

	public NewsImgShowAdapter(Context context, List<NewsImg> list) {
		this.context = context;
		this.list = list;
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its own view, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The page uses the same thumbnail picture as the list row, not a larger image.
		bitmapUtils.display(photoView, list.get(position).getThumbnail480());
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view added in instantiateItem once the pager drops the page.
		container.removeView((View) object);
	}
}
