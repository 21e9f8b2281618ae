/*
 * An empty Activity subclass with no behaviour of its own.
 */
package com.IxroZo;

import android.app.Activity;

public class myTrackedActivity extends Activity {
}
