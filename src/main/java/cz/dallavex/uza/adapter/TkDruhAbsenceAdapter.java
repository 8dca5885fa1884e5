/*
 * Draws TkDruhAbsenceModel items for both the main view and the drop-down, both through
 * getCustomView with the itm_tk_druh_absence layout. Item ids are the models' pkDruh and are
 * declared stable, and getItemPosition maps such an id back to a position by a linear scan. The
 * Holder fills zkratka, nazev and a type label taken from resource strings.
 */
package cz.dallavex.uza.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.dallavex.uza.R;
import cz.dallavex.uza.model.TkDruhAbsenceModel;

import java.util.List;

public class TkDruhAbsenceAdapter extends ArrayAdapter<TkDruhAbsenceModel>
{
	final LayoutInflater mInflater;
	
	public TkDruhAbsenceAdapter(Context ctx)
	{
		// The built-in simple_list_item_2 layout passed to the superclass is never used for
		// rendering, since getCustomView inflates its own layout.
		super(ctx, android.R.layout.simple_list_item_2);
		
		mInflater = LayoutInflater.from(ctx);
	}
	
	public TkDruhAbsenceAdapter(Context ctx, List<TkDruhAbsenceModel> objects)
	{
		super(ctx, android.R.layout.simple_list_item_2, objects);
		
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public boolean hasStableIds() { return true; }
	
	/**
	 * A null item gets id 0.
	 */
	@Override
	public long getItemId(int position)
	{
		TkDruhAbsenceModel model = getItem(position);
		return (model == null) ? 0 : model.pkDruh;
	}
	
	/**
	 * Returns the first position whose id matches, or -1 when none does; for example, items with
	 * pkDruh 5, 7, 5 and id 5 give 0.
	 */
	public int getItemPosition(long id)
	{
		int pos = -1;
		int count = getCount();
		
		for (int i = 0; i < count; ++i) {
			if (getItemId(i) == id) {
				pos = i;
				break;
			}
		}
		
		return (pos);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return (getCustomView(position, convertView, parent));
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return (getCustomView(position, convertView, parent));
	}
	
	public View getCustomView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		Holder holder = null;
		
		if (convertView == null) {
			view = mInflater.inflate(R.layout.itm_tk_druh_absence, parent, false);
			holder = new Holder(view);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (Holder)view.getTag();
		}
		
		TkDruhAbsenceModel model = getItem(position);
		holder.adapt(getContext(), model);
		
		return (view);
	}
	
	static class Holder
	{
		final TextView textZkratka;
		final TextView textNazev;
		final TextView textTyp;
		
		public Holder(View view)
		{
			textZkratka = (TextView)view.findViewById(R.id.text_zkratka);
			textNazev = (TextView)view.findViewById(R.id.text_nazev);
			textTyp = (TextView)view.findViewById(R.id.text_typ);
		}
		
		public void adapt(Context ctx, TkDruhAbsenceModel model)
		{
			// Each of the three fields is filled only if its TextView exists in the inflated
			// layout, so a layout that lacks one still binds without error.
			Resources res = ctx.getResources();
	
			// Položka Zkrátka.
			if (textZkratka != null) {
				textZkratka.setText(model.zkratka);
			}
			
			// Položka Název.
			if (textNazev != null) {
				textNazev.setText(model.nazev);
			}
			
			// Položka Typ.
			if (textTyp != null) {
				String typ = "";
				String[] druhyAbsence = res.getStringArray(R.array.tk_druhy_absence);
				
				// A negative typ shows tk_zrusit_absenci, and typ 0 to length-1 indexes
				// tk_druhy_absence; a larger value leaves the label empty. For example, with a
				// three-entry array typ 2 picks the third entry and typ 3 gives "".
				if (model.typ < 0) {
					typ = res.getString(R.string.tk_zrusit_absenci);
				}else if (model.typ >= 0 && model.typ < druhyAbsence.length) {
					typ = druhyAbsence[model.typ];
				}
				
				textTyp.setText(typ);
			}
		}
	}
}
