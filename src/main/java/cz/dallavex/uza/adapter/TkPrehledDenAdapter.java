/*
 * Lays out a flat list of groups and their subitems on top of GroupListAdapter, with
 * VyucovaciHodinaModel as groups and TkZaznamModel as subitems. The base class decides which row
 * kind each position is and calls the matching method here. Group and subitem rows reuse
 * TkExpandableAdapter's holders and let the models bind themselves. getEmptyView supplies the
 * itm_tk_zadny_zaznam row, which it inflates but never fills.
 */
package cz.dallavex.uza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.dallavex.android.GroupListAdapter;
import cz.dallavex.uza.R;
import cz.dallavex.uza.adapter.TkExpandableAdapter.HodinaHolder;
import cz.dallavex.uza.adapter.TkExpandableAdapter.ZaznamHolder;
import cz.dallavex.uza.model.TkZaznamModel;
import cz.dallavex.uza.model.VyucovaciHodinaModel;

public class TkPrehledDenAdapter extends GroupListAdapter<VyucovaciHodinaModel, TkZaznamModel>
{
	private LayoutInflater mLayoutInflater;
	private int mLayoutId;
	
	public TkPrehledDenAdapter(Context context, int resource)
	{
		super(context);
		
		mLayoutId = resource;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public boolean areAllItemsEnabled() { return (false); }
	
	/**
	 * Only rows whose view type is SUBITEM accept clicks, so group and other rows are disabled;
	 * that is why areAllItemsEnabled returns false.
	 */
	@Override
	public boolean isEnabled(int position) { return (getItemViewType(position) == GroupListAdapter.ItemType.SUBITEM.ordinal()); }
	
	@Override
	public View getGroupView(int position, View convertView, ViewGroup parent, VyucovaciHodinaModel group)
	{
		View view;
		HodinaHolder holder;
		
		// Group rows use the layout given to the constructor, while subitem rows always use
		// itm_tk_zaznam_list.
		if (convertView == null) {
			view = mLayoutInflater.inflate(mLayoutId, parent, false);
			holder = new HodinaHolder(view);
			view.setTag(holder);
		}
		else {
			view = convertView;
			holder = (HodinaHolder)view.getTag();
		}
		
		group.adapt(getContext(), view, holder);
		
		return (view);
	}
	
	@Override
	public View getSubitemView(int position, View convertView, ViewGroup parent, TkZaznamModel subitem)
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
		
		subitem.adapt(getContext(), view, holder);
		
		return (view);
	}
	
	@Override
	public View getEmptyView(int position, View convertView, ViewGroup parent, VyucovaciHodinaModel group)
	{
		// This row has no holder and no data binding, so a recycled view is returned unchanged.
		View view = null;
		
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.itm_tk_zadny_zaznam, parent, false);
		}
		else {
			view = convertView;
		}
		
		return (view);
	}
}
