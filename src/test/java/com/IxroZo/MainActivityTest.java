/*
 * Robolectric tests that launch the main activity the way the launcher would, then drive it
 * through its JavaScript bridge, its WebViewClient, the back key, the options menu and
 * pause/resume. They check what the shadows record: the last URL loaded, the banner's visibility,
 * the camera's state, the window brightness and started intents. The @Before method fills the
 * shared fields for every test and resets the static interstitial, which would otherwise carry
 * over from earlier tests. The strobe and promo tests use real background threads, so they poll
 * with sleeps and idle the main looper to deliver what those threads post.
 */
package com.IxroZo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdView;
import com.prisarix.InterstitalHouseAds;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.util.Scanner;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so a test can pause and resume the same activity instance.
     */
    ActivityController<? extends Activity> controller;
    MainActivity activity;
    JsInterface bridge;
    WebView webView;
    ShadowWebView web;
    LinearLayout banner;

    /** Starts the app as Android does: the manifest's launcher entry for this package. */
    @Before
    public void launchFromLauncher() throws Exception {
        // A static field outlives a single test, so it is cleared here; launch() then expects
        // setup to have loaded a fresh interstitial.
        InterstitialAdmob.mInterstitialAd = null;
        // The launch intent is resolved from the manifest rather than naming MainActivity. If the
        // launcher entry changes, the cast below fails and every test fails with it.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.IxroZo");
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, resume and makes the activity visible, as a real launch
        // does.
        controller = Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup();
        activity = (MainActivity) controller.get();
        webView = activity.findViewById(R.id.webview);
        web = shadowOf(webView);
        // The object the page's script sees as JSInterface; tests call it directly, as the page
        // would.
        bridge = (JsInterface) web.getJavascriptInterface("JSInterface");
        banner = activity.findViewById(R.id.linearLayoutAdMob);
    }

    @Test
    public void launch() throws Exception {
        assertEquals("file:///android_asset/laser.html", web.getLastLoadedUrl());
        // The page source is read from assets to check that it still calls the bridge methods the
        // tests rely on.
        String page = asset(activity, web.getLastLoadedUrl());
        assertTrue(page.contains("function changeLaserImage()"));
        assertTrue(page.contains("JSInterface.turnOnOffFlash()"));
        assertNotNull(bridge);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(InterstitialAdmob.IsLoaded());

        // The client's onPageStarted sets the banner: hidden for the index page and shown again
        // for the laser page.
        web.getWebViewClient().onPageStarted(webView, "file:///android_asset/index.html", null);
        assertEquals(View.GONE, banner.getVisibility());
        web.getWebViewClient().onPageStarted(webView, "file:///android_asset/laser.html", null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        System.out.println("Started " + activity.getComponentName().flattenToShortString()
                + " showing " + web.getLastLoadedUrl());
    }

    static String asset(Activity activity, String url) throws Exception {
        return new Scanner(activity.getAssets().open(url.replace("file:///android_asset/", "")), "UTF-8")
                .useDelimiter("\\A").next();
    }

    /**
     * The CAMERA permission is granted only when asked for and is otherwise left ungranted. The
     * flash feature is set explicitly in both cases.
     */
    void device(boolean cameraPermission, boolean cameraFlash) {
        if (cameraPermission)
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, cameraFlash);
    }

    @Test
    public void lightWithCameraFlash() {
        device(true, true);
        assertEquals("true", bridge.IsHasFlash());
        bridge.turnOnOffFlash();
        // Runs work the bridge posted to the main thread before the camera and page are checked.
        shadowOf(Looper.getMainLooper()).idle();
        Camera cam = activity.cam;
        assertTrue(shadowOf(cam).isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, cam.getParameters().getFlashMode());
        assertEquals(View.GONE, banner.getVisibility());
        // The page is told to swap its image through a javascript: URL.
        assertEquals("javascript:changeLaserImage();", web.getLastLoadedUrl());

        // A second call on the same bridge method is the off switch. It releases the camera
        // captured above and brings the banner back.
        bridge.turnOnOffFlash();
        assertTrue(shadowOf(cam).isReleased());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertFalse(activity.isFlashOn);
    }

    @Test
    public void lightWithoutCameraFlashUsesTheScreen() {
        device(true, false);
        assertEquals("false", bridge.IsHasFlash());
        // Saved so the second toggle can be checked to restore the exact earlier value.
        float before = activity.getWindow().getAttributes().screenBrightness;
        bridge.turnOnOffFlash();
        // Without a flash the screen is the light: brightness is forced to full and no camera is
        // opened.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL,
                activity.getWindow().getAttributes().screenBrightness, 0f);
        assertNull(activity.cam);
        bridge.turnOnOffFlash();
        assertEquals(before, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void lightWithoutCameraPermissionAsksForIt() {
        device(false, true);
        // Without the permission the bridge only requests it; no camera opens and the flag stays
        // false.
        bridge.turnOnOffFlash();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(activity.cam);
        assertFalse(activity.isFlashOn);
    }

    @Test
    public void strobeOnThenOff() throws Exception {
        device(true, true);
        // The argument 100 is passed to both turnOnFlash and turnOffFlash. Turning on starts
        // discoThread, which holds the camera.
        bridge.turnOnFlash(100);
        assertTrue(activity.discoThread.isAlive());
        // Captured now because the activity's field may no longer hold this camera after the
        // strobe stops.
        Camera cam = activity.cam;
        bridge.turnOffFlash(100);
        // The strobe thread stops on its own schedule, so this polls up to 100 × 50 ms, five
        // seconds, for isFlashOn to clear.
        for (int i = 0; i < 100 && activity.isFlashOn; i++)
            Thread.sleep(50);
        assertFalse(activity.discoThread.isAlive());
        assertTrue(shadowOf(cam).isReleased());
    }

    @Test
    public void leavingTheScreenTurnsTheLightOff() {
        device(true, true);
        bridge.turnOnOffFlash();
        Camera cam = activity.cam;
        // Pausing must turn the light off and release the camera, as leaving the screen does.
        controller.pause();
        assertFalse(activity.isFlashOn);
        assertTrue(shadowOf(cam).isReleased());

        controller.resume();
        bridge.turnOnFlash(100);
        Camera strobeCam = activity.cam;
        controller.pause();
        // Checked right after pause with no polling, so onPause has to have ended the strobe
        // thread before it returns.
        assertFalse(activity.discoThread.isAlive());
        assertTrue(shadowOf(strobeCam).isReleased());
    }

    @Test
    public void backKey() {
        // Back steps from the laser page to the index page, then to the house-ads page for this
        // package. Only the third press finishes the activity.
        activity.onBackPressed();
        assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
        activity.onBackPressed();
        assertEquals(InterstitalHouseAds.pageURL + "com.IxroZo", web.getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyOnIndexOfflineCloses() {
        activity.onBackPressed();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // A null active network means offline. Back on the index page then finishes the activity
        // instead of loading the house-ads page.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.onBackPressed();
        assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksInTheWebView() {
        WebViewClient client = web.getWebViewClient();
        // A store link returns true, meaning the WebView does not load it. It is opened in another
        // activity with its scheme changed from http to https.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://play.google.com/store/apps/details?id=x"));
        assertEquals("https://play.google.com/store/apps/details?id=x",
                shadowOf(activity).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(webView, "file:///android_asset/index.html");
        assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        // A web link that is neither a store link nor an asset finishes the activity.
        client.shouldOverrideUrlLoading(webView, "http://www.example.com/index.html");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeMenuItemEndsTheApp() {
        // A PopupMenu is used only to get a Menu instance to inflate into.
        Menu menu = new PopupMenu(activity, webView).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        MenuItem close = menu.findItem(R.id.menu_settings);
        assertEquals("Close", close.getTitle().toString());
        activity.onOptionsItemSelected(close);
        assertTrue(activity.closeApp);
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void waitScreenShowsTheInterstitial() throws Exception {
        // StartWaitingAct starts ActivityWait, which is then built from the very intent that was
        // started.
        bridge.StartWaitingAct();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWait.class.getName(), started.getComponent().getClassName());
        ActivityWait wait = Robolectric.buildActivity(ActivityWait.class, started).setup().get();
        ShadowWebView waitWeb = shadowOf(wait.webView);
        assertTrue(asset(wait, waitWeb.getLastLoadedUrl()).contains("JSInterface.StartAd()"));
        ((JsInterfaceActWait) waitWeb.getJavascriptInterface("JSInterface")).StartAd();
        assertFalse(InterstitialAdmob.IsLoaded());
        assertTrue(wait.isFinishing());

        // With no interstitial loaded, a second call starts nothing.
        bridge.StartWaitingAct();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void promoFromTheServer() throws Exception {
        // Port 0 picks a free port.
        HttpServer server = PromoServer.start(0);
        // The proxy properties route the app's plain HTTP requests to the local server, which
        // answers by path whatever the host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            // The server promotes the app that follows com.IxroZo in its list, Compass. The app
            // re-emits the server's single-quoted strings double-quoted, with the slash in </b>
            // escaped.
            String expected = ",\"<b>Compass<\\/b>\",\"com.example.compass\")";
            bridge.GetImageNameFromURL();
            awaitLoadedUrlEndingWith(expected);
            assertTrue(web.getLastLoadedUrl().startsWith("javascript:setImageAndHtml(\"data:image"));
            assertTrue(web.getLastLoadedUrl().endsWith(expected));

            // With the server gone the request fails. The page must stay on index.html, with no
            // javascript: URL loaded.
            server.stop(0);
            webView.loadUrl("file:///android_asset/index.html");
            bridge.GetImageNameFromURL();
            // Gives the failing thread time to post anything before the looper is drained.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());

            // A second server gives a raw answer. Its name field is unquoted while the image and
            // package are single-quoted.
            HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            plain.createContext("/games/", exchange -> {
                byte[] answer = "'a.png'_split_Compass_split_'com.example.compass'".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            plain.start();
            System.setProperty("http.proxyPort", String.valueOf(plain.getAddress().getPort()));
            // Quotes are stripped from the quoted fields and the bare name is passed through as it
            // is.
            String quoted = "javascript:setImageAndHtml(\"a.png\",\"Compass\",\"com.example.compass\")";
            bridge.GetImageNameFromURL();
            awaitLoadedUrlEndingWith(quoted);
            plain.stop(0);
            assertEquals(quoted, web.getLastLoadedUrl());
        } finally {
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Lets the promo thread's answer reach the page, up to five seconds. */
    void awaitLoadedUrlEndingWith(String ending) throws InterruptedException {
        // Returns quietly on timeout, leaving the caller's assertion to report the failure. Each
        // round idles the main looper so a loadUrl posted by the thread takes effect.
        for (int i = 0; i < 100 && !web.getLastLoadedUrl().endsWith(ending); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void openMarket() {
        // The market: scheme is tried first.
        bridge.openMarket("com.example.compass");
        assertEquals("market://details?id=com.example.compass",
                shadowOf(activity).getNextStartedActivity().getDataString());

        String store = "http://play.google.com/store/apps/details?id=com.example.compass";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is made to resolve only the http store URL.
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
        // With checkActivities(true), starting an intent that nothing resolves throws. The market:
        // intent therefore fails, and the bridge falls back to the store URL.
        shadowOf(activity.getApplication()).checkActivities(true);
        bridge.openMarket("com.example.compass");
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
