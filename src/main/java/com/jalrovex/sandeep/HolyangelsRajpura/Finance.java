/*
 * Finance page: when its view is created it sets the host activity's title to "Finance" and
 * returns null, so the fragment adds no view of its own.
 */
package com.jalrovex.sandeep.HolyangelsRajpura;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// The Finance page, opened from Profile
public class Finance extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().setTitle("Finance");
		return null;
	}
}
