/*
 * Tyre-size comparison screen: the user picks rim diameter, aspect ratio and width for two tyres
 * from resource-array dialogs. calculate() then derives each tyre's sidewall height, outer
 * diameter and circumference, the percentage change between them and a fuel figure on a base of
 * 100, and scales the second tyre image against the first. The six picker TextViews are the shared
 * state that getTyreParams reads in a fixed order. The plan button sends those values to
 * TyreRecommendView, whose result fills the second tyre's aspect ratio and width and triggers a
 * recalculation.
 */
package cn.com.belrilio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrilio.R;

import java.text.DecimalFormat;

public class TyreView extends Activity {

	/**
	 * Picker fields: suffix 1 is the first tyre and suffix 2 the second. Each holds the text
	 * chosen in its ETClick dialog and is later read as an int.
	 */
	private TextView tvZJ1,tvZJ2,tvBP1,tvBP2,tvKD1,tvKD2; 
	/**
	 * Output fields that only calculate() fills in this code, even though they are EditTexts.
	 */
	private EditText etGD1,etGD2,etWAJ1,etWAJ2,etZC1,etZC2;
	private TextView tvBHL,tv100km,tvMsg;
	private ImageView iv1,iv2;
	private Button btnTJ,btnJS,button_home_return;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before loadView(), because findViewById searches this layout.
		setContentView(R.layout.tyre);
		
		//加载布局
		loadView();

		//Button设置事件
		btnJS.setOnClickListener(btnJSClick);
		btnTJ.setOnClickListener(btnFAClick);
		
		//加载editText的事件,创建Dialog
		loadEditTextClick();
		
