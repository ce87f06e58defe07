/*
 * Fills a list with CkyhEntity rows: the title on one line, and a fixed reporter label followed by
 * the name and phone on the other. Row views are reused through a Holder stored in each row's tag.
 */
package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.CkyhEntity;

import java.util.List;

/**
 * Hazard reports: title, reporter and phone.
 */
public class CkyhAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so the caller's additions show after notifyDataSetChanged.
	 */
	private List<CkyhEntity> list;

	public CkyhAdapter(Context context, List<CkyhEntity> list) {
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
		// The position serves as the id, so ids are not stable across changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only newly inflated rows look up their views; recycled ones take them from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ckyh, parent, false);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CkyhEntity entity = list.get(position);
		holder.titleTv.setText(entity.getTitle());
		// Name and phone are joined by two spaces; a null field is printed as the text "null".
		holder.nameTv.setText("上报人：" + entity.getName() + "  " + entity.getPhone());
		return convertView;
	}

	private class Holder {
		TextView titleTv;
		TextView nameTv;
	}
}
