/*
 * Registers the driver with DriverManager when the class is loaded and turns a matching URL into a
 * CtConnection. The URL is split on semicolons. The first item gives the host, an optional port
 * and an optional database, and each later non-empty item is a KEY=VALUE setting passed to the
 * protocol's open call. A local connection is returned before any socket exists and must later be
 * attached. A remote one opens a socket and its protocol over a CtsqlChannel before it is
 * returned.
 */
package com.nordezo.jdbc;

import java.io.IOException;
import java.net.Socket;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import unnamed.CtConnection;
import unnamed.ErrorHandler;

/**
 * JDBC driver for URLs jdbc:ctsql://host[:port]/database;KEY=VALUE... With LOCALCONNECTION=TRUE
 * the connection waits to be attached to the engine's streams; otherwise it opens a socket to
 * host:port.
 */
public class CtsqlJdbcDriver implements Driver {

    public static final String PREFIX = "jdbc:ctsql://";
    public static final int DEFAULT_PORT = 20020;

    static {
        try {
            // Runs once, when the class is first loaded, so loading the class by name is enough
            // for DriverManager to find it; a failed registration aborts class initialisation.
            DriverManager.registerDriver(new CtsqlJdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        // Returning null instead of throwing tells DriverManager that this driver does not take
        // the URL.
        if (!acceptsURL(url))
            return null;
        String[] items = url.substring(PREFIX.length()).split(";");
        String address = items[0];
        int slash = address.indexOf('/');
        String database = slash < 0 ? null : address.substring(slash + 1);
        String hostPort = slash < 0 ? address : address.substring(0, slash);
        int colon = hostPort.indexOf(':');
        String host = colon < 0 ? hostPort : hostPort.substring(0, colon);
        // Without a colon the port is 20020; a non-numeric port makes parseInt throw
        // NumberFormatException.
        int port = colon < 0 ? DEFAULT_PORT : Integer.parseInt(hostPort.substring(colon + 1));
        List<String> props = new ArrayList<String>();
        boolean local = false;
        for (int i = 1; i < items.length; i++) {
            // Empty items, as from ";;" or a trailing ";", are skipped and never reach the
            // protocol.
            if (items[i].length() == 0)
                continue;
            props.add(items[i]);
            if (items[i].equalsIgnoreCase("LOCALCONNECTION=TRUE"))
                local = true;
        }
        CtConnection connection = new CtConnection();
        // The local connection has no socket and no open protocol yet; its caller must call attach
        // before using it.
        if (local)
            return connection;
        // A missing user property is sent as an empty string.
        String user = info == null ? null : info.getProperty("user");
        try {
            connection.socket = new Socket(host, port);
            connection.getProtocol().open(new CtsqlChannel(connection.socket.getInputStream(), connection.socket.getOutputStream()),
                host, user == null ? "" : user, database, props.toArray(new String[0]));
        } catch (IOException e) {
            // raise always throws a CtsqlException of code -1 with the IOException as its cause,
            // so the return below is reached only after a successful open.
            ErrorHandler.getInstance().raise(e);
        }
        return connection;
    }

    public int getMajorVersion() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public int getMinorVersion() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public java.util.logging.Logger getParentLogger() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean jdbcCompliant() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
}
