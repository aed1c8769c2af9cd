/*
 * Lists replacement tyre sizes for a given tyre. The launching intent supplies four ints, and
 * scheme tries every pair from the items_bpl and items_kd arrays on rim params[3]. It keeps pairs
 * whose circumference differs by under 4 percent, and sort keeps those rows ordered by smallest
 * deviation. Tapping a row returns its two chosen values with RESULT_OK, while the return button
 * gives RESULT_CANCELED.
 */
package cn.com.belrilio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrilio.R;
import cn.com.belrilio.adapter.RyreRecommendAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TyreRecommendView extends Activity implements
		AdapterView.OnItemClickListener {
	/** 返回按钮 */
	private View button_home_return;

	private TextView tv, tvZJ;
	/**
	 * Each row is {params[3], bp value, kd value, deviation percent to two decimals}; loadView
	 * replaces this list with scheme's result.
	 */
	private ArrayList<String[]> scheme = new ArrayList<String[]>();
	private RyreRecommendAdapter adapter;
	private ListView lv;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = getIntent();
		// position is used directly as an index into scheme.
		String[] reParams = { scheme.get(position)[1], scheme.get(position)[2] };
		intent.putExtra("reParams", reParams);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tyre_recommend);
		findViews();
		loadView();
	}

	private void findViews() {
		tv = (TextView) findViewById(R.id.tv_tyre_recommend_2);
		tvZJ = (TextView) findViewById(R.id.tyrerecommend_tv_zj2);
		lv = (ListView) findViewById(R.id.lv_tyre_recommend);
		button_home_return = (Button) findViewById(R.id.btn_return);
	}

	private void loadView() {
		Bundle b = this.getIntent().getExtras();
		// Expects at least four ints in the "params" extra.
		int[] params = b.getIntArray("params");
		scheme = scheme(params);
		adapter = new RyreRecommendAdapter(scheme, this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		tv.setText(params[0] + "/" + params[1] + "/" + params[2]);
		tvZJ.setText(params[3] + "");
		button_home_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, getIntent());
				finish();
			}
		});
	}

	/**
	 * 获取轮胎组合方案
	 * 
	 * @param params
	 * @return
	 */
	private ArrayList<String[]> scheme(int[] params) {
		// Stays null, and is handed to the adapter as null, when any of the four params is 0.
		ArrayList<String[]> al = null;
		if (params[0] != 0 && params[1] != 0 && params[2] != 0
				&& params[3] != 0) {
			// 当轮胎规格存在时
			al = new ArrayList<String[]>();
			String[] BPstr = getResources().getStringArray(R.array.items_bpl);
			String[] KDstr = getResources().getStringArray(R.array.items_kd);
			DecimalFormat df = new DecimalFormat("#.##");
			for (String bp : BPstr) {
				for (String kd : KDstr) {
					// 双方轮胎外径计算
					double waj1 = params[0] * 25.4 + params[1] * params[2]
							* 0.02;
					double waj2 = params[3] * 25.4 + toFloat(bp) * toFloat(kd) * 0.02;
					double zc1 = waj1 * 3.14159;
					double zc2 = waj2 * 3.14159;
					double BHL = ((zc2 - zc1) / zc1) * 100;
					// An exact zero is excluded, so a pair with exactly the same diameter is left
					// out.
					if (BHL > -4 && BHL < 4 && BHL != 0) {
						// 符合条件的加入ArrayList待返回
						String[] ss = { String.valueOf(params[3]), bp, kd,
								df.format(BHL) };
						int sort = sort(al, BHL);
						al.add(sort, ss);
					}
				}
			}
		}
		return al;
	}

	private float toFloat(String string) {
		return Float.parseFloat(string);
	}

	/**
	 * 取绝对值
	 * 
	 * @param value
	 * @return
	 */
	private double absolute(double value) {
		return value < 0 ? 0 - value : value;
	}

	/**
	 * 轮胎偏差值排序
	 * 
	 * @param lis
	 * @param newBHL
	 * @return
	 */
	private int sort(ArrayList<String[]> lis, double newBHL) {
		// Returns the index of the first row with a larger absolute deviation. This keeps rows
		// ascending by absolute deviation, with a tie placed after the rows already there. The
		// comparison uses the stored two-decimal strings, not the unrounded values.
		int index = lis.size();
		for (int i = 0; i < lis.size(); i++) {
			double bhl = Double.parseDouble(lis.get(i)[3]);
			if (this.absolute(bhl) > this.absolute(newBHL)) {
				index = i;
				break;
			}
		}
		return index;
	}
}
