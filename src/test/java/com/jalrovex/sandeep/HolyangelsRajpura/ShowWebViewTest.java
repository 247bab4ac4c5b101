/*
 * Robolectric tests for ShowWebView, which shows a page in a WebView. The activity is started with
 * the page URL as the "url" extra, and the tests then drive its WebViewClient and WebChromeClient
 * directly through Robolectric's WebView shadow. They cover loading, in-view versus downloaded
 * links, the progress dialog, the fallback to TeacherDashboard on a load error or with no network,
 * file choosing for page inputs through both chooser callbacks, and Up.
 */
package com.jalrovex.sandeep.HolyangelsRajpura;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowWebViewTest {

	private static final String PAGE = "http://school.example/Notices.aspx";

	private ShowWebView activity;
	private WebView webView;

	private void start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowWebView.class).putExtra("url", PAGE);
		activity = Robolectric.buildActivity(ShowWebView.class, intent).setup().get();
		// The WebView is expected as the first child of the activity's content frame, so the
		// activity must place it there.
		webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Both failure paths must start TeacherDashboard and toast exactly "No Internet Connection",
	 * with a capital C, unlike the dashboard's own offline toast.
	 */
	private void assertBackToDashboard() {
		assertEquals(TeacherDashboard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadsTheGivenUrl() {
		start();
		// JavaScript must be on, and the extra's URL must be loaded unchanged; the title is fixed
		// text, not the page's title.
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
		assertEquals("Maple Grove Academy", activity.getTitle());
	}

	@Test
	public void aspxLinksLoadInTheViewOtherLinksDownload() {
		start();
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// An .aspx link is claimed (true) and loaded into the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://school.example/Results.aspx"));
		assertEquals("http://school.example/Results.aspx", shadowOf(webView).getLastLoadedUrl());

		// Any other link becomes one DownloadManager request for exactly that URI, announced by a
		// toast.
		client.shouldOverrideUrlLoading(webView, "http://school.example/files/fees.pdf");
		assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals(Uri.parse("http://school.example/files/fees.pdf"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
	}

	@Test
	public void progressDialogShowsWhileLoading() {
		start();
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// onLoadResource must show the progress dialog and onPageFinished must dismiss it.
		client.onLoadResource(webView, PAGE);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		client.onPageFinished(webView, PAGE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loadErrorFallsBackToDashboard() {
		start();
		// This calls the four-argument onReceivedError, so the activity must override that form
		// for the fallback to happen.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", PAGE);
		assertBackToDashboard();
	}

	@Test
	public void offlineStartFallsBackToDashboard() {
		// Going offline before start makes the connection check during creation fail.
		TeacherDashboardTest.goOffline();
		start();
		assertBackToDashboard();
	}

	@Test
	public void fileInputHandsTheChosenFileToThePage() throws Exception {
		start();
		WebChromeClient chromeClient = shadowOf(webView).getWebChromeClient();
		// openFileChooser is not a method the WebChromeClient type declares for callers, so it is
		// found by reflection on the activity's subclass; getMethod only finds it if it is public
		// there.
		Method openFileChooser = chromeClient.getClass().getMethod("openFileChooser", ValueCallback.class);
		openFileChooser.setAccessible(true);
		Uri[] received = new Uri[1];
		Uri file = Uri.parse("content://files/report.pdf");
		// These pair with expected by index: RESULT_OK must pass the chosen Uri, and
		// RESULT_CANCELED must pass null even though the result intent still carries data.
		int[] results = {Activity.RESULT_OK, Activity.RESULT_CANCELED};
		Uri[] expected = {file, null};
		for (int i = 0; i < results.length; i++) {
			// Resetting to Uri.EMPTY tells a null delivered by the callback apart from a callback
			// that was never made.
			received[0] = Uri.EMPTY;
			openFileChooser.invoke(chromeClient, (ValueCallback<Uri>) value -> received[0] = value);
			Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
			// The started intent is a chooser that wraps an ACTION_GET_CONTENT intent for any
			// type.
			Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
			assertEquals("*/*", content.getType());
			shadowOf(activity).receiveResult(chooser, results[i], new Intent().setData(file));
			assertEquals(expected[i], received[0]);
		}
	}

	@Test
	public void showFileChooserHandsTheChosenFileToThePage() {
		start();
		Uri[][] received = new Uri[1][];
		// The newer callback must return true to keep the callback, cope with null
		// FileChooserParams, and deliver the choice as a one-element array.
		assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> received[0] = value, null));
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri file = Uri.parse("content://files/report.pdf");
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
		assertArrayEquals(new Uri[] {file}, received[0]);
	}

	@Test
	public void upFinishes() {
		start();
		// Up from the home item finishes the activity.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
