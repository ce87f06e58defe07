/*
 * Lists maintenance reports, one row each, showing the begin and end dates joined into a labelled
 * period. Row views are reused, but no holder is kept.
 */
package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.WbbgEntity;

import java.util.List;

/**
 * Maintenance reports by the period they cover.
 */
public class WbbgAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so the caller's changes show after notifyDataSetChanged.
	 */
	private List<WbbgEntity> list;

	public WbbgAdapter(Context context, List<WbbgEntity> list) {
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
		// The position is returned as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wbbg, parent, false);
		}
		// Looked up on every call, since no holder is cached in the row's tag.
		TextView dateTv = (TextView) convertView.findViewById(R.id.wb_date_tv);
		WbbgEntity entity = list.get(position);
		// Null dates are printed as the text "null".
		dateTv.setText("维保日期：" + entity.getBegindate() + " 至 " + entity.getEnddate());
		return convertView;
	}
}
