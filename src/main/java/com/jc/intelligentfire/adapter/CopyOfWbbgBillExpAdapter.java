/*
 * Expandable-list adapter over a caller-owned list of EquipmentGroup<WbbgDetailEntity>. Each group
 * is drawn as a header row with the group name, and each child as a five-column row filled from
 * one WbbgDetailEntity. Counts, items and ids are read from the list on every call, and the list
 * is kept by reference, so later changes the caller makes to it are seen on the next call. Group
 * rows switch between two layouts by expansion state, and child rows are reused through a
 * ChildListItemView holder kept in the view tag.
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

public class CopyOfWbbgBillExpAdapter extends BaseExpandableListAdapter{

	/**
	 * Group positions index this list, and child positions index each group's getData() list;
	 * neither index is range-checked here.
	 */
	private List<EquipmentGroup<WbbgDetailEntity>> equipmentGroups;
	private LayoutInflater mInflater;
	
	public CopyOfWbbgBillExpAdapter(Context context,List<EquipmentGroup<WbbgDetailEntity>> equipmentGroups){
		this.equipmentGroups = equipmentGroups;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getGroupCount() {
		return this.equipmentGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose getData() list is empty is shown as a header with no children.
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
		return this.equipmentGroups.get(groupPosition).getGroupid();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids come from the entities themselves; hasStableIds returning false tells the list view
		// not to rely on them staying the same across data changes.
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
		// The layout is picked from isExpanded. A reused convertView carries the state it was
		// inflated for in its tag, and one of the other state is inflated again.
		if(convertView == null || !Boolean.valueOf(isExpanded).equals(convertView.getTag())){
			// Passing parent with attachToRoot false applies the parent's layout params without
			// adding the view to it; the Boolean tag set next is what the check above compares on
			// reuse.
			convertView = mInflater.inflate(isExpanded?R.layout.item_wbbg_bill_group_exped:R.layout.item_wbbg_bill_group, parent, false);
			convertView.setTag(isExpanded);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
		EquipmentGroup<WbbgDetailEntity> groupEntity = getGroup(groupPosition);
		nameTv.setText(groupEntity.getGroupname());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildListItemView childListItemView = null;
		if(convertView == null){
			childListItemView = new ChildListItemView();
            // Inflated with a null root, so the layout_* attributes on the XML root are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_wbbg_bill_child, null);
            childListItemView.column1 = (TextView)convertView.findViewById(R.id.column1);
            childListItemView.column2 = (TextView)convertView.findViewById(R.id.column2);
            childListItemView.column3 = (TextView)convertView.findViewById(R.id.column3);
            childListItemView.column4 = (TextView)convertView.findViewById(R.id.column4);
            childListItemView.column5 = (TextView)convertView.findViewById(R.id.column5);
            // The holder in the tag lets a recycled row skip the five findViewById lookups.
            convertView.setTag(childListItemView);
		}else{
			// Only views built by this method come back as child convertViews, so the tag is
			// always a ChildListItemView.
			childListItemView = (ChildListItemView) convertView.getTag();
		}
		WbbgDetailEntity equipment = getChild(groupPosition, childPosition);
		// All five columns are set on every call, so a reused row never keeps the previous
		// entity's text.
		childListItemView.column1.setText(equipment.getItemname());
		childListItemView.column2.setText(equipment.getContent());
		childListItemView.column3.setText(equipment.getFault());
		childListItemView.column4.setText(equipment.getReport());
		childListItemView.column5.setText(equipment.getResult());
		return convertView;
	}
	
	/**
	 * Holds the five column TextViews of one child row; an instance is stored as that row's tag.
	 */
	class ChildListItemView{
		public TextView column1;
		public TextView column2;
		public TextView column3;
		public TextView column4;
		public TextView column5;
	}
}
