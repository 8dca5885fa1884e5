/*
 * Loads database connection settings and per-module enable flags and port numbers from a Java
 * properties source, either a file or a string. Both load methods parse the text into Properties
 * and pass it to readProperties. That method picks the format from the version key, where a
 * missing or non-numeric value means 1, and dispatches to the V1 or V2 reader. Any other number
 * throws InvalidPropertiesFormatException. The constructor calls reset, so a fresh object holds
 * empty strings, false and zero until a load or a setter changes them.
 */
package cz.dallavex.mydlinka;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

/**
 * Supports version 1 (default) and version 2.
 */
public class Config {
	/**
	 * Format versions, each tied to the integer that a V2 file stores under the version key.
	 */
	public static enum Version {
		VERSION_1(1),
		VERSION_2(2)
		;
		
		private int number;
		
		private Version(int number) {
			this.number = number;
		}
		
		public int getNumber() {
			return number;
		}
		
		/**
		 * Linear scan over the constants. An unknown number such as 3 yields null, which
		 * readProperties turns into an exception.
		 */
		public static Version fromNumber(int number) {
			Version ret = null;
			for (Version v : values()) {
				if (v.number == number) {
					ret = v;
					break;
				}
			}
			return ret;
		}
	}
	
	private static final String V1_DATABASE = "database";
	private static final String V1_USERNAME = "username";
	private static final String V1_PASSWORD = "password";
	
	private static final String V2_VERSION = "version";

	private static final String V2_SECURED = "secured";


	private static final String V2_DB_HOSTNAME = "database.hostname";
	private static final String V2_DB_LOCATION = "database.location";
	private static final String V2_DB_USERNAME = "database.username";
	private static final String V2_DB_PASSWORD = "database.password";

	private static final String V2_MYDLINKA_ENABLED = "mydlinka.enabled";
	private static final String V2_AULA_ENABLED = "aula.enabled";
	private static final String V2_BRUMLA_ENABLED = "brumla.enabled";
	private static final String V2_MYDLINKA_PORT = "mydlinka.port";
	private static final String V2_AULA_PORT = "aula.port";
	private static final String V2_BRUMLA_PORT = "brumla.port";

	/**
	 * Enable flags are compared to on ignoring case, so On or ON enable a module. Any other text,
	 * such as yes or 1, disables it, and so does a missing key, which defaults to off.
	 */
	private static final String V2_ACTIVE_ON = "on";
	private static final String V2_ACTIVE_OFF = "off";

	private Version version;
	private boolean secured;
	
	private String dbHostname;
	private String dbLocation;
	private String dbUsername;
	private String dbPassword;
	
	private boolean moduleMydlinkaEnabled;
	private boolean moduleAulaEnabled;
	private boolean moduleBrumlaEnabled;
	private int moduleMydlinkaPortNumber;
	private int moduleAulaPortNumber;
	private int moduleBrumlaPortNumber;
	
	
	public Version getVersion() {
		return version;
	}

	public boolean isSecured() {
		return secured;
	}

	public String getDbHostname() {
		return dbHostname;
	}

	public void setDbHostname(String dbHostname) {
		this.dbHostname = dbHostname;
	}

	public String getDbLocation() {
		return dbLocation;
	}

	public void setDbLocation(String dbLocation) {
		this.dbLocation = dbLocation;
	}

	public String getDbUsername() {
		return dbUsername;
	}

	public void setDbUsername(String dbUsername) {
		this.dbUsername = dbUsername;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}

	public boolean isModuleMydlinkaEnabled() {
		return moduleMydlinkaEnabled;
	}

	public void setModuleMydlinkaEnabled(boolean moduleMydlinkaEnabled) {
		this.moduleMydlinkaEnabled = moduleMydlinkaEnabled;
	}

	public boolean isModuleAulaEnabled() {
		return moduleAulaEnabled;
	}

	public void setModuleAulaEnabled(boolean moduleAulaEnabled) {
		this.moduleAulaEnabled = moduleAulaEnabled;
	}

	public boolean isModuleBrumlaEnabled() {
		return moduleBrumlaEnabled;
	}

	public void setModuleBrumlaEnabled(boolean moduleBrumlaEnabled) {
		this.moduleBrumlaEnabled = moduleBrumlaEnabled;
	}

	public int getModuleMydlinkaPortNumber() {
		return moduleMydlinkaPortNumber;
	}

	public void setModuleMydlinkaPortNumber(int moduleMydlinkaPortNumber) {
		this.moduleMydlinkaPortNumber = moduleMydlinkaPortNumber;
	}

	public int getModuleAulaPortNumber() {
		return moduleAulaPortNumber;
	}

	public void setModuleAulaPortNumber(int moduleAulaPortNumber) {
		this.moduleAulaPortNumber = moduleAulaPortNumber;
	}

