/*
 * Shows one shop's details and a paged list of its articles. onCreate binds the views, then
 * loadViews reads the shop id from the launching intent and fetches the detail. On success the
 * text fields are filled through gethtml, loadShopservice sizes the service grid, and
 * loadShopArticles fetches page 1. Pull-to-refresh and load-more on the XListView call back into
 * onRefresh and onLoadMore, which share currentPageNo and shopArticleAdapter with
 * loadShopArticles. After each article load, setListViewHeight sets the list's height to fit all
 * of its rows.
 */
package cn.com.belrilio.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrilio.R;
import cn.com.belrilio.adapter.ShopArticleAdapter;
import cn.com.belrilio.adapter.ShopServiceAdapter;

import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.util.List;

import s.control.XListView;
import s.tools.ResourceObject;
import s.tools.SimpleHttpHandler;
import s.tools.URLUtil;

public class ShopDetailView extends Activity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{

	/** 图片视图 */
	private SmartImageView iv_img;

	/** 店名 */
	private TextView tv_name;

	/** 电话 */
	private TextView tv_phone;

	/** 联系人 */
	private TextView tv_linkman;

	/** 传真 */
	private TextView tv_fax;

	/** QQ */
	private TextView tv_qq;

	/** MSN */
	private TextView tv_msn;

	/** 微博 */
	private TextView tv_weibo;

	/** 地址 */
	private TextView tv_address;

	/** 主页 */
	private TextView tv_website;

	/** 详细 */
	private TextView tv_detail;

	private GridView shop_service_gv;
	private ShopServiceAdapter shopServiceAdapter;

	/**
	 * Null until the first successful article load builds it; refresh and load-more feed their
	 * results into this same instance.
	 */
	private ShopArticleAdapter shopArticleAdapter;

	/** 返回按钮 */
	private View button_home_return;

	private Context context;

	private XListView lv;

	/**
	 * Shop id read from the "id" extra in loadViews and sent as the "id" parameter of both the
	 * detail request and the article requests.
	 */
	private long id = 0;

	private LinearLayout shop_dealail_ll;

	private LinearLayout shop_service_ll;

