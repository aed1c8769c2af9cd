package cn.com.belrilio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import s.tools.ResourceObject;
import stub.ContentServer;

/** Test helpers: the stand-in server, waiting on the main looper, a finger's drag and tap. */
final class Wait {
	static void server() {
		try {
			ContentServer.start(ContentServer.PORT);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the gesture with the stand-in server stopped, so that the request it sends fails, waits
	 * until the request has ended, and starts the server again.
	 */
	static void offline(Runnable gesture, BooleanSupplier ended) {
		ContentServer.stop();
		gesture.run();
		until(ended);
		server();
	}

	/** No loading dialog, shown while a request is out, is showing. */
	static boolean dialogsGone() {
		return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	static void until(BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("waited in vain", condition.getAsBoolean());
	}

	/** Rows of a list, leaving out its header and footer. */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount();
	}

	/** A field of a list's row, counting rows after its header. */
	static String field(ListView list, int row, String name) {
		return ((ResourceObject) list.getAdapter().getItem(row + list.getHeaderViewsCount())).getString(name);
	}

	/** The text of a screen's TextView. */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A finger put down at fromY, moved to toY in ten steps and lifted. */
	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** The list's footer, which loads more on a tap. */
	static View footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	static void tapFooter(ListView list) {
		footer(list).performClick();
	}
}
