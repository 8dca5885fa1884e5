/*
 * Both onResume and the connect button call contactWebServiceDirect, so the connection is retried
 * each time the screen comes back, for example after returning from the activation key screen.
 * Missing settings send the user to the key entry screen, and an undecodable key only shows a
 * dialog. Otherwise one AccessPoint is handed to the connect task fragment. The fragment's
 * callbacks switch the screen between working and idle through dialogLayout, which also sets
 * mConnecting for the options menu. onTaskFinish then sorts the result into a no-result case, an
 * error case and a status case.
 */
package cz.dallavex.uza;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cz.dallavex.android.Dialogs;
import cz.dallavex.bublinka.ActivationKey;
import cz.dallavex.bublinka.BublinkaException;
import cz.dallavex.mydlinka.protocol.HealthCode;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.G;
import cz.dallavex.uza.app.GeneralSettings;
import cz.dallavex.uza.logic.AccessPoint;
import cz.dallavex.uza.logic.UIActivity;
import cz.dallavex.uza.obsolete.ConnectTaskFragment;

import java.net.UnknownHostException;

/**
 * First screen. It reads the stored service host, port and activation key, decodes the key, and
 * resolves and probes the host through ConnectTaskFragment. Only a successful probe stores the
 * connection data in DataModule and moves on.
 */
public class UzPripojitActivity extends UIActivity implements ConnectTaskFragment.TaskListener, View.OnClickListener
{
    private GeneralSettings mSettings;

    Button mButtonConnect = null;

    /**
     * It is looked up by tag first, so a recreated activity reuses the fragment already added
     * instead of adding a second one.
     */
    private ConnectTaskFragment mTaskFragment = null;

    /**
     * Set only after ActivationKey.decode succeeds, and copied to DataModule only after a
     * successful probe.
     */
    private int mLicenseID = 0;
    private String mActivationKey = null;

