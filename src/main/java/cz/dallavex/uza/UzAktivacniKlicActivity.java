/*
 * Lets the user enter the client's activation key and, in emergency mode, also the service host
 * and port. onCreate picks the layout by mode, binds the fields and fills them from
 * GeneralSettings. A click on the store button validates the input and, only when every check
 * passes, stores it and switches to UzPripojitActivity. In emergency mode the host check is a
 * blocking name lookup, so storing and switching happen in the task's finish callback rather than
 * in storeAccessPoint itself.
 */
package cz.dallavex.uza;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cz.dallavex.android.Dialogs;
import cz.dallavex.android.utils.Toolbox;
import cz.dallavex.bublinka.ActivationKey;
import cz.dallavex.bublinka.BublinkaException;
import cz.dallavex.uza.app.G;
import cz.dallavex.uza.app.GeneralSettings;
import cz.dallavex.uza.logic.AsyncTaskEx;
import cz.dallavex.uza.logic.UIActivity;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Aktivita pro zadani AktivancniKlice Klienta. Pouze klic, nebo i Host + Port dle potreby.
 */
public class UzAktivacniKlicActivity extends UIActivity implements View.OnClickListener {

	/**
	 * Intent extra that chooses the mode; when it is absent the activity defaults to emergency
	 * mode with host and port fields.
	 */
	public static final String EXTRA_EMERGENCY = "emergency";
	private boolean mEmergencyBehaviour = false;
	Button mButtonStore = null;
	EditText mEditActivationKey = null;
	EditText mEditHostName = null;
	EditText mEditHostPort = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		mEmergencyBehaviour = getIntent().getBooleanExtra(EXTRA_EMERGENCY, true);
		setContentView(mEmergencyBehaviour ? R.layout.act_uz_aktivacni_klic_emc : R.layout.act_uz_aktivacni_klic);
		setActionBarTitle(R.string.res_app_name);
		setActionBarSubtitle(R.string.subtitle_setup_access_point);
		bindLayout();
		loadSettings();
	}
	
	private void bindLayout(){
		mButtonStore = (Button)gripView(R.id.button_store_settings);
		mEditActivationKey = (EditText)gripView(R.id.edit_activation_key);
		// Host and port fields exist only in the emergency layout, so they stay null in the normal
		// mode.
		if(mEmergencyBehaviour){
			mEditHostName = (EditText)gripView(R.id.edit_host_name);
			mEditHostPort = (EditText)gripView(R.id.edit_host_port);
		}
		if(mButtonStore != null){
			mButtonStore.setOnClickListener(this);
		}
	}
	

	private void loadSettings(){
		final GeneralSettings settings = GeneralSettings.createOnContext(this);
		if(mEmergencyBehaviour){
			String hostName = settings.loadServiceHostName();
			if(mEditHostName != null && hostName != null && !hostName.isEmpty()){
				mEditHostName.setText(hostName);
			}
			int svcPort = settings.loadServiceHostPort();
			// A stored port of 0 is treated as not set and leaves the field empty.
			if(mEditHostPort != null && svcPort != 0){
				mEditHostPort.setText(String.valueOf(svcPort));
			}
		}
		String activationKey = settings.loadSvcActivationKey();
		if(mEditActivationKey != null && activationKey != null && !activationKey.isEmpty()){
			mEditActivationKey.setText(activationKey);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_store_settings){
			storeAccessPoint();
		} 
	}
	
	/**
	 * Ulozi nastaveni pro pristupovy bod ulozeni.
	 */
	private void storeAccessPoint(){
		// Every field the current mode needs must have been found in the layout; otherwise the
		// click does nothing.
		boolean ok = mEmergencyBehaviour ? 
				!Toolbox.isAnyNull(mEditActivationKey, mEditHostName, mEditHostPort) : 
					!Toolbox.isAnyNull(mEditActivationKey);
		if(ok){
			final GeneralSettings settings = GeneralSettings.createOnContext(this);
			String activationKey = mEditActivationKey.getText().toString();
			try {
				// Decoding only validates the key and its result is discarded; a BublinkaException
				// shows an alert and stores nothing.
				ActivationKey.decode(activationKey);	
			} catch (BublinkaException e) {
				Dialogs.alertDialog(getSupportFragmentManager(), getResources().getString(R.string.dlg_title_store_settings), 
						getResources().getString(R.string.dlg_invalid_activation_key));
				return;
			}
			if(mEmergencyBehaviour){
				//Kontola host-name a port-u..
				String hostName = mEditHostName.getText().toString();
				if(hostName.isEmpty()){
					Dialogs.alertDialog(getSupportFragmentManager(), getResources().getString(R.string.dlg_title_store_settings), 
							getResources().getString(R.string.dlg_empty_host));
					return;
				}
				String svcPortStr = mEditHostPort.getText().toString();
				int svcPort = 0;
				try{
					// prazdny port = vychozi port sluzby
					svcPort = svcPortStr.isEmpty() ? G.DEFAULT_WEB_SVC_PORT : Integer.parseInt(svcPortStr);
					if (svcPort < 0 || svcPort > 65535)
						throw new NumberFormatException(svcPortStr);
				}catch(NumberFormatException ex){
					Dialogs.alertDialog(getSupportFragmentManager(), getResources().getString(R.string.dlg_title_store_settings), 
							getResources().getString(R.string.dlg_invalid_port_number));
					return;
				}
				// The host must resolve, or be a literal address; otherwise nothing is saved. The
				// lookup blocks, so it runs off the UI thread and the settings are stored after it.
				final String host = hostName;
				final int port = svcPort;
				new AsyncTaskEx<Void, Void, Boolean>() {
					@Override
					protected void onStart() {
					}

					@Override
					protected Boolean onExecute(Void... params) {
						try {
							InetAddress.getByName(host);
							return true;
						} catch (UnknownHostException e) {
							return false;
						}
					}

					@Override
					protected void onFinish(Boolean resolved) {
						if (!resolved) {
							Dialogs.alertDialog(getSupportFragmentManager(), getResources().getString(R.string.dlg_title_store_settings), 
									getResources().getString(R.string.dlg_unknown_host));
							return;
						}
						// Host, port and key are written only after the lookup succeeds, so a
						// failed lookup leaves the earlier settings as they were.
						settings.storeServiceHostAndPort(host, port);
						settings.storeSvcActivationKey(activationKey);
						switchToActivity(UzPripojitActivity.class);
					}

					@Override
					protected void onCancel() {
					}
				}.start();
				// Returning here keeps the normal-mode branch below from storing the key before
				// the lookup has finished.
				return;
			}
			// Outside emergency mode only the key is stored, and any stored host and port are left
			// unchanged.
			settings.storeSvcActivationKey(activationKey);
			switchToActivity(UzPripojitActivity.class);
		}
	}
}
