/*
 * Rows each show one TkAbsenceModel: catalogue number, full name, an absence label and duvod, plus
 * a checkbox image that appears only in checkable mode. setData replaces the whole content.
 * setReadOnly disables every row for clicks, and setCheckable toggles the checkbox and redraws.
 * getView handles recycling and delegates the text to adaptItem, which reads the Holder from the
 * view tag.
 */
package cz.dallavex.uza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.dallavex.uza.R;
import cz.dallavex.uza.model.TkAbsenceModel;

import java.util.List;

public class TkAbsenceAdapter extends ArrayAdapter<TkAbsenceModel>
{
	private LayoutInflater mLayoutInflater;
	private int mLayoutId;
	private boolean mReadOnly = false;
	private boolean mCheckable = false;

	public TkAbsenceAdapter(Context context, int resource)
	{
		super(context, resource);
		
		mLayoutId = resource;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	public void setReadOnly(boolean readOnly) { mReadOnly = readOnly; }

	/**
	 * Only a real change triggers notifyDataSetChanged, so repeated calls with the same value
	 * cause no redraw.
	 */
	public void setCheckable(boolean value) {
		if (mCheckable != value) {
			mCheckable = value;
			notifyDataSetChanged();
		}
	}

	/**
	 * Both enablement methods read mReadOnly, so read-only mode disables every row together.
	 */
	@Override
	public boolean isEnabled(int position) { return (!mReadOnly); }
	
	@Override
	public boolean areAllItemsEnabled() { return (!mReadOnly); }
	
	/**
	 * Clears first, then adds each item in list order, so the adapter ends up holding exactly the
	 * given items.
	 */
	public void setData(List<TkAbsenceModel> data)
	{
		clear();
		
		for (TkAbsenceModel item : data) {
			add(item);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		Holder holder = null;
		
		if (convertView == null) {
			view = mLayoutInflater.inflate(mLayoutId, parent, false);
			holder = new Holder(view);
			view.setTag(holder);
		}
		else {
			view = convertView;
			holder = (Holder)view.getTag();
		}

		// Visibility is set on every bind because a recycled row may still show the state of the
		// previous mode.
		holder.imageCheckbox.setVisibility(mCheckable ? View.VISIBLE : View.GONE);
		adaptItem(view, getItem(position));
		
		return (view);
	}
	
	public void adaptItem(View view, TkAbsenceModel data)
	{
		// A null item returns early without touching the row.
		if (data == null) return;

		String katalogoveCislo = (data.katalogoveCislo > 0) ? String.valueOf(data.katalogoveCislo) : "";
		
		Holder holder = (Holder)view.getTag();
		holder.textKatalogoveCislo.setText(katalogoveCislo);
		holder.textCeleJmeno.setText(data.celeJmeno);
		// nazev is shown when it is non-null and non-empty; otherwise zkratka is shown.
		holder.textAbsence.setText((data.nazev != null && !data.nazev.isEmpty()) ? data.nazev : data.zkratka);
		holder.textDuvod.setText(data.duvod);
	}
	
	public static class Holder
	{
		TextView textKatalogoveCislo;
		TextView textCeleJmeno;
		TextView textAbsence;
		TextView textDuvod;
		ImageView imageCheckbox;

		public Holder(View view)
		{
			textKatalogoveCislo = (TextView)view.findViewById(R.id.text_katalogove_cislo);
			textCeleJmeno = (TextView)view.findViewById(R.id.text_cele_jmeno);
			textAbsence = (TextView)view.findViewById(R.id.text_absence);
			textDuvod = (TextView)view.findViewById(R.id.text_duvod);
			imageCheckbox = (ImageView)view.findViewById(R.id.image_checkbox);
		}
	}
}
