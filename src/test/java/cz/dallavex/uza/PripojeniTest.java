/*
 * Tests the launcher's connect step. pripoj stores host, port and activation key in the settings,
 * builds UzPripojitActivity, takes its retained ConnectTaskFragment and starts the task on an
 * AccessPoint for that port. It then waits until the progress bar is gone, which happens on
 * success and on failure alike. Success must leave the ready text, the host and port in DataModule
 * and the code-list screen as the next start. A port with no listener and a server of an
 * incompatible version must each show their own error.
 */
package cz.dallavex.uza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.ServerSocket;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.dallavex.skola.SkolniServer;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.GeneralSettings;
import cz.dallavex.uza.logic.AccessPoint;
import cz.dallavex.uza.obsolete.ConnectTaskFragment;
import cz.dallavex.versioning.SemanticVersion;

/** The connect job of the launcher, against the stand-in school server. */
@RunWith(RobolectricTestRunner.class)
public class PripojeniTest {
	/**
	 * Set only once a test starts a server, so stop checks it for null.
	 */
	private SkolniServer server;

	@After
	public void stop() throws Exception {
		if (server != null) server.close();
	}

	/** Starts the launcher with the port stored and runs its connect task as contactWebServiceDirect would. */
	private UzPripojitActivity pripoj(int port) throws Exception {
		// Settings are written before the activity is built, so it starts with them.
		GeneralSettings gs = GeneralSettings.createOnContext(RuntimeEnvironment.getApplication());
		gs.storeServiceHostAndPort("127.0.0.1", port);
		gs.storeSvcActivationKey("MPSQFTAY");
		UzPripojitActivity activity = Robolectric.buildActivity(UzPripojitActivity.class).setup().get();
		// The launcher keeps its connect task in a fragment under this tag.
		ConnectTaskFragment task = (ConnectTaskFragment) activity.getSupportFragmentManager().findFragmentByTag("retained_fragment");
		task.startTask(new AccessPoint("127.0.0.1", port, 0));
		// A GONE progress bar marks the end of the task, whatever the outcome.
		Aplikace.cekej(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return activity;
	}

	@Test
	public void helloOverTlsStoresAccessPointAndOpensCodeLists() throws Exception {
		// Port 0 lets the server take any free port, which getPort then reports.
		server = new SkolniServer(0, SemanticVersion.from("3.1.0"), new File("stubs")).start();
		UzPripojitActivity activity = pripoj(server.getPort());

		assertEquals(activity.getString(R.string.connect_ready), ((TextView) activity.findViewById(R.id.text_connect_info)).getText().toString());
		// A successful connect stores the access point in DataModule.
		assertEquals(server.getPort(), DataModule.getInstance().getPort());
		assertEquals("127.0.0.1", DataModule.getInstance().getHost().getHostAddress());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UzCiselnikyActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void noServerOrIncompatibleServerIsReported() throws Exception {
		int port;
		// A free port is found and released again, so connecting to it finds no listener.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// Port 0 is set first, so the check below shows that a failed connect stores no port.
		DataModule.getInstance().setPort(0);
		UzPripojitActivity activity = pripoj(port);
		assertEquals(activity.getString(R.string.connect_ap_error), ((TextView) activity.findViewById(R.id.text_connect_info)).getText().toString());
		assertEquals(0, DataModule.getInstance().getPort());

		// A server announcing version 4.0.0 is refused as incompatible, and no next screen is
		// started.
		server = new SkolniServer(0, SemanticVersion.from("4.0.0"), new File("stubs")).start();
		activity = pripoj(server.getPort());
		assertEquals(activity.getString(R.string.connect_incompatible_client), ((TextView) activity.findViewById(R.id.text_connect_info)).getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNotNull(activity);
	}
}
