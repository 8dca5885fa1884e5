/*
 * Shows one lesson record of the class book on two swipeable pages, the record itself and its
 * absences, either read-only or editable depending on the flag in the params. onLayoutInit reads
 * TkZaznamParams and the navigation flags from the intent extras and builds the pager adapter.
 * onBindViews attaches that adapter to the pager and the tab strip, and onSetupLayout writes the
 * class, group and date into the action bar. Menu actions act on whichever page is current by
 * fetching its fragment through the adapter. The absence fragment calls back through onRequestEdit
 * to open the absence editor.
 */
package cz.dallavex.uza;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import cz.dallavex.android.LinkedFragmentPagerAdapter;
import cz.dallavex.android.support.SlidingTabLayout;
import cz.dallavex.uza.app.Extras;
import cz.dallavex.uza.fragment.TkAbsenceFragment;
import cz.dallavex.uza.fragment.TkHistoriePredmetFragment;
import cz.dallavex.uza.fragment.TkZaznamFragment;
import cz.dallavex.uza.logic.UzaActivity;
import cz.dallavex.uza.model.KlasTridaEnum;
import cz.dallavex.uza.model.TkAbsenceModel;
import cz.dallavex.uza.params.TkZaznamParams;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Zaznamenat/Zobrazit hodiny v TřídníKnize.<br>
 * Tato aktivita je používaná jak pro zobrazení, tak zaznamenání již vedených hodin.<br>
 * Je zde spravováne jen několik menu-itemů (top-level). Menu položky která odkazují na persistence,
 * spravují samotné fragmenty.
 * 
 */
public class TkZaznamActivity extends UzaActivity implements TkAbsenceFragment.EventListener {

	ViewPager mPager = null;
	PagerAdapter mPagerAdapter = null;
	/**
	 * Parsed from the intent extras and null when TkZaznamParams.from gives nothing; in that case
	 * the action bar title is left unset and every menu item goes to the superclass.
	 */
	TkZaznamParams params = null;
	/**
	 * True when the caller set Extras.DIRECT_CALL; Up then leads to UzRozcestnikActivity instead
	 * of the day overview.
	 */
	private boolean isDirectCall = false;
	/**
	 * Set from the history extra; Up then only finishes this activity instead of navigating to a
	 * parent.
	 */
	private boolean launchedFromHistory = false;
	
