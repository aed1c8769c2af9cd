/*
 * Shows a header image and name for the part category given in the launching intent. It then loads
 * a grid of entries for that category id from a URL and opens MBrandDetailView for a tapped cell.
 * The grid adapter is installed only when the request succeeds. The return button ends the
 * activity with RESULT_OK and its own intent.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belrilio.R;
import cn.com.belrilio.adapter.MBrandAdapter;

import com.loopj.android.http.RequestParams;

import java.util.List;

import s.tools.ResourceObject;
import s.tools.SimpleHttpHandler;
import s.tools.URLUtil;

public class MBrandView extends Activity implements OnItemClickListener {

	private GridView gv;
	private ImageView iv;
	private TextView tv;
	private MBrandAdapter adapter;
	private View button_home_return;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, MBrandDetailView.class);
		Bundle bundle = new Bundle();
		// Passes the grid row id as a long under "id", which MBrandDetailView reads back with
		// getLong.
		bundle.putLong("id", id);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mbrand);
		findViews();
		loadViews();
	}

	private void findViews() {
		gv = (GridView) this.findViewById(R.id.gv_mbrand);
		iv = (ImageView) this.findViewById(R.id.mbrand_iv);
		tv = (TextView) this.findViewById(R.id.mbrand_tv_name);
		button_home_return = (Button) this.findViewById(R.id.btn_return);
	}

	private void loadViews() {
		// Read as a long extra to match how MBrandPartsView sends it; a missing id gives 0.
		long id = this.getIntent().getLongExtra("id", 0L);
		String name = this.getIntent().getStringExtra("name");
		// Uses the same drawable naming as MBrandPartsView, so id 3 shows mbrand_part3, the image
		// from the tapped row.
		int img = this.getResources().getIdentifier(this.getPackageName()+":drawable/mbrand_part"+id, null, null);
		iv.setImageResource(img);
		tv.setText(name);
		
		loadMBrand(String.valueOf(id));
		// The click listener is set right after the request starts; taps only reach it once the
		// success callback has installed an adapter.
		gv.setOnItemClickListener(this);
	}
	
	private void loadMBrand(String id){
		RequestParams params = new RequestParams();
		params.put("id", id);
		// Indeterminate and not cancellable; only onFinish dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "正在加载...", "请稍等...", true, false);
		URLUtil.get(getString(R.string.url_mbrand_main), params, new SimpleHttpHandler() {
			
			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
			
			public void onSuccess(List<ResourceObject> list) {
				super.onSuccess(list);
				adapter = new MBrandAdapter(list, MBrandView.this);
				gv.setAdapter(adapter);
			}
		});
		
		// The return handler is registered inside loadMBrand, so it is attached each time that
		// method runs.
		button_home_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MBrandView.this.setResult(Activity.RESULT_OK, MBrandView.this.getIntent());
				MBrandView.this.finish();
			}
		});
		
	}

}
