/*
 * Shows the signed-in user's home screen: a grid of shortcuts to class books and grading groups.
 * It closes when no interface is available and switches to the login screen when nobody is signed
 * in. Each resume builds a fresh Rack and hands three loaders that share it to the task fragment,
 * reporting progress through the TaskListener callbacks. When the task finishes, the rack's two
 * output lists fill the shared catalogue and the grid adapter. Tapping a grid item opens the class
 * book or column grading screen that matches the item's model type, after checking the user's
 * permissions.
 */
package cz.dallavex.uza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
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
import cz.dallavex.uza.adapter.UzRozcestnikAdapter;
import cz.dallavex.uza.app.Catalogue;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.Extras;
import cz.dallavex.uza.app.G;
import cz.dallavex.uza.logic.RackLoader;
import cz.dallavex.uza.logic.RackLoaderManager;
import cz.dallavex.uza.logic.TaskActivity;
import cz.dallavex.uza.model.RozcKlasSkupinaModel;
import cz.dallavex.uza.model.RozcKlasTridaModel;
import cz.dallavex.uza.model.RozcTkModel;
import cz.dallavex.uza.model.RozcestnikModel;
import cz.dallavex.uza.model.XKlasSkupina;
import cz.dallavex.uza.obsolete.LoaderTaskFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows guide point offering navigation to the main areas of the app.
 *
 */
