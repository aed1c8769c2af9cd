/*
 * Computes a suggested injector flow from five inputs when the compute button is pressed, using
 * the formula in the listener's comment. The raw double is written to etFlow, and the return
 * button closes with RESULT_OK.
 */
package cn.com.belrilio.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.belrilio.R;

public class ToolsOilHorsepowerView extends Activity {
	/** 返回按钮 */
	private View button_home_return;

	/** 硬馬力 */
	private EditText etHorsepower;

	/** 空燃比 */
	private EditText etAir;

	/** 汽缸數 */
	private EditText etNumber;

	/** 開騰時間 */
	private EditText etPressure;

	/** 壓縮比 */
	private EditText etRatio;

	/** 建議噴油量 */
	private EditText etFlow;

	/** 計算 */
	private Button btnC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_oil_horsepower);
		findViews();
		loadViews();
	}

	private void findViews() {
		etHorsepower = (EditText) findViewById(R.id.tools_mp_et_horsepower);
		etAir = (EditText) findViewById(R.id.tools_mp_et_air);
		etNumber = (EditText) findViewById(R.id.tools_mp_et_number);
		etPressure = (EditText) findViewById(R.id.tools_mp_et_pressure);
		etRatio = (EditText) findViewById(R.id.tools_mp_et_ratio);
		etFlow = (EditText) findViewById(R.id.tools_mp_et_flow);
		btnC = (Button) findViewById(R.id.tools_mp_btn_compute);
		button_home_return = (Button) findViewById(R.id.btn_return);
	}

	private void loadViews() {

		btnC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 建議噴油量=(硬馬力*空燃比)/(汽缸數*壓縮比)*((3/開騰時間)^0.5)*10.5 */
				try {
					float horsepower = toFloat(etHorsepower.getText().toString());// 硬馬力
					float air = toFloat(etAir.getText().toString());// 空燃比
					float number = toFloat(etNumber.getText().toString());// 汽缸數
					float pressure = toFloat(etPressure.getText().toString());// 開騰時間
					float ratio = toFloat(etRatio.getText().toString());// 壓縮比
					// The first factor is computed in float and then widened for Math.pow.
					// Example: 200, 12, 4 cylinders, time 3 and ratio 10 give 2400 / 40 = 60,
					// times sqrt(3 / 3) = 1, times 10.5 = 630.0. A zero divisor gives Infinity or
					// NaN rather than an exception.
					double flow = (horsepower * air / (number * ratio))
							* (Math.pow((3 / pressure), 0.5)) * 10.5;
					// Appending to "" prints the full double unrounded, e.g. "630.0".
					etFlow.setText(flow + "");
				} catch (NumberFormatException e) {
					// An empty or unreadable field gives no figure.
					etFlow.setText("");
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

	private float toFloat(String string) {
		return Float.parseFloat(string);
	}
}
