/*
 * Binds a list of RozcestnikModel items to rows inflated from one fixed layout, itm_uz_rozcestnik.
 * Row views are recycled through a RozcestnikModel.Holder kept in each view's tag. The drawing of
 * each row is left to the item's own adapt method, which gets the context, the row and its holder.
 */
package cz.dallavex.uza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cz.dallavex.uza.R;
import cz.dallavex.uza.model.RozcestnikModel;

import java.util.List;

public class UzRozcestnikAdapter extends ArrayAdapter<RozcestnikModel> {

    private final LayoutInflater mInflater;
    private final List<RozcestnikModel> mObjects;

    /**
     * Resource 0 goes to the superclass because getView inflates the layout itself; mObjects is
     * the same list the superclass was given, so positions line up.
     */
    public UzRozcestnikAdapter(Context context, List<RozcestnikModel> objects) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
        mObjects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RozcestnikModel.Holder holder;
        View view;
        if (convertView == null) {
            view = mInflater.inflate(
                    R.layout.itm_uz_rozcestnik,
                    parent,
                    false);
            holder = new RozcestnikModel.Holder(view);
            view.setTag(holder);
        }
        else {
            view = convertView;
            // Recycled views come from the branch above, so their tag holds the holder that was
            // set when they were inflated.
            holder = (RozcestnikModel.Holder) view.getTag();
        }
        RozcestnikModel item = mObjects.get(position);
        // A null entry skips binding, so the row keeps whatever it last displayed.
        if (item != null) {
            item.adapt(getContext(), view, holder);
        }
        return view;
    }
}
