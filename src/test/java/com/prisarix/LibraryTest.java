/*
 * Tests the static helpers HardwareSettingsUtil, ClearMemory and InterstitalHouseAds against
 * shadowed system services. HardwareSettingsUtil reads its context from a static field rather than
 * a parameter. setUp must therefore store an activity there before any of its methods run. Each
 * test primes a shadow with device state and then checks what the helper reads, writes or starts.
 */
package com.prisarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;

/** The com.prisarix library as an app calls it, Robolectric's shadows standing in for the device. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    Activity activity;

    @Before
    public void setUp() {
        // A plain Activity is enough, because the helpers need only a context and something that
        // can start activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The helpers start their screens for a result, so this must be an Activity, not just any
        // context.
        HardwareSettingsUtil.context = activity;
    }

    // HardwareSettingsUtil

    @Test
    public void wifiReadThenToggled() {
        // The WifiManager is taken from the application context, so its shadow is the one the
        // helper reads.
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED);
        assertFalse(HardwareSettingsUtil.IsWifiOn());
        // Toggling from disabled is expected to leave Wi-Fi reported as on.
        HardwareSettingsUtil.toggleWifi();
        assertTrue(HardwareSettingsUtil.IsWifiOn());
    }

    @Test
    public void settingsScreensStarted() {
        // Each helper opens a settings screen for a result rather than changing the setting
        // itself. Each started intent is read back in order.
        HardwareSettingsUtil.openGPSSettingsIntent();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        HardwareSettingsUtil.toggleAirplaneMode();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void statesAsTheDeviceReportsThem() {
        // Each check reads live device state, so each shadow is primed just before its check.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        assertTrue(HardwareSettingsUtil.IsBluetoothOn());
        shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(HardwareSettingsUtil.IsGPSOn());
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDataState(TelephonyManager.DATA_CONNECTED);
        assertTrue(HardwareSettingsUtil.IsDataNetworkOn());
        ShadowSettings.setAirplaneMode(true);
        assertTrue(HardwareSettingsUtil.isAirplaneModeOn());
    }

    @Test
    public void screenTimeoutWrittenThenRead() {
        // Written in milliseconds and read back unchanged.
        HardwareSettingsUtil.setScreenLockTimeout(120000);
        assertEquals(120000, HardwareSettingsUtil.getScreenLockTimeout());
    }

    @Test
    public void brightnessAsLevel() {
        // A raw brightness of 128 on the 0–255 scale reads as level 50. A raw 0 reads as 1, not 0.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        assertEquals(50, HardwareSettingsUtil.GetScreenLevel());
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        assertEquals(1, HardwareSettingsUtil.GetScreenLevel());
    }

    // ClearMemory

    @Test
    public void availableMemoryInMegabytes() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // availMem is in bytes, so 300 × 1048576 bytes is reported as 300 megabytes.
        info.availMem = 300L * 1048576L;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(info);
        assertEquals(300, ClearMemory.avalableMemory(activity));
    }

    @Test
    public void totalRamFromProcMeminfo() throws Exception {
        String first;
        // Reads the host's real /proc/meminfo, so this test needs a host that provides that file.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            first = reader.readLine();
        }
        assertTrue(first.startsWith("MemTotal:"));
        // Strips every non-digit from the MemTotal line, which is in kilobytes. For example,
        // "MemTotal: 16384000 kB" gives 16384000, and the helper is expected to return 16384.
        int kilobytes = Integer.parseInt(first.replaceAll("\\D", ""));
        assertEquals(kilobytes / 1000, ClearMemory.getTotalRAM(activity));
    }

    @Test
    public void clearMemoryClosesEachRunningTask() {
        ActivityManager manager = activity.getSystemService(ActivityManager.class);
        ActivityManager.RunningTaskInfo first = new ActivityManager.RunningTaskInfo();
        first.topActivity = new ComponentName("com.example.first", "com.example.first.Main");
        ActivityManager.RunningTaskInfo last = new ActivityManager.RunningTaskInfo();
        last.topActivity = new ComponentName("com.example.last", "com.example.last.Main");
        // Two tasks are listed. The shadow keeps only the last package passed to
        // killBackgroundProcesses.
        shadowOf(manager).setTasks(Arrays.asList(first, last));
        ClearMemory.clearMemory(activity);
        // Seeing the last task's package shows that clearMemory went through to the end of the
        // list.
        assertEquals("com.example.last", shadowOf(manager).getBackgroundPackage());
    }

    // InterstitalHouseAds

    @Test
    public void webViewLinksGoThroughGoToByURL() {
        WebView webView = new WebView(activity);
        // Installs the helper's WebViewClient, which routes links through its go-to-URL logic.
        InterstitalHouseAds.SetGoToURLForWebview(webView, activity);
        // An http link is opened in another activity as https, and the WebView does not load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.google.com/search"));
        assertEquals("https://www.google.com/search", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(InterstitalHouseAds.IsInURL("http://www.example.com/index.html"));
    }
}
