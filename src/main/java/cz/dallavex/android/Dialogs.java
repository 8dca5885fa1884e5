/*
 * Turns exceptions and health codes into dialogs for the user, and supplies the three
 * DialogFragment classes that show them. The public helpers take a title, a message and an
 * optional details text from string resources. They then call alertDialog, messageDialog or
 * detailedDialog. Each of those creates a fragment only when the FragmentManager holds none under
 * that kind's tag, so at most one dialog of each kind is attached at a time. The fragments carry
 * their texts in arguments and rebuild the AlertDialog from them in onCreateDialog.
 * alertRackHealthCode alone builds an AlertDialog straight from a Context, outside any
 * FragmentManager.
 */
package cz.dallavex.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cz.dallavex.mydlinka.frame.MethodParamException;
import cz.dallavex.mydlinka.mydlibabka.MydlibabkaException;
import cz.dallavex.mydlinka.protocol.HealthCode;
import cz.dallavex.mydlinka.protocol.ProtocolException;
import cz.dallavex.uza.R;

import java.net.SocketTimeoutException;

public class Dialogs {

	/**
	 * Each dialog kind has its own tag. The show helpers look a kind's tag up first and skip
	 * showing while a fragment with it is attached, so the second of two quick calls is dropped,
	 * not queued.
	 */
	private static final String DLG_ALERT_TAG = "alert_dialog";
	private static final String DLG_MESSAGE_TAG = "message_dialog";
	private static final String DLG_DETAILED_TAG = "detailed_dialog";
	
	/**
	 * Argument keys shared by all three fragment classes; newInstance writes them and
	 * onCreateDialog reads them back.
	 */
	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_DETAILS = "details";

	/**
	 * A null exception has nothing to classify, so a generic title and message go to the plain
	 * alert; otherwise alertException picks the dialog by exception type.
	 */
	public static void alertRackException(final Context context, final FragmentManager fragmentManager, final Exception ex) {
		if (ex == null) {
			String title = context.getResources().getString(R.string.dlg_title_something_is_wrong);
			String message = context.getResources().getString(R.string.dlg_exception);
			alertDialog(fragmentManager, title, message);
		} else alertException(context, fragmentManager, ex);
	}

	public static void alertRackHealthCode(final Context context, final HealthCode code) {
		// A null code becomes -1, which no case matches, so it falls to the default branch. For
		// example, code 205 also lands there and formats dlg_healthcode_details with 205.
		int codei = (code == null) ? -1 : code.getCode();
		String message = null;
		switch (codei) {
			case 202:
				message = context.getString(R.string.dlg_healthcode_202);
				break;
			case 204:
				message = context.getString(R.string.dlg_healthcode_204);
				break;
			case 207:
				message = context.getString(R.string.dlg_healthcode_207);
				break;
			case 208:
				message = context.getString(R.string.dlg_healthcode_208);
				break;
			default:
				message = context.getString(R.string.dlg_healthcode_details, codei);
			break;
		}

		// Built straight on the Context rather than through a fragment, so no tag check applies
		// and repeated calls each open another dialog.
		new AlertDialog.Builder(context)
			.setTitle(R.string.dlg_healthcode_exception)
			.setMessage(message)
			.setNeutralButton(android.R.string.ok, null)
			.show();
	}
	
	public static void alertDialog(final FragmentManager fragmentManager, final String title, final String message) {
		// When a fragment already exists under the tag, the call is ignored: the new title and
		// message are neither shown nor put in place of the current ones.
		DialogFragment dialog = (DialogFragment)fragmentManager.findFragmentByTag(DLG_ALERT_TAG);
		if (dialog == null) {
			dialog = AlertDialogFragment.newInstance(title, message);
			dialog.show(fragmentManager, DLG_ALERT_TAG);
		}
	}

	public static void messageDialog(final FragmentManager fragmentManager, final String title, final String message) {
		// Same single-instance rule as alertDialog, under the message tag.
		DialogFragment dialog = (DialogFragment)fragmentManager.findFragmentByTag(DLG_MESSAGE_TAG);
		if (dialog == null) {
			dialog = MessageDialogFragment.newInstance(title, message);
			dialog.show(fragmentManager, DLG_MESSAGE_TAG);
		}
	}

