/*
 * Shows a privacy policy web page in a WebView under a toolbar whose navigation button closes the
 * screen. Connectivity is checked once in onCreate; only when it reports a connection does
 * loadPage install a WebViewClient and load the page, otherwise a toast appears and the WebView
 * stays empty. The client shows one progress dialog from the first loaded resource until the page
 * finishes, and keeps followed links inside the WebView. Back presses walk the WebView history
 * before closing.
 */
package com.midevex.raindrop;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class PrivacyActivity extends AppCompatActivity{
    WebView webView;
    Toolbar toolbar;
    ConnectionDetector connectionDetector;
    boolean connected=false;
    @Override
    public void onBackPressed() {
        // Back steps through pages reached inside the WebView; the activity closes only when that
        // history is empty.
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        connectionDetector=new ConnectionDetector(this);
        connected=connectionDetector.isConnectingToInternet();
        toolbar=(Toolbar) findViewById(R.id.toolbar_web);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setTitle("Privacy and Policy");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        Drawable drawable = toolbar.getOverflowIcon();
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        webView=(WebView)findViewById(R.id.webvw_show);
        webView.setHorizontalScrollBarEnabled(false);

        if (connected) {
           loadPage("http://developer.example/appprivacy.html");
        } else {
            Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
        }
        webView.setOnTouchListener(null);
        // Consuming every long press, together with the two settings below, stops the WebView's
        // long-press handling and its vibration.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
    }

    private void loadPage(final String url) {
        webView.setWebViewClient(new WebViewClient() {


            // Null means no dialog is showing; this client instance owns the dialog across the
            // load callbacks.
            ProgressDialog progressDialog;
            public void onLoadResource(WebView view, String url) {
                // onLoadResource fires for every image, script and stylesheet, so this check makes
                // only the first resource of a load create and show a dialog.
                if (progressDialog == null) {
                    try {
                        progressDialog = new ProgressDialog(PrivacyActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog = new ProgressDialog(PrivacyActivity.this);
                    }
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }
            public void onPageFinished(WebView view, String url) {
                try{
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.dismiss();
                    // Clearing the field lets the first resource of the next navigation show a
                    // fresh dialog.
                    progressDialog = null;
                }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                // Loading the link into this same view and returning true keeps navigation inside
                // the app instead of handing the URL to another app.
                view.loadUrl(url1);
                return true;


            }
        });
        // Set before loadUrl so scripts already run on the first page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
