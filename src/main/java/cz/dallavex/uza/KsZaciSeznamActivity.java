/*
 * Shows the students of one class or group for a single grading column, and lets a teacher set or
 * delete each student's grade in that column. The work runs as RackLoader tasks that share one
 * Rack. A load fills in the column info, then the student list, then each student's grade; an
 * update or delete sends one request and reports outIsStored. onTaskFinish reads the Rack back and
 * either rebuilds the list and subtitle or patches the one edited student in the adapter. A grade
 * comes from a dialog of grade abbreviations, or from KsZnamkaActivity when the column has custom
 * properties; that activity's result waits in mActivityResult until onPostResume sends it.
 */
package cz.dallavex.uza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NavUtils;
import android.view.ContextMenu;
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
import cz.dallavex.utils.Strings;
import cz.dallavex.uza.adapter.KsZakAdapter;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.Extras;
import cz.dallavex.uza.app.G;
import cz.dallavex.uza.logic.RackLoader;
import cz.dallavex.uza.logic.RackLoaderManager;
import cz.dallavex.uza.logic.TaskActivity;
import cz.dallavex.uza.model.KsSloupecModel;
import cz.dallavex.uza.model.KsZakModel;
import cz.dallavex.uza.model.RozcKlasSkupinaModel;
import cz.dallavex.uza.model.RozcKlasTridaModel;
import cz.dallavex.uza.model.RozcestnikModel;
import cz.dallavex.uza.obsolete.LoaderTaskFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the task listener for its own loaders, the click listener for list rows and the click
 * listener for the plain grade dialog.
 */
