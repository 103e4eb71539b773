package unnamed;

import com.nordezo.ctsql.CtsqlException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLXML;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * An object that represents a database result.  The <code>CtsqlResultSet</code>
 * class provides access to the information returned by a query.  A 
 * <code>CtsqlResultSet</code> object maintains a cursor that points to its 
 * current record.  The <code>next</code> method moves the cursor to the 
 * next record, which makes it the current record.
 *
 */
public class CtsqlResultSet implements ResultSet {

    /** The statement that produced this result set. */
    public CtStatement statement;

    /** The cursor. */
    public CtsqlCursor cursor;

    /** Whether the last read value was null. */
    public boolean wasNull;

    /** The row number. */
    public int rowNumber = 0;

    /**
     * Creates a result set for the given statement.
     * <p>
     * @param connection the corresponding connection to the database server.
     * @param cursor the corresponding cursor.
     * @param statement the corresponding statement.
     * @exception SQLException if the cursor is not valid.
     */
    public CtsqlResultSet(CtConnection connection, CtsqlCursor cursor, CtStatement statement)
        throws SQLException {
        this(connection, cursor, null, statement);
    }

    /**
     * Creates a result set for the given statement, the variables are substituded
     * in their corresponding positions of the cursor statement.  A cursor
     * name is generated for cursors that are not read only.
     * <p>
     * @param connection the corresponding connection to the database server.
     * @param cursor the corresponding cursor.
     * @param holders the variables associated with the corresponding cursor
     * placeholders.
     * @param statement the corresponding statement.
     * @exception SQLException if the cursor is not valid.
     */
    public CtsqlResultSet(CtConnection connection, CtsqlCursor cursor, SqlValue[] holders,
        CtStatement statement) throws SQLException {
        // A CtsqlException from naming or binding goes to the error log instead of leaving the
        // constructor directly. The cursor field is assigned first, so it is already set whatever
        // happens later.
        try {
            this.cursor = cursor;
            // The statement must be a CtStatement, because setStatement casts it. The concurrency
            // check on the next line reads the parameter, not the field.
            setStatement(statement);
            // Only updatable result sets get a generated name, and only when the cursor has none
            // yet. The name is "CUR" plus the hex hash of the cursor. For example, a hash of 255
            // gives "CURff".
            if ((cursor.getCursorName() == null)
                && statement.getResultSetConcurrency() != ResultSet.CONCUR_READ_ONLY) {
                cursor
                    .setCursorName("CUR" + Integer.toHexString(cursor.hashCode()));
            }
            // Placeholder values are bound after the name is set. A null holders array comes from
            // the three-argument constructor.
            cursor.bindHolders(holders);
        } catch (CtsqlException notOpenedCursor) {
            ErrorLog.getInstance().handleException(notOpenedCursor);
        }
    }

    /**
     * Moves to an absolute row number in this <code>CtsqlResultSet</code>
     * object.
     * <p>
     * Note: If the row number is positive, the cursor moves to
     * the given row number with respect to the beginning of the result set.  The
     * first row is row 1, the second is row 2, and so on.   If the given row
     * number is negative, the cursor moves to an absolute row position with 
     * respect to the end of the result set.
     * For example, calling <code>absolute(-1)</code> positions the
     * cursor on the last row; calling <code>absolute(-2)</code> moves the
     * cursor to the next-to-last row, and so on.
     * Note: calling <code>absolute(1)</code> is the same
     * as calling <code>first()</code>.  Calling <code>absolute(-1)</code> 
     * is the same as calling <code>last()</code>.
     * <p>
     * @param row the number of the row to move to.
     * @exception SQLException  if the number of row is zero.
     */
    public boolean absolute(int row) throws SQLException {
        // Row zero is reported, and if the error log returns, the method falls through every
        // branch to false without moving.
        if (row == 0) {
            ErrorLog.getInstance().handleError(207, CtsqlException.getErrorMessage(207));
        }
        // Absolute moves need scrolling, so a forward-only set is reported before any movement
        // starts.
        if (getType() == ResultSet.TYPE_FORWARD_ONLY) {
            ErrorLog.getInstance().handleError(205, CtsqlException.getErrorMessage(205));
        }
        // Positive rows count from the first row. For example, absolute(5) goes to row 1 and then
        // moves 4 forward. Negative rows count back from the last row. For example, absolute(-3)
        // goes to the last row and then moves 2 back.
        if (row > 1) {
            first();
            return relative(row - 1);
        } else if (row < -1) {
            last();
            return relative(row + 1);
        } else if (row == 1) {
            return first();
        } else if (row == -1) {
            return last();
        }
        return false;
    }

    /**
     * Moves to an after the last row in this <code>CtsqlResultSet</code>
     * object.
     * <p>
     * @exception SQLException if the result set is type 
     * <code>TYPE_FORWARD_ONLY</code>.
     */
    public void afterLast() throws SQLException {
        if (getType() == ResultSet.TYPE_FORWARD_ONLY) {
            ErrorLog.getInstance().handleError(205, CtsqlException.getErrorMessage(205));
        }
        // To get past the end, the cursor goes to the last row and then steps one further. The -1
        // marks the counter as outside any row.
        last();
        next();
        rowNumber = -1;
    }

    /**
     * Moves cursor to a position before the first row in this
     * <code>CtsqlResultSet</code>.
     * <p>
     * @exception SQLException if the result set is type 
     * <code>TYPE_FORWARD_ONLY</code>.
     */
    public void beforeFirst() throws SQLException {
        if (getType() == ResultSet.TYPE_FORWARD_ONLY) {
            ErrorLog.getInstance().handleError(205, CtsqlException.getErrorMessage(205));
        }
        // first is skipped when the counter already reads 1. previous then steps before that row,
        // and the counter is set to -1.
        if (!isFirst()) {
            first();
        }
        previous();
        rowNumber = -1;
    }

