package cz.dallavex.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds SELECT SQL statements. Uses {@link PreparedStatement} to
 * make it more secure and indifferent to the database vendor.
 */
public class Select extends Query implements SQLBuilder.QueryBuilder {

	/**
	 * List of column being selected.
	 */
	protected String[] columns = null;
	
	/**
	 * Join rules performed with the query, but keep in mind that joining huge 
	 * database should be optimized and probably not done in the application.
	 */
	protected List<JoinRule> join = null;
	
	/**
	 * Initial selection criteria for the selected rows. Used for optimization
	 * purposes, to limit the amount of processed rows.
	 */
	protected Condition where = null;
	
	/**
	 * Grouping criteria for the selected rows, where common column value can 
	 * be represented by a single line, used with statistical functions.
	 */
	protected List<String> groupBy = null;
	
	/**
	 * Output ordering of the sorted rows.
	 */
	protected List<OrderRule> orderBy = null;
	
	/**
	 * Lowest index of the first row to be retrieved as the query result. Can
	 * be even the only criterion, when only a fraction of all rows has to be
	 * selected.
	 */
	protected Integer limitLo = null;
	
	/**
	 * Second LIMIT value, appended only when set.
	 */
	protected Integer limitHi = null;
	
	/**
	 * Constructor initializes the main attributes to <code>null</code>.
	 */
	public Select(Connection conn) {
		super(conn);
		columns = null;
		join = new ArrayList<>();
		where = null;
		groupBy = new ArrayList<>();
		orderBy = new ArrayList<>();
	}
	
	/**
	 * Selects the columns to display in the SELECT result. Can be either a 
	 * number of the columns names to be explicitly stated or a single special
	 * character "*" asking database to select all columns in the table.
	 * 
	 * @param columns One to many string values, the name(s) of the selected 
	 * column(s), or "*".
	 * @return Reference to the builder for chaining purposes.
	 * @throws SQLException If any of the column names has a <code>null</code>
	 * value.
	 */
	public Select select(String[] columns) throws SQLException {
        // The array is stored before the null check, so an array that is rejected still remains
        // set.
        this.columns = columns;
    	for (String col : this.columns) {
			if (col == null) {
				throw new SQLException("SELECT builder: Null column name");
			}
		}
    	return this;
	}

	/**
	 * Selects the table in what the selected 
	 * data should be searched.
	 *
	 * @param table Name of the table.
	 * @return Reference to the builder for chaining purposes.
	 */
	public Select from(String table) {
        this.table = table;
        return this;
    }
	
/**
 * Enumeration of SQL JOIN possibilities.
 */
	public static enum Join {
		Inner,
		LeftOuter,
		RightOuter,
		FullOuter
	}
	
	/**
	 * Specifies the join from another table using defined join criteria.
	 * 
	 * @param table Name of the table to join from.
	 * @param rule JOIN rule [cross join is as simple one with no rule, but it
	 * is here fully omitted].
	 * @param join Type of join operation.
	 * @return Reference to the builder for chaining purposes.
	 * @throws SQLException If the table or the rule is <code>null</code>.
	 */
	public Select join(String table, Join join, Condition rule) throws SQLException {
		if ((table == null) || (rule == null)) {
			throw new SQLException("SELECT builder: Null join arguments");
		}
		// Joins are emitted in the order they are added.
		this.join.add(new JoinRule(table, join, rule));
		return this;
	}
	
	/**
	 * Selects criteria for the selected rows, the only way is to use {@link Condition}
	 * class, builders might be used recursively. It is necessary, because
	 * argument values are built at this point.
	 *
	 * @param where Condition instance with the desired criteria.
	 * @return Reference to the builder for chaining purposes.
	 */
	public Select where(Condition where) {
		this.where = where;
        return this;
    }
	
	/**
	 * Groups selected rows by given column name.
	 * 
	 * @param column Column name to group rows by
	 * @return Reference to the builder for chaining purposes.
	 * @throws SQLException If the name is <code>null</code>.
	 */
	public Select groupBy(String column) throws SQLException {
		if (column == null) {
			throw new SQLException("SELECT builder: Null group arguments");
		}
		groupBy.add(column);
		return this;
	}
	
	/**
	 * Enumeration of SQL order by directions.
	 */
	public static enum Order {
		Ascending,
		Descending
	}
	
	/**
	 * Specifies the order of results of the SELECT query by a particular
	 * column and the direction of the sorting.
	 * 
	 * @param column Column name to order rows by
	 * @param order Ascending/descending order of sorted data.
	 * @return Reference to the builder for chaining purposes.
	 * @throws SQLException If the column name or order is omitted. 
	 */
	public Select orderBy(String column, Order order) throws SQLException {
		if ((column == null) || (order == null)) {
			throw new SQLException("SELECT builder: Null order arguments");
		}
		orderBy.add(new OrderRule(column, order));
		return this;
	}
	
	/**
     * Sets the upper limit for the number of the selected rows.
     *
     * @param limit Maximum number of the selected rows.
     * @return Reference to the builder for chaining purposes.
     */
    public Select limit(int limit) {
        // A limitHi set by an earlier two-argument call is dropped, so only this cap is appended.
        this.limitLo = limit;
        this.limitHi = null;
        return this;
    }
    
	/**
     * Sets the lower and upper limit for the number of the selected rows which
	 * represent something like a paginated view.
     *
     * @param limitLo Begin index of the first selected rows.
	 * @param limitHi End index of the last selected row.
     * @return Reference to the builder for chaining purposes.
     */
	public Select limit(int limitLo, int limitHi) {
		// These values are emitted as "LIMIT limitLo,limitHi", in that order.
		this.limitLo = limitLo;
		this.limitHi = limitHi;
        return this;
	}
	
