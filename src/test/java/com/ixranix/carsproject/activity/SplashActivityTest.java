/*
 * Launches the splash screen under Robolectric and checks where it leads: straight to the menu
 * without Wi-Fi, or, on Wi-Fi, after reading a version file from a local HTTP server reached
 * through the JVM proxy settings. It also checks what a launch leaves in Constants: typeface,
 * screen size, bonus flag and locale.
 */
package com.ixranix.carsproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ixranix.carsproject.stuff.Constants;
import com.ixranix.carsproject.stuff.DbMain;
import com.ixranix.carsroject.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Locale;

import updates.UpdateHost;

/** The launch as the launcher starts it: with no Wi-Fi, and on Wi-Fi against the stand-in host. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Created by the first launchOnWifi call of a test and stopped in tearDown; it stays null in
	 * tests that never go online.
	 */
	private UpdateHost host;

	@Before
	public void setUp() {
		// Constants fields are static, so they are cleared before each test; otherwise
		// assertNotNull(typeface) or a bonus check could pass on a value left by an earlier
		// launch.
		Constants.bonus = false;
		Constants.typeface = null;
	}

	@After
	public void tearDown() {
		if (host != null) {
			host.stop();
		}
		// Cleared so a later test does not route its HTTP requests to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private SplashActivity launch() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	private static void assertOpened(SplashActivity activity, String what) {
		// getNextStartedActivity removes the intent it returns, so each call checks a new start
		// and a later call sees the next one.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(what, MenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(what, activity.isFinishing());
	}

	/** Serves the version file (null: none) and turns Wi-Fi on; then launches and waits for the check. */
	private SplashActivity launchOnWifi(String versionFile) throws Exception {
		// The server maps the request path onto the temporary folder, so this file answers a
		// request for /updates/cars_model_quiz.txt; deleting it makes the server answer 404.
		Path file = folder.getRoot().toPath().resolve("updates/cars_model_quiz.txt");
		Files.createDirectories(file.getParent());
		if (versionFile == null) {
			Files.deleteIfExists(file);
		} else {
			Files.writeString(file, versionFile);
		}
		// Set up once per test, so a second launchOnWifi in the same test reuses the port and only
		// swaps the file.
		if (host == null) {
			host = new UpdateHost(folder.getRoot().toPath());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(host.getPort()));
		}
		ConnectivityManager cm = RuntimeEnvironment.getApplication()
				.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));

		SplashActivity activity = launch();
		// The version check finishes off the main thread, so the main looper is idled every 10 ms
		// to run what it posts, for at most 10 seconds, until the screen either finishes or shows
		// the update dialog.
		long end = System.currentTimeMillis() + 10000;
		while (!activity.isFinishing() && ShadowDialog.getLatestDialog() == null
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return activity;
	}

	@Test
	public void launchWithoutWifiOpensMenu() {
		SplashActivity activity = launch();

		assertOpened(activity, "no Wi-Fi");
		assertNotNull(Constants.typeface);
		assertTrue(Constants.WIDTH > 0 && Constants.HEIGHT > 0);
		assertTrue("a fresh database's date 0 is never today", Constants.bonus);

		ConnectivityManager cm = RuntimeEnvironment.getApplication()
				.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertOpened(launch(), "no Wi-Fi hardware");
	}

	@Test
	public void bonusOnlyOnAnotherDay() {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		DbMain.setDate(RuntimeEnvironment.getApplication(), today);
		launch();
		assertFalse("same day", Constants.bonus);

		// today % 28 + 1 always differs from today and stays in 1..28: 5 gives 6, 28 gives 1, 31
		// gives 4.
		DbMain.setDate(RuntimeEnvironment.getApplication(), today % 28 + 1);
		launch();
		assertTrue("another day", Constants.bonus);
	}

	@Test
	public void launchAppliesStoredLanguage() {
		Locale system = Locale.getDefault();
		launch();
		assertEquals("index 0 keeps the system locale", system, Locale.getDefault());

		DbMain.setLanguage(RuntimeEnvironment.getApplication(), 2);
		SplashActivity activity = launch();
		assertEquals(new Locale("ru", "RU"), Locale.getDefault());
		assertEquals(new Locale("ru", "RU"),
				activity.getResources().getConfiguration().getLocales().get(0));
	}

	@Test
	public void sameVersionOpensMenu() throws Exception {
		// With "1.0" and "1" no dialog appears; changing either line, as the tests below do with
		// "2" or "1.1", brings up the update dialog.
		assertOpened(launchOnWifi("1.0\n1\n"), "same version");
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void missingOrGarbledVersionOpensMenu() throws Exception {
		assertOpened(launchOnWifi(null), "missing file");
		assertOpened(launchOnWifi("garbled"), "garbled file");
		assertNull(ShadowDialog.getLatestDialog());
	}

	private static Dialog updateDialog(SplashActivity activity) {
		assertFalse(activity.isFinishing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.update_msg),
				((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		return dialog;
	}

	@Test
	public void otherVersionOffersUpdateAndNoOpensMenu() throws Exception {
		SplashActivity activity = launchOnWifi("1.0\n2\n");
		Dialog dialog = updateDialog(activity);
		dialog.findViewById(R.id.button2).performClick();

		assertFalse(dialog.isShowing());
		assertOpened(activity, "no");
		// assertOpened already took the menu intent, so null here means the No button started
		// nothing else.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void otherVersionYesOpensMenuThenDownload() throws Exception {
		SplashActivity activity = launchOnWifi("1.1\n1\n");
		Dialog dialog = updateDialog(activity);
		dialog.findViewById(R.id.button1).performClick();

		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://downloads.example/carsproject_fin.apk", view.getDataString());
		assertOpened(activity, "yes");
	}
}
