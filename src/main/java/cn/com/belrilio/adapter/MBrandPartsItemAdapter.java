/*
 * Adapts a list of part records to a ListView. Each mbrand_parts_item row shows an icon taken from
 * the record's "img" int and the record's "name" text, and the row id is the record's own id.
 */
package cn.com.belrilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belrilio.R;

import java.util.List;

import s.tools.ResourceObject;

/**
 * Parts rows: the "img" drawable and the "name" of each ResourceObject.
 */
public class MBrandPartsItemAdapter extends BaseAdapter {
	/**
	 * Shared with the caller by reference; rows reflect its contents at the time each row is
	 * built.
	 */
	private List<ResourceObject> items;
	private Context context;

	public MBrandPartsItemAdapter(List<ResourceObject> items, Context context) {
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
			// Inflated without a parent, as in the other row adapter, so the list sizes the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.mbrand_parts_item, null);
			ItemView i_view = new ItemView();
			i_view.image = (ImageView) convertView.findViewById(R.id.mbrand_parts_item_iv);
			i_view.name = (TextView) convertView.findViewById(R.id.mbrand_parts_item_tv);
			convertView.setTag(i_view);
		}
		// The holder stored in the tag saves both view lookups when a row is reused.
		ItemView i_view = (ItemView) convertView.getTag();
		ResourceObject ro = items.get(position);
		// "img" is used as a drawable resource id. Both the icon and the text are set on every
		// call so a recycled row never keeps the previous part's icon.
		i_view.image.setImageResource(ro.getInt("img"));
		i_view.name.setText(ro.getString("name"));
		return convertView;
	}

	// 封装好的组件，便于之后的调用
	class ItemView {
		ImageView image;
		TextView name;
	}
}
