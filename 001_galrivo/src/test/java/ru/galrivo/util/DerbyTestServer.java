/*
 * Starts one Derby network server on localhost port 1527 per JVM, with its databases under a fresh
 * temporary folder, and returns only once the server answers a ping.
 */
package ru.galrivo.util;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.nio.file.Files;

import org.apache.derby.drda.NetworkServerControl;

/**
 * Test helper: one real Derby network server on localhost:1527 for the test JVM, its databases in
 * a temporary folder.
 */
public final class DerbyTestServer {

    /**
     * Set only after a successful ping, so a call that ended in the exception below does not count
     * as started.
     */
    private static boolean started;

    private DerbyTestServer() {
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        // Must be set before the server starts so that every database it creates lands in the
        // temporary folder.
        System.setProperty("derby.system.home", Files.createTempDirectory("derby").toString());
        NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("localhost"), 1527);
        server.start(new PrintWriter(System.out, true));
        // NetworkServerControl.start runs the server on its own thread, so readiness is polled: 50
        // pings at 200 ms apart give about 10 s.
        for (int i = 0; i < 50; i++) {
            try {
                server.ping();
                started = true;
                return;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("Derby did not start");
    }
}
