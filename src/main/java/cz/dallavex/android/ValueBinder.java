/*
 * Keeps an ordered list of bindings between values and EditText views looked up in one layout, and
 * copies values in both directions: display writes each value into its view, update reads the view
 * text back into the value, and storeToBundle and restoreFromBundle save and reload the values
 * under keys built from each binding's position. A binder being restored must therefore register
 * the same bindings in the same order before restoreFromBundle, and then call display to show
 * them.
 */
package cz.dallavex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class ValueBinder {

	private static enum Relation {// relace pro binding ruznych typu
		STR2EDIT,// string->EditText
		INT2EDIT// int->EditText
	}

	private static class Binding {// hodnota, typ relace a view, kam/odkud se hodnota prenasi

		public Relation	relation;
		public Object	value;
		public View		view;

		public Binding(Relation relation, Object value, View view) {
			super();
			this.relation = relation;
			this.value = value;
			this.view = view;
		}
	}

	/**
	 * Each value's Bundle key is this prefix plus the binding's index in mBindings, so keys depend
	 * on registration order, not on the key argument.
	 */
	public static final String	BUNDLE_PREFIX	= ValueBinder.class.getName() + "#";

	private View				mLayout			= null;
	private List<Binding>		mBindings		= new ArrayList<ValueBinder.Binding>();

	public ValueBinder(View layout) {
		super();
		mLayout = layout;
	}

	/**
	 * Binding methods need the layout to look up views, so a null layout fails at once with
	 * RuntimeException.
	 */
	private void checkLayout() {
		if (mLayout == null)
			throw new RuntimeException("ValuesBinder layout cannot be null");
	}

	//----------------------------------

	public void bindEditText(String key, int resId) {
		checkLayout();
		// A missing id gives a null view, which is kept and skipped by updateBinding; a view that
		// is not an EditText makes this cast throw ClassCastException.
		EditText edit = ((EditText) mLayout.findViewById(resId));
		mBindings.add(new Binding(ValueBinder.Relation.STR2EDIT, key, edit));
	}

	/**
	 * The Integer argument becomes the binding's starting value, shown by display and replaced by
	 * update or restoreFromBundle.
	 */
	public void bindEditText(Integer key, int resId) {
		checkLayout();
		EditText edit = ((EditText) mLayout.findViewById(resId));
		mBindings.add(new Binding(ValueBinder.Relation.INT2EDIT, key, edit));
	}

	//----------------------------------

	public void display() {
		for (Binding b : mBindings)
			updateBinding(b, false);
	}

	public void update() {
		for (Binding b : mBindings)
			updateBinding(b, true);
	}

	private void updateBinding(Binding b, boolean read) {
		if (b.view == null)
			return;

		switch (b.relation) {
			case STR2EDIT:
				if (read)
					b.value = ((EditText) b.view).getText().toString();
				else
					((EditText) b.view).setText((String) b.value);
				break;

			case INT2EDIT:
				// Empty or non-numeric text is not a number; the value stays as it was.
				if (read)
					try {
						b.value = Integer.valueOf(((EditText) b.view).getText().toString());
					} catch (NumberFormatException e) {
						// hodnota zustava
					}
				else
					((EditText) b.view).setText(String.valueOf((Integer) b.value));
				break;

		}
	}

	//----------------------------------

	public void restoreFromBundle(Bundle inputBundle) {
		if (inputBundle == null)
			return;
		for (int i = 0; i < mBindings.size(); i++) {
			Binding b = mBindings.get(i);
			// Example: index 2 gives key "cz.dallavex.android.ValueBinder#2".
			String key = BUNDLE_PREFIX + String.valueOf(i);
			switch (b.relation) {
				case STR2EDIT:
					// A missing key gives null for a string binding.
					b.value = inputBundle.getString(key);
					break;
				case INT2EDIT:
					// A missing key gives 0, so an absent int shows as "0" after display.
					b.value = inputBundle.getInt(key);
					break;

			}
		}
	}

	public void storeToBundle(Bundle outputBundle) {
		if (outputBundle == null)
			return;
		for (int i = 0; i < mBindings.size(); i++) {
			Binding b = mBindings.get(i);
			String key = BUNDLE_PREFIX + String.valueOf(i);

			switch (b.relation) {
				case STR2EDIT:
					outputBundle.putString(key, (String) b.value);
					break;
				case INT2EDIT:
					// Unboxing here needs a non-null value, so an int binding must hold a number
					// before storing.
					outputBundle.putInt(key, (Integer) b.value);
					break;

			}
		}
	}

}
