/*
 * Shows dealers grouped under parent objects in an expandable list. Each group is a ResourceObject
 * from items, and its children are the list stored in that object under the key dealerList.
 * getChildItems fetches and casts that list, and every child method goes through it. Group rows
 * show the name with the dealerCount value in brackets, and child rows show name, tel and address.
 */
package cn.com.belrilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.com.belrilio.R;

import java.util.List;

import s.tools.ResourceObject;

public class DealerExpandableListAdapter extends BaseExpandableListAdapter {
	private List<ResourceObject> items;
	private Context context;
	/**
	 * 构造器
	 * @param items 数据  
	 * @param context 元素  
	 */
	public DealerExpandableListAdapter(List<ResourceObject> items, Context context) {
		this.items = items;
		this.context = context;
	}

	/**
	 * The cast is unchecked: whatever get returns for dealerList is treated as a List of
	 * ResourceObject.
	 */
	public List<ResourceObject> getChildItems(int groupPosition){
		return (List<ResourceObject>)items.get(groupPosition).get("dealerList");
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItems(groupPosition).get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids come from each dealer's getId, which hasStableIds declares to be stable.
		return getChildItems(groupPosition).get(childPosition).getId(); // 让每一行的组ID和行ID的组合在整个子布局中是唯一的即可
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// 如果View参数为空，则说明使用它的上层组件没有对该列表进行缓存
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.mbrand_dealer, null); // 从xml载入组件
					// 界面中对象很多，要尽可能的快，所以需要ViewHolder使其缓存，其作用也在于此。缓存中有的话就直接获取了
					ItemView i_view = new ItemView();
					i_view.dName = (TextView) convertView.findViewById(R.id.mbrand_dealer_name_tv);
					i_view.dTel = (TextView) convertView.findViewById(R.id.mbrand_dealer_tel_tv);
					i_view.dAddress = (TextView) convertView.findViewById(R.id.mbrand_dealer_address_tv);
					convertView.setTag(i_view);
				}
				ResourceObject ro = getChildItems(groupPosition).get(childPosition);
				// The tag set when the row was first inflated is the ItemView, so a recycled row
				// skips the three lookups.
				ItemView i_view = (ItemView) convertView.getTag();
				i_view.dName.setText(ro.getString("name")); 
				i_view.dTel.setText(ro.getString("tel")); 
				i_view.dAddress.setText(ro.getString("address")); 
				return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getChildItems(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public long getGroupId(int groupPosition) {  
		return items.get(groupPosition).getId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mbrand_dealer_p, null); // 从xml载入组件 
			TextView i_view = (TextView) convertView.findViewById(R.id.mbrand_dealer_p_name_tv);
			// Here the tag is the TextView itself rather than a holder, since the group row has
			// only one field to fill.
			convertView.setTag(i_view);
		}
		ResourceObject ro = items.get(groupPosition);
		TextView i_view = (TextView) convertView.getTag();
		// For example, a group named A with dealerCount 3 is shown as A(3); the count is read from
		// the object, not from the size of dealerList.
		i_view.setText(ro.getString("name")+"("+ro.getInt("dealerCount")+")"); 
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	
	// 封装好的组件，便于之后的调用
	class ItemView {
		TextView dName;
		TextView dTel;
		TextView dAddress;
	}

	
	

}
