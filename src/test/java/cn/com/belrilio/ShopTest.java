/*
 * Checks the shop search list on the home screen and the shop detail screen against
 * ContentServer's shop and article data. It covers filtering by key, province and part, paging by
 * footer tap, reset by pull-down, the detail fields and service grid, and recovery after requests
 * fail while the server is stopped. Row counts follow the server's pages of five, and each wait
 * idles the main looper until the list shows the expected count.
 */
package cn.com.belrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.belrilio.view.ArticleView;
import cn.com.belrilio.view.MainView;
import cn.com.belrilio.view.ShopDetailView;
import stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	@Before
	public void startServer() {
		Wait.server();
	}

	/**
	 * Opens one shop's detail screen, with the shop chosen by the long extra id.
	 */
	private static ShopDetailView shop(long id) {
		return Robolectric.buildActivity(ShopDetailView.class, new Intent().putExtra("id", id)).setup().get();
	}

	@Test
	public void shopSearchFiltersByProvincePartAndKeyAndPages() {
		// Built directly with a blank intent, without going through the splash.
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		// toolbar_tools shows the shop panel that holds lv_shop.
		main.findViewById(R.id.toolbar_tools).performClick();
		ListView list = (ListView) main.findViewById(R.id.lv_shop);
		Wait.until(() -> Wait.rows(list) == 5);
		Wait.tapFooter(list);
		// Page 2 adds three rows, so eight shops match with no filter. The pull down then goes
		// back to page 1.
		Wait.until(() -> Wait.rows(list) == 8);
		Wait.drag(list, 20, 400);
		Wait.until(() -> Wait.rows(list) == 5);

		((EditText) main.findViewById(R.id.et_shop_seach)).setText("轮胎");
		main.findViewById(R.id.btn_shop_seach).performClick();
		// The server matches the key against each shop's name and address, and four shops hold it.
		Wait.until(() -> Wait.rows(list) == 4);
		((Spinner) main.findViewById(R.id.s_shop_province)).setSelection(1); // 北京
		Wait.until(() -> Wait.rows(list) == 2);
		assertEquals("北京轮胎快修", Wait.field(list, 1, "name"));
		((EditText) main.findViewById(R.id.et_shop_seach)).setText("");
		main.findViewById(R.id.btn_shop_seach).performClick();
		// Clearing the key keeps the province chosen on the spinner, so three shops of that
		// province remain.
		Wait.until(() -> Wait.rows(list) == 3);
		((Spinner) main.findViewById(R.id.s_shop_part)).setSelection(2); // 机油
		Wait.until(() -> Wait.rows(list) == 1);
		assertEquals("北京机油专营店", Wait.field(list, 0, "name"));

		// Position 1 is an adapter position with header rows counted, as performItemClick takes
		// it.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals(2L, detail.getLongExtra("id", 0));
	}

	@Test
	public void shopPageShowsFieldsServicesAndPagedArticles() {
		ShopDetailView screen = shop(1);
		ListView articles = (ListView) screen.findViewById(R.id.shop_article_lv);
		// Five rows: the first page of this shop's articles, newest first.
		Wait.until(() -> Wait.rows(articles) == 5);
		assertEquals("京城轮胎总店", Wait.text(screen, R.id.tv_shopD_name));
		assertEquals("shop1@msn.example", Wait.text(screen, R.id.tv_shopD_msn));
		GridView services = (GridView) screen.findViewById(R.id.shop_service_gv);
		// The grid's adapter is asked directly, so the count and first icon don't depend on the
		// grid being laid out.
		assertEquals(10, services.getAdapter().getCount());
		ImageView first = (ImageView) services.getAdapter().getView(0, null, services);
		assertEquals(R.drawable.shop_service_a, shadowOf(first.getDrawable()).getCreatedFromResId());

		Wait.tapFooter(articles);
		// Page 2 adds one row, so shop 1 has six articles. The pull down returns the list to page
		// 1.
		Wait.until(() -> Wait.rows(articles) == 6);
		Wait.drag(articles, 20, 400);
		Wait.until(() -> Wait.rows(articles) == 5);
		articles.performItemClick(null, 1, articles.getAdapter().getItemId(1));
		Intent article = shadowOf(screen).getNextStartedActivity();
		assertEquals(ArticleView.class.getName(), article.getComponent().getClassName());
		assertEquals(25L, article.getLongExtra("id", 0));
	}

	@Test
	public void shopSearchAndShopArticlesRecoverFromFailedLoads() {
		// Stopping the server first makes both first loads fail. Waiting for every loading dialog
		// to close marks the end of those failures before the server starts again.
		ContentServer.stop();
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		main.findViewById(R.id.toolbar_tools).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Wait.until(Wait::dialogsGone);
		ShopDetailView screen = shop(1);
		Wait.until(Wait::dialogsGone);
		Wait.server();
		for (ListView list : new ListView[] { (ListView) main.findViewById(R.id.lv_shop),
				(ListView) screen.findViewById(R.id.shop_article_lv) }) {
			// After a failed first load, a pull down still fills the list.
			Wait.drag(list, 20, 400);
			Wait.until(() -> Wait.rows(list) == 5);
			// A failed load-more or refresh leaves the list ready for the next, which gets its page.
			Wait.offline(() -> Wait.tapFooter(list), Wait::dialogsGone);
			Wait.tapFooter(list);
			// The check is more than five rather than an exact count, since page 2 brings the shop
			// list to eight rows and shop 1's articles to six.
			Wait.until(() -> Wait.rows(list) > 5);
			Wait.offline(() -> Wait.drag(list, 20, 400), Wait::dialogsGone);
			Wait.drag(list, 20, 400);
			Wait.until(() -> Wait.rows(list) == 5);
		}
	}

	@Test
	public void serviceGridHasOneRowUpToSevenLettersTwoAboveAndHidesWithOnlyOAndP() {
		// Indexed by shop id 1 to 4, with slot 0 unused. A value of -1 records a hidden service
		// panel.
		int[] heights = new int[5];
		for (long id : new long[] { 1, 2, 3, 4 }) {
			ShopDetailView screen = shop(id);
			// A non-empty shop name shows the detail answer has arrived. Idling then runs anything
			// posted after it before the panel is read.
			Wait.until(() -> ((TextView) screen.findViewById(R.id.tv_shopD_name)).length() > 0);
			shadowOf(Looper.getMainLooper()).idle();
			View panel = screen.findViewById(R.id.shop_service_ll);
			heights[(int) id] = panel.getVisibility() == View.GONE ? -1
					: screen.findViewById(R.id.shop_service_gv).getLayoutParams().height;
		}
		assertEquals(-1, heights[3]); // OP
		// A positive height keeps the next two equalities from passing on zero heights.
		assertTrue(heights[2] > 0);
		assertEquals(heights[2], heights[4]); // ABC, ABCDEFG
		assertEquals(2 * heights[2], heights[1]); // ABCDEFGHIJ
	}
}
