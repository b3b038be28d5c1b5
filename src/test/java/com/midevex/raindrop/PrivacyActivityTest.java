/*
 * Checks PrivacyActivity under Robolectric, online and offline. Online, the WebView loads the
 * policy page. The activity's WebViewClient shows a ProgressDialog once a resource loads and
 * dismisses it when the page finishes, and a link is opened in the same WebView. Back finishes the
 * activity. Offline, nothing is loaded, a toast asks the user to check the connection, and the
 * toolbar's up arrow finishes the activity.
 */
package com.midevex.raindrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void onlineLoadsThePolicyInsideWithAProgressDialog() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webvw_show);
        assertEquals("http://developer.example/appprivacy.html", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The client's callbacks are called directly, so the progress dialog's showing and hiding
        // can be checked step by step.
        client.onLoadResource(webView, "http://developer.example/style.css");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        client.onPageFinished(webView, "http://developer.example/appprivacy.html");
        assertFalse(progress.isShowing());
        // A true result, together with the new URL being the last loaded, shows that the client
        // loads the link itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://developer.example/terms.html"));
        assertEquals("http://developer.example/terms.html", shadowOf(webView).getLastLoadedUrl());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineSaysToCheckTheConnectionAndTheUpArrowCloses() {
        Host.goOffline();
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webvw_show)).getLastLoadedUrl());
        assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());

        Host.pressUp((Toolbar) activity.findViewById(R.id.toolbar_web));
        assertTrue(activity.isFinishing());
    }
}
