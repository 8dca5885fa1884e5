/*
 * Hosts TkAbsenceUpravitFragment for editing absences of a class book entry and passes it the
 * intent extras. The action bar is titled from TkZaznamParams built from the same extras. Save
 * hands off to the fragment, and the screen closes only when the fragment calls onWorkCompleted
 * back. Storno closes the screen without saving.
 */
package cz.dallavex.uza;

import android.os.Bundle;
import android.view.MenuItem;

import cz.dallavex.uza.fragment.TkAbsenceUpravitFragment;
import cz.dallavex.uza.logic.UzaActivity;
import cz.dallavex.uza.params.TkZaznamParams;

import java.text.DateFormat;

public class TkAbsenceUpravitActivity 
	extends UzaActivity 
	implements TkAbsenceUpravitFragment.EventListener {

	TkAbsenceUpravitFragment mFragment = null;
	
	TkZaznamParams params = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tk_absence_upravit);
		testInterfaceReady();
		testUserReady();
		testNetworkReady();
	}

	@Override
	protected void onLayoutInit(Bundle savedInstanceState) {
		// A fragment is created only on first start. After recreation the one the fragment manager
		// restored is looked up instead, so no duplicate is added.
		if (savedInstanceState == null) {
			mFragment = new TkAbsenceUpravitFragment();
			mFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment, mFragment)
				.commit();
		} else {
			// Po obnovení aktivity se použije již existující fragment.
			mFragment = (TkAbsenceUpravitFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		}
		
		params = TkZaznamParams.from(getIntent().getExtras());
		
		setupLayout();
	}

	private void setupLayout() {
		if (params != null) {
			// A classification group key above 0 shows the group's abbreviation; otherwise the
			// subtitle names the whole class.
			String skupina 	= (params.rozcTkModel.klasSkupina.pk > 0) 
					? getString(R.string.tk_trida_klas_skupina) + " " + params.rozcTkModel.klasSkupina.zkratka
					: getString(R.string.tk_cela_trida);
					
			
			getSupportActionBar().setTitle(getString(R.string.tk_activity_title, params.rozcTkModel.trida.zkratka));
			getSupportActionBar().setSubtitle(getString(R.string.tk_activity_subtitle, skupina,
					DateFormat.getDateInstance().format(params.rozcTkModel.datum)));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id == R.id.action_ulozit) {
			// Does not finish here; the fragment ends the screen through onWorkCompleted once
			// saving is done.
			mFragment.save();
		} 
		else if (id == R.id.action_storno) { 
			finish();
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onWorkCompleted() {
		finish();		
	}
}
