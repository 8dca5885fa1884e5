package cz.dallavex.sql;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Parent class for {@link Insert}, {@link Update}, {@link Select} and
 * {@link Delete} statement builders.
 */
public class Query {
	
	/**
	 * Connection, that has to be provided so the statement can be prepared for
	 * execution.
	 */
	protected Connection connection = null;
	
	/**
	 * Name of the table enclosed in SQL statement, used by all descendants.
	 */
	protected String table = null;
	
	/**
	 * The actual SQL query as string. Thanks to {@link PreparedStatement} it
	 * serves mainly human orientation and logs.
	 */
	protected String query = null;
	
	/**
	 * Argument values for the {@link PreparedStatement} statement preparation.
	 */
	protected List<Object> arguments = null;
	
	/**
	 * Constructor sets the connection and initializes the main attributes
	 * to <code>null</code>.
	 */
	public Query(Connection conn) {
		connection = conn;
		table = null;
		query = null;
		// buildQuery fills this list in placeholder order, and nothing here clears it. Later
		// builds therefore depend on the cached query to avoid adding duplicates.
		arguments = new ArrayList<>();
	}
	
	/**
	 * Checks, if the backing database connection is in order. Statement can be
	 * executed only with valid connection.
	 * 
	 * @throws SQLException If the connection has not been established, was 
	 * closed or there is other reason to believe that it is not possible to 
	 * use it.
	 */
	protected void checkConnection() throws SQLException {
		// A closed connection fails here, before any SQL is built.
		if ((connection == null) || connection.isClosed()) {
			throw new SQLException("No connection opened");
		}
	}
	
	/**
	 * Passes all the argument values associated with <code>arguments</code>
	 * object to a single instance of {@link PreparedStatement}. It is  common
	 * part of building all types of SQL statements. Values of other than the
	 * explicitly handled types are passed as strings.
	 * 
	 * @param statement Prepared statement, to pass to.
	 * @throws SQLException If setting any of the arguments fails.
	 */
	protected void passStatementArgs(PreparedStatement statement) throws SQLException {
		// JDBC parameter indices start at 1, so the counter is incremented before its first use.
		int argNum = 0;
		for (Object arg : arguments) {
			++argNum;
			if (arg instanceof Integer) {
				statement.setInt(argNum, (Integer)arg);
			} else if (arg instanceof Float) {
				statement.setFloat(argNum, (Float)arg);				
			} else if (arg instanceof Date) {
				statement.setDate(argNum, (Date)arg);				
			} else if (arg instanceof String) {
				statement.setString(argNum, (String)arg);
			} else if (arg == null) {
				// null reaches this branch only after every instanceof test has failed for it.
				// VARCHAR is only the SQL type declared for the NULL.
				statement.setNull(argNum, Types.VARCHAR); // a fallback type
			} else {
				// Other types, such as Double, Long or Boolean, are bound as their toString text.
				statement.setString(argNum, arg.toString());
			}
		}
	}
	
	@Override
	public String toString() {
		return (query == null) ? "Empty QUERY" : query;
	}
}
