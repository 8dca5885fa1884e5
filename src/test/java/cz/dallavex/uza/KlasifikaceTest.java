/*
 * Drives the grading screens through Robolectric against a school server that is started fresh for
 * each test, with the user already logged in. sloupce taps a grading tile on the home grid and
 * starts the column list from the intent that tap fired. zaci taps a column and builds the pupil
 * list from the next intent. nacteno blocks until a list has its adapter, which marks the end of
 * loading. Changes persist on the server within a test, so later checks reopen the screens to read
 * back what was stored.
 */
package cz.dallavex.uza;

import static cz.dallavex.uza.Aplikace.cekej;
import static cz.dallavex.uza.Aplikace.dalsi;
import static cz.dallavex.uza.Aplikace.radky;
import static cz.dallavex.uza.Aplikace.spust;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cz.dallavex.skola.SkolniServer;
import cz.dallavex.uza.app.DataModule;

/** Grading against the stand-in school server, logged in as Nováková. */
@RunWith(RobolectricTestRunner.class)
public class KlasifikaceTest {
	/**
	 * Created before each test and closed after it, so data changed by one test never reaches
	 * another.
	 */
	private SkolniServer server;
	/**
	 * The home screen reached by logging in; sloupce taps its tiles.
	 */
	private UzRozcestnikActivity rozcestnik;

	@Before
	public void start() throws Exception {
		server = Aplikace.server();
		rozcestnik = Aplikace.prihlas(server, "novakova", "jablko");
	}

	@After
	public void stop() throws Exception {
		server.close();
	}

	/**
	 * Polls through cekej until the ListView with the given id has an adapter, taken as the sign
	 * that its rows arrived from the server, then returns the same activity so calls can be
	 * chained.
	 */
	private static <T extends Activity> T nacteno(T activity, int seznam) throws InterruptedException {
		cekej(() -> ((ListView) activity.findViewById(seznam)).getAdapter() != null);
		return activity;
	}

	/**
	 * The tile is found by its full row text as radky renders it. indexOf gives -1 when nothing
	 * matches, and getView then fails, so the text must match exactly.
	 */
	private KsSloupceSeznamActivity sloupce(String dlazdice) throws Exception {
		GridView grid = (GridView) rozcestnik.findViewById(R.id.grid_guidepoint);
		int pozice = radky(grid).indexOf(dlazdice);
		// The clicked view is made from the adapter, so the grid's listener gets a real tile view
		// for that position.
		grid.performItemClick(grid.getAdapter().getView(pozice, null, grid), pozice, pozice);
		// dalsi reads the intent the home screen just started; spust starts the column list with
		// it and nacteno waits for its rows.
		return nacteno(spust(KsSloupceSeznamActivity.class, dalsi(rozcestnik)), R.id.list_columns);
	}

	/**
	 * Returns the controller rather than the activity, so a test can pause and resume the pupil
	 * list around a result from another screen.
	 */
	private ActivityController<KsZaciSeznamActivity> zaci(KsSloupceSeznamActivity sloupce, int sloupec) throws Exception {
		ListView list = (ListView) sloupce.findViewById(R.id.list_columns);
		// A null view is passed; only the position selects the column.
		list.performItemClick(null, sloupec, sloupec);
		// setup() runs the lifecycle through resume, which is what starts the pupil load that
		// nacteno then waits for.
		ActivityController<KsZaciSeznamActivity> zaci = Robolectric.buildActivity(KsZaciSeznamActivity.class, dalsi(sloupce)).setup();
		nacteno(zaci.get(), R.id.list_students);
		return zaci;
	}

	@Test
	public void gradingTilesListColumnsOfClassAndGroup() throws Exception {
		// The class tile has a single column; its row begins with order number, kind, weight and
		// note and ends with the teacher's full name.
		List<String> r = radky((ListView) sloupce("Klasifikace 6.A | Matematika | Klasifikace třídy").findViewById(R.id.list_columns));
		assertEquals(1, r.size());
		assertTrue(r.get(0), r.get(0).startsWith("1 | Písemná práce (váha 3) Zlomky") && r.get(0).endsWith("Mgr. Jana Nováková"));
		// The group tile opens the same screen, titled with the group code through a format
		// string.
		KsSloupceSeznamActivity skupina = sloupce("Klasifikace AJ1 | Anglický jazyk | Klasifikace klasifikační skupiny");
		assertEquals(skupina.getString(R.string.title_actionbar_klas_skupina, "AJ1"), skupina.getSupportActionBar().getTitle());
		r = radky((ListView) skupina.findViewById(R.id.list_columns));
		assertEquals(1, r.size());
		assertTrue(r.get(0), r.get(0).startsWith("1 | Ústní zkoušení (váha 2) Slovíčka"));
	}

