/*
 * Starts the procedure server as a real process, checks that it stays up on a free port, and
 * expects exit status 0 after a stop command. It also runs the server with bad arguments and
 * expects status 255 with a matching message.
 */
package backend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.CtsqlEngineStandIn;

class ServerStartTest {

    @TempDir
    Path dir;

    @Test
    void startsOnAFreePortKeepsListeningAndStops() throws Exception {
        try (ServerProcess server = ServerProcess.start(dir)) {
            assertTrue(server.port > 0, String.valueOf(server.output));
            // Gives the process time to fail right after printing its port, so that isAlive means
            // it keeps listening.
            Thread.sleep(300);
            assertTrue(server.process.isAlive());
            // Sends the stop command on a fresh connection to the server's port.
            CtsqlEngineStandIn.stop("localhost", server.port);
            assertEquals(0, server.waitFor());
        }
    }

    @Test
    void refusesBadArguments() throws Exception {
        // A port alone, without an ini file, is not enough and yields the usage text.
        List<String> usage = ServerProcess.runToEnd(dir, "-port", "1");
        assertEquals("255", usage.get(0));
        assertEquals("Usage:", usage.get(1));

        List<String> badPort = ServerProcess.runToEnd(dir, "-port", "x", "-inifile", "proc.properties");
        assertEquals("255", badPort.get(0));
        assertTrue(badPort.contains("Bad port number <x>"), String.valueOf(badPort));

        List<String> noFile = ServerProcess.runToEnd(dir, "-port", "0", "-inifile", "missing.properties");
        assertEquals("255", noFile.get(0));
        assertTrue(noFile.contains("File <missing.properties> not found"), String.valueOf(noFile));
    }
}
