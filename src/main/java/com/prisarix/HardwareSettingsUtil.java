/*
 * Reads and changes radio and display settings through the static context field, which must hold a
 * live Activity before any method other than IsBluetoothOn is called. Wi-Fi and mobile data are
 * toggled by writing the opposite of the state read by the matching Is method. GPS and airplane
 * mode are not set here; their methods open the system settings screen instead. Screen timeout and
 * brightness are read from Settings.System, and the timeout is also written there.
 */
package com.prisarix;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HardwareSettingsUtil
{
    /**
     * Supplies the system services and content resolver for every method, and starts the settings
     * screens through startActivityForResult.
     */
    public static Activity context;
    public static boolean IsWifiOn()
    {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Only WIFI_STATE_ENABLED counts as on, so the enabling and disabling transition states
        // both read as off.
        boolean wifiOn = wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
        return wifiOn;
    }
    public static void toggleWifi()
    {
        boolean wifiOn = IsWifiOn();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Writes the opposite of the state just read, so Wi-Fi caught mid-transition reads as off
        // and is asked to enable.
        wifiManager.setWifiEnabled(!wifiOn);
    }
    public static void openGPSSettingsIntent()
    {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS) ;
        // Request code 100 is also used by toggleAirplaneMode, so onActivityResult receives 100
        // for both screens.
        context.startActivityForResult(intent,100);
    }
    public static boolean IsGPSOn()
    {
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE) ;
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps_enabled;
    }
    public static boolean IsBluetoothOn()
    {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth returns a null adapter, which is reported as off.
        if (bluetoothAdapter == null)
        {
            return false;
        }
        int bluetoothState = bluetoothAdapter.getState();
        return bluetoothState == BluetoothAdapter.STATE_ON;
    }
    public static boolean IsDataNetworkOn()
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int dataState = tm.getDataState();
        // Only DATA_CONNECTED counts as on; connecting or suspended states read as off.
        return dataState == TelephonyManager.DATA_CONNECTED;
    }
    public static void toggleDataNetwork()
    {
        try
        {
            final ConnectivityManager conman = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final Class conmanClass;
            conmanClass = Class.forName(conman.getClass().getName());
            // The private mService field of ConnectivityManager is read by reflection. Its
            // object's setMobileDataEnabled(boolean) method is then looked up and called with the
            // opposite of IsDataNetworkOn.
            final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            final Object iConnectivityManager = iConnectivityManagerField.get(conman);
            final Class iConnectivityManagerClass = java.lang.Class.forName(iConnectivityManager.getClass().getName());
            final Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            // Every reflective failure listed below is caught and ignored, so when the field or
            // method is absent the toggle does nothing and reports nothing.
            setMobileDataEnabledMethod.invoke(iConnectivityManager, !IsDataNetworkOn());
        }
        catch (ClassNotFoundException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }
        catch (NoSuchMethodException e)
        {
        }
        catch (NoSuchFieldException e)
        {
        }
        catch (InvocationTargetException e)
        {
        }
    }
    public static boolean isAirplaneModeOn()
    {
        // Reads the Global airplane key through Settings.System with a default of 0, so a missing
        // value counts as off and any nonzero value as on.
        return (Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
    }

    /**
     * Here we simply send an intent to Android to open its Aeroplane-Mode setting.
     */
    public static void toggleAirplaneMode()
    {
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS) ;
        context.startActivityForResult(intent,100);
        return;
    }
    public static int getScreenLockTimeout()
    {
        try
        {
            // The timeout is in milliseconds; if the setting is absent, the stack trace is printed
            // and 0 is returned.
            int timeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            return timeout;
        }
        catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
    public static void setScreenLockTimeout(int time)
    {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
    }
    public static int GetScreenLevel()
    {
        try {
            int brightness = Settings.System.getInt(context.getContentResolver()
                    , Settings.System.SCREEN_BRIGHTNESS);
            // Maps the 0 to 255 range to a percentage, rounds it down to tens and raises anything
            // below 1 to 1. Brightness 128 gives ceil(50.2) = 51, then 50; brightness 20 gives 8,
            // then 0, which becomes 1.
            int brightnessLevel = (int) Math.ceil(brightness / 2.55);
            brightnessLevel = (brightnessLevel / 10) * 10;
            if (brightnessLevel < 1)
            {
                brightnessLevel = 1;
            }
            return brightnessLevel;
        } catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        // A missing brightness setting also yields 1.
        return 1;
    }
}
