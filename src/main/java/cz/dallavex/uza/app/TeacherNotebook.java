/*
 * An Application subclass that builds TLS clients for the Mydlinka service, by default from the
 * host and port held in DataModule. Those must be set first: a null address or a port of zero or
 * less throws a RuntimeException instead of making a client.
 */
package cz.dallavex.uza.app;

import android.app.Application;
import android.content.Context;

import cz.dallavex.android.client.MydlinkaClient;
import cz.dallavex.android.client.MydlinkaTLSClient;

import java.net.InetAddress;

public class TeacherNotebook extends Application {

    public MydlinkaClient newClientInstance() {
        InetAddress host = DataModule.getInstance().getHost();
        int port = DataModule.getInstance().getPort();
        return newClientInstance(host, port);
    }

    public MydlinkaClient newClientInstance(
            InetAddress address, int port) {
        if (address == null ||
                port <= 0) {
            throw new RuntimeException("Cannot instantiate socket client.");
        }
        // The application context is handed over, so the client holds no activity.
        Context context = this.getApplicationContext();
        return new MydlinkaTLSClient(address, port, context);
    }

}
