/*
 * Shows a placeholder drawable in an ImageView at once, then fetches and decodes the image at the
 * URL on an AsyncTask and sets the bitmap on the main thread when it arrives.
 */
package com.jalrovex.sandeep.HolyangelsRajpura;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

// Shows a placeholder at once, then the image fetched from its URL in the background
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, int placeholderResId, final ImageView imageView) {
		imageView.setImageResource(placeholderResId);
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... urls) {
				try {
					InputStream in = new URL(urls[0]).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					return bitmap;
				} catch (Exception e) {
					// Any failure gives null, as does decodeStream for data it cannot decode, and
					// onPostExecute then leaves the placeholder showing.
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute(url);
	}
}
