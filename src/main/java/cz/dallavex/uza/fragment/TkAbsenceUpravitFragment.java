package cz.dallavex.uza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cz.dallavex.android.Dialogs;
import cz.dallavex.android.ServiceTaskHandler;
import cz.dallavex.android.utils.ActivitySupport;
import cz.dallavex.uza.R;
import cz.dallavex.uza.adapter.TkDruhAbsenceAdapter;
import cz.dallavex.uza.app.Extras;
import cz.dallavex.uza.logic.ContentRack;
import cz.dallavex.uza.model.TkAbsenceModel;
import cz.dallavex.uza.model.TkDruhAbsenceModel;
import cz.dallavex.uza.params.TkAbsenceUpravitParams;
import cz.dallavex.uza.service.TkAbsenceUpravitLoadRack;
import cz.dallavex.uza.service.TkAbsenceUpravitSaveRack;
import cz.dallavex.uza.service.WebService;

/**
 * Upravení jedné položky absencí (1 žák) v rodičovské aktivitě.
 *
 */
public class TkAbsenceUpravitFragment extends Fragment
    implements ServiceTaskHandler.ServiceTaskEventListener
{
    /** Handler udalosti service uloh */
    private ServiceTaskHandler<TkAbsenceUpravitFragment> mServiceTaskHandler;
    /** Parametry fragmentu */
    public TkAbsenceUpravitParams params = null;
    /** True if service task is running. */
    private boolean mTaskRunning = false;
    /** True if configuration of parent activity changed */
    public boolean mConfigurationChanged;
    /** Instance of form view */
    private View mForm = null;
    /** Instance of progress view */
    private View mProgressBar = null;
    /** Combo rozvíracího seznamu druhů absencí */
    private Spinner mSpinDruhAbsence = null;
    /** Editbox pro výpis nebo editaci důvodu absence */
    private EditText mEditDuvodAbsence = null;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mServiceTaskHandler = new ServiceTaskHandler<>(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A non-null saved state means recreation. The rack kept in
        // TkAbsenceUpravitLoadRack.Storage is shown then instead of loading again.
        mConfigurationChanged = savedInstanceState == null? false : true;

        // Obnovit data formulare ze savedInstanceState.
        if (mConfigurationChanged)
        {
            // The kept rack gives the spinner its adapter first; the form as the user left it
            // goes over it.
            showData();
            // The value saved under PK_DRUH_ABSENCE is the spinner position, not a pkDruh (see
            // onSaveInstanceState).
            mSpinDruhAbsence.setSelection(savedInstanceState.getInt(Extras.PK_DRUH_ABSENCE));
            mEditDuvodAbsence.setText(savedInstanceState.getString(Extras.DUVOD_ABSENCE));
        }

        Bundle extras = getArguments();
        if (extras == null)
            Log.w(getClass().getSimpleName(), "Null arguments");
        else
        {
            params = TkAbsenceUpravitParams.from(extras);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the spinner position and the typed reason, so both survive recreation of the
        // activity.
        outState.putInt(Extras.PK_DRUH_ABSENCE, mSpinDruhAbsence.getSelectedItemPosition());
        outState.putString(Extras.DUVOD_ABSENCE, mEditDuvodAbsence.getText().toString());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);
        View layout = inflater.inflate(R.layout.frg_tk_absence_upravit, container, false);
        mForm = layout.findViewById(R.id.form);
        mProgressBar = layout.findViewById(R.id.progressBar);
        // bindView finishes the activity when the view is missing but still returns null. Callers
        // go on with a null field until the activity closes.
        mSpinDruhAbsence = (Spinner) bindView(layout, R.id.spin_druh_absence);
        mEditDuvodAbsence = (EditText) bindView(layout, R.id.edit_duvod_absence);
        // The form starts visible. onTaskStarted hides it for the duration of each task.
        setFormShown(true);
        return layout;
    }


    /**
     * Pokud neni komponenta v rozlozeni nalezena,
     * ukonci aktivitu.
     * @param parent hledat view v "parent".
     * @param viewId id prvku ve view
     * @return nalezeny prvek
     */
    private View bindView(View parent, int viewId)
    {
        View view = parent.findViewById(viewId);
        if (view == null)
        {
            Toast.makeText(getActivity(), R.string.null_pointer_view, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
        return view;
    }


    /**
     * The form and the progress bar are always in opposite states; one is VISIBLE while the other
     * is GONE.
     */
    public void setFormShown(boolean shown)
    {
        if (mForm != null)
            mForm.setVisibility(shown? View.VISIBLE : View.GONE);
        if (mProgressBar != null)
            mProgressBar.setVisibility(!shown? View.VISIBLE : View.GONE);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.frg_tk_absence_upravit, menu);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // The record is loaded on the first start only. On recreation the kept rack was shown in
        // onActivityCreated, and a later resume keeps the user's edits.
        if (!mConfigurationChanged)
        {
            loadData();
            mConfigurationChanged = true;
        }
    }


    /**
     * Zpracuje data z ulozeneho racku. Vlozi je do UI.
     */
    protected void showData()
    {
        // Ziskat rack s vysledky nebo error kodem.
        TkAbsenceUpravitLoadRack data = TkAbsenceUpravitLoadRack.Storage.get();

        if (data == null)
        {
            Log.w(getClass().getSimpleName(), "showData(): null data");
            return;
        }

        if (data.isHealthy()) // healthy rack, do work
        {
            // Vytvorit adapter
            TkDruhAbsenceAdapter adapter = new TkDruhAbsenceAdapter(getActivity(), data.outDruhyAbsence);
            mSpinDruhAbsence.setAdapter(adapter);
            // Vybrat druh absence daneho zaznamu a vypsat jeho textovy popis
            int itemPosition = adapter.getItemPosition(data.outPkDruh);
            mSpinDruhAbsence.setSelection(itemPosition); // Vybrat druh absence
            mEditDuvodAbsence.setText(data.outDuvod); // Vlozit duvod absence
        }
        else if (data.authorizationFailed())
            ActivitySupport.relogin(getActivity());
        else
            Dialogs.alertRackHealthCode(getActivity(), data.getHealthCode());
    }


    /**
     * Nachysta vstupni data pro nacteni zaznamu a spusti nacitani dat.
     */
    protected void loadData()
    {
        // Je mozne spustit nacteni pouze pokud jsou dostupne parametry.
        if (params == null)
        {
            Log.w(getClass().getSimpleName(), "loadData(): null params");
            return;
        }
        // Je mozne spustit nacteni pouze pokud neni jiz nejaka uloha spustena.
        if (mTaskRunning)
        {
            Log.i(getClass().getSimpleName(), "loadData(): task already running");
            return;
        }

        TkAbsenceUpravitLoadRack rack = new TkAbsenceUpravitLoadRack(getActivity());
        TkAbsenceUpravitLoadRack.Storage.set(rack);
        // Only the record key goes to the service. The type list and the reason come back in the
        // same rack.
        rack.inPkZaznam = params.pkZaznam;

        // Prvni polozkou seznamu druhu absenci je neutralni model (zadna absence).
        rack.outDruhyAbsence.add(TkDruhAbsenceModel.createNeutralModel(getString(R.string.tk_zadna_absence)));

        // Nastartovat novou ulohu a nastavit priznak, ze uloha bezi.
        mTaskRunning = true;
        Intent intent = WebService.createLaunchIntent(
                getActivity(),
                mServiceTaskHandler,
                TkAbsenceUpravitLoadRack.class,
                ContentRack.TASK_LOAD);
        getActivity().startService(intent);
    }


    protected void storeData()
    {
        // Je mozne spustit ulozeni pouze pokud jsou dostupne parametry.
        if (params == null)
        {
            Log.w(getClass().getSimpleName(), "storeData(): null params");
            return;
        }
        // Je mozne spustit ulozeni pouze pokud neni jiz nejaka uloha spustena.
        if (mTaskRunning)
        {
            Log.i(getClass().getSimpleName(), "storeData(): task already running");
            return;
        }

        /**
         * Zjistit vybrany druh absence.
         */
        TkDruhAbsenceModel model = (TkDruhAbsenceModel) mSpinDruhAbsence.getSelectedItem();
        // The save is skipped if the spinner has no selection, for example when the type list was
        // never loaded.
        if (model == null)
        {
            Log.w(getClass().getSimpleName(), "storeData(): no selected item");
            return;
        }
        int pkDruh = model.pkDruh;
        String duvod = mEditDuvodAbsence.getText().toString();

        /**
         * Ulozit zmeny.
         */
        TkAbsenceUpravitSaveRack rack = new TkAbsenceUpravitSaveRack(getActivity());
        TkAbsenceUpravitSaveRack.Storage.set(rack);

        // Only the record key, the pupil key, the chosen type and the reason are taken from params
        // and the form. The other arguments are passed as 0 and empty strings.
        TkAbsenceModel absenceModel = new TkAbsenceModel(
                params.pkZaznam,
                params.pkZak,
                0,
                pkDruh,
                "",
                "",
                "",
                duvod);

        rack.inPkSkupina = params.rozcTkModel.pkSkupina;
        rack.inDatum = params.rozcTkModel.datum;
        rack.inPkHodina = params.rozcTkModel.pkHodina;
        // One record goes through the same save rack that TkAbsenceFragment uses for bulk changes.
        rack.inZaznamyAbsence.add(absenceModel);

        mTaskRunning = true;
        Intent intent = WebService.createLaunchIntent(
                getActivity(),
                mServiceTaskHandler,
                TkAbsenceUpravitSaveRack.class,
                ContentRack.TASK_SAVE);
        getActivity().startService(intent);
    }


    @Override
    public void onTextNotice(int tag, String text)
    {
        if (text != null)
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onTaskStarted(int tag)
    {
        // Skryt formular a ukazat indikator progresu.
        setFormShown(false);
    }


    @Override
    public void onTaskFinished(int tag)
    {
        // spusteni nove ulohy je povoleno
        mTaskRunning = false;
        // zobrazit formular, skryt indikator progresu.
        setFormShown(true);

        // A load fills the form from the load rack. A save checks the save rack and notifies the
        // parent.
        if (tag == ContentRack.TASK_LOAD)
            showData();
        else if (tag == ContentRack.TASK_SAVE)
            workCompleted();
    }


    @Override
    public void onTaskFailed(int tag, Exception thrown)
    {
        // uloha skoncila chybou, povolit spusteni dalsi ulohy
        mTaskRunning = false;
        // zobrazit formular, skryt indikator progresu.
        setFormShown(true);

        /**
         * Zobrazit chybovy dialog.
         */
        Dialogs.alertRackException(getActivity(), getFragmentManager(), thrown);
    }


    /**
     * Posila rodicovske aktivite zpravu, ze ulozeni bylo dokonceno.
     */
    protected void workCompleted()
    {
        // Reads the rack published by storeData. Without it, the parent is not notified.
        TkAbsenceUpravitSaveRack rack = TkAbsenceUpravitSaveRack.Storage.get();
        if (rack == null)
            return;

        if (rack.isHealthy()) // healthy rack, do work
        {
            try
            {
                ((EventListener) getActivity()).onWorkCompleted();
            }
            catch (ClassCastException ex)
            {
                Log.e(getClass().getSimpleName(), ex.getMessage());
                Toast.makeText(getActivity(), R.string.class_cast_exception, Toast.LENGTH_SHORT).show();
            }
        }
        else if (rack.authorizationFailed())
            ActivitySupport.relogin(getActivity());
        else if (rack.databaseLocked())
            ActivitySupport.databaseLocked((ActionBarActivity) getActivity());
        else if (!rack.isHealthy())
            Dialogs.alertRackHealthCode(getActivity(), rack.getHealthCode());
    }



    /**
     * Provede ulozeni editovaneho zaznamu.
     */
    public void save()
    {
        storeData();
    }


    /**
     * Definuje posluchac udalosti fragmentu, ktery musi byt implementovan
     * v rodicovske aktivite.
     *
     */
    public interface EventListener
    {
        /**
         * Volany pokud je modifikace zaznamu dokoncena.
         */
        void onWorkCompleted();
    }

}
