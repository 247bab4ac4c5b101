/*
 * Shows a student's profile, loading it from a web service when a connection is present and from a
 * local SQLite cache otherwise. onCreateView binds every view, opens the Studentdb database and
 * then either starts LoadJS or fills the views from the cached row. LoadJS fetches on a background
 * thread, strips the XML wrapper from the reply, parses a JSON array, fills the views from its
 * first object and rewrites the cache so a later offline visit can show the same data. Two buttons
 * swap this fragment for the attendance or finance screens.
 */
package com.jalrovex.sandeep.HolyangelsRajpura;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

// Instances Of This Class is Fragments And Mainly Deals with Json and Views and Design Part
public class Profile extends Fragment implements Button.OnClickListener{
	
	/**
	 * These views are filled either from the web reply or from the cached row, so onCreateView
	 * must bind them before LoadJS or the offline path writes to them.
	 */
	TextView txtAdmisionNumber,txtAdmisionDate,txtName,txtClass,txtvdob,tvaddress1,txtfatherName,
	txtMotherName,txtEmail,txtPhone,txtGender,txtState,txtCity,txtedustarid,txtSession,txtTransportroute;
	ImageView imgStudent;
	
	/**
	 * Name of the shared-preferences file that holds idKey, nameKey and ClassKey.
	 */
	public static final String MyPREFERENCES = "MyPrefs"; 
	SharedPreferences sharedpreferences;
	String Name,id;
	Button btnattendance, btnFinance;
	
	JSONObject jobj;
	/**
	 * Spinner shown while LoadJS runs and hidden again on both success and failure.
	 */
	ProgressBar webservicePG;
	JsonParser jsonparser;
	/**
	 * Container hidden once a reply arrives, whether or not the reply parses.
	 */
	LinearLayout progressBarLayout;
	
//	SQLLiteDB
	SQLiteDatabase db;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_profile, container, false);
		
		txtAdmisionNumber		=	(TextView)	view.findViewById(R.id.tvadmissionno);
		txtAdmisionDate			=	(TextView)	view.findViewById(R.id.tvadmsnDate);
		txtName					=	(TextView)	view.findViewById(R.id.tvname);
		txtClass				=	(TextView)	view.findViewById(R.id.tvclass);
		imgStudent				=	(ImageView)	view.findViewById(R.id.imageView2);
		txtvdob					=	(TextView)	view.findViewById(R.id.txtvdob);
		tvaddress1				=	(TextView)	view.findViewById(R.id.tvaddress1);
		txtfatherName			=	(TextView)	view.findViewById(R.id.txtfatherName);
		txtMotherName			=	(TextView)	view.findViewById(R.id.txtMotherName);
		txtEmail				=	(TextView)	view.findViewById(R.id.txtEmail);
		txtPhone				=	(TextView)	view.findViewById(R.id.txtPhone); 
		txtGender				=	(TextView)	view.findViewById(R.id.txtGender);
		txtCity					=	(TextView)	view.findViewById(R.id.txtCity);
		txtState				=	(TextView)	view.findViewById(R.id.txtState);
		txtSession				=	(TextView)	view.findViewById(R.id.txtSession);
		txtedustarid			=	(TextView)	view.findViewById(R.id.txtedustarid);
		txtTransportroute		=	(TextView)	view.findViewById(R.id.txtTransportroute);
		
		progressBarLayout       =   (LinearLayout)  view.findViewById(R.id.progressBarLayout);
		
		getActivity().setTitle("Profile");
		
		webservicePG = (ProgressBar)view.findViewById(R.id.progressBar1);
		// Stays invisible until LoadJS.onPreExecute shows it, so the offline path never displays
		// the spinner.
		webservicePG.setVisibility(View.INVISIBLE);
		
		btnattendance	=	(Button)	view.findViewById(R.id.btnAttendance);
		btnFinance		=	(Button)	view.findViewById(R.id.btnFinance);
		
		btnattendance			.	setOnClickListener(this);
		btnFinance				.	setOnClickListener(this);
		
		// Tints the spinner's indeterminate drawable with the given ARGB color in MULTIPLY mode.
		webservicePG.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
		
		jsonparser = new JsonParser();
		jobj = new JSONObject();
		
		