    /**
     * Cancels all update made since the last call of <code>updateRow()</code> 
     * method.
     * <p>
     * @exception UnsupportedOperationException because this is a JDBC 2.0 
     * Feature not yet implemented.
     */
    public void cancelRowUpdates() {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Move the cursor placed in an insertion row.
     * <p>
     * @exception SQLException if the result set is concurrency 
     * <code>CONCUR_READ_ONLY</code>.
     */
    public void moveToInsertRow() throws SQLException {
        // The concurrency check runs before the cursor changes. The same check opens every
        // supported update method.
        if (statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
            ErrorLog.getInstance().handleError(206, null);
        }
        cursor.moveToInsertRow();
    }

    /**
     * Inserts the contents of the insert row into the underlying database
     * table of <code>getTableName()</code> method.
     * The cursor must be placed in an insertion row.
     * <p>
     * @exception SQLException if the result set is concurrency 
     * <code>CONCUR_READ_ONLY</code> or there is some cursor exception.
     */
    public void insertRow() throws SQLException {
        if (statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
            ErrorLog.getInstance().handleError(206, null);
        }
        try {
            // The target table is parsed from the statement text each time this is called.
            cursor.insertRow(getTableName());
        } catch (CtsqlException exception) {
            ErrorLog.getInstance().handleException(exception);
        }
    }

    /**
     * Deletes the current row from the underlying database table of
     * <code>getTableName()</code> method.
     * <p>
     * @exception SQLException if the result set is concurrency 
     * <code>CONCUR_READ_ONLY</code> or there is some cursor exception.
     */
    public void deleteRow() throws SQLException {
        if (statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
            ErrorLog.getInstance().handleError(206, null);
        }
        try {
            cursor.deleteRow(getTableName());
        } catch (CtsqlException exception) {
            ErrorLog.getInstance().handleException(exception);
        }
    }

    /**
     * Writes the updates of the current row into the underlying database
     * table of <code>getTableName()</code> method.
     * <p>
     * @exception SQLException if the result set is concurrency 
     * <code>CONCUR_READ_ONLY</code> or there is some cursor exception.
     */
    public void updateRow() throws SQLException {
        if (statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
            ErrorLog.getInstance().handleError(206, null);
        }
        try {
            cursor.updateRow(getTableName());
        } catch (CtsqlException exception) {
            ErrorLog.getInstance().handleException(exception);
        }
    }

    /**
     * Refreshes the current row by moving again to its row number.
     * <p>
     * @exception SQLException if there is a cursor error.
     */
    public void refreshRow() throws SQLException {
        // The cursor is moved back to the tracked row number, so a counter of 0 is reported the
        // same way absolute(0) reports it.
        absolute(getRow());
    }

    /** 
     * Indicates whether the cursor is after the last row in this
     * <code>CtsqlResultSet</code> object.  This is false if there is no
     * current row.
     * <p>
     * @return <code>true</code> if the cursor is after the last row;
     * <code>false</code> otherwise or if there is no row.
     * @exception SQLException if there is a cursor error.
     */
    public boolean isAfterLast() throws SQLException {
        // A forward-only set cannot step back after a probe, so the cursor's own flag is used
        // instead.
        if (getType() == ResultSet.TYPE_FORWARD_ONLY) {
            return cursor.isAfterLast();
        }
        // Right after last() the cursor reads in reverse and stands on the last row, not after it.
        boolean reverse = cursor.isReverse();
        if (reverse) {
            return false;
        }
        // A sql code of 100 means the cursor stands on no row. The next and previous probe checks
        // whether another row exists. The cursor steps back when next found a row or left the
        // row it stood on, so the position and the counter end up where they started.
        boolean onRow = cursor.getErrorCode() != 100;
        boolean nextExists = next();
        if (nextExists || onRow) {
            previous();
        }
        // reverse is always false here, so the result is whether the cursor stood on no row and
        // the probe found no further row.
        return !reverse && !nextExists && !onRow;
    }

    /**
     * Indicates whether the cursor is before the first row in this
     * <code>CtsqlResultSet</code> object.
     * <p>
     * @return <code>true</code> if the cursor is before the first row;
     * <code>false</code> otherwise.
     * @exception SQLException if there is a cursor error.
     */
    public boolean isBeforeFirst() throws SQLException {
        // Position -1 counts as before the first row only when the last sql code is not 100.
        return ((cursor.getPosition() == -1) && (cursor.getErrorCode() != 100));
    }

    /**
     * Indicates whether the cursor is on the first row in this
     * <code>CtsqlResultSet</code> object.
     * <p>
     * @return <code>true</code> if the cursor is on the first row;
     * <code>false</code> otherwise.
     * @exception SQLException if the result set is type 
     * <code>TYPE_FORWARD_ONLY</code>.
     */
    public boolean isFirst() throws SQLException {
        if (getType() == ResultSet.TYPE_FORWARD_ONLY) {
            ErrorLog.getInstance().handleError(205, CtsqlException.getErrorMessage(205));
        }
        // The answer comes only from the tracked counter, not from the cursor. It is therefore
        // only as right as the counter kept by the movement methods.
        return (rowNumber == 1);
    }

    /**
     * Retrieves whether the cursor is on the last row in this 
     * <code>CtsqlResultSet</code> object.
     * <p>
     * @return <code>true</code> if the cursor is on the last row or the
     * cursor has just moved there with last(); <code>false</code> otherwise.
     * @exception SQLException if the result set is type 
     * <code>TYPE_FORWARD_ONLY</code>.
     */
    public boolean isLast() throws SQLException {
        final boolean isLast;
        if (getType() == ResultSet.TYPE_FORWARD_ONLY) {
            ErrorLog.getInstance().handleError(205, CtsqlException.getErrorMessage(205));
        }
        {
            // Right after last() the cursor reads in reverse and stands on the last row.
            boolean reverse = cursor.isReverse();
            if (reverse) {
                return reverse;
            }
            // A cursor after the last row is not on it, and is left there.
            if (isAfterLast()) {
                return false;
            }
            // previous always follows the probe, so the cursor goes back one step whether or not
            // next found a row.
            boolean nextExists = next();
            previous();
            // A row that has no successor is the last row.
            isLast = !nextExists;
        }

        return isLast;
    }

    /**
     * Moves the cursor to the last row in this <code>CtsqlResultSet</code>
     * object.
     * <p>
     * @return <code>true</code> if the cursor is on a valid row;
     * <code>false</code> if there are no rows in the result set.
     * @exception SQLException if the result set is type 
     * <code>TYPE_FORWARD_ONLY</code>.
     */
    public boolean last() throws SQLException {
        if (getType() == ResultSet.TYPE_FORWARD_ONLY) {
            ErrorLog.getInstance().handleError(205, CtsqlException.getErrorMessage(205));
        }
        try {
            // Scroll code 1 is the code last uses. The counter is then the number of the last
            // row, which getRow counts while the cursor reads in reverse.
            cursor.scroll((short) 1);
            rowNumber = getRow();
            return (cursor.getErrorCode() != 100);
        } catch (CtsqlException e) {
            ErrorLog.getInstance().handleException(e);
        }
        return true;
    }

    /**
     * Move the cursor to the remembered cursor position.
     * <p>
     * @exception UnsupportedOperationException because this is a JDBC 2.0 
     * Feature not yet implemented.
     */
    public void moveToCurrentRow() {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Moves the cursor to the first row in this 
     * <code>CtsqlResultSet</code> object.
     * <p>
     * @return <code>true</code> if the cursor is on a valid row;
     * <code>false</code> if there are no rows in the result set.
     * @exception SQLException if the result set is type 
     * <code>TYPE_FORWARD_ONLY</code>.
     */
    public boolean first() throws SQLException {
        if (getType() == ResultSet.TYPE_FORWARD_ONLY) {
            ErrorLog.getInstance().handleError(205, CtsqlException.getErrorMessage(205));
        }
        try {
            // The counter is set to 1 before scrolling, so it reads 1 even when the scroll reports
            // an error.
            rowNumber = 1;
            // Scroll code 0 is the code first uses, and a sql code of 100 afterwards means the
            // result is empty.
            cursor.scroll((short) 0);
            return (cursor.getErrorCode() != 100);
        } catch (CtsqlException e) {
            ErrorLog.getInstance().handleException(e);
        }
        return true;
    }

    /**
     * Moves the cursor down one row from its current position.
     * <p>
     * @return <code>true</code> if the new current row is valid;
     * <code>false</code> if there are no more rows
     * @exception SQLException if a database access error occurs
     */
    synchronized public boolean next() throws SQLException {
        boolean res = true;
        try {
            // A forward-only set advances with a plain fetch and only the sql code decides the
            // result. Scrollable sets use scroll code 2, and a false return from that scroll ends
            // the call before the sql code is read.
            if (getType() == ResultSet.TYPE_FORWARD_ONLY) {
                cursor.fetch();
            } else {
                res = cursor.scroll((short) 2);
            }
            // The counter goes up even when no row follows, so after stepping past the end it sits
            // one beyond the last row. isAfterLast and isLast probe with next and then undo it
            // with previous.
            ++rowNumber;
            if(!res)
                    return res;
            return (cursor.getErrorCode() != 100);
        } catch (CtsqlException e) {
            ErrorLog.getInstance().handleException(e);
        }
        return true;
    }

    /**
     * Moves the cursor to the previous row in this
     * <code>CtsqlResultSet</code> object.
     * <p>
     * @return <code>true</code> if the cursor is on a valid row;
     * <code>false</code> if the cursor is before the first row.
     * @exception SQLException if the result set is type 
     * <code>TYPE_FORWARD_ONLY</code>.
     */
    public boolean previous() throws SQLException {
        if (getType() == ResultSet.TYPE_FORWARD_ONLY) {
            ErrorLog.getInstance().handleError(205, CtsqlException.getErrorMessage(205));
        }
        try {
            // Scroll code 3 steps back one row. The counter is lowered even when the step finds no
            // row.
            cursor.scroll((short) 3);
            --rowNumber;
            return (cursor.getErrorCode() != 100);
        } catch (CtsqlException e) {
            ErrorLog.getInstance().handleException(e);
        }
        return true;
    }

    /**
     * Moves a relative number of rows with respect to the current row in this
     * <code>CtsqlResultSet</code> object.
     * <p>
     * Note: If the row number is positive, the cursor moves to
     * rows forward position.  If the given row number is negative, the
     * cursor moves to rows backward position.
     * <p>
     * @param row the number of rows with respect to current row.
     * @exception SQLException if the result set is type 
     * <code>TYPE_FORWARD_ONLY</code>.
     */
    public boolean relative(int row) throws SQLException {
        if (getType() == ResultSet.TYPE_FORWARD_ONLY) {
            ErrorLog.getInstance().handleError(205, CtsqlException.getErrorMessage(205));
        }
        try {
            // The counter is recomputed from getRow, which right after last() is the counted
            // total. For example, from row 3, relative(-2) leaves the counter at 1.
            rowNumber = getRow() + row;
            cursor.fetchRelative(row);
            return (cursor.getErrorCode() != 100);
        } catch (CtsqlException e) {
            ErrorLog.getInstance().handleException(e);
        }
        return true;
    }

    /**
     * Returns the current row number.  Right after last(), the number of
     * rows is counted with a <code>select count(*)</code> query built from
     * the statement's <code>from</code> clause.
     * <p>
     * @return the current row number.
     * @exception SQLException if the count query fails.
     */
    public int getRow() throws SQLException {
        if (cursor.isReverse()) {
            // While the cursor reads in reverse, the row number is replaced by a count of the
            // rows the statement's from clause selects. The count query is cut from the text after
            // the last "from" up to the last "order", or up to the last "FOR UPDATE NOWAIT" when
            // there is no "order", or to the end when there is neither; a text with no "from"
            // counts its one row. The matching ignores case. For example, "select a FROM t order
            // by a" gives "select count(*) FROM t ".
            int fromIndex = statement.getSql().toUpperCase().lastIndexOf("FROM");
            String fromClause = fromIndex < 0 ? "" : statement.getSql().substring(fromIndex);
            int forUpdateIndex = fromClause.toUpperCase().lastIndexOf("FOR UPDATE NOWAIT");
            int endIndex = fromClause.toUpperCase().lastIndexOf("ORDER");
            // "order" wins over "FOR UPDATE NOWAIT" when both appear, so the cut stops at the
            // order clause and everything after it is left out of the count.
            if (endIndex == -1) {
                endIndex = forUpdateIndex;
            }
            if (endIndex == -1) {
                endIndex = fromClause.length();
            }
            String countQuery = "select count(*) " + fromClause.substring(0, endIndex);
            Statement countStatement = statement.getConnection().createStatement();
            int count;
            try {
                ResultSet countResult = countStatement.executeQuery(countQuery);
                countResult.next();
                count = countResult.getInt(1);
                countResult.close();
            } finally {
                countStatement.close();
            }
            // The counted total becomes the row number, so right after last() getRow, relative and
            // refreshRow all work from this count rather than from the tracked position.
            rowNumber = count;
            return rowNumber;
        }
        return rowNumber;
    }

    /**
     * Closes this <code>CtsqlResultSet</code> object.
     * The closing of a <code>CtsqlResultSet</code> object does not close
     * the underlying statement that produced the result set.
     * <p>
     * @exception SQLException.
     */
    synchronized public void close() throws SQLException {
        try {
            // The statement reference is dropped and the counter reset only when the cursor closes
            // without an exception. A close that reports sql code 100 is not logged.
            cursor.close();
            // After close, getStatement returns null. Methods that read the type or concurrency
            // from the statement need it to be set.
            statement = null;
            rowNumber = 0;
        } catch (CtsqlException e) {
            if (e.getCode() != 100) ErrorLog.getInstance().handleException(e);
        }
    }

    /**
     * Reports and indicates whether the last value readed was
     * <code>NULL</code> or not.  Note that you must first call
     * one of the methods <code>getXXX</code> on a column in order 
     * to know if it was really <code>NULL</code>.
     * <p>
     * @return <code>true</code> is the last value readed was
     * <code>NULL</code>; <code>false</code>, otherwise.
     */
    public boolean wasNull() {
        return wasNull;
    }

    /**
     * Returns the value of a current record's column as a boolean.
     * <p>
     * Reports an unsupported data type error.
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
        // Boolean columns are always reported as unsupported, and false is returned if the error
        // log returns.
        ErrorLog.getInstance().handleError(300, "Boolean");
        return false;
    }

    /**
     * Returns the value of a current record's column as a byte.
     * <p>
     * Reports an unsupported data type error.
     */
    public byte getByte(int columnIndex) throws SQLException {
        ErrorLog.getInstance().handleError(300, "Byte");
        return (byte)-1;
    }

    /**
     * Returns the value of a current record's column as a short.
     * <p>
     * @throws SQLException if the column cannot be converted to a short.
     */
    public short getShort(int columnIndex) throws SQLException {
        short result = 0;
        try {
            // JDBC column indexes start at 1 and cursor indexes start at 0. For example,
            // getShort(1) reads cursor column 0.
            ShortValue value = cursor.getShortValue(columnIndex - 1);
            // The null flag is recorded before conversion, so wasNull reflects this column even if
            // the value itself reads as zero.
            setWasNull(value.isNull());
            result = value.shortValue(); 
        } catch (CtsqlException exception) {
            ErrorLog.getInstance().handleException(exception);
        }

        return result;
    }

    /**
     * Returns the value of a current record's column as an integer.
     * <p>
     * @throws SQLException if the column cannot be converted to an integer.
     */
    public int getInt(int columnIndex) throws SQLException {
        int result = 0;
        try {
            IntegerValue value = cursor.getIntValue(columnIndex - 1);
            setWasNull(value.isNull());
            result = value.intValue(); 
        } catch (CtsqlException exception) {
            ErrorLog.getInstance().handleException(exception);
        }

        return result;
    }

    /**
     * Returns the value of a current record's column as a long.
     * The value is read as an integer.
     * <p>
     * @param columnIndex the index of the column.
     * @return the value of a current record's column as a long.
     */
    public long getLong(int columnIndex) throws SQLException {
        // The value is read as an int and widened, so the range is limited to that of an int.
        return this.getInt(columnIndex);
    }

    /**
     * Returns the value of a current record's column as a float.
     * <p>
     * Reports an unsupported data type error.
     */
    public float getFloat(int columnIndex) throws SQLException {
        ErrorLog.getInstance().handleError(300, "Float");
        return 0;
    }

    /**
     * Returns the value of a current record's column as a BigDecimal.
     * A parameter <code>scale</code> is ignored.
     * <p>
     * @throws SQLException if the column cannot be converted to a BigDecimal.
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale)
        throws SQLException {
        return this.getBigDecimal(columnIndex);
    }

    /**
     * Returns the value of a current record's column as a double.
     * <p>
     * @throws SQLException if the column cannot be converted to a double.
     */
    public double getDouble(int columnIndex) throws SQLException {
        double result = 0.0D;
        try {
            DoubleValue value = cursor.getDoubleValue(columnIndex - 1);
            setWasNull(value.isNull());
            result = value.doubleValue(); 
        } catch (CtsqlException exception) {
            ErrorLog.getInstance().handleException(exception);
        }

        return result;
    }

    /**
     * Returns the value of a current record's column as a string.
     * <p>
     * @throws SQLException
     */
    public String getString(int columnIndex) throws SQLException {
        // A single space is what callers get if the error log returns after reporting a cursor
        // error.
        String result = " ";
        try {                                               
            RowValues value = cursor.getStringValue(columnIndex - 1);
            setWasNull(value.isNull());
            result = value.asString(); 
        } catch (CtsqlException exception) {
            ErrorLog.getInstance().handleException(exception);
        }

        return result;
    }

    /**
     * Returns the value of a current record's column as an array of bytes.
     * <p>
     * @throws SQLException if the column cannot be converted to an array of bytes.
     */
    public byte[] getBytes(int columnIndex) throws SQLException {
        byte[] data = null;
        try {
            // The null flag is not set here, so wasNull still reflects whichever column was read
            // before this one.
            BytesValue value = cursor.getBytesValue(columnIndex - 1);
            data = value.toBytes(); 
        } catch (CtsqlException exception) {
            ErrorLog.getInstance().handleException(exception);
        }
                    
        return data;
    }

    /**
     * Returns the value of a current record's column as a java.sql.Date
     * using a calendar.
     * <p>
     * @param columnIndex the column index
     * @param calendar a java.util.Calendar instance
     * @throws UnsupportedOperationException unimplemented method
     */
    public Date getDate(int columnIndex, Calendar calendar) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Returns the value of a current record's column as a <code>java.sql.Date</code>.
     * <p>
     * @return the date, or <code>null</code> if the value has no calendar.
     * @throws SQLException if the column cannot be converted to a <code>java.sql.Date</code>.
     */
    public Date getDate(int columnIndex) throws SQLException {
        Date date = null;
        try {
            // A value without a calendar gives null. The null flag is not touched.
            Calendar calendar = cursor.getDateValue(columnIndex - 1).toCalendar();
            if (calendar != null) {
                date = new Date(calendar.getTime().getTime());
            }
        } catch (CtsqlException ce) {
            ErrorLog.getInstance().handleException(ce);
        }
        return date;
    }

    /**
     * Returns the value of a current record's column as an java.sql.Timestamp
     * using a calendar.
     * <p>
     * @param columnIndex the column index
     * @param calendar a java.util.Calendar instance
     * @throws UnsupportedOperationException unimplemented method
     */
    public Timestamp getTimestamp(int columnIndex, Calendar calendar) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Returns the value of a current record's column as an array of bytes.
     * <p>
     * @throws SQLException if the column cannot be converted to an array of bytes.
     */
    public byte[] getBytes(String columnName) throws SQLException {
        return this.getBytes(findColumn(columnName));
    }

    /**
     * Reads the value of a current record's column as a
     * java.sql.Timestamp object.
     * <p>
     * @return the timestamp, or <code>null</code> if the value has no calendar.
     * @throws SQLException if the column cannot be converted to a
     * java.sql.Timestamp object.
     */
    private Timestamp readTimestamp(int columnIndex) throws SQLException {
        Timestamp timestamp = null;
        try {
            // readTimestamp serves both getTimestamp and the type-10 branch of getObject.
            Calendar calendar = cursor.getTimestampValue(columnIndex - 1).toCalendar();
            if (calendar != null) {
                timestamp = new Timestamp(calendar.getTime().getTime());
            }
        } catch (CtsqlException e) {
            ErrorLog.getInstance().handleException(e);
        }

        return timestamp;
    }

    /**
     * Returns the value of a current record's column as a
     * java.sql.Timestamp object.
     * <p>
     * @return the timestamp, or <code>null</code> if the value has no calendar.
     * @throws SQLException if the column cannot be converted to a
     * java.sql.Timestamp object.
     */
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return readTimestamp(columnIndex);
    }

    /**
     * Get a column value as a binary stream.
     * <p>
     * @param columnIndex the index of column to be retrieved.
     * @return a Java input stream over the column's bytes.
     * @throws SQLException if the cursor has an invalid index.
     */
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        ByteArrayInputStream inputStream;
        try {
            BytesValue byteRes = cursor.getBytesValue(columnIndex - 1);
            inputStream = new ByteArrayInputStream(byteRes.toBytes());
        } catch (CtsqlException e) {
            ErrorLog.getInstance().handleException(e);
            // This branch runs only when the cursor reports an error for the column.
            inputStream = new ByteArrayInputStream(null);
        }

        return inputStream;
    }

