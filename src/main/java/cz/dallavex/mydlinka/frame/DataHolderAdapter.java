/*
 * Copies the current row of a JDBC ResultSet into the params of a DataHolder, one column per
 * param, chosen by each param's type. An optional projection maps param names to column names. The
 * caller positions the cursor; this class never calls next.
 */
package cz.dallavex.mydlinka.frame;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class DataHolderAdapter {
	
	private DataHolder mHolder;

	public DataHolderAdapter(DataHolder holder) {
		mHolder = holder;
	}
	
	public void adapt(ResultSet resultSet)
			throws
				MethodParamException,
				SQLException {
		adaptResultSet(resultSet, null);
	}
	
	public void adapt(ResultSet resultSet, HashMap<String, String> projection)
			throws
				MethodParamException,
				SQLException {
		adaptResultSet(resultSet, projection);
	}

	/**
	 * A param with no projection entry reads the column of its own name. Example: projection {id
	 * -> user_id} makes an INT param "id" read column user_id. A key mapped to null gives a null
	 * field, and that param is skipped.
	 */
	private void adaptResultSet(ResultSet resultSet, HashMap<String, String> projection)
			throws
				MethodParamException,
				SQLException {
		boolean filterNulls = true;
		for (MethodParam param : mHolder.getParamList() ) {
			String key = param.getName(), field;
			if (projection != null) {
				if (projection.containsKey(key)) {
					field = projection.get(key);
				} else {
					field = key;
				}
			} else {
				field = key;
			}
			if (field != null) {
				// For STRING, INT, FLOAT and BOOL, wasNull must be checked right after the getter.
				// It turns the 0 or false that JDBC returns for SQL NULL into null. DATE, TIME,
				// STAMP and TEXT pass the getter result on as is. BLOB is read as a string and
				// handed to parseValue.
				switch (param.getType()) {
				case STRING: {
					String value = resultSet.getString(field);
					if (filterNulls && resultSet.wasNull())
						value = null;
					param.setString(value);
				} break;
				case INT: {
					Integer value = resultSet.getInt(field);
					if (filterNulls && resultSet.wasNull())
						value = null;
					param.setInt(value);
				} break;
				case FLOAT: {
					Float value = resultSet.getFloat(field);
					if (filterNulls && resultSet.wasNull())
						value = null;
					param.setFloat(value);
				} break;
				case BOOL: {
					Boolean value = resultSet.getBoolean(field);
					if (filterNulls && resultSet.wasNull())
						value = null;
					param.setBool(value);
				} break;
				case DATE: {
					param.setDate(resultSet.getDate(field));
				} break;
				case TIME: {
					param.setTime(resultSet.getTime(field));
				} break;
				case STAMP: {
					param.setStamp(resultSet.getTimestamp(field));
				} break;
				case TEXT: {
					param.setText(resultSet.getString(field));
				} break;
				case BLOB: {
					param.parseValue(resultSet.getString(field));
				} break;
				}
			}
		}
	}

}
