/*
 * Lists the car series for the brand id passed in the launching intent, fetched from a URL
 * resource, and opens CarModelView for a tapped row. onCreate binds the views, starts the request
 * and then registers the row click listener. The adapter is installed only in the success
 * callback, so the list stays empty until the response arrives. The return button ends the
 * activity with RESULT_OK and its own launching intent.
 */
package cn.com.belrilio.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import cn.com.belrilio.R;
import cn.com.belrilio.adapter.CarItemAdapter;

import com.loopj.android.http.RequestParams;

import java.util.List;

import s.tools.ResourceObject;
import s.tools.SimpleHttpHandler;
import s.tools.URLUtil;

public class CarSerialView extends Activity implements OnItemClickListener{

	private ListView lv;
	private CarItemAdapter adapter;
	private View button_home_return;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, CarModelView.class);
		Bundle bundle = new Bundle();
		// Passes the row id the adapter reports for the tapped item, as a long under the key "id".
		bundle.putLong("id", id);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_serial);
		
		findViews();
		loadView();
		lv.setOnItemClickListener(this);
	}

	private void findViews() {
		lv = (ListView) this.findViewById(R.id.lv_Serial);
		button_home_return = (Button) this.findViewById(R.id.btn_return);
	}

	private void loadView() {
		// The launching intent must carry an extras bundle; if it has no "id" entry, getLong
		// returns 0 and "0" is sent.
		String carBrandId = String.valueOf(this.getIntent().getExtras().getLong("id"));
		RequestParams params = new RequestParams();
		params.put("id", carBrandId);
		// The dialog is indeterminate and cannot be cancelled by the user, so it stays up until
		// onFinish dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "正在加载...", "请稍等...", true, false);
		URLUtil.get(getString(R.string.car_serial_url), params, new SimpleHttpHandler() {
			
			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
			
			public void onSuccess(List<ResourceObject> list) {
				super.onSuccess(list);
				// A new adapter replaces any previous one each time a response succeeds.
				adapter = new CarItemAdapter(list, CarSerialView.this);
				lv.setAdapter(adapter);
			}
		});
		
		button_home_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CarSerialView.this.setResult(Activity.RESULT_OK, CarSerialView.this.getIntent());
				CarSerialView.this.finish();
			}
		});
	}

	
}
