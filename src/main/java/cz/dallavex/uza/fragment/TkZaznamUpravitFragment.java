/*
 * Edits one record. On a fresh start it asks a background web service to load the record by its
 * key and shows a progress bar while the task runs. It then fills the order, topic, note and
 * extra-info fields from the load rack that the racks' Storage holder hands back. save() copies
 * the edited fields into a save rack and starts the save task the same way. The task handler
 * reports start, finish and failure with a tag that tells load from save, and one running flag
 * blocks a second request until then. The topic field offers autocomplete from the taught topics
 * through a private adapter with a case-insensitive substring filter.
 */
package cz.dallavex.uza.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;
import android.widget.Toast;

import cz.dallavex.android.Dialogs;
import cz.dallavex.android.ServiceTaskHandler;
import cz.dallavex.android.Zapisnik;
import cz.dallavex.android.utils.ActivitySupport;
import cz.dallavex.uza.R;
import cz.dallavex.uza.app.Extras;
import cz.dallavex.uza.logic.ContentRack;
import cz.dallavex.uza.model.TkTemaModel;
import cz.dallavex.uza.params.TkZaznamParams;
import cz.dallavex.uza.service.TkZaznamUpravitLoadRack;
import cz.dallavex.uza.service.TkZaznamUpravitSaveRack;
import cz.dallavex.uza.service.WebService;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragment pro upravu zaznamu.
 */
public class TkZaznamUpravitFragment extends Fragment implements ServiceTaskHandler.ServiceTaskEventListener {

    /**
     * True once the fields hold data: either the fragment was restored from saved state, or
     * onResume has already asked for a load. Later resumes check it so they do not load again.
     */
    public boolean mConfigurationChanged;
    // Task handler
    private ServiceTaskHandler<TkZaznamUpravitFragment> mServiceTaskHandler;
    // Vstupni parametry
    public TkZaznamParams params = null;
    // Task probiha
    private boolean mTaskRunning = false;
    // Views
    private View mForm = null;
    private View mProgressBar = null;
    /**
     * Shows either a real order number as text or a suggested one as hint; the watcher and the
     * save/restore code keep the two apart.
     */
    private EditText mEditPoradi = null;
    private AutoCompleteTextView mEditTema = null;
    private EditText mEditPoznamka = null;
    private EditText mEditZapisnik = null;

    public TkZaznamUpravitFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any load or save, because both pass this handler into the service launch
        // intent so that results come back to this fragment.
        mServiceTaskHandler = new ServiceTaskHandler<>(this);
        // Fragment je obnovovan z ulozeneho stavu (napr. po zmene konfigurace)
        mConfigurationChanged = (savedInstanceState != null);
        // Parametry ze vstupnich argumentu
        params = TkZaznamParams.from(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this call onCreateOptionsMenu would never be invoked for this fragment.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.frg_tk_zaznam_upravit, container, false);

        mForm = bindView(view, R.id.form);
        mProgressBar = bindView(view, R.id.progressBar);
        mEditPoradi = (EditText) bindView(view, R.id.edit_poradi);
        mEditTema = (AutoCompleteTextView) bindView(view, R.id.edit_tema);
        mEditPoznamka = (EditText) bindView(view, R.id.edit_poznamka);
        mEditZapisnik = (EditText) bindView(view, R.id.edit_doplnujici_info);

