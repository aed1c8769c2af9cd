/*
 * Drives the app's launch path and home screen under Robolectric against the local ContentServer.
 * A splash tap opens MainView, whose toolbar switches panels, whose news list loads, refreshes and
 * pages, and whose back key asks before closing. Each home-screen test gets MainView through
 * start(), which also keeps the splash in a field so later steps can check its timer and whether
 * it finishes. Waits go through Wait, which idles the main looper until rows arrive. One test
 * opens fourteen other screens directly to check their return buttons.
 */
package cn.com.belrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.belrilio.view.ActicleDSView;
import cn.com.belrilio.view.ActicleDiscussView;
import cn.com.belrilio.view.ArticleView;
import cn.com.belrilio.view.CarDetailView;
import cn.com.belrilio.view.CarModelView;
import cn.com.belrilio.view.CarSerialView;
import cn.com.belrilio.view.MBrandDetailView;
import cn.com.belrilio.view.MBrandView;
import cn.com.belrilio.view.MainView;
import cn.com.belrilio.view.ShopDetailView;
import cn.com.belrilio.view.SplashView;
import cn.com.belrilio.view.ToolsDispacementView;
import cn.com.belrilio.view.ToolsOilHorsepowerView;
import cn.com.belrilio.view.ToolsSoupTorsionView;
import cn.com.belrilio.view.TyreRecommendView;
import cn.com.belrilio.view.TyreView;
import s.control.XListView;

@RunWith(RobolectricTestRunner.class)
public class MainViewTest {
	/**
	 * Set by start(). The back-key test checks that confirming exit also finishes this activity,
	 * and the splash test checks that its timer starts nothing after the tap.
	 */
	private SplashView splash;

	@Before
	public void startServer() {
		Wait.server();
	}

	/** The launcher's splash, tapped: the MainView it opens. */
	private MainView start() {
		splash = Robolectric.buildActivity(SplashView.class).setup().get();
		splash.findViewById(R.id.splash).performClick();
		// getNextStartedActivity also takes the intent off the shadow's queue, so a later null
		// means nothing new was started.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainView.class.getName(), next.getComponent().getClassName());
		// MainView is built from the splash's own intent, so it sees whatever the splash put on
		// it.
		return Robolectric.buildActivity(MainView.class, next).setup().get();
	}

