/*
 * Downloads an XML configuration with one HTTP GET from a fixed URL, parses it into a DOM and
 * reads it with XPath into an instance for the requested service type. newInstance is the only way
 * to get an instance. loadConfig reads the root version attribute and then calls loadConfigV1.
 * That method chooses the production or development element name and substitutes it into the %s
 * path templates. Values that are missing or not integers fall back to SERVICE_OFFLINE or
 * DEFAULT_REFRESH_INTERVAL.
 */
package cz.dallavex.ass;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class MasterConfiguration {


	public static final String URL_VERSION_1 = "http://www.vendor.example/sas/update/wss/ass.xml";

	/**
	 * Values returned by getServiceStatus. Any status attribute other than 1 maps to
	 * SERVICE_OFFLINE.
	 */
	public static final int SERVICE_OFFLINE = 0;
	public static final int SERVICE_ONLINE = 1;
	public static final int VERSION_1 = 1;

	// Root node
	private static final String NODE_ROOT = "ass";

	// Service/s
	private static final String NODE_PRODUCTION = "ostra";
	private static final String NODE_DEVELOPMENT = "testovaci";

	// Version 1 utility
	private static final String ATTR_ASS_VERSION = "/" + NODE_ROOT + "/@version";
	/**
	 * %s is replaced by the service element name; for example, NODE_MASTER_URL with testovaci
	 * becomes /ass/testovaci/sas/text().
	 */
	private static final String NODE_MASTER_URL = "/" + NODE_ROOT + "/%s/sas/text()";
	private static final String NODE_CLIENT_URL = "/" + NODE_ROOT + "/%s/klient/text()";
	private static final String ATTR_SERVICE_STATUS = "/" + NODE_ROOT + "/%s/@aktivni";
	/**
	 * Both service types share the refresh intervals, so these paths have no %s.
	 */
	private static final String NODE_MASTER_REFRESH_INTERVAL = "/" + NODE_ROOT + "/intervalObnoveni/sas/text()";
	private static final String NODE_CLIENT_REFRESH_INTERVAL = "/" + NODE_ROOT + "/intervalObnoveni/klient/text()";

	/**
	 * Used for either refresh interval when its text is missing or not an integer.
	 */
	private static final int DEFAULT_REFRESH_INTERVAL = 3600;
	/**
	 * setReadTimeout takes milliseconds, so a stalled read fails after 15 seconds with an
	 * IOException.
	 */
	private static final int READ_TIMEOUT = 15000;
	private static final String REQUEST_METHOD = "GET";

	public static MasterConfiguration newInstance(ServiceType serviceType) throws IOException, XPathExpressionException, SAXException, ParserConfigurationException {
		URL url = new URL(URL_VERSION_1);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod(REQUEST_METHOD);

		MasterConfiguration config = null;

		try {
			InputStream i = conn.getInputStream();
			Document doc = createDocument(i);
			XPath xpath = createXPath();
			config = loadConfig(doc,xpath,serviceType);
		} finally {
			conn.disconnect();
		}


		return config;
	}

	private static Document createDocument(InputStream i) throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities from the downloaded document
		try {
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		// Entity references stay as nodes instead of being replaced by their content.
		docFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		return docBuilder.parse(i);
	}

	private static XPath createXPath() {
		XPathFactory factory = XPathFactory.newInstance();
		return factory.newXPath();
	}


	public enum ServiceType {
		PRODUCTION_SERVICE,
		DEVELOPMENT_SERVICE
	}


	private static MasterConfiguration loadConfig(Document doc, XPath xpath, ServiceType serviceType) throws XPathExpressionException {
		MasterConfiguration config = new MasterConfiguration();
		config.serviceType = serviceType;

		// XPath string evaluation gives an empty string for an absent attribute, and
		// Integer.valueOf rejects it. A missing or non-numeric version is therefore treated as
		// VERSION_1.
		String strVersion = xpath.evaluate(ATTR_ASS_VERSION, doc);
		try {
			config.version = Integer.valueOf(strVersion);
		} catch (NumberFormatException e) {
			config.version = VERSION_1;
		}

		// For any other version, field loading is skipped. The URLs stay null, the intervals stay
		// 0 and the status stays 0, which equals SERVICE_OFFLINE.
		if (config.getVersion() == VERSION_1) {
			loadConfigV1(doc,xpath,config);
		}

		return config;
	}

	private static void loadConfigV1(Document doc, XPath xpath, MasterConfiguration config) throws XPathExpressionException {
		// Z?sk?me ?daje za slu?bu (typ slu?by)
		String svcTypeNode;
		// Any type other than PRODUCTION_SERVICE reads the development element.
		if (config.serviceType.equals(ServiceType.PRODUCTION_SERVICE)) {
			svcTypeNode = NODE_PRODUCTION;
		} else {
			svcTypeNode = NODE_DEVELOPMENT;
		}

		XPathExpression expr = xpath.compile(String.format(ATTR_SERVICE_STATUS,svcTypeNode));
		String serviceStatusValue = expr.evaluate(doc);
		try {
			// For example, aktivni="1" gives SERVICE_ONLINE, while "0", "2", an empty value or "
			// 1" with a space give SERVICE_OFFLINE, since valueOf does not trim.
			int ival = Integer.valueOf(serviceStatusValue);
			if (ival == SERVICE_ONLINE) {
				config.serviceStatus = SERVICE_ONLINE;
			} else {
				config.serviceStatus = SERVICE_OFFLINE;
			}
		} catch (NumberFormatException e) {
			config.serviceStatus = SERVICE_OFFLINE;
		}

		expr = xpath.compile(String.format(NODE_MASTER_URL,svcTypeNode));
		// A missing URL element yields an empty string, not null.
		config.masterServiceURL = expr.evaluate(doc);

		expr = xpath.compile(String.format(NODE_CLIENT_URL,svcTypeNode));
		config.clientServiceURL = expr.evaluate(doc);

		String strInterval = xpath.evaluate(NODE_MASTER_REFRESH_INTERVAL,doc);
		try {
			// A missing value or surrounding whitespace makes valueOf throw, so the default is
			// used.
			config.masterRefreshInterval = Integer.valueOf(strInterval);
		} catch (NumberFormatException e) {
			config.masterRefreshInterval = DEFAULT_REFRESH_INTERVAL;
		}

		strInterval = xpath.evaluate(NODE_CLIENT_REFRESH_INTERVAL,doc);
		try {
			config.clientRefreshInterval = Integer.valueOf(strInterval);
		} catch (NumberFormatException e) {
			config.clientRefreshInterval = DEFAULT_REFRESH_INTERVAL;
		}
	}



	private ServiceType serviceType;
	private int version;
	private int serviceStatus;
	private String masterServiceURL;
	private int masterRefreshInterval;
	private String clientServiceURL;
	private int clientRefreshInterval;


	/**
	 * Instances come only from newInstance and there are no setters, so values are fixed once
	 * loaded.
	 */
	private MasterConfiguration() {}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public int getVersion() {
		return version;
	}

	public int getServiceStatus() {
		return serviceStatus;
	}

	public String getMasterServiceURL() {
		return masterServiceURL;
	}

	public int getMasterRefreshInterval() {
		return masterRefreshInterval;
	}

	public String getClientServiceURL() {
		return clientServiceURL;
	}

	public int getClientRefreshInterval() {
		return clientRefreshInterval;
	}

}
