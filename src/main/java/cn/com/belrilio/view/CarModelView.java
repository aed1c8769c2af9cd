/*
 * Lists the car models of one brand by fetching them, with the brand id from the "id" extra, from
 * the model URL into a CarItemAdapter. Tapping a row opens CarDetailView with that row's id. A
 * non-cancelable progress dialog stays up until the request finishes, and the return button closes
 * the screen with RESULT_OK.
 */
package cn.com.belrilio.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.belrilio.R;
import cn.com.belrilio.adapter.CarItemAdapter;

import com.loopj.android.http.RequestParams;

import java.util.List;

import s.tools.ResourceObject;
import s.tools.SimpleHttpHandler;
import s.tools.URLUtil;

//车型列表
public class CarModelView extends Activity implements AdapterView.OnItemClickListener {
	
	private CarItemAdapter adapter;
	private ListView lv;
	private View button_home_return;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, CarDetailView.class);
		Bundle bundle = new Bundle();
		// The id passed is the row id the ListView reports for the tapped item, stored under "id",
		// where CarDetailView reads it with getLong.
		bundle.putLong("id", id);
		
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_model);

		findViews();
		loadView();

		lv.setOnItemClickListener(this);	    
	}

	//初始化组件
	private void findViews() {
		lv = (ListView) findViewById(R.id.lv_model);
		button_home_return = (Button) findViewById(R.id.btn_return);

	}
	
	//加载组件数据
	private void loadView() {
		String carBrandId = String.valueOf(this.getIntent().getExtras().getLong("id"));
		// 获取id的异步请求方式
		RequestParams params = new RequestParams();
		params.put("id", carBrandId);
		
		final ProgressDialog progressDialog = ProgressDialog.show(this, "正在加载...", "请稍等...", true, false);
		URLUtil.get(getString(R.string.car_model_url), params, new SimpleHttpHandler() {
			@Override
			public void onSuccess(List<ResourceObject> items) {
				super.onSuccess(items);
				// The adapter is created only when the request succeeds; until then the list has
				// no adapter and shows nothing.
				adapter = new CarItemAdapter(items, CarModelView.this);
				lv.setAdapter(adapter);
			}
			public void onFinish() {
				progressDialog.dismiss();
			}
		});
		
		// 返回键
		button_home_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, getIntent());
				CarModelView.this.finish();
			}
		});
		
	}

}
