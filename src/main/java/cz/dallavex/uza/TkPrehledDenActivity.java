/*
 * Shows one day of the class book in TkPrehledDenFragment, either as the teacher's today schedule
 * or as a whole class on a given day. Which one is chosen by the isDnesVyucuji flag of the
 * RozcTkModel read from the extras. The fragment gets the same extras, and the refresh menu item
 * reloads it. Tapping a record builds a new RozcTkModel carrying the record's keys and opens
 * TkZaznamActivity with the read-only flag this screen received.
 */
package cz.dallavex.uza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;

import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.Extras;
import cz.dallavex.uza.fragment.TkPrehledDenFragment;
import cz.dallavex.uza.logic.UzaActivity;
import cz.dallavex.uza.model.RozcTkModel;
import cz.dallavex.uza.model.TkZaznamModel;

import java.text.DateFormat;

public class TkPrehledDenActivity 
	extends UzaActivity
	implements TkPrehledDenFragment.EventListener {

	private RozcTkModel mRozcTkModel;

	/**
	 * Stays true when the extras lack READ_ONLY, so records open read-only unless the caller asks
	 * otherwise.
	 */
	private boolean isReadOnly = true;
		
	TkPrehledDenFragment mFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tk_prehled_den);
		
		testInterfaceReady();
		testExtrasReady();
		testUserReady();
		testNetworkReady();
	}

	@Override
	protected void onLayoutInit(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			mFragment = new TkPrehledDenFragment();
			mFragment.setArguments(getIntent().getExtras());
			
			getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment, mFragment)
				.commit();
		} else {
			// Po obnovení aktivity se použije již existující fragment.
			mFragment = (TkPrehledDenFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		}
		
		final Bundle b = getIntent().getExtras();

		if (b != null) {
			mRozcTkModel = b.getParcelable(Extras.ROZC_TK_MODEL);
			isReadOnly = b.getBoolean(Extras.READ_ONLY, true);
		}
		
		/**
		 * Aktivita je použitelná, data musí být navázána.
		 */
		testNotNullOrFinish(mRozcTkModel);
		
		// setupLayout dereferences mRozcTkModel, so it runs only after the null test above.
		setupLayout();
	}
	
	private void setupLayout() {
		// The today view titles the bar with the teacher's book and the date. The class view
		// titles it with the class abbreviation, "whole class" and the date.
		if (mRozcTkModel.isDnesVyucuji) {
			/** Dnes vyučuji */
			getSupportActionBar().setTitle(R.string.tk_dnes_vyucuji);
			
			String subtitle = getString(R.string.tk_tridni_kniha_ucitele)
					+ " "
					+ DateFormat.getDateInstance().format(mRozcTkModel.datum);
			
			getSupportActionBar().setSubtitle(subtitle);
		} else {
			/** Zobrazení TK pro celou třídu ve dni. */
			getSupportActionBar().setTitle(getString(R.string.tk_activity_title, mRozcTkModel.trida.zkratka));
			getSupportActionBar().setSubtitle(getString(R.string.tk_activity_subtitle, getString(R.string.tk_cela_trida),
					DateFormat.getDateInstance().format(mRozcTkModel.datum)));
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tk_prehled_den, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		final int id = item.getItemId();
		if (id == android.R.id.home) {
            // Goes up to the parent declared for this activity rather than just finishing.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            NavUtils.navigateUpTo(this, upIntent);

        } else if (id == R.id.action_obnovit) {
			mFragment.refresh();
        } else {
			result = super.onOptionsItemSelected(item);
        }
		return result;
	}

    @Override
	public void onShowItemDetails(TkZaznamModel tkz) {

		final DataModule dm = DataModule.getInstance();
		// Starts from the screen's model so the date, mode and class context carry over, then
		// takes the tapped record's keys below.
		RozcTkModel rozcModel = new RozcTkModel(mRozcTkModel);

		rozcModel.pkZaznam = tkz.getPkZaznam();
		rozcModel.pkHodina = tkz.getPkHodina();
		rozcModel.predmet.pk = tkz.getPkPredmet();
		
		/** 
		 * Pro režim dnešního zobrazení TK je třeba zvlášť naplnit klasifikační třídu, skupní atd.
		 * Pro režim klasického zobrazení TK je toto již předphatováno.
		 */
		if (rozcModel.isDnesVyucuji) {
			/** Dnešní zobrazení TK. */
			rozcModel.pkSkupina = tkz.getPkSkupina();
			rozcModel.trida.pk = tkz.getPkTrida();
			// The class abbreviation is not on the record, so it is looked up by key in listTridy.
			rozcModel.trida.zkratka = dm.listTridy.getZkratkaForKey(tkz.getPkTrida());
			rozcModel.klasSkupina.pk = tkz.getPkKlasSkupina();
			rozcModel.klasSkupina.zkratka = tkz.getKlasSkupinaZkratka();
		}
	
		Intent intent = new Intent(this, TkZaznamActivity.class);
		// Passes on the read-only flag this screen was opened with.
		intent.putExtra(Extras.READ_ONLY, isReadOnly);
		intent.putExtra(Extras.ROZC_TK_MODEL, rozcModel);
		startActivity(intent);
	}

}
