/*
 * Lists cameras by name. Items are stored as plain Objects and cast to CameraInfo when each row is
 * drawn.
 */
package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.jc.intelligentfire.R;

import java.util.List;

/**
 * Cameras of the camera platform by name. The items are CameraInfo; CameraFragment has already
 * shortened their names.
 */
public class CameraAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Every element must be a CameraInfo, or getView throws ClassCastException.
	 */
	private List<Object> list;

	public CameraAdapter(Context context, List<Object> list) {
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
		// Rows are reused, but no holder is kept, so the name view is looked up on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_camera, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.camera_name_tv);
		CameraInfo info = (CameraInfo) list.get(position);
		nameTv.setText(info.name);
		return convertView;
	}
}
