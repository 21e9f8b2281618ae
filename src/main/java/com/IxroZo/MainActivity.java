/*
 * Hosts a WebView page that drives a flashlight, with a banner ad and an interstitial ad. onCreate
 * loads the local page and registers JsInterface, whose calls come back into the two
 * turnOnOffFlash methods. The no-argument method toggles a steady torch or, on devices without a
 * flash, full screen brightness. The two-argument method starts or stops a strobe thread that
 * switches the torch. Both share cam, isFlashOn, stopThreadFlag and discoThread, so a running
 * strobe must end before the camera is released.
 */
package com.IxroZo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.prisarix.InterstitalHouseAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class MainActivity extends myTrackedActivity {
    WebView webView;
    /**
     * Local asset page loaded at start; onPageStarted shows the banner only while a URL containing
     * this page is displayed.
     */
    private String curUrl = "file:///android_asset/laser.html";
    String adUrl = "http://catalog.example/Math/flashlightAd.html";
    public boolean closeApp = false;
    public Activity curActivity = this;
    AdView adView = null;

    /**
     * Strobe thread started by the two-argument turnOnOffFlash; both toggles wait for it to finish
     * before releasing the camera.
     */
    public Thread discoThread = null;
    /**
     * Camera held while the torch or strobe is on, and released on turn-off; each turn-on opens a
     * new one.
     */
    Camera cam = null;
    /**
     * Flipped at the end of every no-argument toggle and set directly by the strobe path; onPause
     * reads it to decide whether a light must be switched off.
     */
    public boolean isFlashOn = false;
    /**
     * Brightness saved before the screen is forced to full, and restored on the next toggle.
     */
    float originalScreenBrightess = 0f;
    /**
     * Volatile so the strobe thread sees a stop request written by another thread at its next
     * check, within about one sleep slice.
     */
    volatile boolean stopThreadFlag = false;
    /**
     * Static and read on every strobe cycle, so each call of the two-argument method changes the
     * speed of a strobe that is already running.
     */
    public static int flashTime;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display on while the activity is visible, so the screen used as a light does
        // not time out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        CookieManager.getInstance().setAcceptCookie(true);

        AddAdMob();

        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Databases for the page's storage go in the app's private data directory.
        String databasePath = "/data/data/" + getPackageName()
                + "/databases/";
        webView.getSettings().setDatabasePath(databasePath);
        JsInterface ji = new JsInterface(this);
        // Page scripts reach the bridge under the name JSInterface; JavaScript is enabled right
        // after, before any page is loaded.
        webView.addJavascriptInterface(ji, "JSInterface");
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LinearLayout linearLayout = findViewById(R.id.linearLayoutAdMob);
                // The banner is visible only on the flashlight page and hidden for every other
                // URL.
                if (url.contains("android_asset/laser.html"))
                    linearLayout.setVisibility(View.VISIBLE);
                else
                    linearLayout.setVisibility(View.GONE);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String urlNewString) {
                // Every navigation is handed to InterstitalHouseAds.GoToByURL, and returning true
                // stops the WebView from loading the URL itself.
                InterstitalHouseAds.GoToByURL(urlNewString, view, curActivity);
                return true;

            }

        });

        // Both branches load the same local page, so network state does not change what is shown
        // at start.
        if (!isNetworkAvailable()) { // loading offline
            webView.loadUrl(curUrl);
        } else {
            webView.loadUrl(curUrl);
        }

    }


    /**
     * Starts loading the interstitial, then builds a large banner, adds it to the ad layout and
     * requests its content. A failure while starting the interstitial is swallowed so the banner
     * is still set up.
     */
    private void AddAdMob() {
        try {
            InterstitialAdmob.LoadInt(this);
        } catch (Exception e) {
        }


        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adView.setAdSize(AdSize.LARGE_BANNER);
        LinearLayout linearLayout = findViewById(R.id.linearLayoutAdMob);
        linearLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();

// Start loading the ad in the background.
        adView.loadAd(adRequest);

    }

    /**
     * Toggles the light and returns "screenFlash" when the screen has just been brightened,
     * "Flash" for the camera flash or when the screen light is switched off, and "" when camera
     * permission is still missing. After a toggle the page is told to swap its image through
     * changeLaserImage.
     */
    public String turnOnOffFlash() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermissionCheck = checkSelfPermission(Manifest.permission.CAMERA);

            if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                // On API 23 and later without camera permission, the system is asked for it and
                // this call returns without toggling, so isFlashOn keeps its value.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                return "";
            }
        }

        boolean isCameraFlashAvailable = false;
        try {
            // If the feature query throws, the flag stays false and the screen-brightness path is
            // used.
            isCameraFlashAvailable = getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH);
        } catch (Exception ex) {
        }

        LinearLayout linearLayout = findViewById(R.id.linearLayoutAdMob);
        // isFlashOn still holds the state before this toggle, so the banner appears when the light
        // goes off and hides when it goes on.
        if (isFlashOn)
            linearLayout.setVisibility(View.VISIBLE);
        else
            linearLayout.setVisibility(View.GONE);

        SurfaceView preview = findViewById(R.id.preview);
        String returnedString = "";
        if (isCameraFlashAvailable == true) { // flashlight
            returnedString = "Flash";
            if (isFlashOn) { // Turn OFF, after the strobe thread has stopped using the camera
                // Setting the flag makes the strobe loop return at its next check, and join blocks
                // this thread until it has.
                stopThreadFlag = true;
                try {
                    if (discoThread != null)
                        discoThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cam.stopPreview();
                cam.release();
            }
            else
            { // Turn ON
                try {
                    // Opens the default camera, attaches the preview surface and starts the
                    // preview in torch mode, which keeps the flash lit. Only an IOException from
                    // attaching the surface is caught here.
                    cam = Camera.open();
                    cam.setPreviewDisplay(preview.getHolder());
                    Parameters p = cam.getParameters();
                    p.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    cam.setParameters(p);
                    cam.startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if(!isFlashOn) {
                // Without a flash the screen becomes the light: the current brightness is saved
                // and the window is forced to full brightness on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            originalScreenBrightess = lp.screenBrightness;
                            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                            getWindow().setAttributes(lp);
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                });
                returnedString = "screenFlash";
            }
            else
            {
                // Restores the brightness that was saved when the screen light was switched on.
                runOnUiThread(new Runnable() {
                    public void run() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.screenBrightness = originalScreenBrightess;
                        getWindow().setAttributes(lp);
                    }
                });

                returnedString = "Flash";
            }
        }

        // Posted to the WebView's thread so the page script runs there, whatever thread called
        // this toggle.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:changeLaserImage();");
            }
        });
        // Flipped on the screen path too, so the next call takes the opposite branch.
        isFlashOn = !isFlashOn;
        return returnedString;
    }

    private void loadUrl(String url) {
        InputStream stream = null;
        url = url.replace("file:///android_asset/", "");
        // open the asset the URL points to
        try {
            stream = this.getApplicationContext().getAssets().open(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String data = new Scanner(stream, "UTF-8").useDelimiter("\\A").next();

        webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
    }


    /**
     * True whenever the system reports an active network of any kind; it does not test whether
     * that network reaches the internet.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is matched by its title text "Close"; on a match the process is killed at once,
        // so no further lifecycle callbacks run.
        if (item.getTitle().toString().equals("Close")) {
            closeApp = true;
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return true;
    }

    protected void onPause() {
        try {
            // A light left on is switched off through the no-argument toggle, which also ends a
            // strobe or restores screen brightness. Exceptions are ignored so that super.onPause
            // still runs.
            if (isFlashOn) {
                turnOnOffFlash();
            }
        } catch (Exception e) {

        }
        super.onPause();
    }

    protected void onResume() {

        super.onResume();
    }

    public void onBackPressed() {
        // The house-ad helper acts on the current page first. Then, from index.html the helper's
        // house page is set, and from any other page index.html is loaded; the default back
        // handling is never called.
        InterstitalHouseAds.ExitIfHousePage(webView,curActivity);

        if (webView.getUrl().contains("android_asset/index.html") == true) {
            InterstitalHouseAds.SetHousePage(webView, curActivity);
        } else {
            webView.loadUrl("file:///android_asset/index.html");
        }
    }


    /**
     * Starts or stops a strobe on devices with a camera flash. It returns "" on the early exits
     * and "Flash" otherwise, including on devices without a flash, where nothing else happens.
     */
    public String turnOnOffFlash(int flashSpeed, boolean turnOff) {
        // Stored before any check, so even a call that returns early changes the period a running
        // strobe reads next.
        flashTime = flashSpeed;
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) { // camera flash
            if (turnOff) { // off
                // An off request is ignored while a stop is already under way or when no light is
                // on.
                if (stopThreadFlag)
                    return "";
                if (!isFlashOn)
                    return "";
                stopThreadFlag = true;
                if (discoThread == null) { // no thread at all, never on before
                    turnOnOffFlash(flashSpeed, !turnOff); // turn on for safety
                    return "";
                }
                // Polls every flashSpeed milliseconds until the strobe thread exits, which it does
                // within about one sleep slice after seeing the flag. With flashSpeed 0,
                // Thread.sleep(0) returns at once and the loop spins.
                while (discoThread.isAlive()) {
                    try {
                        Thread.sleep(flashSpeed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (discoThread != null) {
                    while (discoThread.isAlive()) {
                        try {
                            Thread.sleep(flashSpeed);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // isFlashOn is still true here, so the camera held by the strobe is stopped and
                // released before the state is cleared.
                if (isFlashOn) {
                    cam.stopPreview();
                    cam.release();
                }
                isFlashOn = false;
            } else { // on
                // An on request while cam is set and a light is on returns with no change;
                // otherwise a new camera is opened.
                if (cam != null) { // not null exist on device
                    if (isFlashOn)
                        return "";
                    cam = Camera.open();
                } else {
                    cam = Camera.open();
                }
                // The flag is cleared before the thread starts, so a stop requested earlier does
                // not end the new strobe at once.
                stopThreadFlag = false;
                isFlashOn = true;
                discoThread = new Thread() {

                    public void run() {
                        // Each cycle lights the torch and waits flashTime in ten slices, then
                        // turns it off and waits flashTime again in a hundred slices, checking the
                        // stop flag after every slice. For example, flashTime 500 gives ten 50 ms
                        // lit sleeps and a hundred 5 ms dark sleeps, about one second per cycle.
                        // Because of integer division, a flashTime below 100 makes the dark sleeps
                        // 0 ms.
                        while (!stopThreadFlag) {
                            Parameters p = cam.getParameters();
                            p.setFlashMode(Parameters.FLASH_MODE_TORCH);
                            cam.setParameters(p);
                            for (int i = 0; i < 10; i++) {
                                try {
                                    Thread.sleep(flashTime / 10);
                                    if (stopThreadFlag)
                                        return;
                                } catch (InterruptedException e) {
                                    // An interrupt only cuts the current wait short; the outer
                                    // loop keeps cycling until the stop flag is set.
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            Parameters p1 = cam.getParameters();
                            p1.setFlashMode(Parameters.FLASH_MODE_OFF);
                            cam.setParameters(p1);
                            for (int i = 0; i < 100; i++) {
                                try {
                                    Thread.sleep(flashTime / 100);
                                    if (stopThreadFlag)
                                        return;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                    }
                };
                discoThread.start();
            }

        }

        return "Flash";
    }
}
