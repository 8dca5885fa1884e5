/*
 * Shows teacher entries, as a short code and a full name, in both the closed view and the
 * drop-down view of a list or spinner, using the layout resource given to the constructor. getView
 * and getDropDownView both go through getCustomView. That method reuses the Holder stored in a
 * recycled row's tag and fills its two TextViews. getPosition finds an item by identity, not by
 * equals.
 */
package cz.dallavex.uza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.dallavex.uza.R;
import cz.dallavex.uza.model.UcitelModel;

import java.util.List;

public class UzUcitelAdapter extends ArrayAdapter<UcitelModel> {

    /**
     * Looks up the two TextViews once per inflated row; either may be null if the layout lacks
     * that id, and adapt then leaves it alone.
     */
    static class Holder {
        private TextView mTextZkratka = null;
        private TextView mTextCeleJmeno = null;

        public Holder(View view) {
            mTextZkratka = (TextView) view.findViewById(R.id.text_zkratka);
            mTextCeleJmeno = (TextView) view.findViewById(R.id.text_cele_jmeno);
        }

        public void adapt(UcitelModel item) {
            if (item != null) {
                if (mTextZkratka != null)
                    mTextZkratka.setText(item.getZkratka());
                if (mTextCeleJmeno != null)
                    mTextCeleJmeno.setText(String.valueOf(item.getCeleJmeno()));
            }
        }
    }

    private LayoutInflater mInflater = null;
    private int mResource = 0;
    private List<UcitelModel> mObjects = null;

    public UzUcitelAdapter(Context context, int resource, List<UcitelModel> objects) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        mObjects = objects;
    }

    /**
     * Uses ==, so only the very instance held in the list matches; an equal copy or an absent item
     * gives -1.
     */
    @Override
    public int getPosition(UcitelModel ucitel) {
        int index = -1;
        for (int i = 0; i < mObjects.size(); i++) {
            UcitelModel item = mObjects.get(i);
            if (ucitel == item) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Serves both view callbacks, so closed and drop-down rows share one resource and one binding.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View view;
        Holder holder;
        if (convertView == null) {
            view = mInflater.inflate(mResource, parent, false);
            holder = new Holder(view);
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        UcitelModel item = mObjects.get(position);
        // For a null item, adapt does nothing and a recycled row keeps its old text.
        holder.adapt(item);
        return view;

    }
}
