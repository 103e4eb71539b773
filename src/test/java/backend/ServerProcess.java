/*
 * Launches the procedure listener as a separate JVM and records its merged output. start writes a
 * properties file that points at the procedures folder. It then blocks reading output until the
 * listening line yields the port, and hands the remaining output to a daemon thread. runToEnd is
 * for runs expected to exit on their own. Callers stop a started server by command and then
 * waitFor, and close destroys the process.
 */
package backend;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The procedure server as its own process, started as the README starts it, with its procedures
 * folder in a temporary directory.
 */
final class ServerProcess implements AutoCloseable {

    final Process process;
    final Path procedures;
    final List<String> output = new ArrayList<>();
    int port = -1;

    private ServerProcess(Process process, Path procedures) {
        this.process = process;
        this.procedures = procedures;
    }

    /**
     * Uses the java binary of the running JVM. The procedures folder sits on the classpath so
     * stored class files can be loaded from it. Stderr is merged into stdout so one reader sees
     * everything.
     */
    static ProcessBuilder java(Path procedures, String... args) {
        List<String> command = new ArrayList<>(Arrays.asList(
            Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", "target/classes" + File.pathSeparator + procedures, "com.nordezo.sql.ProcServerListener"));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).redirectErrorStream(true);
    }

    /** Starts on a free port and waits for "Listening at port: N". */
    static ServerProcess start(Path dir) throws IOException {
        Path procedures = Files.createDirectories(dir.resolve("procedures"));
        Path ini = dir.resolve("proc.properties");
        // Backslashes are doubled because the properties format treats them as escapes, which
        // would mangle Windows paths.
        Files.writeString(ini, "LOGGERACTIVE=TRUE\nJSTOREDPROCEDURESPATH=" + procedures.toString().replace("\\", "\\\\") + "\n");
        ServerProcess server = new ServerProcess(java(procedures, "-port", "0", "-inifile", ini.toString()).start(), procedures);
        BufferedReader reader = new BufferedReader(new InputStreamReader(server.process.getInputStream()));
        String line;
        // If the process ends before printing the port, the stream hits end and port stays -1. The
        // caller then sees the collected output.
        while (server.port < 0 && (line = reader.readLine()) != null) {
            server.output.add(line);
            if (line.startsWith("Listening at port: "))
                server.port = Integer.parseInt(line.substring("Listening at port: ".length()));
        }
        // Reading on keeps the child from blocking on a full pipe. The stream's end surfaces here
        // as UncheckedIOException.
        Thread drain = new Thread(() -> {
            try {
                reader.lines().forEach(server.output::add);
            } catch (java.io.UncheckedIOException ended) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        return server;
    }

    /** Runs the server with these arguments to its end: the exit status, then what it printed. */
    static List<String> runToEnd(Path dir, String... args) throws Exception {
        Process p = java(dir, args).start();
        List<String> lines = new ArrayList<>();
        new BufferedReader(new InputStreamReader(p.getInputStream())).lines().forEach(lines::add);
        // The exit status goes in front only after all output is read, so index 0 is the status
        // and the printed lines follow.
        lines.add(0, String.valueOf(p.waitFor()));
        return lines;
    }

    int waitFor() throws InterruptedException {
        // A process still alive after 20 seconds reports -999.
        return process.waitFor(20, TimeUnit.SECONDS) ? process.exitValue() : -999;
    }

    public void close() {
        process.destroy();
    }
}