	@Test
	public void splashOpensMainViewOnceOnATapOrAfterFiveSeconds() throws InterruptedException {
		start();
		Thread.sleep(2500);
		SplashView untouched = Robolectric.buildActivity(SplashView.class).setup().get();
		Thread.sleep(3000);
		// The tapped splash is checked 5.5 s after its tap (2.5 + 3) and the untouched one 6 s
		// after it was built (3 + 3). The first must have started nothing beyond the tap's
		// MainView, and the second must have started one by itself.
		assertNull("the tapped splash's timer opened a second MainView", shadowOf(splash).getNextStartedActivity());
		Thread.sleep(3000);
		Intent next = shadowOf(untouched).getNextStartedActivity();
		assertEquals(MainView.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void eachToolbarButtonShowsItsPanelAlone() {
		MainView main = start();
		// Buttons are matched to panels as listed, not by name: toolbar_tools shows
		// home_shop_panel and toolbar_bbs shows home_tools_panel.
		int[][] buttonAndPanel = { { R.id.toolbar_car, R.id.home_car_panel },
				{ R.id.toolbar_price, R.id.home_mbrand_parts_panel }, { R.id.toolbar_tools, R.id.home_shop_panel },
				{ R.id.toolbar_bbs, R.id.home_tools_panel }, { R.id.toolbar_article, R.id.home_article_panel } };
		for (int[] pair : buttonAndPanel) {
			main.findViewById(pair[0]).performClick();
			// The clicked pair is found by array identity. Its panel must be VISIBLE and the other
			// four GONE, so a button that leaves an earlier panel showing fails.
			for (int[] other : buttonAndPanel)
				assertEquals(other == pair ? View.VISIBLE : View.GONE, main.findViewById(other[1]).getVisibility());
		}
		assertTrue(main.onCreateOptionsMenu(new RoboMenu(main)));
	}

	@Test
	public void newsListLoadsRefreshesAndPages() {
		MainView main = start();
		ListView list = (ListView) main.findViewById(R.id.listview_focus);
		// Five rows is ContentServer's page size, the first page of the news answer.
		Wait.until(() -> Wait.rows(list) == 5);
		assertEquals("驾驶安全小常识", Wait.field(list, 0, "title"));

		// Pulled down past the header's height: the articles published since start go on top.
		Wait.drag(list, 20, 400);
		Wait.until(() -> Wait.rows(list) == 7);
		assertEquals("未来车展新车抢先看", Wait.field(list, 0, "title"));
		assertEquals("驾驶安全小常识", Wait.field(list, 2, "title"));

		// A tap on the footer appends the next page, also after a tap whose request failed.
		Wait.offline(() -> Wait.tapFooter(list),
				() -> Wait.footer(list).findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE);
		// The progress bar going GONE marked the end of the failed request. This second tap must
		// still load the next page, taking the list from 7 to 12 rows.
		Wait.tapFooter(list);
		Wait.until(() -> Wait.rows(list) == 12);
		assertEquals("新款紧凑型轿车正式上市", Wait.field(list, 11, "title"));
		ListAdapter adapter = list.getAdapter();

		// performItemClick takes an adapter position with header rows counted, so the header count
		// is the first article row, the one the refresh put on top.
		int row = list.getHeaderViewsCount();
		list.performItemClick(null, row, adapter.getItemId(row));
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(ArticleView.class.getName(), article.getComponent().getClassName());
		// A missing extra would read as the default 0.
		assertEquals(12L, article.getLongExtra("id", 0));
	}

	@Test
	public void everyScreensReturnButtonClosesIt() {
		// One intent, carrying a long id and an int array named params, is handed to all fourteen
		// screens.
		Intent extras = new Intent().putExtra("id", 1L).putExtra("params", new int[] { 16, 55, 205, 17 });
		Class<?>[] screens = { ArticleView.class, ActicleDSView.class, ActicleDiscussView.class, CarSerialView.class,
				CarModelView.class, CarDetailView.class, MBrandView.class, MBrandDetailView.class,
				ShopDetailView.class, TyreView.class, TyreRecommendView.class, ToolsDispacementView.class,
				ToolsSoupTorsionView.class, ToolsOilHorsepowerView.class };
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), extras).setup().get();
			activity.findViewById(R.id.btn_return).performClick();
			// The screen's simple name labels a failure in the assertion message.
			assertTrue(screen.getSimpleName(), activity.isFinishing());
		}
	}

	@Test
	public void aShortPullNeitherRefreshesNorLoadsAndTheFooterFollowsPullLoad() {
		MainView main = start();
		XListView list = (XListView) main.findViewById(R.id.listview_focus);
		Wait.until(() -> Wait.rows(list) == 5);
		// A 40-pixel pull from y 20 to 60, against the 380-pixel drag that refreshes in the news
		// test.
		Wait.drag(list, 20, 60);
		list.scrollListBy(1000);
		// Waiting until the last position is visible brings the footer on screen before the upward
		// drag.
		Wait.until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// A 20-pixel push up at the list's end must not load the next page either.
		Wait.drag(list, 300, 280);
		// Runs whatever the drags posted to the main looper before the row count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, Wait.rows(list));
		assertEquals(1, list.getFooterViewsCount());
		list.setPullLoadEnable(false);
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void backKeyAsksBeforeExit() {
		MainView main = start();
		// Back opens a confirm dialog instead of finishing at once, and the latest shown dialog is
		// the one it built.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs what the button posted before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		assertFalse(splash.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming finishes both MainView and the splash kept by start().
		assertTrue(main.isFinishing());
		assertTrue(splash.isFinishing());
	}
}
