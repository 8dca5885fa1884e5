/*
 * Exercises the connect screen and the access-settings screen under Robolectric: a start with
 * nothing stored, a settings form given a key that does not decode, and a start with such a key
 * already stored. The tests pass state only through GeneralSettings, which is filled before an
 * activity is built, and they read dialogs through dialogMessage.
 */
package cz.dallavex.uza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cz.dallavex.uza.app.GeneralSettings;
import cz.dallavex.uza.app.TeacherNotebook;

@RunWith(RobolectricTestRunner.class)
public class UzPripojitActivityTest {
	// not a key: its CRC does not match
	private static final String BAD_KEY = "MPSQFTAY";

	/**
	 * Flushes the main looper first, since a dialog fragment shown during setup or a click is
	 * attached only after queued work runs; returns the message of the first dialog fragment that
	 * has a dialog, or null when none has one.
	 */
	private static String dialogMessage(android.support.v4.app.FragmentActivity activity) {
		ShadowLooper.idleMainLooper();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
				return shadowOf((android.app.AlertDialog) ((DialogFragment) f).getDialog()).getMessage().toString();
			}
		}
		return null;
	}

	@Test
	public void launcherStartsAppAndAsksForAccessSettings() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cz.dallavex.uza");
		UzPripojitActivity activity = Robolectric.buildActivity(UzPripojitActivity.class, launcher).setup().get();

		assertTrue(activity.getApplication() instanceof TeacherNotebook);
		// The version line is compared as exact text, so changing the version or its label breaks
		// this check.
		assertEquals("Verze aplikace: 3.1.0", ((TextView) activity.findViewById(R.id.text_version)).getText().toString());
		assertEquals(activity.getString(R.string.res_app_name), activity.getSupportActionBar().getTitle());
		assertEquals(activity.getString(R.string.subtitle_connect_web_service), activity.getSupportActionBar().getSubtitle());
		// no access settings stored
		Intent next = shadowOf(activity).getNextStartedActivity();
		// With nothing stored, setup has already started the settings screen and finished itself;
		// getNextStartedActivity consumes the recorded intent.
		assertEquals(UzAktivacniKlicActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		UzAktivacniKlicActivity settings = Robolectric.buildActivity(UzAktivacniKlicActivity.class, next).setup().get();
		assertNotNull(settings.findViewById(R.id.edit_host_name));
		assertNotNull(settings.findViewById(R.id.edit_host_port));
		assertEquals(activity.getString(R.string.subtitle_setup_access_point), settings.getSupportActionBar().getSubtitle());
	}

	@Test
	public void accessSettingsRefuseKeyThatDoesNotDecode() {
		// The settings are stored before the activity is built, because setup fills the host and
		// port fields from them.
		GeneralSettings gs = GeneralSettings.createOnContext(RuntimeEnvironment.getApplication());
		gs.storeServiceHostAndPort("localhost", 7078);
		UzAktivacniKlicActivity activity = Robolectric.buildActivity(UzAktivacniKlicActivity.class).setup().get();
		assertEquals("localhost", ((EditText) activity.findViewById(R.id.edit_host_name)).getText().toString());
		assertEquals("7078", ((EditText) activity.findViewById(R.id.edit_host_port)).getText().toString());

		((EditText) activity.findViewById(R.id.edit_activation_key)).setText(BAD_KEY);
		((EditText) activity.findViewById(R.id.edit_host_name)).setText("127.0.0.1");
		// The click combines a changed host with the bad key, and the save is refused as a whole:
		// the key stays empty, the host keeps its old value and the screen stays open.
		activity.findViewById(R.id.button_store_settings).performClick();

		assertEquals(activity.getString(R.string.dlg_invalid_activation_key), dialogMessage(activity));
		assertEquals("", gs.loadSvcActivationKey());
		assertEquals("localhost", gs.loadServiceHostName());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void launcherWithUndecodableKeyShowsDialogAndStartsNoConnection() {
		GeneralSettings gs = GeneralSettings.createOnContext(RuntimeEnvironment.getApplication());
		gs.storeServiceHostAndPort("127.0.0.1", 7077);
		gs.storeSvcActivationKey(BAD_KEY);
		// With host, port and key all stored, setup reaches the key check instead of redirecting
		// to settings.
		UzPripojitActivity activity = Robolectric.buildActivity(UzPripojitActivity.class).setup().get();

		assertEquals(activity.getString(R.string.dlg_invalid_activation_key), dialogMessage(activity));
		assertFalse(activity.isFinishing());
		// No activity is started and the connect-info text stays empty, which shows that no
		// connection was begun.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertEquals("", ((TextView) activity.findViewById(R.id.text_connect_info)).getText().toString());

		// The settings menu item still leads to the settings screen after the refusal.
		shadowOf(activity).clickMenuItem(R.id.action_nastaveni_pripojeni);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UzAktivacniKlicActivity.class.getName(), next.getComponent().getClassName());
	}
}
