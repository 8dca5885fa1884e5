/*
 * Shows each KsZakModel from the list as a row with catalogue number, full name, date, note and
 * grade abbreviation. getView inflates a new row or recycles one with its tagged Holder, then
 * fills the fields. The grade text comes from the shared DataModule grade list, looked up by
 * pkZnamka.
 */
package cz.dallavex.uza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.dallavex.android.utils.Utils;
import cz.dallavex.uza.R;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.model.KsZakModel;

import java.util.List;

public class KsZakAdapter extends ArrayAdapter<KsZakModel>
{
	final List<KsZakModel> mObjects;
	final LayoutInflater mInflater;
	final int mViewResourceId;

	public KsZakAdapter(Context context, int textViewResourceId, List<KsZakModel> objects) {
		super(context, textViewResourceId, objects);
		mInflater = LayoutInflater.from(context);
		mObjects = objects;
		mViewResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = null;
		Holder holder = null;
		// Inflation and Holder creation happen only when no recycled row is given; a recycled row
		// must carry the Holder that was set here as its tag.
		if (convertView == null) {
			item = mInflater.inflate(mViewResourceId, null);
			holder = new Holder(item);
			item.setTag(holder);
		}
		else {
			item = convertView;
			holder = (Holder)item.getTag();
		}

		KsZakModel zak = mObjects.get(position);
		// A catalogue number of zero or less is shown as an empty field rather than as "0".
		holder.textKatalogCislo.setText(zak.katalogCislo > 0 ? String.valueOf(zak.katalogCislo) : "");
		holder.textCeleJmeno.setText(zak.celeJmeno);
		holder.textDatum.setText(Utils.formatDate(zak.datum));
		holder.textPoznamka.setText(zak.poznamka);
		holder.textZnamka.setText(DataModule.getInstance().listZnamky.getZkratkaForKey(zak.pkZnamka));

		return item;
	}

	/**
	 * Holds the five TextViews found once per inflated row, so rebinding a recycled row skips the
	 * view lookups.
	 */
	private static class Holder {
		final TextView textKatalogCislo;
		final TextView textCeleJmeno;
		final TextView textDatum;
		final TextView textPoznamka;
		final TextView textZnamka;

		public Holder(View item) {
			textKatalogCislo = (TextView)item.findViewById(R.id.itm_ks_zak_katalog_cislo);
			textCeleJmeno = (TextView)item.findViewById(R.id.itm_ks_zak_cele_jmeno);
			textDatum = (TextView)item.findViewById(R.id.itm_ks_zak_datum);
			textPoznamka = (TextView)item.findViewById(R.id.itm_ks_zak_poznamka);
			textZnamka = (TextView)item.findViewById(R.id.itm_ks_zak_znamka);
		}
	}
}