	public int getModuleBrumlaPortNumber() {
		return moduleBrumlaPortNumber;
	}

	public void setModuleBrumlaPortNumber(int moduleBrumlaPortNumber) {
		this.moduleBrumlaPortNumber = moduleBrumlaPortNumber;
	}

	public Config() {
		reset();
	}
	
	/**
	 * Restores the defaults used by the constructor. Loading does not call it, so a V1 load keeps
	 * the hostname and module values left from earlier loads or setters.
	 */
	public void reset() {
		this.version = null;
		this.secured = false;
		
		this.dbHostname = "";
		this.dbLocation = "";
		this.dbUsername = "";
		this.dbPassword = "";

		this.moduleMydlinkaEnabled = false;
		this.moduleAulaEnabled = false;
		this.moduleBrumlaEnabled = false;
		this.moduleMydlinkaPortNumber = 0;
		this.moduleAulaPortNumber = 0;
		this.moduleBrumlaPortNumber = 0;
	}
	
	/**
	 * The finally block closes the file reader even when parsing or version checking throws.
	 * FileReader decodes with the platform default charset.
	 */
	public void loadFromFile(String filename) throws IOException {
		Reader reader = new FileReader(filename);
		try {
			Properties props = loadProperties(reader);
			this.readProperties(props);
		} finally {
			reader.close();
		}
	}
	
	/**
	 * Same parsing path as loadFromFile, reading the given text directly.
	 */
	public void loadFromString(String string) throws IOException {
		Properties props = loadProperties(new StringReader(string));
		this.readProperties(props);
	}
	
	private Properties loadProperties(Reader reader) throws IOException {
		Properties props = new Properties();
		props.load(reader);
		return props;
	}

	private void readProperties(Properties props) 
			throws InvalidPropertiesFormatException {
		// decide which version
		// a missing version key means V1
		// definetely older format uses username, database and password
		this.version = Config.Version.
				fromNumber(getIntProperty(props, V2_VERSION, 1));
		// The version field has already been assigned at this point. An unsupported number
		// therefore leaves it null when the exception is thrown, while all other fields keep their
		// previous values.
		if (version == null)
			throw new InvalidPropertiesFormatException(""
					+ "Unsupported configuration version");
		switch (version) {
		case VERSION_1:
			readPropertiesV1(props);
			break;
			
		case VERSION_2:
			readPropertiesV2(props);
			break;
			
			default:
				throw new InvalidPropertiesFormatException(""
						+ "Unsupported configuration version");
		}
	}
	
	/**
	 * A missing key falls back to the default rendered as text and parsed back. Text that does not
	 * parse also returns the default, so version=abc is read as 1 and loads as V1.
	 */
	private int getIntProperty(Properties props, String key, int defaultValue) {
		String value = props.getProperty(key, Integer.toString(defaultValue));
		try {
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
		
	}

	/**
	 * Reads only the three unprefixed keys, each defaulting to an empty string, and forces secured
	 * to false. The hostname and module fields are not touched here.
	 */
	private void readPropertiesV1(Properties props) {
		secured = false;
		
		dbLocation = props.getProperty(V1_DATABASE, "");
		dbUsername = props.getProperty(V1_USERNAME, "");
		dbPassword = props.getProperty(V1_PASSWORD, "");
	}
	
	private void readPropertiesV2(Properties props) {
		// Secured only when the value parses to exactly 1. Values such as 2, true or a missing key
		// all give false.
		secured = getIntProperty(props, V2_SECURED, 0) == 1;
		
		dbHostname = props.getProperty(V2_DB_HOSTNAME, "");
		dbLocation = props.getProperty(V2_DB_LOCATION, "");
		dbUsername = props.getProperty(V2_DB_USERNAME, "");
		dbPassword = props.getProperty(V2_DB_PASSWORD, "");
		
		moduleMydlinkaEnabled =
				V2_ACTIVE_ON.equalsIgnoreCase(
						props.getProperty(V2_MYDLINKA_ENABLED, V2_ACTIVE_OFF)
		);
		moduleAulaEnabled =
				V2_ACTIVE_ON.equalsIgnoreCase(
						props.getProperty(V2_AULA_ENABLED, V2_ACTIVE_OFF)
		);
		moduleBrumlaEnabled =
				V2_ACTIVE_ON.equalsIgnoreCase(
						props.getProperty(V2_BRUMLA_ENABLED, V2_ACTIVE_OFF)
		);
		
		// A port that is missing or non-numeric becomes 0, the same value reset uses.
		moduleMydlinkaPortNumber = getIntProperty(props, V2_MYDLINKA_PORT, 0);
		moduleAulaPortNumber = getIntProperty(props, V2_AULA_PORT, 0);
		moduleBrumlaPortNumber = getIntProperty(props, V2_BRUMLA_PORT, 0);
	}
}
