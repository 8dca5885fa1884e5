/*
 * Hosts the record-editing fragment for one lesson and fills the action bar from the same params
 * as the viewing activity. The fragment is looked up by the tag "update_fragment" and is only
 * created and added when absent, so a recreated activity reuses the restored instance instead of
 * stacking a second one. Save is delegated to the fragment, which reports back through
 * onWorkCompleted to close the activity, while Storno closes it at once.
 */
package cz.dallavex.uza;

import android.os.Bundle;
import android.view.MenuItem;

import cz.dallavex.uza.fragment.TkZaznamUpravitFragment;
import cz.dallavex.uza.logic.UzaActivity;
import cz.dallavex.uza.params.TkZaznamParams;

import java.text.DateFormat;

/**
 * Aktivita hostující fragment pro úpravu Záznamu.
 * 
 */
public class TkZaznamUpravitActivity extends UzaActivity implements TkZaznamUpravitFragment.EventListener {
	
	TkZaznamUpravitFragment mFragment;
	TkZaznamParams params = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tk_zaznam_upravit);
		testInterfaceReady();
		testUserReady();
		testNetworkReady();
	}

	@Override
	protected void onLayoutInit(Bundle savedInstanceState) {
		// Prvne najdu nebo vytvorim Fragment
		mFragment = (TkZaznamUpravitFragment) getSupportFragmentManager().findFragmentByTag(
			"update_fragment");
		if (mFragment == null) {
			mFragment = new TkZaznamUpravitFragment();
			// A new fragment receives the intent extras unchanged as its arguments.
			mFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment, mFragment,
				"update_fragment").commit();
		}
		params = TkZaznamParams.from(getIntent().getExtras());
		setupLayout();
	}
	
	private void setupLayout(){
		if (params != null){
			String klasTrida = "";
			// A positive group key makes the subtitle name the group; otherwise it names the whole
			// class.
			if (params.rozcTkModel.klasSkupina.pk > 0){
				klasTrida = getString(R.string.tk_trida_klas_skupina) + " "; 
				klasTrida += params.rozcTkModel.klasSkupina.zkratka;
			}else{
				klasTrida = getString(R.string.tk_cela_trida);
			}
			final String title = getString(R.string.tk_activity_title, params.rozcTkModel.trida.zkratka);
			getSupportActionBar().setTitle(title);
			final String datum = DateFormat.getDateInstance().format(params.rozcTkModel.datum);
			final String subtitle = getString(R.string.tk_activity_subtitle, klasTrida, datum);	
			getSupportActionBar().setSubtitle(subtitle);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		final int id = item.getItemId();
		if (item.getItemId() == R.id.action_ulozit) {
			// The activity stays open here and closes only when the fragment calls
			// onWorkCompleted.
			mFragment.save();
		}else if (id == R.id.action_storno){
			finish();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onWorkCompleted() {
		finish();
	}
}
