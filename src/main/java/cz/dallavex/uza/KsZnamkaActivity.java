/*
 * Lets the user edit a grade entry made of a grade key, a date and a note, and returns the values
 * to the caller. onCreate binds the views, reads the starting values from the intent extras and
 * keeps them as the baseline, then computes the allowed date window from the DataModule semester
 * and school year. The grade dialog, the date picker and the note's TextWatcher each change a
 * working copy and refresh the menu, so the save item is shown only for a chosen grade that
 * differs from the baseline. store accepts the date only inside the window, then finishes with
 * RESULT_OK and the values in the result intent.
 */
package cz.dallavex.uza;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import cz.dallavex.android.utils.Utils;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.Extras;
import cz.dallavex.uza.logic.UIActivity;
import cz.dallavex.uza.model.ZnamkaModel;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class KsZnamkaActivity extends UIActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener,
		DialogInterface.OnClickListener {

	/**
	 * Referenace na grafické prvky.
	 */
	private Button mButtonGradePicker;
	private Button mButtonDatePicker;
	private TextView mEditNote;

	/**
	 * Hodnoty načtené z Extras
	 */
	private int mPkZnamkaExtra;
	private Date mDatumExtra;
	private String mPoznamkaExtra;

	/**
	 * Aktuální hodnoty.
	 */
	private int mPkZnamka;
	/**
	 * Working copies, compared against the Extras values in canStore to decide whether anything
	 * changed.
	 */
	private Date mDatum;
	private String mPoznamka;

	/**
	 * Rozmezí pro hodnoty.
	 */
	private Date mMinGradingDate;
	/**
	 * Both stay null when the semester or school year is not set, and checkDateInRange then
	 * rejects every date.
	 */
	private Date mMaxGradingDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ks_znamka);
		setActionBarTitle(R.string.res_app_name);

		bindLayout();

		getExtras();
		setupGradingDates();
	}

	/**
	 * Semester 1 runs from 1 September of skolniRok to 31 January of the next year. Any other
	 * semester runs from 1 January to 31 August of skolniRok + 1.
	 */
	private void setupGradingDates() {
		int pololeti = DataModule.getInstance().getPololeti();
		int skolniRok = DataModule.getInstance().getSkolniRok();

		// A zero for either value gives no window, so store can never pass its date check.
		if (pololeti == 0 || skolniRok == 0) {
			mMinGradingDate = mMaxGradingDate = null;
			return;
		}

		Calendar min;
		Calendar max;

		if (pololeti == 1) {
			min = new GregorianCalendar(skolniRok, Calendar.SEPTEMBER, 1);
			// Example: skolniRok 2020 and pololeti 1 give 1 Sep 2020 to 31 Jan 2021; pololeti 2
			// gives 1 Jan 2021 to 31 Aug 2021. Both bounds fall at local midnight, so chosen dates
			// must also be at midnight for the last day to count.
			max = new GregorianCalendar(skolniRok + 1, Calendar.JANUARY, 31);
		} else {
			min = new GregorianCalendar(skolniRok + 1, Calendar.JANUARY, 1);
			max = new GregorianCalendar(skolniRok + 1, Calendar.AUGUST, 31);
		}

		mMinGradingDate = min.getTime();
		mMaxGradingDate = max.getTime();
	}

	private void bindLayout() {
		mButtonGradePicker = (Button) gripView(R.id.button_pick_grade);
		mButtonDatePicker = (Button) gripView(R.id.button_pick_date);
		mEditNote = (TextView) gripView(R.id.edit_note);

		if (mButtonGradePicker != null)
			mButtonGradePicker.setOnClickListener(this);

		if (mButtonDatePicker != null)
			mButtonDatePicker.setOnClickListener(this);

		if (mEditNote != null)
			mEditNote.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Keeps mPoznamka in step with the field on every edit, including the setText
					// in setupLayout, then re-evaluates whether save is shown.
					mPoznamka = mEditNote.getText().toString();
					supportInvalidateOptionsMenu();
				}
			});
	}

	private void getExtras() {
		final Intent intent = getIntent();
		String title = intent.getStringExtra(Extras.TITLE);
		if (title != null) setActionBarTitle(title);
		
		String hint = intent.getStringExtra(Extras.HINT);
		if (hint != null) setActionBarSubtitle(hint);
		
		mPkZnamkaExtra = intent.getIntExtra(Extras.PK_ZNAMKA, 0);

		mDatumExtra = (Date) getIntent().getSerializableExtra(Extras.DATE);
		if (mDatumExtra == null) {
			// Today at local midnight, as onDateSet builds its dates, so the last day is in range.
			Calendar dnes = Calendar.getInstance();
			mDatumExtra = new GregorianCalendar(dnes.get(Calendar.YEAR), dnes.get(Calendar.MONTH), dnes.get(Calendar.DAY_OF_MONTH)).getTime();
		}

		mPoznamkaExtra = getIntent().getStringExtra(Extras.NOTE);
		// An empty default keeps the equals call in canStore from ever reaching a null note.
		if (mPoznamkaExtra == null) mPoznamkaExtra = "";

		// Inicializace "pracovních" hodnot.
		mPkZnamka = mPkZnamkaExtra;
		mDatum = mDatumExtra;
		mPoznamka = mPoznamkaExtra;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.action_ulozit);
		if (item != null) item.setVisible(canStore());
		return super.onPrepareOptionsMenu(menu);
	}

	private boolean canStore() {
		boolean isPkZnamkaOk = (mPkZnamka > 0);
		// Example: extras with grade 3 and the user picks 3 again with the same date and note, so
		// nothing counts as modified and save stays hidden. A grade key of 0 hides save even after
		// other edits.
		boolean isModified = (mPkZnamka != mPkZnamkaExtra || !mDatum.equals(mDatumExtra) || !mPoznamka.equals(mPoznamkaExtra));

		return isModified && isPkZnamkaOk;
	}
	
	/**
	 * Both bounds are inclusive, and a missing bound fails the check.
	 */
	private boolean checkDateInRange(Date date) {
		return date != null
			&& mMinGradingDate != null
			&& mMaxGradingDate != null
			&& date.compareTo(mMinGradingDate) >= 0
			&& date.compareTo(mMaxGradingDate) <= 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setupLayout();
		supportInvalidateOptionsMenu();
	}

	private void setupLayout() {
		mButtonGradePicker.requestFocus();

		// With no grade chosen the button keeps its layout text.
		if (mPkZnamka > 0) {
			mButtonGradePicker.setText(DataModule.getInstance().listZnamky.getZkratkaForKey(mPkZnamka));
		}

		mButtonDatePicker.setText(Utils.formatDate(mDatum));

		mEditNote.setText(mPoznamka);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ks_znamka, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == R.id.action_ulozit) {
			store();
		} else if (item.getItemId() == R.id.action_storno) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonGradePicker) {
			pickGrade();
		} else if (v == mButtonDatePicker) {
			pickDate();
		}
	}

	private void pickGrade() {
		String[] array = DataModule.getInstance().listZnamky.getZkratkaArray();

		new AlertDialog.Builder(this).setTitle(R.string.title_grade).setItems(array, this).show();
	}

	private void pickDate() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(mDatum);

		DatePickerDialog dlg = new DatePickerDialog(this, this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		dlg.show();
	}

	private void store() {
		/** 
		 * Kontola, zdali je datum ve správném rozmezí. 
		 */
		if (! checkDateInRange(mDatum)) {
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.dlg_title_date_not_in_range)
				.setMessage(String.format(getString(R.string.dlg_date_not_in_range), Utils.formatDate(mMinGradingDate), Utils.formatDate(mMaxGradingDate)))
				.setNeutralButton(android.R.string.ok, null)
				.show();
			return;
		}

		/**
		 * Vložení dat a výsledku operace do návratového Intentu.
		 */
		final Intent result = new Intent();
		result.putExtra(Extras.PK_ZNAMKA, mPkZnamka);
		result.putExtra(Extras.DATE, mDatum);
		// The note comes from the field, which the TextWatcher keeps equal to mPoznamka.
		result.putExtra(Extras.NOTE, mEditNote.getText().toString());
		setResult(RESULT_OK, result);

		finish();
	}

	/**
	 * Pick grade
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// which is the position tapped in the array from getZkratkaArray, used as an index into
		// the same listZnamky.
		ZnamkaModel model = DataModule.getInstance().listZnamky.get(which);
		mPkZnamka = model.getPkZnamka();
		mButtonGradePicker.setText(model.getZkratka());

		supportInvalidateOptionsMenu();
	}

	/**
	 * Pick date
	 */
	@Override
	public void onDateSet(DatePicker dp, int y, int m, int d) {
		// Builds the date at local midnight, like the default date and the window bounds, so the
		// last day of the window compares as in range.
		Calendar cal = new GregorianCalendar(y, m, d);

		// An out-of-range choice leaves mDatum and the button unchanged and shows the window
		// bounds to the user.
		if (checkDateInRange(cal.getTime())) {
			/** Validní datum */
			mDatum = cal.getTime();
			mButtonDatePicker.setText(Utils.formatDate(mDatum));
		} else {
			/** Neplatné datum */
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.dlg_title_date_not_in_range)
				.setMessage(String.format(getString(R.string.dlg_date_not_in_range), Utils.formatDate(mMinGradingDate), Utils.formatDate(mMaxGradingDate)))
				.setNeutralButton(android.R.string.ok, null)
				.show();
		}

		supportInvalidateOptionsMenu();
	}
}
