/*
 * Shows the grading columns of one subject, either for a class or for a classification group, and
 * lets the user open a column's students or add a new column. onCreate checks for a server
 * interface and for a model passed in the intent, and finishes the activity if either is missing.
 * Each onResume sets the action bar titles and starts a background task. That task fills a Rack
 * with request parameters, sends the SEZNAM_SLOUPCU request, and collects the SLOUPCE rows.
 * onTaskFinish then puts those rows into the list adapter.
 */
package cz.dallavex.uza;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.dallavex.android.client.MydlinkaClient;
import cz.dallavex.android.utils.FlowTools;
import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.DataSet;
import cz.dallavex.mydlinka.frame.Interface;
import cz.dallavex.mydlinka.frame.Method;
import cz.dallavex.mydlinka.frame.MethodParamException;
import cz.dallavex.mydlinka.frame.Request;
import cz.dallavex.mydlinka.frame.Response;
import cz.dallavex.mydlinka.mydlibabka.Answer;
import cz.dallavex.mydlinka.mydlibabka.MydlibabkaException;
import cz.dallavex.mydlinka.peer.SyncResponse;
import cz.dallavex.mydlinka.protocol.ProtocolException;
import cz.dallavex.uza.adapter.KsSloupecAdapter;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.Extras;
import cz.dallavex.uza.logic.RackLoader;
import cz.dallavex.uza.logic.RackLoaderManager;
import cz.dallavex.uza.logic.TaskActivity;
import cz.dallavex.uza.model.KsSloupecModel;
import cz.dallavex.uza.model.RozcKlasSkupinaModel;
import cz.dallavex.uza.model.RozcKlasTridaModel;
import cz.dallavex.uza.model.RozcestnikModel;
import cz.dallavex.uza.obsolete.LoaderTaskFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Seznam sloupcu zadaneho predmetu ve vybrane tride nebo klasifikacni skupine.
 */
