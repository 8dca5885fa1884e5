/*
 * Runs SkolniServer on a free port and talks to it through the MydlinkaClient that the application
 * itself creates. The catalogue test reads every method line of the shared design spec and checks
 * that the interface the server returns has the same methods with the same authorization flag. The
 * other test checks that a required method refuses a missing or invalid token. Every session ends
 * with sendStop before the client closes.
 */
package cz.dallavex.skola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.dallavex.android.client.MydlinkaClient;
import cz.dallavex.mydlinka.frame.Interface;
import cz.dallavex.mydlinka.frame.Request;
import cz.dallavex.mydlinka.frame.Response;
import cz.dallavex.mydlinka.protocol.HealthCode;
import cz.dallavex.mydlinka.protocol.ProtocolAuthority;
import cz.dallavex.uza.app.TeacherNotebook;
import cz.dallavex.versioning.SemanticVersion;

/** The stand-in server through the app's real TLS client. */
@RunWith(RobolectricTestRunner.class)
public class SkolniServerTest {
	private SkolniServer server;
	private MydlinkaClient client;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, and getPort hands the chosen one to the
		// client.
		server = new SkolniServer(0, SemanticVersion.from("3.1.0"), new File("stubs")).start();
		client = ((TeacherNotebook) RuntimeEnvironment.getApplication()).newClientInstance(InetAddress.getByName("127.0.0.1"), server.getPort());
		client.open();
	}

	@After
	public void stop() throws Exception {
		client.close();
		server.close();
	}

	@Test
	public void interfaceHoldsTheWholeCatalogue() throws Exception {
		Interface iface = new Interface();
		client.requestInterface(true);
		assertEquals(HealthCode.OK_SUCCESS, client.receiveInterface(iface).getHealthCode());
		int methods = 0;
		for (String line : Files.readAllLines(new File("../shared/design/catalogue.spec").toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("M ")) continue;
			String[] m = line.split(" ");
			// Method lines start with M, followed by the name and then whether the method is
			// required. isAuthorized must be true exactly for the required ones.
			assertEquals(m[1], "required".equals(m[2]), iface.findMethod(m[1]).isAuthorized());
			methods++;
		}
		assertEquals(26, methods);
		assertEquals(methods, iface.getMethodList().size());
		client.sendStop();
	}

	@Test
	public void requiredMethodWithoutValidTokenIsRefused() throws Exception {
		Interface iface = new Interface();
		client.requestInterface(true);
		client.receiveInterface(iface);
		// A null token and an encoded token the server does not accept must both end in
		// SRV_AUTHORIZATION_FAILED.
		for (String token : new String[] { null, ProtocolAuthority.encode(101, 4242, "MPSQFTAY") }) {
			Request rq = iface.findMethod("UCITELE").getRequest();
			rq.setAuthority(token);
			client.sendRequest(rq, true);
			Response rsp = iface.findMethod("UCITELE").getResponse();
			assertEquals(HealthCode.SRV_AUTHORIZATION_FAILED, client.receiveResponse(rsp).getHealthCode());
		}
		assertNotNull(iface.getMethod("NASTAVENI"));
		client.sendStop();
	}
}
