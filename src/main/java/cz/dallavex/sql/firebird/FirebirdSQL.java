/*
 * Builds JDBC connections to a Firebird database from settings kept per instance. A static block
 * loads the driver class once, and getInstance refuses to create instances when that failed. The
 * constructor stores the database, user, a Lair-covered password and a role, and sets the default
 * encoding and dialect. The role, encoding and dialect setters may be called before getConnection.
 * getConnection then checks and defaults the fields, prefixes the database to form the URL, packs
 * the settings into Properties and hands both to DriverManager.
 */
package cz.dallavex.sql.firebird;

import cz.dallavex.firebird.Firebird;
import cz.dallavex.utils.Lair;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

public class FirebirdSQL {

    /**
     * Holds the same value as ENCODING_UTF_8, so new instances use that charset until setEncoding
     * changes it.
     */
    private static final String DEFAULT_ENCODING = "UNICODE_FSS";

    private static final String DEFAULT_SQL_DIALECT = "3";

    private static final String DRIVER_CLASS = "org.firebirdsql.jdbc.FBDriver";
    private static final String DRIVER_PREFIX = "jdbc:firebirdsql:";

    public static final String ENCODING_UTF_8 = "UNICODE_FSS";
    public static final String ENCODING_WINDOWS_1250 = "WIN1250";
    public static final String ENCODING_ISO_8859_1 = "ISO8859_1";

    public static final Logger LOGGER = Logger.getLogger(Firebird.class.getName());

    private static Class<?> sDriver;

    static {
        // Class.forName loads and initializes the driver class, which is how a JDBC driver
        // registers itself with DriverManager. A null sDriver afterwards marks the driver as
        // absent; isDriverLoaded and getInstance test for that.
        try {
            sDriver = Class.forName(DRIVER_CLASS);
        } catch (final ClassNotFoundException e) {
            sDriver = null;
        }
    }

    public static boolean isDriverLoaded() {
        return (sDriver != null);
    }

    public static FirebirdSQL getInstance(String database, String username, String password, String role) throws SQLException {
        if (sDriver == null) {
            throw new SQLException("SQL Driver not found: " + DRIVER_CLASS);
        } else {
            return new FirebirdSQL(database, username, password, role);
        }
    }

    private FirebirdSQL(String database, String username, String password, String role) {
        initConnectionSetup(database, username, password, role);
    }

    /**
     * The password must be non-null here because toCharArray is called on it. It is kept covered
     * in a Lair rather than held as a String.
     */
    private void initConnectionSetup(String database, String username, String password, String role) {
        this.database = database;
        this.username = username;
        this.password = new Lair(password.toCharArray());
        this.role = role;

        encoding = DEFAULT_ENCODING;
        sqlDialect = DEFAULT_SQL_DIALECT;
    }

    public Connection getConnection() throws SQLException {
        // Runs first so that a null database or username ends in SQLException. It also turns a
        // null role, encoding or dialect into an empty string, because Properties.setProperty does
        // not accept null values.
        fixConnectionInfo();

        String url = getDatabaseUrl();
        Properties info = getConnectionInfo();

        return DriverManager.getConnection(url, info);
    }

    /**
     * The database string is appended unchanged, e.g. "db.fdb" gives "jdbc:firebirdsql:db.fdb".
     */
    private String getDatabaseUrl() {
        return DRIVER_PREFIX + database;
    }

    private Properties getConnectionInfo() {
        Properties result = new Properties();
        result.setProperty("userName", username);
        // Each call decodes the password through Lair.getValue, which, with Lair's default auto
        // recover, also re-randomizes its cover tables.
        result.setProperty("password", new String(password.getValue()));
        result.setProperty("encoding", encoding);
        result.setProperty("roleName", role);
        result.setProperty("sqlDialect", sqlDialect);
        return result;
    }

    private void fixConnectionInfo() throws SQLException {
        if (database == null) {
            throw new SQLException("Database url not defined.");
        }
        if (username == null) {
            throw new SQLException("Database username not defined.");
        }
        if ((password == null) || (password.getValue() == null)) {
            password = new Lair();
        }
        if (role == null) {
            role = "";
        }
        if (encoding == null) {
            encoding = "";
        }
        if (sqlDialect == null) {
            sqlDialect = "";
        }
    }

    private String database;
    private String username;
    private Lair password;
    private String role;
    private String encoding;
    private String sqlDialect;

    public String getDatabase() {
        return database;
    }

    public String getUsername() {
        return username;
    }

    public String getRole() {
        return role;
    }

    /**
     * Setters take effect on the next getConnection; a null set here is sent as an empty string.
     */
    public void setRole(String role) {
        this.role = role;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getSqlDialect() {
        return sqlDialect;
    }

    public void setSqlDialect(String sqlDialect) {
        this.sqlDialect = sqlDialect;
    }

}
