/*
 * Shows a day's class register (TK) records grouped under the teaching hours of the timetable. The
 * day comes from a RozcTkModel in the fragment arguments. As in the other list fragments, onResume
 * either reuses the rack in TkPrehledDenRack.Storage right after a configuration change or
 * downloads it through WebService, and the ServiceTaskHandler callbacks then call showData. On
 * success, linkData builds one header per timetable hour from DataModule and places each record
 * under the hour whose key matches. Only clicks on record rows are forwarded to the host's
 * EventListener.
 */
package cz.dallavex.uza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cz.dallavex.android.Dialogs;
import cz.dallavex.android.GroupListAdapter;
import cz.dallavex.android.ServiceTaskHandler;
import cz.dallavex.android.utils.ActivitySupport;
import cz.dallavex.uza.R;
import cz.dallavex.uza.adapter.TkExpandableAdapter;
import cz.dallavex.uza.adapter.TkPrehledDenAdapter;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.Extras;
import cz.dallavex.uza.model.RozcTkModel;
import cz.dallavex.uza.model.TkZaznamModel;
import cz.dallavex.uza.model.VyucovaciHodinaModel;
import cz.dallavex.uza.service.TkPrehledDenRack;
import cz.dallavex.uza.service.WebService;

import java.util.List;

/**
 * Prehled zaznamu TK za den, seskupenych podle vyucovacich hodin.
 *
 */
