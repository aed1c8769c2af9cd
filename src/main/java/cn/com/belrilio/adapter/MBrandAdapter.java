/*
 * Shows a list of brand logos, one remote image per ResourceObject, which SmartImageView loads
 * from the item's image value. Rows are inflated from mbrand_item only when no recycled view is
 * given, and the image view is kept in an ItemView tag.
 */
package cn.com.belrilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belrilio.R;

import com.loopj.android.image.SmartImageView;

import java.util.List;

import s.tools.ResourceObject;

public class MBrandAdapter extends BaseAdapter{
	private List<ResourceObject> items;
	private int total;
	private Context context;
	public MBrandAdapter(List<ResourceObject> items, Context context) {
		this.items = items;
		// The count is the list size taken once here; getCount returns this number, not the list's
		// current size.
		this.total = items.size();
		this.context = context;
	}
	@Override
	public int getCount() {
		return total;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each object's getId rather than the position.
		return items.get(position).getId();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 如果View参数为空，则说明使用它的上层组件没有对该列表进行缓存
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mbrand_item, null);	//从xml载入组件
			ItemView i_view = new ItemView();
			i_view.image= (SmartImageView) convertView.findViewById(R.id.iv_mbrand_logo);
			convertView.setTag(i_view);
		}
		ItemView i_view = (ItemView) convertView.getTag();
		ResourceObject ro = items.get(position);
		i_view.image.setImageUrl(ro.getString("image"));
		return convertView;
	}
	
	//封装好的组件，便于之后的调用
		class ItemView {
			SmartImageView image;
			TextView name;
		}

}
