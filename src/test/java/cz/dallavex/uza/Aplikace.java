/*
 * Helpers for Robolectric tests that drive the app's screens against SkolniServer. cekej lets
 * background work and the main looper advance until a condition holds, and dalsi and spust follow
 * and start activities. sluzba runs the intents sent to WebService, and radky reads a list's shown
 * rows. nastartuj and prihlas chain these helpers into the path from the code lists through login
 * to the home screen.
 */
package cz.dallavex.uza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cz.dallavex.skola.SkolniServer;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.service.WebService;
import cz.dallavex.versioning.SemanticVersion;

/**
 * Runs the app against the stand-in school server as its host would, one screen after another,
 * from behind the key gate: host and port in DataModule as a successful connect leaves them.
 */
public class Aplikace {

	public static SkolniServer server() throws Exception {
		// Port 0 asks for any free port, and callers read the chosen one with getPort.
		return new SkolniServer(0, SemanticVersion.from("3.1.0"), new File("stubs")).start();
	}

	/** Lets background tasks and the main looper run until the condition holds. */
	public static void cekej(BooleanSupplier hotovo) throws InterruptedException {
		// At most 1000 rounds of 20 ms, about 20 seconds, before the final assert fails with timed
		// out.
		for (int i = 0; i < 1000 && !hotovo.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", hotovo.getAsBoolean());
	}

	/** The next activity the given one starts. */
	public static Intent dalsi(Activity activity) throws InterruptedException {
		cekej(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// peek only checks without consuming. get then removes the intent, so the next call sees
		// the following one.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Plays the host's part for WebService: runs each intent started for it, then the main looper. */
	public static void sluzba() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Each intent gets its own service instance, created and handled synchronously. Idling
			// afterwards delivers the results posted to the main thread.
			Robolectric.buildIntentService(WebService.class, intent).create().handleIntent();
			ShadowLooper.idleMainLooper();
		}
	}

	/** The texts of a list's rows as shown, each row's text views joined by " | ". */
	public static List<String> radky(android.widget.AbsListView list) {
		// Idles first so that queued adapter updates are applied before the rows are counted.
		ShadowLooper.idleMainLooper();
		List<String> radky = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row each time.
			radky.add(texty(list.getAdapter().getView(i, null, list)));
		}
		return radky;
	}

	private static String texty(View view) {
		// Text views, edit fields included, end the recursion. Other view groups contribute the
		// non-empty texts of their children.
		if (view instanceof TextView) return ((TextView) view).getText().toString();
		List<String> texty = new ArrayList<>();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String t = texty(((ViewGroup) view).getChildAt(i));
				if (!t.isEmpty()) texty.add(t);
			}
		}
		return String.join(" | ", texty);
	}

	public static <T extends Activity> T spust(Class<T> trida, Intent intent) {
		// setup brings the activity to the resumed, visible state before it is returned.
		return Robolectric.buildActivity(trida, intent).setup().get();
	}

	/** Start-up after the connect: code lists, then the login screen. */
	public static UzPrihlasitActivity nastartuj(SkolniServer server) throws Exception {
		// Logging out first clears any session left over from an earlier test.
		DataModule.getInstance().logOut();
		DataModule.getInstance().setHost(InetAddress.getByName("127.0.0.1"));
		DataModule.getInstance().setPort(server.getPort());
		DataModule.getInstance().setActivationKey("MPSQFTAY");
		UzCiselnikyActivity ciselniky = spust(UzCiselnikyActivity.class, null);
		// The code-list screen starts the login screen itself, and the intent it started is used
		// to launch it.
		return spust(UzPrihlasitActivity.class, dalsi(ciselniky));
	}

	public static void zadej(UzPrihlasitActivity prihlasit, String jmeno, String heslo) {
		((EditText) prihlasit.findViewById(R.id.edit_username)).setText(jmeno);
		((EditText) prihlasit.findViewById(R.id.edit_password)).setText(heslo);
		prihlasit.findViewById(R.id.button_login).performClick();
	}

	/** Start-up and login: the home screen with its tiles loaded. */
	public static UzRozcestnikActivity prihlas(SkolniServer server, String jmeno, String heslo) throws Exception {
		UzPrihlasitActivity prihlasit = nastartuj(server);
		zadej(prihlasit, jmeno, heslo);
		UzRozcestnikActivity rozcestnik = spust(UzRozcestnikActivity.class, dalsi(prihlasit));
		// The home screen counts as ready once its grid has an adapter.
		cekej(() -> ((android.widget.GridView) rozcestnik.findViewById(R.id.grid_guidepoint)).getAdapter() != null);
		return rozcestnik;
	}
}
