/*
 * Adapts a list of ResourceObject records to a ListView. Each row is a list_option layout showing
 * the record's "name" string, and the row id is the record's own id, so item-click handlers
 * receive the record id directly.
 */
package cn.com.belrilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belrilio.R;

import java.util.List;

import s.tools.ResourceObject;

/**
 * Car series or model rows, one name per ResourceObject.
 */
public class CarItemAdapter extends BaseAdapter {
	/**
	 * Kept by reference and read on every adapter call, so the list view sees changes to it after
	 * the adapter is told that its data changed.
	 */
	private List<ResourceObject> items;
	private Context context;

	public CarItemAdapter(List<ResourceObject> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 如果View参数为空，则说明使用它的上层组件没有对该列表进行缓存
		if (convertView == null) {
			// Inflated without a parent, so the list decides the row's size and the layout root's
			// own size attributes are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_option, null);
			ItemView i_view = new ItemView();
			i_view.name = (TextView) convertView.findViewById(R.id.tv_list_option);
			convertView.setTag(i_view);
		}
		// A recycled row carries its ItemView in its tag, so findViewById runs once per inflated
		// row. The text is still set on every call because the view may last have shown another
		// record.
		ItemView i_view = (ItemView) convertView.getTag();
		i_view.name.setText(items.get(position).getString("name"));
		return convertView;
	}

	// 封装好的组件，便于之后的调用
	class ItemView {
		TextView name;
	}
}
