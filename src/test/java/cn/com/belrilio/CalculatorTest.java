/*
 * Robolectric tests for the calculator screens. They open each one from the main screen's tools
 * tab, fill its inputs through the typing and picking helpers, and compare the formatted results.
 * The tyre tests also cover the recommendation screen and the way its chosen size comes back as an
 * activity result.
 */
package cn.com.belrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.belrilio.view.MainView;
import cn.com.belrilio.view.ToolsDispacementView;
import cn.com.belrilio.view.ToolsOilHorsepowerView;
import cn.com.belrilio.view.ToolsSoupTorsionView;
import cn.com.belrilio.view.TyreRecommendView;
import cn.com.belrilio.view.TyreView;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	@Before
	public void startServer() {
		Wait.server();
	}

	/**
	 * The text is set directly, with no key events, so any text watcher sees only the final value.
	 */
	private static void type(Activity screen, int id, String value) {
		((TextView) screen.findViewById(id)).setText(value);
	}

	/** Taps a size and picks the value from the dialog's list. */
	private static void pick(Activity screen, int id, int items, String value) {
		screen.findViewById(id).performClick();
		// The index comes from the same string array the dialog lists, so the dialog's items must
		// be in array order.
		int index = Arrays.asList(screen.getResources().getStringArray(items)).indexOf(value);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	private static TyreView tyreWith16_55_205AndRim17() {
		TyreView tyre = Robolectric.buildActivity(TyreView.class).setup().get();
		// The original tyre is 16/55/205. Only the new rim, 17, is chosen, so the second size is
		// incomplete.
		pick(tyre, R.id.tyre_zj_tv1, R.array.items_zj, "16");
		pick(tyre, R.id.tyre_bp_tv1, R.array.items_bpl, "55");
		pick(tyre, R.id.tyre_kd_tv1, R.array.items_kd, "205");
		pick(tyre, R.id.tyre_zj_tv2, R.array.items_zj, "17");
		return tyre;
	}

	@Test
	public void eachCalculatorEntryOpensItsScreen() {
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		main.findViewById(R.id.toolbar_bbs).performClick();
		// The entries and screens arrays are paired by index, and each click must start exactly
		// the matching screen.
		int[] entries = { R.id.tools_fl_tyre, R.id.tools_dispacement, R.id.tools_fl_soup_torsion,
				R.id.tools_fl_oil_horsepower };
		Class<?>[] screens = { TyreView.class, ToolsDispacementView.class, ToolsSoupTorsionView.class,
				ToolsOilHorsepowerView.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void tyreComparesTwoSizesOrAsksForTheMissingOne() {
		TyreView tyre = tyreWith16_55_205AndRim17();
		tyre.findViewById(R.id.tyre_js_btn1).performClick();
		// With the new aspect and width missing, the calculation only asks for them.
		assertEquals("请选择升级前后的参数！", Wait.text(tyre, R.id.tyre_msg_tv));

		pick(tyre, R.id.tyre_bp_tv2, R.array.items_bpl, "45");
		pick(tyre, R.id.tyre_kd_tv2, R.array.items_kd, "225");
		tyre.findViewById(R.id.tyre_js_btn1).performClick();
		// Sidewalls are width × aspect: 205 × 0.55 = 112.75 and 225 × 0.45 = 101.25.
		assertEquals("112.75", Wait.text(tyre, R.id.tyre_gd_et1));
		assertEquals("101.25", Wait.text(tyre, R.id.tyre_gd_et2));
		// Overall diameters are rim × 25.4 + 2 × sidewall: 406.4 + 225.5 = 631.9 and 431.8 + 202.5
		// = 634.3. The circumferences are these diameters × π.
		assertEquals("631.9", Wait.text(tyre, R.id.tyre_wzj_et1));
		assertEquals("634.3", Wait.text(tyre, R.id.tyre_wzj_et2));
		assertEquals("1985.17", Wait.text(tyre, R.id.tyre_zc_et1));
		assertEquals("1992.71", Wait.text(tyre, R.id.tyre_zc_et2));
		// The change is (634.3 − 631.9) / 631.9 ≈ 0.38 %, and fuel use on 100 L scales by the same
		// ratio.
		assertEquals("直径变化(%)：0.38", Wait.text(tyre, R.id.tyre_bhl_tv));
		assertEquals("原油耗100L时现油耗(L)：100.38", Wait.text(tyre, R.id.tyre_100km_tv));
		assertEquals("我们推荐此方案！", Wait.text(tyre, R.id.tyre_msg_tv));

		pick(tyre, R.id.tyre_zj_tv2, R.array.items_zj, "20");
		tyre.findViewById(R.id.tyre_js_btn1).performClick();
		// A 20-inch rim gives 508 + 202.5 = 710.5 mm, about 12.4 % larger, which is beyond the ±4
		// % limit.
		assertEquals("不推荐此方案：直径变化超过±4%！", Wait.text(tyre, R.id.tyre_msg_tv));
	}

	@Test
	public void recommendationListsCloseSizesClosestFirstAndAPickComesBackComputed() {
		TyreView tyre = tyreWith16_55_205AndRim17();
		tyre.findViewById(R.id.tyre_tj_btn1).performClick();
		Intent ask = shadowOf(tyre).getNextStartedActivityForResult().intent;
		TyreRecommendView recommend = Robolectric.buildActivity(TyreRecommendView.class, ask).setup().get();
		assertEquals("16/55/205", Wait.text(recommend, R.id.tv_tyre_recommend_2));
		assertEquals("17", Wait.text(recommend, R.id.tyrerecommend_tv_zj2));
		ListView list = (ListView) recommend.findViewById(R.id.lv_tyre_recommend);
		assertTrue(list.getAdapter().getCount() > 1);
		double last = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is a String array whose element 3 is the diameter change in percent. The
			// loop checks the sizes are sorted by absolute change and all stay under 4.
			double change = Math.abs(Double.parseDouble(((String[]) list.getAdapter().getItem(i))[3]));
			assertTrue(change >= last && change < 4);
			last = change;
		}
		String[] best = (String[]) list.getAdapter().getItem(0);
		// By the same diameter arithmetic, 155/65R17 gives 431.8 + 201.5 = 633.3 mm, about 0.22 %
		// above 631.9.
		assertEquals("155/65R17", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tyre_recommend_item_gb_tv)).getText().toString());

		list.performItemClick(null, 0, 0);
		assertTrue(recommend.isFinishing());
		// The result is handed back by hand, because Robolectric does not deliver it between the
		// two separately built activities.
		shadowOf(tyre).receiveResult(ask, shadowOf(recommend).getResultCode(), shadowOf(recommend).getResultIntent());
		assertEquals(best[1], Wait.text(tyre, R.id.tyre_bp_tv2));
		assertEquals(best[2], Wait.text(tyre, R.id.tyre_kd_tv2));
		// The change text must use the row's string unchanged, so the recomputed figure has to
		// format the same way.
		assertEquals("直径变化(%)：" + best[3], Wait.text(tyre, R.id.tyre_bhl_tv));
	}

	@Test
	public void displacementFromBoreStrokeAndCylinders() {
		ToolsDispacementView screen = Robolectric.buildActivity(ToolsDispacementView.class).setup().get();
		type(screen, R.id.tools_displacement_et_gj, "86");
		type(screen, R.id.tools_displacement_et_cc, "86");
		screen.findViewById(R.id.tools_displacement_btn_js).performClick();
		// With the cylinder count empty, the message shows and no figure is written.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tools_message).getVisibility());
		assertEquals("", Wait.text(screen, R.id.tools_displacement_et_dg));

		type(screen, R.id.tools_displacement_et_qgs, "4");
		screen.findViewById(R.id.tools_displacement_btn_js).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.tools_message).getVisibility());
		// One cylinder is π/4 × 86² × 86 mm³ ≈ 499.557 cm³. Four make about 1998.2, and stroke
		// over bore is 86 / 86 = 1.
		assertEquals("499.557", Wait.text(screen, R.id.tools_displacement_et_dg));
		assertEquals("1998.227", Wait.text(screen, R.id.tools_displacement_et_zong));
		assertEquals("1", Wait.text(screen, R.id.tools_displacement_et_ratio));
		screen.findViewById(R.id.tools_clear_btn).performClick();
		assertEquals("", Wait.text(screen, R.id.tools_displacement_et_gj));
		assertEquals("", Wait.text(screen, R.id.tools_displacement_et_zong));
	}

	@Test
	public void torqueFromPowerAndRpm() {
		ToolsSoupTorsionView screen = Robolectric.buildActivity(ToolsSoupTorsionView.class).setup().get();
		type(screen, R.id.tools_st_et_ml, "200");
		screen.findViewById(R.id.tools_st_btn_sj).performClick();
		// With rpm empty, only the message appears.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tools_message).getVisibility());

		type(screen, R.id.tools_st_et_rpm, "5000");
		screen.findViewById(R.id.tools_st_btn_sj).performClick();
		// 0.734 × 200 × 9550 / 5000
		assertEquals("280.388", Wait.text(screen, R.id.tools_st_et_nm));
		screen.findViewById(R.id.tools_clear_btn).performClick();
		assertEquals("", Wait.text(screen, R.id.tools_st_et_nm));
	}

	@Test
	public void injectorFlowFromHorsepowerAirFuelCylindersTimeAndRatio() {
		ToolsOilHorsepowerView screen = Robolectric.buildActivity(ToolsOilHorsepowerView.class).setup().get();
		type(screen, R.id.tools_mp_et_horsepower, "200");
		type(screen, R.id.tools_mp_et_air, "12");
		type(screen, R.id.tools_mp_et_number, "4");
		type(screen, R.id.tools_mp_et_pressure, "0.75");
		type(screen, R.id.tools_mp_et_ratio, "10");
		screen.findViewById(R.id.tools_mp_btn_compute).performClick();
		// (200 × 12) / (4 × 10) × √(3 / 0.75) × 10.5
		assertEquals("1260.0", Wait.text(screen, R.id.tools_mp_et_flow));
		// A field left empty gives no figure.
		type(screen, R.id.tools_mp_et_ratio, "");
		screen.findViewById(R.id.tools_mp_btn_compute).performClick();
		assertEquals("", Wait.text(screen, R.id.tools_mp_et_flow));
	}
}
