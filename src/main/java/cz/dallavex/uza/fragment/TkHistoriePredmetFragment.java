/*
 * Shows the history records of one teaching subject, fetched either for a class or for a
 * classification group, depending on the Params stored in the fragment arguments.
 * onActivityCreated reads those params. onResume creates the adapter once, then either redraws
 * from the rack kept in TkHistoriePredmetRack.Storage or starts a download through WebService. The
 * service reports back through ServiceTaskHandler to the onTask callbacks, which clear the running
 * flag, reveal the list and let showData fill the adapter or route an error to relogin, the
 * database-locked screen or an alert. Item clicks are passed to the host activity through
 * EventListener.
 */
package cz.dallavex.uza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cz.dallavex.android.Dialogs;
import cz.dallavex.android.ServiceTaskHandler;
import cz.dallavex.android.utils.ActivitySupport;
import cz.dallavex.uza.R;
import cz.dallavex.uza.adapter.TkHistoriePredmetAdapter;
import cz.dallavex.uza.model.KlasTridaEnum;
import cz.dallavex.uza.model.TkHistoriePredmetModel;
import cz.dallavex.uza.service.TkHistoriePredmetRack;
import cz.dallavex.uza.service.WebService;

/** Nahled historie vyucovaciho predmetu
 *
 *  Podle rezimu (viz. Params) nacte historii predmetu bud pro tridu,
 *  nebo pro klasifikacni skupinu.
 *
 */
