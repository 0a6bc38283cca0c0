package jp.co.fenrenix.com.osaka_amazing_pass;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.standin.StandInServer;

/**
 * Test helper: makes sure the server stand-in answers at URLConfig.BASE_URL, starting it in this
 * JVM (data stubs/server/data, store target/stand-in/store) when nothing listens there.
 */
public class StandIn {

    public static synchronized void ensureRunning() throws IOException {
        URI base = URI.create(URLConfig.BASE_URL);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(base.getHost(), base.getPort()), 1000);
        } catch (IOException nothingThere) {
            StandInServer.start(base.getPort(), new File("stubs/server/data"), new File("target/stand-in/store"));
        }
    }
}
