/*
 * Shows the detail record for the id in the launching intent, then lists that record's dealers in
 * an expandable list whose height is set by hand. The detail success callback fills the text views
 * and only then calls loadDealers, so the two requests run one after the other and both use the id
 * field. totalGroupHeight holds the measured height of all group rows. The expand and collapse
 * listeners use it to grow or restore the list. expandedGroup tracks the one group left open.
 */
package cn.com.belrilio.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.TextView;

import cn.com.belrilio.R;
import cn.com.belrilio.adapter.DealerExpandableListAdapter;

import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.util.List;

import s.tools.ResourceObject;
import s.tools.SimpleHttpHandler;
import s.tools.URLUtil;

public class MBrandDetailView extends Activity {
	/**
	 * Set in loadViews before either request is made, and reused by loadDealers.
	 */
	private long id=0;
	private Context context;
	private SmartImageView iv_img;
	private ExpandableListView elv ;
	private TextView tv_name, tv_phone, tv_linkman, tv_fax, tv_qq;
	private TextView tv_weibo, tv_address, tv_website, tv_detail;
	private DealerExpandableListAdapter dealerAdapter;
	/**
	 * Pixel height of every group row plus dividers, computed in loadDealers; it is the base for
	 * both collapse and countChildView.
	 */
	private int totalGroupHeight =0;
	/**
	 * Position of the open group, or -1 when none is open.
	 */
	private int expandedGroup = -1 ;
	private View button_home_return;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mbrand_detail);
		context = this ;
		findViews();
		loadViews();
	}

	private void findViews() {
		iv_img = (SmartImageView) this.findViewById(R.id.iv_mbrandD_img);
		tv_name = (TextView) this.findViewById(R.id.tv_mbrandD_name);
		tv_phone = (TextView) this.findViewById(R.id.tv_mbrandD_phone);
		tv_linkman = (TextView) this.findViewById(R.id.tv_mbrandD_linkman);
		tv_fax = (TextView) this.findViewById(R.id.tv_mbrandD_fax);
		tv_qq = (TextView) this.findViewById(R.id.tv_mbrandD_QQ);
		tv_weibo = (TextView) this.findViewById(R.id.tv_mbrandD_weibo);
		tv_address = (TextView) this.findViewById(R.id.tv_mbrandD_address);
		tv_website = (TextView) this.findViewById(R.id.tv_mbrandD_website);
		tv_detail = (TextView) this.findViewById(R.id.tv_mbrandD_detail);
		
		button_home_return = (Button) this.findViewById(R.id.btn_return);
		elv = (ExpandableListView) this.findViewById(R.id.mbrand_p_d_elv);
	}

	private void loadViews() {
		id = this.getIntent().getExtras().getLong("id");

		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(id));
		final ProgressDialog progressDialog = ProgressDialog.show(this, "正在加载...", "请稍等...", true, false);
		URLUtil.get(getString(R.string.url_mbrand_detail), params, new SimpleHttpHandler() {
			
			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
			
			public void onSuccess(ResourceObject resourceObj) {
				super.onSuccess(resourceObj);
				// Image and name are set as given, while every other field goes through gethtml,
				// so a null there shows as blank text and markup is rendered.
				iv_img.setImageUrl(resourceObj.getString("image"));
				tv_name.setText(resourceObj.getString("name"));
				tv_phone.setText(gethtml(resourceObj.getString("phone")));
				tv_linkman.setText(gethtml(resourceObj.getString("linkman")));
				tv_fax.setText(gethtml(resourceObj.getString("fax")));
				tv_qq.setText(gethtml(resourceObj.getString("qq")));
				tv_weibo.setText(gethtml(resourceObj.getString("weibo")));
				tv_address.setText(gethtml(resourceObj.getString("address")));
				tv_website.setText(gethtml(resourceObj.getString("website")));
				tv_detail.setText(gethtml(resourceObj.getString("detail")));
				// Dealers are requested only after the detail response succeeds; if it fails, the
				// dealer list never gets an adapter.
				MBrandDetailView.this.loadDealers();
			}
		});
		
		button_home_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MBrandDetailView.this.setResult(Activity.RESULT_OK, MBrandDetailView.this.getIntent());
				MBrandDetailView.this.finish();
			}
		});
	}
	
	/**
	 * Maps null to an empty string before parsing, so callers always get a non-null Spanned.
	 */
	private Spanned gethtml(String htmlstring){
		if(htmlstring == null)
			htmlstring = "";
		return Html.fromHtml(htmlstring);
	}

	private void loadDealers(){
		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(id));
		
		final ProgressDialog progressDialog = ProgressDialog.show(this, "正在加载...", "请稍等...", true, false);
		URLUtil.get(getString(R.string.url_mbrand_dealer), params, new SimpleHttpHandler() {
			
			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
			
			public void onSuccess(List<ResourceObject> lst) {
				super.onSuccess(lst);
				dealerAdapter = new DealerExpandableListAdapter(lst, context);
				elv.setAdapter(dealerAdapter);
				int totalHeight = 0;
				for (int i = 0; i < lst.size(); i++) {
					// Each group row is built fresh, with no view to reuse, and measured with spec
					// 0 (unspecified), giving its natural height.
					View listItem = dealerAdapter.getGroupView(i, true, null,elv);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				
				// For example, 3 groups of 60px with a 2px divider give 180 + 2 * 2 = 184. An empty
				// list has no divider.
				totalGroupHeight = totalHeight + elv.getDividerHeight() * Math.max(lst.size() - 1, 0);
				// Giving the list a fixed height equal to the sum lets every group row fit without
				// the list scrolling inside itself.
				ViewGroup.LayoutParams params = elv.getLayoutParams();
                params.height = totalGroupHeight ;
                elv.setLayoutParams(params);
			}
		});
       // Both listeners are attached right after the request starts. Groups only exist after the
       // adapter is set, so the listeners cannot fire earlier.
       elv.setOnGroupCollapseListener(new OnGroupCollapseListener() {
    		
			@Override
			public void onGroupCollapse(int groupPosition) {
				// The loop in onGroupExpand goes by position. If the old open group comes before
				// the new one, collapsing it here resets the height. If it comes after, it no
				// longer matches expandedGroup and is ignored. Either way countChildView sets the
				// final height.
				if(groupPosition == expandedGroup){

					expandedGroup = -1 ;
					ViewGroup.LayoutParams params = elv.getLayoutParams();
	                params.height = totalGroupHeight ;
	                elv.setLayoutParams(params);
				}
			}
		});
       
       elv.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group so at most one stays open.
				for (int i = 0; i < dealerAdapter.getGroupCount(); i++) {
					if (groupPosition != i)
						elv.collapseGroup(i);
					else {
						expandedGroup = groupPosition;
						countChildView(groupPosition);
					}
				}
			}
		});
		
	}
	
	private void countChildView(int groupPosition) {
		// Starts from the height of all group rows, then adds each child row of the expanded
		// group, measured the same way as the groups.
		int totalHeight = totalGroupHeight;
		for (int i = 0; i < dealerAdapter.getChildItems(groupPosition).size(); i++) {
			View listItem = dealerAdapter.getChildView(groupPosition, i, true,null, elv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = elv.getLayoutParams();
		// For example, totalGroupHeight 184 with two 50px children and a 2px divider gives 184 +
		// 100 + 2 * 1 = 286.
		params.height = totalHeight + elv.getDividerHeight() * (dealerAdapter.getChildItems(groupPosition).size() - 1);
		elv.setLayoutParams(params);
	}
}
