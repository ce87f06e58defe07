/*
 * Expandable-list adapter over a caller-owned list of EquipmentGroup<WbbgDetailEntity>. It draws
 * each group with one header layout and shows or hides a title strip in it by expansion state.
 * Each child is a five-column row reused through a ChildListItemView holder kept in the view tag.
 * Counts, items and ids are read from the list on every call, and the list is kept by reference,
 * so changes the caller makes to it are seen on the next call. Because the header layout is the
 * same in both states, any recycled group view fits any group.
 */
package com.jc.intelligentfire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.EquipmentGroup;
import com.jc.intelligentfire.entity.WbbgDetailEntity;

import java.util.List;

public class WbbgBillExpAdapter2 extends BaseExpandableListAdapter{

	/**
	 * Group positions index this list, and child positions index each group's getData() list.
	 */
	private List<EquipmentGroup<WbbgDetailEntity>> equipmentGroups;
	private LayoutInflater mInflater;
	
	public WbbgBillExpAdapter2(Context context,List<EquipmentGroup<WbbgDetailEntity>> equipmentGroups){
		this.equipmentGroups = equipmentGroups;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getGroupCount() {
		return this.equipmentGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose getData() list is empty shows its header, and its title strip when
		// expanded, with no rows below.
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
		// Ids come from the entities; hasStableIds returning false tells the list view not to rely
		// on them staying the same across data changes.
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
		if(convertView == null){
			// The expanded layout is used for every group, so it must hold both title_ll and
			// name_tv; both are looked up on each call.
			convertView = mInflater.inflate(R.layout.item_wbbg_bill_group_exped, parent, false);
		}
		// column titles are only shown while the group is expanded
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.title_ll);
		if(isExpanded){
			ll.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so a collapsed header takes no space for the titles.
			ll.setVisibility(View.GONE);
		}
		// The name is set on every call, so a reused header never keeps another group's name.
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
