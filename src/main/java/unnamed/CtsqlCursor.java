/*
 * Declares the operations on one engine statement that the JDBC classes call. They cover preparing
 * and executing SQL with bound parameter cells, moving a query's cursor, and reading and writing
 * column values as typed value cells. They also change the current row by table name.
 * DefaultSqlValueFactory creates the implementation for a given protocol. Column arguments count
 * from 0, as CtsqlResultSetMetaData shows by passing column - 1.
 */
package unnamed;

import com.nordezo.ctsql.CtsqlException;

import java.sql.SQLWarning;

/**
 * A prepared statement of the engine and, for a query, its cursor: what the statements, result
 * sets and metadata call.
 */
public interface CtsqlCursor {

    void prepare(String sql) throws CtsqlException;

    /**
     * Parameters travel as SqlValue cells, in the same array form that bindHolders takes.
     */
    void executeBound(SqlValue parameters[]) throws CtsqlException;

    void bindHolders(SqlValue parameters[]) throws CtsqlException;

    int getRowsAffected();

    int getSerial() throws CtsqlException;

    int getErrorCode();

    void close() throws CtsqlException;

    String getCursorName();

    void setCursorName(String name) throws CtsqlException;

    void fetch() throws CtsqlException;

    boolean scroll(short orientation) throws CtsqlException;

    boolean fetchRelative(int rows) throws CtsqlException;

    int getPosition();

    boolean isAfterLast();

    boolean isReverse();

    void moveToInsertRow();

    /**
     * The three row changes take the table name from the caller rather than from the prepared
     * statement.
     */
    void insertRow(String table) throws CtsqlException;

    void updateRow(String table) throws CtsqlException;

    void deleteRow(String table) throws CtsqlException;

    SQLWarning getWarnings();

    int findColumn(String name) throws CtsqlException;

    int getColumnCount();

    /**
     * Returns the engine's numeric type code, which CtsqlResultSetMetaData.getColumnType maps to
     * java.sql.Types; the value cells report the same codes, such as 3 for SqlTime, 10 for
     * SqlDateTime and 11 for SqlBinary.
     */
    int getColumnType(int column);

    String getColumnName(int column);

    String getColumnLabel(int column);

    String getColumnTypeName(int column);

    int getColumnDisplaySize(int column);

    int getColumnPrecision(int column);

    int getColumnScale(int column);

    /**
     * A single cursor-wide answer; CtsqlResultSetMetaData gives it for every column in isReadOnly
     * and isWritable.
     */
    boolean isUpdatable() throws CtsqlException;

    /**
     * Each getter returns a cell of the matching kind for a zero-based column.
     */
    RowValues getStringValue(int column) throws CtsqlException;

    ShortValue getShortValue(int column) throws CtsqlException;

    IntegerValue getIntValue(int column) throws CtsqlException;

    DoubleValue getDoubleValue(int column) throws CtsqlException;

    BytesValue getBytesValue(int column) throws CtsqlException;

    DateValue getDateValue(int column) throws CtsqlException;

    TimeValue getTimeValue(int column) throws CtsqlException;

    DateTimeValue getTimestampValue(int column) throws CtsqlException;

    /**
     * The setters accept string, double, bytes, date, time and timestamp cells; there is no
     * overload for a short or integer cell.
     */
    void setValue(int column, RowValues value) throws CtsqlException;

    void setValue(int column, DoubleValue value) throws CtsqlException;

    void setValue(int column, BytesValue value) throws CtsqlException;

    void setValue(int column, DateValue value) throws CtsqlException;

    void setValue(int column, TimeValue value) throws CtsqlException;

    void setValue(int column, DateTimeValue value) throws CtsqlException;
}
