/*
 * Lists fire drills, each showing the title and a labelled creation time. Rows are inflated once
 * and reused through a Holder stored in each view's tag.
 */
package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.RcylEntity;

import java.util.List;

/**
 * Fire drills: title and time.
 */
public class RcylAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so the caller's changes appear after notifyDataSetChanged.
	 */
	private List<RcylEntity> list;

	public RcylAdapter(Context context, List<RcylEntity> list) {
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
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only new rows inflate and look up views; recycled rows read the Holder from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rcyl, parent, false);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		RcylEntity entity = list.get(position);
		holder.titleTv.setText(entity.getTitle());
		// A null creation time is printed as the text "null".
		holder.timeTv.setText("时间：" + entity.getCreatetime());
		return convertView;
	}

	/**
	 * Caches one row's title and time views.
	 */
	private class Holder {
		TextView titleTv;
		TextView timeTv;
	}
}