public class KsZaciSeznamActivity extends TaskActivity
		implements LoaderTaskFragment.TaskListener,
		AdapterView.OnItemClickListener,
		DialogInterface.OnClickListener
	{
	/**
	 * Request code for KsZnamkaActivity; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int SET_GRADE_OPTIONS = 1;
	/**
	 * Holds either a RozcKlasTridaModel or a RozcKlasSkupinaModel, set by getExtras; every request
	 * builder branches on which of the two it is.
	 */
	private RozcestnikModel		mKlasModel;
	/**
	 * Key of the grading column, above zero once getExtras has succeeded.
	 */
	private int					mPkSloupec;

	ListView mListStudents = null;
	TextView mTextEmptyView = null;

	private KsZakAdapter mAdapter = null;
	/**
	 * Column details from the last list load. The update paths read its exam key, teacher, date
	 * and note, and item clicks do nothing while it is still null.
	 */
	private KsSloupecModel mSloupecInfo = null;
	/**
	 * Student that the next update or delete targets; set on item click and on a long press of a
	 * graded student.
	 */
	private KsZakModel mSelectedStudent = null;

	/**
	 * Extras returned by KsZnamkaActivity with RESULT_OK, kept from onActivityResult until
	 * onPostResume reads and clears them.
	 */
	Bundle	mActivityResult = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ks_zaci);

		// The activity ends here without binding any views when the interface or a valid set of
		// extras is missing.
		if (!isInterface()){
			toastNoInterface();
			finish();
			}
		else if (!getExtras()){
			toastMissingExtras();
			finish();
			}
		else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			bindLayout();
			}
		}

	/**
	 * Returns true only when the intent carries a class or group model and a column key above
	 * zero. Bundle.getInt gives 0 for a missing key, so an absent PK_SLOUPEC also fails. Any other
	 * Parcelable type returns false at once.
	 */
	private boolean getExtras() {
		boolean result = false;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Parcelable model = extras.getParcelable(Extras.ROZC_MODEL);
			if (model != null){
				if (model instanceof RozcKlasTridaModel){
					mKlasModel = (RozcKlasTridaModel) model;
					}
				else if (model instanceof RozcKlasSkupinaModel){
					mKlasModel = (RozcKlasSkupinaModel) model;
					}
				else {
					return result;
					}

				mPkSloupec = extras.getInt(Extras.PK_SLOUPEC);
				if (mPkSloupec > 0){
					result = true;
					}
				}
			}

		return result;
		}

	private void bindLayout() {
		mListStudents = (ListView) gripView(R.id.list_students);
		mTextEmptyView = (TextView) gripView(R.id.text_empty_view);
		
		if (mListStudents != null){
			mListStudents.setOnItemClickListener(this);
			}

		// A long press on a row opens the ks_ctx_zaci menu built in onCreateContextMenu.
		registerForContextMenu(mListStudents);
		}

	@Override
	protected void onResume() {
		super.onResume();
		setupLayout();
		// After a grade activity returned a result, the list is not reloaded; onPostResume sends
		// the update instead and the rows already shown stay.
		if (mActivityResult == null){
			loadStudentList();
			}
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SET_GRADE_OPTIONS) {
			if (resultCode == RESULT_OK) {
				// Only stored here; onResume and onPostResume, which follow, decide what to do
				// with it.
				mActivityResult = data.getExtras();
				}
			}
		}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		
		if (mActivityResult != null) {
			int pkZnamka = mActivityResult.getInt(Extras.PK_ZNAMKA, 0);
			Date datum = (Date) mActivityResult.getSerializable(Extras.DATE);
			String poznamka = mActivityResult.getString(Extras.NOTE);
			// Cleared before the update starts, so a later resume neither sends the same grade
			// again nor skips the list reload.
			mActivityResult = null;
			updateGrade(pkZnamka, datum, poznamka);
			}
		}

	private void setupLayout() {
		String title = null;

		// The title shows the class or group abbreviation with the subject abbreviation, in the
		// ks_trida_predmet format.
		if (mKlasModel instanceof RozcKlasTridaModel) {
			RozcKlasTridaModel model = (RozcKlasTridaModel) mKlasModel;
			title = String.format(getString(R.string.ks_trida_predmet),
					model.getTridaZkratka(), model.getPredmetZkratka());
			}
		else if (mKlasModel instanceof RozcKlasSkupinaModel) {
			RozcKlasSkupinaModel model = (RozcKlasSkupinaModel) mKlasModel;
			title = String.format(getString(R.string.ks_trida_predmet),
					model.getKlasSkupinaZkratka(), model.getPredmetZkratka());
			}

		if (title != null){
			setActionBarTitle(title);
			}
		
		if (mListStudents != null && mTextEmptyView != null){
			mListStudents.setEmptyView(mTextEmptyView);
			}
		}

	private void loadStudentList() {
		Rack rack = new Rack(DataModule.getInstance().getInterface(),
				DataModule.getInstance().getAuthority(),
				LoaderMode.LOAD_STUDENT_LIST);

		if (mKlasModel instanceof RozcKlasTridaModel){
			RozcKlasTridaModel model = (RozcKlasTridaModel) mKlasModel;
			rack.inPkTrida = model.getPkTrida();
			rack.inPkPredmet = model.getPkPredmet();
			rack.inPkGroup = model.getPkSkupina();
			}
		else if (mKlasModel instanceof RozcKlasSkupinaModel){
			RozcKlasSkupinaModel model = (RozcKlasSkupinaModel) mKlasModel;
			// A group goes out in the class field as its negated key, so group 12 is sent as
			// PK_TRIDA -12; a class key goes out unchanged.
			rack.inPkTrida = -model.getPkKlasSkupina();
			rack.inPkPredmet = model.getPkPredmet();
			rack.inPkGroup = model.getPkSkupina();
			}
		else {
			return;
			}

		rack.inPkSloupec = mPkSloupec;
		startLoader(rack);
		}

	/**
	 * Update from the plain grade dialog. The teacher, date and note come from the column info, so
	 * the new grade takes the column's own date and note. Nothing is sent when no student is
	 * selected.
	 */
	private void updateGrade(int pkZnamka) {
		Rack rack = new Rack(DataModule.getInstance().getInterface(),
				DataModule.getInstance().getAuthority(),
				LoaderMode.UPDATE_GRADE);

		if (mSelectedStudent != null){
			rack.inPkZak = mSelectedStudent.pkZak;
			rack.inPkUcitel = mSloupecInfo.pkTeacher;
	
			// The class key, or the group's negated key, as the list was loaded with.
			if (mKlasModel instanceof RozcKlasTridaModel){
				rack.inPkTrida = ((RozcKlasTridaModel) mKlasModel).getPkTrida();
				rack.inPkPredmet = ((RozcKlasTridaModel) mKlasModel).getPkPredmet();
				}
			else if (mKlasModel instanceof RozcKlasSkupinaModel){
				rack.inPkTrida = -((RozcKlasSkupinaModel) mKlasModel).getPkKlasSkupina();
				rack.inPkPredmet = ((RozcKlasSkupinaModel) mKlasModel).getPkPredmet();
				}
			else {
				return;
				}
	
			rack.inPkSloupec = mPkSloupec;
			rack.inPkZnamka = pkZnamka;
			rack.inPkZkouseni = mSloupecInfo.pkExam;
			rack.inDatum = mSloupecInfo.date;
			rack.inPoznamka = mSloupecInfo.note;
			rack.inPkUzivInet = DataModule.getInstance().getPkUzivInet();
			rack.inClientId = G.CLIENT_ID;
			startLoader(rack);
			}
		}

	/**
	 * Update from KsZnamkaActivity. The teacher is the signed-in worker from DataModule, and the
	 * date and note are the ones the user entered.
	 */
	private void updateGrade(int pkZnamka, Date datum, String poznamka) {
		Rack rack = new Rack(DataModule.getInstance().getInterface(),
				DataModule.getInstance().getAuthority(),
				LoaderMode.UPDATE_GRADE);

		if (mSelectedStudent != null){
			rack.inPkZak = mSelectedStudent.pkZak;
			rack.inPkUcitel = DataModule.getInstance().getPkPracovnik();
	
			// The class key, or the group's negated key, as the list was loaded with.
			if (mKlasModel instanceof RozcKlasTridaModel){
				rack.inPkTrida = ((RozcKlasTridaModel) mKlasModel).getPkTrida();
				rack.inPkPredmet = ((RozcKlasTridaModel) mKlasModel).getPkPredmet();
				}
			else if (mKlasModel instanceof RozcKlasSkupinaModel){
				rack.inPkTrida = -((RozcKlasSkupinaModel) mKlasModel).getPkKlasSkupina();
				rack.inPkPredmet = ((RozcKlasSkupinaModel) mKlasModel).getPkPredmet();
				}
			else {
				return;
				}
	
			rack.inPkSloupec = mPkSloupec;
			rack.inPkZnamka = pkZnamka;
			rack.inPkZkouseni = mSloupecInfo.pkExam;
			rack.inDatum = datum;
			rack.inPoznamka = poznamka;
			rack.inPkUzivInet = DataModule.getInstance().getPkUzivInet();
			rack.inClientId = G.CLIENT_ID;
			startLoader(rack);
			}
		}

	/**
	 * A delete sends only the student, subject, column, user and client, and GradeUpdater nulls
	 * the other fields. The grade, date and note stay at their defaults of 0 and null, and
	 * onTaskFinish later copies those into the student row.
	 */
	private void deleteGrade() {
		Rack rack = new Rack(DataModule.getInstance().getInterface(),
				DataModule.getInstance().getAuthority(),
				LoaderMode.DELETE_GRADE);

		if (mSelectedStudent != null){
			rack.inPkZak = mSelectedStudent.pkZak;
	
			if (mKlasModel instanceof RozcKlasTridaModel){
				rack.inPkPredmet = ((RozcKlasTridaModel) mKlasModel).getPkPredmet();
				}
			else if (mKlasModel instanceof RozcKlasSkupinaModel){
				rack.inPkPredmet = ((RozcKlasSkupinaModel) mKlasModel).getPkPredmet();
				}
			else {
				return;
				}
	
			rack.inPkSloupec = mPkSloupec;
	
			rack.inPkUzivInet = DataModule.getInstance().getPkUzivInet();
			rack.inClientId = G.CLIENT_ID;
			startLoader(rack);
			}
		}

	/**
	 * Without internet nothing is sent and a toast is shown.
	 */
	private void startLoader(Rack rack) {
		if (!isInternet()){
			toastNoInternet();
			return;
			}
		
		MydlinkaClient client = getApp().newClientInstance();
		RackLoaderManager<Rack> loader = new RackLoaderManager<Rack>(client, rack);
		RackLoader<Rack>[] tasks;

		// An update or delete is one GradeUpdater. A load runs three tasks, with GradingLoader
		// last because it sends one row for each student that StudentsLoader added to the shared
		// Rack.
		if (rack.mLoaderMode.equals(LoaderMode.UPDATE_GRADE) || 
				rack.mLoaderMode.equals(LoaderMode.DELETE_GRADE)) {
			tasks = new RackLoader[] {
					new GradeUpdater(rack)
					};
			}
		else {
			tasks = new RackLoader[] {
					new ColumnInfoLoader(rack),
					new StudentsLoader(rack),
					new GradingLoader(rack)
					};
			}

		// When no task fragment exists the request is dropped silently. When startTask returns
		// false, the user gets a toast that a task is already running.
		if (getTaskFragment() != null){
			if (!getTaskFragment().startTask(loader, tasks)){
				Toast.makeText(this, R.string.toast_task_already_running,
						Toast.LENGTH_SHORT).show();
				}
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

	@Override
	public void onTaskFinish(RackLoaderManager<?> loader) {
		dismissProgressDialog();

		// The result is handled unless the task failed and showTaskFailedMessage reported that it
		// showed a message.
		if (!loader.getStatus().equals(RackLoaderManager.Status.FAILED) ||
				!FlowTools.showTaskFailedMessage(this, loader.getException())){
			Rack storage = (Rack) loader.getStorage();

			if (storage.mLoaderMode.equals(LoaderMode.UPDATE_GRADE) ||
					storage.mLoaderMode.equals(LoaderMode.DELETE_GRADE)){
				// outIsStored is the server's ZMENENO count; zero or less means nothing changed,
				// and the row stays as it was.
				if (storage.outIsStored > 0){
					Toast.makeText(this, R.string.toast_update_ok,
							Toast.LENGTH_LONG).show();
					
					// sync view grading with model
					KsZakModel studentModel;
					// Only the edited student's row is patched instead of reloading the list.
					// After a delete, pkZnamka becomes 0, which disables the delete item on the
					// next long press.
					for (int i = 0; i < mAdapter.getCount(); i++){
						studentModel = mAdapter.getItem(i);
						if (studentModel.pkZak == storage.inPkZak){
							studentModel.pkZnamka = storage.inPkZnamka;
							studentModel.datum = storage.inDatum;
							studentModel.poznamka = storage.inPoznamka;
							mAdapter.notifyDataSetChanged();
							break;
							}
						}
					}
				else {
					Toast.makeText(this, R.string.toast_update_failed,
							Toast.LENGTH_LONG).show();
					}
				}
			else {
				// A load replaces the adapter with a new one over the freshly loaded list.
				if (mListStudents != null){
					mAdapter = new KsZakAdapter(this, R.layout.itm_ks_zak,
							storage.outListStudents);
					mListStudents.setAdapter(mAdapter);
					}
				
				// The subtitle carries the column number, exam name, exam weight and the
				// description, cut by Strings.trimToLength to 60.
				mSloupecInfo = storage.outColumnInfo;
				String fmt = getResources().getString(R.string.ks_sloupec_zaci);
				String message = String.format(fmt, storage.outColumnInfo.number,
						storage.outColumnInfo.examName, storage.outColumnInfo.examWeight,
						Strings.trimToLength(storage.outColumnInfo.description, 60));
				setActionBarSubtitle(message);
				}
			}
		}

	@Override
	public void onTaskCancel() {
		dismissProgressDialog();
		}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mSelectedStudent = mAdapter.getItem(position);
		// Clicks made before the column info has loaded do nothing.
		if (mSelectedStudent != null && mSloupecInfo != null){
			if (mSloupecInfo.hasCustomProps){
				callGradeActivity();
				}
			else {
				// Plain columns pick from the grade abbreviations in listZnamky; the chosen index
				// arrives in onClick and maps back to the same list.
				String[] items = DataModule.getInstance().listZnamky.getZkratkaArray();
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
				dlgBuilder
						.setTitle("Známka")
						.setItems(items, this)
						.show();
				}
			}
		}

	private void callGradeActivity() {
		Intent intent = new Intent(this, KsZnamkaActivity.class);
		intent.putExtra(Extras.TITLE, getSupportActionBar().getTitle());
		intent.putExtra(Extras.HINT, getSupportActionBar().getSubtitle());
		intent.putExtra(Extras.PK_ZNAMKA, mSelectedStudent.pkZnamka);
		// A student with no stored date or note starts from the column's date or note.
		intent.putExtra(Extras.DATE,
				(mSelectedStudent.datum == null ? mSloupecInfo.date : mSelectedStudent.datum));
		intent.putExtra(Extras.NOTE,
				(mSelectedStudent.poznamka == null ? mSloupecInfo.note : mSelectedStudent.poznamka));
		startActivityForResult(intent, SET_GRADE_OPTIONS);
		}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		getMenuInflater().inflate(R.menu.ks_ctx_zaci, menu);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// mSelectedStudent changes only for a graded student, so a long press on an ungraded row
		// keeps the previous selection while delete is disabled.
		KsZakModel student = mAdapter.getItem(info.position);
		
		menu.setHeaderTitle(student.celeJmeno);

		if (student.pkZnamka <= 0){
			// student has no grade, no grade to delete
			MenuItem callContext = menu.findItem(R.id.action_zrusit_hodnoceni);
			if (callContext != null){
				callContext.setEnabled(false);
				}
			}
		else {
			mSelectedStudent = student;
			}
		}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result;

		if (item.getItemId() == R.id.action_zrusit_hodnoceni){
			deleteGrade();
			result = true;
			}
		else {
			result = super.onContextItemSelected(item);
			}
		
		return result;
		}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		if (item.getItemId() == android.R.id.home) {
			Intent upIntent = new Intent(this, KsSloupceSeznamActivity.class);
			// The same class or group model is handed back so the column list can be rebuilt.
			upIntent.putExtra(Extras.ROZC_MODEL, (Parcelable) mKlasModel);
			NavUtils.navigateUpTo(this, upIntent);
			result = true;
			}
		else {
			result = super.onOptionsItemSelected(item);
			}

		return result;
		}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// which is the index in the dialog, and so the same position in listZnamky, because the
		// dialog items came from its abbreviation array.
		int pkZnamka = DataModule.getInstance().listZnamky.get(which).getPkZnamka();
		// Sends nothing for a key of zero or less, or when the student already has that grade.
		if (pkZnamka > 0 && pkZnamka != mSelectedStudent.pkZnamka){
			updateGrade(pkZnamka);
			}
		}

	/**
	 * Decides which tasks startLoader queues, how GradeUpdater fills its request and how
	 * onTaskFinish reads the Rack.
	 */
	private enum LoaderMode {
		LOAD_STUDENT_LIST,
		UPDATE_GRADE,
		DELETE_GRADE
		}

	/**
	 * Shared state for one run: the activity sets the in fields before starting, the tasks write
	 * the out fields, and onTaskFinish reads them.
	 */
	public class Rack {
		private Interface	mMethods;
		private String		mAuthority;
		private LoaderMode	mLoaderMode;

		int	inPkGroup;
		int	inPkTrida;
		int	inPkPredmet;
		int	inPkSloupec;
		int	inPkZak;
		int	inPkUcitel;
		int	inPkZnamka;
		int	inPkZkouseni;
		Date	inDatum;
		String	inPoznamka;
		int	inPkUzivInet;
		int	inClientId;

		public KsSloupecModel		outColumnInfo;
		public List<KsZakModel>	outListStudents;
		/**
		 * Number of records the server reports as changed by an update or delete.
		 */
		int		outIsStored;

		public Rack(Interface methods, String authority,
				LoaderMode loaderMode){
			mMethods = methods;
			mAuthority = authority;
			mLoaderMode = loaderMode;
			// Starts empty so StudentsLoader can append to it and GradingLoader can iterate over
			// it even when no student came back.
			outListStudents = new ArrayList<KsZakModel>();
			}
		}

	private class ColumnInfoLoader extends RackLoader<Rack>{

		public ColumnInfoLoader(Rack loaderStorage) {
			super(loaderStorage);
			}

		@Override
		public String getProgressMessage() {
			return getResources().getString(R.string.progress_column_info);
			}

		@Override
		protected void onExecute(RackLoaderManager<?> loaderManager,
				Rack loaderStorage) throws ProtocolException, MethodParamException,
				IOException, MydlibabkaException {
			// Fills a duplicate of the INFORMACE_SLOUPEC request with the column key, then builds
			// KsSloupecModel from the reply.
			Method method = loaderStorage.mMethods.findMethod("INFORMACE_SLOUPEC");
			Request request = method.getRequest().duplicate();
			request.setAuthority(loaderStorage.mAuthority);

			request.getParam("PK_ZAZNAM").setInt(loaderStorage.inPkSloupec);

			loaderManager.getClient().sendRequest(request, true);

			Response response = method.getResponse().duplicate();
			SyncResponse sRsp = loaderManager.getClient().receiveResponse(response);
			Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
			// The reply's health code and message go to Answer.review before any value is read
			// from the response.
			Answer.review(answer);

			loaderStorage.outColumnInfo = KsSloupecModel.from(response);
			}
		}

	private class GradingLoader extends RackLoader<Rack>{

		public GradingLoader(Rack loaderStorage) {
			super(loaderStorage);
			}

		@Override
		public String getProgressMessage() {
			return getResources().getString(R.string.progress_grading_list);
			}

		@Override
		protected void onExecute(RackLoaderManager<?> loaderManager,
				Rack loaderStorage) throws ProtocolException, MethodParamException,
				IOException, MydlibabkaException {
			Method method = loaderStorage.mMethods.findMethod("SEZNAM_ZNAMEK");
			Request request = method.getRequest().duplicate();
			request.setAuthority(loaderStorage.mAuthority);

			// The request's ZACI data set gets one PK_ZAK row for each student already in the
			// Rack, so an empty list sends an empty set.
			DataSet dataSet = request.getDataSet("ZACI");
			request.getParam("PK_TRIDA").setInt(loaderStorage.inPkTrida);
			request.getParam("PK_SKUPINA").setInt(loaderStorage.inPkGroup);
			request.getParam("PK_PREDMET").setInt(loaderStorage.inPkPredmet);
			request.getParam("PK_SLOUPEC").setInt(loaderStorage.inPkSloupec);

			DataHolder dataRow;
			for (KsZakModel student : loaderStorage.outListStudents){
				dataRow = dataSet.addRow();
				dataRow.getParam("PK_ZAK").setInt(student.pkZak);
				}

			loaderManager.getClient().sendRequest(request, true);

			Response response = method.getResponse().duplicate();
			DataSet dataSetZaci = response.getDataSet("ZACI");
			SyncResponse sRsp = loaderManager.getClient().receiveResponse(response);
			Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
			Answer.review(answer);

			dataRow = null;
			dataSetZaci.reset();
			// Each returned row writes its grade, date and note into the matching student.
			while ((dataRow = dataSetZaci.next()) != null){
				setGradeByPk(
						loaderStorage,
						dataRow.getParam("PK_ZAK").asInt(),
						dataRow.getParam("PK_ZNAMKA").asInt(),
						dataRow.getParam("DATUM").asDate(),
						dataRow.getParam("POZNAMKA").asString());
				}
			}

		/**
		 * Searches the list by student key and updates only the first match; a key that is not in
		 * the list is ignored.
		 */
		private void setGradeByPk(Rack loaderStorage, int pkStudent,
				int pkGrade, Date date, String comment) {
			for (KsZakModel student : loaderStorage.outListStudents){
				if (student.pkZak == pkStudent){
					student.pkZnamka = pkGrade;
					student.datum = date;
					student.poznamka = comment;
					break;
					}
				}
			}
		}

	private class StudentsLoader extends RackLoader<Rack>{

		public StudentsLoader(Rack loaderStorage) {
			super(loaderStorage);
			}

		@Override
		public String getProgressMessage() {
			return getResources().getString(R.string.progress_student_list);
			}

		@Override
		protected void onExecute(RackLoaderManager<?> loaderManager,
				Rack loaderStorage) throws ProtocolException, MethodParamException,
				IOException, MydlibabkaException {
			// Students arrive as rows of the ZACI data set and are appended in the order of the
			// reply.
			Method method = loaderStorage.mMethods.findMethod("SEZNAM_ZAKU");
			Request request = method.getRequest().duplicate();
			request.setAuthority(loaderStorage.mAuthority);

			request.getParam("PK_SKUPINA").setInt(loaderStorage.inPkGroup);
			request.getParam("PK_TRIDA").setInt(loaderStorage.inPkTrida);
			request.getParam("PK_PREDMET").setInt(loaderStorage.inPkPredmet);

			loaderManager.getClient().sendRequest(request, true);

			Response response = method.getResponse().duplicate();
			SyncResponse sRsp = loaderManager.getClient().receiveResponse(response);
			Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
			Answer.review(answer);
			DataSet dataSet = response.getDataSet("ZACI");

			DataHolder dataRow = null;
			dataSet.reset();
			while ((dataRow = dataSet.next()) != null){
				loaderStorage.outListStudents.add(KsZakModel.from(dataRow));
				}
			}
		}

	private class GradeUpdater extends RackLoader<Rack>{

		public GradeUpdater(Rack loaderStorage) {
			super(loaderStorage);
			}

		@Override
		public String getProgressMessage() {
			return getResources().getString(R.string.progress_grade_update);
			}

		@Override
		protected void onExecute(RackLoaderManager<?> loaderManager,
				Rack loaderStorage) throws ProtocolException, MethodParamException,
				IOException, MydlibabkaException {
			Method method = loaderStorage.mMethods.findMethod("KLASIFIKACE_UPRAVA");
			Request request = method.getRequest().duplicate();
			request.setAuthority(loaderStorage.mAuthority);

			request.getParam("PK_ZAK").setInt(loaderStorage.inPkZak);
			request.getParam("PK_PREDMET").setInt(loaderStorage.inPkPredmet);
			request.getParam("PK_SLOUPEC").setInt(loaderStorage.inPkSloupec);
			request.getParam("PK_UZIV_INET").setInt(loaderStorage.inPkUzivInet);
			request.getParam("CLIENT").setInt(loaderStorage.inClientId);
			
			// An update fills teacher, class, grade, exam, date and note, while a delete sends the
			// same six as null. The date goes out as a java.sql.Date built from the same
			// millisecond time.
			if (loaderStorage.mLoaderMode.equals(LoaderMode.UPDATE_GRADE)){
				request.getParam("PK_UCITEL").setInt(loaderStorage.inPkUcitel);
				request.getParam("PK_TRIDA").setInt(loaderStorage.inPkTrida);
				request.getParam("PK_ZNAMKA").setInt(loaderStorage.inPkZnamka);
				request.getParam("PK_ZKOUSENI").setInt(loaderStorage.inPkZkouseni);
				request.getParam("DATUM").setDate(new java.sql.Date(loaderStorage.inDatum.getTime()));
				request.getParam("POZNAMKA").setString(loaderStorage.inPoznamka);
				}
			else {
				request.getParam("PK_UCITEL").setNull();
				request.getParam("PK_TRIDA").setNull();
				request.getParam("PK_ZNAMKA").setNull();
				request.getParam("PK_ZKOUSENI").setNull();
				request.getParam("DATUM").setNull();
				request.getParam("POZNAMKA").setNull();
				}

			loaderManager.getClient().sendRequest(request, true);

			Response response = method.getResponse().duplicate();
			SyncResponse sRsp = loaderManager.getClient().receiveResponse(response);
			Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
			Answer.review(answer);

			loaderStorage.outIsStored = response.getParam("ZMENENO").asInt();
			}

		}

	}
