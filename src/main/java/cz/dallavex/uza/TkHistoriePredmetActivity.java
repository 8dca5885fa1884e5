/*
 * Shows the class book history of one subject in TkHistoriePredmetFragment, which gets the intent
 * extras as its arguments. The Params parcelable read in onCreate drives the action bar subtitle
 * built in onSetupLayout. Tapping a history item copies its keys into a new RozcTkModel and opens
 * TkZaznamActivity for read-only viewing.
 */
package cz.dallavex.uza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.Extras;
import cz.dallavex.uza.fragment.TkHistoriePredmetFragment;
import cz.dallavex.uza.logic.UzaActivity;
import cz.dallavex.uza.model.RozcTkModel;
import cz.dallavex.uza.model.TkHistoriePredmetModel;


public class TkHistoriePredmetActivity 
	extends UzaActivity
	implements TkHistoriePredmetFragment.EventListener {

	private TkHistoriePredmetFragment mFragment = null;
	
	private TkHistoriePredmetFragment.Params mParams;
	
	private static final String FRG_HISTORIE_PREDMET = "frg_historie_predmet";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_tk_historie_predmet);

		testInterfaceReady();
		testUserReady();
		testNetworkReady();
		testExtrasReady();
		
		// Read in onCreate because onSetupLayout dereferences mParams to build the subtitle.
		mParams = getIntent().getParcelableExtra(TkHistoriePredmetFragment.EXTRA_PARAMS);
	}
	
	@Override
	protected void onLayoutInit(Bundle savedInstanceState) {
		final FragmentManager fm = getSupportFragmentManager();
		
		// Looks the fragment up by tag first, so one restored after recreation is reused and a new
		// one is added only when none exists.
		mFragment = (TkHistoriePredmetFragment) fm.findFragmentByTag(FRG_HISTORIE_PREDMET);
		if (mFragment == null) {
			mFragment = new TkHistoriePredmetFragment();
			mFragment.setArguments(getIntent().getExtras());
			
			fm.beginTransaction()
				.replace(R.id.fragment, mFragment, FRG_HISTORIE_PREDMET)
				.commit();
		}
		// The superclass step runs after the fragment transaction has been queued.
		super.onLayoutInit(savedInstanceState);
	}
	
	@Override
	protected void onBindViews() {
		super.onBindViews();
	}
	
	@Override
	protected void onSetupLayout() {
		super.onSetupLayout();

		//</<Actionbar>>

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		String title = getString(R.string.tk_historie_predmet);
		getSupportActionBar().setTitle(title);
		
		DataModule dm = DataModule.getInstance();
			
		StringBuilder sb = new StringBuilder();
		// Example: in TRIDA mode the subtitle reads as the subject name, ", " and the class
		// abbreviation. KLAS_SKUPINA appends "?" instead, and any other mode shows the subject
		// name alone.
		sb.append(dm.listPredmety.getNazevForKey(mParams.pkPredmet));
		
		switch (mParams.rezim) {
		
		case TRIDA:
			/** Vybraná třída */
			sb.append(", ").append(dm.listTridy.getZkratkaForKey(mParams.pkKlasTrida));
			break;
			
		case KLAS_SKUPINA:
			sb.append(", ").append("?");
			break;

		default:
			break;
		}

		getSupportActionBar().setSubtitle(sb);
		
		//</</Actionbar>>

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// After finishing, the item still goes to the superclass, and its result is returned.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * TkHistoriePredmetFragment.EventListener
	 */
	@Override
	public void onShowItemDetails(TkHistoriePredmetModel model) {
		
		RozcTkModel rozcTkModel = new RozcTkModel();

		// false marks this as a class book record rather than the teacher's today view.
		rozcTkModel.isDnesVyucuji = false;
		rozcTkModel.datum = model.datum;
		rozcTkModel.pkZaznam = model.pk;
		rozcTkModel.pkHodina = model.pkHodina;
		rozcTkModel.predmet.pk = model.pkPredmet;
		rozcTkModel.pkSkupina = model.pkSkupina;

		// Class and group keys are nullable in the history model, so they are copied only when
		// present and otherwise stay as RozcTkModel leaves them.
		if (model.pkTrida != null)
			rozcTkModel.trida.pk = model.pkTrida;
		if (model.pkKlasSkupina != null) 		
			rozcTkModel.klasSkupina.pk = model.pkKlasSkupina;
	
		Intent intent = new Intent(this, TkZaznamActivity.class);
		// History entries always open read-only, whatever mode the history was opened in.
		intent.putExtra(Extras.READ_ONLY, true);
		intent.putExtra(Extras.ROZC_TK_MODEL, rozcTkModel);
		intent.putExtra("cz.dallavex.tk.historie", true);
		startActivity(intent);
	}
}
