/*
 * Displays the URL passed in the launching intent's url extra in a WebView built and configured in
 * code. Links whose extension is aspx stay inside the view, while any other link is handed to the
 * system download manager. A loading dialog appears on the first resource of a page and is
 * dismissed when the page finishes, and load errors or a missing connection open TeacherDashboard.
 * Page file inputs open a system content chooser, and the chosen file comes back through
 * onActivityResult to the callback held in mUploadMessage.
 */
package com.jalrovex.sandeep.HolyangelsRajpura;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

// Shows the given URL in a WebView; links to non-.aspx files are downloaded
public class ShowWebView extends AppCompatActivity{

    private Activity mActivity;

    DownloadManager downloadManager;
    String Currenturl;

    /**
     * Callback of the file input that is waiting for a pick; showAttachmentDialog sets it, and
     * onActivityResult answers and clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private static final int MY_PERMISSION_REQUEST_CODE = 123;
    /**
     * Request code that lets onActivityResult tell the chooser's result apart from others.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Built in code, it becomes the whole content view at the end of onCreate.
        WebView newWV = new WebView(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebSettings webSettings = newWV.getSettings();
        // Enabled for the loaded pages; the annotation on onCreate silences the lint warning for
        // this call.
        webSettings.setJavaScriptEnabled(true);

//		Zoom out so the page fits the screen width.
        webSettings.setLoadWithOverviewMode(true);

//		Set the WebView layout algorithm to use, as a single column.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

//		Support zoom, true means support, false means not support, the default value of the WebView is true.
        webSettings.setSupportZoom(true);

//		Set whether the built-in zoom mechanism is used; false disables it.
        webSettings.setBuiltInZoomControls(false);

//		Honour the page's viewport meta tag
        webSettings.setUseWideViewPort(true);

//      Never use the cache, always load from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

//      Set whether to use the DomStorage API. DomStorage is a local storage mechanism provided by HTML5, also known as Web Storage.
        webSettings.setDomStorageEnabled(true);

//		Set WebView scrollbar style: scrollbars are drawn over the content, outside the padding.
        newWV.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

//      Set whether the WebView scroll bars fade out when not scrolling.
        newWV.setScrollbarFadingEnabled(true);

        setTitle("Maple Grove Academy");
        Bundle bundleData = getIntent().getExtras();
        // The launching intent must carry extras with a url string; with no extras, getExtras
        // returns null and this line throws.
        Currenturl = bundleData.getString("url");


        // Hardware layers are used from KitKat onward and software rendering below it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newWV.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            newWV.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // When offline, the dashboard is started on top, but this activity is not finished, so the
        // setup and the load below still run.
        if(!isOnline()){
            Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), TeacherDashboard.class);
            startActivity(intent);
        }

        newWV.setWebViewClient(new WebViewClient() {

            // One dialog per page: it is created on the first resource and cleared when the page
            // finishes, so the next page gets a new one.
            ProgressDialog progressDialog;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // For a link ending in Marks.aspx the extension is aspx and the page loads here;
                // for one ending in report.pdf it is pdf and the file is queued for download with
                // a completion notification, as is a link with no extension at all.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                if(extension.equals("aspx")){
                    view.loadUrl(url);
                }
                else{
                    Toast.makeText(getApplicationContext(),"Downloading...",Toast.LENGTH_LONG).show();
                    downloadManager=(DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    downloadManager.enqueue(request);
                }

                // Returning true in both branches stops the WebView's own handling, since the aspx
                // branch loads the URL itself.
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The null check keeps every later resource of the same page from opening another
                // dialog.
                if(progressDialog==null){
                    progressDialog = new ProgressDialog(ShowWebView.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();

                }

            }

            @Override
            public void onPageFinished(WebView view, String url){
                try{
                    // Dismissed and nulled together so that onLoadResource treats the next page as
                    // new.
                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                } catch(Exception exception){
                    exception.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
//              Go to teacher activity
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                // Any load error leads to the dashboard after the toast.
                Intent intent = new Intent(getApplicationContext(), TeacherDashboard.class);
                startActivity(intent);
            }

        });


        // This client handles the page's file inputs; each chooser entry point below funnels into
        // showAttachmentDialog.
        newWV.setWebChromeClient(new WebChromeClient() {

            ProgressDialog progressDialog;

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onLoadResource(WebView view, String url) {
                if(progressDialog==null){
                    progressDialog = new ProgressDialog(ShowWebView.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();

                }

            }

            public void onPageFinished(WebView view, String url){
                try{
                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                } catch(Exception exception){
                    exception.printStackTrace();
                }
            }
            ////////////////////////////////////////
            // file input handler starts
            ////////////////////////////////////////
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                showAttachmentDialog(uploadMsg);
            }

            // The overloads differ only in accept-type and capture hints, which are ignored, so
            // all three open the same chooser for any file.
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                showAttachmentDialog(uploadMsg);
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                showAttachmentDialog(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Adapts the single-Uri callback to the array form: a pick becomes a one-element
                // array and a cancel becomes null.
                showAttachmentDialog(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri value) {
                        filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                    }
                });
                // True tells the WebView that the chooser is handled and that filePathCallback
                // will be answered.
                return true;
            }
            ////////////////////////////////////////
            // file input handler ends
            ////////////////////////////////////////
        });

        // The clients are set before this load, so the first page already gets the dialog and the
        // link rules.
        setContentView(newWV);
        newWV.loadUrl(Currenturl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up arrow enabled in onCreate, closes the activity.
        this.finish();
        return true;
    }

    protected boolean isOnline(){
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network, NetworkInfo is null and the result is false; a network that is
        // still connecting counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    ////////////////////////////////////////
    // file input handler starts
    ////////////////////////////////////////
        /*
         * opens a chooser to pick any openable file
         */
    private void showAttachmentDialog(final ValueCallback<Uri> uploadMsg) {

        // Stored so that onActivityResult can answer it once the user picks a file or cancels.
        mUploadMessage = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is allowed, limited by CATEGORY_OPENABLE to items that can be opened as a
        // stream.
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i,"Choose type of attachment"), FILECHOOSER_RESULTCODE );

    }
    @Override
    protected void onActivityResult(int requestCode,	int resultCode, Intent intent) {

        if (requestCode == FILECHOOSER_RESULTCODE) {

            // Without a waiting callback there is nothing to answer.
            if (null == this.mUploadMessage){
                return;
            }

            Uri result = null;

            // A cancel or failure sends null, which the page sees as no file chosen.
            if (resultCode != RESULT_OK) {

                result = null;

            } else {

                // A successful result that carries no intent also yields null.
                result = intent == null ? null : intent.getData();
            }

            mUploadMessage.onReceiveValue(result);
            // Cleared after delivery so that the callback is answered only once.
            mUploadMessage = null;
        }
    }


    ////////////////////////////////////////
    // file input handler ends
    ////////////////////////////////////////
}
