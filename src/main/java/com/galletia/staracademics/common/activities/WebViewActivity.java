/*
 * Shows the file named by the "file_url" intent extra in a WebView. Image URLs load directly, and
 * every other URL is wrapped in a document viewer URL. Links followed inside the page stay in this
 * WebView, and the back key steps back through its history before leaving the activity.
 */
package com.galletia.staracademics.common.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galletia.staracademics.R;

public class WebViewActivity extends AppCompatActivity {
    private String logTag = "WebViewActivity";

    private WebView webView;
    private String fileUrl;
    String pageUrl = "";

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // requestFeature must be called before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_web_view);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // File access is turned off here and again below, and file-URL access is turned off on API
        // 16 and later.
        webView.getSettings().setAllowFileAccess(false);

        // API 19 and later use a hardware layer and skip the cache, so each open fetches the file
        // fresh; API 11 to 18 render in software.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        // Precondition: the launching intent must supply "file_url"; a null value here throws at
        // the first endsWith.
        fileUrl = getIntent().getStringExtra("file_url");
        Log.d(logTag, "file_url " + fileUrl);

        // Images load directly, anything else goes through the Google Docs viewer
        if (fileUrl.endsWith(".png") || fileUrl.endsWith(".jpeg") || fileUrl.endsWith(".jpg")) {
            pageUrl = fileUrl;
        } else if (fileUrl.endsWith(".pdf") || fileUrl.endsWith(".doc")) {
            pageUrl = new StringBuilder().append("https://docs.google.com/gview?embedded=true&url=").append(fileUrl)
                    .toString();
        } else {
            pageUrl = new StringBuilder().append("https://docs.google.com/gview?embedded=true&url=").append(fileUrl)
                    .toString();
        }

        // Returning false keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                Log.d(logTag, "url " + url);
                return false;
            }
        });

        webView.loadUrl(pageUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the page history first; only when there is none does the activity
        // handle the key and close.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
