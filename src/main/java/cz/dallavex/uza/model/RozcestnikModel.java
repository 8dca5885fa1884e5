/*
 * Base for navigation-list items: each subclass fills a Holder in adapt, and the Holder finds its
 * four views once per row layout.
 */
package cz.dallavex.uza.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.dallavex.uza.R;

public abstract class RozcestnikModel {

    public abstract void adapt(Context ctx, View cnt, Holder h);

    public static class Holder {
        public ImageView icon;
        public TextView title, subtitle, description;

        /**
         * The layout must contain all four ids, with the right view types for these casts.
         */
        public Holder(View parent) {
            icon = (ImageView)parent.findViewById(R.id.image_icon);
            title = (TextView)parent.findViewById(R.id.text_title);
            subtitle = (TextView)parent.findViewById(R.id.text_subtitle);
            description = (TextView)parent.findViewById(R.id.text_description);
        }
    }
}
