/*
 * Turns a string into a row of icons. Each character is one item, and its view is an image whose
 * drawable resource is named after that character. A new ImageView is created on every call, so
 * passed-in views are not reused.
 */
package cn.com.belrilio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ShopServiceAdapter extends BaseAdapter {
	private String shopService;
	private Context context;

	/**
	 * 构造器
	 * 
	 * @param shopService
	 *            数据
	 * @param context
	 *            元素
	 */
	public ShopServiceAdapter(String shopService, Context context) {
		this.shopService = shopService;
		this.context = context;
	}

	@Override
	public int getCount() {
		return shopService.length();
	}

	@Override
	public Object getItem(int position) {
		return shopService.charAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = new ImageView(context);
		// 每个服务字符对应一个 drawable/shop_service_<小写字符> 图标
		int img_i = context.getResources().getIdentifier(
				context.getPackageName()
						+ ":drawable/shop_service_"
						+ Character.toLowerCase(shopService.charAt(position)),
				null, null);
		// For example, the character A loads the drawable shop_service_a from this package;
		// getIdentifier returns 0 when no such resource exists.
		iv.setImageResource(img_i);
		// Five pixels on the left and right keep neighbouring icons apart.
		iv.setPadding(5, 0, 5, 0);
		return iv;
	}

}
