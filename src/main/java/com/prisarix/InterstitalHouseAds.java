/*
 * Shows a house ad page in a WebView and decides where its links go. SetHousePage loads the ad
 * page for this package, or finishes the Activity when no network is active. SetGoToURLForWebview
 * installs a client that sends every link through GoToByURL. ExitIfHousePage finishes the Activity
 * while the ad page or a google.com page is on screen.
 */
package com.prisarix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InterstitalHouseAds
{
    /**
     * Public and mutable. SetHousePage appends the package name to it, and ExitIfHousePage matches
     * any URL that contains this prefix.
     */
    public static String pageURL = "http://www.adhost.example/games/gamenameImage2.asp?appName=";
    public static void ExitIfHousePage(WebView view, Activity context)
    {
        // Close only when the house ad page or a google page is shown.
        if (view.getUrl().contains(pageURL) || view.getUrl().contains("google.com"))
            context.finish();
    }
    public static void SetHousePage(WebView view, Activity context)
    {
        String currentURL = pageURL + context.getPackageName();
        if (isNetworkAvailable(context))
        {
            view.loadUrl(currentURL);
        }
        else
        {
            // Close if there is no internet
            context.finish();
        }
    }
    // Is there an internet connection?
    private static boolean isNetworkAvailable(Activity context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that an active network exists, not that the ad host can be reached.
        if (connectivityManager.getActiveNetworkInfo() != null)
            return true;
        else
            return false;
    }
    public static boolean IsInURL(String url)
    {
        return url.contains(".com/");
    }
    public static boolean GoToByURL(String url, WebView view, Activity context)
    {
        boolean result = false;
        // Checked first, so an index.html link on a .com/ host closes the Activity even when it is
        // on google.com.
        if (url.contains("index.html") && url.contains(".com/"))
        {
            context.finish();
            result = true;
        }
        else
        {
            if (url.contains("google.com"))
            {
                // Upgrade http links to https and open them in an external browser
                if (url.startsWith("http://")) {
                    url = url.replace("http://", "https://");
                }
                if (url.startsWith("https://") == false && url.startsWith("http://") == false) {
                    url = "http://" + url;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);
                result = true;
            }
            else
            {
                // Otherwise load it in the WebView
                view.loadUrl(url);
                result = true;
            }
        }
        // Every branch sets true, so the WebView never loads a clicked URL on its own; the last
        // branch loads it explicitly instead.
        return result;
    }
    public static void SetGoToURLForWebview(WebView myWebView, final Activity context)
    {
        myWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return GoToByURL(url, view, context);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
            }
        });
    }
}
