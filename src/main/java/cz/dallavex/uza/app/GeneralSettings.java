/*
 * Reads and writes app settings in the default SharedPreferences for the given context: the
 * service host and port, the last login username and the service activation key. Each store method
 * commits the edit synchronously. Each load falls back to an empty string or zero when its key was
 * never written.
 */
package cz.dallavex.uza.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GeneralSettings {

    private SharedPreferences mPreferences = null;

    public GeneralSettings(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static GeneralSettings createOnContext(Context context) {
        return new GeneralSettings(context);
    }

    /**
     * These key strings name the saved entries, so renaming one leaves values saved earlier under
     * the old key unread.
     */
    private static final String KEY_SVC_HOST_NAME = "svc_host_address";
    private static final String KEY_SVC_HOST_PORT = "svc_host_port";

    public String loadServiceHostName() {
        return mPreferences.getString(KEY_SVC_HOST_NAME, "");
    }

    public int loadServiceHostPort() {
        return mPreferences.getInt(KEY_SVC_HOST_PORT, 0);
    }

    public void storeServiceHostAndPort(String hostAddress, int hostPort) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_SVC_HOST_NAME, hostAddress);
        editor.putInt(KEY_SVC_HOST_PORT, hostPort);
        // commit writes on the calling thread and returns a success flag, which is not checked
        // here.
        editor.commit();
    }

    /**
     * The port defaults to 0, so settings that were never saved give false; for example, a fresh
     * install with no stored host and port reports nothing stored.
     */
    public boolean isServiceAddressStored() {
        String address = loadServiceHostName();
        int port = loadServiceHostPort();
        return (port > 0 && address != null);
    }

    private static final String KEY_LAST_LOGIN_USERNAME = "login_username";

    public String loadLastLoginUsername() {
        return mPreferences.getString(KEY_LAST_LOGIN_USERNAME, "");
    }

    public void storeLastLoginUsername(String username) {
        mPreferences.edit().putString(KEY_LAST_LOGIN_USERNAME, username).commit();
    }

    private static final String KEY_SVC_ACTIVATION_KEY = "svc_activation_key";

    public String loadSvcActivationKey() {
        return mPreferences.getString(KEY_SVC_ACTIVATION_KEY, "");
    }

    public void storeSvcActivationKey(String activationKey) {
        mPreferences.edit().putString(KEY_SVC_ACTIVATION_KEY, activationKey).commit();
    }

}
