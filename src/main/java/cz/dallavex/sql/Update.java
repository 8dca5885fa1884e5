package cz.dallavex.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds UPDATE SQL statements. Uses {@link PreparedStatement} to
 * make it more secure and indifferent to the database vendor.
 */
public class Update extends Query implements SQLBuilder.QueryBuilder {

    /**
     * List of column names and their values to be set.
     */
    protected List<ValuePair> values = null;

    /**
     * List of WHERE rules, here specifying, which rows will be updated.
     */
    protected Condition where = null;

    /**
     * Constructor initializes the main attributes to <code>null</code>.
     */
    public Update(Connection conn) {
        super(conn);
        values = new ArrayList<>();
        where = null;
    }

    /**
     * Selects the table for update by name.
     *
     * @param table Name of the table.
     * @return Reference to the builder for chaining purposes.
     */
    public Update update(String table) {
        this.table = table;
        return this;
    }
    
    /**
     * Sets multiple values to be changed in corresponding columns.
     * 
     * @param columns Array of column names to insert values into
     * @param values Array of values to store
     * @return Reference to the builder for chaining purposes.
     * @throws SQLException When <code>columns</code> and <code>values</code>
     * have different sizes or when any column name is <code>null</code>. 
     */
    public Update setValues(String[] columns, Object[] values)
            throws SQLException {
    	// Lengths are compared before any pair is added, so a mismatch leaves values unchanged. A
    	// null name found later leaves the earlier pairs in place.
    	if (columns.length != values.length) {
    		throw new SQLException("INSERT builder: Number of columns differes from number of values");
    	}
    	for (int index = 0; index < columns.length; index++) {
    		set(columns[index], values[index]);
    	}
    	return this;
    }

    /**
     * Sets one particular value to be changed in specified column.
     * 
     * @param column Column name to update value in
     * @param value Value to insert
     * @return Reference to the builder for chaining purposes.
     * @throws SQLException When column name is <code>null</code>
     */
    public Update set(String column, Object value) throws SQLException {
    	if (column == null) {
    		throw new SQLException("INSERT builder: null column name");
    	}
    	// Duplicate column names are kept, and each one becomes its own assignment.
    	values.add(new ValuePair(column, value));
        return this;
    }

    /**
     * Selects criteria for rows to be updated, the only way is to use {@link Condition}
     * class, builders might be used recursively. It is necessary, because
     * argument values are built at this point.
     *
     * @param where Condition instance with the desired criteria.
     * @return Reference to the builder for chaining purposes.
     */
    public Update where(Condition where) {
        this.where = where;
        return this;
    }

    @Override
    public String buildQuery() throws SQLException {
        // The cached text is returned without appending arguments again, so later set or where
        // calls are ignored.
        if (query != null) {
            return query;
        }
        StringBuilder sql = new StringBuilder("UPDATE");
        if ((table == null) || table.isEmpty()) {
            throw new SQLException("UPDATE builder: Null table name");
        } else {
            sql.append(" ");
            sql.append(table);
            sql.append(" ");
        }
        // Add columns and values
        if (values.size() != 0) {
            // Each pair becomes "column = ?", and its value, null included, is appended to
            // arguments. For example, set("a", 1).set("b", null) gives SET a = ?, b = ? with
            // arguments [1, null].
            boolean first;
            sql.append(" ");
            sql.append("SET");
            sql.append(" ");
            first = true;
            for (ValuePair set : values) {
                if (first) {
                    first = false;
                } else {
                    sql.append(", ");
                }
                sql.append(set.getColumn());
                sql.append(" = ?"); 
                arguments.add(set.getValue());
            }
        } else { // An update without values is an error
            // The exception is thrown before WHERE is built, so no arguments have been appended at
            // that point.
            throw new SQLException("UPDATE builder: Nothing to update");
        }
        // SET arguments precede WHERE arguments, which matches their placeholder order. Without a
        // condition, every row of the table is updated.
        if (where != null) {
            sql.append(" ");
            sql.append("WHERE");
            sql.append(" ");
            sql.append(where.build(arguments));
        }
        query = sql.toString();
        return query;
    }

    @Override
    public PreparedStatement prepareStatement() throws SQLException {
        checkConnection();
        String sql = buildQuery();
        if (sql == null) {
            throw new SQLException("UPDATE builder: no query");
        }
        PreparedStatement statement = connection.prepareStatement(sql);
        passStatementArgs(statement);
        return statement;
    }

    @Override
    public String toString() {
        return (query == null) ? "Empty UPDATE statement" : query;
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