	@Test
	public void addingColumnOffersFormAndSavesInHalfYear() throws Exception {
		KsSloupceSeznamActivity sloupce = sloupce("Klasifikace 6.A | Matematika | Klasifikace třídy");
		// The menu item only fires an intent; the form is started by hand below, so network
		// conditions can be set around its creation.
		shadowOf(sloupce).clickMenuItem(R.id.action_pridat_sloupec);
		Intent intent = dalsi(sloupce);
		// opened offline: nothing is loaded, and Uložit once online loads the form instead of a save
		ConnectivityManager cm = (ConnectivityManager) sloupce.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo sit = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<KsSloupcePridatActivity> okno = Robolectric.buildActivity(KsSloupcePridatActivity.class, intent).setup();
		KsSloupcePridatActivity pridat = okno.get();
		shadowOf(cm).setActiveNetworkInfo(sit);
		DatePicker datum = (DatePicker) pridat.findViewById(R.id.pick_datum);
		// DatePicker months are zero-based: 10 is November of the school year's starting year for
		// the first half-year, and 2 is March of the following year for the second.
		int rok = DataModule.getInstance().getSkolniRok();
		if (DataModule.getInstance().getPololeti() == 1) datum.updateDate(rok, 10, 5);
		else datum.updateDate(rok + 1, 2, 5);
		// With the form still empty, this first Uložit loads the form instead of saving, so the
		// type spinner gets its adapter and no screen is started.
		shadowOf(pridat).clickMenuItem(R.id.action_ulozit);
		cekej(() -> ((Spinner) pridat.findViewById(R.id.spin_typ_zkouseni)).getAdapter() != null);
		assertNull(shadowOf(pridat).getNextStartedActivity());
		// The class already has one column, so the suggested order number is 2.
		assertEquals("2", ((EditText) pridat.findViewById(R.id.edit_poradove_cislo)).getText().toString());
		// The form offers three examination types and three teachers.
		assertEquals(3, ((Spinner) pridat.findViewById(R.id.spin_typ_zkouseni)).getAdapter().getCount());
		Spinner ucitel = (Spinner) pridat.findViewById(R.id.spin_ucitel);
		assertEquals(3, ucitel.getAdapter().getCount());

		// a day of the last school year is refused, nothing is sent
		datum.updateDate(rok - 1, 10, 5);
		shadowOf(pridat).clickMenuItem(R.id.action_ulozit);
		assertEquals("Datum je mimo aktuální pololetí", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pridat).getNextStartedActivity());