		//返回主界面
		button_home_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands back the intent this screen was started with, so a caller waiting in
				// onActivityResult gets RESULT_OK.
				TyreView.this.setResult(RESULT_OK, TyreView.this.getIntent());
				TyreView.this.finish();
			}
		});
	}
	//获取Activity返回值事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 1 is the code used when starting TyreRecommendView.
		switch (requestCode) {
		case 1:
			if(resultCode == RESULT_OK){
				String[] reParams = data.getStringArrayExtra("reParams");
				// reParams[0] becomes the second aspect ratio and reParams[1] the second width,
				// and the recalculation below uses them.
				tvBP2.setText(reParams[0]);
				tvKD2.setText(reParams[1]);
				
				calculate();
			}
			break;
		default:
			break;
		}
	}
	//加载布局
	private void loadView() {
		tvZJ1 = (TextView) findViewById(R.id.tyre_zj_tv1);
		tvZJ2 = (TextView) findViewById(R.id.tyre_zj_tv2);
		tvBP1 = (TextView) findViewById(R.id.tyre_bp_tv1);
		tvBP2 = (TextView) findViewById(R.id.tyre_bp_tv2);
		tvKD1 = (TextView) findViewById(R.id.tyre_kd_tv1);
		tvKD2 = (TextView) findViewById(R.id.tyre_kd_tv2);
		
		etGD1 = (EditText) findViewById(R.id.tyre_gd_et1);
		etGD2 = (EditText) findViewById(R.id.tyre_gd_et2);
		etWAJ1 = (EditText) findViewById(R.id.tyre_wzj_et1);
		etWAJ2 = (EditText) findViewById(R.id.tyre_wzj_et2);
		etZC1 = (EditText) findViewById(R.id.tyre_zc_et1);
		etZC2 = (EditText) findViewById(R.id.tyre_zc_et2);
		
		btnTJ = (Button) findViewById(R.id.tyre_tj_btn1);
		btnJS = (Button) findViewById(R.id.tyre_js_btn1);
		
		tvBHL = (TextView) findViewById(R.id.tyre_bhl_tv);
		tv100km = (TextView) findViewById(R.id.tyre_100km_tv);
		tvMsg = (TextView) findViewById(R.id.tyre_msg_tv); 
		
		iv1 = (ImageView) findViewById(R.id.tyre_IV1);
		iv2 = (ImageView) findViewById(R.id.tyre_IV2);
		
		button_home_return =(Button)findViewById(R.id.btn_return);
	}
	
	/**
	 * Order is fixed: indexes 0 to 2 are the first rim diameter, aspect ratio and width, and 3 to
	 * 5 are the same for the second tyre. calculate() and the bundle sent to TyreRecommendView
	 * both use this order.
	 */
	private int[] getTyreParams(){
		int[] params = new int[6];
		
		String[] sParams= {tvZJ1.getText().toString(),tvBP1.getText().toString(),tvKD1.getText().toString(),
				tvZJ2.getText().toString(),tvBP2.getText().toString(),tvKD2.getText().toString()};
		for(int i=0;i<sParams.length;i++){
			// Empty text becomes 0, while non-empty text must parse as an int or parseInt throws.
			if(sParams[i] != null && sParams[i].length()>0)
				params[i] = Integer.parseInt(sParams[i]);
			else
				params[i] = 0;
		}
		return params;
	}
	
	//计算
	private void calculate(){
		// All six pickers must be set; otherwise only the prompt message changes.
		if(!isEmpty(tvZJ1) && !isEmpty(tvZJ2) && !isEmpty(tvBP1) && !isEmpty(tvBP2) && 
				!isEmpty(tvKD1) && !isEmpty(tvKD2)){
			int[] params = getTyreParams();
			
			DecimalFormat df = new DecimalFormat("#.##");//最多保留2位小数
			
			// Sidewall height is the aspect ratio percentage times the width, e.g. 65 x 195 x 0.01
			// = 126.75. The int product is formed before the double scale is applied.
			double gd1 = params[1]*params[2] *0.01;
			etGD1.setText(df.format(gd1));
			double gd2 = params[4]*params[5] *0.01;
			etGD2.setText(df.format(gd2));
			
			//轮外直径=轮圈直径（英寸） * 25.4 + 扁平率 * 轮胎宽度 * 2
			// 设第1组参数用于计算1，第2组参数用于计算2
			double waj1 = params[0]*25.4+ params[1]*params[2] *2*0.01;
			etWAJ1.setText(df.format(waj1));
			
			double waj2 = params[3]*25.4+ params[4]*params[5] *2*0.01;
			etWAJ2.setText(df.format(waj2));
			
			//周长=轮外径直径 * Π
			double zc1 = waj1*3.14159;			
			etZC1.setText(df.format(zc1));

			double zc2 = waj2*3.14159;
			etZC2.setText(df.format(zc2));
			
			//直径差=(轮外径2-轮外径1)/轮外径1*100%
			// 设第1组参数用于计算1，第2组参数用于计算2
			double BHL = (zc2-zc1)/zc1*100;
			tvBHL.setText(getText(R.string.tyre_bhl) + df.format(BHL));
			//根据误差是否在正负4%，来判定是否可以改装
			
			//当误差在正负4%以内，文本显示绿色并显示 我们推荐此方案；反之显示红色并显示不推荐的提示。
			if(BHL<-4 || BHL>4){//不推荐
				tvMsg.setText(getText(R.string.tyre_msg));
				tvBHL.setTextColor(Color.rgb(226, 1, 7));
				tv100km.setTextColor(Color.rgb(226, 1, 7));
			}else{
				tvBHL.setTextColor(Color.rgb(63, 127, 95));
				tv100km.setTextColor(Color.rgb(63, 127, 95));
				tvMsg.setTextColor(Color.rgb(226, 0, 0));
				tvMsg.setText("我们推荐此方案！");
			}
			//当原油耗为100L时，原方案百公里平均油耗量=100L x（1 +直径变化理论值）
			double _100km = 100*(1+BHL*0.01);
			tv100km.setText(getText(R.string.tyre_100km) + df.format(_100km));
			//在界面上将原原轮胎的直径与改装后轮胎的直径进行图形对比，直径比例按照理论直径比例关系进行绘图
		
			//动态设置图像的大小
			int iv1_h = iv1.getLayoutParams().height;
			// The second image is made square, sized from the first image's layout height times
			// the diameter ratio. For example, 200 x 631.9 / 634.5 = 199.18, which truncates to
			// 199.
			int num = (int) (iv1_h*(waj2/waj1));
			iv2.setLayoutParams(new LinearLayout.LayoutParams(num,num));
			
		}else{
			tvMsg.setText("请选择升级前后的参数！");
		}
	}
	
	@SuppressLint("NewApi")
	private boolean isEmpty(TextView et){
		return et.getText().toString().isEmpty();
	}
	
	//计算
	private OnClickListener btnJSClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			calculate();
		}
	};
	
	//科学方案
	private OnClickListener btnFAClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the first tyre's three values and the second rim diameter are required here.
			// The second aspect ratio and width may be blank, go out as 0, and come back through
			// onActivityResult.
			if(isEmpty(tvZJ1) || isEmpty(tvZJ2) || isEmpty(tvBP1) || isEmpty(tvKD1)){
				tvMsg.setText("请选择升级前后的参数！");
			}else{
				//将轮胎参数传给TyreRecommendView
				Intent intent = new Intent(TyreView.this,TyreRecommendView.class);  
				
				Bundle bundle = new Bundle();
				bundle.putIntArray("params", getTyreParams());
				intent.putExtras(bundle);
				
				// Request code 1 routes the reply to the matching case in onActivityResult.
				startActivityForResult(intent,1);
			}
		}
	};
	
	private void loadEditTextClick(){
		// Each picker is bound to the string array for its kind of value, and both tyres share the
		// same lists.
		ETClick(tvZJ1,"请选择轮圈直径(英寸)：",R.array.items_zj);
		ETClick(tvZJ2,"请选择轮圈直径(英寸)：",R.array.items_zj);
		ETClick(tvBP1,"请选择轮胎扁平率：",R.array.items_bpl);
		ETClick(tvBP2,"请选择轮胎扁平率：",R.array.items_bpl);
		ETClick(tvKD1,"请选择轮胎宽度：",R.array.items_kd);
		ETClick(tvKD2,"请选择轮胎宽度：",R.array.items_kd);
	}
	private void ETClick(final TextView tv,final String title,final int itemsId){
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(TyreView.this).setTitle(title)
				.setItems(itemsId,new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the same array the dialog listed, so the chosen item's
						// text is copied into the picker.
						String[] strs = getResources().getStringArray(itemsId);
						tv.setText(strs[which]);
					}
				}).show();
			}
		});
	}
}
