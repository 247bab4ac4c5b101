package com.jalrovex.sandeep.HolyangelsRajpura;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import schoolweb.SchoolService;

// Runs the school service stand-in and points the JVM's HTTP proxy at it
public class SchoolServiceRule extends ExternalResource {

	private HttpServer server;

	@Override
	protected void before() throws Exception {
		// Port 0 takes a free port, so no fixed port has to be available.
		server = SchoolService.start(0);
		// The app's plain-HTTP URLs stay as written; these proxy settings send the requests to
		// this server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	// The service goes away; the app's requests are refused
	void stop() {
		server.stop(0);
	}

	@Override
	protected void after() {
		stop();
		// Cleared so that later tests don't send requests to a port that has stopped.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	// Runs the main looper until the background work has shown its result
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives the background thread time to run between passes of the looper.
			Thread.sleep(10);
		}
	}
}
