/*
 * Downloads shared reference data from the server and hands it to the app-wide DataModule, then
 * moves on to the login screen. Each resume calls startLoader. It builds a fresh client and an
 * empty Rack and passes five loaders to the task fragment, and every loader writes into that one
 * Rack. InterfaceLoader fills rack.methods, and the other four look up their method definitions
 * there. Progress and completion come back through the TaskListener callbacks, and onTaskFinish
 * copies the Rack's fields into DataModule.
 */
package cz.dallavex.uza;

import android.os.Bundle;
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
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.TeacherNotebook;
import cz.dallavex.uza.list.PredmetyList;
import cz.dallavex.uza.list.TridyList;
import cz.dallavex.uza.list.VyucovaciHodinyList;
import cz.dallavex.uza.list.ZnamkyList;
import cz.dallavex.uza.logic.RackLoader;
import cz.dallavex.uza.logic.RackLoaderManager;
import cz.dallavex.uza.logic.TaskActivity;
import cz.dallavex.uza.model.PredmetModelDeprecated;
import cz.dallavex.uza.model.TridaModel;
import cz.dallavex.uza.model.VyucovaciHodinaModel;
import cz.dallavex.uza.model.ZnamkaModel;
import cz.dallavex.uza.obsolete.LoaderTaskFragment;

import java.io.IOException;

