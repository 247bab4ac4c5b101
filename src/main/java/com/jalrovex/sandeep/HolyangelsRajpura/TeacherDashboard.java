package com.jalrovex.sandeep.HolyangelsRajpura;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

// The app's start: holds the pages (Profile first) in its fragment_container
public class TeacherDashboard extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_dashboard);
		// When the activity is re-created, the fragment manager restores the pages itself; adding
		// Profile here too would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new Profile()).commit();
		}
	}
}