//		Create SQLLite DB 
		db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
		
		
		// ConnectionDetector's answer picks the path: a network fetch through LoadJS, or the
		// cached profile.
		Boolean isInternetPresent = false;
			ConnectionDetector cdi = new ConnectionDetector(getActivity());
			isInternetPresent = cdi.isConnectingToInternet();
			if(isInternetPresent)
			{
				// The empty argument is ignored, because doInBackground builds its URL from idKey
				// itself.
				new LoadJS().execute("");
		
			}
			
			else
			{
				// Offline: show the cached profile
				SharedPreferences sharedpreferences;
				sharedpreferences = this.getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
				// Name and class come from preferences rather than the table, which has no columns
				// for them.
				String name=sharedpreferences.getString("nameKey",null);
				String className=sharedpreferences.getString("ClassKey",null);
				txtName			.	setText(name);
				txtClass		.	setText(className);
				
				// Same schema as in LoadJS.onPostExecute; creating it here keeps the query below
				// from failing on a first run with no cache.
				db.execSQL("CREATE TABLE IF NOT EXISTS studentprofileData(admission_number VARCHAR(500),admission_date VARCHAR(500),dob VARCHAR(500),Address1 VARCHAR(500),father_name VARCHAR(500),mother_name VARCHAR(500),phone_number VARCHAR(500),City VARCHAR(500),State VARCHAR(500),Session VARCHAR(500),email VARCHAR(500),transport VARCHAR(500),edustarid VARCHAR(500),gender VARCHAR(500),Photo VARCHAR(500));");
				Cursor cursor = db.rawQuery("Select * from studentprofileData",null);
		
				// With no cached row, only name and class are filled and the toast explains why
				// the rest is empty.
				if(cursor==null || cursor.getCount()==0)
				{
					Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Only the first row is read, and LoadJS deletes before it inserts, so the
					// table holds one profile. The indexes follow the table's column order, not
					// the order of the views (9 is Session, 10 is email), so they must stay in
					// step with the INSERT.
					cursor.moveToFirst();
					txtAdmisionNumber.setText(cursor.getString(0));
					txtAdmisionDate.setText(cursor.getString(1));
					txtvdob.setText(cursor.getString(2));
					tvaddress1.setText(cursor.getString(3));
					txtfatherName.setText(cursor.getString(4));
					txtMotherName.setText(cursor.getString(5));
					txtPhone.setText(cursor.getString(6));
					txtCity.setText(cursor.getString(7));
					txtState.setText(cursor.getString(8));
					txtSession.setText(cursor.getString(9));
					txtEmail.setText(cursor.getString(10));
					txtTransportroute.setText(cursor.getString(11));
					txtedustarid.setText(cursor.getString(12));
					txtGender.setText(cursor.getString(13));
					String studentImg = (cursor.getString(14));
					ImageLoader imgLoader = new ImageLoader(getActivity().getApplicationContext());
		 	 	 	// Column 14 holds the full image URL saved by LoadJS; the loader drawable
		 	 	 	// shows until the image arrives.
		 	 	 	imgLoader.DisplayImage(studentImg, R.drawable.loader, imgStudent);
				}
				// Closed on both branches to release the query.
				cursor.close();
			}
			
		return view;
	}
	
	
	
	
//	Switch To New Fragment (attendance or finance page)
	@Override
	public void onClick(View v) {
		Fragment fr;
		
		// Both cases replace whatever is in fragment_container and add the transaction to the back
		// stack, so Back returns to this profile; any other view id does nothing.
		switch (v.getId()) {
		case R.id.btnAttendance:
			// Handle clicks for btnAttendance
			fr = new Attendance();
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    	    fragmentTransaction.replace(R.id.fragment_container, fr);
    	    fragmentTransaction.addToBackStack(null);
    	    fragmentTransaction.commit();
    	    
			break;
			
		case R.id.btnFinance:
			// Handle clicks for btnFinance
			fr = new Finance();
			FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
    	    fragmentTransaction1.replace(R.id.fragment_container, fr);
    	    fragmentTransaction1.addToBackStack(null);
    	    fragmentTransaction1.commit();
			break;
		}
	}
	
	
	
	
	
