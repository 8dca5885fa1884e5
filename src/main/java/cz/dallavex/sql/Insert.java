package cz.dallavex.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds INSERT SQL statements. Uses {@link PreparedStatement} to
 * make it more secure and indifferent to the database vendor.
 */
public class Insert extends Query implements SQLBuilder.QueryBuilder {

    /**
     * List of column names and their values to be set.
     */
    protected List<ValuePair> values = null;

    /**
     * Constructor sets the connection and initializes the list of values.
     * @param conn Connection to database
     */
    public Insert(Connection conn) {
        super(conn);
        values = new ArrayList<>();
    }

    /**
     * Selects the table to insert row into.
     *
     * @param table Name of the table.
     * @return Reference to the builder for chaining purposes.
     */
    public Insert insertInto(String table) {
        this.table = table;
        return this;
    }
    
    /**
     * Sets values to be inserted into columns.
     * 
     * @param columns Array of column names to insert values into
     * @param values Array of values to store
     * @return Reference to the builder for chaining purposes.
     * @throws SQLException When <code>columns</code> and <code>values</code>
     * have different sizes or when any column name is <code>null</code> 
     */
    public Insert values(String[] columns, Object[] values)
            throws SQLException {
    	// Sizes are compared before anything is added, so a mismatch leaves the value list
    	// untouched. A null column name later in the array still leaves the earlier pairs added.
    	if (columns.length != values.length) {
    		throw new SQLException("INSERT builder: Number of columns differes from number of values");
    	}
    	for (int index = 0; index < columns.length; index++) {
    		value(columns[index], values[index]);
    	}
    	return this;
    }

    /**
     * Adds one particular value to be inserted into specified column.
     * 
     * @param column Column name to insert value into
     * @param value Value to insert
     * @return Reference to the builder for chaining purposes.
     * @throws SQLException When column name is <code>null</code>
     */
    public Insert value(String column, Object value) throws SQLException {
    	if (column == null) {
    		throw new SQLException("INSERT builder: null column name");
    	}
    	// Duplicate column names are kept, and each one gets its own column entry and placeholder.
    	values.add(new ValuePair(column, value));
        return this;
    }
    
    @Override
    public String buildQuery() throws SQLException {
        // The cached text is returned without appending values again, so values added after the
        // first build are ignored.
        if (query != null) {
            return query;
        }
        StringBuilder sql = new StringBuilder("INSERT");
        if ((table == null) || table.isEmpty()) {
            throw new SQLException("INSERT builder: Null table name");
        } else {
            sql.append(" ");
            sql.append("INTO");
            sql.append(" ");
            sql.append(table);
            sql.append(" ");
        }
        // Add columns and values
        if (values.size() != 0) {
            // Every value, null included, gets one "?" and one argument in the same order. For
            // example, columns a, b with values 1, "x" give (a, b) VALUES (?, ?) and arguments [1,
            // "x"].
            boolean first = true;
            StringBuilder cols = new StringBuilder();
            StringBuilder vals = new StringBuilder();
            for (ValuePair set : values) {
                if (first) {
                    first = false;
                } else {
                    cols.append(", ");
                    vals.append(", ");                    
                }
                cols.append(set.getColumn());
                vals.append("?");
                arguments.add(set.getValue());
            }
            sql.append(" (").append(cols).append(") ");
            sql.append("VALUES").append(" (").append(vals).append(")");
        } else { // No values given, insert a row of defaults
            // With no values the statement asks the database to fill every column with its
            // default.
            sql.append("DEFAULT VALUES");
        }
        query = sql.toString();
        return query;
    }

    @Override
    public PreparedStatement prepareStatement() throws SQLException {
        checkConnection();
        String query = buildQuery();
        if (query == null) {
            throw new SQLException("INSERT builder: no query");
        }
        PreparedStatement statement = connection.prepareStatement(query,
                 returnGeneratedKeysFlag);
        passStatementArgs(statement);
        return statement;
    }
    
    /**
     * This flag is read by prepareStatement. Once prepareStatementWithKeys has run it stays
     * RETURN_GENERATED_KEYS, so later prepareStatement calls also request keys.
     */
    private int returnGeneratedKeysFlag = 
            PreparedStatement.NO_GENERATED_KEYS;
    
    /**
     * Rebuilds prepared statement so it contains also list of 
     * autogenerated DB keys.
     *
     * @return Built prepared statement
     * @throws SQLException When statement builds fails
     */
    public PreparedStatement prepareStatementWithKeys() throws SQLException {
        // Setting the flag before delegating is what makes the shared prepareStatement request
        // generated keys.
        returnGeneratedKeysFlag = 
                PreparedStatement.RETURN_GENERATED_KEYS;
        return prepareStatement();
    }
    
    @Override
    public String toString() {
        return (query == null) ? "Empty INSERT statement" : query;
    }

    /**
     * This inner class is used to accommodate pairs of column and value, that
     * are passed to the class and stored in the {@link #values} list.
     */
    class ValuePair {

        /**
         * Name of a single column.
         */
        private String mColumn = null;

        /**
         * Value to be inserted to the column.
         */
        private Object mValue = null;

        /**
         * Constructor sets initial values.
         */
        public ValuePair(String column, Object value) {
            mColumn = column;
            mValue = value;
        }

        public String getColumn() {
            return mColumn;
        }

        public Object getValue() {
            return mValue;
        }
    }
}
