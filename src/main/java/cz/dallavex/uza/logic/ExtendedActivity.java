/*
 * Base activity with navigation helpers and a view lookup that tells the user when a view is
 * missing.
 */
package cz.dallavex.uza.logic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Toast;

import cz.dallavex.uza.R;

@SuppressLint("Registered")
public class ExtendedActivity extends ActionBarActivity {
	public void switchToActivity(Class<?> newActivityClass) {
		Intent intent = new Intent(this, newActivityClass);
		// With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task, the activities above
		// it are cleared; the current activity is then finished as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
		finish();
	}
	
	/**
	 * Same as switchToActivity, except that the current activity is not finished.
	 */
	public void backToActivity(Class<?> newActivityClass) {
		Intent intent = new Intent(this, newActivityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
	}
	
	public void startNewActivity(Class<?> newActivityClass) {
		Intent intent = new Intent(this, newActivityClass);
		startActivity(intent);
	}
	
	@SuppressWarnings("deprecation")
	public View gripView(int id) {
		View view = findViewById(id);
		if(view == null) {
			String text = getResources().getString(R.string.res_missing_view);
			String viewEntry = getResources().getResourceEntryName(id);
			Toast.makeText(this, String.format(text, viewEntry), Toast.LENGTH_SHORT).show();
			view = null;
		}
		return(view);
	}
}