	public static void detailedDialog(final FragmentManager fragmentManager,
	        final String title, final String message, final String details) {
		// Same single-instance rule, under the detailed tag; every details-bearing helper below
		// ends here.
		DialogFragment dialog = (DialogFragment)fragmentManager.findFragmentByTag(DLG_DETAILED_TAG);
		if (dialog == null) {
			dialog = DetailedAlertDialogFragment.newInstance(title, message, details);
			dialog.show(fragmentManager, DLG_DETAILED_TAG);
		}
	}
	
	/**
	 * ex must be non-null, since its message is read directly. Example: an IOException with no
	 * message whose cause is a SocketException gives the details "IOException", a line separator,
	 * then "Reason: SocketException". With neither a message nor a cause, the second line is "No
	 * details.".
	 */
	public static void exceptionDialog(final FragmentManager fragmentManager, final String title, final String message, final Exception ex) {
		String details = ex.getMessage();
		if ((details == null) || details.isEmpty()) {
			if (ex.getCause() == null) details = "No details.";
			else details = "Reason: "+ex.getCause().getClass().getSimpleName();
		}
		details = ex.getClass().getSimpleName() + System.getProperty("line.separator") + details; 
		detailedDialog(fragmentManager, title, message, details);
	}

	public static void healthCodeDialog(final FragmentManager fragmentManager, final String title, final String message,
	        final HealthCode healthcode, final String extraMessage) {
		// The details are the health code's name, or the text null when none is given, plus
		// extraMessage on its own line only when it is non-empty.
		StringBuilder sb = new StringBuilder();

		sb.append((healthcode == null) ? "null" : healthcode.name());
		if ((extraMessage != null) && !extraMessage.isEmpty()) {
			sb.append(System.getProperty("line.separator"));
			sb.append(extraMessage);
		}
	
		detailedDialog(fragmentManager, title, message, sb.toString());
	}

	/**
	 * Set of modal alert dialogs which are used to show exceptions to the user. These dialogs need the FragmentManager
	 * instance to be shown.
	 * 
	 * @param context
	 * @param fragmentMgr
	 * @param ex
	 */
	public static void alertException(final Context context, final FragmentManager fragmentMgr, final Exception ex) {
		// Unlike alertRackException, a null exception here shows nothing at all.
		if (ex != null) {
			Resources res = context.getResources();
			String title;
			String message;

			title = res.getString(R.string.dlg_title_something_is_wrong);

			// The instanceof checks run in this order and the first match wins. A timeout gets the
			// plain alert with no details. The two library exception types get the
			// class-and-message details of exceptionDialog, and any other type falls to the
			// generic branch.
			if (ex instanceof SocketTimeoutException) {
				message = res.getString(R.string.dlg_socket_timeout);

				alertDialog(fragmentMgr, title, message);

			} else if (ex instanceof MydlibabkaException) {
				message = res.getString(R.string.dlg_mydlibabka_exception);

				exceptionDialog(fragmentMgr, title, message, ex);

			} else if (ex instanceof MethodParamException) {
				message = res.getString(R.string.dlg_method_param_exception);

				exceptionDialog(fragmentMgr, title, message, ex);
				
			} else if (ex instanceof ProtocolException) {
				message = res.getString(R.string.dlg_healthcode_exception);
				HealthCode healthcode = ((ProtocolException)ex).getHealthCode();
				// A missing health code is shown as 0 here, whereas alertRackHealthCode shows -1
				// for the same case.
				String details = String.format(res.getString(R.string.dlg_healthcode_details), (healthcode == null) ? 0 : healthcode.getCode());

				detailedDialog(fragmentMgr, title, message, details);
				
			} else { // all others are generic
				message = res.getString(R.string.dlg_exception);

				exceptionDialog(fragmentMgr, title, message, ex);
			}
		}
	}

	public static class AlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

