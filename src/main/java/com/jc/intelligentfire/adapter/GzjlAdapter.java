/*
 * List adapter that shows each GzEntity of a caller-owned list as one row. A row holds the item
 * name, a StateCheckBox with the status text and a color taken from the entity, the person in
 * charge and the report time. Rows are reused through a Holder stored in the view tag, and every
 * field is rewritten on each call.
 */
package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.GzEntity;
import com.jc.intelligentfire.widget.StateCheckBox;

import java.util.List;

public class GzjlAdapter extends BaseAdapter{

	private Context context;
	private List<GzEntity> list;
	
	public GzjlAdapter(Context context,List<GzEntity> list){
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the entity's own id, not its position.
		return this.list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			// Inflated with a null root, so the layout_* attributes on the XML root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gzjl, null);
			holder.itemnameTv = (TextView) convertView.findViewById(R.id.itemname_tv);
			holder.statusCb = (StateCheckBox) convertView.findViewById(R.id.status_cb);
			holder.prealnameTv = (TextView) convertView.findViewById(R.id.prealname_tv);
			holder.reporttimeTv = (TextView) convertView.findViewById(R.id.reporttime_tv);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		GzEntity entity = list.get(position);
		holder.itemnameTv.setText(entity.getItemname());
		// getStatus() is turned into text with toString, so a null status throws here.
		holder.statusCb.setText(entity.getStatus().toString());
		holder.statusCb.setText(entity.getStatus().toString());
		holder.statusCb.setColor(entity.getStateColor());
		// Fixed label prefixes are joined to the values; a null name or time shows as the text
		// "null".
		holder.prealnameTv.setText("负责人："+entity.getMrealname());
		holder.reporttimeTv.setText("时间：" + entity.getReporttime());
		return convertView;
	}
	
	/**
	 * Caches the four views of one row; an instance is kept as that row's tag.
	 */
	private class Holder{
		TextView itemnameTv;
		StateCheckBox statusCb;
		TextView prealnameTv;
		TextView reporttimeTv;
	}

}
