/*
 * Shows one class register record as a list of label and value rows. Parameters are parsed in
 * onCreate from the arguments, along with a flag that says whether the screen was opened from
 * history. The options menu hides the edit action for read-only or missing params and hides the
 * history action when the screen was opened from history. Loading follows the shared pattern: the
 * rack in TkZaznamRack.Storage is reused right after a configuration change, otherwise a
 * WebService task downloads it and onTaskFinished calls showData. On success, loadAdapterList
 * turns the model into rows using the lookup lists in DataModule.
 */
package cz.dallavex.uza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cz.dallavex.android.Dialogs;
import cz.dallavex.android.ServiceTaskHandler;
import cz.dallavex.android.utils.ActivitySupport;
import cz.dallavex.uza.R;
import cz.dallavex.uza.adapter.TkZaznamAdapter;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.model.TkZaznamModel;
import cz.dallavex.uza.params.TkZaznamParams;
import cz.dallavex.uza.service.TkZaznamRack;
import cz.dallavex.uza.service.WebService;

import java.util.ArrayList;
import java.util.List;

/**
 *  Fragment
 *
 *  Ridi:
 *  - obnoveni activity pri zmene orientace
 *  - nacteni zaznamu TK
 *
 */
public class TkZaznamFragment extends ListFragment
    implements ServiceTaskHandler.ServiceTaskEventListener
{

    /**
     * True only between an onCreate with saved state and the following onResume; it allows one
     * reuse of stored data.
     */
    private boolean mConfigurationChanged = false;

    /**
     * Routes the service's task events for this fragment back to its listener methods.
     */
    private ServiceTaskHandler<TkZaznamFragment> mServiceTaskHandler;


    /**
     * Created on the first onResume; it holds the label and value rows built by loadAdapterList.
     */
    private TkZaznamAdapter mAdapter = null ;


    //
    // Activity parameters
    //


    public TkZaznamParams params = null ;

    //
    // Lifecycle
    //


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        mServiceTaskHandler = new ServiceTaskHandler<TkZaznamFragment>(this);
        mConfigurationChanged = savedInstanceState != null ;

        // Both values are read once per creation; launchedFromHistory defaults to false when the
        // argument is absent.
        params = TkZaznamParams.from(getArguments()) ;
        launchedFromHistory = getArguments().getBoolean("cz.dallavex.tk.historie", false);
	}



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Without this call, the onCreateOptionsMenu and onPrepareOptionsMenu methods below would
        // not be invoked for this fragment.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.frg_tk_zaznam, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // Defaults to read-only, so the edit action stays hidden when params are missing.
        boolean readOnly = true ;
        if (params != null) {
            readOnly = params.readOnly ;
        }

        MenuItem upravitZaznamItem = menu.findItem(R.id.action_upravit) ;
        if (upravitZaznamItem != null) {
            upravitZaznamItem.setVisible(!readOnly);
        }

        MenuItem historiePredmetuItem = menu.findItem(R.id.action_historie) ;
        if (historiePredmetuItem != null) {
            // A record opened from history does not offer history again.
            historiePredmetuItem.setVisible(!launchedFromHistory);
        }
    }

    @Override
    public void onStart()
	{
		super.onStart();
        // Shows the progress indicator until the record arrives.
        setListShownNoAnimation(false);
	}


    /** Pouzije stored data pri zmene konfigurace, jinak je nacte znovu.
     */

    @Override
    public void onResume()
    {
        super.onResume();

        if (mAdapter == null) {
            mAdapter = new TkZaznamAdapter(getActivity(), R.layout.itm_tk_zaznam) ;
            setListAdapter(mAdapter);
        }

        // Stored data is reused only on the resume right after a configuration change, and only
        // once its download has answered; every other resume reloads.
        if (TkZaznamRack.Storage.get() != null && TkZaznamRack.Storage.get().getHealthCode() != null && mConfigurationChanged) {
            // Stored data is complete, so it is shown without animation.
            setListShownNoAnimation(true) ;
            showData() ;
        } else {
            loadData() ; // download
        }
        mConfigurationChanged = false ;

    }



    //
    // Data loader/processor
    //


    protected void showData()
    {
        // Draws the stored rack. With no rack the rows are cleared. With a healthy rack the rows
        // are rebuilt from the model, and any other state goes to relogin, the database-locked
        // screen or an alert.
        if (params == null) {
            return ;
        }

        TkZaznamRack rack = TkZaznamRack.Storage.get() ;

        if (rack == null) {
            mAdapter.clear() ;
            return ;
        }

        if (rack.isHealthy()) {
            TkZaznamModel model = rack.outZaznamTk;
            // A healthy rack without a model only logs a warning and leaves the current rows in
            // place.
            if (model != null) {
                mAdapter.setData(loadAdapterList(model));
            } else {
                Log.w(getClass().getSimpleName(), "showData(): null model") ;
            }

        } else if (rack.authorizationFailed()) {
            ActivitySupport.relogin(getActivity());
        } else if (rack.databaseLocked()) {
            ActivitySupport.databaseLocked((ActionBarActivity)getActivity());
        } else {
            Dialogs.alertRackHealthCode(getActivity(), rack.getHealthCode()) ;
        }
    }


    /**
     * Starts a download unless params are missing or a load is already pending. The new rack is
     * stored before the service starts.
     */
    protected void loadData()
    {
        if (params == null) {
            Log.w(getClass().getSimpleName(), "loadData(): null params") ;
            return ;
        }

        if (mTaskRunning) {
            Log.i(getClass().getSimpleName(), "loadData(): task already running") ;
            return ;
        }

        TkZaznamRack rack = new TkZaznamRack(getActivity());
        TkZaznamRack.Storage.set(rack);
        // params.rozcTkModel and its trida and klasSkupina must be non-null here, or these reads
        // throw NullPointerException.
        rack.inDatum         = params.rozcTkModel.datum ;
        rack.inPkSkupina     = params.rozcTkModel.pkSkupina ;
        rack.inPkTrida       = params.rozcTkModel.trida.pk ;
        rack.inPkKlasSkupina = params.rozcTkModel.klasSkupina.pk ;
        rack.inPkZaznam      = params.rozcTkModel.pkZaznam ;
        // Single mode is requested exactly when the record was opened from history.
        rack.inSingleMode    = launchedFromHistory ;

        mTaskRunning = true ;
        Intent intent = WebService.createLaunchIntent(getActivity(), mServiceTaskHandler, TkZaznamRack.class, TASK_LOADER) ;
        getActivity().startService(intent);
    }


    /**
     * Builds the rows in a fixed order: subject, order, class, optional classification group,
     * topic, teaching method, teacher, note and notebook. Names are looked up in DataModule by
     * key. An order of 0 shows as empty text and 3 shows as "3". The group row is added only when
     * its key is non-zero.
     */
    private List<TkZaznamAdapter.Item> loadAdapterList(TkZaznamModel model)
    {
        DataModule dm = DataModule.getInstance() ;

        List<TkZaznamAdapter.Item> items = new ArrayList<TkZaznamAdapter.Item>() ;

        if (model != null) {

            items.add(new TkZaznamAdapter.Item(getString(R.string.tk_predmet), dm.listPredmety.getNazevForKey(model.getPkPredmet()))) ;
            items.add(new TkZaznamAdapter.Item(getString(R.string.tk_poradi), (model.getPoradi() == 0) ? "" : String.valueOf(model.getPoradi()))) ;
            items.add(new TkZaznamAdapter.Item(getString(R.string.tk_trida), dm.listTridy.getZkratkaForKey(model.getPkTrida()))) ;

            if (model.getPkKlasSkupina() != 0) {     // nemusi byt
                items.add(new TkZaznamAdapter.Item(getString(R.string.tk_klas_skupina), model.getKlasSkupinaZkratka())) ;
            }

            items.add(new TkZaznamAdapter.Item(getString(R.string.tk_tema), model.getTema())) ;

            String[] vyuka = getResources().getStringArray(R.array.tk_zpusoby_vyucovani) ;

            // Teaching method indexes the resource array. With four entries, value 2 shows the
            // third text, while -1 or 4 show empty text.
            items.add(new TkZaznamAdapter.Item(getString(R.string.tk_vyuka), (model.getVyuka() < 0 || model.getVyuka() >= vyuka.length) ? "" : vyuka[model.getVyuka()])) ;
            items.add(new TkZaznamAdapter.Item(getString(R.string.tk_ucitel), dm.listUcitele.getCeleJmenoForKey(model.getPkUcitel()))) ;

            items.add(new TkZaznamAdapter.Item(getString(R.string.tk_poznamka), model.getPoznamka())) ;
            // getZapisnik() must return a non-null value, or getValue() throws
            // NullPointerException.
            items.add(new TkZaznamAdapter.Item(getString(R.string.tk_zapisnik), model.getZapisnik().getValue())) ;
        }

        return items ;
    }



    //
    // ServiceTaskEventListener
    //

    static private final int TASK_LOADER            = 1 ;


    /**
     * Set in loadData and cleared by onTaskFinished and onTaskFailed; it blocks overlapping
     * downloads.
     */
    private boolean mTaskRunning = false ;

    /**
     * Set from the arguments in onCreate. It hides the history menu action and turns on single
     * mode in the request.
     */
    private boolean launchedFromHistory = false ;


    @Override
    public void onTextNotice(int tag, String text)
    {
        // A notice without text is ignored.
        if (text != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskStarted(int tag)
    {
        // Hides the list behind the progress indicator while the task runs.
        setListShown(false);

    }

    @Override
    public void onTaskFinished(int tag)
    {
        // Re-enables loading, reveals the list, then draws the result.
        mTaskRunning = false ;
        setListShown(true) ;
        showData() ;


    }



    @Override
    public void onTaskFailed(int tag, Exception thrown)
    {
        mTaskRunning = false ;
        // Clears old rows before the error dialog, so no earlier record stays visible.
        mAdapter.clear() ;
        setListShown(true) ;
        Dialogs.alertRackException(getActivity(), getFragmentManager(), thrown);
    }



    //
    // Public interface
    //


    public void refresh()
    {
        // Reloads the record on request from the host; dropped while a load is running or when
        // params are missing.
        loadData() ;
    }
}
