/*
 * Rows each show one TkHistoriePredmetModel, turning its nullable keys and numbers into display
 * strings. setObjects replaces the content, and getView recycles rows with a tagged Holder. adapt
 * resolves keys through the shared DataModule lists and Catalogue and takes its labels from
 * resource strings. adapt sets all eight fields on every bind, so a recycled row never keeps text
 * from its previous item.
 */
package cz.dallavex.uza.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.dallavex.utils.Null;
import cz.dallavex.uza.R;
import cz.dallavex.uza.app.Catalogue;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.model.TkHistoriePredmetModel;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

public class TkHistoriePredmetAdapter extends ArrayAdapter<TkHistoriePredmetModel>
{
	private LayoutInflater mInflater;
	private int mResource;
	
	public TkHistoriePredmetAdapter(Context ctx, int resource)
	{
		// The superclass gets -1 as its resource because rows are inflated here from mResource,
		// not by ArrayAdapter.
		super(ctx, -1);
	
		mInflater = LayoutInflater.from(ctx);
		mResource = resource;
	}
	
	/**
	 * Clears first, then adds each model in order; a null list throws in the for-each loop.
	 */
	public void setObjects(List<TkHistoriePredmetModel> objects)
	{
		clear();
		
		for (TkHistoriePredmetModel model : objects) {
			add(model);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		Holder holder;
		
		if (convertView == null) {
			view = mInflater.inflate(mResource, null);
			holder = new Holder(view);
			view.setTag(holder);
		}
		else {
			view = convertView;
			holder = (Holder)view.getTag();
		}
		
		TkHistoriePredmetModel model = getItem(position);
		
		adapt(model, holder);
		
		return (view);
	}
	
	private void adapt(TkHistoriePredmetModel model, Holder holder)
	{
		DataModule dm = DataModule.getInstance();
		Resources res = getContext().getResources();
		String predmet;
		String poradi;
		String vyuka;
		String klasTrida = "";
		String klasTridaPopis = "";
		String datum;
		String ucitel;
		String tema;
		String[] zpusobyVyuky = res.getStringArray(R.array.tk_zpusoby_vyucovani);
		
		predmet = (model.pkPredmet != null) ? Null.empty(dm.listPredmety.getNazevForKey(model.pkPredmet)) : "";
		// poradi is formatted with the default locale as a number in brackets followed by a dot,
		// so 3 becomes "(3.)"; null gives "".
		poradi = (model.poradi != null) ? String.format(Locale.getDefault(), "(%d.)", model.poradi) : "";
		// vyuka indexes tk_zpusoby_vyucovani only when it is non-null and within 0 to length-1;
		// any other value leaves the field empty.
		vyuka = ((model.vyuka != null) && (model.vyuka >= 0) && (model.vyuka < zpusobyVyuky.length)) ? 
							zpusobyVyuky[model.vyuka] : "";
		
		// pkTrida takes priority over pkKlasSkupina. With both set, the class abbreviation and the
		// tk_cela_trida label are shown; with neither, both fields stay empty.
		if (model.pkTrida != null) {
			klasTrida = dm.listTridy.getZkratkaForKey(model.pkTrida);
		}else if (model.pkKlasSkupina != null) {
			klasTrida = Catalogue.get().klasSkupiny.getShortAcro(model.pkKlasSkupina);
		}
		
		if (model.pkTrida != null) {
			klasTridaPopis = res.getString(R.string.tk_cela_trida);
		}else if (model.pkKlasSkupina != null) {
			klasTridaPopis = res.getString(R.string.tk_trida_klas_skupina);
		}
		
		// The date uses java.text.DateFormat's default date style for the default locale.
		datum = (model.datum != null) ? DateFormat.getDateInstance().format(model.datum) : "";
		ucitel = (model.pkUcitel != null) ? Null.empty(dm.listUcitele.getCeleJmenoForKey(model.pkUcitel)) : "";
		tema = Null.empty(model.tema);
		
		holder.textPredmet.setText(predmet);
		holder.textPoradi.setText(poradi);
		holder.textVyuka.setText(vyuka);
		holder.textKlasTrida.setText(klasTrida);
		holder.textKlasTridaPopis.setText(klasTridaPopis);
		holder.textDatum.setText(datum);
		holder.textUcitel.setText(ucitel);
		holder.textTema.setText(tema);
	}
	
	/**
	 * Holds the eight TextViews that are found once per inflated row.
	 */
	static class Holder
	{
		TextView textPredmet;
		TextView textPoradi;
		TextView textVyuka;
		TextView textKlasTrida;
		TextView textKlasTridaPopis;
		TextView textDatum;
		TextView textUcitel;
		TextView textTema;
		
		public Holder(View view)
		{
			textPredmet = (TextView)view.findViewById(R.id.text_predmet);
			textPoradi = (TextView)view.findViewById(R.id.text_poradi);
			textVyuka = (TextView)view.findViewById(R.id.text_vyuka);
			textKlasTrida = (TextView)view.findViewById(R.id.text_klas_trida);
			textKlasTridaPopis = (TextView)view.findViewById(R.id.text_klas_trida_popis);
			textDatum = (TextView)view.findViewById(R.id.text_datum);
			textUcitel = (TextView)view.findViewById(R.id.text_ucitel);
			textTema = (TextView)view.findViewById(R.id.text_tema);
		}
	}
}
