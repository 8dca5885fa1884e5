/*
 * Base activity that gates layout setup behind a readiness flag. Subclasses run the test* checks,
 * and any failing check clears the flag so onPostCreate skips onLayoutInit. onLayoutInit calls
 * onBindViews and then onSetupLayout, both log-only hooks for subclasses to override. The
 * interface and user checks redirect to another activity and finish this one. The extras check and
 * the null helpers finish without redirecting, and the network check only shows a toast. The flag
 * is read in onPostCreate, so a check suppresses layout setup only if it runs before that
 * callback, for example in onCreate.
 */
package cz.dallavex.uza.logic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.Toast;

import cz.dallavex.uza.R;
import cz.dallavex.uza.UzPrihlasitActivity;
import cz.dallavex.uza.UzPripojitActivity;
import cz.dallavex.uza.app.DataModule;

public class UzaActivity extends ActionBarActivity {

    /**
     * Starts true, and nothing in this class sets it back to true once a check has cleared it.
     */
    private boolean mIsReady = true;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mIsReady) {
            onLayoutInit(savedInstanceState);
        }
    }

    public boolean isReady() {
        return mIsReady;
    }

    public void setReady(boolean value) {
        mIsReady = value;
    }

    protected void onLayoutInit(Bundle savedInstanceState) {
        Log.v(getClass().getSimpleName(), "onLayoutInit()");
        // The order is fixed: whatever onBindViews sets up already exists when onSetupLayout runs.
        onBindViews();
        onSetupLayout();
    }

    protected void onBindViews() {
        Log.v(getClass().getSimpleName(), "onBindViews()");
    }

    protected void onSetupLayout() {
        Log.v(getClass().getSimpleName(), "onSetupLayout()");
    }

    public void testInterfaceReady() {
        if (DataModule.getInstance().getInterface() == null) {
            Log.w(getClass().getSimpleName(), "testInterfaceReady() failed.");
            setReady(false);
            Intent i = new Intent(this, UzPripojitActivity.class);
            // CLEAR_TOP removes activities stacked above the target if it is already in the task,
            // so the back stack returns to that screen instead of growing.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            this.finish();
        }
    }

    public void testExtrasReady() {
        if (getIntent().getExtras() == null) {
            Log.w(getClass().getSimpleName(), "testExtrasReady() failed.");
            setReady(false);
            Toast.makeText(this, R.string.support_missing_intent_extras, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void testNetworkReady() {
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network. Unlike the other checks, this one
        // marks the activity not ready but does not finish it.
        if (info == null || !info.isConnected()) {
            Log.w(getClass().getSimpleName(), "testNetworkReady() failed.");
            setReady(false);
            Toast.makeText(this, R.string.support_missing_network, Toast.LENGTH_SHORT).show();
        }
    }

    public void testUserReady() {
        if (!DataModule.getInstance().isLoggedIn()) {
            Log.w(getClass().getSimpleName(), "testUserReady() failed.");
            setReady(false);
            Intent i = new Intent(this, UzPrihlasitActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            this.finish();
        }
    }

    public void testNotNullOrFinish(Object object) {
        if (object == null) {
            Log.w(getClass().getSimpleName(), "testNotNullOrFinish() failed.");
            setReady(false);
            // Skips finish when finishing is already under way, for example after an earlier check
            // has called it.
            if (!isFinishing()) finish();
        }
    }

    public void noticeNullPointerAndFinish() {
        noticeNullPointerAndFinish(null);
    }

    public void noticeNullPointerAndFinish(Class<?> theClass) {
        Log.w(getClass().getSimpleName(), "noticeNullPointerAndFinish() null pointer noticed.");
        setReady(false);
        Resources r = getResources();
        String message;
        // With a class given, its simple name is formatted into the message, so passing
        // String.class puts "String" into the text.
        if (theClass != null) message = getString(R.string.null_pointer_object, theClass.getSimpleName());
        else message = r.getString(R.string.null_pointer);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        if (!isFinishing()) finish();
    }
}
