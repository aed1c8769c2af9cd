/*
 * Feeds a list view with rows that show a remote image, an HTML-rendered title and a publish time,
 * read from ResourceObject items in the caller's list. addNewlest inserts a batch at the front
 * while addMores appends one at the end, and both call notifyDataSetChanged so the list redraws.
 * Rows are inflated from article_item only when no recycled view is given, and their views are
 * cached in an ItemView tag.
 */
package cn.com.belrilio.adapter;

import android.content.Context;
import android.text.Html;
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

public class FocusAdapter extends BaseAdapter{
	private List<ResourceObject> items;
	private Context context;
	/** 
     * 构造器 
     * @param items 数据  
     * @param context 元素  
     */ 
	public FocusAdapter(List<ResourceObject> items, Context context) {
		this.items = items;
		this.context = context;
	}
	
	public void addNewlest(List<ResourceObject> ls ){
		 // Inserting at index 0 keeps the new batch ahead of what is already shown, in the batch's
		 // own order; nothing is removed.
		 items.addAll(0 , ls);
		this.notifyDataSetChanged();
	}
	
	public void addMores(List<ResourceObject> ls ){
		 items.addAll(ls);
		 Log.i("adapter", "items_count="+items.size());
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
			convertView = LayoutInflater.from(context).inflate(R.layout.article_item, null);	//从xml载入组件
			//界面中对象很多，要尽可能的快，所以需要ViewHolder使其缓存，其作用也在于此。缓存中有的话就直接获取了
			ItemView i_view = new ItemView();
			i_view.image= (SmartImageView) convertView.findViewById(R.id.imageview_focus);
			i_view.title= (TextView) convertView.findViewById(R.id.textview_title);
			i_view.time = (TextView) convertView.findViewById(R.id.textview_content);
			convertView.setTag(i_view);
		}
		ItemView i_view = (ItemView) convertView.getTag();
		ResourceObject ro = items.get(position);
		i_view.image.setImageUrl(ro.getString("image"));
		// Appending an empty string makes the argument a String before fromHtml parses the markup
		// in the title.
		i_view.title.setText(Html.fromHtml(ro.getString("title")+""));
		i_view.time.setText(ro.getString("publishTime"));
		return convertView;
	}

	
	//封装好的组件，便于之后的调用
	class ItemView {
		SmartImageView image;
		TextView title;
		TextView time;
	}
	
}
