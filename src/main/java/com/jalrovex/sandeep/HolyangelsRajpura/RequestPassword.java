package com.jalrovex.sandeep.HolyangelsRajpura;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

// Requests login details for a registered mobile number
public class RequestPassword extends AppCompatActivity implements Button.OnClickListener{

	EditText editText1;
	Button btn;
	JSONObject jobj;
	ProgressBar webservicePG;
	JsonParser jsonparser;
	String RequestMobileNo=null,NewUrl=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_request_password);
	     getSupportActionBar().setDisplayHomeAsUpEnabled(true);	
	    setTitle("Request login Details");
	
	    editText1=	(EditText) findViewById(R.id.etusername);
	    webservicePG = (ProgressBar)findViewById(R.id.progressBar1);
	    
	    btn=(Button) findViewById(R.id.btlogin);
	    btn.setOnClickListener(this);
	}
	
	
	/**
	 * An empty field shows only the toast; any other text, even spaces, starts a request.
	 */
	@Override
	public void onClick(View v) 
	{
		
		String username = editText1.getText().toString();
			
		
		if(username.equals(""))
		{
		Toast.makeText(getApplicationContext(),"Please Enter Registered Mobile Number", Toast.LENGTH_LONG).show();
				
		}
		
		
		if(!username.equals(""))
		{
				jsonparser = new JsonParser();
				jobj = new JSONObject();
				// Same text as username, kept in a field for the background task.
				RequestMobileNo=editText1.getText().toString();
				new SenLogindetails().execute("");
		}
		
}
	
	/**
	 * Any menu item, including the Up arrow enabled in onCreate, closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		
		
		this.finish();  
		
		return true;
		
	}

	
	
//	Inner Class For getting Response from Server By making a Background Thread 
	private class SenLogindetails extends AsyncTask<String, String, String> 
	{

		  String resultedData=null;
		
				/*  This is a function that we are overriding from AsyncTask.
				 * It is used to perform Background tasks, We are trying to fetch 
				 * data from the webservice in the background so that we don't block
				 * user interaction with the application.   */
					@Override
		    protected String doInBackground(String... arg0) {
		    	
		        try {
		        	
		        	String BASE_URL = "http://schoolweb.example/Classes.asmx";
		    		// Encoded so that characters like + or spaces in the number survive the query
		    		// string.
		    		String requestUrl = BASE_URL + "/RequestLoginDetails?MobileNo="+URLEncoder.encode(RequestMobileNo,"UTF-8");
		    		
		    		NewUrl=requestUrl;
		    		
		    		resultedData=jsonparser.getJSON(requestUrl);
		
		        } catch (Exception e) {
		
		            // Non-JSON text; onPostExecute then fails to parse it and shows "Invalid
		            // Mobile No".
		            resultedData="There's an error, that's all I know right now.. :(";
		        }
		        return resultedData;
		    }
		 
			
			/*This function will be executed right before 
			 * beginning the new thread to perform background work.   */
		    @Override
		    protected void onPreExecute() {
		    	webservicePG.setVisibility(View.VISIBLE);
		    }
		    /*This function will be executed right after the 
		     * background thread detects an end of task i.e. it returns a result.   */
		    @Override
		    protected void onPostExecute(String result) {
		    	try
		    	{
		    		
		    		webservicePG.setVisibility(View.INVISIBLE);
		    		
		             // Strips the service's XML wrapper so the rest parses as a JSON array.
		             resultedData = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
//		             Remove Request
		    		 resultedData = resultedData.replace("<string xmlns=\"http://tempuri.org/\">", " ");
		             
		             resultedData = resultedData.replace("</string>", " ");

		             JSONArray arrLoginDetails = new JSONArray(resultedData);
		             
		        	 // The server's own message is shown unchanged.
		        	 String LoginDataSMS = (arrLoginDetails.getJSONObject(0).getString("Message"));
		        	 Toast.makeText(getApplicationContext(), LoginDataSMS, Toast.LENGTH_LONG).show();
		        	
		    	} catch (Exception e) {
		             // Shown for any network, parse or missing-key failure, not only for an
		             // unknown number.
		             Toast.makeText(getApplicationContext(), "Invalid Mobile No", Toast.LENGTH_LONG).show();
		    		 } 
		    }
		}

}
