/*
 * Fills a DataSet from a JDBC ResultSet. It advances the result set through all remaining rows,
 * adds one row per record, and fills it through a DataHolderAdapter, with or without a projection
 * from param names to columns.
 */
package cz.dallavex.mydlinka.frame;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class DataSetAdapter {
	
	private DataSet mDataSet;

	public DataSetAdapter(DataSet dataSet) {
		mDataSet = dataSet;
	}

	public void adapt(ResultSet resultSet) throws MethodParamException, SQLException {
		// Each record gets a fresh row copied from the dataset's template, so the template params
		// must be defined before adapting.
		while (resultSet.next()) {
			DataHolderAdapter adapter = new DataHolderAdapter(mDataSet.addRow());
			adapter.adapt(resultSet);
		}
	}

	public void adapt(ResultSet resultSet, HashMap<String, String> projection)
			throws
				MethodParamException,
				SQLException {
		while (resultSet.next()) {
			DataHolderAdapter adapter = new DataHolderAdapter(mDataSet.addRow());
			adapter.adapt(resultSet, projection);
		}
	}
}
