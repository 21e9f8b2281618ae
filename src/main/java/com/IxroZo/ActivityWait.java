/*
 * Shows a full-screen WebView with JavaScript enabled and loads a page from the app's assets. It
 * registers a JsInterfaceActWait under the name JSInterface.
 */
package com.IxroZo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class ActivityWait extends Activity {
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl so the page's script can reach the bridge on its first load.
        webView.addJavascriptInterface(new JsInterfaceActWait(this), "JSInterface");
        webView.loadUrl("file:///android_asset/wait.html");
    }
}
