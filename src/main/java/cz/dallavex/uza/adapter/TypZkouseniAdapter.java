/*
 * Spinner adapter for TypZkouseniModel items. The closed spinner and its drop-down list share one
 * row layout and one filling method, which shows the abbreviation and the description.
 */
package cz.dallavex.uza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.dallavex.uza.R;
import cz.dallavex.uza.model.TypZkouseniModel;

import java.util.List;

/**
 * Exam types for the spinner of a new column: abbreviation and description.
 */
public class TypZkouseniAdapter extends ArrayAdapter<TypZkouseniModel> {

    private LayoutInflater mInflater = null;
    private int mResource = 0;

    public TypZkouseniAdapter(Context context, int resource, List<TypZkouseniModel> objects) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both views go through getCustomView, so the drop-down rows look the same as the selected
        // item.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // The layout passed as resource must contain text_zkratka and text_popis. A recycled view
        // is refilled instead of being inflated again.
        View view = (convertView == null) ? mInflater.inflate(mResource, parent, false) : convertView;
        TypZkouseniModel item = getItem(position);
        ((TextView) view.findViewById(R.id.text_zkratka)).setText(item.getZkratka());
        ((TextView) view.findViewById(R.id.text_popis)).setText(item.getPopis());
        return view;
    }
}
