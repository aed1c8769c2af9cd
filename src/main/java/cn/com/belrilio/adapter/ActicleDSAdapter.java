/*
 * Feeds a list view with rows that each show a name, a creation time and an indented content text,
 * read by key from ResourceObject items. The adapter works on the caller's list rather than a
 * copy: addNewlest empties and refills it, addMores appends to it, and each then calls
 * notifyDataSetChanged so the list redraws. getView inflates a row only when no recycled view is
 * passed in, and keeps the row's three TextViews in an ItemView tag for reuse.
 */
package cn.com.belrilio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belrilio.R;

import java.util.List;

import s.tools.ResourceObject;

public class ActicleDSAdapter extends BaseAdapter {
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
	public ActicleDSAdapter(List<ResourceObject> items, Context context) {
		this.items = items;
		this.context = context;
	}

	/**
	 * Replaces the whole content, so it suits a first load or a refresh; the list given to the
	 * constructor is changed in place.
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
		// Row ids come from each object's getId, not from the position.
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 如果View参数为空，则说明使用它的上层组件没有对该列表进行缓存
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.article_d_s_item, null); // 从xml载入组件
			// 界面中对象很多，要尽可能的快，所以需要ViewHolder使其缓存，其作用也在于此。缓存中有的话就直接获取了
			ItemView i_view = new ItemView();
			i_view.name = (TextView) convertView
					.findViewById(R.id.article_d_s_item_name_tv);
			i_view.time = (TextView) convertView
					.findViewById(R.id.article_d_s_item_time_tv);
			i_view.content = (TextView) convertView
					.findViewById(R.id.article_d_s_item_content_tv);
			convertView.setTag(i_view);
		}
		ItemView i_view = (ItemView) convertView.getTag();
		ResourceObject ro = items.get(position);
		i_view.time.setText(ro.getString("createTime"));
		i_view.name.setText(ro.getString("name") + " ");
		// The name shows the phone drawable only when email is "android"; a reused view gets it
		// back.
		if (!"android".equals(ro.getString("email")))
			i_view.name
					.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							null);
		else
			i_view.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
		// Eight leading spaces indent the first line of the content text.
		i_view.content.setText("        " + ro.getString("content"));
		return convertView;
	}

	// 封装好的组件，便于之后的调用
	class ItemView {
		TextView name;
		TextView time;
		TextView content;
	}

}
