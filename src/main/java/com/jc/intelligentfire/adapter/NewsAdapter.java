/*
 * Shows news rows with a title and short text. Row views are inflated once and reused through a
 * Holder stored in each row's tag.
 */
package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.News;

import java.util.List;

/**
 * News rows: title and short text.
 */
public class NewsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so changes the caller makes show up after notifyDataSetChanged.
	 */
	private List<News> list;

	public NewsAdapter(Context context, List<News> list) {
		this.context = context;
		this.list = list;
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
		// The position is used as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only new rows look up their views; recycled rows read them from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		News news = list.get(position);
		holder.titleTv.setText(news.getTitle());
		// The row uses the short text from getShortneirong, not the full content.
		holder.contentTv.setText(news.getShortneirong());
		return convertView;
	}

	/**
	 * Caches one row's title and text views.
	 */
	private class Holder {
		TextView titleTv;
		TextView contentTv;
	}
}
