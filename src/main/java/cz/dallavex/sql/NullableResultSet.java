package cz.dallavex.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Wrapper of {@link ResultSet} that is protected from NULL data values that
 * can be in genuine result sets and be hardly distinguishable from real zero 
 * numbers or empty text.
 * <p>By default {@link ResultSet#getInt(java.lang.String) } returns zero if
 * the value is NULL, but using {@link ResultSet#getObject(java.lang.String)
 * } requires type-casting, which is also error-prone in case of NULL value.
 * <p>Therefore all funcions in this class return object (wrapper) typed
 * results, that are <code>null</code> for NULL values.
 */
public class NullableResultSet {
    
    private ResultSet rs;

    public NullableResultSet(ResultSet rs) {
        this.rs = rs;
    }
    
    /**
     * wasNull reports on the last column read, so it has to follow the getter directly, with no
     * other read in between.
     */
    public String asString(String column) throws SQLException {
        String str = rs.getString(column);
        if (rs.wasNull()) {
            str = null;
        }
        return str;
    } 

    public Integer asInteger(String column) throws SQLException {
        // getInt yields 0 for SQL NULL, so the boxed 0 is replaced with null here.
        Integer num = rs.getInt(column);
        if (rs.wasNull()) {
            num = null;
        }
        return num;
    }
    
    public Double asDouble(String column) throws SQLException {
        Double num = rs.getDouble(column);
        if (rs.wasNull()) {
            num = null;
        }
        return num;
    }

    public Boolean asBoolean(String column) throws SQLException {
        // getBoolean yields false for SQL NULL, and that false is replaced with null.
        Boolean logic = rs.getBoolean(column);
        if (rs.wasNull()) {
            logic = null;
        }
        return logic;
    }
}