//Inner Class For getting Response from Server By making a Background Thread 	
	private class LoadJS extends AsyncTask<String, String, String> 
	{

	    /**
	     * Holds the raw reply, or a fixed error text when the request throws; onPostExecute reads
	     * this field rather than its result argument, though both hold the same string.
	     */
	    String resultedData=null;
	
			/* This is a function that we are overriding from AsyncTask.
			 * It is used to perform Background tasks, We are trying to fetch 
			 * data from the webservice in the background so that we don't block
			 * user interaction with the application.   */
				@Override
	    protected String doInBackground(String... arg0) {
	    	
	        try {
	        	
	        	SharedPreferences sharedpreferences;
				sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
	        	// The stored student id becomes the id query parameter of GetStudentDetails.
	        	id=sharedpreferences.getString("idKey",null);
	        	
	        	String BASE_URL = "http://schoolweb.example/Classes.asmx";
	    		String requestUrl = BASE_URL + "/GetStudentDetails?id="+id;
	    		
	        	// onPostExecute expects the JSON array to arrive wrapped in an XML string element,
	        	// which it strips before parsing.
	        	resultedData=jsonparser.getJSON(requestUrl);
	
	        } catch (Exception e) {
	
	            // This text is not a JSON array, so in onPostExecute the JSONArray constructor
	            // throws and the failure toast is shown instead.
	            resultedData="There's an error, that's all I know right now.. :(";
	        }
	        return resultedData;
	    }
	 
		
		/*This function will be executed right before 
		 * beginning the new thread to perform background work.   */
	    @Override
	    protected void onPreExecute() {
	    	// Runs on the UI thread before doInBackground starts, so the spinner is visible for
	    	// the whole request.
	    	webservicePG.setVisibility(View.VISIBLE);
	    	
	    }
	    
	    /*This function will be executed right after the 
	     * background thread detects an end of task i.e. it returns a result.   */
	    @Override
	    protected void onPostExecute(String result) {
	    	try
	    	{
	    		// Removing the XML declaration, the opening string tag and the closing tag leaves
	    		// only the JSON array text; each is replaced by a space, which JSON parsing
	    		// ignores.
	    		resultedData = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
//	             Remove Request
	    		resultedData = resultedData.replace("<string xmlns=\"http://tempuri.org/\">", " ");
	             
	             resultedData = resultedData.replace("</string>", " ");
    	     // A parse failure, or an empty array at getJSONObject(0), jumps straight to the catch
    	     // below.
    	     JSONArray arrStudentDetails = new JSONArray(resultedData);

	         // Hidden before any field is read, so a missing key later still leaves the spinner
	         // hidden; the catch hides both as well.
	         webservicePG.setVisibility(View.GONE);
	         progressBarLayout.setVisibility(View.GONE);
	         
	         String studentCourse=arrStudentDetails.getJSONObject(0).getString("course_name");
	         String studentSection=arrStudentDetails.getJSONObject(0).getString("section");
	         
	         // For course_name 10 and section A, the class shows as 10-A.
	         String studentClass=studentCourse+"-"+studentSection;
	         	
	         // Every field comes from the first object only; getString throws on an absent key,
	         // which abandons the rest of the display and the cache write.
	         String studentName = (arrStudentDetails.getJSONObject(0).getString("Name"));
	         
	    	 txtName.setText(studentName);	
	    	 txtClass.setText(studentClass);
	    	 
	    	 String AdmissionNo = (arrStudentDetails.getJSONObject(0).getString("admission_number"));
	    	 txtAdmisionNumber.setText(AdmissionNo);
	    	 
	    	 String AdmissionDate = (arrStudentDetails.getJSONObject(0).getString("admission_date"));
	    	 txtAdmisionDate.setText(AdmissionDate);
	    	 
	    	 String vdob = (arrStudentDetails.getJSONObject(0).getString("dob"));
	    	 txtvdob.setText(vdob);
	    	 
	    	 String vaddress1 = (arrStudentDetails.getJSONObject(0).getString("Address1"));
	    	 tvaddress1.setText(vaddress1);
	    	 
	    	 
	    	 String vfatherName = (arrStudentDetails.getJSONObject(0).getString("father_name"));
	    	 txtfatherName.setText(vfatherName);
	    	 
	    	 String vmother_name = (arrStudentDetails.getJSONObject(0).getString("mother_name"));
	    	 txtMotherName.setText(vmother_name);
	    	 
	    	 String vemail = (arrStudentDetails.getJSONObject(0).getString("email"));
	    	 txtEmail.setText(vemail);
	    	 
	    	 String vphone_number = (arrStudentDetails.getJSONObject(0).getString("phone_number"));
	    	 txtPhone.setText(vphone_number);
	    	 
	    	 String vgender = (arrStudentDetails.getJSONObject(0).getString("gender"));
	    	 txtGender.setText(vgender);
	    	 
	    	 String vCity = (arrStudentDetails.getJSONObject(0).getString("City"));
	    	 txtCity.setText(vCity);
	    	 
	    	 String vState = (arrStudentDetails.getJSONObject(0).getString("State"));
	    	 txtState.setText(vState);
	    	 
	    	 String vedustarid = (arrStudentDetails.getJSONObject(0).getString("edustarid"));
	    	 txtedustarid.setText(vedustarid);
	    	 
	    	 String vsession = (arrStudentDetails.getJSONObject(0).getString("session"));
	    	 txtSession.setText(vsession);
	    	 
	    	 String vtransport = (arrStudentDetails.getJSONObject(0).getString("transport"));
	         txtTransportroute.setText(vtransport);
	         
	         
	          // The image key holds a file name that is appended to the images path; the full URL
	          // is cached so the offline path can use it as is.
	          String imgurl = "http://school.example/StudentInfo/StudentImages/"+arrStudentDetails.getJSONObject(0).getString("image");
  			
	         // Glide loads with the application context and shows the logo until the picture
	         // arrives.
	         Glide.with(getActivity().getApplicationContext())
  	                .load(imgurl)
  	                .placeholder(R.drawable.logo)
  	                .crossFade()
  	                .into(imgStudent);
	         
//	         SQLLite DB
		    	
		    	 
		    	 db.execSQL("CREATE TABLE IF NOT EXISTS studentprofileData(admission_number VARCHAR(500),admission_date VARCHAR(500),dob VARCHAR(500),Address1 VARCHAR(500),father_name VARCHAR(500),mother_name VARCHAR(500),phone_number VARCHAR(500),City VARCHAR(500),State VARCHAR(500),Session VARCHAR(500),email VARCHAR(500),transport VARCHAR(500),edustarid VARCHAR(500),gender VARCHAR(500),Photo VARCHAR(500));");
		    	 // Clearing before the insert keeps exactly one row, which the offline path reads
		    	 // with moveToFirst.
		    	 db.execSQL("DELETE FROM studentprofileData");
		    	 // Bound arguments go in table column order, so session is ninth and email tenth,
		    	 // matching the schema and the offline indexes.
		    	 db.execSQL("INSERT INTO studentprofileData VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{AdmissionNo, AdmissionDate, vdob, vaddress1, vfatherName, vmother_name, vphone_number, vCity, vState, vsession, vemail, vtransport, vedustarid, vgender, imgurl});
		    	
	    	} catch (Exception e) {
	    		// Reached on an unparseable reply, a missing key or a database error.
	    		webservicePG.setVisibility(View.GONE);
	    		progressBarLayout.setVisibility(View.GONE);
	    		// The toast takes its context from the spinner view.
	    		Toast.makeText(webservicePG.getContext(), "Profile could not be loaded", Toast.LENGTH_LONG).show();
	    		 } 
	    	
	    }
	}

}
