/*
 * Shows one article fetched by its id: the title and an author/time line, then its pages of text
 * and images, then a comment summary with buttons that open the full comment list or the comment
 * form. The first page is shown as soon as the article arrives. Each later page is added when a
 * touch on the scroll view ends and the scrolling has come to rest. pages, pageCount and
 * loadPageCount are shared by the request callback, the touch listener and showPageContent, and
 * loadPageCount only moves forward.
 */
package cn.com.belrilio.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.belrilio.R;

import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.util.List;

import s.tools.ResourceObject;
import s.tools.SimpleHttpHandler;
import s.tools.URLUtil;

public class ArticleView extends Activity {

	private View button_home_return;
	private TextView txtTitle;
	private TextView txtHeadMessage;
	private ViewGroup mainPannel; 
	private ScrollView scrollView1;

	private Context context;
	private int discussCount = 0;//评论总数
	private long id;

	private List<ResourceObject> pages; //图文分页列表
	private int pageCount = 0; //文章的图文分页总数
	/**
	 * Index of the next page to show, and so the number of pages already added; once it reaches
	 * pageCount the comment section has been appended and later scroll stops add nothing.
	 */
	private int loadPageCount = 0; //已加载的图文页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.article_detail);
		id = getIntent().getLongExtra("id", 0);

		findViews();
		loadArticleContent();
		setListeners();

