/*
 * Shows image-news rows: the title plus a picture loaded from getThumbnail480 through the shared
 * BitmapUtils from BitmapHelp. Row views are reused through a Holder stored in each row's tag.
 */
package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.NewsImg;
import com.jc.intelligentfire.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Image news rows: the picture with its title below.
 */
public class NewsImgAdapter extends BaseAdapter {

	private Context context;
	private List<NewsImg> list;
	/**
	 * Obtained once per adapter in the constructor and used for every row.
	 */
	private BitmapUtils bitmapUtils;

	public NewsImgAdapter(Context context, List<NewsImg> list) {
		this.context = context;
		this.list = list;
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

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
		// The position doubles as the id, so it is not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only new rows inflate and look up views; recycled rows reuse the Holder from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_img, parent, false);
			holder.pictureIv = (ImageView) convertView.findViewById(R.id.picture_iv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		NewsImg newsImg = list.get(position);
		holder.titleTv.setText(newsImg.getTitle());
		// display runs on every bind, including for reused rows, so a recycled row is given the
		// new item's picture.
		bitmapUtils.display(holder.pictureIv, newsImg.getThumbnail480());
		return convertView;
	}

	/**
	 * Caches one row's picture and title views.
	 */
	private class Holder {
		ImageView pictureIv;
		TextView titleTv;
	}
}
