/*
 * Home screen activity that shows one of five panels chosen from a toolbar: a paged article feed,
 * car brands grouped by letter, a part-category list built from resource arrays, a shop search
 * with province and part filters, and a panel of tool tiles that each open another activity. The
 * article and shop lists are XListViews with pull-to-refresh and load-more. Their listeners adjust
 * a page counter before each request, and the request's onFinish moves it back if load-more
 * failed. Adapters are created on the first successful response; later responses prepend or append
 * to them. Brand lists are cached per letter, and the back key asks for confirmation before the
 * application exits.
 */
package cn.com.belrilio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.belrilio.R;
import cn.com.belrilio.adapter.CarBrandExpandableAdapter;
import cn.com.belrilio.adapter.FocusAdapter;
import cn.com.belrilio.adapter.MBrandPartsItemAdapter;
import cn.com.belrilio.adapter.ShopAdapter;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import s.control.XListView;
import s.control.XListView.IXListViewListener;
import s.simple.SysApplication;
import s.tools.ResourceObject;
import s.tools.SimpleHttpHandler;
import s.tools.TimeUtil;
import s.tools.URLUtil;

/**
 * Serves as the toolbar click handler, the row click handler for both the article and shop lists,
 * and the pull/load-more listener for the article list.
 */
public class MainView extends Activity implements OnItemClickListener,
		OnClickListener, IXListViewListener {

	/**
	 * Holds the activity itself, so anonymous listeners can build intents and adapters without an
	 * outer-class reference.
	 */
	private Context context;

	/**
	 * Each adapter stays null until its first successful load; onClick tests for null to decide
	 * whether a panel still needs loading.
	 */
	private FocusAdapter articleAdapter;
	private CarBrandExpandableAdapter caradapter;
	private ShopAdapter shopAdapter;

	private XListView listview_articles;
	private View home_article_panel;
	private View home_car_panel;
	private View home_mbrand_panel;
	private View home_tools_panel;
	private View button_home_reload;
	private View progressbar_home_reload;
	private View home_shop_panel;

	private View toolbar_bbs;
	private View toolbar_tools;
	private View toolbar_price;
	private View toolbar_car;
	private View toolbar_article;
	private Spinner shop_provinces_s;
	private Spinner shop_part_s;
	private Button shop_search_btn;
	private TextView shop_search_et;
	private XListView listview_shop;

	// 汽车品牌Expandable
	private ExpandableListView car_brand_elv;

	private ListView listview_mbrand_parts;

	/**
	 * Replaced in onCreate by the current time; every article request sends it as "updateTime".
	 */
	private String updateTime = "2012-12-28 21:31:38";
	/**
	 * Both page counters start at 1 and are sent as "pageNo" with every list request.
	 */
	private int articleCurrentPageNo = 1;
	private int shopCurrentPageNo = 1;
	private View tools_tyre;
	private View tools_oil_horsepower;
	private View tools_dispacement;
	private View tools_soup_torsion;

	/**
	 * The current shop filter (keyword, province id, part id) is kept here so refresh and
	 * load-more repeat the same search; it starts empty and 0 until a spinner or the search button
	 * sets it.
	 */
	private String shop_kw = "";
	private long shop_pid = 0;
	private long shop_sid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		context = this;
		findViews();
		setListeners();
		// This is set before the simulated toolbar click below, because that click sends the first
		// article request.
		updateTime = TimeUtil.formatDate(new Date());
		// Runs after findViews and setListeners, since onClick reads the panel fields. The article
		// adapter is still null here, so this shows the article panel and loads its first page.
		onClick(toolbar_article);

		// Registers this activity with the shared application object, whose exit() the back-key
		// dialog calls.
		SysApplication app = SysApplication.getInstance();
		app.addActivity(this);
	}

	private void setListeners() {
		listview_articles.setPullLoadEnable(true);
		listview_articles.setXListViewListener(this);
		listview_articles.setOnItemClickListener(this);

		// 配件商家列表
		listview_shop.setPullLoadEnable(true);
		// Refresh resets the shop page to 1; load-more raises it before the request, and
		// seachShop's onFinish lowers it again if nothing arrived.
		IXListViewListener shopMore = new IXListViewListener() {
			@Override
			public void onRefresh() {
				shopCurrentPageNo = 1;
				seachShop(shop_kw, shop_sid, shop_pid, "new");

			}

			@Override
			public void onLoadMore() {
				shopCurrentPageNo++;
				seachShop(shop_kw, shop_sid, shop_pid, "more");
			}
		};
		listview_shop.setXListViewListener(shopMore);
		listview_shop.setOnItemClickListener(this);

		// All five toolbar buttons go to onClick below, which switches on the view id.
		toolbar_article.setOnClickListener(this);
		toolbar_car.setOnClickListener(this);
		toolbar_price.setOnClickListener(this);
		toolbar_tools.setOnClickListener(this);
		toolbar_bbs.setOnClickListener(this);

		// Each tool tile only starts its own activity and passes no extras.
		tools_tyre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TyreView.class);
				startActivity(intent);
			}
		});
		tools_dispacement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ToolsDispacementView.class);
				startActivity(intent);
			}
		});
		
		tools_soup_torsion.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ToolsSoupTorsionView.class);
				startActivity(intent);
			}
		});

		tools_oil_horsepower.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ToolsOilHorsepowerView.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Article refresh leaves articleCurrentPageNo unchanged and sends flag "new" with the stored
	 * updateTime.
	 */
	@Override
	public void onRefresh() {
		loadArticles("new");
	}

	@Override
	public void onLoadMore() {
		// articleCurrentPageNo is sent as "pageNo", so it must be advanced before loadArticles
		// runs; a failed request moves it back.
		articleCurrentPageNo++;
		loadArticles("more");
	}

	/**
	 * Hides every panel, then shows the one for the clicked id. Articles, car brands and shops
	 * load only while their adapter is still null, so returning to a panel reuses its data, and a
	 * failed first load is retried on the next tap. The part panel is rebuilt on every tap.
	 * toolbar_tools shows the shop panel, and toolbar_bbs shows the tools panel.
	 */
	@Override
	public void onClick(View v) {
		resetPanel();
		switch (v.getId()) {
		case R.id.toolbar_article:
			home_article_panel.setVisibility(View.VISIBLE);
			if (null == articleAdapter)
				loadArticles("first");
			break;
		case R.id.toolbar_car:
			home_car_panel.setVisibility(View.VISIBLE);
			if (caradapter == null)
				loadBrands();
			break;
		case R.id.toolbar_price:
			home_mbrand_panel.setVisibility(View.VISIBLE);
			loadMBrand();
			break;
		case R.id.toolbar_tools:
			home_shop_panel.setVisibility(View.VISIBLE);
			if (shopAdapter == null)
				loadShop();
			break;
		case R.id.toolbar_bbs:
			home_tools_panel.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses the target activity by the id of the list that was clicked, and passes the row id
	 * under the extra "id" as a long. A direct putExtra and a Bundle produce the same extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.listview_focus) {
			Intent intent = new Intent(context, ArticleView.class);
			intent.putExtra("id", id);
			startActivity(intent);
		} else if (parent.getId() == R.id.lv_brand) {
			Intent intent = new Intent(context, CarSerialView.class);
			intent.putExtra("id", id);
			startActivity(intent);
		} else if (parent.getId() == R.id.gv_mbrand) {
			Intent intent = new Intent();
			intent.setClass(context, MBrandDetailView.class);
			Bundle bundle = new Bundle();
			bundle.putLong("id", id);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (parent.getId() == R.id.lv_shop) {
			Intent intent = new Intent();
			intent.setClass(context, ShopDetailView.class);
			Bundle bundle = new Bundle();
			bundle.putLong("id", id);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Loads the first letter group, then installs the listeners. A group click loads that letter,
	 * and the expand listener keeps only one group open.
	 */
	private void loadBrands() {
		loadCBrands(letters[0]);

		car_brand_elv.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(context, CarSerialView.class);
				intent.putExtra("id", id);
				startActivity(intent);
				// Returning false leaves the click to the list's normal handling.
				return false;
			}
		});
		car_brand_elv.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Group positions map to keys by index in letters; a letter that is already cached
				// sends no request.
				loadCBrands(letters[groupPosition]);
				return false;
			}
		});
		car_brand_elv.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every group except the one just expanded.
				for (int i = 0; i < letters.length; i++) {
					if (groupPosition != i) {
						car_brand_elv.collapseGroup(i);
					}
				}
			}
		});
	}

	// 汽车品牌
	private String[] letters = { "tj", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "Y", "Z" };
	/**
	 * Per-letter cache of brand lists. A letter is stored only after a successful response, so a
	 * failed letter is requested again on its next click.
	 */
	private Map<String, List<ResourceObject>> cbrandMap = new HashMap<String, List<ResourceObject>>();

	/**
	 * Requests a letter only when it is not cached, and shows a modal progress dialog until
	 * onFinish. On success it stores the list, rebuilds the adapter over the whole map, and
	 * expands the group for that letter.
	 */
	private void loadCBrands(final String letter) {
		if (!cbrandMap.containsKey(letter)) {
			RequestParams params = new RequestParams();
			params.put("le", letter);
			// Indeterminate and not cancelable, so the user waits until onFinish dismisses it.
			final ProgressDialog progressDialog = ProgressDialog.show(this,
					"正在加载...", "请稍等...", true, false);
			URLUtil.get(getString(R.string.car_brand_url), params,
					new SimpleHttpHandler() {
						@Override
						public void onSuccess(List<ResourceObject> items) {
							super.onSuccess(items);
							cbrandMap.put(letter, items);
							// A new adapter is set on each success, and setting it resets which
							// groups are open; the loop below reopens the group for the loaded
							// letter.
							caradapter = new CarBrandExpandableAdapter(letters,
									cbrandMap, context);
							car_brand_elv.setAdapter(caradapter);
							for (int i = 0; i < letters.length; i++) {
								if (letters[i].equals(letter))
									car_brand_elv.expandGroup(i);
							}
						}

						@Override
						public void onFinish() {
							progressDialog.dismiss();
						}

					});
		}
	}

	/**
	 * Builds the part list from two parallel resource arrays and stops at the shorter one. Each
	 * image is looked up by name, so id 5 resolves to drawable "mbrand_part5", and getIdentifier
	 * gives 0 when no such drawable exists.
	 */
	private void loadMBrand() {
		List<ResourceObject> list = new ArrayList<ResourceObject>();
		String[] names = getResources()
				.getStringArray(R.array.mbrand_parts_name);
		int[] ids = getResources().getIntArray(R.array.mbrand_parts_id);
		for (int i = 0; i < names.length; i++) {
			if (i >= ids.length)
				break;
			int img_i = getResources()
					.getIdentifier(
							getPackageName() + ":drawable/mbrand_part"
									+ ids[i], null, null);
			ResourceObject o = new ResourceObject("R");
			o.set("id", ids[i]);
			o.set("name", names[i]);
			o.set("img", img_i);
			list.add(o);
		}
		listview_mbrand_parts.setAdapter(new MBrandPartsItemAdapter(list,
				context));
		listview_mbrand_parts
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> aView, View v, int i,
							long id) {
						// The list was built in array order, so row position i matches names[i].
						String[] names = getResources().getStringArray(
								R.array.mbrand_parts_name);
						Intent intent = new Intent(context, MBrandView.class);
						intent.putExtra("id", id);
						intent.putExtra("name", names[i]);
						startActivity(intent);
					}
				});
	}

	/**
	 * Sends no request itself; shop searches come from the spinner and button listeners it
	 * installs.
	 */
	private void loadShop() {
		shop_provinces_s.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Spinner position indexes province_ids, so that array must line up with the
				// spinner entries.
				int[] provinces = getResources().getIntArray(
						R.array.province_ids);
				shopCurrentPageNo = 1;
				shop_pid = provinces[position];
				// An empty flag takes seachShop's first-page branch, so the results replace the
				// whole list.
				seachShop(shop_kw, shop_sid, shop_pid, "");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		shop_part_s.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				shopCurrentPageNo = 1;
				// Spinner position indexes shop_part_ids in the same way.
				int[] parts = getResources().getIntArray(
						R.array.shop_part_ids);
				shop_sid = parts[position];
				seachShop(shop_kw, shop_sid, shop_pid, "");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		shop_search_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shopCurrentPageNo = 1;
				// Only the keyword is read here; the province and part chosen on the spinners are
				// kept.
				shop_kw = shop_search_et.getText().toString();
				seachShop(shop_kw, shop_sid, shop_pid, "");
			}
		});
	}

	/**
	 * @param flag
	 *            "new" refreshes, "more" appends, anything else loads the first page
	 */
	private void seachShop(String kw, long partId, long provinceId,
			final String flag) {

		// Sends the page from shopCurrentPageNo, so callers must set the counter before calling.
		RequestParams params = new RequestParams();
		params.put("partId", String.valueOf(partId));
		params.put("provinceId", String.valueOf(provinceId));
		params.put("key", kw);
		params.put("pageNo", String.valueOf(shopCurrentPageNo));
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				"正在加载...", "请稍等...", true, false);
		URLUtil.get(getString(R.string.url_shop_main), params,
				new SimpleHttpHandler() {
					// Set only in onSuccess; onFinish runs after both success and failure and
					// reads it to detect a failed load-more.
					private boolean loaded = false;

					@Override
					public void onSuccess(List<ResourceObject> items) {
						loaded = true;
						// "more" and "new" call methods on shopAdapter; while the first-page
						// branch has not succeeded yet, they build it instead.
						if ("more".equals(flag) && shopAdapter != null) {
							Log.i("more", shopCurrentPageNo + "");
							shopAdapter.addMores(items);
						} else if ("new".equals(flag) && shopAdapter != null) {
							Log.i("new", shopCurrentPageNo + "");
							shopAdapter.addNewlest(items);
							listview_shop
									.setRefreshTime("刚刚");
						} else {
							// Used for the empty flag, and for "more" or "new" while no adapter
							// exists yet; a new adapter replaces the old list.
							shopAdapter = new ShopAdapter(items, context);
							listview_shop.setAdapter(shopAdapter);
						}
					}

					@Override
					public void onFinish() {
						progressDialog.dismiss();
						// Success or failure, the list leaves its loading state; a failed
						// load-more takes its page back.
						if ("more".equals(flag)) {
							if (!loaded)
								shopCurrentPageNo--;
							listview_shop.stopLoadMore();
						} else if ("new".equals(flag)) {
							listview_shop.stopRefresh();
						}
					}
				});
	}

	/**
	 * Back shows a confirm dialog and returns false without calling super, so the activity is not
	 * finished by the default handling. The negative button does nothing beyond closing the
	 * dialog. All other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("温馨提示").setMessage("您真的要退出吗？")
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SysApplication app = SysApplication.getInstance();
							app.exit();
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).create();
			alertDialog.show();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * The flag is also sent to the server. The first successful response creates the adapter
	 * whatever the flag is; after that, "new" prepends and any other flag appends. onStart and
	 * onFinish swap the reload button and the progress bar. For example, with the counter at 3,
	 * load-more raises it to 4; if that request fails, onFinish sets it back to 3.
	 */
	private void loadArticles(final String flag) {

		RequestParams params = new RequestParams();
		params.put("flag", flag);
		params.put("updateTime", updateTime);
		params.put("pageNo", String.valueOf(articleCurrentPageNo));
		params.put("publish", "y");
		String url = getString(R.string.focus_news_url);

		URLUtil.get(url, params, new SimpleHttpHandler() {
			private boolean loaded = false;

			@Override
			public void onSuccess(List<ResourceObject> items) {
				loaded = true;
				if (articleAdapter == null) {
					articleAdapter = new FocusAdapter(items, context);
					listview_articles.setAdapter(articleAdapter);
				} else if ("new".equals(flag)) {
					articleAdapter.addNewlest(items);
					listview_articles.setRefreshTime("刚刚");
				} else {
					Log.i("more", articleCurrentPageNo + "");
					articleAdapter.addMores(items);
				}

			}

			@Override
			public void onFinish() {
				button_home_reload.setVisibility(View.VISIBLE);
				progressbar_home_reload.setVisibility(View.GONE);
				// Success or failure, the list leaves its loading state; a failed load-more takes
				// its page back.
				if ("more".equals(flag)) {
					if (!loaded)
						articleCurrentPageNo--;
					listview_articles.stopLoadMore();
				} else if ("new".equals(flag)) {
					listview_articles.stopRefresh();
				}
			}

			@Override
			public void onStart() {
				button_home_reload.setVisibility(View.GONE);
				progressbar_home_reload.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Hides all five panels so that onClick can show exactly one.
	 */
	private void resetPanel() {
		home_article_panel.setVisibility(View.GONE);
		home_car_panel.setVisibility(View.GONE);
		home_mbrand_panel.setVisibility(View.GONE);
		home_tools_panel.setVisibility(View.GONE);
		home_shop_panel.setVisibility(View.GONE);
	}

	/**
	 * Must run before setListeners and onClick, because both read these fields.
	 */
	private void findViews() {
		listview_articles = (XListView) findViewById(R.id.listview_focus);
		listview_mbrand_parts = (ListView) findViewById(R.id.mbrand_parts_lv);
		car_brand_elv = (ExpandableListView) findViewById(R.id.car_brand_elv);
		listview_shop = (XListView) findViewById(R.id.lv_shop);

		home_article_panel = findViewById(R.id.home_article_panel);
		home_car_panel = findViewById(R.id.home_car_panel);
		home_mbrand_panel = findViewById(R.id.home_mbrand_parts_panel);
		home_tools_panel = findViewById(R.id.home_tools_panel);
		home_shop_panel = findViewById(R.id.home_shop_panel);

		button_home_reload = findViewById(R.id.button_home_reload);
		progressbar_home_reload = findViewById(R.id.progressbar_home_reload);

		toolbar_article = findViewById(R.id.toolbar_article);
		toolbar_car = findViewById(R.id.toolbar_car);
		toolbar_price = findViewById(R.id.toolbar_price);
		toolbar_tools = findViewById(R.id.toolbar_tools);
		toolbar_bbs = findViewById(R.id.toolbar_bbs);
		shop_provinces_s = (Spinner) findViewById(R.id.s_shop_province);
		shop_part_s = (Spinner) findViewById(R.id.s_shop_part);
		shop_search_btn = (Button) findViewById(R.id.btn_shop_seach);
		// The EditText is stored in a TextView field, and only getText is used on it.
		shop_search_et = (EditText) findViewById(R.id.et_shop_seach);
		tools_tyre = findViewById(R.id.tools_fl_tyre);
		tools_oil_horsepower = findViewById(R.id.tools_fl_oil_horsepower);
		tools_dispacement = findViewById(R.id.tools_dispacement);
		tools_soup_torsion = findViewById(R.id.tools_fl_soup_torsion);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the main menu; no item selection is handled in this class.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
