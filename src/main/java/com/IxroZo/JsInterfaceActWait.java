/*
 * Lets the waiting screen's page show the loaded interstitial and then close that screen, both on
 * the UI thread.
 */
package com.IxroZo;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JsInterfaceActWait {
	Activity act;

	public JsInterfaceActWait(Activity act) {
		this.act = act;
	}

	@JavascriptInterface
	public void StartAd() {
		act.runOnUiThread(new Runnable() {
			public void run() {
				InterstitialAdmob.ShowInt(act);
				act.finish();
			}
		});
	}

}
