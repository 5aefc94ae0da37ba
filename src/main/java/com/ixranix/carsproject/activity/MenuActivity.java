package com.ixranix.carsproject.activity;

import android.app.Activity;

/**
 * The main menu, opened by the launch screen. The first commit holds none of its content.
 */
public class MenuActivity extends Activity {
}