    /**
     * Get a column value as an ASCII stream.
     * <p>
     * Reports an unsupported data type error.
     *
     * @param columnIndex the index of the column.
     * @return <code>null</code>.
     */
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        ErrorLog.getInstance().handleError(300, "AsciiStream");
        return null;
    }

    /**
     * Get a column value as a Unicode stream.
     * <p>
     * Reports an unsupported data type error.
     *
     * @param columnIndex the index of the column.
     * @return <code>null</code>.
     */
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        ErrorLog.getInstance().handleError(300, "UnicodeStream");
        return null;
    }

    /**
     * Returns the value of a current record's column as a boolean.
     * <p>
     * Reports an unsupported data type error.
     */
    public boolean getBoolean(String columnName) throws SQLException {
        ErrorLog.getInstance().handleError(300, "Boolean");
        return false;
    }

    /**
     * Returns the value of a current record's column as a byte.
     * <p>
     * Reports an unsupported data type error.
     */
    public byte getByte(String columnName) throws SQLException {
        ErrorLog.getInstance().handleError(300, "Byte");
        return 0;
    }

    /**
     * Returns the value of a current record's column as a short.
     * <p>
     * @throws SQLException if the column cannot be converted to a short.
     */
    public short getShort(String columnName) throws SQLException {
        return this.getShort(findColumn(columnName));
    }

    /**
     * Returns the value of a current record's column as an integer.
     * <p>
     * @throws SQLException if the column cannot be converted to an integer.
     */
    public int getInt(String columnName) throws SQLException {
        return this.getInt(findColumn(columnName));
    }

    /**
     * Returns the value of a current record's column as a long.
     * <p>
     * @throws SQLException if the column cannot be converted to a long.
     */
    public long getLong(String columnName) throws SQLException {
        return this.getLong(findColumn(columnName));
    }

    /**
     * Returns the value of a current record's column as a float.
     * <p>
     * Reports an unsupported data type error.
     */
    public float getFloat(String columnName) throws SQLException {
        ErrorLog.getInstance()
            .handleError(
            300,
            "getFloat method is not supported");
        return 0.0f;
    }

    /**
     * Returns the value of a current record's column as a BigDecimal.
     * A parameter <code>scale</code> is ignored.
     * <p>
     * @throws SQLException if the column cannot be converted to a BigDecimal.
     */
    public BigDecimal getBigDecimal(String columnName, int scale)
        throws SQLException {
        return getBigDecimal(findColumn(columnName));
    }

    /**
     * Returns the value of a current record's column as a double.
     * <p>
     * @throws SQLException if the column cannot be converted to a double.
     */
    public double getDouble(String columnName) throws SQLException {
        return this.getDouble(findColumn(columnName));
    }

    /**
     * Returns the value of a current record's column as a string.
     * <p>
     * @throws SQLException if the value cannot be converted to a string.
     */
    public String getString(String columnName) throws SQLException {
        return this.getString(findColumn(columnName));
    }

    /**
     * Returns the value of a current record's column as a java.sql.Date.
     * <p>
     * @throws SQLException.
     */
    public Date getDate(String columnName) throws SQLException {
        return this.getDate(findColumn(columnName));
    }

    /**
     * Returns the value of a current record's column as a 
     * java.sql.Timestamp object.
     * <p>
     * @throws SQLException if the column cannot be converted to a
     * java.sql.Timestamp object.
     */
    public Timestamp getTimestamp(String columnName) throws SQLException {
        return this.getTimestamp(findColumn(columnName));
    }

    /**
     * Get a column value as a binary stream.
     * <p>
     * Reports an unsupported data type error.
     */
    public InputStream getBinaryStream(String columnName) throws SQLException {
        ErrorLog.getInstance().handleError(300,
            "BinaryStream");
        return null;
    }

    /**
     * Get a column value as a ASCII stream.
     * <p>
     * Reports an unsupported data type error.
     *
     * @param columnName String, the name of the column.
     * @return <code>null</code>.
     */
    public InputStream getAsciiStream(String columnName) throws SQLException {
        ErrorLog.getInstance().handleError(300,
            "AsciiStream");
        return null;
    }

    /**
     * Get a column value as a UnicodeStream stream.
     * <p>
     * Reports an unsupported data type error.
     *
     * @param columnName String, the name of the column.
     * @return <code>null</code>.
     */
    public InputStream getUnicodeStream(String columnName) throws SQLException {
        ErrorLog.getInstance().handleError(300,
            "UnicodeStream");
        return null;
    }

    /**
     * Returns the first occurence of warning present in the cursor.
     *
     * <p>
     * @return reference of the warnings or null if absent.
     */
    public SQLWarning getWarnings() {
        // Warnings come straight from the cursor. clearWarnings does not clear them and only
        // reports error 301.
        return cursor.getWarnings();
    }

    /**
     * Clearing warnings is not supported; an error is reported.
     *
     * @throws SQLException with the not supported message.
     */
    public void clearWarnings() throws SQLException {
        ErrorLog.getInstance().handleError(301,
            "clearWarnings method is not supported.");
    }

    /**
     * Returns the name of the cursor.
     * <p>
     * @return The name of the cursor.
     * @exception SQLException
     */
    public String getCursorName() throws SQLException {
        return cursor.getCursorName();
    }

    /**
     * Returns the cursor of this result set.
     *
     * @return the cursor.
     */
    public CtsqlCursor getCursor() {
        return cursor;
    }

    /**
     * Returns the meta data of the columns of this result set.
     *
     * @return the meta data built from the cursor.
     * @exception SQLException
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        // A new metadata object is built over the same cursor on every call.
        return new CtsqlResultSetMetaData(cursor);
    }

    /**
     * Returns the value of a current record's column in its natural Java type,
     * chosen by the column type of the cursor.
     * If the value is a SQL NULL, a Java null is returned.
     * <p>
     * @throws SQLException.
     */
    public Object getObject(int columnIndex) throws SQLException {
        Object result = null;
        // The flag is cleared first because the bytes, date, time and timestamp getters never set
        // it. Without the reset, a stale true from an earlier getter would turn those columns into
        // null here.
        wasNull = false;
        int type = cursor.getColumnType(columnIndex - 1);
        // The column type code picks the getter. Code 0 is read as a string and 1 as a Short.
        // Codes 2 and 6 are read as Integer, 5 and 8 as Double, and 11 and 12 as byte arrays. Code
        // 3 is a Time, 7 a Date and 10 a Timestamp. Every other code, including 4 and 9, goes to
        // the default branch.
        switch (type) {
            case 0 :
                result = this.getString(columnIndex);
                break;
            case 1 :
                result = getShort(columnIndex);
                break;
            case 2 :
            case 6 :
                result = getInt(columnIndex);
                break;
            case 3 :
                result = getTime(columnIndex);
                break;
            case 5 :
                result = getDouble(columnIndex);
                break;
            case 7 :
                result = getDate(columnIndex);
                break;
            case 8 :
                result = getDouble(columnIndex);
                break;
            case 10 :
                result = this.readTimestamp(columnIndex);
                break;
            case 11 :
                result = getBytes(columnIndex);
                break;
            case 12 :
                result = getBytes(columnIndex);
                break;
            default :
                ErrorLog.getInstance().handleError(203,
                    CtsqlException.getErrorMessage(203));
                break;
        }

        // A column flagged null comes back as Java null whatever the getter produced, so a null
        // numeric column gives null rather than a zero wrapper.
        return wasNull() ? null : result;
    }

    /**
     * Returns the value of a current record's column as an the object.
     * <p>
     * @throws SQLException any SQL exception.
     */
    public Object getObject(String columnName) throws SQLException {
        return this.getObject(findColumn(columnName));
    }

    /**
     * Returns the value of a current record's column using a type map.
     * <p>
     * @throws UnsupportedOperationException unimplemented method.
     */
    public Object getObject(int columnIndex, Map map) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Returns the value of a current record's column using a type map.
     * <p>
     * @throws UnsupportedOperationException unimplemented method.
     */
    public Object getObject(String columnName, Map map) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Get a column value as a character stream.
     * <p>
     * @param columnIndex integer, the itemIndex number.
     * @exception UnsupportedOperationException unimplemented method.
     */
    public Reader getCharacterStream(int columnIndex) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Get a column value as a character stream.
     * <p>
     * @param columnName String, the name of the column.
     * @exception UnsupportedOperationException unimplemented method.
     */
    public Reader getCharacterStream(String columnName) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /** 
     * Returns the value of a current record's column as a java.math.BigDecimal
     * object, built from the string form of the value.
     * <p>
     * @param columnIndex the column index
     * @return The value of the specified table's column.
     * @exception SQLException if there is some cursor exception.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        // The value is built from the string form of the double column, not from the double
        // itself, so the scale follows that text. For example, "12.50" gives a scale of 2.
        BigDecimal result = new BigDecimal("0");
        try {                                               
            SqlValue value = cursor.getDoubleValue(columnIndex - 1);
            setWasNull(value.isNull());
            // The flag is set before the string conversion, so a null column still marks wasNull
            // even though the text form is parsed.
            result = new BigDecimal(value.toString()); 
        } catch (CtsqlException exception) {
            ErrorLog.getInstance().handleException(exception);
        }

        return result;
    }

    /** 
     * Returns the value of a current record's column as a java.math.BigDecimal
     * object.
     * <p>
     * @param columnName String, the name of the column.
     * @return The value of the specified table's column.
     * @exception SQLException if there is some cursor exception.
     */
    public BigDecimal getBigDecimal(String columnName) throws SQLException {
        return this.getBigDecimal(findColumn(columnName));
    }

    /** 
     * Returns the value of a current record's column as an java.sql.Array
     * object.
     * <p>
     * @param columnIndex the column index
     * @exception UnsupportedOperationException unimplemented method.
     */
    public Array getArray(int columnIndex) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Returns the value of a current record's column as a java.sql.Time
     * object using a calendar.
     * <p>
     * @param columnIndex The column index
     * @param calendar the calendar dater and/or time information to use.
     * @exception UnsupportedOperationException unimplemented method.
     */
    public Time getTime(int columnIndex, Calendar calendar) {
        // The calendar variants of the date and time getters are not offered. Only the plain forms
        // read the cursor.
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Returns the value of a current record's column as an java.sql.Time
     * object.
     * <p>
     * @param columnIndex The column index
     * @return The value of the specified table's column, or <code>null</code>
     * if the value has no calendar.
     * @exception SQLException if there is some cursor exception.
     */
    public Time getTime(int columnIndex) throws SQLException {
        Time time = null;
        try {
            Calendar calendar = cursor.getTimeValue(columnIndex - 1).toCalendar();
            if (calendar != null) {
                // Only the time in milliseconds is copied from the calendar. A value without a
                // calendar gives null.
                time = new Time(calendar.getTime().getTime());
            }
        } catch (CtsqlException ce) {
            ErrorLog.getInstance().handleException(ce);
        }
        return time;
    }

    /**
     * Returns the value of a current record's column as an java.sql.Time
     * object.
     * <p>
     * @param columnName String, the name of the column.
     * @return The value of the specified table's column.
     * @exception SQLException if there is some cursor exception.
     */
    public Time getTime(String columnName) throws SQLException {
        return this.getTime(findColumn(columnName));
    }

    /** 
     * Returns the value of a current record's column as an java.sql.Ref
     * object.
     * <p>
     * @param columnIndex the column index
     * @exception UnsupportedOperationException unimplemented method.
     */
    public Ref getRef(int columnIndex) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Returns the value of a current record's column as an java.sql.Array
     * object.
     * <p>
     * @param columnName String, the name of the column.
     * @exception UnsupportedOperationException unimplemented method.
     */
    public Array getArray(String columnName) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Returns the value of a current record's column as an java.sql.Time
     * object using a calendar.
     * <p>
     * @param columnName String, the name of the column.
     * @param calendar the calendar dater and/or time information to use.
     * @exception UnsupportedOperationException unimplemented method.
     */
    public Time getTime(String columnName, Calendar calendar) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /** 
     * Returns the value of a current record's column as an java.sql.Ref
     * object.
     * <p>
     * @param columnName String, the name of the column.
     * @exception UnsupportedOperationException unimplemented method.
     */
    public Ref getRef(String columnName) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Returns the value of a current record's column as an java.sql.Date
     * using a calendar.
     * <p>
     * @param columnName the column name
     * @param calendar a java.util.Calendar instance
     * @exception UnsupportedOperationException unimplemented method.
     */
    public Date getDate(String columnName, Calendar calendar) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Returns the value of a current record's column as a
     * java.sql.Timestamp using a calendar.
     * <p>
     * @throws UnsupportedOperationException unimplemented method.
     */
    public Timestamp getTimestamp(String columnName, Calendar calendar) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /** 
     * Returns the value of a current record's column as an java.sql.Clob
     * object.
     * <p>
     * @param columnIndex the column index
     * @exception UnsupportedOperationException unimplemented method.
     */
    public Clob getClob(int columnIndex) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /** 
     * Returns the value of a current record's column as an java.sql.Clob
     * object.
     * <p>
     * @param columnName String, the name of the column.
     * @exception UnsupportedOperationException unimplemented method.
     */
    public Clob getClob(String columnName) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /** 
     * Returns the value of a current record's column as an java.sql.Blob
     * object.
     * <p>
     * @param columnIndex the column index
     * @exception UnsupportedOperationException unimplemented method.
     */
    public Blob getBlob(int columnIndex) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /** 
     * Returns the value of a current record's column as an java.sql.Blob
     * object.
     * <p>
     * @param columnName String, the name of the column.
     * @exception UnsupportedOperationException unimplemented method.
     */
    public Blob getBlob(String columnName) {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Returns the statement that produced this result set.
     * <p>
     * @return the statement.
     */
    public Statement getStatement() {
        return statement;
    }

    /**
     * Finds the column name selected.
     *
     * @param columnName The name of the column selected.
     * @return the column index, or -1 if there is a cursor exception.
     */
    public int findColumn(String columnName) throws SQLException {
        int result = -1;
        try {
            // A failed lookup is reported and leaves -1. Every by-name getter and updater passes
            // the result on unchanged.
            result = cursor.findColumn(columnName);
        } catch (CtsqlException ce) {
            ErrorLog.getInstance().handleException(ce);
        }

        return result;
    }

    /**
     * Gets the fetch size for this <code>CtsqlResultSet</code> object.
     * <P>
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public int getFetchSize() {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Gets the fetch direction for this <code>CtsqlResultSet</code> object.
     * <P>
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public int getFetchDirection() {
        throw new UnsupportedOperationException(
            "JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Sets the fetch size for this 
     * <code>CtsqlResultSet</code> object to <code>rows</code>.
     * This operation is not yet implemented.
     * <P>
     * @param rows The number of rows to fetch
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void setFetchSize(int rows) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Sets the fetch direction for this <code>CtsqlResultSet</code>
     * object to the specified direction.
     * This operation is not yet implemented.
     * <P>
     * @param direction An <code>int</code> specifying
     * the suggested fetch direction; one of 
     * <code>ResultSet.FETCH_FORWARD</code>,
     * <code>ResultSet.FETCH_REVERSE</code>,
     * <code>ResultSet.FETCH_UNKNOWN</code>
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void setFetchDirection(int direction) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Retrieves the <code>CtsqlResultSet</code> object type, as given by
     * the statement.
     * <P>
     * @return <code>int</code>, the result set type of the statement.
     */
    public int getType() {
        // The type and concurrency are always taken from the statement, so they cannot differ from
        // the statement's settings.
        return statement.getResultSetType();
    }

    /**
     * Retrieves the concurrency mode of the <code>CtsqlResultSet</code> 
     * object. 
     * <P>
     * @return <code>int</code>, either one of 
     * <code>ResultSet.CONCUR_READ_ONLY</code> or 
     * <code>ResultSet.CONCUR_UPDATABLE</code>
     */
    public int getConcurrency() {
        return statement.getResultSetConcurrency();
    }

    /**
     * Reports whether the current row has been updated. 
     * <P>
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public boolean rowUpdated() {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Reports whether the current row has had an insertion. 
     * <P>
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public boolean rowInserted() {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Reports whether the current row has been deleted. 
     * <P>
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public boolean rowDeleted() {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a short.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated shord value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateShort(int columnIndex, short value) throws SQLException {
        if (statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
            ErrorLog.getInstance().handleError(206, null);
        }
        try {
            // A short is stored as a double value. Every short converts exactly.
            cursor.setValue(
                columnIndex - 1,
                SqlValueFactory.getInstance().createDoubleValue(
                    value));
        } catch (CtsqlException e) {
            ErrorLog.getInstance().handleException(e);
        }
    }

    /**
     * Updates the designated column with a short.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated shord value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateShort(String columnName, short value)
        throws SQLException {
        updateShort(findColumn(columnName), value);
    }

    /**
     * Updates the designated column with a boolean value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated boolean value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateBoolean(int columnIndex, boolean value) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a boolean value.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated boolean value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateBoolean(String columnName, boolean value) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a byte.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateByte(int columnIndex, byte value) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a byte.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateByte(String columnName, byte value) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with an array of bytes.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated bytes array value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateBytes(int columnIndex, byte[] value) throws SQLException {
        if (statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
            ErrorLog.getInstance().handleError(206, null);
        }
        try {
            cursor.setValue(
                columnIndex - 1,
                SqlValueFactory.getInstance().createBytesValue(value));
        } catch (CtsqlException e) {
            ErrorLog.getInstance().handleException(e);
        }
    }

    /**
     * Updates the designated column with a byte array.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated byte array value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateBytes(String columnName, byte[] value)
        throws SQLException {
        updateBytes(findColumn(columnName), value);
    }

    /**
     * Updates the designated column with a InputStream value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated InputStream value for update to the specified column.
     * @param length The length of data value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateBinaryStream(
        int columnIndex,
        InputStream value,
        int length) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a InputStream value.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated InputStream value for update to the specified column.
     * @param length The length of data value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateBinaryStream(
        String columnName,
        InputStream value,
        int length) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a InputStream value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated InputStream value for update to the specified column.
     * @param length The length of data value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateAsciiStream(
        int columnIndex,
        InputStream value,
        int length) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a InputStream value.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated InputStream value for update to the specified column.
     * @param length The length of data value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateAsciiStream(
        String columnName,
        InputStream value,
        int length) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a Reader value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated Reader value for update to the specified column.
     * @param length The length of data value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateCharacterStream(
        int columnIndex,
        Reader value,
        int length) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a Reader value.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated Reader value for update to the specified column.
     * @param length The length of data value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateCharacterStream(
        String columnName,
        Reader value,
        int length) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with an Object value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value the indicated value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateObject(int columnIndex, Object value) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a Object value.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated Object value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateObject(String columnName, Object value) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with an Object value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value the indicated value for update to the specified column.
     * @param scale The scale of data value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateObject(int columnIndex, Object value, int scale) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with an Object value.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated value for update to the specified column.
     * @param scale The scale of data value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateObject(String columnName, Object value, int scale) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a float value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated float value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateFloat(int columnIndex, float value) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a float value.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated float value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateFloat(String columnName, float value) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a double value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated double value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateDouble(int columnIndex, double value) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a double value.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated double value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateDouble(String columnName, double value) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a long value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated long value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateLong(int columnIndex, long value) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with a long value.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated long value for update to the specified column.
     * @exception UnsupportedOperationException if this method
     * is not supported by the driver
     */
    public void updateLong(String columnName, long value) {
        throw new UnsupportedOperationException("JDBC 2.0 Feature not yet implemented.");
    }

    /**
     * Updates the designated column with an integer value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated integer value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateInt(int columnIndex, int value) throws SQLException {
        if (statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
            ErrorLog.getInstance().handleError(206, null);
        }
        try {
            // An int is stored as a double value. A double holds every int exactly, so no digits
            // are lost.
            cursor.setValue(
                columnIndex - 1,
                SqlValueFactory.getInstance().createDoubleValue(
                    value));
        } catch (CtsqlException e) {
            ErrorLog.getInstance().handleException(e);
        }
    }

    /**
     * Updates the designated column with an integer value.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated integer value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateInt(String columnName, int value) throws SQLException {
        updateInt(findColumn(columnName), value);
    }

    /**
     * Updates the designated column with a null value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateNull(int columnIndex) throws SQLException {
        if (statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
            ErrorLog.getInstance().handleError(206, null);
        }
        try {
            // The cast selects the RowValues overload of setValue for the null value.
            cursor.setValue(columnIndex - 1, (RowValues) null);
        } catch (CtsqlException e) {
            ErrorLog.getInstance().handleException(e);
        }
    }

    /**
     * Updates the designated column with a null value.
     * <P>
     * @param columnName The name of the column to update.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateNull(String columnName) throws SQLException {
        updateNull(findColumn(columnName));
    }

    /**
     * Updates the designated column with a string value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated string value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateString(int columnIndex, String value)
        throws SQLException {
        if (statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
            ErrorLog.getInstance().handleError(206, null);
        }
        try {
            cursor.setValue(
                columnIndex - 1,
                SqlValueFactory.getInstance().createStringValue(value));
        } catch (CtsqlException e) {
            ErrorLog.getInstance().handleException(e);
        }
    }

    /**
     * Updates the designated column with a string value.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated string value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateString(String columnName, String value)
        throws SQLException {
        updateString(findColumn(columnName), value);
    }

    /**
     * Updates the designated column with a java.sql.Timestamp value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated java.sql.Timestamp value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateTimestamp(int columnIndex, Timestamp value)
        throws SQLException {
        if (statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
            ErrorLog.getInstance().handleError(206, null);
        }
        try {
            // Timestamps are converted through an Italian-locale Gregorian calendar whatever the
            // default locale is. updateDate uses the default calendar instead.
            Calendar calendar = new GregorianCalendar(Locale.ITALY);
            // Timestamp.getTime carries only whole milliseconds, so any finer nanoseconds are
            // dropped.
            calendar.setTime(new Date(value.getTime()));
            cursor.setValue(
                columnIndex - 1,
                SqlValueFactory.getInstance().createTimestampValue(calendar));
        } catch (CtsqlException e) {
            ErrorLog.getInstance().handleException(e);
        }
    }

    /**
     * Updates the designated column with a java.sql.Timestamp value.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated java.sql.Timestamp value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateTimestamp(String columnName, Timestamp value)
        throws SQLException {
        updateTimestamp(findColumn(columnName), value);
    }

    /**
     * Updates the designated column with a BigDecimal value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated BigDecimal value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateBigDecimal(int columnIndex, BigDecimal value)
        throws SQLException {
        if (statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
            ErrorLog.getInstance().handleError(206, null);
        }
        try {
            cursor.setValue(
                columnIndex - 1,
                SqlValueFactory.getInstance().createDoubleValue(
                    value.doubleValue()));
        } catch (CtsqlException e) {
            ErrorLog.getInstance().handleException(e);
        }
    }

    /**
     * Updates the designated column with a BigDecimal value.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated BigDecimal value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateBigDecimal(String columnName, BigDecimal value)
        throws SQLException {
        updateBigDecimal(findColumn(columnName), value);
    }

    /**
     * Updates the designated column with a date value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated Date value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateDate(int columnIndex, Date value) throws SQLException {
        if (statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
            ErrorLog.getInstance().handleError(206, null);
        }
        try {
            // Dates use the default-locale calendar, unlike the timestamp and time updaters.
            Calendar newCalendar = Calendar.getInstance();
            newCalendar.setTime(value);
            cursor.setValue(
                columnIndex - 1,
                SqlValueFactory.getInstance().createDateValue(newCalendar));

        } catch (CtsqlException ce) {
            ErrorLog.getInstance().handleException(ce);
        }
    }

    /**
     * Updates the designated column with a date value.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated Date value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateDate(String columnName, Date value) throws SQLException {
        updateDate(findColumn(columnName), value);
    }

    /**
     * Updates the designated column with a time value.
     * <P>
     * @param columnIndex The index of the column to update.
     * @param value The indicated time value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateTime(int columnIndex, Time value) throws SQLException {
        if (statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
            ErrorLog.getInstance().handleError(206, null);
        }
        try {
            Date d = new Date(value.getTime());
            // Times use the same Italian-locale Gregorian calendar as timestamps. The date part of
            // the Time's milliseconds is carried along too.
            Calendar calendar = new GregorianCalendar(Locale.ITALY);
            calendar.setTime(d);
            cursor.setValue(
                columnIndex - 1,
                SqlValueFactory.getInstance().createTimeValue(calendar));
        } catch (CtsqlException e) {
            ErrorLog.getInstance().handleException(e);
        }
    }

    /**
     * Updates the designated column with a time value.
     * <P>
     * @param columnName The name of the column to update.
     * @param value The indicated time value for update to the specified column.
     * @exception SQLException if there is some cursor exception.
     */
    public void updateTime(String columnName, Time value) throws SQLException {
        updateTime(findColumn(columnName), value);
    }

    /**
     * Sets whether the last column read was NULL.
     * <P>
     * @param isNull <code>true</code> if the last column read was NULL.
     */
    private void setWasNull(boolean isNull) {
        wasNull = isNull;
    }

    /**
     * Set the statement associated to the result set.
     *
     * @param statement the new Statement for the result set.
     */
    public void setStatement(Statement statement) {
        // A statement that is not a CtStatement raises ClassCastException here.
        this.statement = (CtStatement) statement;

    }

    /**
     * Get the table name associated to the statement. A table name is the
     * first word after the <code>from</code> keyword.
     *
     * @return the table name, or <code>null</code> if there is none.
     */
    private String getTableName() {
        String tableName = null;
        // Tokens are split only on spaces, tabs and commas, so a "from" followed by a newline is
        // not found. For example, "select a, b from orders o" gives "orders", and "from a, b"
        // gives "a".
        StringTokenizer tokenizer = new StringTokenizer(statement.getSql(), " \t,");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // The keyword is matched without regard to case. A "from" at the very end of the text
            // leaves the name null.
            if (token.equalsIgnoreCase("from") && tokenizer.hasMoreTokens()) {
                tableName = tokenizer.nextToken();
                break;
            }
        }
        return tableName;
    }

    // JDBC 3.0 and 4.0 members
    public int getHoldability() { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public Reader getNCharacterStream(String columnName) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public Reader getNCharacterStream(int columnIndex) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public NClob getNClob(String columnName) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public NClob getNClob(int columnIndex) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public String getNString(String columnName) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public String getNString(int columnIndex) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public <T> T getObject(String columnName, Class<T> type) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public <T> T getObject(int columnIndex, Class<T> type) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public RowId getRowId(String columnName) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public RowId getRowId(int columnIndex) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public SQLXML getSQLXML(String columnName) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public SQLXML getSQLXML(int columnIndex) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public java.net.URL getURL(String columnName) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public java.net.URL getURL(int columnIndex) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public boolean isClosed() { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public boolean isWrapperFor(Class<?> iface) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public <T> T unwrap(Class<T> iface) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateArray(String columnName, Array value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateArray(int columnIndex, Array value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateAsciiStream(String columnName, InputStream value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateAsciiStream(String columnName, InputStream value, long length) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateAsciiStream(int columnIndex, InputStream value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateAsciiStream(int columnIndex, InputStream value, long length) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateBinaryStream(String columnName, InputStream value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateBinaryStream(String columnName, InputStream value, long length) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateBinaryStream(int columnIndex, InputStream value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateBinaryStream(int columnIndex, InputStream value, long length) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateBlob(String columnName, Blob value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateBlob(String columnName, InputStream value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateBlob(String columnName, InputStream value, long length) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateBlob(int columnIndex, Blob value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateBlob(int columnIndex, InputStream value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateBlob(int columnIndex, InputStream value, long length) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateCharacterStream(String columnName, Reader value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateCharacterStream(String columnName, Reader value, long length) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateCharacterStream(int columnIndex, Reader value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateCharacterStream(int columnIndex, Reader value, long length) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateClob(String columnName, Clob value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateClob(String columnName, Reader value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateClob(String columnName, Reader value, long length) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateClob(int columnIndex, Clob value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateClob(int columnIndex, Reader value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateClob(int columnIndex, Reader value, long length) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateNCharacterStream(String columnName, Reader value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateNCharacterStream(String columnName, Reader value, long length) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateNCharacterStream(int columnIndex, Reader value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateNCharacterStream(int columnIndex, Reader value, long length) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateNClob(String columnName, NClob value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateNClob(String columnName, Reader value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateNClob(String columnName, Reader value, long length) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateNClob(int columnIndex, NClob value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateNClob(int columnIndex, Reader value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateNClob(int columnIndex, Reader value, long length) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateNString(String columnName, String value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateNString(int columnIndex, String value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateRef(String columnName, Ref value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateRef(int columnIndex, Ref value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateRowId(String columnName, RowId value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateRowId(int columnIndex, RowId value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateSQLXML(String columnName, SQLXML value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
    public void updateSQLXML(int columnIndex, SQLXML value) { throw new UnsupportedOperationException("JDBC 4.0 Feature not yet implemented."); }
}
