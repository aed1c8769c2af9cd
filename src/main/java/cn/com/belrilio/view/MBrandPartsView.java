/*
 * Builds the list of part categories locally from two resource arrays, pairing each name and id
 * with a drawable found by name. It needs no network request. A tapped row opens MBrandView with
 * that category's id and name.
 */
package cn.com.belrilio.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.com.belrilio.R;
import cn.com.belrilio.adapter.MBrandPartsItemAdapter;

import java.util.ArrayList;
import java.util.List;

import s.tools.ResourceObject;

public class MBrandPartsView extends Activity implements OnItemClickListener {

	private ListView lv;
	private List<ResourceObject> list = new ArrayList<ResourceObject>(); 
	private Context context;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same names array used to build the list, so the name sent matches
		// the tapped row.
		String[] names = this.getResources().getStringArray(R.array.mbrand_parts_name);
		Intent intent = new Intent(context, MBrandView.class);
		// The id is the row id the adapter reports, sent as a long extra.
		intent.putExtra("id", id);
		intent.putExtra("name", names[position]);
		this.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mbrand_parts);
		context = this;
		findViews();
		loadViews();
	}

	private void findViews() {
		lv = (ListView) this.findViewById(R.id.mbrand_parts_lv);
	}

	private void loadViews() {
		String[] names = this.getResources().getStringArray(R.array.mbrand_parts_name);
		int[] ids = this.getResources().getIntArray(R.array.mbrand_parts_id);
		// The bound on both lengths stops at the shorter array, so extra names or ids are dropped.
		for (int i = 0; i < names.length && i < ids.length; i++) {
			// Looks up a drawable by full "package:drawable/name" form; id 3 resolves
			// mbrand_part3, and getIdentifier returns 0 when no such drawable exists.
			int img_i = this.getResources().getIdentifier(this.getPackageName()+":drawable/mbrand_part"+ids[i], null, null);
			ResourceObject o = new ResourceObject("R");
			o.set("id", ids[i]);
			o.set("name", names[i]);
			o.set("img", img_i);
			list.add(o);
		}
        
		lv.setAdapter(new MBrandPartsItemAdapter(list, context));
        lv.setOnItemClickListener(this); 
	}
	
	
}
