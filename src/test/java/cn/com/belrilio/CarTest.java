/*
 * Robolectric tests for the car catalogue, driven against ContentServer. They walk from the brand
 * list, grouped by letter and loaded group by group, to a brand's series, a series' models and a
 * model's parameter table. At each step they check the rows shown and the id passed to the next
 * screen.
 */
package cn.com.belrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.belrilio.view.CarDetailView;
import cn.com.belrilio.view.CarModelView;
import cn.com.belrilio.view.CarSerialView;
import cn.com.belrilio.view.MainView;

@RunWith(RobolectricTestRunner.class)
public class CarTest {
	@Before
	public void startServer() {
		Wait.server();
	}

	private static Intent withId(long id) {
		return new Intent().putExtra("id", id);
	}

	private static void clickGroup(ExpandableListView elv, int group) {
		// Group rows have flat positions that depend on which groups above are open, so the
		// position is computed rather than assumed.
		elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
	}

	/** Clicks a list's row once it has rows: the screen that the row opens. */
	private static Intent clickRow(Activity screen, ListView list, int row) {
		// The adapter is set or filled asynchronously, so the test waits until the wanted row
		// exists before clicking it.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		// The row's adapter id is passed as the click id, as a real tap would pass it.
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void brandsLoadByLetterOneGroupOpenAtATime() {
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		main.findViewById(R.id.toolbar_car).performClick();
		ExpandableListView elv = (ExpandableListView) main.findViewById(R.id.car_brand_elv);
		// The first letter group opens by itself once the brands have loaded.
		Wait.until(() -> elv.getExpandableListAdapter() != null && elv.isGroupExpanded(0));
		assertEquals(5, elv.getExpandableListAdapter().getChildrenCount(0));

		clickGroup(elv, 2); // B
		Wait.until(() -> elv.getExpandableListAdapter().getChildrenCount(2) == 3);
		assertTrue(elv.isGroupExpanded(2));
		// Opening group 2 closes group 0, so only one group is open at a time.
		assertFalse(elv.isGroupExpanded(0));
		int dialogs = ShadowDialog.getShownDialogs().size();
		clickGroup(elv, 2);
		assertFalse(elv.isGroupExpanded(2));
		clickGroup(elv, 2);
		// No new dialog is shown when the group is reopened, so its children are not fetched a
		// second time.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertTrue(elv.isGroupExpanded(2));

		elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
		Intent serials = shadowOf(main).getNextStartedActivity();
		assertEquals(CarSerialView.class.getName(), serials.getComponent().getClassName());
		// The brand under letter B at child 0 opens its series with id 3.
		assertEquals(3L, serials.getLongExtra("id", 0));
	}

	@Test
	public void seriesOfABrandOpenTheirModels() {
		CarSerialView screen = Robolectric.buildActivity(CarSerialView.class, withId(3)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_Serial);
		Intent models = clickRow(screen, list, 1);
		assertEquals("宝马 B系", Wait.field(list, 1, "name"));
		assertEquals(CarModelView.class.getName(), models.getComponent().getClassName());
		// Row 1's record id, 6, becomes the models screen's id.
		assertEquals(6L, models.getLongExtra("id", 0));
	}

	@Test
	public void modelsOfASeriesOpenTheirParameters() {
		CarModelView screen = Robolectric.buildActivity(CarModelView.class, withId(5)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_model);
		Intent detail = clickRow(screen, list, 0);
		assertEquals("宝马 A系 2012款 1.8T", Wait.field(list, 0, "name"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(CarDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals(9L, detail.getLongExtra("id", 0));
	}

	@Test
	public void parametersShowAHeadingPerGroupAndARowPerParameter() {
		CarDetailView screen = Robolectric.buildActivity(CarDetailView.class, withId(9)).setup().get();
		ViewGroup params = (ViewGroup) screen.findViewById(R.id.sv_param);
		// There are two heading TextViews and six parameter rows; the test waits until all eight
		// are present.
		Wait.until(() -> params.getChildCount() == 8);
		List<String> headings = new ArrayList<String>();
		Map<String, String> rows = new HashMap<String, String>();
		for (int i = 0; i < params.getChildCount(); i++) {
			if (params.getChildAt(i) instanceof TextView) {
				headings.add(((TextView) params.getChildAt(i)).getText().toString());
			} else {
				// A parameter row holds its label at child 0 and its value at child 1.
				ViewGroup row = (ViewGroup) params.getChildAt(i);
				rows.put(((TextView) row.getChildAt(0)).getText().toString(),
						((TextView) row.getChildAt(1)).getText().toString());
			}
		}
		// The headings are compared as sets, so their order is not checked.
		assertEquals(new HashSet<String>(Arrays.asList("基本参数", "发动机")), new HashSet<String>(headings));
		assertEquals(6, rows.size());
		assertEquals("1.8", rows.get("排量(L)"));
	}
}
