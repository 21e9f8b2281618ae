/*
 * Bridges page JavaScript to the hosting MainActivity: each annotated method is callable from the
 * page and forwards to the activity, the interstitial helper or a network request. Calls arrive
 * off the UI thread, so work that touches views is posted with runOnUiThread. The timed flash-off
 * and the network fetch run on new threads instead.
 */
package com.IxroZo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;

public class JsInterface {
	private MainActivity context;
	private Thread threadWork = null;

	public JsInterface(MainActivity context) {
		this.context = context;
	}

	@JavascriptInterface
	public String IsHasFlash() {
		return String.valueOf((context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)));
	}

	@JavascriptInterface
	public void turnOnOffFlash() {
		try {
			// Any exception from the toggle is shown in an alert dialog with its text, and nothing
			// is reported back to the page.
			context.runOnUiThread(new Runnable() {
				public void run() {
					try {
						context.turnOnOffFlash();
					}catch(Exception ex){
						final AlertDialog alertDialog = new AlertDialog.Builder(
								context).create();
						alertDialog.setTitle("Alert");
						alertDialog.setMessage(ex.toString());
						alertDialog.show();
					}
				}
			});
		} catch (Exception e) {

		}
	}
	@JavascriptInterface
	public void StartWaitingAct() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				// The waiting screen opens only when an interstitial is already loaded; otherwise
				// this call does nothing.
				if(InterstitialAdmob.IsLoaded()) {
					Intent intent = new Intent(context, ActivityWait.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
	}
	@JavascriptInterface
	public void turnOnFlash(final int time) {
		context.turnOnOffFlash(time, false);
	}

	@JavascriptInterface
	public void turnOffFlash(final int time) {
		try {
			// The off path polls in a loop until the strobe thread ends, so it runs on its own
			// thread rather than blocking the bridge call.
			threadWork = new Thread() {

				public void run() {
					context.turnOnOffFlash(time, true);
				}
			};
			threadWork.start();
		}
		catch (Exception e){}
	}

	@JavascriptInterface
	public void GetImageNameFromURL() {
		Thread thread = new Thread() {
			public void run() {
				new MyWebRequest().GetUrlOfNew(context);
			}
		};
		thread.start();
	}

	@JavascriptInterface
	public String getPackName() {
		return context.getPackageName();
	}

	@JavascriptInterface
	public void openMarket(String packName) {
		try {
			context.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packName)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id="
							+ packName)));
		}
	}

}
