package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.Menus;

import java.util.List;

/**
 * Menu grid: each cell shows the icon of the menu's code and its name, in the given item layout
 * (item_menu or the smaller item_menu_s).
 */
public class MenuAdapter extends BaseAdapter {

	private Context context;
	private List<Menus> list;
	private int layoutId;

	public MenuAdapter(Context context, List<Menus> list, int layoutId) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// a menu without children has a null child list
		return list == null ? 0 : list.size();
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			holder.iconIv = (ImageView) convertView.findViewById(R.id.ic_menu_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Menus menus = list.get(position);
		if (menus.getCode() != null) {
			holder.iconIv.setImageResource(menus.getCode().getDrawable());
		}
		holder.nameTv.setText(menus.getMenuname());
		return convertView;
	}

	private class Holder {
		ImageView iconIv;
		TextView nameTv;
	}
}
