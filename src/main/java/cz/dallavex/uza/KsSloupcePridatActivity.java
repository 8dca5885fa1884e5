/*
 * Screen for adding a grading column for either a class-and-subject model or a
 * classification-group model taken from the intent. On resume it starts a background load that
 * fills in the order number and exam types, while the teacher spinner is filled from DataModule.
 * The save menu item first checks the picked date against the current semester, then starts a save
 * request. Both requests go through RackLoaderManager and the task fragment, each carrying its
 * inputs and outputs in a small rack object, and onTaskFinish tells the two results apart by that
 * object's class. A save reported as changed opens the column list activity again with the same
 * model.
 */
package cz.dallavex.uza;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import cz.dallavex.android.Dialogs;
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
import cz.dallavex.uza.adapter.TypZkouseniAdapter;
import cz.dallavex.uza.adapter.UzUcitelAdapter;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.Extras;
import cz.dallavex.uza.app.G;
import cz.dallavex.uza.list.UciteleList;
import cz.dallavex.uza.logic.RackLoader;
import cz.dallavex.uza.logic.RackLoaderManager;
import cz.dallavex.uza.logic.TaskActivity;
import cz.dallavex.uza.model.RozcKlasSkupinaModel;
import cz.dallavex.uza.model.RozcKlasTridaModel;
import cz.dallavex.uza.model.TypZkouseniModel;
import cz.dallavex.uza.model.UcitelModel;
import cz.dallavex.uza.obsolete.LoaderTaskFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KsSloupcePridatActivity extends TaskActivity implements LoaderTaskFragment.TaskListener {
	private EditText mEditPoradoveCislo = null;
	private Spinner mSpinTypZkouseni = null;
	private RadioGroup mGroupZnamkaZmena = null;
	private DatePicker mPickDatum = null;
	private Spinner mSpinUcitel = null;
	private EditText mEditPoznamka = null;
	private View mGroupDatum = null;
	private View mGroupUcitel = null;
	/**
	 * getExtras requires at least one of these two models; if both arrive, the class model is used
	 * everywhere, because every branch tests it first.
	 */
	private RozcKlasTridaModel mKlasifikaceModel = null;
	private RozcKlasSkupinaModel mKlasSkupinaModel = null;
	/**
	 * Semester bounds built in onCreate from the school year Y: first of September of Y, first of
	 * February of Y+1 and first of July of Y+1. Only day, month and year are set, so each keeps
	 * the time of day at which it was created.
	 */
	Calendar mYearStart, mSecondSemesterStart, mYearEnd;
	/**
	 * testDateRange treats 1 as the first semester and any other value as the second.
	 */
	int mSemester;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frg_ks_pridat_sloupec);
		if (!isInterface()) {
			toastNoInterface();
			finish();
		} else if (!getExtras()) {
			toastMissingExtras();
			finish();
		} else {
			bindLayout();
			int year = DataModule.getInstance().getSkolniRok();
			mSemester = DataModule.getInstance().getPololeti();
			mYearStart = Calendar.getInstance();
			mYearStart.set(Calendar.DAY_OF_MONTH, 1);
			mYearStart.set(Calendar.MONTH, Calendar.SEPTEMBER);
			mYearStart.set(Calendar.YEAR, year);
			mSecondSemesterStart = Calendar.getInstance();
			mSecondSemesterStart.set(Calendar.DAY_OF_MONTH, 1);
			mSecondSemesterStart.set(Calendar.MONTH, Calendar.FEBRUARY);
			mSecondSemesterStart.set(Calendar.YEAR, year + 1);
			mYearEnd = Calendar.getInstance();
			mYearEnd.set(Calendar.DAY_OF_MONTH, 1);
			mYearEnd.set(Calendar.MONTH, Calendar.JULY);
			mYearEnd.set(Calendar.YEAR, year + 1);
		}
	}

	/**
	 * Returns false when the intent has no extras or when neither model is present, and onCreate
	 * then finishes the activity.
	 */
	private boolean getExtras() {
		Bundle bundle = getIntent().getExtras();
		boolean ok = true;
		if (bundle == null) {
			ok = false;
		} else {
			mKlasifikaceModel = bundle.getParcelable(Extras.ROZC_KS_TRIDA_MODEL);
			mKlasSkupinaModel = bundle.getParcelable(Extras.ROZC_KS_SKUPINA_MODEL);
			ok = mKlasifikaceModel != null || mKlasSkupinaModel != null;
		}
		return ok;
	}

	/**
	 * The radio listener runs updateForm on every change, so the date and teacher groups follow
	 * the grade-change choice while the user edits.
	 */
	private void bindLayout() {
		mEditPoradoveCislo = (EditText) gripView(R.id.edit_poradove_cislo);
		mGroupZnamkaZmena = (RadioGroup) gripView(R.id.group_znamka_zmena);
		mSpinTypZkouseni = (Spinner) gripView(R.id.spin_typ_zkouseni);
		mPickDatum = (DatePicker) gripView(R.id.pick_datum);
		mSpinUcitel = (Spinner) gripView(R.id.spin_ucitel);
		mEditPoznamka = (EditText) gripView(R.id.edit_poznamka);
		mGroupDatum = gripView(R.id.group_datum);
		mGroupUcitel = gripView(R.id.group_ucitel);
		// *** listeners ***
		if (mGroupZnamkaZmena != null)
			mGroupZnamkaZmena.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					updateForm(checkedId);
				}
			});
	}

	/**
	 * The "ano" (grade change) choice hides the date and teacher groups, because startSaver then
	 * uses the current time and the user's own worker key. Any other id, including -1 when nothing
	 * is checked, leaves their visibility unchanged.
	 */
	private void updateForm(int checkedId) {
		if (checkedId == R.id.radio_znamka_zmena_ano) {
			if (mGroupDatum != null)
				mGroupDatum.setVisibility(View.GONE);
			if (mGroupUcitel != null)
				mGroupUcitel.setVisibility(View.GONE);
		} else if (checkedId == R.id.radio_znamka_zmena_ne) {
			if (mGroupDatum != null)
				mGroupDatum.setVisibility(View.VISIBLE);
			if (mGroupUcitel != null)
				mGroupUcitel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The order number and exam types are loaded until they are there; a later resume keeps
		// what the user picked.
		setupLayout();
		if (mSpinTypZkouseni == null || mSpinTypZkouseni.getAdapter() == null)
			startLoader();
	}

	/**
	 * The subtitle stays "?" only when neither model is set.
	 */
	private void setupLayout() {
		String classLabel = "?";
		if (mKlasifikaceModel != null)
			classLabel = String.format("%s, %s", mKlasifikaceModel.getTridaZkratka(), mKlasifikaceModel.getPredmetNazev());
		else if (mKlasSkupinaModel != null)
			classLabel = String.format("%s, %s", mKlasSkupinaModel.getKlasSkupinaZkratka(), mKlasSkupinaModel.getPredmetNazev());
		setActionBarTitle(R.string.title_pridat_sloupec);
		setActionBarSubtitle(classLabel);
		// The order number is filled from the load result, not typed, so the field stays disabled.
		if (mEditPoradoveCislo != null)
			mEditPoradoveCislo.setEnabled(false);
		if (mSpinTypZkouseni != null)
			mSpinTypZkouseni.requestFocus();
		// Runs updateForm again on resume so that visibility matches a radio choice that was
		// restored without firing the listener.
		if (mGroupZnamkaZmena != null)
			updateForm(mGroupZnamkaZmena.getCheckedRadioButtonId());
	}

	/**
	 * Copies the keys of whichever model is present into a Rack. A key that does not apply is set
	 * to 0, and ColumnLoader sends 0 as a null parameter. If the task fragment refuses because a
	 * task is already running, only a toast is shown. If there is no task fragment, nothing
	 * happens.
	 */
	private void startLoader() {
		if (!isInternet()) {
			toastNoInternet();
		} else {
			MydlinkaClient client = getApp().newClientInstance();
			Rack rack = new Rack(DataModule.getInstance().getInterface(), DataModule.getInstance().getAuthority());
			if (mKlasifikaceModel != null) {
				rack.inPkSkupina = mKlasifikaceModel.getPkSkupina();
				rack.inPkPredmet = mKlasifikaceModel.getPkPredmet();
				rack.inPkTrida = mKlasifikaceModel.getPkTrida();
				rack.inPkKlasSkupina = 0;
			} else if (mKlasSkupinaModel != null) {
				rack.inPkSkupina = mKlasSkupinaModel.getPkSkupina();
				rack.inPkPredmet = mKlasSkupinaModel.getPkPredmet();
				rack.inPkTrida = 0;
				rack.inPkKlasSkupina = mKlasSkupinaModel.getPkKlasSkupina();
			} else
				return;

			RackLoaderManager<Rack> loader = new RackLoaderManager<Rack>(client, rack);
			RackLoader[] rackLoaders = new RackLoader[] {
					new ColumnLoader(rack)
			};
			// startTask returns false when it cannot start, which is the case the toast reports.
			if (getTaskFragment() != null && (!getTaskFragment().startTask(loader, rackLoaders))) {
				Toast.makeText(this, R.string.toast_task_already_running, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds a RackSaver from the form the same way startLoader builds its Rack, then hands it to
	 * the task fragment.
	 */
	private void startSaver() {
		if (!isInternet()) {
			toastNoInternet();
		} else if (mEditPoradoveCislo.getText().length() == 0 || mSpinTypZkouseni.getSelectedItem() == null) {
			// The order number and exam types were not loaded yet (offline, or the load failed);
			// they are loaded now instead of a save.
			startLoader();
		} else {
			MydlinkaClient client = getApp().newClientInstance();
			RackSaver rack = new RackSaver(DataModule.getInstance().getInterface(), DataModule.getInstance().getAuthority());
			if (mKlasifikaceModel != null) {
				rack.inPkSkupina = mKlasifikaceModel.getPkSkupina();
				rack.inPkPredmet = mKlasifikaceModel.getPkPredmet();
				rack.inPkTrida = mKlasifikaceModel.getPkTrida();
				rack.inPkKlasSkupina = 0;
			} else if (mKlasSkupinaModel != null) {
				rack.inPkSkupina = mKlasSkupinaModel.getPkSkupina();
				rack.inPkPredmet = mKlasSkupinaModel.getPkPredmet();
				rack.inPkTrida = 0;
				rack.inPkKlasSkupina = mKlasSkupinaModel.getPkKlasSkupina();
			} else
				return;

			// The order number comes from the loader result and the field is disabled. Both are
			// there once the loader has finished, with the teachers' spinner.
			rack.inPoradi = Integer.valueOf(mEditPoradoveCislo.getText().toString());
			// The spinner items are TypZkouseniModel objects, because onTaskFinish sets a
			// TypZkouseniAdapter over the loaded exam types.
			rack.inPkZkouseni = ((TypZkouseniModel) mSpinTypZkouseni.getSelectedItem()).getPkZkouseni();
			// ZNAMKA_ZMENA is 1 for the "ano" radio and 0 for anything else, including no choice.
			rack.inZnamkaZmena = mGroupZnamkaZmena.getCheckedRadioButtonId() == R.id.radio_znamka_zmena_ano ? 1 : 0;
			if (rack.inZnamkaZmena == 0) {
				int day = mPickDatum.getDayOfMonth();
				int month = mPickDatum.getMonth();
				int year = mPickDatum.getYear();
				Calendar cal = Calendar.getInstance();
				// DatePicker months are zero-based like Calendar's, so they pass straight through;
				// the time of day stays at the current time.
				cal.set(year, month, day);
				rack.inDatum = cal.getTime();
				// Assumes the teacher spinner was filled by onTaskFinish, so that its selected
				// item is a UcitelModel.
				rack.inPkUcitel = ((UcitelModel) mSpinUcitel.getSelectedItem()).getPkPracovnik();
			} else {
				// A grade-change column carries no user-chosen date or teacher: it takes the
				// current time and the logged-in worker's key.
				rack.inDatum = new Date();
				rack.inPkUcitel = DataModule.getInstance().getPkPracovnik();
			}

			rack.inPoznamka = mEditPoznamka.getText().toString();
			rack.inPkUzivatel = DataModule.getInstance().getPkUzivInet();
			RackLoaderManager<RackSaver> loader = new RackLoaderManager<RackSaver>(client, rack);
			RackLoader[] rackLoaders = new RackLoader[] {
					new ColumnSaver(rack)
			};
			if (getTaskFragment() != null && (!getTaskFragment().startTask(loader, rackLoaders))) {
				Toast.makeText(this, R.string.toast_task_already_running, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ks_pridat_sloupec, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Storno opens the column list on top of the back stack, passing whichever model this
		// screen received under ROZC_MODEL, and closes this screen.
		if (item.getItemId() == R.id.action_storno) {
			// return to seznam activity
			Intent intent = new Intent(this, KsSloupceSeznamActivity.class);
			if (mKlasifikaceModel != null)
				intent.putExtra(Extras.ROZC_MODEL, mKlasifikaceModel);
			else
				intent.putExtra(Extras.ROZC_MODEL, mKlasSkupinaModel);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (item.getItemId() == R.id.action_ulozit) {
			// save
			if (testDateRange()) {
				startSaver();
			} else {
				Toast.makeText(this, "Datum je mimo aktuální pololetí", Toast.LENGTH_LONG).show();
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * The check applies only when the date group is in use, that is, when "ano" is not checked.
	 * Semester 1 accepts dates from mYearStart up to, but not including, mSecondSemesterStart, and
	 * any other semester accepts dates from mSecondSemesterStart up to, but not including,
	 * mYearEnd. For example, in semester 1 the last day of January of Y+1 passes and the first of
	 * February fails. The picked calendar is created after the bounds, so on a bound's own day its
	 * later time of day makes it count as on or after that bound.
	 */
	private boolean testDateRange() {
		boolean ok = true;
		if (mGroupZnamkaZmena.getCheckedRadioButtonId() != R.id.radio_znamka_zmena_ano) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DAY_OF_MONTH, mPickDatum.getDayOfMonth());
			cal.set(Calendar.MONTH, mPickDatum.getMonth());
			cal.set(Calendar.YEAR, mPickDatum.getYear());
			if (mSemester == 1) {
				ok = cal.compareTo(mYearStart) >= 0 && cal.before(mSecondSemesterStart);
			} else {
				ok = cal.compareTo(mSecondSemesterStart) >= 0 && cal.before(mYearEnd);
			}
		}
		return ok;
	}

	/**
	 * Background step for the load: sends KLAS_SLOUPEC_PRIDAT_LOAD and stores the next order
	 * number and exam types in the Rack.
	 */
	private class ColumnLoader extends RackLoader<Rack> {

		public ColumnLoader(Rack storage) {
			super(storage);
		}

		@Override
		public String getProgressMessage() {
			return getResources().getString(R.string.progress_pridat_sloupec);
		}

		@Override
		protected void onExecute(RackLoaderManager<?> loader, Rack rack) throws ProtocolException, IOException, MydlibabkaException,
				MethodParamException {
			// metoda
			Method method = rack.mMethods.findMethod("KLAS_SLOUPEC_PRIDAT_LOAD");
			Request req = method.getRequest();
			req.setAuthority(rack.mAuthority);
			req.getParam("PK_SKUPINA").setInt(rack.inPkSkupina);
			req.getParam("PK_PREDMET").setInt(rack.inPkPredmet);
			// A zero key means "not this kind of target" and is sent as null, so exactly one of
			// PK_TRIDA and PK_KLAS_SKUPINA carries a value for a single model.
			if (rack.inPkTrida == 0) req.getParam("PK_TRIDA").setNull();
			else req.getParam("PK_TRIDA").setInt(rack.inPkTrida);
			if (rack.inPkKlasSkupina == 0) req.getParam("PK_KLAS_SKUPINA").setNull();
			else req.getParam("PK_KLAS_SKUPINA").setInt(rack.inPkKlasSkupina);
			loader.getClient().sendRequest(req, true);
			Response rsp = method.getResponse();
			SyncResponse sRsp = loader.getClient().receiveResponse(rsp);
			Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
			// The health code and message go to Answer.review before any response parameter or
			// data set is read.
			Answer.review(answer);
			rack.outPoradi = rsp.getParam("PORADI").asInt();
			DataSet ds = rsp.getDataSet("TYPY_ZKOUSENI");
			// The data set is rewound before reading; next returns null after the last row, which
			// ends the loop.
			ds.reset();
			DataHolder dh;
			while ((dh = ds.next()) != null) {
				// Rows go into the Rack's list, which onTaskFinish passes directly to the exam
				// type adapter.
				rack.outTypyZkouseni.add(TypZkouseniModel.from(dh));
			}
		}
	}

	/**
	 * Background step for the save: sends every form value with KLAS_SLOUPEC_PRIDAT_SAVE and keeps
	 * the ZMENENO result.
	 */
	private class ColumnSaver extends RackLoader<RackSaver> {

		public ColumnSaver(RackSaver storage) {
			super(storage);
		}

		@Override
		public String getProgressMessage() {
			return getResources().getString(R.string.progress_pridat_sloupec);
		}

		@Override
		protected void onExecute(RackLoaderManager<?> loader, RackSaver rack) throws ProtocolException, IOException, MydlibabkaException,
				MethodParamException {
			// metoda
			Method method = rack.mMethods.findMethod("KLAS_SLOUPEC_PRIDAT_SAVE");
			Request req = method.getRequest();
			req.setAuthority(rack.mAuthority);
			req.getParam("PK_SKUPINA").setInt(rack.inPkSkupina);
			req.getParam("PK_PREDMET").setInt(rack.inPkPredmet);
			if (rack.inPkTrida == 0) req.getParam("PK_TRIDA").setNull();
			else req.getParam("PK_TRIDA").setInt(rack.inPkTrida);
			if (rack.inPkKlasSkupina == 0) req.getParam("PK_KLAS_SKUPINA").setNull();
			else req.getParam("PK_KLAS_SKUPINA").setInt(rack.inPkKlasSkupina);
			req.getParam("PORADI").setInt(rack.inPoradi);
			req.getParam("PK_ZKOUSENI").setInt(rack.inPkZkouseni);
			req.getParam("ZNAMKA_ZMENA").setInt(rack.inZnamkaZmena);
			// The picked moment is converted to java.sql.Date from its millisecond value for the
			// DATE parameter.
			req.getParam("DATUM").setDate(new java.sql.Date(rack.inDatum.getTime()));
			req.getParam("PK_UCITEL").setInt(rack.inPkUcitel);
			req.getParam("POZNAMKA").setText(rack.inPoznamka);
			req.getParam("PK_UZIV_INET").setInt(rack.inPkUzivatel);
			req.getParam("CLIENT").setInt(G.CLIENT_ID);
			loader.getClient().sendRequest(req, true);
			Response rsp = method.getResponse();
			SyncResponse sRsp = loader.getClient().receiveResponse(rsp);
			Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
			Answer.review(answer);
			// onTaskFinish reads 0 here as a failed save.
			rack.outZmeneno = rsp.getParam("ZMENENO").asInt();
		}
	}

	/**
	 * Carries the load inputs (the group, subject, class and classification-group keys) and the
	 * load results. The list is created up front, so ColumnLoader can append to it without a null
	 * check.
	 */
	private class Rack {
		private Interface mMethods;
		private String mAuthority;
		int inPkSkupina, inPkPredmet, inPkTrida, inPkKlasSkupina;
		int outPoradi;
		List<TypZkouseniModel> outTypyZkouseni;

		public Rack(Interface methods, String authority) {
			mMethods = methods;
			mAuthority = authority;
			outTypyZkouseni = new ArrayList<TypZkouseniModel>();
		}
	}

	/**
	 * Carries the save inputs taken from the form and the server's ZMENENO count. Unlike Rack it
	 * has no list, because the save returns only one number.
	 */
	private class RackSaver {
		private Interface mMethods;
		private String mAuthority;
		int inPkSkupina, inPkPredmet, inPkTrida, inPkKlasSkupina;
		int inPoradi, inPkZkouseni, inZnamkaZmena, inPkUcitel, inPkUzivatel;
		String inPoznamka;
		Date inDatum;
		int outZmeneno;

		public RackSaver(Interface methods, String authority) {
			mMethods = methods;
			mAuthority = authority;
		}
	}

	@Override
	public void onTaskStart() {
		showProgressDialog();
	}

	@Override
	public void onTaskProgress(String message) {
		publishDialogProgress(message);
	}

	/**
	 * When the task failed and FlowTools showed a message, nothing else happens. Otherwise the
	 * result is handled according to whether the storage is a Rack (load) or a RackSaver (save).
	 */
	@Override
	public void onTaskFinish(RackLoaderManager<?> loader) {
		dismissProgressDialog();
		if (loader.getStatus().equals(RackLoaderManager.Status.FAILED) && FlowTools.showTaskFailedMessage(this, loader.getException())) {
			// some error occurred, message displayed
		} else if (loader.getStorage() instanceof Rack) {
			Rack rack = (Rack) loader.getStorage();
			// Filling these fields and setting the exam type adapter also makes later resumes skip
			// the load and lets startSaver proceed.
			if (mEditPoradoveCislo != null) mEditPoradoveCislo.setText(String.valueOf(rack.outPoradi));
			if (mSpinTypZkouseni != null) mSpinTypZkouseni.setAdapter(new TypZkouseniAdapter(this, R.layout.itm_ks_typ_zkouseni,
					rack.outTypyZkouseni));
			if (mSpinUcitel != null) {
				UciteleList uciteleList = DataModule.getInstance().listUcitele;
				UzUcitelAdapter ucitelAdapter = new UzUcitelAdapter(this, R.layout.itm_ks_ucitel, uciteleList);
				mSpinUcitel.setAdapter(ucitelAdapter);
				// pre-select the current user's teacher
				UcitelModel vedUcitel = uciteleList.searchKey(DataModule.getInstance().getPkPracovnik());
				// A negative position means the user's own teacher is not in the list, and the
				// spinner keeps its default selection.
				int pos = ucitelAdapter.getPosition(vedUcitel);
				if (pos >= 0) mSpinUcitel.setSelection(pos);
			}
		} else if (loader.getStorage() instanceof RackSaver) {
			RackSaver rack = (RackSaver) loader.getStorage();
			// A zero count keeps the user on the form with an alert, so they can try again.
			if (rack.outZmeneno == 0) {
				Dialogs.alertDialog(getSupportFragmentManager(), getString(R.string.dlg_title_something_is_wrong),
						"Změny se nepodařilo uložit");
			} else {
				// go back to seznam
				Intent intent = new Intent(this, KsSloupceSeznamActivity.class);
				if (mKlasifikaceModel != null)
					intent.putExtra(Extras.ROZC_MODEL, mKlasifikaceModel);
				else
					intent.putExtra(Extras.ROZC_MODEL, mKlasSkupinaModel);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onTaskCancel() {
		dismissProgressDialog();
	}
}
