/*
 * Runs the login screen: it takes a user name and password, logs in to the service, fetches the
 * user's details and the teacher list, and on success hands everything to the DataModule singleton
 * before switching to the next screen. In onCreate it finishes if no interface is available, and
 * skips to the next screen if a session already exists; only otherwise are the views bound. A
 * login starts from the button or the Go key on the password field. startLoaderLogin fills one
 * Rack with inputs and passes it to three loaders, which share it: the login loader writes the
 * login code, keys and authority that the other two read. The task fragment reports progress and
 * the result back through the TaskListener callbacks, and onTaskFinish reads the filled Rack.
 */
package cz.dallavex.uza;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cz.dallavex.android.Dialogs;
import cz.dallavex.android.client.MydlinkaClient;
import cz.dallavex.android.utils.Toolbox;
import cz.dallavex.bublinka.BublinkaException;
import cz.dallavex.mydlinka.frame.DataHolder;
import cz.dallavex.mydlinka.frame.DataSet;
import cz.dallavex.mydlinka.frame.Interface;
import cz.dallavex.mydlinka.frame.Method;
import cz.dallavex.mydlinka.frame.MethodParamException;
import cz.dallavex.mydlinka.frame.Request;
import cz.dallavex.mydlinka.frame.Response;
import cz.dallavex.mydlinka.mydlibabka.Answer;
import cz.dallavex.mydlinka.names.LoginCodes;
import cz.dallavex.mydlinka.mydlibabka.MydlibabkaException;
import cz.dallavex.mydlinka.peer.SyncResponse;
import cz.dallavex.mydlinka.protocol.ProtocolAuthority;
import cz.dallavex.mydlinka.protocol.ProtocolException;
import cz.dallavex.utils.MACAddress;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.Extras;
import cz.dallavex.uza.app.G;
import cz.dallavex.uza.app.GeneralSettings;
import cz.dallavex.uza.list.UciteleList;
import cz.dallavex.uza.logic.RackLoader;
import cz.dallavex.uza.logic.RackLoaderManager;
import cz.dallavex.uza.logic.TaskActivity;
import cz.dallavex.uza.model.UcitelModel;
import cz.dallavex.uza.obsolete.LoaderTaskFragment;

import java.io.IOException;

/**
 * The TaskListener callbacks below are how the task fragment started in startLoaderLogin reports
 * start, progress, finish and cancel back to this screen.
 */
