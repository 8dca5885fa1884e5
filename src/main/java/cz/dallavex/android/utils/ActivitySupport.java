/*
 * Helps activities that implement the nested UI interface. Static helpers check that an activity
 * can start: the service interface is present, the intent has extras, the network is up and the
 * user is logged in. If a check fails, they redirect or finish the activity. An instance drives a
 * two-phase UI lifecycle: the host calls onCreate, whose onBindUI callback looks up views through
 * gripView and records a warning for each missing one. On onResume those warnings are shown and
 * the activity finishes; onSetupUI runs only when there are none. back pops the support fragment
 * back stack before it finishes the activity.
 */
package cz.dallavex.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Toast;

import cz.dallavex.android.Dialogs;
import cz.dallavex.uza.R;
import cz.dallavex.uza.UzPrihlasitActivity;
import cz.dallavex.uza.UzPripojitActivity;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.Extras;

import java.util.ArrayList;
import java.util.List;

/**
 * Podpora pro Activity s pl?nem UI. P?edpokl?d? se implementace rozhran? {@link UI}.
 *
 */
public class ActivitySupport {
    /**
     * Host activity; the constructor checks that it implements UI, so the casts in onCreate and
     * onResume cannot fail.
     */
    private Activity mActivity = null;
    /**
     * Messages for views that gripView could not find. The list is never cleared, so once it is
     * non-empty every later onResume finishes the activity.
     */
    private List<String> mWarnings = new ArrayList<String>();

    /**
     * UI aktivity.
     */
    public interface UI {
        public void onBindUI(ActivitySupport support);

        public void onSetupUI(ActivitySupport support);
    }

    /**
     * Calls logOut on the shared DataModule, then opens UzPrihlasitActivity with UNAUTH_LOGIN set
     * to true. Finishing the caller keeps it off the back stack. These are the same steps as the
     * authorization branch of FlowTools.showTaskFailedMessage.
     */
    public static void relogin(Activity activity) {
        DataModule dm = DataModule.getInstance();
        dm.logOut();

        Intent intent = new Intent(activity, UzPrihlasitActivity.class);
        intent.putExtra(Extras.UNAUTH_LOGIN, true);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Pokus o zm?nu dat, kdy? datab?ze je zam?en? pro z?pis.
     *
     * @param activity
     *            Aktivita hostitel.
     */
    public static void databaseLocked(ActionBarActivity activity) {
        Dialogs.alertDialog(activity.getSupportFragmentManager(),
                activity.getString(R.string.dlg_title_canot_store_changes),
                activity.getString(R.string.dlg_database_locked));
    }

    /**
     * Returns true only when the launching intent carries an extras bundle. Otherwise it shows a
     * short toast and finishes the activity, so callers should stop their setup on false.
     */
    public static boolean checkExtras(Activity activity) {
        boolean result = false;
        if (activity.getIntent().getExtras() == null) {
            Toast.makeText(activity, R.string.support_missing_intent_extras,
                    Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Overi pripojeni k rozhrani, extras intentu, dostupnost site a pripadne prihlaseni uzivatele.
     */
    public static boolean warmUpActivity(Activity activity, boolean requireUserLogged) {
        // Checks run in a fixed order and the first failure decides the outcome. A null interface
        // opens UzPripojitActivity, missing extras show a toast and finish, and no connected
        // network shows a toast. A required but absent login opens UzPrihlasitActivity. True is
        // returned only when every check passes, and only the network failure leaves the activity
        // running.
        boolean result = false;
        if (DataModule.getInstance().getInterface() == null) {
            Intent intent = new Intent(activity, UzPripojitActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        } else if (activity.getIntent().getExtras() == null) {
            Toast.makeText(activity, R.string.support_missing_intent_extras,
                    Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            ConnectivityManager cm = (ConnectivityManager) activity
                    .getSystemService(Activity.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, hence the null
            // check before isConnected.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (requireUserLogged && !DataModule.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(activity, UzPrihlasitActivity.class);
                    // With CLEAR_TOP, if the target already exists in the task, the activities
                    // above it are closed instead of a new instance being stacked on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    result = true;
                }
            } else {
                Toast.makeText(activity, R.string.support_missing_network, Toast.LENGTH_SHORT)
                        .show();
            }
        }
        return result;
    }

    public ActivitySupport(Activity activity) {
        // Fails at construction with a ClassCastException that names the offending class, instead
        // of at the first cast later.
        if (!(activity instanceof UI)) {
            throw new ClassCastException(activity.getClass().getName() + " must implement "
                    + UI.class.getName());
        }
        this.mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void onCreate() {
        ((UI) mActivity).onBindUI(this);
    }

    public void onResume() {
        // Warnings come from gripView calls made during onBindUI. Each one becomes a long toast,
        // and onSetupUI is skipped because the activity is finishing.
        if (mWarnings.size() > 0) {
            for (String warning : mWarnings) {
                Toast.makeText(mActivity, warning, Toast.LENGTH_LONG).show();
            }
            mActivity.finish();
        } else {
            ((UI) mActivity).onSetupUI(this);
        }
    }

    /**
     * Wraps findViewById. A missing id records a warning built from the resource entry name, so
     * R.id.title gives "Missing title". It still returns null, so callers must check the result
     * before using it.
     */
    public View gripView(int id) {
        View view = mActivity.findViewById(id);
        if (view == null) {
            mWarnings.add("Missing " + mActivity.getResources().getResourceEntryName(id));
        }
        return view;
    }

    public void back() {
        if (mActivity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
            // Pops one fragment transaction while any remain, so back undoes fragment navigation
            // before it leaves the activity.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                mActivity.finish();
            }
        } else {
            mActivity.finish();
        }
    }

}
