/*
 * Extends an ArrayAdapter with a set of selected positions kept in a SparseBooleanArray. Each
 * change refreshes the list through notifyDataSetChanged. Selections follow positions, not items.
 */
package cz.dallavex.android;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;

/**
 * Holds selections
 *
 * @param <T>
 */
public class MultiSelectArrayAdapter<T> extends ArrayAdapter<T> {

	/**
	 * Holds true only for selected positions; deselecting deletes the key, so size() is the number
	 * selected.
	 */
	SparseBooleanArray mSelectedPositions;

	private void resetSelection() {
		mSelectedPositions = new SparseBooleanArray();
	}
	
	public MultiSelectArrayAdapter(Context context, int resource) {
		super(context, resource);
		resetSelection();
	}
	
	public MultiSelectArrayAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
		resetSelection();
	}

	public SparseBooleanArray getSelection() {
		return mSelectedPositions;
	}
	
	/**
	 * Clears previous selection.
	 */
	public void clearSelection() {
		// Replaces the array rather than clearing it, so an array taken earlier from getSelection
		// keeps the old selection.
		resetSelection();
		notifyDataSetChanged();
	}
	
	public boolean isItemSelected(int position) {
		// Positions never selected read as false.
		return mSelectedPositions.get(position);
	}
	
	public void selectItem(int position, boolean selected) {
		if (selected) mSelectedPositions.put(position, true);
		else mSelectedPositions.delete(position);
		notifyDataSetChanged();
	}

	public void toggleItemSelected(int position) {
		if (mSelectedPositions.get(position)) mSelectedPositions.delete(position);
		else mSelectedPositions.put(position, true);
		notifyDataSetChanged();
	}

	public int getSelectedItemsCount() {
		return mSelectedPositions.size();
	}
	
}
