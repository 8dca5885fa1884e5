/*
 * Activity that runs work through a retained LoaderTaskFragment and shows progress in a
 * ProgressDialogFragment. Both fragments are found by tag when the activity is created, so a
 * recreated activity reconnects to the existing task and dialog instead of starting new ones.
 * Cancelling the dialog cancels the task.
 */
package cz.dallavex.uza.logic;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cz.dallavex.uza.R;
import cz.dallavex.uza.obsolete.LoaderTaskFragment;
import cz.dallavex.uza.obsolete.ProgressDialogFragment;

@SuppressLint("Registered")
public class TaskActivity extends UIActivity
		implements ProgressDialogFragment.DialogListener {
	
	private LoaderTaskFragment mTaskFragment = null;
	private ProgressDialogFragment mDialogFragment = null;
	
	public LoaderTaskFragment getTaskFragment() {
		return(mTaskFragment);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setupFragments();
	}
	
	private void setupFragments() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		
        // An existing retained fragment is reused when one is found; a new one is added only on
        // the first creation. commit runs asynchronously, so the field keeps the reference until
        // then.
        mTaskFragment = (LoaderTaskFragment)fragmentManager.findFragmentByTag(TAG_RETAINED_FRAGMENT);
        if(mTaskFragment == null) {
            mTaskFragment = new LoaderTaskFragment();
            fragmentManager.beginTransaction().add(mTaskFragment, TAG_RETAINED_FRAGMENT).commit();
        }
        
        // The field may remain null when no dialog is showing, which is why publishDialogProgress
        // and dismissProgressDialog check it.
        mDialogFragment = (ProgressDialogFragment)fragmentManager.findFragmentByTag(TAG_DIALOG_FRAGMENT);
	}
	
	public void showProgressDialog() {
		// Replaces the field with the new fragment, so later progress updates and dismissal apply
		// only to this dialog.
		mDialogFragment = new ProgressDialogFragment();
		mDialogFragment.show(getSupportFragmentManager(), TAG_DIALOG_FRAGMENT);
	}
	
	public void publishDialogProgress(String progress) {
		if(mDialogFragment != null)
			mDialogFragment.setProgressMessage(progress);
	}
	
	public void dismissProgressDialog() {
		if(mDialogFragment != null)
			mDialogFragment.dismiss();
	}
	
	@Override
	public void onCreateDialog(ProgressDialog progressDialog) {
		progressDialog.setMessage(getResources().getString(R.string.dlg_pending));
	}

	@Override
	public void onCancelDialog(DialogInterface dialog) {
		if(mTaskFragment != null) {
			mTaskFragment.cancelTask();
		}
	}
}
