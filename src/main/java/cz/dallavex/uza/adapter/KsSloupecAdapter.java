/*
 * Renders each KsSloupecModel from the supplied list as a row of four text fields: its number, a
 * formatted title, a subtitle of date and teacher name, and a shortened note. getView reuses
 * recycled rows through a Holder stored in the view tag, then builds the strings, looking the
 * teacher up by pkTeacher in the shared DataModule teacher list.
 */
package cz.dallavex.uza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.dallavex.android.utils.Utils;
import cz.dallavex.utils.Strings;
import cz.dallavex.uza.R;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.model.KsSloupecModel;
import cz.dallavex.uza.model.UcitelModel;

import java.util.List;

public class KsSloupecAdapter extends ArrayAdapter<KsSloupecModel> {
	private final List<KsSloupecModel> mObjects;
	private final LayoutInflater mInflater;
	private final int mViewResourceId;

	/**
	 * Caches the four TextViews of one row, so findViewById runs only when a row is first
	 * inflated.
	 */
	private static class Holder {
		public final TextView textColumnNumber;
		public final TextView textColumnTitle;
		public final TextView textColumnSubtitle;
		public final TextView textColumnComment;

		public Holder(View v)
		{
			textColumnNumber = (TextView)v.findViewById(R.id.text_column_number);
			textColumnTitle = (TextView)v.findViewById(R.id.text_column_title);
			textColumnSubtitle = (TextView)v.findViewById(R.id.text_column_subtitle);
			textColumnComment = (TextView)v.findViewById(R.id.text_column_comment);
		}
	}

	public KsSloupecAdapter(Context context, int textViewResourceId, List<KsSloupecModel> objects)
	{
		super(context, textViewResourceId, objects);
		mViewResourceId = textViewResourceId;
		mInflater = LayoutInflater.from(context);
		mObjects = objects;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent)
	{
		View view = null;
		Holder holder = null;

		// A null convertView means no recycled row is available, so a new one is inflated and
		// given its Holder as the tag; a recycled row already carries the Holder from that earlier
		// inflation.
		if(convertView == null)
		{
			view = mInflater.inflate(mViewResourceId, null);
			holder = new Holder(view);
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (Holder)view.getTag();
		}

		KsSloupecModel ksSloupec = mObjects.get(position);

		// The title template receives three arguments in this order: exam name, exam weight, and
		// the description cut to 60 by Strings.trimToLength.
		String template = getContext().getResources().getString(R.string.tmpl_column_title);
		String title = String.format(template, ksSloupec.examName, ksSloupec.examWeight, Strings.trimToLength(ksSloupec.description, 60));
		StringBuilder subtitle = new StringBuilder();

		// The separator is appended only when a teacher is found, so with no date but a known
		// teacher the subtitle begins with ", ".
		if (ksSloupec.date != null) subtitle.append(Utils.formatDate(ksSloupec.date));

		UcitelModel ucitel = DataModule.getInstance().listUcitele.searchKey(ksSloupec.pkTeacher);
		if (ucitel != null) {
			subtitle.append(", ");
			subtitle.append(ucitel.getCeleJmeno());
		}

		String comment = Strings.trimToLength(ksSloupec.note, 60);

		holder.textColumnNumber.setText(String.valueOf(ksSloupec.number));
		holder.textColumnTitle.setText(title);
		// Columns with hasCustomProps show a fixed resource string instead of the date and teacher
		// subtitle, even though that subtitle was already built above.
		if (ksSloupec.hasCustomProps) {
			holder.textColumnSubtitle.setText(R.string.text_variable_column);
		}
		else {
			holder.textColumnSubtitle.setText(subtitle);
		}
		holder.textColumnComment.setText(comment);

		return (view);
	}

}
