/*
 * Serves only as the enclosing class of QueryBuilder. It has no members of its own, and callers
 * implement the interface rather than this class.
 */
package cz.dallavex.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Common face of the SQL statement builders.
 */
public class SQLBuilder {

    public interface QueryBuilder {
        /**
         * Builds the SQL text, with ? in place of each argument.
         */
        public String buildQuery() throws SQLException;

        /**
         * Prepares the statement on the builder's connection with its arguments bound.
         */
        public PreparedStatement prepareStatement() throws SQLException;
    }
}
