/*
 * Shows the parameters of one car model as a two-level table. The model id from the "id" extra is
 * sent to the parameter URL. Each group in the reply becomes a grey heading in the svParam layout,
 * followed by one row per parameter name and value. A non-cancelable progress dialog stays up
 * until the request finishes, and the return button closes the screen with RESULT_OK.
 */
package cn.com.belrilio.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrilio.R;

import com.loopj.android.http.RequestParams;

import java.util.Set;

import s.tools.ResourceObject;
import s.tools.SimpleHttpHandler;
import s.tools.URLUtil;

//车参数详细页面
public class CarDetailView extends Activity {
	
	private LinearLayout svParam;
	private View button_home_return;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_detail);
		
		findViews();
		loadView();	
	}

	//初始化组件
	private void findViews() {
		svParam = (LinearLayout) findViewById(R.id.sv_param);
		button_home_return = (Button) findViewById(R.id.btn_return);

	}
	
	//加载组件数据
	private void loadView() {
		
		// getLong returns 0 when no "id" was put in the extras; CarModelView puts it there as a
		// long.
		String carModelId = String.valueOf(this.getIntent().getExtras().getLong("id"));
		// 获取id的异步请求方式
		RequestParams params = new RequestParams();
		params.put("id", carModelId);
		
		final ProgressDialog progressDialog = ProgressDialog.show(this, "正在加载...", "请稍等...", true, false);
		URLUtil.get(getString(R.string.car_parameter_url), params, new SimpleHttpHandler() {
			@Override
			public void onSuccess(ResourceObject result) {
				super.onSuccess(result);
				Set<String> keys = result.keySet();
				for (String key : keys) {
					// The RS_TAG entry is skipped at both levels, so it never appears as a group
					// or a parameter.
					if(!key.equals(ResourceObject.RS_TAG)){ // 过滤_rs_字段
						//一级标题
						TextView tvTitle = new TextView(CarDetailView.this);
						tvTitle.setText(key); //表头
						tvTitle.setTextSize(14); //表头字体
						tvTitle.setPadding(10, 10, 10, 10);//设置组件padding属性
						tvTitle.setTextColor(Color.rgb(50, 50, 50)); //表头字体颜色
						tvTitle.setBackgroundColor(Color.rgb(200, 200, 200)); //表头字体背景颜色

						// One set of layout params, full width and wrapped height, is reused for
						// every heading and every row.
						LinearLayout.LayoutParams paramStyle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						svParam.addView(tvTitle, paramStyle);

						// Each group's value must itself be a ResourceObject that maps parameter
						// names to values; its rows appear in the order its keySet returns them.
						ResourceObject ro = (ResourceObject)result.get(key);
						Set<String> subKeys = ro.keySet(); // 二级列表数据
						for (String subKey : subKeys) {
							if(!subKey.equals(ResourceObject.RS_TAG)){
								LinearLayout llv = new LinearLayout(CarDetailView.this);
								  llv.setPadding(0, 10, 0, 0); //设置组件padding属性
								  llv.setOrientation(LinearLayout.HORIZONTAL); // 屏幕显示方向，水平显示
								  TextView tvC1 = new TextView(CarDetailView.this);
								  TextView tvC2 = new TextView(CarDetailView.this);
								  tvC1.setTextSize(10);
								  // The fixed 200 px name column makes the value column start at
								  // the same place in every row.
								  tvC1.setWidth(200);
								  tvC1.setPadding(20, 0, 25, 0); //设置组件padding属性
								  tvC1.setText(subKey);
								  tvC1.setTextColor(Color.rgb(100, 100, 100));//设置组件的字体颜色
								  tvC2.setTextSize(10);//设置组件文字字体尺寸
								  tvC2.setPadding(25, 0, 20, 0);//设置组件padding属性
								  // The value is shown through toString, so numbers and other
								  // non-string values display as their text form.
								  tvC2.setText(ro.get(subKey).toString());
								  tvC2.setTextColor(Color.rgb(0, 0, 0));//设置组件的字体颜色
								  tvC2.setGravity(Gravity.FILL_HORIZONTAL);
								  llv.addView(tvC1);
								  llv.addView(tvC2);

								  svParam.addView(llv, paramStyle);
							}
							
						}
						
					}
				}
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
		});
		
		// 返回键
		button_home_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, getIntent());
				CarDetailView.this.finish();
			}
		});
		
	}

}
