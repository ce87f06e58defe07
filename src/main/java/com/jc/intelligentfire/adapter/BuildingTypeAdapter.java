package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.BuildingType;

import java.util.List;

/**
 * Building types in the search grid. A cell shows its name; the selected one is drawn by its
 * activated state (the grid's single choice, cleared by the fragment on a second tap).
 */
public class BuildingTypeAdapter extends BaseAdapter {

	private Context context;
	private List<BuildingType> list;

	public BuildingTypeAdapter(Context context, List<BuildingType> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameTv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_build_type, parent, false);
		}
		nameTv = (TextView) convertView.findViewById(R.id.type_name_tv);
		nameTv.setText(list.get(position).getName());
		return convertView;
	}
}