        // Any change to the text, including setText from showData or restore, clears the suggested
        // order hint.
        mEditPoradi.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Zadany text rusi navrh poradi
                mEditPoradi.setHint(null);
            }
        });

        // The form starts visible; only onTaskStarted swaps it for the progress bar.
        setFormShown(true);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Obnoveni obsahu views
        if (savedInstanceState != null) {
            // Restoring here works because onCreateView has already bound every field.
            onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Returns the found view. If it is missing, it logs, shows a toast, finishes the host activity
     * and still returns null.
     */
    private View bindView(View rootView, int viewId) {
        View v = rootView.findViewById(viewId);
        if (v == null) {
            Log.e(getClass().getSimpleName(), "View not found in layout");
            Toast.makeText(getActivity(), R.string.null_pointer_view, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
        return v;
    }

    // Nastaveni zobrazeni dat a zobrazeni progress baru
    public void setFormShown(boolean showForm) {
        // The null checks allow calls before onCreateView has bound the views.
        if (mForm != null) {
            mForm.setVisibility(showForm ? View.VISIBLE : View.GONE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(showForm ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Ulozeni obsahu editboxu
        CharSequence poradiHint = mEditPoradi.getHint();
        // Stores exactly one of text or hint and sets the other key to null, so restore knows
        // which was showing. Example: hint "5" with no typed text gives PORADI null and
        // PORADI_NAVRH "5".
        if (poradiHint != null) {
            Log.i("DEBUG", "Saving hint to instance: " + poradiHint.toString());
            outState.putString(Extras.PORADI, null);
            outState.putString(Extras.PORADI_NAVRH, poradiHint.toString());
        } else {
            Log.i("DEBUG", "Saving text to instance: " + mEditPoradi.getText().toString());
            outState.putString(Extras.PORADI, mEditPoradi.getText().toString());
            outState.putString(Extras.PORADI_NAVRH, null);
        }
        outState.putString(Extras.TEMA, mEditTema.getText().toString());
        outState.putString(Extras.POZNAMKA, mEditPoznamka.getText().toString());
        outState.putString(Extras.ZAPISNIK, mEditZapisnik.getText().toString());
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Obnoveni obsahu editboxu
        String poradiHint = savedInstanceState.getString(Extras.PORADI_NAVRH);
        // A saved hint wins; otherwise the saved text is put back, which also clears any hint
        // through the watcher.
        if (poradiHint != null) {
            mEditPoradi.setHint(poradiHint);
        } else {
            mEditPoradi.setText(savedInstanceState.getString(Extras.PORADI));
        }
        mEditTema.setText(savedInstanceState.getString(Extras.TEMA));
        mEditPoznamka.setText(savedInstanceState.getString(Extras.POZNAMKA));
        mEditZapisnik.setText(savedInstanceState.getString(Extras.ZAPISNIK));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.frg_tk_zaznam_upravit, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads from the server only on a fresh start. A restored fragment, or a later resume,
        // would otherwise overwrite the user's unsaved edits.
        if (!mConfigurationChanged) {
            // The flag is set even when loadData returns early because params are null or a task
            // is already running.
            loadData();
            mConfigurationChanged = true;
        }
    }

    // Nastaveni dat do views
    protected void showData() {
        // Reads the rack that loadData stored and the load task filled; without a rack nothing
        // changes. A healthy rack fills the views, an authorization failure starts a new login, a
        // locked database shows its notice, and any other state shows an alert with the health
        // code.
        TkZaznamUpravitLoadRack rack = TkZaznamUpravitLoadRack.Storage.get();
        if (rack != null) {
            if (rack.isHealthy()) {
                // A stored order takes priority; a suggestion only becomes the hint. storeData
                // reads only the text, so an untouched hint is saved as 0.
                if (rack.outPoradi != null) {
                    mEditPoradi.setText(String.valueOf(rack.outPoradi));
                } else if (rack.outPoradiNavrh != null) {
                    mEditPoradi.setHint(String.valueOf(rack.outPoradiNavrh));
                }
                mEditTema.setText(rack.outTema);
                mEditPoznamka.setText(rack.outPoznamka);
                mEditZapisnik.setText(rack.outZapisnik.getValue());
                // AutoCompleteTextView adapter
                OducenaTemataAdapter adapter = new OducenaTemataAdapter(getActivity(), rack.outTemataOducena);
                mEditTema.setAdapter(adapter);
                // Suggestions appear after the first typed character.
                mEditTema.setThreshold(1);
            } else if (rack.authorizationFailed()) {
                ActivitySupport.relogin(getActivity());
            } else if (rack.databaseLocked()) {
                ActivitySupport.databaseLocked((ActionBarActivity) getActivity());
            } else {
                Dialogs.alertRackHealthCode(getActivity(), rack.getHealthCode());
            }
        }
    }

    // Zadost o nacteni dat zaznamu
    protected void loadData() {
        // Params come from the fragment arguments; without them there is no record key to load.
        if (params == null) {
            Log.w(getClass().getSimpleName(), "loadData(): null params");
            return;
        }

        // Only one load or save may run at a time; the flag is cleared in onTaskFinished or
        // onTaskFailed.
        if (mTaskRunning) {
            Log.i(getClass().getSimpleName(), "loadData(): task already running");
            return;
        }

        // Naplneni rack
        TkZaznamUpravitLoadRack rack = new TkZaznamUpravitLoadRack(getActivity());
        // The rack is stored before the service starts, and showData later reads this same rack
        // back through Storage.get().
        TkZaznamUpravitLoadRack.Storage.set(rack);
        rack.inPkZaznam = params.rozcTkModel.pkZaznam;

        mTaskRunning = true;

        // nacteni dat
        Intent intent = WebService.createLaunchIntent(getActivity(), mServiceTaskHandler, TkZaznamUpravitLoadRack.class, ContentRack.TASK_LOAD);
        getActivity().startService(intent);
    }

    // Zadost o ulozeni upravenych dat zaznamu
    protected void storeData() {
        if (params == null) {
            Log.w(getClass().getSimpleName(), "storeData(): null params");
            return;
        }

        if (mTaskRunning) {
            Log.i(getClass().getSimpleName(), "storeData(): task already running");
            return;
        }

        // Naplneni rack
        TkZaznamUpravitSaveRack rack = new TkZaznamUpravitSaveRack(getActivity());
        TkZaznamUpravitSaveRack.Storage.set(rack);

        // Empty or non-numeric text, or a value beyond int range, throws NumberFormatException and
        // leaves 0. For example "12" gives 12, while "" or "3a" gives 0.
        int poradi = 0;
        try {
            poradi = Integer.valueOf(mEditPoradi.getText().toString());
        } catch (NumberFormatException e) { }

        rack.inPkZaznam = params.rozcTkModel.pkZaznam;
        rack.inPoradi = poradi;
        rack.inTema = mEditTema.getText().toString();
        rack.inPoznamka = mEditPoznamka.getText().toString();
        // The extra info is wrapped in a Zapisnik, the same type whose getValue() showData reads.
        rack.inZapisnik = new Zapisnik(mEditZapisnik.getText().toString());

        mTaskRunning = true;

        // ulozeni dat
        Intent intent = WebService.createLaunchIntent(getActivity(), mServiceTaskHandler, TkZaznamUpravitSaveRack.class, ContentRack.TASK_SAVE);
        getActivity().startService(intent);
    }

    @Override
    public void onTextNotice(int tag, String text) {
        // Notices with null text are ignored.
        if (text != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskStarted(int tag) {
        // Hides the form while the service task runs, so fields cannot be edited during it.
        setFormShown(false);
    }

    @Override
    public void onTaskFinished(int tag) {
        // Cleared first so a new request is accepted again. The tag then picks the follow-up: show
        // the loaded data or report the finished save.
        mTaskRunning = false;
        setFormShown(true);
        if (tag == ContentRack.TASK_LOAD) {
            showData();
        } else if (tag == ContentRack.TASK_SAVE) {
            workCompleted();
        }
    }

    // Chyba pri behu ulohy
    @Override
    public void onTaskFailed(int tag, Exception thrown) {
        // On failure the form comes back with the user's current edits untouched, and neither
        // showData nor workCompleted runs.
        mTaskRunning = false;
        setFormShown(true);
        Dialogs.alertRackException(getActivity(), getFragmentManager(), thrown);
    }

    // Komunikace s aktivitou
    protected void workCompleted() {
        // The host activity must implement EventListener. If it does not, the cast fails, and this
        // only logs and shows a toast.
        try {
            ((EventListener) getActivity()).onWorkCompleted();
        } catch (ClassCastException ex) {
            Log.e(getClass().getName(), ex.getMessage());
            Toast.makeText(getActivity(), R.string.class_cast_exception, Toast.LENGTH_SHORT).show();
        }
    }

    // Publikovane metody fragmentu
    public void save() { storeData(); }

    // Interface pro komunikaci s aktivitou
    public interface EventListener {
        /**
         * Called once a save task has finished.
         */
        void onWorkCompleted();
    }

    // == Adapter pouzivany pro ovladani nabidky oducenych temat ==============
    private class OducenaTemataAdapter extends ArrayAdapter<TkTemaModel> {

        /**
         * Adapter for the topic field: rows show topic and date, and the filter rewrites the
         * adapter's contents.
         */
        LayoutInflater mInflater;
        int mLayoutId;

        private List<TkTemaModel> mTemata;

        /**
         * ArrayAdapter works on the list it is given, and the filter's clear() and add() change
         * that list. mTemata is a separate full copy that every filtering starts from.
         */
        public OducenaTemataAdapter(Context context, List<TkTemaModel> items) {
            super(context, R.layout.itm_tk_oducene_tema, items);
            mInflater = LayoutInflater.from(context);
            mLayoutId = R.layout.itm_tk_oducene_tema;
            mTemata = new ArrayList<>();
            mTemata.addAll(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            Holder holder;
            // A new row view is inflated only when none is recycled; its Holder rides in the view
            // tag so that reuse skips findViewById.
            if (convertView == null) {
                itemView = mInflater.inflate(mLayoutId, parent, false);
                holder = new Holder(itemView);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (Holder) itemView.getTag();
            }

            TkTemaModel item = getItem(position);
            holder.textTema.setText(item.tema);
            // The date is shown in the default locale's date style.
            holder.textDatum.setText(DateFormat.getDateInstance().format(item.datum));

            return itemView;
        }

        // Filtr oducenych temat
        @Override
        public Filter getFilter() {
            // Replaces ArrayAdapter's default filter with the substring filter below.
            return mFilter;
        }

        private Filter mFilter = new Filter() {

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Choosing a suggestion puts its topic text into the field.
                return ((TkTemaModel) resultValue).tema;
            }

            // Vyfiltrovani a vraceni seznamu vsech polozek odpovidajicich kriteriu
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint leaves count 0, and publishResults then shows the full list.
                FilterResults results = new FilterResults();
                if (constraint != null) {
                    List<TkTemaModel> suggestions = new ArrayList<>();
                    for (TkTemaModel item : mTemata) {
                        // Tema musi obsahovat zadany text (bez ohledu na velikost pismen)
                        if (item.tema != null) {
                            String tema = item.tema.toLowerCase(Locale.getDefault());
                            // Both sides are lowercased in the default locale and matched anywhere
                            // in the topic. Typing "Zlo" matches "zlomky" and "Dlouhe zlomky";
                            // topics that are null are skipped.
                            if (tema.contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
                                suggestions.add(item);
                            }
                        }
                    }
                    results.values = suggestions;
                    results.count = suggestions.size();
                }
                return results;
            }

            // Vlozeni vsech vyfiltrovanych polozek do adapteru
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // When nothing matches or there was no constraint, the full list is put back
                // instead of leaving the dropdown empty.
                clear();
                if ((results != null) && (results.count > 0)) {
                    for (Object o : (List) results.values) {
                        if (o instanceof TkTemaModel) {
                            add((TkTemaModel) o);
                        }
                    }
                } else {
                    for (TkTemaModel item : mTemata) {
                        add(item);
                    }
                }
                // Tells the dropdown to redraw from the rebuilt contents.
                notifyDataSetChanged();
            }

        };

        /**
         * Holds the two text views of one row so a recycled row does not look them up again.
         */
        private class Holder {
            TextView textTema;
            TextView textDatum;

            public Holder(View view) {
                textTema = (TextView) view.findViewById(R.id.text_tema);
                textDatum = (TextView) view.findViewById(R.id.text_datum);
            }
        }

    }

}
