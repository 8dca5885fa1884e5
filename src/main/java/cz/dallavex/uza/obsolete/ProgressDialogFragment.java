/*
 * Shows a cancelable spinner progress dialog, lets the hosting activity customise it on creation
 * and react when the user cancels it, and updates its text through setProgressMessage once it
 * exists.
 */
package cz.dallavex.uza.obsolete;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cz.dallavex.uza.R;

public class ProgressDialogFragment
	extends DialogFragment
{
	private final static String CLASS_CAST_EX_MESSAGE = "%s must implement %s";
	
	private ProgressDialog mProgressDialog = null;		

	public ProgressDialogFragment()
	{
		super();	
	}	
		
	public void setProgressMessage(String message)
	{
		// Does nothing until onCreateDialog has built the dialog.
		if(mProgressDialog != null)
		{
			mProgressDialog.setMessage(message);
		}
	}
	
	public DialogListener getListener()
	{
		// Null while detached; a host that is not a DialogListener throws ClassCastException.
		Activity activity = getActivity();
		if(activity == null)
		{
			return null;
		}
		else
		{
			if(activity instanceof DialogListener)
			{
				return (DialogListener)activity;
			}
			else
			{
				throw new ClassCastException(String.format(CLASS_CAST_EX_MESSAGE, 
						activity.getClass().getName(), DialogListener.class.getName()));
			}
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{        				
		// vytvorime novy
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setTitle(R.string.dlg_progress);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back cancels the dialog, which triggers onCancel, but a touch outside it does not.
		mProgressDialog.setCancelable(true);						
		mProgressDialog.setCanceledOnTouchOutside(false);

		DialogListener listener = getListener();
		if(listener != null)
		{
			// The listener sees the dialog before it is returned, so settings it applies override
			// the defaults above.
			listener.onCreateDialog(mProgressDialog);
		}

		return mProgressDialog;		
	}
	
	// pri cancel informovat posluchace
	@Override
	public void onCancel(DialogInterface  dialog)
	{
		super.onCancel(dialog);	
		
		DialogListener listener = getListener();
		if(listener != null)
		{
			listener.onCancelDialog(dialog);
		}					
	}
		
	public interface DialogListener
	{		
		void onCreateDialog(ProgressDialog dlg);
		
		void onCancelDialog(DialogInterface dlg);		
	}		
}
