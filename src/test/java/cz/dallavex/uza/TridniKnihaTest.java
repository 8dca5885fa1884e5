/*
 * Exercises the class book screens, each test logged in and working on the Monday in PONDELI.
 * dlazdice taps a home tile and rewrites the date in the intent's RozcTkModel to that Monday, so
 * every screen shows the same timetable. otevri taps the list row starting with a given text, and
 * seznam finds a fragment's ListView by the fragment class. sluzba runs after each screen start
 * and save, so loads and stores finish before the lists are read. Screens are recreated or paused
 * and resumed along the way, and their state must survive; minulePondeli visits the previous
 * Monday, so that history has an earlier record.
 */
package cz.dallavex.uza;

import static cz.dallavex.uza.Aplikace.dalsi;
import static cz.dallavex.uza.Aplikace.radky;
import static cz.dallavex.uza.Aplikace.sluzba;
import static cz.dallavex.uza.Aplikace.spust;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.List;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Spinner;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cz.dallavex.skola.SkolniServer;
import cz.dallavex.uza.app.Extras;
import cz.dallavex.uza.fragment.TkAbsenceFragment;
import cz.dallavex.uza.fragment.TkHistoriePredmetFragment;
import cz.dallavex.uza.fragment.TkPrehledDenFragment;
import cz.dallavex.uza.fragment.TkZaznamFragment;
import cz.dallavex.uza.model.RozcTkModel;

/** The class book against the stand-in school server, logged in as Nováková, on a Monday. */
@RunWith(RobolectricTestRunner.class)
public class TridniKnihaTest {
	/**
	 * nextOrSame gives today on a Monday and otherwise the coming Monday: on a Wednesday, five
	 * days ahead. It is computed once when the class loads.
	 */
	private static final LocalDate PONDELI = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
	private SkolniServer server;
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

	/** Taps a home tile; the screen it opens is shown on the Monday instead of today. */
	private Intent dlazdice(String titul) throws Exception {
		GridView grid = (GridView) rozcestnik.findViewById(R.id.grid_guidepoint);
		int pozice = 0;
		while (!radky(grid).get(pozice).startsWith(titul)) pozice++;
		grid.performItemClick(grid.getAdapter().getView(pozice, null, grid), pozice, pozice);
		Intent intent = dalsi(rozcestnik);
		RozcTkModel model = intent.getParcelableExtra(Extras.ROZC_TK_MODEL);
		// The home screen passes today's date. java.sql.Date prints it in the same ISO form as
		// LocalDate, so the strings compare.
		assertEquals(LocalDate.now().toString(), new java.sql.Date(model.datum.getTime()).toString());
		// Midnight at the start of the Monday in the default zone, the zone used for today's
		// check.
		model.datum = Date.from(PONDELI.atStartOfDay(ZoneId.systemDefault()).toInstant());
		// The model is written back into the intent, so the started screen reads the Monday.
		intent.putExtra(Extras.ROZC_TK_MODEL, model);
		return intent;
	}

