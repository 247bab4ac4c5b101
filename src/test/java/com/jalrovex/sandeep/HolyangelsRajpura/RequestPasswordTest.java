/*
 * Robolectric tests for the RequestPassword screen. Each test types a mobile number into
 * etusername, clicks btlogin and reads the resulting toast, while the rule answers requests from a
 * local HTTP server reached through the JVM proxy settings. The cases are a registered number, an
 * unknown number, an empty number and the Up button.
 */
package com.jalrovex.sandeep.HolyangelsRajpura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestPasswordTest {

	@Rule
	public SchoolServiceRule school = new SchoolServiceRule();

	private RequestPassword activity;

	@Before
	public void start() {
		// setup() runs create, start and resume, so the views exist before findViewById is called.
		activity = Robolectric.buildActivity(RequestPassword.class).setup().get();
	}

	private String request(String mobileNo) throws InterruptedException {
		((EditText) activity.findViewById(R.id.etusername)).setText(mobileNo);
		activity.findViewById(R.id.btlogin).performClick();
		// The request finishes off the main thread; waitFor pumps the main looper until its result
		// posts a toast, and fails after ten seconds.
		SchoolServiceRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registeredNumberToastsTheServiceMessage() throws Exception {
		// The service builds this text from the record whose phone_number matches, and the spinner
		// must be hidden once the answer arrives.
		assertEquals("Login details of Anita Sharma (admission no A-2041) have been sent to 9876500011", request("9876500011"));
		assertNotEquals(View.VISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void unknownNumberToastsInvalid() throws Exception {
		// No record matches, so the service answers with an empty JSON array inside its XML
		// wrapper.
		assertEquals("Invalid Mobile No", request("9000000000"));
	}

	@Test
	public void emptyNumberAsksForOneAndSendsNothing() throws Exception {
		assertEquals("Please Enter Registered Mobile Number", request(""));
		assertNotEquals(View.VISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void upFinishes() {
		// The activity must enable Up in its action bar; clicking the home item then finishes it.
		assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