		// a day of the current half-year: a test for the whole class, by Dvořák
		if (DataModule.getInstance().getPololeti() == 1) datum.updateDate(rok, 10, 5);
		else datum.updateDate(rok + 1, 2, 5);
		((Spinner) pridat.findViewById(R.id.spin_typ_zkouseni)).setSelection(0);
		// Position 1 picks the second teacher offered, which must survive the pause and resume
		// below.
		ucitel.setSelection(1);
		((EditText) pridat.findViewById(R.id.edit_poznamka)).setText("Desetinná čísla");
		// the screen left for a while and come back to keeps the choices
		okno.pause().resume();
		assertEquals(1, ucitel.getSelectedItemPosition());
		shadowOf(pridat).clickMenuItem(R.id.action_ulozit);
		// A successful save starts a fresh column list; the new column is its second row and
		// carries the typed note.
		KsSloupceSeznamActivity znovu = nacteno(spust(KsSloupceSeznamActivity.class, dalsi(pridat)), R.id.list_columns);
		List<String> r = radky((ListView) znovu.findViewById(R.id.list_columns));
		assertEquals(2, r.size());
		assertTrue(r.get(1), r.get(1).startsWith("2 | Písemná práce (váha 3)") && r.get(1).contains("Desetinná čísla"));
	}

	@Test
	public void gradesAreSetWithOwnDateAndNoteAndDeleted() throws Exception {
		// a column without own dates: the grade comes from the "Známka" list
		ActivityController<KsZaciSeznamActivity> trida = zaci(sloupce("Klasifikace 6.A | Matematika | Klasifikace třídy"), 0);
		ListView zaci = (ListView) trida.get().findViewById(R.id.list_students);
		// Each pupil row ends with "| " and the grade; the second pupil starts with grade 2.
		assertTrue(radky(zaci).get(1), radky(zaci).get(1).startsWith("2 | Barbora Černá") && radky(zaci).get(1).endsWith("| 2"));
		zaci.performItemClick(null, 0, 0);
		// Tapping the first pupil offers a grade list; item 0 gives grade 1, as the row check
		// after the toast shows.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// The toast marks the end of the server update, so the row check waits for it.
		cekej(() -> trida.get().getString(R.string.toast_update_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(radky(zaci).get(0), radky(zaci).get(0).endsWith("| 1"));

		// deleting Barbora's grade from the context menu
		ShadowLooper.idleMainLooper();
		// A long click opens the context menu as a dialog, and its item 0 deletes the grade.
		zaci.getChildAt(1).performLongClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// Waits until the second row no longer shows grade 2.
		cekej(() -> !radky(zaci).get(1).endsWith("| 2"));

		// Reopening from the home tile reads the grades back from the server, not from the old
		// list.
		ActivityController<KsZaciSeznamActivity> znovu = zaci(sloupce("Klasifikace 6.A | Matematika | Klasifikace třídy"), 0);
		List<String> r = radky((ListView) znovu.get().findViewById(R.id.list_students));
		assertTrue(r.get(0), r.get(0).startsWith("1 | Adam Beneš") && r.get(0).endsWith("| 1"));
		// A pupil without a grade shows only the order number and the name.
		assertEquals("2 | Barbora Černá", r.get(1));

		// a column whose grades carry their own date and note: KsZnamkaActivity takes them
		ActivityController<KsZaciSeznamActivity> skupina = zaci(sloupce("Klasifikace AJ1 | Anglický jazyk | Klasifikace klasifikační skupiny"), 0);
		((ListView) skupina.get().findViewById(R.id.list_students)).performItemClick(null, 1, 1);
		// Tapping a pupil in this column starts KsZnamkaActivity instead of showing a dialog; the
		// same intent is later passed back as the request.
		Intent intent = dalsi(skupina.get());
		KsZnamkaActivity znamka = spust(KsZnamkaActivity.class, intent);
		znamka.findViewById(R.id.button_pick_grade).performClick();
		// Item 2 of the grade picker is grade 3, which the last row check expects.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		((EditText) znamka.findViewById(R.id.edit_note)).setText("Výborná výslovnost");
		shadowOf(znamka).clickMenuItem(R.id.action_ulozit);
		// Saving finishes the grade screen with RESULT_OK and its result intent.
		assertEquals(Activity.RESULT_OK, shadowOf(znamka).getResultCode());
		// The result is delivered while the pupil list is paused and is followed by a resume, the
		// order Android uses when returning from another screen.
		skupina.pause();
		shadowOf(skupina.get()).receiveResult(intent, Activity.RESULT_OK, shadowOf(znamka).getResultIntent());
		skupina.resume();
		// The toast shows that the pupil list sent the returned grade to the server.
		cekej(() -> skupina.get().getString(R.string.toast_update_ok).equals(ShadowToast.getTextOfLatestToast()));

		ActivityController<KsZaciSeznamActivity> overeni = zaci(sloupce("Klasifikace AJ1 | Anglický jazyk | Klasifikace klasifikační skupiny"), 0);
		r = radky((ListView) overeni.get().findViewById(R.id.list_students));
		// The third pupil's row now carries the note and ends with grade 3.
		assertTrue(r.get(1), r.get(1).startsWith("3 | David Horák") && r.get(1).contains("Výborná výslovnost") && r.get(1).endsWith("| 3"));
	}
}
