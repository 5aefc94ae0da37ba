/*
 * Startup screen that applies the saved language and stores screen size, font and daily-bonus
 * state in static fields of Constants. In onStart, if Wi-Fi is connected, a background task
 * downloads a short version file. Its result is handled back on the UI thread and either opens the
 * menu or shows an update dialog. Without Wi-Fi the menu opens at once. Every exit path starts
 * MenuActivity and finishes this activity, so Back does not return here.
 */
package com.ixranix.carsproject.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixranix.carsproject.stuff.Constants;
import com.ixranix.carsproject.stuff.DbMain;
import com.ixranix.carsroject.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

public class SplashActivity extends Activity {

	/**
	 * Kept so the inner BackTask can reach the package manager for the installed version.
	 */
	Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		context = this;

		updateLanguage(DbMain.checkLanguage(this));

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		Constants.HEIGHT = displaymetrics.heightPixels;
		Constants.WIDTH = displaymetrics.widthPixels;
	
		Constants.typeface = Typeface.createFromAsset(getAssets(), "fonts/advira.otf");
	
		// DAY_OF_MONTH is 1 to 31, while the stored day starts at 0, so the first launch always
		// sets the bonus. Only the day is compared: stored 14 and today 15 sets it, but the 14th
		// of the next month does not. The new day is not written back here.
		int cur = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int old = DbMain.getDate(this);
		if (old != cur) {
			Constants.bonus = true;
		}
	}

	public void updateLanguage(String code) {

		// Unlike Constants.updateLanguage, this does not map the castella or catala codes before
		// building the locale.
		if (!"".equals(code)) {
			Locale locale = Constants.localeOf(code);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getResources().updateConfiguration(config, null);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo can return null when there is no Wi-Fi interface. Mobile data alone skips
		// the update check.
		if (mWifi != null && mWifi.isConnected()) {

			BackTask bt = new BackTask();
			bt.execute(new String[] { "http://updates.example/updates/cars_model_quiz.txt" });
		} else {
			Intent i = new Intent();
			i.setClass(getApplicationContext(), MenuActivity.class);
			startActivity(i);
			finish();
		}
	}

	private void showUpdateDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog);
		dialog.setTitle(getResources().getString(R.string.update));

		TextView text = (TextView) dialog.findViewById(R.id.textView1);
		text.setText(getResources().getString(R.string.update_msg));

		Button butNo = (Button) dialog.findViewById(R.id.button2);

		butNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent i = new Intent();
				i.setClass(getApplicationContext(), MenuActivity.class);
				startActivity(i);
				finish();
			}
		});

		Button butYes = (Button) dialog.findViewById(R.id.button1);
		butYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu is started first and the download link second, so the viewer opens on
				// top of the menu.
				dialog.dismiss();
				Intent i = new Intent();
				i.setClass(getApplicationContext(), MenuActivity.class);
				startActivity(i);
				finish();

				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://downloads.example/carsproject_fin.apk")));
			}
		});

		dialog.show();
	}

	private class BackTask extends AsyncTask<String, Integer, Void> {

		String text = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			HttpURLConnection con = null;
			try {
				URL url = new URL(params[0]);
				con = (HttpURLConnection) url
						.openConnection();
				InputStream is = con.getInputStream();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				String line = "";
				while ((line = br.readLine()) != null) {
					// Each line gets one trailing space, so a file holding "1.2 5" becomes "1.2 5
					// ". onPostExecute relies on that last space.
					text += line + " ";
				}
				br.close();
			} catch (Exception e) {
				// Read errors leave text with whatever was read, possibly nothing. The parse in
				// onPostExecute then sends the user to the menu.
				e.printStackTrace();
			} finally {
				// Also closes the stream when reading fails.
				if (con != null) {
					con.disconnect();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			String versionName = null;
			int versionCode = 0;

			try {
				versionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
				versionCode = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			String remoteName = "";
			int remoteCode = 0;
			try {
				// With text "1.2 5 ", the name is "1.2" and the code is the text between the first
				// space and the last character, "5". Empty text makes indexOf return -1 and
				// substring throw. Extra lines leave words that make Integer.valueOf throw. Both
				// cases go to the menu.
				remoteName = text.substring(0, text.indexOf(" "));
				remoteCode = Integer.valueOf(text.substring(text.indexOf(" ") + 1,
						text.length() - 1));
			} catch (Exception e) {
				Intent i = new Intent();
				i.setClass(getApplicationContext(), MenuActivity.class);
				startActivity(i);
				finish();
				return;
			}

			// Any mismatch in name or code offers the update, including a remote version lower
			// than the installed one.
			if (versionName.equals(remoteName) && versionCode == remoteCode) {
				Intent i = new Intent();
				i.setClass(getApplicationContext(), MenuActivity.class);
				startActivity(i);
				finish();
			} else {
				showUpdateDialog();
			}
		}
	}
}
