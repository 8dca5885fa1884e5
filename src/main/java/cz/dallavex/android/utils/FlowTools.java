/*
 * Turns an exception from a failed task into a UI reaction for the host activity. A
 * ProtocolException is sorted by its HealthCode. An authorization failure logs out and opens
 * UzPrihlasitActivity with UNAUTH_LOGIN, finishing the host. A locked database and an incompatible
 * client each get their own alert dialog. Everything else goes to Dialogs.alertException, and
 * every path returns true.
 */
package cz.dallavex.android.utils;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;

import cz.dallavex.android.Dialogs;
import cz.dallavex.mydlinka.protocol.HealthCode;
import cz.dallavex.mydlinka.protocol.ProtocolException;
import cz.dallavex.uza.R;
import cz.dallavex.uza.UzPrihlasitActivity;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.Extras;

/**
 * Sada metod pro ?zen? toku aplikace.
 *
 */
public class FlowTools {

    /**
     * Zobraz? zpr?vu o t?m, ?e vykon?n? akce se nezda?ila. Pokud se jedn? o chybu v kom?nikaci
     * (protokolu) vyhodnot? uspo??d?n?.
     *
     * Vol? metodu {@link Dialogs#alertException} pro ostatn? v?jimky.
     *
     * @param activity
     *            Hostitelsk? aktivita.
     * @param ex
     *            V?jimka zachycen? p?i vykon?n? ?lohy
     * @return V?dy true.
     */
    public static boolean showTaskFailedMessage(ActionBarActivity activity, Exception ex) {
        if (ex instanceof ProtocolException) {
            ProtocolException pe = (ProtocolException) ex;
            HealthCode healthCode = pe.getHealthCode();
            // Calling equals on the constant makes a null health code simply not match, so it
            // falls through to the generic alert.
            if (HealthCode.SRV_AUTHORIZATION_FAILED.equals(healthCode)) {
                DataModule dm = DataModule.getInstance();
                dm.logOut();

                Intent intent = new Intent(activity, UzPrihlasitActivity.class);
                intent.putExtra(Extras.UNAUTH_LOGIN, true);
                activity.startActivity(intent);
                activity.finish();
                return true;
            } else if (HealthCode.SRV_DATABASE_LOCKED.equals(healthCode)) {
                Dialogs.alertDialog(activity.getSupportFragmentManager(),
                        activity.getString(R.string.dlg_title_canot_store_changes),
                        activity.getString(R.string.dlg_database_locked));

                return true;
            } else if (HealthCode.SRV_INCOMPATIBLE_CLIENT.equals(healthCode)) {
                Dialogs.alertDialog(activity.getSupportFragmentManager(),
                        activity.getString(R.string.dlg_title_something_is_wrong),
                        activity.getString(R.string.dlg_incompatible_client));
                return true;
            }
        }
        // Reached by any exception that is not a ProtocolException, and by protocol errors with
        // any other health code.
        Dialogs.alertException(activity, activity.getSupportFragmentManager(), ex);
        return true;
    }

}