public class UzCiselnikyActivity extends TaskActivity implements LoaderTaskFragment.TaskListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_uz_ciselniky);
		
		setActionBarTitle(R.string.res_app_name);
		setActionBarSubtitle(R.string.subtitle_download_shared_data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this activity asks for the download again; if a
		// task is already running, only a toast is shown.
		startLoader();
	}

	private void startLoader() {
		// With no connection only a toast appears; nothing is loaded and the activity stays on
		// screen.
		if (!isInternet()) {
			toastNoInternet();
		}
		else {
			// A new client instance is made for each start, so each download has its own client
			// inside the manager.
			MydlinkaClient client = ((TeacherNotebook)getApplication()).newClientInstance();
			Rack rack = new Rack();
			RackLoaderManager<Rack> manager = new RackLoaderManager<Rack>(client, rack);
			// InterfaceLoader is listed first because the other four call rack.methods.findMethod,
			// and rack.methods stays null until InterfaceLoader has filled it.
			RackLoader<?>[] rackLoaders = {
					new InterfaceLoader(rack),
					new OptionsLoader(rack),
					new SeasonLoader(rack),
					new SchoolInfoLoader(rack),
					new FeedsLoader(rack)
			};
			// If getTaskFragment returns null, nothing starts and no message is shown; a false
			// result from startTask means the fragment turned the task down because one is already
			// running.
			if (getTaskFragment() != null && !getTaskFragment().startTask(manager, rackLoaders)) {
				Toast.makeText(this, R.string.toast_task_already_running, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onTaskStart() {
		// The dialog opened here is closed both in onTaskFinish and in onTaskCancel.
		showProgressDialog();
	}

	@Override
	public void onTaskProgress(String message) {
		// Each loader's getProgressMessage text reaches the dialog through this callback.
		publishDialogProgress(message);
	}

	@Override
	public void onTaskFinish(RackLoaderManager<?> manager) {
		dismissProgressDialog();
		// Rack data is applied when the status is not FAILED, or when it is FAILED but
		// showTaskFailedMessage returns false; a true return skips applying the data.
		if (!manager.getStatus().equals(RackLoaderManager.Status.FAILED) || !FlowTools.showTaskFailedMessage(this, manager.getException())) {
			Rack rack = (Rack)manager.getStorage();
			try {
				// initSeason runs before any other DataModule setter, so a NumberFormatException
				// closes the activity before any downloaded option or list is published.
				DataModule.getInstance().initSeason(rack.seasonName, rack.semester);
			} catch (NumberFormatException e) {
				Toast.makeText(this, "Invalid year format", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			DataModule.getInstance().setInterface(rack.methods);
			DataModule.getInstance().setColumnGradingEnabled(rack.isColumnGradingEnabled);
			DataModule.getInstance().setTridniSpravujeTk(rack.isTridniSpravujeTk);
			DataModule.getInstance().initSchoolInfo(rack.schoolName, rack.schoolAddress);
			// The four lists are assigned as the Rack's own objects and replace whatever
			// DataModule held before.
			DataModule.getInstance().listZnamky = rack.listZnamky;
			DataModule.getInstance().listTridy = rack.listTridy;
			DataModule.getInstance().listPredmety = rack.listPredmety;
			DataModule.getInstance().listVyucovaciHodiny = rack.listVyucovaciHodiny;
			switchToActivity(UzPrihlasitActivity.class);
		}
	}

	@Override
	public void onTaskCancel() {
		// A cancel only closes the dialog; DataModule is left unchanged and the activity stays
		// open.
		dismissProgressDialog();
	}
	
	
	//
	// ----- Classes -----
	//
	
	private class Rack {
		/**
		 * Scratch storage that all loaders share for one download. methods stays null until
		 * InterfaceLoader runs, and isTridniSpravujeTk keeps its false default when the server
		 * leaves that option out.
		 */
		Interface methods = null;
		boolean isColumnGradingEnabled = false;
		boolean isTridniSpravujeTk = false;
		String seasonName = null;
		int semester = 0;
		String schoolName = null;
		String schoolAddress = null;
		ZnamkyList listZnamky = null;
		TridyList listTridy = null;
		PredmetyList listPredmety = null;
		VyucovaciHodinyList listVyucovaciHodiny = null;
		
		/**
		 * The lists start empty, so FeedsLoader only appends to them; an empty data set leaves an
		 * empty list, never null.
		 */
		public Rack() {
			this.listZnamky = new ZnamkyList();
			this.listTridy = new TridyList();
			this.listPredmety = new PredmetyList();
			this.listVyucovaciHodiny = new VyucovaciHodinyList();
		}
	}
	
	//
	// ----- Loader -----
	//
	
	private class InterfaceLoader extends RackLoader<Rack> {
		public InterfaceLoader(Rack storage) {
			super(storage);
		}
		@Override
		public String getProgressMessage() {
			return getResources().getString(R.string.progress_interface);
		}
		@Override
		protected void onExecute(RackLoaderManager<?> manager, Rack rack) throws IOException, MydlibabkaException, ProtocolException {
			// A new Interface is handed to receiveInterface to be filled; the method definitions
			// it gets are the ones the later loaders find by name.
			rack.methods = new Interface();
			manager.getClient().requestInterface(true);
			SyncResponse sRsp = manager.getClient().receiveInterface(rack.methods);
			Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
			// The health code and message of the reply go to Answer.review before the loader ends;
			// the other loaders do the same before reading any parameter.
			Answer.review(answer);
		}
	}
	
	private class OptionsLoader extends RackLoader<Rack> {
		public OptionsLoader(Rack storage) {
			super(storage);
		}
		@Override
		public String getProgressMessage() {
			return getResources().getString(R.string.progress_options);
		}
		@Override
		protected void onExecute(RackLoaderManager<?> manager, Rack rack) throws ProtocolException, IOException, MydlibabkaException, MethodParamException {
			Method method = rack.methods.findMethod("NASTAVENI");
			// Requests and responses come from the NASTAVENI definition through duplicate(); the
			// Response passed to receiveResponse is the object whose parameters are read below.
			Request request = method.getRequest().duplicate();
			manager.getClient().sendRequest(request, true);
			Response response = method.getResponse().duplicate();
			SyncResponse sRsp = manager.getClient().receiveResponse(response);
			Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
			Answer.review(answer);
			// ZK_SLOUPCE is read in every case, while TRIDNI_SPRAVUJE_TK is read only when
			// hasParam finds it.
			rack.isColumnGradingEnabled = response.getParam("ZK_SLOUPCE").asBool();
			if (response.hasParam("TRIDNI_SPRAVUJE_TK")) {
				rack.isTridniSpravujeTk = response.getParam("TRIDNI_SPRAVUJE_TK").asBool();
			}
		}
	}
	
	private class SeasonLoader extends RackLoader<Rack> {
		public SeasonLoader(Rack storage) {
			super(storage);
		}
		@Override
		public String getProgressMessage() {
			return getResources().getString(R.string.progress_season);
		}
		@Override
		protected void onExecute(RackLoaderManager<?> manager, Rack rack) throws ProtocolException, IOException, MydlibabkaException, MethodParamException {
			Method method = rack.methods.findMethod("AKTUALNI_SEZONA");
			Request request = method.getRequest().duplicate();
			manager.getClient().sendRequest(request, true);
			Response response = method.getResponse().duplicate();
			SyncResponse sRsp = manager.getClient().receiveResponse(response);
			Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
			Answer.review(answer);
			rack.seasonName = response.getParam("SKOLNI_ROK").asString();
			// POLOLETI is read as an int; seasonName and semester are later passed together to
			// DataModule.initSeason.
			rack.semester = response.getParam("POLOLETI").asInt();
		}
	}
	
	private class SchoolInfoLoader extends RackLoader<Rack> {
		public SchoolInfoLoader(Rack storage) {
			super(storage);
		}
		@Override
		public String getProgressMessage() {
			return getResources().getString(R.string.progress_school_info);
		}
		@Override
		protected void onExecute(RackLoaderManager<?> manager, Rack rack) throws ProtocolException, IOException, MydlibabkaException, MethodParamException {
			Method method = rack.methods.findMethod("INFORMACE_SKOLA");
			Request request = method.getRequest().duplicate();
			manager.getClient().sendRequest(request, true);
			Response response = method.getResponse().duplicate();
			SyncResponse sRsp = manager.getClient().receiveResponse(response);
			Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
			Answer.review(answer);
			rack.schoolName = response.getParam("NAZEV").asString();
			// Name and address are kept as strings until onTaskFinish passes them to
			// initSchoolInfo.
			rack.schoolAddress = response.getParam("ADRESA").asString();
		}
	}
	
	private class FeedsLoader extends RackLoader<Rack> {
		public FeedsLoader(Rack storage) {
			super(storage);
		}
		@Override
		public String getProgressMessage() {
			return getResources().getString(R.string.progress_feeds);
		}
		@Override
		protected void onExecute(RackLoaderManager<?> manager, Rack rack) throws ProtocolException, IOException, MydlibabkaException, MethodParamException {
			Method method = rack.methods.findMethod("CISELNIKY");
			Request request = method.getRequest().duplicate();
			manager.getClient().sendRequest(request, true);
			Response response = method.getResponse().duplicate();
			SyncResponse sRsp = manager.getClient().receiveResponse(response);
			Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
			Answer.review(answer);
			
			DataSet dataSet = response.getDataSet("PREDMETY");
			// Before each data set is walked, reset is called; next returns rows until it yields
			// null, and each row is turned into a model by createFromDataHolder and appended, so
			// three PREDMETY rows give three entries in listPredmety.
			dataSet.reset();
			for (DataHolder row = dataSet.next(); row != null; row = dataSet.next()) {
				rack.listPredmety.add(PredmetModelDeprecated.createFromDataHolder(row));
			}
			
			dataSet = response.getDataSet("TRIDY");
			dataSet.reset();
			for (DataHolder row = dataSet.next(); row != null; row = dataSet.next()) {
				rack.listTridy.add(TridaModel.createFromDataHolder(row));
			}
			
			dataSet = response.getDataSet("PRUBEZNE_ZNAMKY");
			dataSet.reset();
			for (DataHolder row = dataSet.next(); row != null; row = dataSet.next()) {
				rack.listZnamky.add(ZnamkaModel.createFromDataHolder(row));
			}

			// The same reset-and-walk loop fills listVyucovaciHodiny from the VYUCOVACI_HODINY
			// data set.
			dataSet = response.getDataSet("VYUCOVACI_HODINY");
			dataSet.reset();
			for (DataHolder row = dataSet.next(); row != null; row = dataSet.next()) {
				rack.listVyucovaciHodiny.add(VyucovaciHodinaModel.createFromDataHolder(row));
			}
		}
	}
	
	
}
