/*
 * Lists distress calls, each showing the caller's phone and the creation time after fixed labels.
 * Row views are inflated once and reused through a Holder stored in each row's tag.
 */
package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.QjxxEntity;

import java.util.List;

/**
 * Distress calls (one-key alarms): the caller's phone and the time.
 */
public class QjxxAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so new calls added by the caller show after notifyDataSetChanged.
	 */
	private List<QjxxEntity> list;

	public QjxxAdapter(Context context, List<QjxxEntity> list) {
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
		// The position serves as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only new rows look up their views; recycled rows take the Holder from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_qjxx, parent, false);
			holder.phoneTv = (TextView) convertView.findViewById(R.id.phone_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		QjxxEntity entity = list.get(position);
		// A null phone or time is printed as the text "null" after its label.
		holder.phoneTv.setText("求救电话：" + entity.getPhone());
		holder.timeTv.setText("时间：" + entity.getCreatetime());
		return convertView;
	}

	/**
	 * Caches one row's phone and time views.
	 */
	private class Holder {
		TextView phoneTv;
		TextView timeTv;
	}
}
