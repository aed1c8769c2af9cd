/*
 * Backs an expandable list whose groups are the strings in letters, in array order, and whose
 * children are the ResourceObjects that cbrandMap stores under each string. Every child lookup
 * first checks that the group's string is a key in the map. Groups without a key report no
 * children, a child id of 0 and a null child. Group rows reuse a cached ItemView holder, while
 * child rows look up their TextView on each call.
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
import java.util.Map;

import s.tools.ResourceObject;

public class CarBrandExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Fixes how many groups there are and their order; each entry is also the key into cbrandMap.
	 */
	private String[] letters;
	private Map<String,List<ResourceObject>> cbrandMap;
	
	public CarBrandExpandableAdapter(String[] letters,
			Map<String, List<ResourceObject>> cbrandMap, Context context) {
		super();
		this.context = context;
		this.letters = letters;
		this.cbrandMap = cbrandMap;
	}

	@Override
	public int getGroupCount() {
		return letters.length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return letters[groupPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// 如果View参数为空，则说明使用它的上层组件没有对该列表进行缓存
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.car_brand_item, null); // 从xml载入组件
			// 界面中对象很多，要尽可能的快，所以需要ViewHolder使其缓存，其作用也在于此。缓存中有的话就直接获取了
			ItemView i_view = new ItemView();
			i_view.bName= (TextView) convertView.findViewById(R.id.car_brand_item_tv); 
			convertView.setTag(i_view);
		}
		ItemView i_view = (ItemView) convertView.getTag();
		// The key tj is not shown as it is but labelled 推荐品牌; every other key is shown as its own
		// text.
		if(letters[groupPosition].equals("tj"))
			i_view.bName.setText("推荐品牌");
		else
			i_view.bName.setText(letters[groupPosition]);
			
		return convertView;
	}
	// 封装好的组件，便于之后的调用
			class ItemView {
				TextView bName;
			}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A letter with no map entry yields 0 rather than failing, so such a group expands to
		// nothing.
		if(cbrandMap.containsKey(letters[groupPosition]))
			return cbrandMap.get(letters[groupPosition]).size();
		else
			return 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(cbrandMap.containsKey(letters[groupPosition]))
			return cbrandMap.get(letters[groupPosition]).get(childPosition);
		else
			return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		if(cbrandMap.containsKey(letters[groupPosition]))
			return cbrandMap.get(letters[groupPosition]).get(childPosition).getId();
		else
			return 0;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are declared stable; group ids are positions and child ids come from getId.
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(cbrandMap.containsKey(letters[groupPosition])){
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.brand_item, null);
			}
			// No holder is used here, so findViewById runs for every child view that is bound.
			TextView brand = (TextView) convertView.findViewById(R.id.tv_brands_item);
			brand.setText(cbrandMap.get(letters[groupPosition]).get(childPosition).getString("name"));
			return convertView;
		}else
			return null;
		
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