	@Override
	public String buildQuery() throws SQLException {
        // The cached text is returned without appending arguments again, so later builder calls
        // are ignored.
        if (query != null) {
            return query;
        }
        StringBuilder sql = new StringBuilder("SELECT");
		// Add selected columns
        if ((columns == null) || (columns.length == 0)) {
            // With no columns the query selects "*", and the field itself is replaced by that
            // one-element array.
            columns = new String[] {"*"};
        }
		// This flag is reused, and reset, for the GROUP BY and ORDER BY lists below.
		boolean delimiter = false;
    	for (String col : columns) {
			if (delimiter) {
				sql.append(", ");
			} else {
				delimiter = true;
				sql.append(" ");
			}
			sql.append(col);
		}
    	// Add table
		if ((table == null) || table.isEmpty()) {
			throw new SQLException("SELECT builder: Null table name");
        } else {
			sql.append(" ");
            sql.append("FROM");
            sql.append(" ");
			sql.append(table);
        }
    	// Add join
    	if (join.size() > 0) {
			// Join conditions are built before WHERE, so their arguments come before the WHERE
			// arguments in the list, matching their placeholder order in the text.
			for (JoinRule item : join) {
				String joinSQL = "";
				switch (item.getJoin()) {
					case Inner: { joinSQL = "INNER JOIN"; } break;
					case LeftOuter: { joinSQL = "LEFT OUTER JOIN"; } break;
					case RightOuter: { joinSQL = "RIGHT OUTER JOIN"; } break;
					case FullOuter: { joinSQL = "FULL OUTER JOIN"; } break;
				}
				sql.append(" ");
				sql.append(joinSQL);
				sql.append(" ");
				sql.append(item.getTable());
				sql.append(" ");
				sql.append("ON");
				sql.append(" ");
				// The join condition gets no outer parentheses beyond the ones each of its rules
				// carries.
				sql.append(item.getRule().build(arguments));
			}
		}
    	// Add where
		if (where != null) {
			sql.append(" ");
            sql.append("WHERE");
            sql.append(" ");
			sql.append(where.build(arguments));
        }
    	// Add group by
		if (groupBy.size() > 0) {
			sql.append(" ");
            sql.append("GROUP BY");
            sql.append(" ");
			delimiter = false;
			for (String col : groupBy) {
				if (delimiter) {
					sql.append(", ");
				} else {
					delimiter = true;
				}
				sql.append(col);
			}
		}
    	// Add order by
		if (orderBy.size() > 0) {
			sql.append(" ");
            sql.append("ORDER BY");
            sql.append(" ");
			delimiter = false;
			for (OrderRule item : orderBy) {
				if (delimiter) {
					sql.append(", ");
				} else {
					delimiter = true;
				}
				sql.append(item.getColumn());
				sql.append(" ");
				// Any order other than Descending gives ASC. orderBy rejects null, so only the two
				// enum values reach this point.
				sql.append(Order.Descending.equals(item.getOrder()) ?
						            "DESC" : "ASC");
			}
		}
		// If necessary, add pagination limits
        if (limitLo != null) {
			// The limits are appended as literal numbers, not placeholders, so they add no
			// arguments. limit(10) gives "LIMIT 10", and limit(20, 10) gives "LIMIT 20,10".
			sql.append(" ");
            sql.append("LIMIT");
            sql.append(" ");
			sql.append(limitLo);
			if (limitHi != null) {
				sql.append(",");
				sql.append(limitHi);
			}
        }
        query = sql.toString();
        return query;
    }

    @Override
    public PreparedStatement prepareStatement() throws SQLException {
        checkConnection();
        String sql = buildQuery();
        if (sql == null) {
            throw new SQLException("SELECT builder: no query");
        }
        PreparedStatement statement = connection.prepareStatement(sql);
        passStatementArgs(statement);
        return statement;
    }

    @Override
    public String toString() {
        return (query == null) ? "Empty SELECT statement" : query;
    }

	/**
	 * This inner class is used to accommodate pairs of join type, table, 
	 * that is to be joined, and set of WHERE rules responsible for so
	 * called inner rows match.
	 */
	class JoinRule {
		
		/**
		 * Name of the table to join with.
		 */
        private String mTable = null;
		
		/**
		 * Inner conditions that are to be met during row selection.
		 */
        private Condition mRule = null;
		
		/**
		 * Selected type of join for given pair.
		 */
        private Join mJoin = Join.Inner;

		/**
         * Constructor sets initial values.
         */
        public JoinRule(String table, Join join,  Condition rule) {
            // The default Inner is always replaced here by whatever join value is passed.
            mTable = table;
            mRule = rule;
			mJoin = join;
        }

        public String getTable() {
            return mTable;
        }

        public Condition getRule() {
            return mRule;
        }

        public Join getJoin() {
            return mJoin;
        }
    }

	/**
	 * This inner class is used to accommodate pairs of column name and order
	 * that is to be used during the results sorting.
	 */
	class OrderRule {
		
		/**
		 * Name of the column in the result set whose values will be sorted.
		 */
        private String mColumn;
		
		/**
		 * The sorting direction for given column.
		 */
        private Order mOrder;

        public String getColumn() {
            return mColumn;
        }

        public Order getOrder() {
            return mOrder;
        }

		/**
         * Constructor sets initial values.
         */
        public OrderRule(String column, Order order) {
			mColumn = column;
			mOrder = order;
        }
	}
}
