/*
 * Builds a two-level expandable list in which each group is an Item pairing a VyucovaciHodinaModel
 * with its TkZaznamModel children. The groups are held in a SparseArray keyed by int. Group
 * position p maps to the p-th key in the array's ascending key order, and that key is also the
 * group id; child ids come from getPkZaznam. Rows are bound by the models themselves through their
 * adapt methods, which receive the HodinaHolder or ZaznamHolder cached in each view's tag. setData
 * replaces the array without a notify call, so the list redraws only when the caller notifies it.
 */
package cz.dallavex.uza.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cz.dallavex.uza.R;
import cz.dallavex.uza.model.TkZaznamModel;
import cz.dallavex.uza.model.VyucovaciHodinaModel;

import java.util.ArrayList;
import java.util.List;

public class TkExpandableAdapter extends BaseExpandableListAdapter
{
	private Context mContext;
	private SparseArray<Item> mData = null;
	private LayoutInflater mLayoutInflater;
	
	public TkExpandableAdapter(Context ctx)
	{
		mContext = ctx;
		mLayoutInflater = LayoutInflater.from(ctx);
		mData = new SparseArray<Item>();
	}
	
	/**
	 * The array is kept by reference, so later changes the caller makes to that SparseArray show
	 * through the adapter.
	 */
	public void setData(SparseArray<Item> data) { mData = data; }
	
	// METODY ROZHRANÍ BaseExpandableListAdapter
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		View view;
		HodinaHolder holder;

		// Group rows inflate itm_tk_hodina with a new HodinaHolder; a recycled row reuses the
		// holder in its tag.
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.itm_tk_hodina, parent, false);
			holder = new HodinaHolder(view);
			view.setTag(holder);
		}
		else {
			view = convertView;
			holder = (HodinaHolder)view.getTag();
		}

		Item item = (Item)getGroup(groupPosition);

		// The group model draws itself into the row, given the context, the view and its holder.
		item.model.adapt(mContext, view, holder);
		
		return (view);
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		View view;
		ZaznamHolder holder;
		
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.itm_tk_zaznam_list, parent, false);
			holder = new ZaznamHolder(view);
			view.setTag(holder);
		}
		else {
			view = convertView;
			holder = (ZaznamHolder)view.getTag();
		}
		
		TkZaznamModel model = (TkZaznamModel)getChild(groupPosition, childPosition);
		
		model.adapt(mContext, view, holder);
		
		return (view);
	}
	
	@Override
	public int getGroupCount() 
	{
		return (mData.size());
	}
	
	@Override
	public int getChildrenCount(int groupPosition)
	{
		// keyAt turns the position into a key, and get fetches the Item for that key; for example,
		// keys {3, 8} make position 1 resolve to key 8 and its subitems.
		int key = mData.keyAt(groupPosition);
		Item item = mData.get(key);
		return (item.subitems.size());
	}
	
	@Override
	public Object getGroup(int groupPosition)
	{
		int key = mData.keyAt(groupPosition);
		
		return (mData.get(key));
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		int key = mData.keyAt(groupPosition);
		Item item = mData.get(key);
		
		return (item.subitems.get(childPosition));
	}
	
	/**
	 * The SparseArray key doubles as the group id.
	 */
	@Override
	public long getGroupId(int groupPosition) 
	{
		return mData.keyAt(groupPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		int key = mData.keyAt(groupPosition);
		Item item = mData.get(key);
		
		return (item.subitems.get(childPosition).getPkZaznam());
	}
	
	@Override
	public boolean hasStableIds()
	{
		return false;
	}
	
	/**
	 * No child row is reported as selectable.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return (false);
	}
	
	// STATICKÉ DATOVÉ ČLENY
	
	public static class Item
	{
		/**
		 * The model is drawn as the group row and subitems as its children; subitems starts empty,
		 * so a new Item has zero children.
		 */
		public VyucovaciHodinaModel model;
		public List<TkZaznamModel> subitems = new ArrayList<TkZaznamModel>();
	}
	
	/**
	 * Caches the two TextViews of a group row for VyucovaciHodinaModel.adapt; TkPrehledDenAdapter
	 * uses this holder too.
	 */
	public static class HodinaHolder
	{
		public final TextView textZkratka;
		public final TextView textCas;
		
		public HodinaHolder(View view)
		{
			textZkratka = (TextView)view.findViewById(R.id.text_hodina_zkratka);
			textCas = (TextView)view.findViewById(R.id.text_hodina_cas);
		}
	}
	
	/**
	 * Caches the seven TextViews of an itm_tk_zaznam_list row for TkZaznamModel.adapt;
	 * TkPrehledDenAdapter reuses it for the same layout.
	 */
	public static class ZaznamHolder
	{
		public final TextView textPredmet;
		public final TextView textVyuka;
		public final TextView textTrida;
		public final TextView textKlasSkupina;
		public final TextView textUcitel;
		public final TextView textPoradi;
		public final TextView textTema;
		
		public ZaznamHolder(View view)
		{
			textPredmet = (TextView)view.findViewById(R.id.text_predmet);
			textVyuka = (TextView)view.findViewById(R.id.text_vyuka);
			textTrida = (TextView)view.findViewById(R.id.text_trida);
			textKlasSkupina = (TextView)view.findViewById(R.id.text_klas_skupina);
			textUcitel = (TextView)view.findViewById(R.id.text_ucitel);
			textPoradi = (TextView)view.findViewById(R.id.text_poradi);
			textTema = (TextView)view.findViewById(R.id.text_tema);
		}
	}
}
