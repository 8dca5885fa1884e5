package cz.dallavex.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Builds DELETE SQL statements. Uses {@link PreparedStatement} to
 * make it more secure and indifferent to the database vendor.
 */
public class Delete extends Query implements SQLBuilder.QueryBuilder {

    /**
     * List of WHERE rules, here specifying, which rows will be deleted.
     */
    protected Condition where = null;

    /**
     * Constructor initializes the main attributes to <code>null</code>.
     */
    public Delete(Connection conn) {
        super(conn);
        this.where = null;
    }

    /**
     * Selects the table to delete rows from.
     *
     * @param table Name of the table.
     * @return Reference to the builder for chaining purposes.
     */
    public Delete deleteFrom(String table) {
        this.table = table;
        return this;
    }

    /**
     * Selects criteria for deletion, the only way is to use {@link Condition}
     * class, builders might be used recursively. It is necessary, because
     * argument values are built at this point.
     *
     * @param where Condition instance with the desired criteria.
     * @return Reference to the builder for chaining purposes.
     */
    public Delete where(Condition where) {
        this.where = where;
        return this;
    }

    @Override
    public String buildQuery() throws SQLException {
        if (query != null) {
            return query;
        }
        StringBuilder sql = new StringBuilder("DELETE");
        if ((table == null) || table.isEmpty()) {
            throw new SQLException("DELETE builder: Null table name");
        } else {
            sql.append(" ");
            sql.append("FROM");
            sql.append(" ");
            sql.append(table);
        }
        // Without a condition the statement has no WHERE clause and therefore deletes every row of
        // the table.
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
        // Building first fills arguments, which passStatementArgs then binds in list order.
        String query = buildQuery();
        if (query == null) {
            throw new SQLException("DELETE builder: no query");
        }
        PreparedStatement statement = connection.prepareStatement(query);
        passStatementArgs(statement);
        return statement;
    }

    @Override
    public String toString() {
        return (query == null) ? "Empty DELETE statement" : query;
    }
}
