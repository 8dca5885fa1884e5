/*
 * Checks MasterConfiguration against a local AssServer built from stubs/ass.xml. The JVM-wide
 * http.proxyHost and http.proxyPort properties point at that server, so the requests
 * MasterConfiguration makes reach it. Both properties are cleared after each test so they do not
 * carry over into other tests.
 */
package cz.dallavex.ass;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cz.dallavex.ass.MasterConfiguration.ServiceType;
import cz.dallavex.dodavatel.AssServer;

/** The master configuration fetched from the stand-in vendor server, through the JVM's proxy settings. */
public class MasterConfigurationTest {
	private AssServer server;

	@Before
	public void start() throws Exception {
		server = new AssServer(new File("stubs/ass.xml"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// getPort is read after construction, so the server already has its port by then.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.close();
	}

	@Test
	public void readsProductionAndTestService() throws Exception {
		// Both service types are read from the same server. The production entry is online and the
		// development entry offline, as the asserted values show.
		MasterConfiguration ostra = MasterConfiguration.newInstance(ServiceType.PRODUCTION_SERVICE);
		assertEquals(MasterConfiguration.VERSION_1, ostra.getVersion());
		assertEquals(MasterConfiguration.SERVICE_ONLINE, ostra.getServiceStatus());
		assertEquals("https://sas.skola.example/sas", ostra.getMasterServiceURL());
		assertEquals("https://wss.skola.example/wss", ostra.getClientServiceURL());
		assertEquals(1800, ostra.getMasterRefreshInterval());
		assertEquals(600, ostra.getClientRefreshInterval());

		MasterConfiguration testovaci = MasterConfiguration.newInstance(ServiceType.DEVELOPMENT_SERVICE);
		assertEquals(MasterConfiguration.SERVICE_OFFLINE, testovaci.getServiceStatus());
		assertEquals("https://test.skola.example/wss", testovaci.getClientServiceURL());
	}
}
