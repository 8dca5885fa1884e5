/*
 * Checks start-up, login, logout and the home screen, each test against its own freshly started
 * school server. Aplikace helpers start the app, type credentials and log in. dialog polls the
 * support fragment manager for a shown alert and returns its message, and dlazdice reads the home
 * tiles as "title | subtitle" rows. Session expiry is produced by restarting the server under a
 * logged-in screen and recreating that screen.
 */
package cz.dallavex.uza;

import static cz.dallavex.uza.Aplikace.dalsi;
import static cz.dallavex.uza.Aplikace.cekej;
import static cz.dallavex.uza.Aplikace.spust;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cz.dallavex.skola.SkolniServer;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.Extras;

/** Start-up, login and the home screen against the stand-in school server. */
@RunWith(RobolectricTestRunner.class)
public class PrihlaseniTest {
	/**
	 * Replaced by a new server in one test, so stop always closes the current one.
	 */
	private SkolniServer server;

	@Before
	public void start() throws Exception {
		server = Aplikace.server();
	}

	@After
	public void stop() throws Exception {
		server.close();
	}

	/**
	 * cekej retries the lambda until a DialogFragment holds an AlertDialog that is not a
	 * ProgressDialog. ProgressDialog is a subclass of AlertDialog, so without the exclusion a
	 * loading dialog would be read. Once cekej returns, zpravy holds exactly one message.
	 */
	private static String dialog(android.support.v4.app.FragmentActivity activity) throws InterruptedException {
		List<String> zpravy = new ArrayList<>();
		cekej(() -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() instanceof AlertDialog
						&& !(((DialogFragment) f).getDialog() instanceof android.app.ProgressDialog)) {
					zpravy.add(shadowOf((AlertDialog) ((DialogFragment) f).getDialog()).getMessage().toString());
					return true;
				}
			}
			return false;
		});
		return zpravy.get(0);
	}

	/**
	 * Builds each tile view fresh from the adapter and joins its title and subtitle, so the order
	 * of the list is the grid's order.
	 */
	private static List<String> dlazdice(UzRozcestnikActivity rozcestnik) {
		GridView grid = (GridView) rozcestnik.findViewById(R.id.grid_guidepoint);
		List<String> tituly = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			tituly.add(((TextView) v.findViewById(R.id.text_title)).getText() + " | " + ((TextView) v.findViewById(R.id.text_subtitle)).getText());
		}
		return tituly;
	}

	@Test
	public void startUpLoadsCodeListsAndOpensLogin() throws Exception {
		UzPrihlasitActivity prihlasit = Aplikace.nastartuj(server);
		// After start-up the login screen's title is the school name.
		assertEquals("Základní škola Lipová", prihlasit.getSupportActionBar().getTitle());
		LocalDate d = LocalDate.now();
		// The school year starts in September: in October rok is the current year and the
		// half-year is 1; in March rok is the previous year and the half-year is 2; January still
		// counts to the first half-year.
		int rok = d.getMonthValue() >= 9 ? d.getYear() : d.getYear() - 1;
		int pololeti = d.getMonthValue() >= 9 || d.getMonthValue() == 1 ? 1 : 2;
		assertEquals(rok + "/" + (rok + 1) + ", " + pololeti + ". pololetí", prihlasit.getSupportActionBar().getSubtitle());
		// Start-up loads the server's method list, here 26 entries, and code lists such as
		// subjects, where key 1 is mathematics.
		assertEquals(26, DataModule.getInstance().getInterface().getMethodList().size());
		assertEquals("Matematika", DataModule.getInstance().listPredmety.getNazevForKey(1));
	}

	@Test
	public void loginOpensHomeAndRemembersUserName() throws Exception {
		UzRozcestnikActivity rozcestnik = Aplikace.prihlas(server, "novakova", "jablko");
		assertTrue(DataModule.getInstance().isLoggedIn());
		// Login stores the user's abbreviation and shows the full name as the home title.
		assertEquals("NOV", DataModule.getInstance().getUzivatelZkratka());
		assertEquals("Mgr. Jana Nováková", rozcestnik.getSupportActionBar().getTitle());

		// logout from the menu, then the user name waits in the login screen
		shadowOf(rozcestnik).clickMenuItem(R.id.action_odhlasit);
		// Logout starts the login screen, which gets the last user name back in its field.
		UzPrihlasitActivity prihlasit = spust(UzPrihlasitActivity.class, dalsi(rozcestnik));
		assertFalse(DataModule.getInstance().isLoggedIn());
		assertEquals("novakova", ((EditText) prihlasit.findViewById(R.id.edit_username)).getText().toString());
	}

	@Test
	public void wrongPasswordOrEmptyFieldIsRefused() throws Exception {
		UzPrihlasitActivity prihlasit = Aplikace.nastartuj(server);
		// An empty password is rejected with a toast, without a login dialog.
		Aplikace.zadej(prihlasit, "novakova", "");
		assertEquals(prihlasit.getString(R.string.toast_empty_usr_pwd), ShadowToast.getTextOfLatestToast());

		Aplikace.zadej(prihlasit, "novakova", "hruska");
		// A wrong password shows the failure dialog, clears the password field, keeps the user
		// logged out and starts no screen.
		assertEquals(prihlasit.getString(R.string.dlg_login_failed), dialog(prihlasit));
		assertEquals("", ((EditText) prihlasit.findViewById(R.id.edit_password)).getText().toString());
		assertFalse(DataModule.getInstance().isLoggedIn());
		assertNull(shadowOf(prihlasit).getNextStartedActivity());
	}

	@Test
	public void homeShowsTilesAboutAndLogoutByBack() throws Exception {
		// a Monday at 8:10: Nováková teaches 6.A mathematics in the 1st lesson
		LocalDateTime pondeli = LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.MONDAY)).atTime(8, 10);
		// The fixed clock is set on the server's school, so the server reports that lesson as
		// running now.
		server.getSkola().setHodiny(java.time.Clock.fixed(pondeli.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()));
		UzRozcestnikActivity rozcestnik = Aplikace.prihlas(server, "novakova", "jablko");
		// The lesson running now comes first as a tile, then today's lessons, the class book and
		// one grading tile per class or group taught.
		assertEquals(List.of("Právě vyučuji 6.A | Matematika", "Dnes vyučuji | Třídní kniha učitele", "Třídní kniha 6.A | Třídní učitel",
				"Klasifikace 6.A | Matematika", "Klasifikace 7.B | Matematika", "Klasifikace AJ1 | Anglický jazyk"), dlazdice(rozcestnik));

		shadowOf(rozcestnik).clickMenuItem(R.id.action_o_aplikaci);
		// The about dialog shows the app version.
		assertEquals("Verze aplikace: 3.1.0", dialog(rozcestnik));

		// Back on the home screen asks before leaving; confirming logs out and opens login.
		rozcestnik.onBackPressed();
		AlertDialog otazka = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(rozcestnik.getString(R.string.dlg_exit_question), shadowOf(otazka).getMessage().toString());
		otazka.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(UzPrihlasitActivity.class.getName(), dalsi(rozcestnik).getComponent().getClassName());
		assertFalse(DataModule.getInstance().isLoggedIn());
	}

	@Test
	public void expiredSessionSendsUserBackToLogin() throws Exception {
		// Logs in as another user, whose session lives only in the first server.
		UzRozcestnikActivity rozcestnik = Aplikace.prihlas(server, "dvorak", "hruska");
		// the server restarts: the session is gone
		server.close();
		server = Aplikace.server();
		// The new server listens on another port, so the app is pointed at it; it knows no
		// session.
		DataModule.getInstance().setPort(server.getPort());
		// Older queued intents are dropped, so dalsi returns the one started after recreate.
		shadowOf(rozcestnik).clearNextStartedActivities();
		// Recreating reloads from the server; the refused session sends the user to login with
		// UNAUTH_LOGIN set.
		rozcestnik.recreate();
		Intent relogin = dalsi(rozcestnik);
		assertEquals(UzPrihlasitActivity.class.getName(), relogin.getComponent().getClassName());
		assertTrue(relogin.getBooleanExtra(Extras.UNAUTH_LOGIN, false));
		UzPrihlasitActivity prihlasit = spust(UzPrihlasitActivity.class, relogin);
		// The login screen shows the unauthorised-access notice when started with that extra.
		assertEquals(View.VISIBLE, prihlasit.findViewById(R.id.text_unauth_access).getVisibility());
	}
}