public class UzPrihlasitActivity extends TaskActivity implements
        LoaderTaskFragment.TaskListener,
        View.OnClickListener,
        TextView.OnEditorActionListener
{
    private GeneralSettings mSettings;

    TextView mUnauthAccess = null; // TextView with message "Unauthorized access"
    EditText mEditUserName = null;
    EditText mEditPassword = null;
    Button mLoginButton = null;

    /**
     * Read from the intent extras in getExtras and used only by bindLayout. It defaults to false
     * when the extra is absent.
     */
    private boolean mIsUnauth = false; // shows the unauthorized access message

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_uz_prihlasit);
        setActionBarTitle(R.string.res_app_name);

        mSettings = GeneralSettings.createOnContext(getApplicationContext());

        if (!isInterface())
        {
            toastNoInterface();
            finish();
        }
        else
        {
            getExtras();

            // When a session already exists, bindLayout is skipped and every view field stays
            // null, which is why setupLayout and doLogin check for null before touching the views.
            if (DataModule.getInstance().isLoggedIn())
            {
                startNewActivity(UzRozcestnikActivity.class);
            }
            else
            {
                bindLayout();
            }
        }
    }

    private void getExtras()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            mIsUnauth = extras.getBoolean(Extras.UNAUTH_LOGIN, false);
        }
    }

    private void bindLayout()
    {
        mUnauthAccess = (TextView)gripView(R.id.text_unauth_access);
        mEditUserName = (EditText)gripView(R.id.edit_username);
        mEditPassword = (EditText)gripView(R.id.edit_password);
        mLoginButton = (Button)gripView(R.id.button_login);
        // Only the password field gets the editor listener, so the keyboard's Go action there
        // submits the form just as the button does.
        if (mEditPassword != null) mEditPassword.setOnEditorActionListener(this);
        if (mLoginButton != null) mLoginButton.setOnClickListener(this);
        // GONE rather than INVISIBLE, so the hidden message takes no space in the layout.
        if (mUnauthAccess != null) mUnauthAccess.setVisibility(mIsUnauth ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.uz_prihlasit, menu);
        return true;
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
            switchToActivity(UzAktivacniKlicActivity.class);
        }

        // The event is still passed to super even after the connection settings screen was opened,
        // and super's result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, not just on creation, so the title, the season subtitle and the
        // remembered user name are refreshed each time the screen comes back.
        setupLayout();
    }

    private void setupLayout()
    {
        setActionBarTitle(DataModule.getInstance().getSkolaNazev());
        setActionBarSubtitle(DataModule.getInstance().getSeasonInfo(getResources()));

        String lastUserName = mSettings.loadLastLoginUsername();
        // The stored name is filled in only when the field is empty, so text the user already
        // typed is not overwritten on resume.
        if (lastUserName!=null && !lastUserName.isEmpty() && mEditUserName!=null && mEditUserName.getText().toString().isEmpty())
        {
            mEditUserName.setText(lastUserName);
        }

        if (mEditUserName != null && mEditPassword != null)
        {
            // Focus goes to the first field still missing: the user name when it is blank,
            // otherwise the password.
            if (mEditUserName.getText().toString().isEmpty())
                mEditUserName.requestFocus();
            else
                mEditPassword.requestFocus();
        }
    }

    /**
     * On editor password action.
     * @param v this parameter is ignored
     * @param event this parameter is ignored
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean ret = false;
        // Only IME_ACTION_GO is consumed. Any other action returns false, leaving the default
        // keyboard handling in place.
        if (actionId == EditorInfo.IME_ACTION_GO)
        {
            doLogin();
            ret = true;
        }
        return ret;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_login:
                doLogin();
                break;
        }
    }


    private void doLogin()
    {
        // The views are null when bindLayout was skipped, so there is nothing to read.
        if (Toolbox.isAnyNull(mEditUserName, mEditPassword)) return;
        String username = mEditUserName.getText().toString();
        String password = mEditPassword.getText().toString();
        // The text is not trimmed, so a name of only spaces passes this check and is sent.
        if (username.isEmpty() || password.isEmpty())
        {
            Toast.makeText(this, R.string.toast_empty_usr_pwd, Toast.LENGTH_SHORT).show();
        }
        else
        {
            startLoaderLogin(username, password);
        }
    }

    /**
     * Starts login loader.
     */
    private void startLoaderLogin(String username, String password)
    {
        // Connectivity is checked first, so no Rack or task is created while offline.
        if (!isInternet())
        {
            toastNoInternet(); return;
        }

        String macAddress = getCurrentMAC();
        if (macAddress==null)
        {
            Toast.makeText(this, R.string.toast_no_wifi_info, Toast.LENGTH_LONG).show();
        }
        else
        {
            MydlinkaClient client = getApp().newClientInstance();
            // Rack carries every input and receives every output of the three loaders. It is later
            // read back through manager.getStorage() in onTaskFinish.
            final Rack rack = new Rack(DataModule.getInstance().getInterface());
            rack.inUsername = username;
            rack.inPassword = password;
            rack.inActivationKey = DataModule.getInstance().getActivationKey();
            rack.inAllowedUserTypes = G.ALLOWED_USER_TYPES;
            rack.inMACaddress = macAddress;
            rack.inLoginType = G.LOGIN_METHOD_PASSWORD;
            rack.inClientId = G.CLIENT_ID;
            // Preset to NOT_LOGGED, so the two later loaders skip their requests and onTaskFinish
            // reports a failed login unless LoginLoader overwrites it with LOGGED_IN.
            rack.outLoginCode = LoginCodes.NOT_LOGGED;

            RackLoaderManager<Rack> manager = new RackLoaderManager<>(client, rack);
            // The login loader is listed first because it is the only one that sets outLoginCode,
            // outPkData and mAuthority, which the personal info and teacher list loaders read.
            final RackLoader<Rack>[] rackLoaders = new RackLoader[]{new LoginLoader(rack), new PersonalInfoLoader(rack), new TeacherListLoader(rack)};

            // startTask returning false means a task is already running, so only a toast is shown.
            // When there is no task fragment, nothing starts and no message appears.
            if (getTaskFragment()!=null && !getTaskFragment().startTask(manager, rackLoaders))
                Toast.makeText(this, R.string.toast_task_already_running, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns MAC address of Wi-Fi adapter.
     */
    private String getCurrentMAC()
    {
        // Starts as null so that a missing WifiManager or WifiInfo leads to the default-address
        // branch below.
        String mac = null;
        WifiManager wim = (WifiManager)getSystemService(WIFI_SERVICE);
        if (wim != null)
        {
            WifiInfo wifiInfo = wim.getConnectionInfo(); if (wifiInfo!=null) mac = wifiInfo.getMacAddress();
        }
        // Every path leaves mac non-null. A missing or unparsable address is replaced by a default
        // MACAddress, and a parsed one is re-formatted with ':' separators so that the same
        // adapter is always sent in one form.
        if (mac == null)
        {
            // no Wi-Fi adapter, use default address
            mac = new MACAddress().format(':');
        }
        else
        {
            try
            {
                MACAddress macAddress = MACAddress.parse(mac);
                mac = macAddress.format(':');
            }
            catch (IllegalArgumentException iae)
            {
                // MAC address in invalid format, use default address
                mac = new MACAddress().format(':');
            }
        }
        return mac;
    }

    /**
     * Helper class for passing data to loaders.
     */
    private class Rack
    {
        /**
         * The teacher list is created here, so TeacherListLoader can append to it straight away
         * and onTaskFinish always hands a non-null list to DataModule, even an empty one.
         */
        public Rack(Interface methods)
        {
            mMethods = methods;
            outSeznamUcitelu = new UciteleList();
        }

        // Interface
        private Interface mMethods;
        /**
         * The authority token, encoded by LoginLoader after a successful login and attached to the
         * later requests.
         */
        private String mAuthority;

        // inputs
        String inUsername;
        String inPassword;
        String inActivationKey;
        String inAllowedUserTypes;
        String inMACaddress;
        String inLoginType;
        int inClientId;

        // outputs
        int outLoginCode;
        int outPkUserInet;
        int outPkData;
        int outSessionTicket;
        String outUserType;
        String outUserAcronym;
        String outUserFullName;
        UciteleList outSeznamUcitelu;
    }

    private class LoginLoader extends RackLoader<Rack>
    {
        public LoginLoader(Rack storage)
        {
            super(storage);
        }

        @Override
        public String getProgressMessage()
        {
            return UzPrihlasitActivity.this.getResources().getString(R.string.progress_authorization);
        }

        @Override
        protected void onExecute(RackLoaderManager<?> manager, Rack storage) throws ProtocolException, MethodParamException, IOException, MydlibabkaException
        {
            // Each request and response is a duplicate of the method's template from the
            // interface, filled by parameter name.
            Method method = storage.mMethods.findMethod("PRIHLASIT_UZIVATELE");
            Request request = method.getRequest().duplicate();
            request.getParam("ZNACKA").setString(storage.inUsername);
            request.getParam("HESLO").setString(storage.inPassword);
            request.getParam("AKTIVACNI_KLIC").setString(storage.inActivationKey);
            request.getParam("TYPY_UZIVATELU").setString(storage.inAllowedUserTypes);
            request.getParam("ADRESA_MAC").setString(storage.inMACaddress);
            request.getParam("TYP_PRIHLASENI").setString(storage.inLoginType);
            request.getParam("TYP_KLIENTA").setInt(storage.inClientId);
            manager.getClient().sendRequest(request, true);

            Response response = method.getResponse().duplicate();
            SyncResponse sRsp = manager.getClient().receiveResponse(response);
            Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
            // The answer's health code and message are reviewed before any response parameter is
            // read.
            Answer.review(answer);

            // OPERACE holds the login result. The keys, user type and ticket are read only when it
            // equals LOGGED_IN; on any other code those Rack fields keep their defaults.
            storage.outLoginCode = response.getParam("OPERACE").asInt();
            if (storage.outLoginCode == LoginCodes.LOGGED_IN)
            {
                storage.outPkUserInet = response.getParam("PK_UZIV_INET").asInt();
                storage.outPkData = response.getParam("PK_DATA").asInt();
                storage.outUserType = response.getParam("TYP_UZIVATELE").asString();
                storage.outSessionTicket = response.getParam("JIZDENKA").asInt();
                try
                {
                    // The authority combines the user key, the session ticket and the activation
                    // key. A BublinkaException is rethrown as a ProtocolException so that it
                    // matches the exceptions onExecute declares.
                    storage.mAuthority = ProtocolAuthority.encode(storage.outPkUserInet, storage.outSessionTicket, storage.inActivationKey);
                }
                catch (BublinkaException e)
                {
                    throw new ProtocolException(ProtocolException.STR_BAD_AUTHORIZATION);
                }
            }
        }
    }

    private class PersonalInfoLoader extends RackLoader<Rack>
    {
        public PersonalInfoLoader(Rack storage)
        {
            super(storage);
        }

        @Override
        public String getProgressMessage()
        {
            return UzPrihlasitActivity.this.getResources().getString(R.string.progress_personal_info);
        }

        @Override
        protected void onExecute(RackLoaderManager<?> manager, Rack storage) throws ProtocolException, MethodParamException, IOException, MydlibabkaException
        {
            // logged properly?
            if (storage.outLoginCode == LoginCodes.LOGGED_IN)
            {
                Method method = storage.mMethods.findMethod("INFORMACE_UZIVATEL");
                Request request = method.getRequest().duplicate();
                // The worker key sent here is the PK_DATA value that LoginLoader stored in
                // outPkData.
                request.getParam("PK_PRACOVNIK").setInt(storage.outPkData);
                // The request is signed with the authority built by LoginLoader.
                request.setAuthority(storage.mAuthority);
                manager.getClient().sendRequest(request, true);

                Response response = method.getResponse().duplicate();
                SyncResponse sRsp = manager.getClient().receiveResponse(response);
                Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
                Answer.review(answer);

                // The acronym and full name are passed to DataModule.initUserInfo on success.
                storage.outUserAcronym = response.getParam("ZKRATKA").asString();
                storage.outUserFullName = response.getParam("CELE_JMENO").asString();
            }
        }
    }

    private class TeacherListLoader extends RackLoader<Rack>
    {
        public TeacherListLoader(Rack storage)
        {
            super(storage);
        }

        @Override
        public String getProgressMessage()
        {
            return UzPrihlasitActivity.this.getResources().getString(R.string.progress_teachers);
        }

        @Override
        protected void onExecute(RackLoaderManager<?> manager, Rack storage) throws ProtocolException, IOException, MydlibabkaException, MethodParamException
        {
            // logged properly?
            if (storage.outLoginCode == LoginCodes.LOGGED_IN)
            {
                Method method = storage.mMethods.findMethod("UCITELE");
                Request request = method.getRequest().duplicate();
                request.setAuthority(storage.mAuthority);
                manager.getClient().sendRequest(request, true);

                Response response = method.getResponse().duplicate();
                SyncResponse sRsp = manager.getClient().receiveResponse(response);
                Answer answer = new Answer(sRsp.getHealthCode(), sRsp.getMessage());
                Answer.review(answer);

                DataSet dataSet = response.getDataSet("UCITELE");
                // The data set is reset before reading, so iteration starts from its first row.
                dataSet.reset();
                for (;;)
                {
                    // next() returning null marks the end of the rows. Each row is converted with
                    // UcitelModel.from and appended, so an empty data set leaves the list empty.
                    DataHolder holder = dataSet.next();
                    if (holder==null) break;
                    storage.outSeznamUcitelu.add(UcitelModel.from(holder));
                }
            }
        }
    }

    /* ------------------------------------------------------------------------
     * LoaderTaskFragment.TaskListener
     */

    @Override
    public void onTaskStart()
    {
        showProgressDialog();
    }

    @Override
    public void onTaskProgress(String message)
    {
        publishDialogProgress(message);
    }

    @Override
    public void onTaskFinish(RackLoaderManager<?> manager)
    {
        dismissProgressDialog();

        // On FAILED the Rack is not read; only the exception the manager holds is shown.
        if (manager.getStatus().equals(RackLoaderManager.Status.FAILED))
        {
            Dialogs.alertException(this, getSupportFragmentManager(), manager.getException());
        }
        else
        {
            Rack rack = (Rack)manager.getStorage();
            if (rack.outLoginCode == LoginCodes.LOGGED_IN)
            {
                // On success the user name is saved for prefilling, the session ticket and user
                // details go to DataModule, and the teacher list replaces DataModule.listUcitele
                // before switching screens.
                mSettings.storeLastLoginUsername(rack.inUsername);
                DataModule.getInstance().logIn(rack.outSessionTicket);
                DataModule.getInstance().initUserInfo(
                        rack.outPkUserInet,
                        rack.outPkData,
                        rack.outUserType,
                        rack.outUserAcronym,
                        rack.outUserFullName);
                DataModule.getInstance().listUcitele = rack.outSeznamUcitelu;
                switchToActivity(UzRozcestnikActivity.class);
            }
            else
            {
                // login failed, clear password field
                if (mEditPassword!=null) mEditPassword.setText("");

                // show message based on answer
                String message;
                // Each known login code picks its own message. NO_INET_ACCOUNT and
                // MISSING_ACCESS_KEY share one message, and any other code, including the preset
                // NOT_LOGGED, falls back to the generic login-failed text.
                if (rack.outLoginCode == LoginCodes.PIN_LOGIN_DISABLED) message = getResources().getString(R.string.dlg_login_pin_disabled);
                else if (rack.outLoginCode == LoginCodes.NO_INET_ACCOUNT || rack.outLoginCode == LoginCodes.MISSING_ACCESS_KEY) message = getResources().getString(R.string.dlg_login_no_account);
                else if (rack.outLoginCode == LoginCodes.INVALID_ACTIVATION_KEY) message = getResources().getString(R.string.dlg_login_invalid_activation_key);
                else message = getResources().getString(R.string.dlg_login_failed);

                // logOut is called on every failed attempt before the message dialog is shown.
                DataModule.getInstance().logOut();
                Dialogs.messageDialog(getSupportFragmentManager(), getResources().getString(R.string.dlg_title_login), message);
            }
        }
    }

    @Override
    public void onTaskCancel()
    {
        // On cancel only the progress dialog is closed. Whatever the loaders wrote into the Rack
        // is ignored and no session is stored.
        dismissProgressDialog();
    }

}
