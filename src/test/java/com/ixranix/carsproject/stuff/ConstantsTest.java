/*
 * Calls Constants helpers directly: playSound with two sound resources, and updateLanguage with an
 * empty string, language names and a locale code.
 */
package com.ixranix.carsproject.stuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.ixranix.carsroject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** Sounds and languages. */
@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void playSoundPlaysBothSounds() {
		// soundPool is a shared static; clearing it makes playSound build a new pool, and both
		// calls must then land on that same pool.
		Constants.soundPool = null;
		Constants.playSound(context, R.raw.correct, 1f);
		Constants.playSound(context, R.raw.wrong, 0.5f);

		assertTrue(shadowOf(Constants.soundPool).wasResourcePlayed(R.raw.correct));
		assertTrue(shadowOf(Constants.soundPool).wasResourcePlayed(R.raw.wrong));
	}

	@Test
	public void updateLanguageMapsNamesAndPassesCodes() {
		Locale system = Locale.getDefault();
		Constants.updateLanguage(context, "");
		assertEquals(system, Locale.getDefault());

		// Names map to locales (castella to es_ES, catala to ca_ES) and the resources
		// configuration changes along with the default locale; an empty string leaves the system
		// locale alone.
		Constants.updateLanguage(context, "castella");
		assertEquals(new Locale("es", "ES"), Locale.getDefault());
		Constants.updateLanguage(context, "catala");
		assertEquals(new Locale("ca", "ES"), context.getResources().getConfiguration().getLocales().get(0));
		Constants.updateLanguage(context, "en_US");
		assertEquals(new Locale("en", "US"), Locale.getDefault());
	}
}