public class KsSloupceSeznamActivity extends TaskActivity implements
		LoaderTaskFragment.TaskListener, AdapterView.OnItemClickListener {

	/**
	 * Storage shared between startLoader, the loader and onTaskFinish. The in fields are set
	 * before the task starts, and outListColumns is filled by GradingColumnsLoader and read back
	 * in onTaskFinish.
	 */
	private class Rack {
		private Interface mMethods;
		private String mAuthority;

		// in
		int inPkTrida;
		int inPkPredmet;
		int inPkSkupina;

		// out
		List<KsSloupecModel> outListColumns;

		/**
		 * The output list starts out empty, so onTaskFinish gets a list to show even when the data
		 * set returns no rows.
		 */
		public Rack(Interface methods, String authority) {
			mMethods = methods;
			mAuthority = authority;
			outListColumns = new ArrayList<KsSloupecModel>();
		}
	}

	// ------------------------------------------

	private RozcestnikModel mModel;

	ListView mListColumns = null;
	TextView mTextEmptyView = null;

	// ------------------------------------------

	private KsSloupecAdapter mAdapter = null;

	// ------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_ks_sloupce);

		setActionBarTitle(R.string.res_app_name);

		// If either check fails, bindLayout is skipped and both view fields stay null, which the
		// null checks in setupLayout and onTaskFinish allow for.
		if (!isInterface()) {
			toastNoInterface();
			finish();
		} else if (!getExtras()) {
			toastMissingExtras();
			finish();
		} else {
			bindLayout();
		}

	}

	// ------------------------------------------

	private boolean getExtras() {

		// Becomes true only for the two supported model types. Any other Parcelable, or a missing
		// extra, leaves mModel unset and returns false.
		boolean success = false;
		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			Parcelable model = extras.getParcelable(Extras.ROZC_MODEL);

			if (model != null) {
				if (model instanceof RozcKlasTridaModel) {
					mModel = (RozcKlasTridaModel) model;
					success = true;

				} else if (model instanceof RozcKlasSkupinaModel) {
					mModel = (RozcKlasSkupinaModel) model;
					success = true;
				}

			}

		}

		return success;

	}

	// ------------------------------------------

	private void bindLayout() {

		mListColumns = (ListView) gripView(R.id.list_columns);
		mTextEmptyView = (TextView) gripView(R.id.text_empty_view);

		// The click listener is registered only when the list view was found in the layout.
		if (mListColumns != null) {
			mListColumns.setOnItemClickListener(this);
		}

	}

	// ---------------------------------------

	@Override
	protected void onResume() {

		super.onResume();

		// The columns load on every resume, so the list refreshes each time the activity comes
		// back to the foreground.
		setupLayout();
		startLoader();

	}

	// ------------------------------------------

	private void setupLayout() {

		// Title bar
		String title = null;
		String hint = null;

		// The title uses the class abbreviation or the group abbreviation. The subtitle uses the
		// same subject format for both model types.
		if (mModel instanceof RozcKlasTridaModel) {
			RozcKlasTridaModel model = (RozcKlasTridaModel) mModel;
			title = String.format(getString(R.string.title_actionbar_klasifikace),
					model.getTridaZkratka());
			hint = String.format(getString(R.string.title_actionbar_predmet),
					model.getPredmetZkratka(), model.getPredmetNazev());

		} else if (mModel instanceof RozcKlasSkupinaModel) {
			RozcKlasSkupinaModel model = (RozcKlasSkupinaModel) mModel;
			title = String.format(getString(R.string.title_actionbar_klas_skupina),
					model.getKlasSkupinaZkratka());
			hint = String.format(getString(R.string.title_actionbar_predmet),
					model.getPredmetZkratka(), model.getPredmetNazev());

		}

		// If mModel matches neither type, the title set in onCreate is kept.
		if (title != null) {
			setActionBarTitle(title);
		}

		if (hint != null) {
			setActionBarSubtitle(hint);
		}

		// ---------------

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// ---------------

		if (mListColumns != null && mTextEmptyView != null) {
			// The empty view shows whenever the adapter has no items, including before the first
			// load finishes.
			mListColumns.setEmptyView(mTextEmptyView);
		}

	}

	// ------------------------------------------

	private void startLoader() {

		// Without internet only a toast is shown, and any adapter set by an earlier load stays in
		// place.
		if (!isInternet()) {
			toastNoInternet();

		} else {

			MydlinkaClient client = getApp().newClientInstance();

			// Data aplikace (interface a autorita) z DataModule.
			Rack rack = new Rack(DataModule.getInstance().getInterface(),
					DataModule.getInstance().getAuthority());

			// Vstupni parametry
			if (mModel instanceof RozcKlasTridaModel) {
				RozcKlasTridaModel model = (RozcKlasTridaModel) mModel;
				// For a class, all three keys come straight from the model.
				rack.inPkTrida = model.getPkTrida();
				rack.inPkPredmet = model.getPkPredmet();
				rack.inPkSkupina = model.getPkSkupina();

			} else if (mModel instanceof RozcKlasSkupinaModel) {
				// For example, a group with key 7 is sent with PK_TRIDA set to -7.
				RozcKlasSkupinaModel model = (RozcKlasSkupinaModel) mModel;
				// Klasifikacni skupina se predava jako zaporny identifikator tridy
				rack.inPkTrida = -model.getPkKlasSkupina();
				rack.inPkPredmet = model.getPkPredmet();
				rack.inPkSkupina = model.getPkSkupina();

			} else {
				// An unrecognised model type starts no task.
				return;

			}

			RackLoaderManager<Rack> manager = new RackLoaderManager<Rack>(
					client, rack);

			RackLoader loaders[] = new RackLoader[] { new GradingColumnsLoader(
					rack) };

			// Ulohu nelze spustit, pokud uz nejaka bezi
			if (getTaskFragment() != null) {
				// startTask returns false when a task is already running. The user is then told,
				// and the running task keeps its own Rack. With no task fragment, nothing is
				// started and no message appears.
				if (!getTaskFragment().startTask(manager, loaders)) {
					Toast.makeText(this, R.string.toast_task_already_running,
									Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

	// ------------------------------------------

	private class GradingColumnsLoader extends RackLoader<Rack> {

		public GradingColumnsLoader(Rack storage) {
			super(storage);
		}

		// --------------------------------

		@Override
		public String getProgressMessage() {
			return KsSloupceSeznamActivity.this.getResources().getString(
					R.string.progress_grading_cols);
		}

		// --------------------------------

		@Override
		protected void onExecute(RackLoaderManager<?> manager, Rack rack)
				throws ProtocolException, IOException, MydlibabkaException,
				MethodParamException {

			// Datova metoda

			Method method = rack.mMethods.findMethod("SEZNAM_SLOUPCU");

			{
				Request request = method.getRequest().duplicate();
				request.setAuthority(rack.mAuthority);

				// The three parameter names must match the ones the SEZNAM_SLOUPCU method defines.
				request.getParam("PK_TRIDA").setInt(rack.inPkTrida);
				request.getParam("PK_PREDMET").setInt(rack.inPkPredmet);
				request.getParam("PK_SKUPINA").setInt(rack.inPkSkupina);

				// The request is sent first, and receiveResponse on the same client then reads the
				// reply into a response built from the method's response template.
				manager.getClient().sendRequest(request, true);

				// ---------

				Response response = method.getResponse().duplicate();
				SyncResponse sRsp = manager.getClient()
						.receiveResponse(response);

				Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
				// Answer.review runs before the data set is read. If it throws, onExecute ends
				// before any row is added.
				Answer.review(answer);

				// Vystup

				{
					DataSet dataSet = response.getDataSet("SLOUPCE");
					// The data set is reset so that reading starts from its first row; next()
					// returns null after the last one.
					dataSet.reset();

					DataHolder dhr = null;
					while ((dhr = dataSet.next()) != null) {
						// Rows are appended in the order the data set returns them.
						rack.outListColumns.add(KsSloupecModel.from(dhr));
					}

				}

			}

		}

	}

	// ------------------------------------------

	@Override
	public void onTaskStart() {
		// A progress dialog is shown while the task runs and closed in onTaskFinish or
		// onTaskCancel.
		showProgressDialog();
	}

	// ---------

	@Override
	public void onTaskProgress(String message) {
		// The dialog text is replaced by each message the task reports.
		publishDialogProgress(message);
	}

	// ---------

	@Override
	public void onTaskFinish(RackLoaderManager<?> manager) {

		dismissProgressDialog();

		// Chyba sitovani
		if (manager.getStatus().equals(RackLoaderManager.Status.FAILED)
				&& FlowTools.showTaskFailedMessage(this,
						manager.getException())) {

		} else if (mListColumns != null) {

			Rack rack = (Rack) manager.getStorage();
			List<KsSloupecModel> columns = rack.outListColumns;

			// Each finished load replaces the adapter, so earlier rows are not kept.
			mAdapter = new KsSloupecAdapter(this,
					R.layout.itm_ks_sloupec, columns);
			mListColumns.setAdapter(mAdapter);
		}

	}

	// ---------

	@Override
	public void onTaskCancel() {
		dismissProgressDialog();
	}

	// ------------------------------------------

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// mAdapter is set only in onTaskFinish, and the list has no items to click before then.
		KsSloupecModel model = mAdapter.getItem(position);
		if (model != null) {

			// Zobrazit seznam zaku

			Intent intent = new Intent(this, KsZaciSeznamActivity.class);

			// The student list receives the same model as this activity, plus the clicked column's
			// key.
			intent.putExtra(Extras.ROZC_MODEL, (Parcelable) mModel);
			intent.putExtra(Extras.PK_SLOUPEC, model.primaryKey);

			startActivity(intent);
		}

	}

	// --------------------------------------------------------------------------------------------
	// Menu
	// --------------------------------------------------------------------------------------------

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ks_sloupce, menu);
		return true;
	}

	// ---------

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		Intent intent = null;

		if (item.getItemId() == android.R.id.home) {

			// Up navigation goes to the parent activity intent that NavUtils resolves for this
			// activity.
			intent = NavUtils.getParentActivityIntent(this);
			NavUtils.navigateUpTo(this, intent);

			result = true;

		} else if (item.getItemId() == R.id.action_pridat_sloupec) {
			// Pridat sloupec

			intent = new Intent(this, KsSloupcePridatActivity.class);

			// The add-column screen takes the model under a key that depends on its type, unlike
			// the single ROZC_MODEL key used for the student list.
			if (mModel instanceof RozcKlasTridaModel) {
				intent.putExtra(Extras.ROZC_KS_TRIDA_MODEL, (Parcelable) mModel);

			} else if (mModel instanceof RozcKlasSkupinaModel) {
				intent.putExtra(Extras.ROZC_KS_SKUPINA_MODEL, (Parcelable) mModel);

			}

			startActivity(intent);

			result = true;

		} else {
			// Menu items not handled here go to the superclass.
			result = super.onOptionsItemSelected(item);

		}

		return result;

	}

}
