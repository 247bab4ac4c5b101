// Stand-in for the support library's AppCompatActivity, which no reachable registry serves:
// support-v4's FragmentActivity with the members this app calls.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

	/**
	 * Never null in this stub, unlike AppCompat, which returns null when there is no action bar.
	 */
	public ActionBar getSupportActionBar() {
		return new ActionBar(getActionBar());
	}
}