	/**
	 * Inflated on its own from shop_artcile and holds lv. It is appended to shop_dealail_ll at the
	 * end of loadViews and hidden whenever the article adapter has no rows.
	 */
	private View vShopArtcle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail);
		context = this;
		// findViews must run first, because loadViews and the request callbacks use the fields it
		// sets, including lv inside vShopArtcle.
		findViews();
		loadViews();
	}

	/**
	 * The page the next article request asks for. A refresh resets it to 1, and load-more raises
	 * it before sending and lowers it again if the request fails.
	 */
	private int currentPageNo = 1;

	@Override
	public void onRefresh() {
		currentPageNo = 1;
		loadShopArticles("new");
	}

	@Override
	public void onLoadMore() {
		currentPageNo++;
		loadShopArticles("more");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(context, ArticleView.class);
		// id, the row id reported by the adapter, becomes the article screen's "id" extra.
		i.putExtra("id", id);
		startActivity(i);
	}

	private void findViews() {
		iv_img = (SmartImageView) findViewById(R.id.iv_shopD_img);
		tv_name = (TextView) findViewById(R.id.tv_shopD_name);
		tv_phone = (TextView) findViewById(R.id.tv_shopD_phone);
		tv_linkman = (TextView) findViewById(R.id.tv_shopD_linkman);
		tv_fax = (TextView) findViewById(R.id.tv_shopD_fax);
		tv_qq = (TextView) findViewById(R.id.tv_shopD_QQ);
		tv_msn = (TextView) findViewById(R.id.tv_shopD_msn);
		tv_weibo = (TextView) findViewById(R.id.tv_shopD_weibo);
		tv_address = (TextView) findViewById(R.id.tv_shopD_address);
		tv_website = (TextView) findViewById(R.id.tv_shopD_website);
		tv_detail = (TextView) findViewById(R.id.tv_shopD_detail);
		shop_service_gv = (GridView) findViewById(R.id.shop_service_gv);
		button_home_return = (Button) findViewById(R.id.btn_return);
		shop_dealail_ll = (LinearLayout) findViewById(R.id.shop_dealail_ll);
		shop_service_ll = (LinearLayout) findViewById(R.id.shop_service_ll);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent, so this view joins the screen only when loadViews adds it.
		vShopArtcle = inflater.inflate(R.layout.shop_artcile, null);
		lv=(XListView)vShopArtcle.findViewById(R.id.shop_article_lv);
	}

	private void loadViews() {
		Bundle b = this.getIntent().getExtras();
		// Needs the intent to carry extras; a missing "id" key reads as 0 from getLong.
		id = b.getLong("id");
		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(id));
		// Indeterminate and not cancelable, so only the handler's onFinish removes it.
		final ProgressDialog pd = ProgressDialog.show(this, "正在加载...", "请稍等...",
				true, false);
		URLUtil.get(getString(R.string.url_shop_detail), params,
				new SimpleHttpHandler() {

					@Override
					public void onSuccess(ResourceObject result) {
						super.onSuccess(result);
						iv_img.setImageUrl(result.getString("image"));
						tv_name.setText(result.getString("name"));
						tv_phone
								.setText(gethtml(result.getString("phone")));
						tv_linkman.setText(gethtml(result
								.getString("linkman")));
						tv_fax.setText(gethtml(result.getString("fax")));
						tv_qq.setText(gethtml(result.getString("qq")));
						tv_msn.setText(gethtml(result.getString("msn")));
						tv_weibo.setText(gethtml(result
								.getString("weibo")));
						tv_address.setText(gethtml(result
								.getString("address")));
						tv_website.setText(gethtml(result
								.getString("website")));
						tv_detail.setText(gethtml(result
								.getString("detail")));
						// A null service value leaves the service section as the layout defines
						// it.
						if (result.getString("service") != null) {
							loadShopservice(result.getString("service"));
						}
						// The first article load waits for the detail to succeed. Its empty flag
						// is the path that creates shopArticleAdapter, which the "new" and "more"
						// paths then reuse.
						loadShopArticles("");
					}

					@Override
					public void onFinish() {
						pd.dismiss();
					}

				});
		button_home_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
		lv.setOnItemClickListener(this);
		// Enables pulling up for more rows, which reaches onLoadMore through the listener set
		// next.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		shop_dealail_ll.addView(vShopArtcle);
	}

	/**
	 * A null value becomes an empty string before parsing, so its field shows blank. Any HTML
	 * markup in a value is rendered as styled text.
	 */
	private Spanned gethtml(String str) {
		str = str == null ? "" : str;
		return Html.fromHtml(str);
	}

	private void loadShopservice(String shopService) {
		try {
			// Removes every 'O' and 'P' character. The remaining text goes to ShopServiceAdapter,
			// and its length sets the grid height; if nothing remains, the section is hidden.
			String shopS = shopService.replace("O", "").replace("P", "");
			if (shopS == null || shopS.equals("")) {
				shop_service_ll.setVisibility(View.GONE);
				return;
			}
			this.shopServiceAdapter = new ShopServiceAdapter(shopS, context);
			shop_service_gv.setAdapter(shopServiceAdapter);
			// Builds the first cell off-screen and measures it with an unspecified size, so its
			// natural height serves as the row height.
			View item = shopServiceAdapter.getView(0, null, shop_service_gv);
			item.measure(0, 0);
			ViewGroup.LayoutParams lp = shop_service_gv.getLayoutParams();
			// More than 7 characters gives two rows and 1 to 7 gives one. For example, "ABC" keeps
			// the grid one cell high, and a 9-character string doubles it.
			if (shopS.length() > 7) {
				lp.height = item.getMeasuredHeight() * 2;
			} else if (shopS.length() > 0 && shopS.length() <= 7) {
				lp.height = item.getMeasuredHeight();
			} else {
				shop_service_ll.setVisibility(View.GONE);
			}
			shop_service_gv.setLayoutParams(lp);

		} catch (Exception e) {
			Log.e("loadShopservice(String shopService)", e.getMessage());
		}
	}

	/**
	 * Requests page currentPageNo of this shop's articles. flag is "" for the first load, "new"
	 * for a refresh and "more" for load-more, and both handlers below branch on it.
	 */
	private void loadShopArticles(final String flag) {
		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(id));
		params.put("pageNo", String.valueOf(currentPageNo));
		// Every article request, including a refresh or a load-more, shows its own blocking dialog
		// until onFinish.
		final ProgressDialog pd = ProgressDialog.show(this, "正在加载...", "请稍等...",
				true, false);
		URLUtil.get(getString(R.string.url_shop_articles), params,
				new SimpleHttpHandler() {
					// Set only by onSuccess, so onFinish can tell a failed request from a
					// successful one.
					private boolean loaded = false;

					@Override
					public void onSuccess(List<ResourceObject> result) {
						super.onSuccess(result);
						loaded = true;
						// "more" appends and "new" replaces through shopArticleAdapter. Any other
						// flag, or no adapter yet because the detail or the first load failed,
						// builds a new one.
						if ("more".equals(flag) && shopArticleAdapter != null) {
							Log.i("more",""+currentPageNo);
							shopArticleAdapter.addMores(result);
						} else if ("new".equals(flag) && shopArticleAdapter != null) {
							Log.i("new",""+currentPageNo);
							shopArticleAdapter.addNewlest(result);
							lv.setRefreshTime("刚刚");
						} else {
							shopArticleAdapter = new ShopArticleAdapter(result, context);
							lv.setAdapter(shopArticleAdapter);
						}
						// The whole article block hides when the adapter holds no rows, as for a
						// shop with no articles.
						if(shopArticleAdapter.getCount()>0){
							vShopArtcle.setVisibility(View.VISIBLE);
						}else{
							vShopArtcle.setVisibility(View.GONE);
						}
						// Resized after every load, so replaced or appended rows all get room.
						setListViewHeight(lv, shopArticleAdapter);
					}

					@Override
					public void onFinish() {
						pd.dismiss();
						// Success or failure, the list leaves its loading state; a failed
						// load-more takes its page back.
						if ("more".equals(flag)) {
							if (!loaded)
								currentPageNo--;
							lv.stopLoadMore();
						} else if ("new".equals(flag)) {
							lv.stopRefresh();
						}
					}

				});
	}

	/**
	 * 设置ListView高度
	 * 
	 * @param listView
	 * @param adapter
	 */
	private void setListViewHeight(ListView listView, ShopArticleAdapter adapter) {
		// Measures every row with an unspecified size and adds the heights up. Example: 3 rows of
		// 80 px with a 2 px divider give 240 + 2 * 2 + 100 = 344 px; the 100 is a fixed extra on
		// top.
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// The cast that follows requires these params to be MarginLayoutParams; any other type
		// throws ClassCastException.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1)) + 100;
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}
}
