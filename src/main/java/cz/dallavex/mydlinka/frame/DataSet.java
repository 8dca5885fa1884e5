/*
 * A named table of rows. Its own params, inherited from DataHolder, act as the column template:
 * addRow copies them into a new row. A single cursor, mIndex, is shared by getRow, next,
 * moveToFirst and every iterator. It starts at -1, so no row is current until moveToFirst or
 * iterator is called. The verify and XML methods walk the rows and not the template.
 */
package cz.dallavex.mydlinka.frame;

import cz.dallavex.mydlinka.protocol.Protocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DataSet extends DataHolder implements Iterable<DataHolder> {

	protected List<DataHolder> mRows;

	/**
	 * -1, or any value at or past the row count, means no current row.
	 */
	private int mIndex = -1;

	private String mName;

	public DataSet(String name) {
		mName = name;
		mRows = new ArrayList<DataHolder>();
	}

	static public DataSet create(String name) {
		return new DataSet(name);
	}

	public String getName() {
		return mName;
	}

	public String toString() {
		return mName;
	}

	/**
	 * Each new row gets duplicates of the template params, so rows never share param objects with
	 * the template or with each other.
	 */
	public DataHolder addRow() {
		DataHolder dh = new DataHolder();
		duplicateTo(dh);
		mRows.add(dh);
		return dh;
	}

	public DataHolder getRow() {
		return endOfDataSet() ? null : mRows.get(mIndex);
	}

	public int getRowCount() {
		return mRows.size();
	}

	/**
	 * On an empty set the cursor stays at -1, so endOfDataSet remains true.
	 */
	public void moveToFirst() {
		mIndex = mRows.size() == 0 ? -1 : 0;
	}

	public void moveToNext() {
		++mIndex;
	}

	public void reset() {
		moveToFirst();
	}

	/**
	 * Returns the current row, or null past the end, and always advances the cursor. Example: with
	 * two rows after moveToFirst, calls return row 0, row 1, then null.
	 */
	public DataHolder next() {
		DataHolder result = null;
		if (!endOfDataSet())
			result = getRow();
		moveToNext();
		return result;
	}

	public boolean endOfDataSet() {
		return mIndex < 0 || mIndex > mRows.size() - 1;
	}

	/**
	 * Copies only the template params into the target, not the rows.
	 */
	public void duplicateTo(DataSet dataSet) {
		super.duplicateTo(dataSet);
	}

	/**
	 * Vraci prvni nevyplneny parametr ze vsech radku datasetu.
	 */
	@Override
	public MethodParam verifyFilled() {
		// Only rows are checked, so template params never count as unfilled.
		for (DataHolder row : mRows) {
			MethodParam errParam = row.verifyFilled();
			if (errParam != null) {
				return errParam;
			}
		}
		return null;
	}

	@Override
	public MethodParam verifyNulls() {
		for (DataHolder row : mRows) {
			MethodParam errParam = row.verifyNulls();
			if (errParam != null) {
				return errParam;
			}
		}
		return null;
	}

	/**
	 * Vytvori element dataset s nazvem <code>mName</code>; s hodnotami
	 * vypise kazdy radek samostatne, jinak jen definici parametru.
	 */
	public void asXml(Element elmParent, boolean outputValues) throws DOMException, MethodParamException {
		Document document = elmParent.getOwnerDocument();
		// Protocol supplies the element and attribute names.
		Element elmDataSet = document.createElement(Protocol.ELEMENT_DATASET);
		elmDataSet.setAttribute(Protocol.ATTR_NAME, mName);
		elmParent.appendChild(elmDataSet);
		// Without values, the template param definitions go directly into the dataset element,
		// with no row elements.
		if (outputValues) {
			for (DataHolder row : mRows) {
				Element elmRow = document.createElement(Protocol.ELEMENT_ROW);
				elmDataSet.appendChild(elmRow);
				row.asXml(elmRow, outputValues);
			}
		} else {
			super.asXml(elmDataSet, outputValues);
		}
	}

	/**
	 * Every call resets the shared cursor to the first row. Another iterator, or a call to next,
	 * in the middle of a loop moves the same position.
	 */
	@Override
	public Iterator<DataHolder> iterator() {
		moveToFirst();
		return new Iterator<DataHolder>() {

			@Override
			public boolean hasNext() {
				return !endOfDataSet();
			}

			@Override
			public DataHolder next() {
				DataHolder result = getRow();
				moveToNext();
				return result;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

}
