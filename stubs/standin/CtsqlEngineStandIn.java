/*
 * Stand-in for the CTSQL database engine (stubs/): the engine can't be had here. It drives the
 * stored-procedure server as the engine does (store, replace, drop, run, end, stop), answers the
 * SQL of a running procedure with an H2 file database (SqlSession), and in serve mode listens on
 * loopback for the JDBC driver's remote connections.
 */
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CtsqlEngineStandIn implements AutoCloseable {

    public static final String[] TYPE_NAMES = { "string", "smallint", "integer", "time", "", "decimal",
        "serial", "date", "money", "", "datetime", "binary" };

    public final Wire wire;
    public final String database;

    /** Opens a session with the procedure server: the opening short is 0. */
    public CtsqlEngineStandIn(String host, int port, String database) throws IOException {
        this.wire = new Wire(new Socket(host, port));
        this.database = database;
        wire.out.writeShort(0);
        wire.flush();
    }

    /** Command 2 stores, 3 replaces a class file; the answer is "12" or "11". */
    public String store(int command, String className, byte[] classBytes) throws IOException {
        wire.out.writeShort(command);
        Wire.writeString(wire.out, className);
        wire.flush();
        wire.expect(7);
        Wire.writeBlock(wire.out, classBytes);
        wire.flush();
        return String.valueOf(wire.readShort());
    }

    public String drop(String className) throws IOException {
        wire.out.writeShort(5);
        Wire.writeString(wire.out, className);
        wire.flush();
        wire.expect(7);
        return answer(wire.readShort());
    }

    /**
     * Runs a procedure. Each argument is TYPE:NAME=VALUE, or TYPE:NAME for a null; TYPE is a name
     * of TYPE_NAMES or a type code. The procedure's SQL is answered until the server ends with 10.
     */
    public String run(String className, int[] options, String... arguments) throws IOException, SQLException {
        wire.out.writeShort(6);
        Wire.writeString(wire.out, className);
        wire.flush();
        wire.expect(7);
        wire.out.writeShort(arguments.length);
        wire.flush();
        wire.expect(8);
        for (String argument : arguments)
            writeArgument(argument);
        wire.flush();
        wire.expect(9);
        for (int option : options)
            wire.out.writeShort(option);
        wire.flush();
        wire.expect(10);
        try (Connection h2 = openDatabase(database)) {
            int end = new SqlSession(h2, wire).serve(wire.readShort(), 10);
            if (end != 10)
                throw new IOException("server closed the connection");
        }
        return answer(wire.readShort());
    }

    String answer(int status) throws IOException {
        return status == 11 ? "11 " + wire.readString() : String.valueOf(status);
    }

    void writeArgument(String argument) throws IOException {
        int colon = argument.indexOf(':');
        int equals = argument.indexOf('=');
        String typeName = argument.substring(0, colon);
        String name = equals < 0 ? argument.substring(colon + 1) : argument.substring(colon + 1, equals);
        String value = equals < 0 ? null : argument.substring(equals + 1);
        int code = Arrays.asList(TYPE_NAMES).indexOf(typeName);
        if (code < 0)
            code = Integer.parseInt(typeName);
        wire.out.writeShort(code);
        int type = code >= 256 ? code - 256 : code;
        switch (type) {
        case 1:
            wire.out.writeShort(value == null ? -32768 : Short.parseShort(value));
            break;
        case 2:
        case 6:
            wire.out.writeInt(value == null ? Integer.MIN_VALUE : Integer.parseInt(value));
            break;
        case 5:
        case 8:
            Wire.writeString(wire.out, value == null ? "" : new BigDecimal(value).toPlainString());
            break;
        case 7:
            writeDate(value == null ? null : LocalDate.parse(value));
            break;
        case 3:
            writeTime(value == null ? null : LocalTime.parse(value));
            break;
        case 10:
            LocalDateTime timestamp = value == null ? null : LocalDateTime.parse(value.replace(' ', 'T'));
            writeDate(timestamp == null ? null : timestamp.toLocalDate());
            writeTime(timestamp == null ? null : timestamp.toLocalTime());
            break;
        case 11:
            Wire.writeString(wire.out, value == null ? "" : value);
            if (value == null)
                wire.out.write(0);
            break;
        default:
            Wire.writeString(wire.out, value == null ? "" : value);
        }
        Wire.writeString(wire.out, name);
    }

    void writeDate(LocalDate date) throws IOException {
        wire.out.writeShort(date == null ? 0 : date.getMonthValue());
        wire.out.writeShort(date == null ? 0 : date.getDayOfMonth());
        wire.out.writeShort(date == null ? 0 : date.getYear());
    }

    void writeTime(LocalTime time) throws IOException {
        wire.out.writeShort(time == null ? -32768 : time.getHour());
        wire.out.writeShort(time == null ? -32768 : time.getMinute());
        wire.out.writeShort(time == null ? -32768 : time.getSecond());
    }

    /** Ends the session (1); the server goes on. */
    public void close() throws IOException {
        wire.out.writeShort(1);
        wire.flush();
        wire.close();
    }

    /** A fresh connection whose first command is 2 stops the server. */
    public static void stop(String host, int port) throws IOException {
        try (Socket socket = new Socket(host, port)) {
            socket.getOutputStream().write(new byte[] { 0, 2 });
            socket.getOutputStream().flush();
        }
    }

    public static Connection openDatabase(String database) throws SQLException {
        return DriverManager.getConnection("jdbc:h2:file:" + Paths.get(database).toAbsolutePath());
    }

    /** Runs a statement on the database and returns what it prints: the rows, or the count. */
    public static String sql(String database, String text) throws SQLException {
        try (Connection h2 = openDatabase(database); Statement st = h2.createStatement()) {
            if (!st.execute(text))
                return st.getUpdateCount() + " rows\n";
            StringBuilder out = new StringBuilder();
            ResultSet rs = st.getResultSet();
            ResultSetMetaData md = rs.getMetaData();
            List<String> cells = new ArrayList<>();
            for (int i = 1; i <= md.getColumnCount(); i++)
                cells.add(md.getColumnLabel(i));
            out.append(String.join("\t", cells)).append('\n');
            while (rs.next()) {
                cells.clear();
                for (int i = 1; i <= md.getColumnCount(); i++)
                    cells.add(String.valueOf(rs.getObject(i) instanceof byte[] ? new String(rs.getBytes(i)) : rs.getString(i)));
                out.append(String.join("\t", cells)).append('\n');
            }
            return out.toString();
        }
    }

    /** Listens on loopback for the driver's remote connections, one SqlSession each. */
    public static void serve(String database, ServerSocket server) throws IOException {
        try (server) {
            for (;;) {
                Socket socket = server.accept();
                new Thread(() -> {
                    try (Connection h2 = openDatabase(database)) {
                        new SqlSession(h2, new Wire(socket)).serveRemote();
                        socket.close();
                    } catch (Exception e) {
                        System.err.println(e);
                    }
                }).start();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String host = "localhost";
        int port = 0;
        String database = "ctsql-standin";
        int[] options = { 0, 0, 0 };
        int i = 0;
        for (; i < args.length && args[i].startsWith("-"); i += 2) {
            switch (args[i]) {
            case "-host": host = args[i + 1]; break;
            case "-port": port = Integer.parseInt(args[i + 1]); break;
            case "-db": database = args[i + 1]; break;
            case "-options":
                String[] o = args[i + 1].split(",");
                options = new int[] { Integer.parseInt(o[0]), Integer.parseInt(o[1]), Integer.parseInt(o[2]) };
                break;
            default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (i >= args.length) {
            System.err.println("Usage: [-host H] [-port N] [-db FILE] [-options T,A,S] store|replace CLASS FILE | drop CLASS"
                + " | run CLASS TYPE:NAME[=VALUE]... | stop | sql STATEMENT | serve");
            System.exit(2);
        }
        String command = args[i];
        String[] rest = Arrays.copyOfRange(args, i + 1, args.length);
        switch (command) {
        case "sql":
            System.out.print(sql(database, String.join(" ", rest)));
            return;
        case "serve":
            ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            System.out.println("Listening at port: " + server.getLocalPort());
            serve(database, server);
            return;
        case "stop":
            stop(host, port);
            return;
        }
        try (CtsqlEngineStandIn engine = new CtsqlEngineStandIn(host, port, database)) {
            String answer;
            switch (command) {
            case "store":
            case "replace":
                answer = engine.store(command.equals("store") ? 2 : 3, rest[0], Files.readAllBytes(Paths.get(rest[1])));
                break;
            case "drop":
                answer = engine.drop(rest[0]);
                break;
            case "run":
                answer = engine.run(rest[0], options, Arrays.copyOfRange(rest, 1, rest.length));
                break;
            default:
                throw new IllegalArgumentException("unknown command " + command);
            }
            System.out.println("server answered " + answer);
        }
    }
}
