package cn.com.belrilio.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belrilio.R;
import cn.com.belrilio.adapter.ActicleDSAdapter;

import com.loopj.android.http.RequestParams;

import java.util.List;

import s.control.XListView;
import s.tools.ResourceObject;
import s.tools.SimpleHttpHandler;
import s.tools.URLUtil;

/**
 * Lists every comment on one article, one page per request. The list's pull-to-refresh and
 * load-more gestures call back into onRefresh and onLoadMore here.
 */
public class ActicleDSView extends Activity implements XListView.IXListViewListener {

	private TextView ads_title, ads_num_discuss;
	private XListView xlist_discuss;
	private ActicleDSAdapter adapter;
	private View button_home_return;
	private Button discuss_btn;
	private long id;
	private String title;
	private int currentPageNo = 1;
	private int discussCount = 0; //评论总数

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1. The "new" flag hands the result to addNewlest
		// instead of building a new adapter.
		currentPageNo = 1;
		this.loadDiscuss("new");
	}

	@Override
	public void onLoadMore() {
		// The page number moves forward before the request, so the request asks for the next page;
		// a failed request moves it back.
		currentPageNo ++;
		this.loadDiscuss("more");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_discuss_show);
		findViews();
		loadViews();
	}

	// 初始化组件
	private void findViews() {
		ads_title = (TextView) findViewById(R.id.article_d_s_title);
		ads_num_discuss = (TextView) findViewById(R.id.article_d_num_discuss_tv);
		xlist_discuss = (XListView) findViewById(R.id.article_d_s_xlv);
		button_home_return = (Button) findViewById(R.id.btn_return);
		discuss_btn = (Button) findViewById(R.id.article_d_s_btn);
	}
	
	// 加载组件数据
	private void loadViews() {
		Intent intent = this.getIntent();
		id = intent.getLongExtra("id", 0); //文章ID
		title = intent.getStringExtra("title"); //文章标题
		discussCount = intent.getIntExtra("discussCount", 0); //评论总数
		// 返回键
		button_home_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, getIntent());
				ActicleDSView.this.finish();
			}
		});
		// 评论按钮
		discuss_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActicleDSView.this, ActicleDiscussView.class);
				intent.putExtra("id", id);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		// 动态获取标题和数据
		ads_title.setText( title );
		ads_num_discuss.setText(discussCount + "条评论");
		
		// An empty flag is the first load, which creates the adapter that the "more" and "new"
		// branches call into; if it fails, the next load that succeeds creates it.
		this.loadDiscuss("");
		// 上拉加载
		xlist_discuss.setPullLoadEnable(true);
		xlist_discuss.setXListViewListener(this);
	}

	//评论列表动态异步获取
	private void loadDiscuss(final String flag) {
		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(id));
		params.put("pageNo", String.valueOf(currentPageNo));

		// The dialog cannot be cancelled. It blocks input until onFinish dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "正在加载...", "请稍等...", true, false);
		URLUtil.get(getString(R.string.article_discuss_show_url), params, new SimpleHttpHandler() {
			private boolean loaded = false;

			@Override
			public void onSuccess(List<ResourceObject> items) {
				super.onSuccess(items);
				loaded = true;
				// The flag decides where the items go. "more" goes to addMores, "new" goes to
				// addNewlest, and anything else, or a first load that failed, replaces the adapter.
				if("more".equals(flag) && adapter != null){
					Log.i("more", currentPageNo+"");
					adapter.addMores(items);
				}else if("new".equals(flag) && adapter != null){
					Log.i("new", currentPageNo+"");
					adapter.addNewlest(items);
					xlist_discuss.setRefreshTime("刚刚");
				}else{
					adapter = new ActicleDSAdapter(items, ActicleDSView.this);
					xlist_discuss.setAdapter(adapter);
				}
			}
			public void onFinish() {
				progressDialog.dismiss();
				// Whether the request succeeded or failed, the list leaves its loading state; a
				// failed load-more takes its page back, so the next one asks for it again.
				if("more".equals(flag)){
					if(!loaded)
						currentPageNo --;
					xlist_discuss.stopLoadMore();
				}else if("new".equals(flag)){
					xlist_discuss.stopRefresh();
				}
			}
		});
	}
}