public class TkPrehledDenFragment extends ListFragment
        implements ServiceTaskHandler.ServiceTaskEventListener
{
    /**
     * Set in onCreate from saved state and cleared after the first onResume, so stored data is
     * reused at most once.
     */
    private boolean mConfigurationChanged = false;

    /**
     * Passed to WebService so that task events reach this fragment's callbacks.
     */
    private ServiceTaskHandler<TkPrehledDenFragment> mServiceTaskHandler;

    /**
     * Grouped adapter that holds hour headers and record subitems in one flat list; created on the
     * first onResume.
     */
    TkPrehledDenAdapter mAdapter = null ;

    /**
     * The day being shown; null when the arguments lack Extras.ROZC_TK_MODEL, in which case
     * loading and showing are skipped.
     */
    private RozcTkModel mRozcTkModel = null ;


    //
    // Lifecycle
    //


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mConfigurationChanged = savedInstanceState != null ;
        mServiceTaskHandler = new ServiceTaskHandler<TkPrehledDenFragment>(this);

    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mRozcTkModel = getArguments().getParcelable(Extras.ROZC_TK_MODEL) ;
    }



    @Override
    public void onStart()
    {
        super.onStart();
        // Starts with the progress indicator until the records arrive.
        setListShownNoAnimation(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();


        if (mAdapter == null) {
            mAdapter = new TkPrehledDenAdapter(getActivity(), R.layout.itm_tk_hodina) ;
            setListAdapter(mAdapter);
            setEmptyText(getString(R.string.tk_zadne_zaznamy));
            setListShown(false);
        }

        // Stored data is reused only on the resume right after a configuration change, and only
        // once its download has answered; otherwise the day is downloaded again.
        if (TkPrehledDenRack.Storage.get() != null && TkPrehledDenRack.Storage.get().getHealthCode() != null && mConfigurationChanged) {
            // Data is already complete, so the list appears without animation.
            setListShownNoAnimation(true);
            showData(); // reuse data from storage
        } else {
            loadData();
        }
        mConfigurationChanged = false ;

    }



    //
    // Data loader/processor
    //


    private boolean mTaskRunning = false ;


    protected void loadData()
    {
        if (mRozcTkModel == null) {
            Log.w(getClass().getSimpleName(), "loadData(): null params") ;
            return ;
        }

        if (mTaskRunning) {
            Log.i(getClass().getSimpleName(), "loadData(): task already running") ;
            return ;
        }

        // The new rack replaces the stored one before the service starts, so the reuse check in
        // onResume and showData both see this request.
        TkPrehledDenRack rack = new TkPrehledDenRack(getActivity());
        TkPrehledDenRack.Storage.set(rack);

        rack.inRozcTkModel = mRozcTkModel ;
        // The request also carries the worker key held by the DataModule singleton, together with
        // the day model.
        rack.inPkUcitel = DataModule.getInstance().getPkPracovnik() ;

        // Blocks further loadData calls until onTaskFinished or onTaskFailed.
        mTaskRunning = true ;
        Intent intent = WebService.createLaunchIntent(getActivity(), mServiceTaskHandler, TkPrehledDenRack.class, TASK_LOADER);
        getActivity().startService(intent);

    }


    /**
     * Draws the stored rack once the adapter exists. It handles a missing rack, success, failed
     * authorization, a locked database and other health codes, in that order.
     */
    protected void showData()
    {
        if (mRozcTkModel == null) {
            return ;
        }

        TkPrehledDenRack rack = TkPrehledDenRack.Storage.get();
        if (rack == null) {
            mAdapter.clear() ;
            return ;
        }

        if (rack.isHealthy()) {
            // OK
            linkData(rack.outZaznamyTK);
        } else if (rack.authorizationFailed()) {
            ActivitySupport.relogin(getActivity());
        } else if (rack.databaseLocked()) {
            ActivitySupport.databaseLocked((ActionBarActivity)getActivity());
        } else {
            Dialogs.alertRackHealthCode(getActivity(), rack.getHealthCode());
        }
    }


    /**
     * Clears the adapter, then adds a header for every timetable hour, including hours without
     * records, and scans the whole record list under each header. Example: hours 1 to 6 and
     * records with hour keys 2, 2 and 5 give six headers, two rows under hour 2 and one under hour
     * 5. A record whose hour matches no timetable hour is not shown, and with no timetable the
     * list stays empty.
     */
    private SparseArray<TkExpandableAdapter.Item> linkData(List<TkZaznamModel> list)
    {
        mAdapter.clear() ;

        // Vsechny hodiny rozvrhu
        List<VyucovaciHodinaModel> listVyucHodiny = DataModule.getInstance().listVyucovaciHodiny ;
        if (listVyucHodiny != null) {

            for (VyucovaciHodinaModel vyucHodina : listVyucHodiny) {
                // addGroup returns the group index used to attach the matching records.
                int group = mAdapter.addGroup(vyucHodina) ;

                for (TkZaznamModel tkModel : list) {
                    if (tkModel.getPkHodina() == vyucHodina.getPkHodina()) {
                        mAdapter.addSubitem(group, tkModel) ;
                    }
                }
            }
        }
        return null ;
    }


    //
    // Event handlers
    //


    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // Header rows are ignored, so only record rows are cast to TkZaznamModel and passed on.
        if (GroupListAdapter.ItemType.SUBITEM.equals(mAdapter.getItemType(position))) {
            Log.v(getClass().getSimpleName(), "onListItemClick(" + position + ")");
            showItemDetails((TkZaznamModel) mAdapter.getItem(position));
        }
    }


    //
    // ServiceTaskEventListener
    //


    static private final int TASK_LOADER			= 1 ;


    @Override
    public void onTaskStarted(int tag)
    {
        // Hides the list behind the progress indicator during the download.
        setListShown(false);
    }


    @Override
    public void onTextNotice(int tag, String text)
    {
        if (text != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onTaskFinished(int tag)
    {
        // Re-enables loading before the result is drawn.
        mTaskRunning = false ;
        setListShown(true) ;
        showData() ;
    }


    @Override
    public void onTaskFailed(int tag, Exception thrown)
    {
        mTaskRunning = false ;
        setListShown(true) ;
        // Stale records are removed before the error dialog appears.
        mAdapter.clear() ;
        Dialogs.alertRackException(getActivity(), getFragmentManager(), thrown);
    }


    //
    // Events
    //


    public interface EventListener {

        /**
         * Implemented by the host activity to open the tapped record.
         */
        void onShowItemDetails(TkZaznamModel model);
    }


    public void showItemDetails(TkZaznamModel item)
    {
        // A host without EventListener gets a logged error and a toast instead of a crash.
        try {
            ((EventListener) getActivity()).onShowItemDetails(item);
        } catch (ClassCastException ex) {
            Log.e(getClass().getName(), ex.getMessage());
            Toast.makeText(getActivity(), R.string.class_cast_exception, Toast.LENGTH_SHORT).show() ;
        }
    }


    //
    // Public calls
    //


    public void refresh()
    {
        // Reloads the day for the host; ignored while a load is running or when no day model is
        // set.
        loadData() ;
    }





}
