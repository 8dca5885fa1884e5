/*
 * ArrayAdapter of label/value pairs that inflates its own row layout and fills two text views by
 * id. setData replaces the whole list. Rows are shown but cannot be clicked or selected.
 */
package cz.dallavex.uza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.dallavex.uza.R;

import java.util.List;

/**
 * Rows of the record's "Zápis" tab: a label and its value.
 */
public class TkZaznamAdapter extends ArrayAdapter<TkZaznamAdapter.Item>
{
	private LayoutInflater mLayoutInflater;
	private int mLayoutId;

	public TkZaznamAdapter(Context context, int resource)
	{
		super(context, resource);

		// The same layout id also goes to the parent, but getView inflates it itself, so the
		// layout must contain text_label and text_value.
		mLayoutId = resource;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces all rows with the items of data. data must not be null.
	 */
	public void setData(List<Item> data)
	{
		clear();

		for (Item item : data) {
			add(item);
		}
	}

	@Override
	public boolean isEnabled(int position) { return false; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses a recycled row when the list passes one; otherwise it inflates a new row without
		// attaching it to the parent.
		View view = (convertView == null) ? mLayoutInflater.inflate(mLayoutId, parent, false) : convertView;
		Item item = getItem(position);
		((TextView)view.findViewById(R.id.text_label)).setText(item.label);
		((TextView)view.findViewById(R.id.text_value)).setText(item.value);
		return (view);
	}

	public static class Item
	{
		final String label;
		final String value;

		public Item(String label, String value)
		{
			this.label = label;
			this.value = value;
		}
	}
}
