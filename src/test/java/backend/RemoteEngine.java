package backend;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import standin.CtsqlEngineStandIn;

/** The engine stand-in serving the driver's remote connections on a loopback port. */
final class RemoteEngine implements AutoCloseable {

    final String db;
    final ServerSocket server;

    RemoteEngine(Path dir) throws Exception {
        db = dir.resolve("engine").toString();
        // Port 0 picks a free port, with a backlog of 50, bound to loopback only.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try {
                CtsqlEngineStandIn.serve(db, server);
            } catch (Exception closed) {
            }
        });
        thread.setDaemon(true);
        thread.start();
        // Loads the driver class before the first connect through DriverManager.
        Class.forName("com.nordezo.jdbc.CtsqlJdbcDriver");
    }

    Connection connect() throws Exception {
        return DriverManager.getConnection("jdbc:ctsql://localhost:" + server.getLocalPort() + "/stored", "alice", "secret");
    }

    String sql(String text) throws Exception {
        return CtsqlEngineStandIn.sql(db, text);
    }

    public void close() throws Exception {
        server.close();
    }
}
