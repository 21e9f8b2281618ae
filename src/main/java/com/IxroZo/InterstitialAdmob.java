/*
 * Holds at most one loaded interstitial ad in a static field shared by the whole app. LoadInt
 * requests an ad and stores it on success, and IsLoaded and ShowInt read that field. The field is
 * cleared when the ad is shown or a load fails, so LoadInt must run again before another ad can
 * appear.
 */
package com.IxroZo;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdmob
{
	public static InterstitialAd mInterstitialAd = null;
	public static String intID = "ca-app-pub-0000000000000000/0000000000";
	public static void LoadInt(final Context context)
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(context,intID, adRequest,new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				mInterstitialAd = interstitialAd;
				mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
					@Override
					public void onAdShowedFullScreenContent() {
						super.onAdShowedFullScreenContent();
						// Dropping the ad as soon as it is displayed makes IsLoaded return false,
						// so the same ad is not shown twice.
						mInterstitialAd = null;
					}
				});
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {

				mInterstitialAd = null;

			}
		});
	}

	public static boolean IsLoaded()
	{
		return (mInterstitialAd!=null);
	}



	public static void ShowInt(Activity activity)
	{
		if(mInterstitialAd == null)
			return;
		if (IsLoaded()) {
			mInterstitialAd.show(activity);
		}
	}
}