public class TkHistoriePredmetFragment extends ListFragment
    implements ServiceTaskHandler.ServiceTaskEventListener
{
    /**
     * Bundle key under which the caller stores a Params object; onActivityCreated reads it back
     * with getParcelable.
     */
    public static final String EXTRA_PARAMS = "cz.dallavex.extra.params";

    /**
     * Set in onCreate when saved state exists and cleared at the end of onResume; it only lets
     * that one resume reuse the stored rack.
     */
    private boolean mConfigurationChanged = false;

    /**
     * Given to WebService in loadData so that the service's task events come back to this
     * fragment's listener methods.
     */
    private ServiceTaskHandler<TkHistoriePredmetFragment> mServiceTaskHandler ;

    TkHistoriePredmetAdapter mAdapter = null ;


    // Start activity params
    //


    public static class Params implements Parcelable {

        /**
         * Decides in loadData whether pkKlasTrida is sent as a class key or as a classification
         * group key.
         */
        public KlasTridaEnum    rezim ;
        public int  pkPredmet;
        public int  pkKlasTrida ;

        public Params() {
        }

        /**
         * Reads the values in the same order writeToParcel writes them: mode ordinal, subject,
         * then class or group. The mode is rebuilt from its ordinal, so reordering KlasTridaEnum
         * constants changes how a parcel decodes.
         */
        public Params(Parcel src) {
            rezim = KlasTridaEnum.values()[src.readInt()] ;
            pkPredmet = src.readInt() ;
            pkKlasTrida = src.readInt() ;
        }

        public static final Creator<Params> CREATOR  = new Creator<Params>()
        {
            @Override
            public Params createFromParcel(Parcel src)
            {
                return new Params(src);
            }

            @Override
            public Params[] newArray(int size)
            {
                return new Params[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dst, int flags)
        {
            // rezim must be set before parcelling, because ordinal() on null throws
            // NullPointerException.
            dst.writeInt(rezim.ordinal());
            dst.writeInt(pkPredmet) ;
            dst.writeInt(pkKlasTrida) ;
        }
    }

    private Params mParams = null ;


    //
    // Lifecycle
    //

    @Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        mConfigurationChanged = (savedInstanceState != null) ;
        mServiceTaskHandler = new ServiceTaskHandler<TkHistoriePredmetFragment>(this);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If the key is absent, mParams stays null, and loadData and showData then do nothing.
        mParams = getArguments().getParcelable(EXTRA_PARAMS) ;
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Shows the ListFragment progress indicator instead of the list until data is ready.
        setListShownNoAnimation(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (mAdapter == null) {
            mAdapter = new TkHistoriePredmetAdapter(getActivity(), R.layout.itm_tk_historie_predmet) ;
            setListAdapter(mAdapter);
            // This text appears when the adapter holds no rows, for example when the download
            // returns an empty history.
            setEmptyText(getString(R.string.tk_zadne_zaznamy_historie_predmet));
            setListShown(false);
        }

        // Storage holds one static rack. It is reused only on the resume right after a
        // configuration change, and only once its download has answered; every other resume
        // downloads again.
        if (TkHistoriePredmetRack.Storage.get() != null && TkHistoriePredmetRack.Storage.get().getHealthCode() != null && mConfigurationChanged) {
            // The stored data is already complete, so the list is shown at once without the fade
            // animation.
            setListShownNoAnimation(true);
            showData(); // reuse data from storage
        } else {
            loadData(); // download
        }
        mConfigurationChanged = false ;

    }


    //
    // Data loader/processor
    //


    private boolean mTaskRunning = false ;


    /**
     * Builds a new request rack and puts it in Storage before the service starts, so onResume and
     * showData refer to this request rather than an earlier result.
     */
    protected void loadData()
    {
        if (mParams == null) {
            Log.w(getClass().getSimpleName(), "loadData(): null params") ;
            return ;
        }

        // Stops a second download while one is pending; only onTaskFinished or onTaskFailed clear
        // the flag, so a refresh during a load is dropped.
        if (mTaskRunning) {
            Log.i(getClass().getSimpleName(), "loadData(): task already running") ;
            return ;
        }

        TkHistoriePredmetRack rack = new TkHistoriePredmetRack(getActivity());
        TkHistoriePredmetRack.Storage.set(rack);
        rack.inPkPredmet = mParams.pkPredmet ;

        // Exactly one filter key is set and the other is nulled. Example: rezim TRIDA with
        // pkKlasTrida 12 sends inPkTrida 12 and inPkKlasSkupina null; KLAS_SKUPINA sends the
        // reverse.
        switch (mParams.rezim) {
            case TRIDA:
                rack.inPkTrida = mParams.pkKlasTrida ;
                rack.inPkKlasSkupina = null ;
                break ;
            case KLAS_SKUPINA:
                rack.inPkTrida = null ;
                rack.inPkKlasSkupina = mParams.pkKlasTrida ;
        }

        mTaskRunning = true ;
        Intent intent = WebService.createLaunchIntent(getActivity(), mServiceTaskHandler, TkHistoriePredmetRack.class, TASK_LOADER);

        getActivity().startService(intent);
    }


    /**
     * Draws the stored rack. It does nothing without params or an adapter, and it empties the list
     * when no rack exists. Health is checked in this order: success, failed authorization, locked
     * database, then any other code shown as an alert.
     */
    protected void showData()
    {
        if (mParams == null)
            return ;

        if (mAdapter == null)
            return ;

        TkHistoriePredmetRack rack = TkHistoriePredmetRack.Storage.get();
        if (rack == null) {
            mAdapter.clear() ;
            return ;
        }

        if (rack.isHealthy()) {
            // OK
            mAdapter.setObjects(rack.outHistoriePredmet);
            mAdapter.notifyDataSetChanged();
        } else if (rack.authorizationFailed()) {
            ActivitySupport.relogin(getActivity());
        } else if (rack.databaseLocked()) {
            ActivitySupport.databaseLocked((ActionBarActivity)getActivity());
        } else {
            Dialogs.alertRackHealthCode(getActivity(), rack.getHealthCode());
        }
    }


    //
    // Event handlers
    //


    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        Log.v(getClass().getSimpleName(), "onListItemClick(" + position + ")");
        // The position indexes the adapter directly, so the clicked row's model is handed to the
        // host activity.
        showItemDetails(mAdapter.getItem(position));
    }


    //
    // ServiceTaskEventListener
    //

    static private final int TASK_LOADER            = 1 ;


    @Override
    public void onTaskStarted(int tag)
    {
        // Hides the list behind the progress indicator while the service works.
        setListShown(false);
    }


    @Override
    public void onTextNotice(int tag, String text)
    {
        // A notice without text is ignored rather than shown as an empty toast.
        if (text != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onTaskFinished(int tag)
    {
        // The flag is cleared first so that a later refresh is accepted again.
        mTaskRunning = false ;
        setListShown(true) ;
        showData() ;
    }


    @Override
    public void onTaskFailed(int tag, Exception thrown)
    {
        mTaskRunning = false ;
        setListShown(true) ;
        // Old rows are removed so that results from an earlier download do not stay visible under
        // the error dialog.
        mAdapter.clear() ;
        Dialogs.alertRackException(getActivity(), getFragmentManager(), thrown);
    }


    //
    // Events
    //


    public interface EventListener
    {
        /**
         * Must be implemented by the host activity to receive the tapped history record.
         */
        void onShowItemDetails(TkHistoriePredmetModel model) ;
    }


    public void showItemDetails(TkHistoriePredmetModel item)
    {
        // If the host does not implement EventListener, the cast fails; the error is logged and a
        // toast is shown instead of crashing.
        try {
            ((EventListener) getActivity()).onShowItemDetails(item);
        } catch (ClassCastException ex) {
            Log.e(getClass().getName(), ex.getMessage());
            Toast.makeText(getActivity(), R.string.class_cast_exception, Toast.LENGTH_SHORT).show() ;
        }
    }


    //
    // Public interface
    //


    public void refresh()
    {
        // Entry point for the host to reload. It has no effect while a load is running or when
        // params are missing.
        loadData() ;
    }


}
