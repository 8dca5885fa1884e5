/*
 * Holds top-level params plus a list of named DataSets. Lookups, duplication, verification and XML
 * output all handle the datasets together with the DataHolder behaviour for the top-level params.
 */
package cz.dallavex.mydlinka.frame;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

public class DataSource extends DataHolder {
	protected List<DataSet> mDataSets;

	public DataSource() {
		super();
		mDataSets = new ArrayList<DataSet>();
	}

	public DataSource addDataSet(DataSet dataSet) {
		mDataSets.add(dataSet);
		return this;
	}

	/**
	 * Matches the first dataset with an equal name. A null name matches nothing and throws
	 * DATASET_NOT_FOUND with null.
	 */
	public DataSet getDataSet(String dataSetName)
			throws MethodParamException {
		for (DataSet dataSet : mDataSets) {
			if (dataSet.getName().equals(dataSetName)) {
				return dataSet;
			}
		}
		throw new MethodParamException(MethodParamException.DATASET_NOT_FOUND, dataSetName);
	}

	public List<DataSet> getDataSetList() {
		return mDataSets;
	}

	/**
	 * Copies top-level params first, then adds an empty copy of each dataset that holds only its
	 * template params and no rows.
	 */
	public void duplicateTo(DataSource source) {
		super.duplicateTo(source);
		for (DataSet dataSet : mDataSets) {
			DataSet duplicate = DataSet.create(dataSet.getName());
			dataSet.duplicateTo(duplicate);
			source.addDataSet(duplicate);
		}
	}

	/**
	 * Datasets are checked before the top-level params, so a failing row param is reported ahead
	 * of a failing top-level param.
	 */
	@Override
	public MethodParam verifyFilled() {
		for (DataSet dataSet : mDataSets) {
			MethodParam errParam = dataSet.verifyFilled();
			if (errParam != null) {
				return errParam;
			}
		}
		return super.verifyFilled();
	}

	@Override
	public MethodParam verifyNulls() {
		for (DataSet dataSet : mDataSets) {
			MethodParam errParam = dataSet.verifyNulls();
			if (errParam != null) {
				return errParam;
			}
		}
		return super.verifyNulls();
	}

	/**
	 * Top-level params are written first, then each dataset as its own element, in registration
	 * order.
	 */
	@Override
	public void asXml(Element elmParent, boolean outputValues) throws DOMException, MethodParamException {
		super.asXml(elmParent, outputValues);
		for (DataSet dataSet : mDataSets) {
			dataSet.asXml(elmParent, outputValues);
		}
	}
}
