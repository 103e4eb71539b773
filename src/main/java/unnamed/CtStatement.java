package unnamed;

import java.sql.*;

/**
 * Runs SQL text on the engine: a query gives a CtsqlResultSet over an open cursor; anything else
 * is executed at once and its cursor freed.
 */
public class CtStatement implements Statement {

    public CtConnection connection;
    public int resultSetType;
    public int resultSetConcurrency;
    public String sql;
    public CtsqlCursor cursor;
    public ResultSet resultSet;
    public int updateCount = -1;

    public CtStatement(CtConnection connection, int resultSetType, int resultSetConcurrency) {
        this.connection = connection;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
    }

    /**
     * Prepares the text; one that describes columns is a query. Returns true for a query.
     */
    public boolean execute(String sql) throws SQLException {
        this.sql = sql;
        resultSet = null;
        updateCount = -1;
        cursor = SqlValueFactory.getInstance().createCursor(connection.getProtocol());
        cursor.prepare(sql);
        if (cursor.getColumnCount() > 0) {
            resultSet = new CtsqlResultSet(connection, cursor, this);
            return true;
        }
        try {
            cursor.executeBound(null);
            updateCount = cursor.getRowsAffected();
        } finally {
            cursor.close();
        }
        return false;
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        execute(sql);
        return resultSet;
    }

    public int executeUpdate(String sql) throws SQLException {
        execute(sql);
        return updateCount;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public String getSql() {
        return sql;
    }

    public Connection getConnection() {
        return connection;
    }

    public int getResultSetType() {
        return resultSetType;
    }

    public int getResultSetConcurrency() {
        return resultSetConcurrency;
    }

    public void close() throws SQLException {
        if (cursor != null)
            cursor.close();
    }

    public <T> T unwrap(Class<T> p0) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void addBatch(String p0) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void cancel() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void clearBatch() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void clearWarnings() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void closeOnCompletion() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean execute(String p0, String[] p1) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean execute(String p0, int p1) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean execute(String p0, int[] p1) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public int[] executeBatch() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public int executeUpdate(String p0, String[] p1) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public int executeUpdate(String p0, int p1) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public int executeUpdate(String p0, int[] p1) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public int getFetchDirection() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public int getFetchSize() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public ResultSet getGeneratedKeys() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public int getMaxFieldSize() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public int getMaxRows() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean getMoreResults() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean getMoreResults(int p0) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public int getQueryTimeout() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public int getResultSetHoldability() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public SQLWarning getWarnings() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean isCloseOnCompletion() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean isClosed() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean isPoolable() { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean isWrapperFor(Class<?> p0) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setCursorName(String p0) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setEscapeProcessing(boolean p0) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setFetchDirection(int p0) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setFetchSize(int p0) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setMaxFieldSize(int p0) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setMaxRows(int p0) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setPoolable(boolean p0) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public void setQueryTimeout(int p0) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
}
