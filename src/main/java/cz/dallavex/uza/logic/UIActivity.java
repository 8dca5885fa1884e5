/*
 * Base activity with helpers for the action bar title, for setting view text, and for checking
 * network and interface availability. TAG_RETAINED_FRAGMENT and TAG_DIALOG_FRAGMENT are the tags
 * TaskActivity uses to find its fragments.
 */
package cz.dallavex.uza.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.ActionBar;
import android.widget.TextView;
import android.widget.Toast;

import cz.dallavex.uza.R;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.G;
import cz.dallavex.uza.app.TeacherNotebook;

@SuppressLint("Registered")
public class UIActivity extends ExtendedActivity {
	public static final String TAG_DIALOG_FRAGMENT = "dialog_fragment";
	public static final String TAG_RETAINED_FRAGMENT = "retained_fragment";
	
	public void setActionBarTitle(String title) {
		ActionBar actionBar = getSupportActionBar();
		// When G.APP_VERSION is not a stable release, " - " and the res_pre_release_title string
		// are appended, so a title "X" is shown as "X - " followed by that string.
		if(!G.APP_VERSION.isStableRelease())
			actionBar.setTitle(title + " - " + getResources().getString(R.string.res_pre_release_title));
		else
			actionBar.setTitle(title);
	}
	
	public void setActionBarTitle(int tid) {
		setActionBarTitle(getResources().getString(tid));
	}

	public void setActionBarSubtitle(String title) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setSubtitle(title);
	}
	
	public void setActionBarSubtitle(int tid) {
		setActionBarSubtitle(getResources().getString(tid));
	}
	
	public void setViewText(int id, String text) {
		// gripView shows a toast and returns null when the id is not found, in which case the text
		// is not set.
		TextView textView = (TextView)gripView(id);
		if(textView != null)
			textView.setText(text);
	}
	
	public void setViewText(int id, int tid) {
		setViewText(id, getResources().getString(tid));
	}
	
	public TeacherNotebook getApp() {
		return((TeacherNotebook)getApplication());
	}
	
	public boolean isInternet() {
		ConnectivityManager cm =
		        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// false when there is no active network, and otherwise whether the active network is
		// connected.
		boolean internet = (activeNetwork != null ? activeNetwork.isConnected() : false);
		return(internet);
	}
	
	public void toastNoInternet() {
		Toast.makeText(this, R.string.toast_no_internet, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * true when the DataModule singleton holds a non-null interface.
	 */
	public boolean isInterface() {
		return(DataModule.getInstance().getInterface() != null);
	}
	
	public void toastNoInterface() {
		Toast.makeText(this, R.string.toast_no_interface, Toast.LENGTH_SHORT).show();
	}
	
	public void toastMissingExtras() {
		Toast.makeText(this, R.string.toast_missing_extras, Toast.LENGTH_SHORT).show();
	}
}