	public TkZaznamActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tk_zaznam);
		testInterfaceReady();
		testUserReady();
		testNetworkReady();
		testExtrasReady();
	}

	@Override
	protected void onLayoutInit(Bundle savedInstanceState) {
		params = TkZaznamParams.from(getIntent().getExtras());
		final Bundle extras = getIntent().getExtras();
		if (extras != null){
			isDirectCall = extras.getBoolean(Extras.DIRECT_CALL, false);
			launchedFromHistory = extras.getBoolean("cz.dallavex.tk.historie", false);
		}
		// The adapter is created here, before super.onLayoutInit, because onBindViews hands it to
		// the pager; it keeps the intent extras for the page fragments.
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), getIntent().getExtras());
		super.onLayoutInit(savedInstanceState);
	}
	
	@Override
	protected void onBindViews() {
		super.onBindViews();
		mPager = (ViewPager) findViewById(R.id.pager);
		if (mPager != null){
			mPager.setAdapter(mPagerAdapter);
		}
		SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
		tabs.setDistributeEvenly(true);
		// The tab strip takes its tabs from the pager's adapter, and distributeEvenly gives both
		// tabs the same width.
		tabs.setViewPager(mPager);
	}

	@Override
	protected void onSetupLayout() {
		super.onSetupLayout();
		if (params != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// A missing class abbreviation becomes an empty string, so the title format still
			// receives an argument.
			final String zkratka = (params.rozcTkModel.trida.zkratka != null ? params.rozcTkModel.trida.zkratka : "");
			final String title = getString(R.string.tk_activity_title, zkratka);
			getSupportActionBar().setTitle(title);
			//sub-title
			String klasTrida = "";
			// A positive group key means the lesson belongs to a classification group, shown as
			// the group label plus its abbreviation or "?"; otherwise the subtitle names the whole
			// class.
			if (params.rozcTkModel.klasSkupina.pk > 0){
				klasTrida = getString(R.string.tk_trida_klas_skupina) + " "; 
				klasTrida += (params.rozcTkModel.klasSkupina.zkratka != null ? 
					params.rozcTkModel.klasSkupina.zkratka : "?");
			}else{
				klasTrida = getString(R.string.tk_cela_trida);
			}
			// The date uses the default locale and default date style.
			final String datum = DateFormat.getDateInstance().format(params.rozcTkModel.datum);
			final String subtitle = getString(R.string.tk_activity_subtitle, klasTrida, datum);
			getSupportActionBar().setSubtitle(subtitle);
		}
	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		boolean handled = true;
		if (params == null){
			//parametery nejsou - nema co delat...
			return super.onOptionsItemSelected(item);
		}
		if (id == android.R.id.home) {
			if (launchedFromHistory){
				finish();
			}else{
				Intent upIntent;
				if (isDirectCall){
					upIntent = new Intent(this, UzRozcestnikActivity.class);
				}else{
					upIntent = new Intent(this, TkPrehledDenActivity.class);
					// The read-only flag is passed so the day overview opens in the same mode.
					upIntent.putExtra(Extras.READ_ONLY, params.readOnly);
					upIntent.putExtra(Extras.ROZC_TK_MODEL, params.rozcTkModel); //vratim se na datum kterym jsem sem vstoupil
				}
				NavUtils.navigateUpTo(this, upIntent);	
				finish();
			}
		}else if (id == R.id.action_obnovit){
			// Refresh goes only to the fragment of the visible page; a null fragment is skipped,
			// but the item still counts as handled because handled stays true.
			final int position = mPager.getCurrentItem();
			if (position == PagerAdapter.FRAGMENT_ZAZNAM_POSITION){
				TkZaznamFragment f = mPagerAdapter.getTkZaznamFragment();
				if (f != null){
					f.refresh();
				}
			}else if (position == PagerAdapter.FRAGMENT_ABSENCE_POSITION){
				TkAbsenceFragment f = mPagerAdapter.getTkAbsenceFragment();
				if (f != null){
					f.refresh();
				}
			}else{
				handled = super.onOptionsItemSelected(item);
			}
		}else if (id == R.id.action_upravit){
			// The editor opens only for a writable record and only from the record page; otherwise
			// the item falls through to the superclass.
			if (!params.readOnly && (mPager.getCurrentItem() == PagerAdapter.FRAGMENT_ZAZNAM_POSITION)){
				Intent intent = new Intent(this, TkZaznamUpravitActivity.class);
				intent.putExtra(Extras.ROZC_TK_MODEL, params.rozcTkModel);
				startActivity(intent);
			}else{
				handled = super.onOptionsItemSelected(item);
			}
		}else if (id == R.id.action_vybrat_vice){
			TkAbsenceFragment f = null;
			// Multi-choice selection starts only on the absence page of a writable record; a null
			// fragment also falls through to the superclass.
			if (!params.readOnly && (mPager.getCurrentItem() == PagerAdapter.FRAGMENT_ABSENCE_POSITION)){
				f = mPagerAdapter.getTkAbsenceFragment();
			}
			if (f != null){
				f.startMultiChoiceMode();
			}else{
				handled = super.onOptionsItemSelected(item);
			}
		}else if (id == R.id.action_historie){
			final TkHistoriePredmetFragment.Params fragParams = new TkHistoriePredmetFragment.Params();
			fragParams.pkPredmet = params.rozcTkModel.predmet.pk;
			// A positive class key selects whole-class history keyed by the class; otherwise
			// history is keyed by the classification group.
			if (params.rozcTkModel.trida.pk > 0){
				fragParams.rezim = KlasTridaEnum.TRIDA;
				fragParams.pkKlasTrida = params.rozcTkModel.trida.pk;
			}else{
				fragParams.rezim = KlasTridaEnum.KLAS_SKUPINA;
				fragParams.pkKlasTrida = params.rozcTkModel.klasSkupina.pk;
			}
			Intent intent = new Intent(this, TkHistoriePredmetActivity.class);
			intent.putExtra(TkHistoriePredmetFragment.EXTRA_PARAMS, fragParams);
			// The lesson date is passed as epoch milliseconds under a plain string key.
			intent.putExtra("cz.dallavex.datum", params.rozcTkModel.datum.getTime());
			startActivity(intent);
		}else{
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onRequestEdit(TkAbsenceModel model) {
		//OTVRU EDITACI ABSENCE
		final Intent intent = new Intent(this, TkAbsenceUpravitActivity.class);
		// The editor gets the full params bundle plus the record and pupil keys taken from the
		// tapped absence model.
		intent.putExtras(params.toBundle());
		intent.putExtra(Extras.PK_ZAZNAM, model.pkZaznam);
		intent.putExtra(Extras.PK_ZAK, model.pkZak);
		startActivity(intent);
	}

	/**
	 * Two fixed pages; the activity also uses the position constants to tell which page is
	 * current.
	 */
	static class PagerAdapter extends LinkedFragmentPagerAdapter {

		public static final int FRAGMENT_ZAZNAM_POSITION = 0;
		public static final int FRAGMENT_ABSENCE_POSITION = 1;
		
		final int PAGE_COUNT = 2;
		
		final String[] TITLES = {"Z\u00e1pis", "Absence"};

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public PagerAdapter(FragmentManager fm, Bundle args) {
			super(fm, args);
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a new fragment with the adapter's fragment args; positions other
			// than 0 and 1 yield null.
			Fragment result = null;
			if (position == FRAGMENT_ZAZNAM_POSITION){
				result = new TkZaznamFragment();
				result.setArguments(getFragmentArgs());
			}else if (position == FRAGMENT_ABSENCE_POSITION){
				result = new TkAbsenceFragment();
				result.setArguments(getFragmentArgs());
			}
			return result;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Before Ice Cream Sandwich the titles are upper-cased in the default locale; later
			// versions show them as written.
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? TITLES[position] : TITLES[position]
					.toUpperCase(Locale.getDefault());
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}
		
		/**
		 * Looks up the fragment held for position 0 and casts it; the activity null-checks the
		 * result before using it.
		 */
		public TkZaznamFragment getTkZaznamFragment(){
			return (TkZaznamFragment) getFragmentAt(FRAGMENT_ZAZNAM_POSITION);
		}
		
		public TkAbsenceFragment getTkAbsenceFragment(){
			return (TkAbsenceFragment) getFragmentAt(FRAGMENT_ABSENCE_POSITION);
		}
	}

	
}
