/*
 * Stand-in for the image view library that no registry serves: an ImageView whose setImageUrl
 * fetches the image through android-async-http and shows the decoded bitmap. Written for this
 * project; only the members the app calls.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class SmartImageView extends ImageView {
	private static AsyncHttpClient client = new AsyncHttpClient();
	private String imageUrl;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(final String url) {
		if (url == null)
			return;
		imageUrl = url;
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
				// A recycled row may have asked for another image since.
				if (bitmap != null && url.equals(imageUrl))
					setImageBitmap(bitmap);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
			}
		});
	}
}
