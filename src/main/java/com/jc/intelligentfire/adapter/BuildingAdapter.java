/*
 * Feeds a list one row per Building, showing its name and address. A row view and its two text
 * views are found once, then reused through the view's tag.
 */
package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.Building;

import java.util.List;

/**
 * Buildings by name and address (search results and the history of picks).
 */
public class BuildingAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, not copied, so the caller's later edits show up after
	 * notifyDataSetChanged.
	 */
	private List<Building> list;

	public BuildingAdapter(Context context, List<Building> list) {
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row already carries its Holder in its tag, so view lookups happen only for
		// new rows.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_building, parent, false);
			holder.nameTv = (TextView) convertView.findViewById(R.id.building_name_tv);
			holder.addressTv = (TextView) convertView.findViewById(R.id.address_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Building building = list.get(position);
		holder.nameTv.setText(building.getBuildingname());
		holder.addressTv.setText(building.getBuildingaddress());
		return convertView;
	}

	/**
	 * Caches one row's name and address views.
	 */
	private class Holder {
		TextView nameTv;
		TextView addressTv;
	}
}
