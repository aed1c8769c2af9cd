/*
 * Computes engine displacement from bore, stroke and cylinder count when the calculate button is
 * pressed. The single-cylinder volume, the total and gj / cc go into the three result fields, and
 * the clear button blanks all six fields.
 */
package cn.com.belrilio.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belrilio.R;

import java.text.DecimalFormat;

public class ToolsDispacementView extends Activity {
	/** 返回按钮 */
	private View button_home_return;

	/** 缸径 */
	private EditText etgj;

	/** 冲程 */
	private EditText etcc;

	/** 缸個數 */
	private EditText etqgs;

	/** 單缸排量 */
	private EditText etdg;

	/** 總排量 */
	private EditText etzong;

	/** 壓縮比 */
	private EditText etratio;

	/** 消除 */
	private Button btn_clear;

	/** 計算 */
	private Button btnjs;

	/** 錯誤信息 */
	private TextView tv_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_displacement);
		findViews();
		loadViews();
	}

	private void findViews() {
		etgj = (EditText) findViewById(R.id.tools_displacement_et_gj);
		etcc = (EditText) findViewById(R.id.tools_displacement_et_cc);
		etqgs = (EditText) findViewById(R.id.tools_displacement_et_qgs);
		etdg = (EditText) findViewById(R.id.tools_displacement_et_dg);
		etzong = (EditText) findViewById(R.id.tools_displacement_et_zong);
		etratio = (EditText) findViewById(R.id.tools_displacement_et_ratio);
		btnjs = (Button) findViewById(R.id.tools_displacement_btn_js);
		button_home_return = (Button) findViewById(R.id.btn_return);
		btn_clear = (Button) findViewById(R.id.tools_clear_btn);
		tv_msg = (TextView) findViewById(R.id.tools_message);
	}

	private void loadViews() {
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etgj.setText("");
				etcc.setText("");
				etqgs.setText("");
				etdg.setText("");
				etzong.setText("");
				etratio.setText("");
			}
		});

		btnjs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the three inputs are checked, and only for empty text; the message then
				// shows instead of a result.
				if (isEmpty(etgj) || isEmpty(etcc) || isEmpty(etqgs)) {
					tv_msg.setVisibility(View.VISIBLE);
				} else {
					// Results keep at most three decimals and drop trailing zeros.
					DecimalFormat df = new DecimalFormat("#.###");
					tv_msg.setVisibility(View.GONE);
					double gj = toDouble(etgj.getText().toString());
					double cc = toDouble(etcc.getText().toString());
					double qgs = toDouble(etqgs.getText().toString());
					// Example: bore 80 and stroke 90 give 40^2 * 3.14159 * 90 * 0.001 = 452.389.
					// With 4 cylinders the total is 1809.556, and gj / cc is 0.889.
					double dg = (Math.pow(gj / 2, 2) * 3.14159 * cc) * 0.001;
					double zong = dg * qgs;
					double ratio = gj / cc;
					etdg.setText(df.format(dg));
					etzong.setText(df.format(zong));
					etratio.setText(df.format(ratio));
				}
			}
		});
		button_home_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
	}

	private double toDouble(String string) {
		return Double.parseDouble(string);
	}

	/**
	 * True only for zero-length text; any other text, such as spaces, counts as filled and goes on
	 * to parseDouble.
	 */
	private boolean isEmpty(EditText et) {
		String etString = et.getText().toString();
		if (etString == null || etString.equals("")) {
			return true;
		}
		return false;
	}
}
