/*
 * Expandable-list adapter over a caller-owned list of EquipmentGroup<WbbgDetailEntity>. It draws
 * each group as a name header and each child as a five-column row. The first child of a group uses
 * a layout that also holds column titles. getChildView ignores convertView and inflates a fresh
 * view on every call, so a row never ends up in the layout meant for another position. Counts and
 * items are read from the list on each call.
 */
package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.EquipmentGroup;
import com.jc.intelligentfire.entity.WbbgDetailEntity;

import java.util.List;

public class WbbgBillExpAdapter extends BaseExpandableListAdapter{
	/**
	 * Held by reference; positions index straight into this list and into each group's getData()
	 * list.
	 */
	private List<EquipmentGroup<WbbgDetailEntity>> equipmentGroups;
	private LayoutInflater mInflater;
	
	public WbbgBillExpAdapter(Context context,List<EquipmentGroup<WbbgDetailEntity>> equipmentGroups){
		this.equipmentGroups = equipmentGroups;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getGroupCount() {
		return this.equipmentGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return equipmentGroups.get(groupPosition).getData().size();
	}

	@Override
	public EquipmentGroup<WbbgDetailEntity> getGroup(int groupPosition) {
		return equipmentGroups.get(groupPosition);
	}

	@Override
	public WbbgDetailEntity getChild(int groupPosition, int childPosition) {
		return this.equipmentGroups.get(groupPosition).getData().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids come from the group's own groupid; with hasStableIds false the list view does
		// not rely on them across data changes.
		return this.equipmentGroups.get(groupPosition).getGroupid();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return this.equipmentGroups.get(groupPosition).getData().get(childPosition).getId();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// One layout serves both expanded and collapsed groups, so any recycled group view can be
		// reused as is.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_wbbg_bill_group, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
		EquipmentGroup<WbbgDetailEntity> groupEntity = getGroup(groupPosition);
		nameTv.setText(groupEntity.getGroupname());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = null;
		// the first child of each group carries the column titles
		if(childPosition == 0){
			// Both child layouts must hold column1 to column5, because the lookups below are used
			// without a null check.
			view = mInflater.inflate(R.layout.item_wbbg_bill_child_with_title, null);
		}else{
			// Inflated with a null root, so the layout_* attributes on the XML root are not
			// applied.
			view = mInflater.inflate(R.layout.item_wbbg_bill_child, null);
		}
		TextView column1 = (TextView)view.findViewById(R.id.column1);
        TextView column2 = (TextView)view.findViewById(R.id.column2);
        TextView column3 = (TextView)view.findViewById(R.id.column3);
        TextView column4 = (TextView)view.findViewById(R.id.column4);
        TextView column5 = (TextView)view.findViewById(R.id.column5);
        // For a group with three entities, child 0 shows the titles plus the first entity's
        // values, and children 1 and 2 show only values.
        WbbgDetailEntity wbbgDetailEntity = getChild(groupPosition, childPosition);
        column1.setText(wbbgDetailEntity.getItemname());
        column2.setText(wbbgDetailEntity.getContent());
        column3.setText(wbbgDetailEntity.getFault());
        column4.setText(wbbgDetailEntity.getReport());
        column5.setText(wbbgDetailEntity.getResult());
		return view;
	}
}
