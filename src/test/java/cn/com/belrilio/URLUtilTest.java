/*
 * Sends requests through URLUtil.get to ContentServer and records which SimpleHttpHandler
 * callbacks fire, in order. The results show how the handler sorts an answer: a page with rows, a
 * plain object, or anything else.
 */
package cn.com.belrilio;

import static org.junit.Assert.assertEquals;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import s.tools.ResourceObject;
import s.tools.SimpleHttpHandler;
import s.tools.URLUtil;

@RunWith(RobolectricTestRunner.class)
public class URLUtilTest {
	/**
	 * Same host and port as ContentServer.PORT, which Wait.server starts.
	 */
	private static final String SERVER = "http://127.0.0.1:18089";

	@Before
	public void startServer() {
		Wait.server();
	}

	/** The callbacks a request got, in order. */
	private static List<String> get(String path) {
		// Wait.until idles the main looper until finish is recorded, so the list is read only
		// after the request has ended.
		final List<String> calls = new ArrayList<String>();
		RequestParams params = new RequestParams();
		params.put("publish", "y");
		params.put("updateTime", "2020-01-01 00:00:00");
		URLUtil.get(SERVER + path, params, new SimpleHttpHandler() {
			@Override
			public void onStart() {
				calls.add("start");
			}

			@Override
			public void onSuccess(List<ResourceObject> list) {
				calls.add("list " + list.size());
			}

			@Override
			public void onSuccess(ResourceObject resObject) {
				calls.add("object");
			}

			@Override
			public void onFinish() {
				calls.add("finish");
			}
		});
		Wait.until(() -> calls.contains("finish"));
		return calls;
	}

	@Test
	public void aPagerGoesToTheListCallback() {
		// With no flag, /news answers page 1 of published articles at or before updateTime, a
		// pager whose five rows reach the list callback.
		assertEquals("[start, list 5, finish]", get("/news").toString());
	}

	@Test
	public void aPlainObjectGoesToTheObjectCallback() {
		assertEquals("[start, object, finish]", get("/article?id=10").toString());
	}

	@Test
	public void aBodyThatIsNotJsonOrAFailureGetsOnlyStartAndFinish() {
		// A PNG body isn't JSON and /nothing gets a 404, so neither success callback fires.
		assertEquals("[start, finish]", get("/img/news.png").toString());
		assertEquals("[start, finish]", get("/nothing").toString());
	}
}