	/**
	 * Returns the list of the first fragment of the given class; the class must be a ListFragment,
	 * or the cast fails. It throws AssertionError when no such fragment is attached.
	 */
	private static ListView seznam(FragmentActivity activity, Class<?> fragment) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (fragment.isInstance(f)) return ((ListFragment) f).getListView();
		}
		throw new AssertionError("no " + fragment.getSimpleName());
	}

	/** Opens the row of a list that starts with the text. */
	private static Intent otevri(FragmentActivity activity, ListView list, String radek) throws Exception {
		List<String> r = radky(list);
		int pozice = 0;
		while (!r.get(pozice).startsWith(radek)) pozice++;
		list.performItemClick(list.getAdapter().getView(pozice, null, list), pozice, pozice);
		return dalsi(activity);
	}

	/**
	 * The record's data comes from the server, so sluzba runs before anything is read.
	 */
	private static TkZaznamActivity zaznam(Intent intent) {
		TkZaznamActivity activity = spust(TkZaznamActivity.class, intent);
		sluzba();
		return activity;
	}

	@Test
	public void todayITeachListsLessonsAndOpensRecord() throws Exception {
		TkPrehledDenActivity den = spust(TkPrehledDenActivity.class, dlazdice("Dnes vyučuji"));
		sluzba();
		ListView list = seznam(den, cz.dallavex.uza.fragment.TkPrehledDenFragment.class);
		// Each lesson gives two rows, the time slot and its content; lessons with no entry show
		// "Bez zápisu".
		assertEquals(List.of("1. | 8:00 – 8:45", "Matematika | Běžná výuka | 6.A | Celá třída | Mgr. Jana Nováková",
				"2. | 8:55 – 9:40", "Matematika | Běžná výuka | 7.B | Celá třída | Mgr. Jana Nováková",
				"3. | 10:00 – 10:45", "Anglický jazyk | Běžná výuka | 6.A | AJ1 | Mgr. Jana Nováková",
				"4. | 10:55 – 11:40", "Bez zápisu", "5. | 11:50 – 12:35", "Bez zápisu"), radky(list));

		// The third lesson is a group lesson, and its record names the subject.
		TkZaznamActivity zaznam = zaznam(otevri(den, list, "Anglický jazyk"));
		assertTrue(radky(seznam(zaznam, TkZaznamFragment.class)).contains("Předmět | Anglický jazyk"));
	}

	@Test
	public void recordShowsEntryAndPupilsAbsences() throws Exception {
		TkPrehledDenActivity den = spust(TkPrehledDenActivity.class, dlazdice("Třídní kniha 6.A"));
		sluzba();
		// The class book of the class also lists lessons taught by other teachers.
		TkZaznamActivity zaznam = zaznam(otevri(den, seznam(den, cz.dallavex.uza.fragment.TkPrehledDenFragment.class), "Český jazyk"));
		// Fields without a value show only their label.
		assertEquals(List.of("Předmět | Český jazyk", "Pořadí", "Třída | 6.A", "Téma", "Výuka | Běžná výuka", "Učitel | Mgr. Petr Dvořák",
				"Poznámka", "Zápisník"), radky(seznam(zaznam, TkZaznamFragment.class)));
		assertEquals(List.of("1 | Adam Beneš", "2 | Barbora Černá", "3 | David Horák", "4 | Eliška Kučerová"), radky(seznam(zaznam, TkAbsenceFragment.class)));
	}

	/** Opens the Monday's record of the lesson in the class book of 6.A. */
	private TkZaznamActivity zaznam6A(String predmet) throws Exception {
		return zaznamOkno6A(predmet).get();
	}

	/** Opens the Monday's record of the lesson in the class book of 6.A, as its host holds it. */
	private ActivityController<TkZaznamActivity> zaznamOkno6A(String predmet) throws Exception {
		TkPrehledDenActivity den = spust(TkPrehledDenActivity.class, dlazdice("Třídní kniha 6.A"));
		sluzba();
		// Built as a controller, so tests can recreate, pause and resume the record; sluzba runs
		// after the day overview and after the record.
		ActivityController<TkZaznamActivity> zaznam = Robolectric.buildActivity(TkZaznamActivity.class, otevri(den, seznam(den, TkPrehledDenFragment.class), predmet)).setup();
		sluzba();
		return zaznam;
	}

	@Test
	public void editedRecordIsSavedAndShownAgain() throws Exception {
		// the record turned once, then left for its editor and come back to
		ActivityController<TkZaznamActivity> zaznam = zaznamOkno6A("Matematika");
		// recreate stands for a rotation before editing starts.
		zaznam.recreate();
		shadowOf(zaznam.get()).clickMenuItem(R.id.action_upravit);
		Intent upravit = dalsi(zaznam.get());
		// The record is paused while its editor is open, as when another screen covers it.
		zaznam.pause();
		ActivityController<TkZaznamUpravitActivity> okno = Robolectric.buildActivity(TkZaznamUpravitActivity.class, upravit).setup();
		TkZaznamUpravitActivity editor = okno.get();
		sluzba();
		// The empty order field hints the lesson number, 1.
		assertEquals("1", ((EditText) editor.findViewById(R.id.edit_poradi)).getHint().toString());
		((EditText) editor.findViewById(R.id.edit_poradi)).setText("7");
		((EditText) editor.findViewById(R.id.edit_tema)).setText("Zlomky – sčítání");
		((EditText) editor.findViewById(R.id.edit_poznamka)).setText("Písemka příště");
		((EditText) editor.findViewById(R.id.edit_doplnujici_info)).setText("Přinést kružítka");
		// the editor left for a while keeps what was typed
		okno.pause().resume();
		sluzba();
		shadowOf(editor).clickMenuItem(R.id.action_ulozit);
		sluzba();
		// A completed save finishes the editor.
		assertTrue(editor.isFinishing());

		// Resuming reloads the record and shows the saved values.
		zaznam.resume();
		sluzba();
		assertEquals(List.of("Předmět | Matematika", "Pořadí | 7", "Třída | 6.A", "Téma | Zlomky – sčítání", "Výuka | Běžná výuka",
				"Učitel | Mgr. Jana Nováková", "Poznámka | Písemka příště", "Zápisník | Přinést kružítka"), radky(seznam(zaznam.get(), TkZaznamFragment.class)));
	}

	@Test
	public void absencesAreMarkedTogetherEditedAndRemoved() throws Exception {
		ActivityController<TkZaznamActivity> okno = zaznamOkno6A("Matematika");
		TkZaznamActivity zaznam = okno.get();
		((ViewPager) zaznam.findViewById(R.id.pager)).setCurrentItem(1);
		ListView absence = seznam(zaznam, TkAbsenceFragment.class);
		// In multi-select mode, rows 1 and 3 are marked: the second and fourth pupils.
		shadowOf(zaznam).clickMenuItem(R.id.action_vybrat_vice);
		for (int pozice : new int[] { 1, 3 }) {
			absence.performItemClick(null, pozice, pozice);
		}
		ShadowLooper.idleMainLooper();
		// action_done sits in the action mode bar, which is in the window's decor view, not the
		// activity's content.
		zaznam.getWindow().getDecorView().findViewById(R.id.action_done).performClick();
		ShadowLooper.idleMainLooper();
		// the record turns while the kinds are offered; they are offered again
		okno.recreate();
		ShadowLooper.idleMainLooper();
		// Recreation makes a new activity and fragment, so both references are fetched again.
		zaznam = okno.get();
		absence = seznam(zaznam, TkAbsenceFragment.class);
		// the kinds: the neutral one first, then Omluvená, Neomluvená, ...
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		sluzba();
		// Both marked pupils got the chosen kind in one step.
		assertEquals(List.of("1 | Adam Beneš", "2 | Barbora Černá | Neomluvená", "3 | David Horák", "4 | Eliška Kučerová | Neomluvená"), radky(absence));

		// one pupil's absence: excused, with a reason, kept while the editor turns
		ActivityController<TkAbsenceUpravitActivity> upravit = Robolectric.buildActivity(TkAbsenceUpravitActivity.class, otevri(zaznam, absence, "2 | Barbora")).setup();
		sluzba();
		((Spinner) upravit.get().findViewById(R.id.spin_druh_absence)).setSelection(1);
		((EditText) upravit.get().findViewById(R.id.edit_duvod_absence)).setText("Lékař");
		// The kind and the reason must survive recreation before saving.
		upravit.recreate();
		sluzba();
		shadowOf(upravit.get()).clickMenuItem(R.id.action_ulozit);
		sluzba();
		assertTrue(upravit.get().isFinishing());
		// and the other one removed, kept while the editor is left for a while
		upravit = Robolectric.buildActivity(TkAbsenceUpravitActivity.class, otevri(zaznam, absence, "4 | Eliška")).setup();
		sluzba();
		((Spinner) upravit.get().findViewById(R.id.spin_druh_absence)).setSelection(0);
		upravit.pause().resume();
		sluzba();
		shadowOf(upravit.get()).clickMenuItem(R.id.action_ulozit);
		sluzba();

		// A new record screen with the same intent reads what the server stored.
		TkZaznamActivity znovu = zaznam(zaznam.getIntent());
		assertEquals(List.of("1 | Adam Beneš", "2 | Barbora Černá | Omluvená | Lékař", "3 | David Horák", "4 | Eliška Kučerová"),
				radky(seznam(znovu, TkAbsenceFragment.class)));
	}

	@Test
	public void absenceSavedWithTwoTapsIsStoredOnce() throws Exception {
		TkZaznamActivity zaznam = zaznam6A("Matematika");
		// Neomluvená with Uložit tapped twice, then the absence removed once
		for (int druh : new int[] { 2, 0 }) {
			TkAbsenceUpravitActivity editor = spust(TkAbsenceUpravitActivity.class, otevri(zaznam, seznam(zaznam, TkAbsenceFragment.class), "1 | Adam"));
			sluzba();
			((Spinner) editor.findViewById(R.id.spin_druh_absence)).setSelection(druh);
			shadowOf(editor).clickMenuItem(R.id.action_ulozit);
			shadowOf(editor).clickMenuItem(R.id.action_ulozit);
			sluzba();
			// Reopened each round, so the next round reads fresh rows.
			zaznam = zaznam(zaznam.getIntent());
		}
		assertEquals("1 | Adam Beneš", radky(seznam(zaznam, TkAbsenceFragment.class)).get(0));
	}

	@Test
	public void screensTurnedWhileLoadingLoadAgain() throws Exception {
		ActivityController<TkPrehledDenActivity> den = Robolectric.buildActivity(TkPrehledDenActivity.class, dlazdice("Třídní kniha 6.A")).setup();
		// Recreated right after setup, while the day is still loading, and must load again.
		den.recreate();
		sluzba();
		assertTrue(radky(seznam(den.get(), TkPrehledDenFragment.class)).contains("Matematika | Běžná výuka | 6.A | Celá třída | Mgr. Jana Nováková"));

		TkZaznamActivity zaznam = zaznam(otevri(den.get(), seznam(den.get(), TkPrehledDenFragment.class), "Matematika"));
		shadowOf(zaznam).clickMenuItem(R.id.action_historie);
		ActivityController<TkHistoriePredmetActivity> historie = Robolectric.buildActivity(TkHistoriePredmetActivity.class, dalsi(zaznam)).setup();
		// The history screen is also recreated during loading.
		historie.recreate();
		sluzba();
		// Only this Monday's record exists, so the history has one row.
		assertEquals(1, radky(seznam(historie.get(), TkHistoriePredmetFragment.class)).size());
	}

	/** Shows the class book of the Monday before, so that its records exist; that Monday. */
	private Date minulePondeli() throws Exception {
		Intent intent = dlazdice("Třídní kniha 6.A");
		RozcTkModel model = intent.getParcelableExtra(Extras.ROZC_TK_MODEL);
		// One week before PONDELI.
		model.datum = Date.from(PONDELI.minusWeeks(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
		intent.putExtra(Extras.ROZC_TK_MODEL, model);
		// Showing that day is what makes its records exist on the server.
		spust(TkPrehledDenActivity.class, intent);
		sluzba();
		return model.datum;
	}

	/** The record's subject history, asked for by its class. */
	private static TkHistoriePredmetActivity historie(TkZaznamActivity zaznam) throws Exception {
		shadowOf(zaznam).clickMenuItem(R.id.action_historie);
		TkHistoriePredmetActivity historie = spust(TkHistoriePredmetActivity.class, dalsi(zaznam));
		sluzba();
		return historie;
	}

	@Test
	public void groupLessonHistoryListsGroupsEarlierRecord() throws Exception {
		TkZaznamActivity tento = zaznam6A("Anglický jazyk");
		// Formatted with the default date format, to match how history rows show dates.
		String datumMinule = java.text.DateFormat.getDateInstance().format(minulePondeli());
		List<String> r = radky(seznam(historie(tento), cz.dallavex.uza.fragment.TkHistoriePredmetFragment.class));
		// The history lists this Monday's record and the one a week earlier.
		assertEquals(r.toString(), 2, r.size());
		assertTrue(r.get(1), r.get(1).contains(datumMinule));
	}

	@Test
	public void subjectHistoryOpensRecordOnItsOwnDay() throws Exception {
		TkZaznamActivity tento = zaznam6A("Matematika");
		String datumMinule = java.text.DateFormat.getDateInstance().format(minulePondeli());
		TkHistoriePredmetActivity historie = historie(tento);
		ListView list = seznam(historie, cz.dallavex.uza.fragment.TkHistoriePredmetFragment.class);
		List<String> r = radky(list);
		assertEquals(r.toString(), 2, r.size());
		assertTrue(r.get(1), r.get(1).contains(datumMinule));

		// The earlier row opens its record, whose subtitle carries the whole-class text and that
		// earlier date.
		TkZaznamActivity stary = zaznam(otevri(historie, list, r.get(1)));
		assertEquals(tento.getString(R.string.tk_activity_subtitle, tento.getString(R.string.tk_cela_trida), datumMinule),
				stary.getSupportActionBar().getSubtitle());
		assertTrue(radky(seznam(stary, TkZaznamFragment.class)).contains("Předmět | Matematika"));
	}
}
