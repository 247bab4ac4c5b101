/*
 * Robolectric tests for TeacherDashboard and its Profile page. Each test writes sign-in values to
 * the MyPrefs preferences, launches the activity and checks what Profile shows, while the rule
 * serves requests from a local HTTP server. Online launches wait for the progress layout to
 * disappear, then check every field and the single row kept in the Studentdb database. Offline
 * launches must rebuild the page from that row. Further cases cover a missing cache, a refused
 * request, and the Attendance and Finance buttons with back navigation.
 */
package com.jalrovex.sandeep.HolyangelsRajpura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeacherDashboardTest {

	@Rule
	public SchoolServiceRule school = new SchoolServiceRule();

	// What the sign-in leaves in "MyPrefs"
	private static void signIn(String id, String name, String className) {
		// commit() writes synchronously, so the values are in place before the activity that reads
		// them is launched.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
				.putString("idKey", id).putString("nameKey", name).putString("ClassKey", className).commit();
	}

	static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes ConnectionDetector report no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static TeacherDashboard launch() {
		// setup() drives the activity to resumed, which commits the Profile fragment added in
		// onCreate.
		return Robolectric.buildActivity(TeacherDashboard.class).setup().get();
	}

	private static String text(TeacherDashboard activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static TeacherDashboard launchOnline() throws InterruptedException {
		TeacherDashboard activity = launch();
		// Profile hides progressBarLayout once its load ends, whether it succeeded or failed;
		// waitFor pumps the main looper until then.
		SchoolServiceRule.waitFor(() -> activity.findViewById(R.id.progressBarLayout).getVisibility() == View.GONE);
		return activity;
	}

	private static Cursor cachedRows(Context context) {
		// This reads the cache table directly, so tests can count rows and check the stored
		// admission number and photo URL.
		return context.openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null)
				.rawQuery("SELECT admission_number, Photo FROM studentprofileData", null);
	}

	// The fields that the cache holds, in both students' records
	private static final int[] CACHED = {R.id.tvadmissionno, R.id.tvadmsnDate, R.id.txtvdob, R.id.tvaddress1,
			R.id.txtfatherName, R.id.txtMotherName, R.id.txtEmail, R.id.txtPhone, R.id.txtGender, R.id.txtCity,
			R.id.txtState, R.id.txtSession, R.id.txtedustarid, R.id.txtTransportroute};
	/**
	 * Expected texts of the S101 record, index-aligned with CACHED: entry i is what view CACHED[i]
	 * must show.
	 */
	private static final String[] ANITA = {"A-2041", "02/04/2019", "14/08/2013", "12 Lake Road", "Ravi Sharma",
			"Meena Sharma", "anita.sharma@mail.example", "9876500011", "Female", "Patiala", "Punjab", "2026-2027",
			"ED-55101", "Route 3 Bus"};

	private static void assertCachedFields(TeacherDashboard activity) {
		for (int i = 0; i < CACHED.length; i++) {
			assertEquals(ANITA[i], text(activity, CACHED[i]));
		}
	}

	// Glide 3 keeps singletons across the tests of one sandbox
	@After
	public void resetGlide() throws Exception {
		// Nulling the static Glide instance, the disk cache wrapper and the application request
		// manager lets the next test build fresh ones for its own application.
		setStatic(Glide.class, "glide", null);
		setStatic(DiskLruCacheWrapper.class, "wrapper", null);
		Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
		manager.setAccessible(true);
		manager.set(RequestManagerRetriever.get(), null);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@Test
	public void startShowsProfile() throws Exception {
		signIn("S101", "Anita Sharma", "VII-B");
		TeacherDashboard activity = launchOnline();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Profile);
		// Profile must set the activity title to "Profile" as well as fill in the name from the
		// preferences.
		assertEquals("Profile", activity.getTitle());
		assertEquals("Anita Sharma", text(activity, R.id.tvname));
	}

	@Test
	public void onlineProfileFillsEveryFieldAndCachesOneRow() throws Exception {
		signIn("S101", "Anita Sharma", "VII-B");
		TeacherDashboard activity = launchOnline();
		assertEquals("Anita Sharma", text(activity, R.id.tvname));
		assertEquals("VII-B", text(activity, R.id.tvclass));
		assertCachedFields(activity);
		Cursor rows = cachedRows(activity);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		// The Photo column keeps the URL built from the signed-in id, not the image data.
		assertEquals("http://school.example/StudentInfo/StudentImages/S101.png", rows.getString(1));
		ImageView photo = (ImageView) activity.findViewById(R.id.imageView2);
		SchoolServiceRule.waitFor(() -> photo.getDrawable() instanceof TransitionDrawable); // Glide's cross-fade to the photo

		// A second student's load must replace the cached row rather than add one: there is still
		// one row, and it now holds A-1877.
		signIn("S102", "Karan Mehta", "X-A");
		launchOnline();
		rows = cachedRows(activity);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals("A-1877", rows.getString(0));
	}

	@Test
	public void offlineProfileShowsTheCache() throws Exception {
		signIn("S101", "Anita Sharma", "VII-B");
		launchOnline();
		// With the service stopped and no network, the next launch can only use local data; the
		// changed name and class show that these come from the preferences, while every other
		// field comes from the cached row.
		school.stop();
		goOffline();
		signIn("S101", "Anita S.", "7-B");
		TeacherDashboard activity = launch();
		assertEquals("Anita S.", text(activity, R.id.tvname));
		assertEquals("7-B", text(activity, R.id.tvclass));
		assertCachedFields(activity);
		ImageView photo = (ImageView) activity.findViewById(R.id.imageView2);
		// Offline, the photo stays on the R.drawable.loader placeholder.
		assertEquals(R.drawable.loader, shadowOf(photo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void offlineWithoutCacheToastsNoConnection() {
		goOffline();
		launch();
		// With no network and no cached row, Profile toasts exactly this text.
		assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedLoadHidesTheSpinnerAndSaysSo() throws Exception {
		signIn("S101", "Anita Sharma", "VII-B");
		// Here the network is up but the server is gone, so the request fails; launchOnline still
		// returns because the spinner is hidden on failure.
		school.stop();
		launchOnline();
		assertEquals("Profile could not be loaded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buttonsSwitchPagesOnTheBackStack() throws Exception {
		signIn("S101", "Anita Sharma", "VII-B");
		TeacherDashboard activity = launch();
		// buttons, pages and titles are index-aligned.
		int[] buttons = {R.id.btnAttendance, R.id.btnFinance};
		Class<?>[] pages = {Attendance.class, Finance.class};
		String[] titles = {"Attendance", "Finance"};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// Idling runs the fragment transaction committed by the click.
			ShadowLooper.idleMainLooper();
			assertTrue(pages[i].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
			assertEquals(titles[i], activity.getTitle());
			// Back must pop the page off the back stack, and Profile must restore the "Profile"
			// title when it returns.
			activity.onBackPressed();
			assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Profile);
			assertEquals("Profile", activity.getTitle());
		}
	}
}