public class UzRozcestnikActivity extends TaskActivity
		implements LoaderTaskFragment.TaskListener, AdapterView.OnItemClickListener {
	
	/**
	 * Bound in bindLayout only when an interface exists and the user is logged in; otherwise it
	 * stays null, which is why later code checks it for null.
	 */
	GridView mGridGuidePoint = null;
	TextView mTextEmptyView = null;
	/**
	 * Replaced on every finished load; onItemClick reads items from it by grid position.
	 */
	UzRozcestnikAdapter mAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_uz_rozcestnik);
		setActionBarTitle(R.string.res_app_name);
		
		// finish() does not end this method, so the else branches are what keep the layout unbound
		// when there is no interface.
		if (!isInterface()) {
			toastNoInterface();
			finish();
		}
		else if (!DataModule.getInstance().isLoggedIn())
			switchToActivity(UzPrihlasitActivity.class);
		else
			bindLayout();
	}
	
	
	private void bindLayout() {
		mTextEmptyView = (TextView)gripView(R.id.text_empty_view);
		mGridGuidePoint = (GridView)gripView(R.id.grid_guidepoint);
		if (mGridGuidePoint != null)
			mGridGuidePoint.setOnItemClickListener(this);
	}
	
	
	/**
	 * Runs on every return to the screen, so the header is refreshed and the data is reloaded each
	 * time, not only on first creation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setupLayout();
		startLoader();
	}


	private void setupLayout() {
		setActionBarTitle(DataModule.getInstance().getUzivatelCeleJmeno());
		setActionBarSubtitle(DataModule.getInstance().getSeasonInfo(getResources()));
		
		// The empty view is set here rather than in bindLayout, so it also applies when the grid
		// is already bound.
		if (mGridGuidePoint != null && mTextEmptyView != null)
			mGridGuidePoint.setEmptyView(mTextEmptyView);
	}


	/**
	 * Without internet only a toast is shown and no task is started, so the grid keeps whatever
	 * adapter it had.
	 */
	private void startLoader() {
		if (!isInternet())
			toastNoInternet();
		else {
			MydlinkaClient client = getApp().newClientInstance();
			// A new Rack per call means the loaders append to empty lists, so items are not
			// duplicated across repeated resumes.
			Rack rack = new Rack(DataModule.getInstance().getInterface(), 
					DataModule.getInstance().getAuthority());
			rack.inPkTeacher = DataModule.getInstance().getPkPracovnik();
			RackLoaderManager<Rack> manager = new RackLoaderManager<Rack>(client, rack);
			RackLoader<?>[] rackLoaders = new RackLoader<?>[]{
					new SchoolingLoader(rack),
					new GuidePointLoader(rack),
					new CommonFeedsLoader(rack)
					};
			// startTask returning false means a task is still running, and the user is told so;
			// with no task fragment nothing is started and nothing is shown.
			if (getTaskFragment() != null && !getTaskFragment().startTask(manager, rackLoaders))
				Toast.makeText(this, R.string.toast_task_already_running, Toast.LENGTH_SHORT).show();
		}
	}


	// ---- TaskListener implementation ----
	
	@Override
	public void onTaskStart() {
		showProgressDialog();
	}


	@Override
	public void onTaskProgress(String progress) {
		publishDialogProgress(progress);
	}


	@Override
	public void onTaskFinish(RackLoaderManager<?> manager) {
		dismissProgressDialog();

		// Results are applied unless the task failed and the failure message was actually shown; a
		// failed task whose message was not shown still publishes whatever the loaders managed to
		// put in the rack.
		if (!manager.getStatus().equals(RackLoaderManager.Status.FAILED) ||
				!FlowTools.showTaskFailedMessage(this, manager.getException())) {
			
			Rack rack = (Rack)manager.getStorage();
			// The grading groups from CommonFeedsLoader replace the catalogue's content, making
			// them available to other screens.
			Catalogue.get().klasSkupiny.setAll(rack.outListKlasSkupiny);
			
			// The grid is looked up again rather than taken from the field, so a missing view only
			// skips the adapter update.
			GridView grid = (GridView)gripView(R.id.grid_guidepoint);
			if (grid != null) {
				mAdapter = new UzRozcestnikAdapter(this, rack.outListHomeItems);
				grid.setAdapter(mAdapter);
			}
		}
	}


	@Override
	public void onTaskCancel() {
		dismissProgressDialog();
	}

	
	// ---- App bar ----
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.act_uz_rozcestnik, menu);
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Logout is consumed here; every other item, including the about dialog after it is shown,
		// falls through to the superclass, whose result is returned.
		boolean handled = true;
		if (item.getItemId() == R.id.action_odhlasit)
			doLogout();
		else {
			if (item.getItemId() == R.id.action_o_aplikaci) {
				String versionStr =
						String.format(getString(R.string.dlg_app_version), G.APP_VERSION.toString());
				Dialogs.messageDialog(getSupportFragmentManager(),
						getString(R.string.res_app_name), versionStr);
			}
			handled = super.onOptionsItemSelected(item); 
		}
		return handled;
	}
	
	
	// ---- OnItemClickListener implementation ----
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items are matched by runtime model type; an item of any other type does nothing.
		if (parent.getId() == R.id.grid_guidepoint) {
			RozcestnikModel item = mAdapter.getItem(position);
			if (item instanceof RozcTkModel) {
				// The tapped item is copied first, so setting the date below changes only the
				// instance passed in the intent, not the adapter's item.
				RozcTkModel model = new RozcTkModel((RozcTkModel)item);
				Intent intent;
				
				// The 'today teaching' shortcut opens an editable day overview dated now; any
				// other shortcut opens the record screen as a direct call.
				if (model.isShortcut) {
					if (model.isDnesVyucuji) {
						model.datum = new Date();
						intent = new Intent(this, TkPrehledDenActivity.class);
						intent.putExtra(Extras.READ_ONLY, false);
						intent.putExtra(Extras.ROZC_TK_MODEL, model);
					}
					else {
						intent = new Intent(this, TkZaznamActivity.class);
						intent.putExtra(Extras.DIRECT_CALL, true);
						intent.putExtra(Extras.ROZC_TK_MODEL, model);
					}
				}
				else {
					model.datum = new Date();
					intent = new Intent(this, TkPrehledDenActivity.class);
					// A regular class book entry is read-only unless the class teacher is allowed
					// to manage class books.
					intent.putExtra(Extras.READ_ONLY, !DataModule.getInstance().isTridniSpravujeTk());
					intent.putExtra(Extras.ROZC_TK_MODEL, model);
				}
				
				startActivity(intent);
			}
			else if (item instanceof RozcKlasTridaModel) {
				RozcKlasTridaModel model = (RozcKlasTridaModel)item;
				// Column grading must be enabled for the user; otherwise an alert explains that
				// the function is not available.
				if (DataModule.getInstance().isColumnGradingEnabled()) {
					Intent intent = new Intent(this, KsSloupceSeznamActivity.class);
					intent.putExtra(Extras.ROZC_MODEL, model);
					startActivity(intent);
				}
				else
					Dialogs.alertDialog(getSupportFragmentManager(),
							getString(R.string.rozc_func_not_available),
							getString(R.string.rozc_column_grading_off));
			}
			else if (item instanceof RozcKlasSkupinaModel) {
				RozcKlasSkupinaModel model = (RozcKlasSkupinaModel)item;
				if (DataModule.getInstance().isColumnGradingEnabled()) {
					Intent intent = new Intent(this, KsSloupceSeznamActivity.class);
					intent.putExtra(Extras.ROZC_MODEL, model);
					startActivity(intent);
				}
				else
					Dialogs.alertDialog(getSupportFragmentManager(),
							getString(R.string.rozc_func_not_available),
							getString(R.string.rozc_column_grading_off));
			}
		}
	}
	
	
	/**
	 * Used by both the menu and the back dialog; the session is cleared before switching, so the
	 * login screen starts with nobody signed in.
	 */
	private void doLogout() {
		DataModule.getInstance().logOut();
		switchToActivity(UzPrihlasitActivity.class);
	}
	
	
	@Override
	public void onBackPressed() {
		// Back does not close the screen directly; the user either logs out or stays, and
		// dismissing the dialog keeps the screen open.
		new AlertDialog.Builder(this)
			.setTitle(R.string.res_app_name)
			.setMessage(R.string.dlg_exit_question)
			.setPositiveButton(R.string.button_logout, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Log out, switch to login activity
					doLogout();
				}
			})
			.setNegativeButton(R.string.button_stay, null)
			.show();
	}
	
	
	/**
	 * Task data accessible by methods of various loaders.
	 */
	private static class Rack {
		
		// In
		private Interface mMethods;
		private String mAuthority;
		/**
		 * Set by startLoader after construction and sent as PK_UCITEL by the schooling and guide
		 * point loaders.
		 */
		int inPkTeacher;

		// Out
		List<RozcestnikModel> outListHomeItems;
		/**
		 * Filled only by CommonFeedsLoader and copied into the catalogue in onTaskFinish.
		 */
		List<XKlasSkupina> outListKlasSkupiny;
		
		
		public Rack(Interface methods, String authority) {
			mMethods = methods;
			mAuthority = authority;
			// Both lists start empty so each loader can append without null checks.
			outListHomeItems = new ArrayList<RozcestnikModel>();
			outListKlasSkupiny = new ArrayList<XKlasSkupina>();
		}
	}
	
	
	/**
	 * Looks for teacher's subject over 'PRAVE_VYUCUJI'.
	 * Adds a 'today teaching' shortcut model to the 'out' list.
	 */
	private class SchoolingLoader extends RackLoader<Rack> {
		
		/**
		 * Appends to outListHomeItems, which GuidePointLoader also fills, so the grid shows the
		 * items of both loaders.
		 */
		public SchoolingLoader(Rack rack) {
			super(rack);
		}
		
		@Override
		public String getProgressMessage() {
			return getResources().getString(R.string.progress_schooling);
		}
		
		@Override
		protected void onExecute(RackLoaderManager<?> manager, Rack rack)
				throws ProtocolException, MethodParamException,
				IOException, MydlibabkaException {
			
			// Works on duplicates of the method's request and response templates, so filling in
			// parameters and reading data leave the templates of the shared interface unchanged.
			Method method = rack.mMethods.findMethod("PRAVE_VYUCUJI");
			Request req = method.getRequest().duplicate();
			
			req.setAuthority(rack.mAuthority);
			req.getParam("PK_UCITEL").setInt(rack.inPkTeacher);
			manager.getClient().sendRequest(req, true);
			
			// Receive answer
			Response rsp = method.getResponse().duplicate();
			SyncResponse sRsp = manager.getClient().receiveResponse(rsp);
			Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
			// The answer's health code and message are reviewed before the data set is read.
			Answer.review(answer);
			
			// Store data in the 'out' list
			DataSet ds = rsp.getDataSet("TRIDNI_KNIHY");
			DataHolder row;
			for (ds.reset(); (row = ds.next()) != null; ) {
				// Each row of TRIDNI_KNIHY becomes one class book model; for example, two rows add
				// two models here.
				rack.outListHomeItems.add(RozcTkModel.from(row, true));
			}
			
			// Add 'today teaching' shortcut to the 'out' list
			RozcTkModel dnesVyucuji = new RozcTkModel();
			dnesVyucuji.isDnesVyucuji = true;
			dnesVyucuji.isShortcut = true;
			rack.outListHomeItems.add(dnesVyucuji);
		}
	}
	
	
	/**
	 * Looks for guide point over 'ROZCESTNIK'.
	 * Adds models 'RozcTkModel', 'RozcKlasTridaModel' and
	 * 'RozcKlasSkupinaModel' to the 'out' list.
	 */
	private class GuidePointLoader extends RackLoader<Rack> {

		public GuidePointLoader(Rack rack) {
			super(rack);
		}
		
		@Override
		public String getProgressMessage() {
			return getResources().getString(R.string.progress_guidepoint);
		}
		
		@Override
		protected void onExecute(RackLoaderManager<?> manager, Rack rack)
				throws ProtocolException, MethodParamException,
				IOException, MydlibabkaException {
			
			// Same send, receive and review sequence as SchoolingLoader, with the ROZCESTNIK
			// method.
			Method method = rack.mMethods.findMethod("ROZCESTNIK");
			Request request = method.getRequest().duplicate();
			
			request.setAuthority(rack.mAuthority);
			request.getParam("PK_UCITEL").setInt(rack.inPkTeacher);
			manager.getClient().sendRequest(request, true);
			
			// Receive answer
			Response response = method.getResponse().duplicate();
			SyncResponse sRsp = manager.getClient().receiveResponse(response);
			Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
			Answer.review(answer);
			
			// Parse data
			DataSet ds;
			DataHolder row;
			// The three data sets are read in a fixed order, so class books come before class
			// gradings, and class gradings before group gradings, in the items this loader
			// appends.
			ds = response.getDataSet("TRIDNI_KNIHY");
			for (ds.reset(); (row = ds.next()) != null; )
				rack.outListHomeItems.add(RozcTkModel.from(row));
			
			ds = response.getDataSet("KLASIFIKACE");
			for (ds.reset(); (row = ds.next()) != null; )
				rack.outListHomeItems.add(RozcKlasTridaModel.createFromDataHolder(row, false));
			
			ds = response.getDataSet("KLAS_SKUPINY");
			for (ds.reset(); (row = ds.next()) != null; )
				rack.outListHomeItems.add(RozcKlasSkupinaModel.createFromDataHolder(row, false));
		}
	}
	
	
	/**
	 * Receives basic data from the current peer.
	 * Currently, only subject classifications i.e. 'XKlasSkupina'.
	 */
	private class CommonFeedsLoader extends RackLoader<Rack> {
		
		public CommonFeedsLoader(Rack rack) {
			super(rack);
		}
		
		@Override
		public String getProgressMessage() {
			return getResources().getString(R.string.progress_common_feeds);
		}
		
		@Override
		protected void onExecute(RackLoaderManager<?> manager, Rack rack)
				throws ProtocolException, IOException,
				MydlibabkaException, MethodParamException {
			
			// Needs no teacher key; the two flags ask for grading groups and leave out running
			// grades.
			Method method = rack.mMethods.findMethod("CISELNIKY_PRUBEZNE");
			Request request = method.getRequest().duplicate();
			
			request.setAuthority(rack.mAuthority);
			request.getParam("LOAD_KLAS_SKUPINY").setBool(true);
			request.getParam("LOAD_PRUB_ZNAMKY").setBool(false);
			manager.getClient().sendRequest(request, true);
			
			// Receive answer
			Response response = method.getResponse().duplicate();
			SyncResponse sRsp = manager.getClient().receiveResponse(response);
			Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
			Answer.review(answer);
			
			// Parse data
			DataSet ds = response.getDataSet("KLAS_SKUPINY");
			DataHolder row;
			// Fills only outListKlasSkupiny; nothing from this loader goes into the grid items.
			for (ds.reset(); (row = ds.next()) != null; )
				rack.outListKlasSkupiny.add(XKlasSkupina.from(row));
		}
	}
}
