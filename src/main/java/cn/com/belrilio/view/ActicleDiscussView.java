/*
 * Lets the user post a comment on one article. The article id and title arrive as intent extras
 * and the title is shown; the submit button sends the typed name and comment text to the server. A
 * blocking progress dialog covers the screen until the request finishes. The return button closes
 * the screen with RESULT_OK and the same intent it was started with.
 */
package cn.com.belrilio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belrilio.R;

import com.loopj.android.http.RequestParams;

import s.tools.ResourceObject;
import s.tools.SimpleHttpHandler;
import s.tools.URLUtil;

public class ActicleDiscussView extends Activity {
	
	private EditText etName;
	private EditText etContent;
	private Button btnSumbit;
	private TextView tvTitle;
	private View button_home_return;
	/**
	 * Read from the "id" extra in loadViews, 0 when the extra is missing, and sent as the "id"
	 * parameter of each submission.
	 */
	private long articleId;
	
	private View.OnClickListener btnSumbitClick = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			String content = etContent.getText().toString();
			String uName = etName.getText().toString(); //用户名
			// Only the comment text must be non-empty; an empty name is still posted as an empty
			// "uName", and whitespace-only text passes this check.
			if (!content.equals("")) {
				// 提交评论异步请求，参数为id、content、和uName
				RequestParams params = new RequestParams();
				params.put("id", String.valueOf(articleId));
				params.put("uName", uName);
				params.put("content", content);
				
				// The last two arguments make the dialog indeterminate and not cancelable, so the
				// screen stays covered until onFinish dismisses it.
				final ProgressDialog progressDialog = ProgressDialog.show(ActicleDiscussView.this, "正在加载...", "请稍等...", true, false);
				URLUtil.post(ActicleDiscussView.this.getString(R.string.article_discuss_url), params, new SimpleHttpHandler() {
					@SuppressLint("ShowToast")
					@Override
					public void onSuccess(ResourceObject result) {
						super.onSuccess(result);
						// Shows the server's "result" text briefly. The fields are cleared only
						// after success, so other outcomes keep what was typed.
						Toast.makeText(ActicleDiscussView.this, result.getString("result"), Toast.LENGTH_SHORT).show();
						etContent.setText("");
						etName.setText("");
					}
					public void onFinish() {
						progressDialog.dismiss();
					}
				});
			}			
					
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_discuss);
		findViews();
		loadViews();
	}
	//初始化组件
	private void findViews() {
		etName = (EditText) this.findViewById(R.id.article_discuss_name_et);
		etContent = (EditText) this.findViewById(R.id.article_discuss_content_et);
		btnSumbit = (Button) this.findViewById(R.id.article_discuss_submit_btn);
		tvTitle = (TextView) this.findViewById(R.id.article_discuss_title_tv);
		button_home_return = (Button) findViewById(R.id.btn_return);
		
	}
	
	//加载组件数据
	private void loadViews(){
		Intent intent = this.getIntent();
		articleId = intent.getLongExtra("id", 0); //文章ID
		String title = intent.getStringExtra("title");
		tvTitle.setText(title);
		btnSumbit.setOnClickListener(btnSumbitClick);
		// 返回按钮
		button_home_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, getIntent());
				ActicleDiscussView.this.finish();
			}
		});
	}

}
