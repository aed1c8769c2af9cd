package s.tools;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 异步请求，结果按JSON解析后交给SimpleHttpHandler
 */
public final class URLUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, SimpleHttpHandler handler) {
		client.get(url, params, toResponseHandler(handler));
	}

	public static void post(String url, RequestParams params, SimpleHttpHandler handler) {
		client.post(url, params, toResponseHandler(handler));
	}

	/**
	 * A pager (an object with "rows") goes to onSuccess(List), any other object to
	 * onSuccess(ResourceObject). A failed request or a body that isn't a JSON object gets onFinish
	 * alone.
	 */
	private static TextHttpResponseHandler toResponseHandler(final SimpleHttpHandler handler) {
		return new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				handler.onStart();
			}

			@Override
			public void onFinish() {
				handler.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String body) {
				ResourceObject resObject = Json.fromJson(body);
				if (resObject == null)
					return;
				if (resObject.containsKey("rows"))
					handler.onSuccess(Json.getResourceList(body));
				else
					handler.onSuccess(resObject);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
			}
		};
	}
}
