package cz.dallavex.uza.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cz.dallavex.android.Dialogs;
import cz.dallavex.android.ServiceTaskHandler;
import cz.dallavex.android.utils.ActivitySupport;
import cz.dallavex.uza.R;
import cz.dallavex.uza.adapter.TkAbsenceAdapter;
import cz.dallavex.uza.adapter.TkDruhAbsenceAdapter;
import cz.dallavex.uza.logic.ContentRack;
import cz.dallavex.uza.logic.UzaActivity;
import cz.dallavex.uza.model.TkAbsenceModel;
import cz.dallavex.uza.model.TkDruhAbsenceModel;
import cz.dallavex.uza.params.TkZaznamParams;
import cz.dallavex.uza.service.TkAbsenceRack;
import cz.dallavex.uza.service.TkAbsenceUpravitSaveRack;
import cz.dallavex.uza.service.WebService;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment obsahuje seznam absenci žáků. Umožňuje editovat
 * absenci žáků.
 *
 */
public class TkAbsenceFragment extends ListFragment
    implements ServiceTaskHandler.ServiceTaskEventListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ActionMode.Callback
{
    /**
     * Receives service task events for this fragment; it is created in onCreate and passed to
     * every task launch below.
     */
    private ServiceTaskHandler<TkAbsenceFragment> mServiceTaskHandler;
    private ActionMode mActionMode = null;
    /**
     * True if configuration of parent activity changed;
     */
    private boolean mConfigurationChanged = false;
    /**
     * Adapter is used to fill the list of absence.
     */
    private TkAbsenceAdapter mAdapter = null;
    /**
     * List view of this fragment.
     */
    private ListView mListView = null;
    /** Parameters passed to this fragment */
    public TkZaznamParams params = null;
    /** True if any task is running */
    private boolean mTaskRunning = false;
    /** List of types of absence */
    public List<TkDruhAbsenceModel> mDruhyAbsence = null;
    /** True if selection in CAB is finished with next creation of list of
     *  selected items.
     */
    private boolean mActionModeDone = false;
    /** Selected items in CAB */
    List<TkAbsenceModel> mSelectedItems = null;
    /** Positions of the selected items, kept over a recreation of the parent activity */
    private ArrayList<Integer> mSelectedPositions = null;
    private static final String STATE_SELECTED_POSITIONS = "cz.dallavex.tk.absence.vybrane";


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mServiceTaskHandler = new ServiceTaskHandler<>(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A non-null saved state means the fragment is being recreated. onResume then reuses the
        // rack kept in TkAbsenceRack.Storage instead of downloading again.
        mConfigurationChanged = savedInstanceState == null? false : true;
        if (mConfigurationChanged)
            mSelectedPositions = savedInstanceState.getIntegerArrayList(STATE_SELECTED_POSITIONS);

        /**
         * Nacist parametry fragmentu
         */
        params = TkZaznamParams.from(getArguments());

        /**
         * Nastavit zpracovani udalosti klepnuti a podrzeni prstu
         */
        mListView = getListView();
        if (mListView != null)
        {
            mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            mListView.setOnItemClickListener(this);
            mListView.setOnItemLongClickListener(this);
        }
        else
        {
            ((UzaActivity) getActivity()).noticeNullPointerAndFinish(ListView.class);
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Vybrane polozky, ktere cekaji na druh absence, se ulozi podle pozic v seznamu.
        if (mSelectedItems != null)
        {
            ArrayList<Integer> positions = new ArrayList<>();
            for (TkAbsenceModel model : mSelectedItems)
                positions.add(mAdapter.getPosition(model));
            outState.putIntegerArrayList(STATE_SELECTED_POSITIONS, positions);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.frg_tk_absence, menu);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // Read-only mode unless params say otherwise.
        boolean readOnly = true;
        if (params != null)
            readOnly = params.readOnly;
        // Multiple items selection allowed only in edit mode.
        MenuItem vybratViceItem = menu.findItem(R.id.action_vybrat_vice);
        if (vybratViceItem != null)
            vybratViceItem.setVisible(!readOnly);
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // The list stays hidden until data arrive. It is shown again by onTaskFinished,
        // onTaskFailed or the reuse branch in onResume.
        setListShownNoAnimation(false);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Bez parametru neni mozne ziskat seznam absenci.
        if (params == null)
        {
            Log.w(getClass().getSimpleName(), "onResume(): null params");
            return;
        }

        /**
         * Pri prvnim spusteni vytvorit adapter pro seznam absenci.
         */
        if (mAdapter == null)
        {
            // The adapter is created only once, on the first onResume that has params. showData
            // and the task callbacks rely on it being non-null from here on.
            mAdapter = new TkAbsenceAdapter(getActivity(), R.layout.itm_tk_absence);
            mAdapter.setReadOnly(params.readOnly);
            setListAdapter(mAdapter);
            setEmptyText(getString(R.string.tk_zadne_zaznamy_absence));
        }

        /**
         * Pokud je ulozeny rack se seznamem absenci a zmenila se konfigurace
         * (napr. orientace displeje), zobrazi se data z racku.
         *
         * Jinak je potreba spustit ulohu, ktera stahne seznam absenci ze serveru.
         */
        if (TkAbsenceRack.Storage.get() == null || TkAbsenceRack.Storage.get().getHealthCode() == null || !mConfigurationChanged)
        {
            // A fresh start always downloads. A recreation downloads only when no answered rack
            // was kept.
            loadData();
        }
        else
        {
            showData();
            // No task runs on this path, so the list has to be shown here.
            setListShownNoAnimation(true);
            // A type chooser that was open before the recreation is offered again for the same
            // selection; the restored one has neither the types nor the listener.
            if (mSelectedPositions != null && getFragmentManager().findFragmentByTag(DruhAbsenceDialog.DIALOG_TAG) != null)
            {
                mSelectedItems = new ArrayList<>();
                for (int position : mSelectedPositions)
                    mSelectedItems.add(mAdapter.getItem(position));
                selectDruhAbsence(mSelectedItems);
            }
        }
        mConfigurationChanged = false;
    }


    /**
     * Zpracuje data z ulozeneho racku. Vlozi je do adapteru
     * pro zobrazeni seznamu.
     */
    protected void showData()
    {
        // Ziskat rack s vysledky nebo error kodem.
        TkAbsenceRack data = TkAbsenceRack.Storage.get();

        if (data == null)
        {
            /**
             * Chybi rack, ze ktereho by mohly byt ziskany vysledky.
             */
            mAdapter.clear();
            Log.w(getClass().getSimpleName(), "showData: null rack");
        }
        else    // data rack stored
            {
                if (data.isHealthy()) // healthy rack, do work
                {
                    // mDruhyAbsence is set only from a healthy rack. While it stays null,
                    // selectDruhAbsence does nothing, so bulk editing cannot offer a choice.
                    mDruhyAbsence = data.outDruhyAbsenceList;
                    mAdapter.setData(data.outAbsenceList);
                }
                // unhealthy rack cases
                else if (data.authorizationFailed())
                    ActivitySupport.relogin(getActivity());
                else if (data.databaseLocked())
                    ActivitySupport.databaseLocked((ActionBarActivity) getActivity());
                else
                    Dialogs.alertRackHealthCode(getActivity(), data.getHealthCode());
            }
    }


    /**
     * Spusti nacteni seznamu absenci ze vzdaleneho serveru.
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

        /**
         * Vlozit vstupni data pro ulohu do racku v TkAbsenceRack.Storage.
         */
        TkAbsenceRack rack = new TkAbsenceRack(getActivity());
        // The rack is published before its inputs are filled. The service and showData both read
        // it from Storage, not from this local variable.
        TkAbsenceRack.Storage.set(rack);
        rack.inDatum = params.rozcTkModel.datum;
        rack.inPkSkupina = params.rozcTkModel.pkSkupina;
        rack.inPkTrida = params.rozcTkModel.trida.pk;
        rack.inPkKlasSkupina = params.rozcTkModel.klasSkupina.pk;
        rack.inPkHodina = params.rozcTkModel.pkHodina;
        /*
        Prvni polozkou seznamu druhu absenci je neutralni model (zadna absence).
         */
        rack.outDruhyAbsenceList.add(TkDruhAbsenceModel.createNeutralModel(getString(R.string.tk_zadna_absence)));

        // Nastartovat novou ulohu a nastavit priznak, ze uloha bezi.
        mTaskRunning = true;
        // The tag marks a load or a save; onTaskFinished branches on it.
        // mTaskRunning is cleared only in onTaskFinished or onTaskFailed.
        Intent intent = WebService.createLaunchIntent(
                getActivity(),
                mServiceTaskHandler,
                TkAbsenceRack.class,
                ContentRack.TASK_LOAD);
        getActivity().startService(intent);
    }


    /**
     * Saves one absence type pkDruh for every item in mSelectedItems. pkDruh is passed through
     * unchecked, including negative values from DruhAbsenceDialog.
     */
    protected void storeData(int pkDruh)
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

        // mSelectedItems is built in onDestroyActionMode and cleared after a finished save, so a
        // repeated call without a new selection stops here.
        if (mSelectedItems == null)
        {
            Log.w(getClass().getSimpleName(), "storeData(): null selected items");
            return;
        }

        TkAbsenceUpravitSaveRack rack = new TkAbsenceUpravitSaveRack(getActivity());
        TkAbsenceUpravitSaveRack.Storage.set(rack);
        rack.inPkSkupina = params.rozcTkModel.pkSkupina;
        rack.inDatum = params.rozcTkModel.datum;
        rack.inPkHodina = params.rozcTkModel.pkHodina;

        // Nastavit vsem vybranym zaznamum absence stejny druh absence = pkDruh.
        for (TkAbsenceModel model : mSelectedItems)
        {
            // The selected models are changed in place before they are added to the rack.
            model.pkDruh = pkDruh;
            rack.inZaznamyAbsence.add(model);
        }

        mTaskRunning = true;
        Intent intent = WebService.createLaunchIntent(
                getActivity(),
                mServiceTaskHandler,
                TkAbsenceUpravitSaveRack.class,
                ContentRack.TASK_SAVE);
        getActivity().startService(intent);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Mimo CAB editovat polozku, v CAB aktualizovat nazev.
        if (mActionMode == null)
            requestEdit(mAdapter.getItem(position));
        else
            updateCABTitle();
    }


    /**
     * Counts checked rows over the whole list. For example, 3 checked of 25 rows gives the
     * "selected" title with 3 and 25; 0 checked gives the empty title.
     */
    private void updateCABTitle()
    {
        if (mActionMode != null)
        {
            // getCheckedItemPositions returns null while the choice mode is NONE. That is why
            // startActionMode switches to MULTIPLE before this is first called.
            SparseBooleanArray selectedPos = mListView.getCheckedItemPositions();
            final int size = mListView.getCount();
            int selectedCount = 0;
            for (int i = 0; i < size; i++)
                if(selectedPos.get(i))
                    selectedCount++;
            final String title = selectedCount > 0?
                    getString(R.string.tk_cab_title_selected, selectedCount, size) :
                    getString(R.string.tk_cab_title_empty);
            mActionMode.setTitle(title);
            // invalidate() leads to onPrepareActionMode, which shows or hides Done for the new
            // count.
            mActionMode.invalidate();
        }
        else
            Log.w(getClass().getSimpleName(), "updateCABTitle(): null action mode");

    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Without params the list counts as read-only, so no multi-selection can start.
        boolean readOnly = true;
        if (params != null)
            readOnly = params.readOnly;
        if (!readOnly)
            startActionMode();

        return false;
    }


    public void startActionMode()
    {
        if (mActionMode != null)
            Log.w(getClass().getSimpleName(), "startActionMode(): action mode already started");
        else
        {
            // This is reset on every start, so a CAB left with Back or close does not reuse an
            // earlier confirmation.
            mActionModeDone = false;
            mAdapter.setCheckable(true);
            // The adapter and ListView must be made checkable before the CAB starts, so that
            // updateCABTitle can read the checked positions.
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // Clears any choices left from a previous CAB so the count starts at zero.
            mListView.clearChoices();               // zrusit vyber ze zobrazeneho seznamu polozek

            /**
             * Spustit CAB a aktualizovat nazev.
             */
            ActionBarActivity act = (ActionBarActivity) getActivity();
            mActionMode = act.startSupportActionMode(this);
            updateCABTitle();
        }
    }


    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        mode.getMenuInflater().inflate(R.menu.frg_tk_absence_cab, menu);
        return true;
    }


    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        MenuItem actionDoneItem = menu.findItem(R.id.action_done);
        if (actionDoneItem != null)
        {

            /**
             * Menu polozka Done je viditelna, pouze pokud je nejaka
             * polozka v seznamu absenci vybrana (oznacena). Jinak je polozka
             * neviditelna.
             */
            int selectionCount = 0;
            // Done is shown only when at least one row is checked. Confirming an empty selection
            // is therefore not offered.
            SparseBooleanArray selection = mListView.getCheckedItemPositions();
            int size = mListView == null? 0 : mListView.getCount();
            for (int i = 0; i < size; i++)
            {
                if (selection.get(i))
                    selectionCount++;
            }
            actionDoneItem.setVisible(selectionCount > 0);
            return true;
        }

        return true;
    }


    /**
     * Called when the CAB finishes. If the selection was confirmed, the
     * checked items are collected before the choices are cleared and the
     * user is then asked for the type of absence.
     *
     * @param mode
     */
    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        // The flag is true only when Done was tapped. Otherwise the selection is discarded and
        // mSelectedItems keeps its previous value.
        if (mActionModeDone)
        {
            mSelectedItems = new ArrayList<>();
            int size = mListView.getCount();
            // The checked rows must be read before clearChoices() below, which removes them.
            SparseBooleanArray checked = mListView.getCheckedItemPositions();
            for (int i = 0; i < size; i++)
            {
                if (checked.get(i))
                    mSelectedItems.add(mAdapter.getItem(i));
            }
        }

        mListView.clearChoices();
        mAdapter.setCheckable(false);
        // Switching back to CHOICE_MODE_NONE is posted, so it runs after this callback returns
        // instead of during CAB teardown.
        mListView.post(new Runnable()
        {
            @Override
            public void run()
            {
                mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            }
        });

        /**
         * Remove reference to CAB.
         */
        mActionMode = null;

        /**
         * Let the user choose the type of absence for the selected items.
         */
        if (mActionModeDone)
        {
            int selectedCount = mSelectedItems.size();
            Log.i(getClass().getSimpleName(), "Selected " + selectedCount + " items in action mode");
            // An empty confirmed selection opens no dialog and triggers no save.
            if (selectedCount > 0)
            {
                selectDruhAbsence(mSelectedItems);
            }
        }
    }


    /**
     * Vyzve uzivatele k vyberu druhu absence a ulozi tento zaznam
     * na server.
     * @param selectedItems vybrane polozky, kterym je nastaven jeden spolecny druh absence.
     */
    private void selectDruhAbsence(final List<TkAbsenceModel> selectedItems)
    {
        if (mDruhyAbsence == null)
        {
            Log.w(getClass().getSimpleName(), "mDruhyAbsence is null");
            return;
        }

        FragmentManager fm = getFragmentManager();
        // Any earlier dialog with the same tag is removed first, so only one type chooser is ever
        // shown.
        Fragment prev = fm.findFragmentByTag(DruhAbsenceDialog.DIALOG_TAG);
        if (prev != null) {
            fm.beginTransaction().remove(prev).commit();
        }

        DruhAbsenceDialog dialog = new DruhAbsenceDialog();
        // The item list and the listener are kept only in fields of the dialog instance, not in
        // its arguments.
        dialog.setItems(mDruhyAbsence);
        dialog.setOnDruhAbsenceSelectedListener(new DruhAbsenceDialog.OnDruhAbsenceSelectedListener() {
            @Override
            public void onDruhAbsenceSelected(int pkDruh)
            {
                /**
                 * Skryt seznam absenci a ulozit vybrany druh absence.
                 */
                setListShown(false);
                storeData(pkDruh);
            }
        });
        dialog.show(fm, DruhAbsenceDialog.DIALOG_TAG);
    }


    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.action_done)
        {
            // This must be set before finish(), because finishing leads to onDestroyActionMode,
            // which reads the flag.
            mActionModeDone = true;
            mode.finish();
        }
        else
            result = false;

        return result;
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
        setListShown(false);
    }


    @Override
    public void onTaskFinished(int tag)
    {
        // spusteni nove ulohy je povoleno
        mTaskRunning = false;
        if (tag == ContentRack.TASK_SAVE)
        {
            // The saved selection is dropped so a later save needs a new CAB selection.
            mSelectedItems = null;

            /**
             * Po ulozeni znovu nacist seznam absenci.
             */
            getView().post(new Runnable() {
                @Override
                public void run()
                {
                    loadData();
                }
            });
        }
        else if (tag == ContentRack.TASK_LOAD)
        {
            // The list is shown before filling. showData handles both healthy and unhealthy racks.
            setListShown(true);
            showData();
        }
    }


    @Override
    public void onTaskFailed(int tag, Exception thrown)
    {
        // uloha skoncila chybou, povolit spusteni dalsi ulohy
        mTaskRunning = false;
        // The same cleanup applies to load and save failures. The list is emptied and shown next
        // to the error dialog.
        mAdapter.clear();
        setListShown(true);
        Dialogs.alertRackException(getActivity(), getFragmentManager(), thrown);
    }


    /**
     * Callback interface, which must be implemented in parent activity.
     *
     */
    public interface EventListener
    {
        void onRequestEdit(TkAbsenceModel absenceModel);
    }


    /**
     * Asks the parent activity to edit specified item of absence.
     * Parent activity must implement TkAbsenceFragment.EventListener.
     *
     */
    public void requestEdit(TkAbsenceModel item)
    {
        // The parent activity must implement EventListener. If it does not, only a toast is shown
        // and nothing is edited.
        try
        {
            ((TkAbsenceFragment.EventListener) getActivity()).onRequestEdit(item);
        }
        catch (ClassCastException ex)
        {
            Log.e(getClass().getName(), ex.getMessage());
            Toast.makeText(getActivity(), R.string.class_cast_exception, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Aktualizuje aktualni seznam polozek absenci.
     */
    public void refresh()
    {
        loadData();
    }


    /**
     * Spusti modus hromadneho (multiple) vyberu zaznamu v seznamu absence.
     */
    public void startMultiChoiceMode()
    {
        startActionMode();
    }



    /**
     * Dialogový fragment, který zobrazuje seznam pro výběr druhu absence a předává
     * vybraný druh absence posluchači nastavenému v setOnDruhAbsenceSelectedListener().
     *
     */
    public static class DruhAbsenceDialog extends DialogFragment
        implements DialogInterface.OnClickListener
    {
        /**
         * The tag is the class name. selectDruhAbsence uses it to find and replace a dialog that
         * is already shown.
         */
        public static final String DIALOG_TAG = DruhAbsenceDialog.class.getName();
        /** Předaný seznam druhů absencí pro výběr */
        private List<TkDruhAbsenceModel> mItems = null;
        /** Callback, který je vyvolán, pokud uživatel vybere položku v seznamu.
         */
        private OnDruhAbsenceSelectedListener mListener = null;


        /**
         * Nastaví položky seznamu druhů absence.
         * @param items
         */
        public void setItems(List<TkDruhAbsenceModel> items)
        {
            mItems = items;
        }


        /**
         * Nastaví posluchače události vybrání druhu
         * absence v tomto dialogu.
         * @param listener
         */
        public void setOnDruhAbsenceSelectedListener(OnDruhAbsenceSelectedListener listener)
        {
            mListener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            /**
             * Bez předaného seznamu se použije prázdný adapter.
             */
            TkDruhAbsenceAdapter adapter = mItems == null?
                    new TkDruhAbsenceAdapter(getActivity()) :
                    new TkDruhAbsenceAdapter(getActivity(), mItems);

            AlertDialog dlg = new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.tk_vyberte_druh_absence))
                    .setAdapter(adapter, this) // uzivatel muze zvolit kteroukoliv polozku.
                    .create();
            return dlg;

        }


        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // -1 is sent when the chosen list entry is null. Otherwise the entry's pkDruh is sent,
            // including the neutral model at index 0.
            int pkDruh = -1;                        // nevybraný druh absence
            // which - je index vybrane polozky (0 az [N-1])
            TkDruhAbsenceModel item = mItems.get(which);
            if (item != null)
                pkDruh = item.pkDruh;

            // Předat callbackem vybraný druh absence
            // nebo -1, pokud položka chybí.
            if (mListener != null)
                mListener.onDruhAbsenceSelected(pkDruh);

            // The dialog closes after every choice, whether or not a listener is set.
            dismiss();
        }


        /**
         * Definuje posluchač události.
         *
         */
        public interface OnDruhAbsenceSelectedListener
        {
            /**
             * Vyvolán, pokud uživatel vybere v dialogu druh absence.
             * @param pkDruh primarni klic vybraneho druhu absence z DB. Pokud
             *               je vybrano nic (=null), je vracena hodnota < 0.
             */
            void onDruhAbsenceSelected(int pkDruh);
        }
    }

}
