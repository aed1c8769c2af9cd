/*
 * Feeds a list view with shop rows that show a remote image, a name, and a phone and address
 * rendered as HTML, each read from a ResourceObject in the caller's list. addNewlest clears that
 * list and refills it, addMores appends to it, and both call notifyDataSetChanged. Rows are
 * inflated from shop_item only when no recycled view is given, and their four views are kept in an
 * ItemView tag.
 */
package cn.com.belrilio.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belrilio.R;

import com.loopj.android.image.SmartImageView;

import java.util.List;

import s.tools.ResourceObject;

public class ShopAdapter extends BaseAdapter {
	private List<ResourceObject> items;
	private Context context;

	/**
	 * 构造器
	 * 
	 * @param items
	 *            数据
	 * @param context
	 *            元素
	 */
	public ShopAdapter(List<ResourceObject> items, Context context) {
		this.items = items;
		this.context = context;
	}

	/**
	 * Replaces the content in place, so the caller's list object changes too.
	 */
	public void addNewlest(List<ResourceObject> ls) {
		items.clear();
		items.addAll(ls);
		this.notifyDataSetChanged();
	}

	public void addMores(List<ResourceObject> ls) {
		items.addAll(ls);
		Log.i("adapter", "items_count=" + items.size());
		this.notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_item, null); // 从xml载入组件
			// 界面中对象很多，要尽可能的快，所以需要ViewHolder使其缓存，其作用也在于此。缓存中有的话就直接获取了
			ItemView i_view = new ItemView();
			i_view.image = (SmartImageView) convertView
					.findViewById(R.id.iv_shop_img);
			i_view.name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			i_view.phone = (TextView) convertView.findViewById(R.id.tv_shop_phone);
			i_view.address = (TextView) convertView.findViewById(R.id.tv_shop_address);
			convertView.setTag(i_view);
		}
		ItemView i_view = (ItemView) convertView.getTag();
		ResourceObject ro = items.get(position);
		i_view.image.setImageUrl(ro.getString("image"));
		i_view.name.setText(ro.getString("name"));
		// Phone and address go through gethtml, so any markup in them is rendered; the name is set
		// as plain text.
		i_view.phone.setText(gethtml(ro.getString("phone")));
		i_view.address.setText(gethtml(ro.getString("address")));
		return convertView;
	}
	private Spanned gethtml(String str){
		// Turns a null value into an empty string before parsing, so a missing phone or address
		// shows as empty.
		str = str==null?"":str;
		return Html.fromHtml(str);
	}

	// 封装好的组件，便于之后的调用
	class ItemView {
		SmartImageView image;
		TextView name;
		TextView phone;
		TextView address;
	}

}
