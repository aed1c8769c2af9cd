/*
 * Robolectric tests for the article screens, run against ContentServer, which is started before
 * each test. They check that an article adds content as each scroll settles and then shows a
 * comment block. They check that the all-comments list pages on pull up, refreshes on pull down
 * and recovers after failed requests. They also check that a posted comment appears first and that
 * empty content sends nothing.
 */
package cn.com.belrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.belrilio.view.ActicleDSView;
import cn.com.belrilio.view.ActicleDiscussView;
import cn.com.belrilio.view.ArticleView;
import stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	@Before
	public void startServer() {
		Wait.server();
	}

	/** A finger lifted from the scroll view, and the time for the scroll to settle. */
	private static void settle(View scroll) {
		// The event needs a consistent down time and event time; both take the current uptime.
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0));
		// Advancing the main looper by 50 ms lets the scroll view's posted settle work run before
		// the test looks at the panel.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static ActicleDSView allComments(long id, String title, int count) {
		Intent intent = new Intent().putExtra("id", id).putExtra("title", title).putExtra("discussCount", count);
		return Robolectric.buildActivity(ActicleDSView.class, intent).setup().get();
	}

	@Test
	public void articleAddsAPageForEachSettledScrollThenItsComments() {
		Intent open = new Intent().putExtra("id", 10L);
		ArticleView article = Robolectric.buildActivity(ArticleView.class, open).setup().get();
		TextView title = (TextView) article.findViewById(R.id.txtTitle);
		Wait.until(() -> title.length() > 0);
		assertEquals("驾驶安全小常识", title.getText().toString());
		assertEquals("文：张伟     2012-12-20 18:30:00",
				Wait.text(article, R.id.txtHeadMessage));
		ViewGroup panel = (ViewGroup) article.findViewById(R.id.mainPannel);
		// Before any scroll the panel holds four children. Each settled scroll is expected to add
		// two until the comments arrive.
		assertEquals(4, panel.getChildCount());

		View scroll = article.findViewById(R.id.scrollView1);
		settle(scroll);
		assertEquals(6, panel.getChildCount());
		// The comment block must not appear yet after only one extra page.
		assertNull(panel.findViewById(R.id.article_d_num_discuss_tv));
		settle(scroll);
		ViewGroup newest = (ViewGroup) panel.findViewById(R.id.article_d_ll);
		// The three newest comments load asynchronously, so the test waits for the count before
		// asserting anything.
		Wait.until(() -> newest.getChildCount() == 3);
		assertEquals("7条评论", ((TextView) panel.findViewById(R.id.article_d_num_discuss_tv)).getText().toString());
		TextView fromApp = (TextView) newest.getChildAt(0).findViewById(R.id.article_d_s_item_name_tv);
		TextView fromWeb = (TextView) newest.getChildAt(1).findViewById(R.id.article_d_s_item_name_tv);
		assertEquals("网友7", fromApp.getText().toString());
		// Index 0 of getCompoundDrawables is the left drawable. A comment sent from the app
		// carries an icon there, and one from the web has none.
		assertNotNull(fromApp.getCompoundDrawables()[0]);
		assertNull(fromWeb.getCompoundDrawables()[0]);
		int shown = panel.getChildCount();
		settle(scroll);
		// Once the comments are shown, further scrolls add nothing.
		assertEquals(shown, panel.getChildCount());

		panel.findViewById(R.id.article_d_b_all).performClick();
		Intent all = shadowOf(article).getNextStartedActivity();
		assertEquals(ActicleDSView.class.getName(), all.getComponent().getClassName());
		assertEquals(10L, all.getLongExtra("id", 0));
		// The all-comments screen gets the article id and the comment count shown in the block.
		assertEquals(7, all.getIntExtra("discussCount", 0));
	}

	@Test
	public void allCommentsPageOnPullUpAndRefreshOnPullDown() {
		ActicleDSView screen = allComments(10, "驾驶安全小常识", 7);
		assertEquals("7条评论", Wait.text(screen, R.id.article_d_num_discuss_tv));
		ListView list = (ListView) screen.findViewById(R.id.article_d_s_xlv);
		// The first page holds five of the seven comments.
		Wait.until(() -> Wait.rows(list) == 5);
		assertEquals("网友7", Wait.field(list, 0, "name"));
		// A row view that showed a comment from the web, reused for one sent from the app.
		View fromWeb = list.getAdapter().getView(2, null, list);
		// The reused view comes from a row without the icon, so this checks that the adapter sets
		// the drawable and does not leave the web row's empty state.
		View reused = list.getAdapter().getView(1, fromWeb, list);
		assertNotNull(((TextView) reused.findViewById(R.id.article_d_s_item_name_tv)).getCompoundDrawables()[0]);

		// The first drag scrolls to the end of the list, the second pulls past it.
		Wait.drag(list, 250, 20);
		Wait.drag(list, 250, 20);
		Wait.until(() -> Wait.rows(list) == 7);
		// The second page brings the total to seven, matching discussCount, and the oldest comment
		// comes last.
		assertEquals("网友1", Wait.field(list, 6, "name"));
		// Back at the top, a pull down refreshes the first page.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		Wait.drag(list, 20, 400);
		// A refresh replaces the list with the first page rather than adding to it.
		Wait.until(() -> Wait.rows(list) == 5);

		screen.findViewById(R.id.article_d_s_btn).performClick();
		Intent form = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActicleDiscussView.class.getName(), form.getComponent().getClassName());
		assertEquals(10L, form.getLongExtra("id", 0));
	}

	@Test
	public void allCommentsRecoverFromFailedLoads() {
		ContentServer.stop();
		ActicleDSView screen = allComments(10, "驾驶安全小常识", 7);
		// With the server stopped, the first load fails. The test waits for the screen's dialogs
		// to close before restarting the server.
		Wait.until(Wait::dialogsGone);
		Wait.server();
		ListView list = (ListView) screen.findViewById(R.id.article_d_s_xlv);
		// After a failed first load, a pull down still fills the list.
		Wait.drag(list, 20, 400);
		Wait.until(() -> Wait.rows(list) == 5);

		// A failed load-more or refresh leaves the list ready for the next, which gets its page.
		Wait.offline(() -> Wait.tapFooter(list), Wait::dialogsGone);
		// This proves a failed load-more released its busy state, since another tap loads the
		// second page.
		Wait.tapFooter(list);
		Wait.until(() -> Wait.rows(list) == 7);
		Wait.offline(() -> Wait.drag(list, 20, 400), Wait::dialogsGone);
		// Likewise, a failed refresh still lets the next pull down refresh.
		Wait.drag(list, 20, 400);
		Wait.until(() -> Wait.rows(list) == 5);
	}

	@Test
	public void postedCommentLeadsTheListAndEmptyContentSendsNothing() {
		Intent intent = new Intent().putExtra("id", 9L).putExtra("title", "豪华品牌入门车型横评");
		ActicleDiscussView form = Robolectric.buildActivity(ActicleDiscussView.class, intent).setup().get();
		EditText name = (EditText) form.findViewById(R.id.article_discuss_name_et);
		EditText content = (EditText) form.findViewById(R.id.article_discuss_content_et);
		name.setText("小王");
		form.findViewById(R.id.article_discuss_submit_btn).performClick();
		// With content empty, no progress dialog appears, so nothing is sent.
		assertNull(ShadowDialog.getLatestDialog());

		content.setText("很有用");
		form.findViewById(R.id.article_discuss_submit_btn).performClick();
		Wait.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// Both fields are cleared after a successful post.
		assertEquals("", name.getText().toString());
		assertEquals("", content.getText().toString());

		ListView list = (ListView) allComments(9, "豪华品牌入门车型横评", 1).findViewById(R.id.article_d_s_xlv);
		Wait.until(() -> Wait.rows(list) > 0);
		// The new comment is first on article 9's list, which starts at one comment.
		assertEquals("小王", Wait.field(list, 0, "name"));
	}
}