		context = this;
	}	

	private void setListeners() {
		scrollView1.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;
			// Serves only as a message code, so the handler can recognise its own messages.
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
			    @Override  
			    public void handleMessage(Message msg) {  
			        super.handleMessage(msg);  
			        View scroller = (View) msg.obj;
			        // Polls every 5 ms after the finger lifts: if the scroll position has not
			        // changed since the last check, the scroll counts as stopped; otherwise the
			        // new position is stored and another check is queued.
			        if (msg.what == touchEventId){
			        	if (lastY == scroller.getScrollY()) {
			                handleStop(scroller);
			             }else{
			                 handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);  
			                 lastY = scroller.getScrollY();
			             }
			        }
			    }
			};  

            @Override 
            public boolean onTouch(View v, MotionEvent event) {
            	if(event.getAction() == MotionEvent.ACTION_UP){
            		handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
            	}
            	// Returning false leaves the touch to the ScrollView, so scrolling itself still
            	// works.
            	return false;
            }

            private void handleStop(Object view){
            	// Example with pageCount 3: the first load shows page 0 and sets loadPageCount to
            	// 1. Two scroll stops show pages 1 and 2, the second raising it to 3 and adding
            	// the comments. After that 3 < 3 fails and nothing more is added.
            	if (loadPageCount < pageCount) {
            		Log.i("touch", "write here");
            		showPageContent();
            	}
            	
            }
            
        });
		// 返回键
		button_home_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, getIntent());
				ArticleView.this.finish();
			}
		});
	}
	
	private void loadArticleContent() {
		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(id));
		URLUtil.get(getString(R.string.article_url), params, new SimpleHttpHandler() {

			@Override
			public void onSuccess(ResourceObject article) {
				txtTitle.setText(Html.fromHtml(article.getString("title") + ""));
				
				String author = article.getString("author");
				String headMsg = "";
				// A null or empty author gives "文：--"; either way five spaces and the publishTime
				// text follow.
				if(author != null && !author.equals("")){
					headMsg = "文：" + author;
				}else{
					headMsg = "文：--";
				}
				headMsg += "     " + article.getString("publishTime");
				
				txtHeadMessage.setText(headMsg);

				pages = (List<ResourceObject>) article.get("pages");
				pageCount = pages.size();
				discussCount = article.getInt("discussCount"); //获取评论数
				showPageContent();
			}
		});
	}

	private void showPageContent(){		

		// Adds the page at index loadPageCount: items whose "type" is "text" become indented HTML
		// text views, and every other type becomes an image.
		List<ResourceObject> list = (List<ResourceObject>) pages.get(loadPageCount).get("contents");
		for (ResourceObject c : list) {
			if ("text".equals(c.getString("type"))) {
				TextView t = new TextView(context);
				t.setLineSpacing(0f, 1.2f);
				// Html.fromHtml collapses plain leading spaces, so &nbsp; is used to indent each
				// paragraph.
				t.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+ c.getString("content")));
				mainPannel.addView(t);
			} else {
				try {
					SmartImageView image = new SmartImageView(context);
					// Images use a fixed 400×300 px box with 5 px vertical margins, centred
					// horizontally.
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(400, 300);
					p.setMargins(0, 5, 0, 5);
					p.gravity = Gravity.CENTER_HORIZONTAL;
					// Content that does not start with "http" is treated as a path under the fixed
					// static host and prefixed with it; otherwise it is used as a full URL.
					if(!c.getString("content").startsWith("http")){
						image.setImageUrl("http://static.carsite.example/" + c.getString("content"));
					}else{
						image.setImageUrl(c.getString("content"));
					}				
					image.setLayoutParams(p);
					mainPannel.addView(image);
				} catch (Exception e) {
					// An exception while building one image is logged and that image is skipped,
					// so the rest of the page still shows.
					Log.e("SmartImageView:", e.getMessage());
				}
			}
		}
		loadPageCount++;
		// loadDiscussShow is called only here, after the final page is added, so the comment
		// section sits below the article body.
		if(loadPageCount >= pageCount){
			loadDiscussShow();
		}
		
	}

	/**
	 * The summary view is added to the panel at once, and its comment rows are filled in later,
	 * when the request for the first comments succeeds. A spacer and the bottom buttons follow it.
	 */
	private void loadDiscussShow(){

		// 显示评论缩略
		View v = LayoutInflater.from(context).inflate(R.layout.article_d_item, null);
		TextView tv = (TextView) v.findViewById(R.id.article_d_num_discuss_tv);
		tv.setText(discussCount + "条评论");
		final LinearLayout ll = (LinearLayout) v.findViewById(R.id.article_d_ll);
		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(id));
		final ProgressDialog progressDialog = ProgressDialog.show(this, "正在加载...", "请稍等...", true, false);
		URLUtil.get(getString(R.string.article_d_s_3_url), params, new SimpleHttpHandler() {
			@Override
			public void onSuccess(List<ResourceObject> items) {
				super.onSuccess(items);
				for (ResourceObject item : items) {
					View v = LayoutInflater.from(context).inflate(R.layout.article_d_s_item, null);
					TextView name = (TextView) v.findViewById(R.id.article_d_s_item_name_tv);
					TextView time = (TextView) v.findViewById(R.id.article_d_s_item_time_tv);
					TextView content = (TextView) v.findViewById(R.id.article_d_s_item_content_tv);
					time.setText(item.getString("createTime"));
					name.setText(item.getString("name"));
					// Rows whose "email" is "android" keep the name's drawable from the layout;
					// all others have it removed.
					if (!"android".equals(item.getString("email"))) {
						name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}
					content.setText("    " + item.getString("content"));
					ll.addView(v);
				}
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
		});
		mainPannel.addView(v);
		
		// 显示评论按钮
		View vbottom = LayoutInflater.from(context).inflate(
				R.layout.article_d_bottom, null);
		Button btn1 = (Button) vbottom.findViewById(R.id.article_d_b_all);
		Button btn2 = (Button) vbottom.findViewById(R.id.article_d_b_discuss);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 查看全部评论按钮
				Intent intent = new Intent(ArticleView.this, ActicleDSView.class);
				// ActicleDSView reads these three extras, "id", "title" and "discussCount", to
				// show the full list under its count header.
				intent.putExtra("id", id);
				intent.putExtra("title", txtTitle.getText().toString());
				intent.putExtra("discussCount", discussCount);
				startActivity(intent);				
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 点击评论按钮
				Intent intent = new Intent(ArticleView.this, ActicleDiscussView.class);
				intent.putExtra("id", id);
				intent.putExtra("title", txtTitle.getText().toString());
				startActivity(intent);
			}
		});
		//加点间距
		LinearLayout llLayout = new LinearLayout(context);
		llLayout.setPadding(0, 10, 0, 10);
		mainPannel.addView(llLayout);
		mainPannel.addView(vbottom);
	}

	private void findViews() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtHeadMessage = (TextView) findViewById(R.id.txtHeadMessage);
		mainPannel = (ViewGroup) findViewById(R.id.mainPannel);

		scrollView1 = (ScrollView)findViewById(R.id.scrollView1);
		button_home_return = (Button) findViewById(R.id.btn_return);
	}
}