		/**
		 * The texts travel in the arguments Bundle, so a fragment the framework recreates, for
		 * example after rotation, still has them when onCreateDialog runs again.
		 */
		public static AlertDialogFragment newInstance(final String title, final String message) {
			AlertDialogFragment fragment = new AlertDialogFragment();

			Bundle args = new Bundle();
			args.putString(ARG_TITLE, title);
			args.putString(ARG_MESSAGE, message);

			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The fragment must be created through newInstance, since the texts come only from its
			// arguments.
			String title = getArguments().getString(ARG_TITLE);
			String message = getArguments().getString(ARG_MESSAGE);

			return new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(title)
				.setMessage(message)
				.setNeutralButton(android.R.string.ok, this)
				.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The OK button only dismisses; no result goes back to the caller.
			dialog.dismiss();
		}
	}

	public static class MessageDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

		/**
		 * Same argument scheme as AlertDialogFragment; only the info icon in onCreateDialog
		 * differs.
		 */
		public static MessageDialogFragment newInstance(final String title, final String message) {
			MessageDialogFragment fragment = new MessageDialogFragment();
			Bundle args = new Bundle();
			args.putString(ARG_TITLE, title);
			args.putString(ARG_MESSAGE, message);

			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			String title = getArguments().getString(ARG_TITLE);
			String message = getArguments().getString(ARG_MESSAGE);

			return new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_info).setTitle(title)
			        .setMessage(message).setNeutralButton(android.R.string.ok, this).create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	public static class DetailedAlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

		/**
		 * Also stores the details text, which starts hidden and is shown on demand.
		 */
		public static DetailedAlertDialogFragment newInstance(final String title, final String message, final String details) {
			DetailedAlertDialogFragment fragment = new DetailedAlertDialogFragment();
			Bundle args = new Bundle();
			args.putString(ARG_TITLE, title);
			args.putString(ARG_MESSAGE, message);
			args.putString(ARG_DETAILS, details);

			fragment.setArguments(args);

			return fragment;
		}

		@SuppressLint("InflateParams") @Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			String title = getArguments().getString(ARG_TITLE);
			String message = getArguments().getString(ARG_MESSAGE);
			String details = getArguments().getString(ARG_DETAILS);

			// Inflated without a parent because the AlertDialog places the view through setView;
			// the lint warning about the null root is suppressed for this.
			View layout = getActivity().getLayoutInflater().inflate(R.layout.dlg_alert_detailed, null);

			TextView textMessage = (TextView)layout.findViewById(R.id.text_dlg_master_message);
			// Each text view is filled only if the layout has it.
			if (textMessage != null) {
				textMessage.setText(message);
			}

			TextView textDetails = (TextView)layout.findViewById(R.id.text_dlg_details_message);
			if (textDetails != null) {
				textDetails.setText(details);
				// The details start hidden; the neutral button's listener below flips this
				// visibility.
				textDetails.setVisibility(View.GONE);
			}

			// The neutral button gets a null listener here because its real click handler is
			// attached after the dialog is shown.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setView(layout).setInverseBackgroundForced(true)
				.setNeutralButton(R.string.button_details, null);
			// The close button takes the negative slot before Android 4.0 and the positive slot
			// from then on; either way, this fragment's onClick dismisses the dialog.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) builder.setNegativeButton(R.string.button_close, this);
			else builder.setPositiveButton(R.string.button_close, this);

			final AlertDialog alertDialog = builder.create();
			// the neutral button toggles the details instead of closing the dialog
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(final DialogInterface dialog) {
					// getButton yields the button only once the dialog has been shown, which is
					// why it is looked up in onShow rather than right after create.
					Button button = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							View text = alertDialog.findViewById(R.id.text_dlg_details_message);
							// Looks the details view up in the dialog on each press and switches
							// it between VISIBLE and GONE; GONE also frees its space, so the
							// dialog shrinks.
							if (text.getVisibility() == View.VISIBLE) text.setVisibility(View.GONE); else text.setVisibility(View.VISIBLE);
						}
					});
				}
			});

			return alertDialog;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reached by the close button; the neutral button's press is taken over in onShow.
			dialog.dismiss();
		}
	}
}
