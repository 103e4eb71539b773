/*
 * A JDBC Connection built around one CtsqlProtocol. For a remote connection, CtsqlJdbcDriver sets
 * the socket and opens the protocol over a CtsqlChannel. For a local connection, the driver
 * returns it unopened, and the caller must pass the engine's streams to attach before making
 * statements. Statements are created with this connection and the requested type and concurrency.
 * close disconnects only when a socket is set. The other Connection members throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.sql.*;
import java.util.Map;
import java.util.Properties;

/**
 * A connection to the engine. A local one waits for attach to get the streams of the engine's own
 * call; a remote one owns its socket.
 */
public class CtConnection implements Connection {

    /**
     * Each connection gets its own protocol at construction from the shared factory; the cast
     * needs that factory to return a CtsqlProtocol, as DefaultSqlValueFactory.createProtocol does,
     * and anything else fails here with ClassCastException.
     */
    public CtsqlProtocol protocol = (CtsqlProtocol) SqlValueFactory.getInstance().createProtocol();
    /**
     * Null until CtsqlJdbcDriver assigns it for a remote connection; close takes a non-null value
     * as the sign of a remote connection, so a local connection must leave it null.
     */
    public Socket socket;

    /**
     * Leaves the connection unconnected: the driver then either opens the protocol over a socket
     * or hands the connection back to be attached.
     */
    public CtConnection() {
    }

    /**
     * For a local connection: the streams are given to the protocol first, and only then is it
     * marked connected, so it is never marked connected without streams.
     */
    public void attach(InputStream inStream, OutputStream outStream) {
        protocol.connectStreams(inStream, outStream);
        protocol.markConnected();
    }

    /**
     * Returns the field itself, so calls on the result act on this connection's session; the
     * driver uses it to open a remote session.
     */
    public CtsqlProtocol getProtocol() {
        return protocol;
    }

    public Statement createStatement() throws SQLException {
        // The JDBC default of forward-only and read-only; SaveArguments instead calls the
        // two-argument form with CONCUR_UPDATABLE so that it can insert a row.
        return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public Statement createStatement(int type, int concurrency) throws SQLException {
        // The type and concurrency are passed on without any check here, so an unsupported
        // combination can surface only in the statement or its result sets.
        return new CtStatement(this, type, concurrency);
    }

    /**
     * A remote connection closes its socket; the streams of a local one belong to the engine's
     * call and stay open.
     */
    public void close() throws SQLException {
        // With a null socket nothing is sent, so closing a local connection leaves the engine's
        // streams and session untouched.
        if (socket != null)
            protocol.disconnect();
    }

    /**
     * From here on every member throws UnsupportedOperationException, among them commit, rollback,
     * isClosed, getMetaData and the three-argument createStatement, so code using this connection
     * must keep to createStatement, attach, getProtocol and close.
     */
    public Map<String, Class<?>> getTypeMap() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public <T> T unwrap(Class<T> iface) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void abort(java.util.concurrent.Executor executor) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void clearWarnings() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void commit() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public Array createArrayOf(String typeName, Object[] elements) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public Blob createBlob() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public Clob createClob() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public NClob createNClob() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public SQLXML createSQLXML() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public Statement createStatement(int type, int concurrency, int holdability) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public Struct createStruct(String typeName, Object[] attributes) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean getAutoCommit() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public String getCatalog() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public Properties getClientInfo() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public String getClientInfo(String name) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public int getHoldability() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public DatabaseMetaData getMetaData() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public int getNetworkTimeout() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public String getSchema() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public int getTransactionIsolation() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public SQLWarning getWarnings() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean isClosed() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean isReadOnly() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean isValid(int timeout) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean isWrapperFor(Class<?> iface) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public String nativeSQL(String sql) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public CallableStatement prepareCall(String sql) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public CallableStatement prepareCall(String sql, int type, int concurrency) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public PreparedStatement prepareStatement(String sql) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public PreparedStatement prepareStatement(String sql, String[] columnNames) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public PreparedStatement prepareStatement(String sql, int type, int concurrency) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void releaseSavepoint(Savepoint savepoint) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void rollback() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void rollback(Savepoint savepoint) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setAutoCommit(boolean autoCommit) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setCatalog(String catalog) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setClientInfo(Properties properties) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setClientInfo(String name, String value) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setHoldability(int holdability) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setReadOnly(boolean readOnly) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public Savepoint setSavepoint() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public Savepoint setSavepoint(String name) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setSchema(String schema) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setTransactionIsolation(int level) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setTypeMap(Map<String, Class<?>> map) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
}