    /**
     * Written only by dialogLayout, and read by onPrepareOptionsMenu to lock the settings item
     * while a connection attempt runs.
     */
    private boolean mConnecting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_uz_pripojit);
        setActionBarTitle(R.string.res_app_name);
        setActionBarSubtitle(R.string.subtitle_connect_web_service);

        mSettings = GeneralSettings.createOnContext(getApplicationContext());

        setupFragments();
        bindLayout();
    }

    /**
     * Setups fragments.
     */
    private void setupFragments()
    {
        FragmentManager fm = getSupportFragmentManager();
        mTaskFragment = (ConnectTaskFragment)fm.findFragmentByTag(TAG_RETAINED_FRAGMENT);
        if (mTaskFragment == null)
        {
            mTaskFragment = new ConnectTaskFragment();
            fm.beginTransaction().add(mTaskFragment, TAG_RETAINED_FRAGMENT).commit();
        }
    }

    private void bindLayout()
    {
        mButtonConnect = (Button)gripView(R.id.button_connect);
        if (mButtonConnect != null) mButtonConnect.setOnClickListener(this);

        TextView tv = (TextView)gripView(R.id.text_version);
        tv.setText("Verze aplikace: " + G.APP_VERSION.toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.uz_pripojit, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem itemChangeKey = menu.findItem(R.id.action_nastaveni_pripojeni);
        // While a connection attempt runs, the item is disabled so the key cannot be changed
        // mid-attempt. dialogLayout calls supportInvalidateOptionsMenu so that this runs again
        // whenever the state changes.
        itemChangeKey.setEnabled(!mConnecting);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_nastaveni_pripojeni)
        {
            startNewActivity(UzAktivacniKlicActivity.class);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        contactWebServiceDirect();
    }

    /*
     * Load AP details from settings and setup access point.
     */
    private void contactWebServiceDirect()
    {
        // The LAX thread policy lets the UI thread reach the network without StrictMode rejecting
        // it.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);

        String hostName = mSettings.loadServiceHostName();
        int port = mSettings.loadServiceHostPort();
        mActivationKey = mSettings.loadSvcActivationKey();

        // are access settings OK?
        if (mActivationKey.isEmpty() || hostName.isEmpty() || port==0)
        {
            // go to access key entering
            switchToActivity(UzAktivacniKlicActivity.class);
            return;
        }

        // bad key?
        try
        {
            // A key that fails to decode shows a dialog and returns before any task starts,
            // leaving mLicenseID at its earlier value.
            mLicenseID = ActivationKey.decode(mActivationKey);
        }
        catch (BublinkaException e)
        {
            Dialogs.alertDialog(
                    getSupportFragmentManager(),
                    getResources().getString(R.string.dlg_title_store_settings),
                    getResources().getString(R.string.dlg_invalid_activation_key));
            return;
        }

        // now setup access point and its alias; the connect task looks its host up
        AccessPoint accessPoint = new AccessPoint(hostName, port, 0);
        accessPoint.setDesc("Přímý přístupový bod");

        // create array of access points for the loader
        AccessPoint[] accessPoints = { accessPoint };

        // start loader!
        startLoader(accessPoints);
    }

    /**
     * Starts loader with access points.
     */
    private void startLoader(AccessPoint[] accessPoints)
    {
        // Offline, only a toast is shown and the task fragment is not asked to start.
        if (!isInternet()) {toastNoInternet(); return;}

        // startTask returning false means a connection task is already running.
        if (mTaskFragment != null && !mTaskFragment.startTask(accessPoints))
            Toast.makeText(this, R.string.toast_task_already_running, Toast.LENGTH_SHORT).show();
    }

    private void dialogLayout(boolean isWorking)
    {
        // The progress bar, the enabled state of the connect button and the menu item all follow
        // this one flag, which is set by onTaskStart and cleared by onTaskFinish and onTaskCancel.
        mConnecting = isWorking;

        View progressBar = gripView(R.id.progressBar);
        if (progressBar != null) progressBar.setVisibility(isWorking ? View.VISIBLE : View.GONE);

        Button button = (Button)gripView(R.id.button_connect);
        if (button != null) button.setEnabled(!isWorking);

        supportInvalidateOptionsMenu();
    }

    /* ------------------------------------------------------------------------
     * View.OnClickListener
     */

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_connect:
                contactWebServiceDirect();
                break;
        }
    }

    /* ------------------------------------------------------------------------
     * ConnectTaskFragment.TaskListener
     */

    @Override
    public void onTaskStart()
    {
        setViewText(R.id.text_connect_info, R.string.connect_web_service);
        dialogLayout(true);
    }

    @Override
    public void onTaskProgress(AccessPoint accessPoint)
    {
        setViewText(R.id.text_connect_info, getString(R.string.connect_access_point_info, accessPoint.getDesc().trim()));
        // The address shown is the resolved IP from getHostAddress together with the port, not the
        // host name from the settings.
        setViewText(R.id.text_connect_address, String.format(getString(R.string.connect_access_point_address), accessPoint.getHost().getHostAddress(), accessPoint.getPort()));
    }

    @Override
    public void onTaskFinish(ConnectTaskFragment.TaskResult taskResult)
    {
        dialogLayout(false);

        // A null result means no access point produced an outcome.
        if (taskResult == null)
        {
            setViewText(R.id.text_connect_info, R.string.connect_no_ap_ready);
        }
        else if (taskResult.getStatus() == null || taskResult.getAccessPoint() == null)
        {
            setViewText(R.id.text_connect_info, R.string.connect_ap_error);
            if (taskResult.getException() instanceof UnknownHostException)
            {
                Dialogs.alertDialog(
                        getSupportFragmentManager(),
                        getResources().getString(R.string.dlg_title_store_settings),
                        getResources().getString(R.string.dlg_unknown_host));
            }
            else if (taskResult.getException() != null)
            {
                Dialogs.alertException(this, getSupportFragmentManager(), taskResult.getException());
            }
        }
        else
        {
            HealthCode healthCode = taskResult.getStatus().getHealthCode();
            // Only OK_SUCCESS stores the host, port, license ID and key in DataModule and moves
            // on. An incompatible client gets its own text, and any other health code is shown by
            // its numeric code through the format string.
            if (healthCode.equals(HealthCode.OK_SUCCESS))
            {
                setViewText(R.id.text_connect_info, R.string.connect_ready);
                DataModule.getInstance().setHost(taskResult.getAccessPoint().getHost());
                DataModule.getInstance().setPort(taskResult.getAccessPoint().getPort());
                DataModule.getInstance().setLicenseID(mLicenseID);
                DataModule.getInstance().setActivationKey(mActivationKey);
                switchToActivity(UzCiselnikyActivity.class);
            }
            else if (healthCode.equals(HealthCode.SRV_INCOMPATIBLE_CLIENT))
            {
                setViewText(R.id.text_connect_info, R.string.connect_incompatible_client);
            }
            else
            {
                String fmt = getResources().getString(R.string.connect_ws_error);
                setViewText(R.id.text_connect_info, String.format(fmt, healthCode.getCode()));
            }
        }
    }

    @Override
    public void onTaskCancel()
    {
        dialogLayout(false);
        // A cancelled connection closes this screen instead of leaving it idle.
        finish();
    }

}
