/*
 * Shows shift records. Each row has the title, the person on duty and the creation time as
 * labelled texts, plus a StateCheckBox whose text and color depend on the record's status string.
 * Row views are reused through a Holder stored in each row's tag.
 */
package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.JjbEntity;
import com.jc.intelligentfire.entity.ProcessState;
import com.jc.intelligentfire.widget.StateCheckBox;

import java.util.List;

/**
 * Shift records: title, the person on duty, the time and the status (on duty, handed over and
 * waiting for the manager, confirmed).
 */
public class JjbAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference; edits to the caller's list show after notifyDataSetChanged.
	 */
	private List<JjbEntity> list;

	public JjbAdapter(Context context, List<JjbEntity> list) {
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
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only new rows look up their four views; recycled rows get them from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jjb, parent, false);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.workrealnameTv = (TextView) convertView.findViewById(R.id.workrealname_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.statusCb = (StateCheckBox) convertView.findViewById(R.id.status_cb);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JjbEntity entity = list.get(position);
		holder.titleTv.setText(entity.getTitle());
		holder.workrealnameTv.setText("值班人：" + entity.getWorkrealname());
		// A null time or name is printed as the text "null" after its label.
		holder.timeTv.setText("时间：" + entity.getCreatetime());
		// status "2": handed over, "3": confirmed by the manager (isCheck); else still on duty
		String status = entity.getStatus();
		// The comparison is called on the literal, so a null status does not throw and falls to
		// the last branch.
		if ("3".equals(status)) {
			holder.statusCb.setText(ProcessState.已确认.toString());
			holder.statusCb.setColor(0xFF008000);
		} else if ("2".equals(status)) {
			holder.statusCb.setText(ProcessState.未确认.toString());
			holder.statusCb.setColor(0xFFFF9900);
		} else {
			holder.statusCb.setText("值班中");
			holder.statusCb.setColor(Color.RED);
		}
		return convertView;
	}

	/**
	 * Caches one row's three text views and its status box.
	 */
	private class Holder {
		TextView titleTv;
		TextView workrealnameTv;
		TextView timeTv;
		StateCheckBox statusCb;
	}
}
