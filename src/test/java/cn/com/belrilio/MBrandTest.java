/*
 * Robolectric tests for the parts-and-brands screens. They check the parts list both in the main
 * screen's price tab and as its own screen, then a part's brand grid with asynchronously loaded
 * logos, and a brand's dealer list grouped by region.
 */
package cn.com.belrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.belrilio.view.MBrandDetailView;
import cn.com.belrilio.view.MBrandPartsView;
import cn.com.belrilio.view.MBrandView;
import cn.com.belrilio.view.MainView;

@RunWith(RobolectricTestRunner.class)
public class MBrandTest {
	@Before
	public void startServer() {
		Wait.server();
	}

	/** The parts list shows each part's icon; its first row opens that part's brands. */
	private static void assertPartsList(Activity screen, ListView list) {
		// All eighteen parts are listed, and the row shown next is built on demand through
		// getView.
		assertEquals(18, list.getAdapter().getCount());
		ImageView icon = (ImageView) list.getAdapter().getView(14, null, list).findViewById(R.id.mbrand_parts_item_iv);
		// Row 14 shows mbrand_part19, so each icon comes from the record's "img" value and not
		// from the row position.
		assertEquals(R.drawable.mbrand_part19, shadowOf(icon.getDrawable()).getCreatedFromResId());
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		Intent brands = shadowOf(screen).getNextStartedActivity();
		assertEquals(MBrandView.class.getName(), brands.getComponent().getClassName());
		assertEquals(2L, brands.getLongExtra("id", 0));
		// The first part opens its brands screen with both its id and its name.
		assertEquals("轮胎", brands.getStringExtra("name"));
	}

	@Test
	public void partsTabAndPartsScreenListThePartsWithIcons() {
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		main.findViewById(R.id.toolbar_price).performClick();
		// The same helper runs on the tab and on the standalone screen, so both must show the same
		// list.
		assertPartsList(main, (ListView) main.findViewById(R.id.mbrand_parts_lv));
		MBrandPartsView parts = Robolectric.buildActivity(MBrandPartsView.class).setup().get();
		assertPartsList(parts, (ListView) parts.findViewById(R.id.mbrand_parts_lv));
	}

	@Test
	public void brandsOfAPartShowTheirLogos() {
		Intent intent = new Intent().putExtra("id", 2L).putExtra("name", "轮胎");
		MBrandView screen = Robolectric.buildActivity(MBrandView.class, intent).setup().get();
		assertEquals("轮胎", Wait.text(screen, R.id.mbrand_tv_name));
		assertEquals(R.drawable.mbrand_part2,
				shadowOf(((ImageView) screen.findViewById(R.id.mbrand_iv)).getDrawable()).getCreatedFromResId());
		GridView grid = (GridView) screen.findViewById(R.id.gv_mbrand);
		Wait.until(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		ImageView logo = (ImageView) grid.getAdapter().getView(0, null, grid);
		// Logos load asynchronously, so the test waits for the drawable rather than asserting at
		// once.
		Wait.until(() -> logo.getDrawable() != null);

		grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(MBrandDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals(2L, detail.getLongExtra("id", 0));
	}

	@Test
	public void brandDetailShowsDealersOneRegionOpenTheListFitted() {
		MBrandDetailView screen = Robolectric.buildActivity(MBrandDetailView.class, new Intent().putExtra("id", 1L))
				.setup().get();
		ExpandableListView elv = (ExpandableListView) screen.findViewById(R.id.mbrand_p_d_elv);
		Wait.until(() -> elv.getExpandableListAdapter() != null);
		assertEquals("米其林", Wait.text(screen, R.id.tv_mbrandD_name));
		assertEquals("400-800-1111", Wait.text(screen, R.id.tv_mbrandD_phone));
		assertEquals("北京市朝阳区建国路10号", Wait.text(screen, R.id.tv_mbrandD_address));
		assertEquals(3, elv.getExpandableListAdapter().getGroupCount());
		// Each region heading shows the region name with its dealer count in brackets.
		assertEquals("广东(3)", ((TextView) elv.getExpandableListAdapter().getGroupView(2, false, null, elv))
				.getText().toString());

		int closed = elv.getLayoutParams().height;
		// With every group closed, flat position 2 is group 2.
		elv.performItemClick(null, 2, 0);
		int threeDealers = elv.getLayoutParams().height;
		assertTrue(elv.isGroupExpanded(2));
		assertTrue(threeDealers > closed);
		// Position 0 is still group 0, because the open group 2 lies below it.
		elv.performItemClick(null, 0, 0);
		assertTrue(elv.isGroupExpanded(0));
		assertFalse(elv.isGroupExpanded(2));
		// Opening group 0 closes group 2, and the list's fixed height is recomputed to fit. It
		// lands between the closed height and the three-dealer height.
		assertTrue(elv.getLayoutParams().height > closed && elv.getLayoutParams().height < threeDealers);
		elv.performItemClick(null, 0, 0);
		// Closing the last open group restores the height the list had with every group closed.
		assertEquals(closed, elv.getLayoutParams().height);
	}
}
