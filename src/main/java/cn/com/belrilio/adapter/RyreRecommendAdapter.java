/*
 * Shows one row per String array in scheme, built from the first four elements of the array. The
 * row count is the list size read once in the constructor. Row views are cached in an ItemView tag
 * and reused when the list passes in a recycled view.
 */
package cn.com.belrilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belrilio.R;

import java.util.ArrayList;

public class RyreRecommendAdapter extends BaseAdapter {
	private ArrayList<String[]> scheme;
	private int total;
	private Context context;
	public RyreRecommendAdapter(ArrayList<String[]> scheme, Context context) {
		this.scheme = scheme;
		this.total = scheme.size();
		this.context = context;
	}
	@Override
	public int getCount() {
		return total;
	}

	@Override
	public Object getItem(int position) {
		return scheme.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 如果View参数为空，则说明使用它的上层组件没有对该列表进行缓存
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.tyre_recommend_item, null); // 从xml载入组件
					// 界面中对象很多，要尽可能的快，所以需要ViewHolder使其缓存，其作用也在于此。缓存中有的话就直接获取了
					ItemView i_view = new ItemView();
					i_view.gb = (TextView) convertView.findViewById(R.id.tyre_recommend_item_gb_tv);
					i_view.lv = (TextView) convertView.findViewById(R.id.tyre_recommend_item_lv_tv);
					convertView.setTag(i_view);
				}
				ItemView i_view = (ItemView) convertView.getTag(); 
				String[] s = scheme.get(position);
				// Joins elements 2, 1 and 0 as 2/1R0, and the next line adds a percent sign to
				// element 3. For {"16", "55", "205", "80"} the texts are 205/55R16 and 80%. An
				// array with fewer than four elements throws ArrayIndexOutOfBoundsException.
				i_view.gb.setText(s[2]+"/"+s[1]+"R"+s[0]);
				i_view.lv.setText(s[3]+"%");
				return convertView;
	}
	
	//封装好的组件，便于之后的调用
		class ItemView {
			TextView gb;
			TextView lv;
		}

}
