/*
 * Converts horsepower and engine speed into torque when the calculate button is pressed, and shows
 * a message instead when either input is empty. The clear button blanks all three fields.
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

public class ToolsSoupTorsionView extends Activity {
	/** 返回按钮 */
	private View button_home_return;

	/** 馬力 */
	private EditText etml;

	/** 轉速 */
	private EditText etrpm;

	/** 扭距(Nm) */
	private EditText etnm;

	/** 消除 */
	private Button btn_clear;

	/** 計算 */
	private Button btnjs;

	/** 錯誤提示 */
	private TextView tv_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_soup_torsion);
		findViews();
		loadViews();
	}

	private void findViews() {
		etml = (EditText) findViewById(R.id.tools_st_et_ml);
		etrpm = (EditText) findViewById(R.id.tools_st_et_rpm);
		etnm = (EditText) findViewById(R.id.tools_st_et_nm);
		btnjs = (Button) findViewById(R.id.tools_st_btn_sj);
		button_home_return = (Button) findViewById(R.id.btn_return);
		btn_clear = (Button) findViewById(R.id.tools_clear_btn);
		tv_msg = (TextView) findViewById(R.id.tools_message);
	}

	private void loadViews() {
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etml.setText("");
				etrpm.setText("");
				etnm.setText("");
			}
		});

		btnjs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEmpty(etml) || isEmpty(etrpm)) {
					tv_msg.setVisibility(View.VISIBLE);
				} else {
					DecimalFormat df = new DecimalFormat("#.###");
					double ml = toDouble(etml.getText().toString());
					double rpm = toDouble(etrpm.getText().toString());
					tv_msg.setVisibility(View.GONE);
					// N·m = 0.734 * ml * 9550 / rpm
					double nm = (0.734 * ml * 9550) / rpm;
					etnm.setText(df.format(nm));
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
	 * True only for zero-length text; any other text counts as filled and goes on to parseDouble.
	 */
	private boolean isEmpty(EditText et) {
		String etString = et.getText().toString();
		if (etString == null || etString.equals("")) {
			return true;
		}
		return false;
	}
}
