/*
 * Answers a result set's JDBC column questions by asking its cursor. It shifts each one-based JDBC
 * column to the cursor's zero-based index and maps the engine's type codes to java.sql.Types.
 * Metadata that the cursor does not supply is not answered and throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.sql.*;

/**
 * Column descriptions of a result set, read from its cursor. Columns count from 1.
 */
public class CtsqlResultSetMetaData implements ResultSetMetaData {

    /**
     * The same cursor that the result set reads, so answers reflect its current description, not a
     * copy taken at construction.
     */
    public CtsqlCursor cursor;

    public CtsqlResultSetMetaData(CtsqlCursor cursor) {
        this.cursor = cursor;
    }

    public int getColumnCount() {
        return cursor.getColumnCount();
    }

    public String getColumnName(int column) {
        // JDBC column 1 is cursor column 0; a column of 0 reaches the cursor as -1, and what
        // happens then depends on the cursor.
        return cursor.getColumnName(column - 1);
    }

    public String getColumnLabel(int column) {
        return cursor.getColumnLabel(column - 1);
    }

    public String getColumnTypeName(int column) {
        return cursor.getColumnTypeName(column - 1);
    }

    public int getColumnDisplaySize(int column) {
        return cursor.getColumnDisplaySize(column - 1);
    }

    public int getPrecision(int column) {
        return cursor.getColumnPrecision(column - 1);
    }

    public int getScale(int column) {
        return cursor.getColumnScale(column - 1);
    }

    public boolean isReadOnly(int column) throws SQLException {
        // Read-only and writable are always opposite and come from the cursor-wide isUpdatable, so
        // every column of one result set gets the same answer whatever column is passed.
        return !cursor.isUpdatable();
    }

    public boolean isWritable(int column) throws SQLException {
        return cursor.isUpdatable();
    }

    /**
     * SERIAL reads as INTEGER, MONEY as DECIMAL and DATETIME as TIMESTAMP.
     */
    public int getColumnType(int column) {
        // For example, getColumnType(3) asks the cursor for column 2; a code of 10, the code a
        // SqlDateTime reports, gives TIMESTAMP. Two engine codes share INTEGER and two share
        // DECIMAL.
        switch (cursor.getColumnType(column - 1)) {
        case 0: return Types.CHAR;
        case 1: return Types.SMALLINT;
        case 2:
        case 6: return Types.INTEGER;
        case 3: return Types.TIME;
        case 5:
        case 8: return Types.DECIMAL;
        case 7: return Types.DATE;
        // Code 9 maps to Types.NULL, while a code with no case, such as 4 or anything above 12,
        // gives Types.OTHER.
        case 9: return Types.NULL;
        case 10: return Types.TIMESTAMP;
        case 11: return Types.BINARY;
        case 12: return Types.VARCHAR;
        default: return Types.OTHER;
        }
    }

    public <T> T unwrap(Class<T> iface) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public String getCatalogName(int column) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public String getColumnClassName(int column) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public String getSchemaName(int column) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public String getTableName(int column) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean isAutoIncrement(int column) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean isCaseSensitive(int column) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean isCurrency(int column) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean isDefinitelyWritable(int column) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public int isNullable(int column) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean isSearchable(int column) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean isSigned(int column) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
    public boolean isWrapperFor(Class<?> iface) { throw new UnsupportedOperationException("JDBC Feature not yet implemented."); }
}
