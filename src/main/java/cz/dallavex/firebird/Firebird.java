package cz.dallavex.firebird;

import cz.dallavex.utils.Lair;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * This is simple singleton class for keeping login information to Firebird database.
 * Which is isolated from GUI forms or other classes and is not a default part 
 * of the application core.
 */
public class Firebird {
	public static final Logger	LOGGER = 
			Logger.getLogger(Firebird.class.getName());	

	
	/**
	 * JDBC driver prefix.
	 */
	private static final String DRIVER_PREFIX = "jdbc:firebirdsql:";
	
	/**
	 * Charset encoding code that should be used to connect the database.
	 */
	private static final String ENCODING = "WIN1250";
	public static final String ENC_UTF8 = "UNICODE_FSS";
	public static final String ENC_WIN1250 = "WIN1250";
	
	/**
	 * SQL dialect we are using.
	 */
	private static final String SQL_DIALECT = "3";
	
	
	/**
	 * Singleton.
	 */
	private static Firebird	sInstance = null;
	
	/**
	 * Connection string part #1.
	 */
	private String mDatabase = null;
	
	/**
	 * Connection string part #2.
	 */
	private String mUsername = null;
	
	/**
	 * Connection string part #3.
	 */
	private Lair mKeyShifter = null;
	
	/**
	 * Connection string part #4.
	 */
	private String mRole = null;
	
	
	/**
	 * Constructor is hidden in singleton pattern. 
	 */
	protected Firebird() {
	}
	
	
	/**
	 * Loads the Firebird driver on first call.
	 * @return Singleton instance or null
	 */
	public static Firebird	getDefault() {
		// A failed driver lookup leaves the instance null, so the next call tries to load the
		// driver again.
		if (sInstance != null)
			return sInstance;
		
		try {
			Class.forName("org.firebirdsql.jdbc.FBDriver");
		} catch (ClassNotFoundException e) {
			return null; // driver is not available
		}
		sInstance = new Firebird();
		return sInstance;
	}
	
	/**
	 * 
	 * @param database
	 * @param username
	 * @param password is cleared after parameter is stored!
	 * @param role
	 */
	public void		setupConnection(String database, String username, 
				char[] password, String role) {
		mDatabase = database;
		mUsername = username;
		mKeyShifter = new Lair(password);
		mRole = role;
		
		// The caller's array is overwritten with spaces once Lair has been constructed, so the
		// caller must not reuse it afterwards.
		Arrays.fill(password, ' '); // erase
	}
	
	/**
	 * Check connection parameters. Failure means to throw exception also.
	 * @return Opened connection.
	 * @throws SQLException 
	 */
	public Connection	getConnection() throws SQLException {
		// Each missing value fails with its own numbered message. All of them must be set through
		// setupConnection before a connection can be opened.
		if (mDatabase == null)
			throw new SQLException("Missing connection string #1.");
		if (mUsername == null)
			throw new SQLException("Missing connection string #2.");
		if (mKeyShifter == null)
			throw new SQLException("Missing connection string #3.");
		char[] chp = mKeyShifter.getValue();
		if (chp == null)
			throw new SQLException("Missing connection string #4.");
		if (mRole == null)
			throw new SQLException("Missing connection string #5.");
		
		Properties props = new Properties();
		props.setProperty("userName", mUsername);
		props.setProperty("password", new String(chp) );
		// The encoding is always WIN1250 and the dialect 3, whatever the database.
		props.setProperty("encoding", ENCODING);
		props.setProperty("roleName", mRole);
		props.setProperty("sqlDialect", SQL_DIALECT);
		
		// The database string is appended directly after the prefix, so "host:/data/app.fdb"
		// becomes "jdbc:firebirdsql:host:/data/app.fdb".
		return DriverManager.getConnection( DRIVER_PREFIX + mDatabase, props );
	}
	
	
	/**
	 * This is connection repository, activated on #setupConnection(String,String,char[],String) call.
	 * @return Live connection or null.
	 */
	public static Connection	requestConnection() {
		// Returns null both when getDefault has not yet succeeded and when getConnection fails. In
		// the latter case only the exception message is logged.
		Connection result = null;
		
		if (sInstance != null) {
			try {
				result = sInstance.getConnection();
			} catch (SQLException ex) {
				LOGGER.warning(ex.getMessage());
				result = null;
			}
		}
		return result;
	}
	
	public Driver getDriver() throws SQLException {
		return DriverManager.getDriver( DRIVER_PREFIX + mDatabase );
	}
}
