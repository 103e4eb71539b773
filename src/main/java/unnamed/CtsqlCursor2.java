/*
 * Implements a client-side cursor that exchanges short command codes with the server over a
 * CtsqlProtocol connection and keeps the results in its public fields. prepare sends the statement
 * and a describe request, and readDescribe fills the column metadata, the name buffer and a row
 * buffer sized by roundBufferSize. bindHolders then opens the cursor with parameters, after which
 * fetch reads rows forward block by block, while scroll, fetchRelative and fetchAbsolute move both
 * ways using bits in flags. bindColumns decodes the current row into values, where typed getters
 * and setters convert cells. updateRow, insertRow and deleteRow run SQL built from assigned
 * columns through a second cursor on the same connection.
 */
package unnamed;

import com.nordezo.ctsql.CtsqlException;

import java.sql.SQLWarning;

public class CtsqlCursor2
    implements CtsqlCursor
{
    /**
     * Every server exchange below runs while holding this object's monitor, so command and reply
     * sequences from cursors sharing the connection do not interleave.
     */
    public CtsqlProtocol connection;
    /**
     * Holds the status, message and counters of the latest reply and is reset at the start of each
     * readReply. Counter 1 carries the serial value, counter 2 feeds getCurrentRowNumber and
     * counter 5 feeds getRowsAffected.
     */
    public StatementState result;
    /**
     * Read from the describe reply and set to -1 by resetState. isUpdatable tests for 2, and
     * readStatusFlags reads extra session fields for 1, 12 and 38 and a serial for 6.
     */
    public int statementType;
    /**
     * Server-assigned id from the describe reply, -1 when none is held. It is sent with command
     * 100 before each request for this cursor, and finalize closes the cursor only while it is
     * non-negative.
     */
    public int cursorId;
    /**
     * Byte length of one row. Every row packet must have exactly this length, and it sets the row
     * slot size in dataBuffer and the number of rows per block.
     */
    public short rowLength;
    public boolean open;
    public boolean active;
    /**
     * Last code sent through sendCommand. readStatusFlags uses it to tell which fields follow a
     * status packet.
     */
    public int lastCommand;
    public String cursorName;
    /**
     * Set when a status packet (type 3) arrives. fetchAbsolute stops its fetch loop on it.
     */
    public boolean endOfRows;
    /**
     * Set when a type 1 packet arrives with skipStatus off. fetchAbsolute stops on it, and when it
     * stays false after a read, bit 0x80 is cleared.
     */
    public boolean streamEnded;
    public boolean moved;
    /**
     * Set by fetchAbsolute when the target index still lies outside the block it ended on.
     */
    public boolean outOfRange;
    public boolean serialAvailable;
    /**
     * In fetch mode this counts the rows of the block not yet handed out. In scroll mode it is the
     * index of the current row within the block. After bindHolders it is -1, marking that no move
     * has been made yet.
     */
    public short currentRow;
    /**
     * Number of rows in the block held in dataBuffer in scroll mode.
     */
    public short rowCount;
    public int columnCount;
    public short paramCount;
    /**
     * Holds the zero-terminated column names and labels, addressed by the offsets in columnInfo.
     */
    public byte nameBuffer[];
    /**
     * Row block, at least roundBufferSize(rowLength) bytes, holding rows in slots of rowLength
     * bytes.
     */
    public byte dataBuffer[];
    public boolean encrypted;
    /**
     * Bit 2 is set on open and bit 8 on prepare. Bit 4 marks after-last, or in fetch mode that the
     * server sent its final block. Bit 0x20 marks before-first, bit 0x40 that the server cursor
     * reads backward, and bit 0x80 that a type 1 packet arrived in a scroll read.
     */
    public short flags;
    /**
     * Byte offset of the current row in dataBuffer. readReply also uses it as the write position
     * while rows arrive.
     */
    public short bufferOffset;
    public short spare;
    /**
     * Seven shorts per column from the describe reply. Index 0 is the name offset, 1 the label
     * offset, 2 the byte offset within the row, 3 the type code and 4 the length.
     */
    public short columnInfo[][];
    /**
     * Three shorts per parameter, copied from the describe reply.
     */
    public short paramInfo[][];
    public int placeholderCount;
    public boolean reverse;
    public boolean atEnd;
    public SqlValue[] values;
    /**
     * One flag per column, set by the setters and by setDefaultValue. The flagged columns, in
     * column order, become the parameters of updateRow and insertRow, and bindColumns and a
     * successful executeStatement clear them.
     */
    public boolean assigned[];
    /**
     * Set by moveToInsertRow and cleared when bindColumns decodes a fetched row.
     */
    public boolean dirty;

    /**
     * protocol must not be null. encrypted (encryption mode 2) is passed to StringCell when
     * CHAR columns are read.
     */
    public CtsqlCursor2(CtsqlProtocol protocol)
    {
        connection = null;
        result = new StatementState();
        statementType = 0;
        cursorId = -1;
        rowLength = 0;
        open = false;
        active = false;
        lastCommand = 0;
        endOfRows = false;
        streamEnded = false;
        moved = false;
        outOfRange = false;
        serialAvailable = false;
        currentRow = 0;
        rowCount = 0;
        columnCount = 0;
        flags = 0;
        bufferOffset = 0;
        spare = 0;
        placeholderCount = 0;
        reverse = false;
        atEnd = false;
        assigned = null;
        dirty = false;
        // resetState calls resetReply, which resets result, so result has to be created before
        // this call. resetState also overrides several of the values assigned above, such as
        // statementType, which becomes -1.
        resetState();
        connection = protocol;
        encrypted = protocol.getEncryptionMode() == 2;
    }

    /**
     * Picks the row-block size that is requested from the server and allocated for dataBuffer. For
     * example, rowLength 100 gives 512 bytes, or 5 rows per block; 300 gives 1024, or 3 rows; 600
     * gives 600, or 1 row.
     */
    private static int roundBufferSize(int size)
    {
        if(size <= 256)
            return 512;
        if(size <= 512)
            return 1024;
        else
            return size;
    }

    /**
     * The name is sent with command 106 when bindHolders opens the cursor, and is used in the
     * "where current of" clauses. resetState sets it back to null, so a successful close forgets
     * it.
     */
    public void setCursorName(String name)
        throws CtsqlException
    {
        cursorName = name;
    }

    /**
     * A null value stores a null cell of the column's type. Any other value is converted to the
     * column's storage type, with SERIAL and MONEY taking INTEGER and DECIMAL. assigned marks the
     * column for updateRow and insertRow.
     */
    public void setValue(int column, RowValues value)
        throws CtsqlException
    {
        if(value == null)
        {
            setDefaultValue(column);
        } else
        {
            switch(getStorageType(column))
            {
            // A CHAR column keeps the given object as its cell, without conversion.
            case 0:
                values[column] = value;
                break;

            case 1:
                values[column] = new ShortCell(value.getShort());
                break;

            case 2:
                values[column] = new IntegerCell(value.getInt());
                break;

            case 3:
                values[column] = new SqlTime(value.getTime());
                break;

            case 5:
                values[column] = new DecimalCell(value.getDouble());
                break;

            case 7:
                values[column] = new DateCell(value.getDate());
                break;

            case 10:
                values[column] = new SqlDateTime(value.getTimestamp());
                break;

            case 11:
                values[column] = new SqlBinary(value.getBytes());
                break;

            case 12:
                values[column] = new SqlVarchar(value.getBytes());
                break;

            // Type codes without a case here, such as 9 and 4, and -1 for an index out of range,
            // are reported with error 204.
            default:
                ErrorHandler.current().raise(204, null);
                break;
            }
            assigned[column] = true;
        }
    }

    /**
     * Only CHAR and BINARY columns accept bytes. Any other type raises 204.
     */
    public void setValue(int column, BytesValue value)
        throws CtsqlException
    {
        if(value == null)
            setDefaultValue(column);
        else
        {
            switch(getStorageType(column))
            {
            case 0:
                byte bytes[] = value.toBytes();
                int length = bytes.length;
                char chars[] = new char[length];
                // Each byte is widened to one char, giving a one-byte-per-char mapping. For
                // example, byte -23 casts to char 0xFFE9, and the mask brings it back to 0x00E9.
                for(int j = 0; j < length; j++)
                {
                    chars[j] = (char)bytes[j];
                    chars[j] &= 0xff;
                }

                values[column] = new StringCell(new String(chars));
                break;

            case 11:
                values[column] = value;
                break;

            default:
                ErrorHandler.current().raise(204, null);
                break;
            }
            assigned[column] = true;
        }
    }

    /**
     * A CHAR column receives the text form of the value. SMALLINT and INTEGER (and SERIAL) receive
     * the narrowed number, and DECIMAL (and MONEY) stores the given object.
     */
    public void setValue(int column, DoubleValue value)
        throws CtsqlException
    {
        if(value == null)
            setDefaultValue(column);
        else
        {
            switch(getStorageType(column))
            {
            case 0:
                values[column] = new StringCell(value.asString());
                break;

            case 1:
                values[column] = new ShortCell(value.shortValue());
                break;

            case 2:
                values[column] = new IntegerCell(value.intValue());
                break;

            case 5:
                values[column] = value;
                break;

            default:
                ErrorHandler.current().raise(204, null);
                break;
            }
            assigned[column] = true;
        }
    }

    /**
     * Accepted only by CHAR columns, as text, and by DATE columns, as the given object.
     */
    public void setValue(int column, DateValue value)
        throws CtsqlException
    {
        if(value == null)
            setDefaultValue(column);
        else
        {
            switch(getStorageType(column))
            {
            case 0:
                values[column] = new StringCell(value.asString());
                break;

            case 7:
                values[column] = value;
                break;

            default:
                ErrorHandler.current().raise(204, null);
                break;
            }
            assigned[column] = true;
        }
    }

    /**
     * Accepted only by CHAR columns, as text, and by TIME columns, as the given object.
     */
    public void setValue(int column, TimeValue value)
        throws CtsqlException
    {
        if(value == null)
            setDefaultValue(column);
        else
        {
            switch(getStorageType(column))
            {
            case 0:
                values[column] = new StringCell(value.asString());
                break;

            case 3:
                values[column] = value;
                break;

            default:
                ErrorHandler.current().raise(204, null);
                break;
            }
            assigned[column] = true;
        }
    }

    /**
     * TIME and DATE columns are built from the value's calendar, so each keeps only its own part
     * of the timestamp. DATETIME stores the given object.
     */
    public void setValue(int column, DateTimeValue value)
        throws CtsqlException
    {
        if(value == null)
            setDefaultValue(column);
        else
        {
            switch(getStorageType(column))
            {
            case 0:
                values[column] = new StringCell(value.asString());
                break;

            case 3:
                values[column] = new SqlTime(value.toCalendar());
                break;

            case 7:
                values[column] = new DateCell(value.toCalendar());
                break;

            case 10:
                values[column] = value;
                break;

            default:
                ErrorHandler.current().raise(204, null);
                break;
            }
            assigned[column] = true;
        }
    }

    /**
     * The meaning depends on the mode: in fetch mode it is the count of unread rows in the block,
     * in scroll mode the index within the block.
     */
    public int getPosition()
    {
        return currentRow;
    }

    public boolean isReverse()
    {
        return reverse;
    }

    public boolean isAfterLast()
    {
        return atEnd;
    }

    public int getPlaceholderCount()
    {
        return placeholderCount;
    }

    public int getColumnCount()
    {
        return columnCount;
    }

    public int getColumnType(int column)
    {
        return getRawColumnType(column);
    }

    /**
     * Returns columnInfo[column][4], or -1 when column is at least columnCount.
     */
    public int getColumnLength(int column)
    {
        return getRawLength(column);
    }

    /**
     * Columns are 0-based here. The result is null when there is no metadata or the index is out
     * of range, because readString(-1) yields null.
     */
    public String getColumnName(int column)
    {
        short nameOffset = -1;
        if(columnInfo != null && column >= 0 && column < columnCount)
            nameOffset = columnInfo[column][0];
        return readString(nameOffset);
    }

    public String getColumnLabel(int column)
    {
        short labelOffset = -1;
        if(columnInfo != null && column >= 0 && column < columnCount)
            labelOffset = columnInfo[column][1];
        return readString(labelOffset);
    }

    /**
     * Type 4, and any code not listed, maps to UNKNOWN_TYPE.
     */
    public String getColumnTypeName(int column)
    {
        switch(getColumnType(column))
        {
        case 0:
            return "CHAR";

        case 1:
            return "SMALLINT";

        case 2:
            return "INTEGER";

        case 3:
            return "TIME";

        case 5:
            return "DECIMAL";

        case 6:
            return "SERIAL";

        case 7:
            return "DATE";

        case 8:
            return "MONEY";

        case 9:
            return "NULL";

        case 10:
            return "DATETIME";

        case 11:
            return "BINARY";

        case 12:
            return "VARCHAR";
        }
        return "UNKNOWN_TYPE";
    }

    /**
     * The sizes are fixed per type and ignore the declared column length. Unknown types give -1.
     */
    public int getColumnDisplaySize(int column)
    {
        switch(getColumnType(column))
        {
        case 0:
            return 50;

        case 1:
            return 8;

        case 2:
        case 5:
        case 6:
        case 8:
            return 32;

        case 3:
            return 12;

        case 12:
            return 50;

        case 7:
            return 12;

        case 9:
            return 4;

        case 10:
            return 24;

        case 11:
            return 24;
        }
        return -1;
    }

    /**
     * For DECIMAL and MONEY the column length holds both figures: DecimalCell.highByte gives the
     * precision here, and lowByte gives the scale in getColumnScale. Every other type reports its
     * plain length.
     */
    public int getColumnPrecision(int column)
    {
        switch(getColumnType(column))
        {
        case 5:
        case 8:
            int length = getRawLength(column);
            return DecimalCell.highByte(length);

        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 6:
        case 7:
        default:
            return getColumnLength(column);
        }
    }

    public int getColumnScale(int column)
    {
        switch(getColumnType(column))
        {
        case 5:
        case 8:
            int length = getRawLength(column);
            return DecimalCell.lowByte(length);
        }
        return 0;
    }

    /**
     * Counter 2 is read from a status packet after commands 102 or 104. A value of 0 is reported
     * as -1.
     */
    public int getCurrentRowNumber()
    {
        if(result.getCounter(2) == 0)
            return -1;
        else
            return result.getCounter(2);
    }

    public String getCursorName()
    {
        return cursorName;
    }

    /**
     * Raises 200 when no statement is prepared. Only statementType 2 counts as updatable.
     */
    public boolean isUpdatable()
        throws CtsqlException
    {
        if(!isOpen())
            ErrorHandler.current().raise(200, null);
        return statementType == 2;
    }

    public int getErrorCode()
    {
        return result.getStatus();
    }

    public String getErrorMessage()
    {
        return result.getMessage();
    }

    /**
     * The done flag is set in readStatusFlags when the first short of the counters is non-zero. In
     * that case a single warning with SQLState 01000 is returned, otherwise null.
     */
    public SQLWarning getWarnings()
    {
        SQLWarning warning = null;
        if(result.isDone())
            warning = chainWarning(warning, "Null value has been returned.", "01000");
        return warning;
    }

    public boolean isActive()
    {
        return active;
    }

    /**
     * A CHAR column returns its stored cell object itself rather than a copy. VARCHAR goes through
     * toString. Other types give an empty StringCell when null, and otherwise their asString text.
     */
    public RowValues getStringValue(int column)
        throws CtsqlException
    {
        if(getStorageType(column) == 0)
            return (StringCell)values[column];
        if(getStorageType(column) == 12)
            return new StringCell(values[column].toString());
        if(values[column].isNull())
            return new StringCell();
        else
            return new StringCell(values[column].asString());
    }

    /**
     * Unparsable CHAR text yields a null ShortCell rather than an exception. INTEGER and DECIMAL
     * values are narrowed through shortValue. Other types raise 204 and return null.
     */
    public ShortValue getShortValue(int column)
        throws CtsqlException
    {
        switch(getStorageType(column))
        {
        case 0:
            StringCell stringCell = (StringCell)values[column];
            if(stringCell.isNull())
                return new ShortCell();
            try
            {
                return new ShortCell(stringCell.getShort());
            }
            catch(NumberFormatException e)
            {
                return new ShortCell();
            }

        case 1:
            return (ShortCell)values[column];

        case 2:
            IntegerCell integerCell = (IntegerCell)values[column];
            if(integerCell.isNull())
                return new ShortCell();
            else
                return new ShortCell(integerCell.shortValue());

        case 5:
            DecimalCell decimalCell = (DecimalCell)values[column];
            if(decimalCell.isNull())
                return new ShortCell();
            else
                return new ShortCell(decimalCell.shortValue());
        }
        ErrorHandler.current().raise(204, null);
        return null;
    }

    /**
     * A CHAR value that getDate rejects with CtsqlException becomes a null DateCell. DATETIME
     * columns yield their date part through toDateValue.
     */
    public DateValue getDateValue(int column)
        throws CtsqlException
    {
        switch(getStorageType(column))
        {
        case 0:
            StringCell stringCell = (StringCell)values[column];
            if(stringCell.isNull())
                return new DateCell();
            try
            {
                return new DateCell(stringCell.getDate());
            }
            catch(CtsqlException e)
            {
                return new DateCell();
            }

        case 7:
            return (DateCell)values[column];

        case 10:
            return ((SqlDateTime)values[column]).toDateValue();
        }
        ErrorHandler.current().raise(204, null);
        return null;
    }

    /**
     * A DATE column is widened to an SqlDateTime built from the DateCell. Unparsable CHAR text
     * gives a null SqlDateTime.
     */
    public DateTimeValue getTimestampValue(int column)
        throws CtsqlException
    {
        switch(getStorageType(column))
        {
        case 0:
            StringCell stringCell = (StringCell)values[column];
            if(stringCell.isNull())
                return new SqlDateTime();
            try
            {
                return new SqlDateTime(stringCell.getTimestamp());
            }
            catch(CtsqlException e)
            {
                return new SqlDateTime();
            }

        case 10:
            return (SqlDateTime)values[column];

        case 7:
            DateCell dateCell = (DateCell)values[column];
            if(dateCell.isNull())
                return new SqlDateTime();
            else
                return new SqlDateTime(dateCell);
        }
        ErrorHandler.current().raise(204, null);
        return null;
    }

    /**
     * VARCHAR bytes are wrapped directly from the cell's value field. CHAR text goes through
     * getBytes.
     */
    public BytesValue getBytesValue(int column)
        throws CtsqlException
    {
        switch(getStorageType(column))
        {
        case 0:
            StringCell stringCell = (StringCell)values[column];
            if(stringCell.isNull())
                return new SqlBinary();
            else
                return new SqlBinary(stringCell.getBytes());

        case 11:
            return (SqlBinary)values[column];

        case 12:
            return new SqlBinary(((SqlVarchar)values[column]).value);
        }
        ErrorHandler.current().raise(204, null);
        return null;
    }

    /**
     * Unlike the other getters, this one catches nothing, so an exception from getTime on CHAR
     * text reaches the caller.
     */
    public TimeValue getTimeValue(int column)
        throws CtsqlException
    {
        switch(getStorageType(column))
        {
        case 0:
            StringCell stringCell = (StringCell)values[column];
            if(stringCell.isNull())
                return new SqlTime();
            else
                return new SqlTime(stringCell.getTime());

        case 3:
            return (SqlTime)values[column];

        case 10:
            return ((SqlDateTime)values[column]).toTimeValue();
        }
        ErrorHandler.current().raise(204, null);
        return null;
    }

    /**
     * SMALLINT values are widened and DECIMAL values narrowed through intValue. Unparsable CHAR
     * text gives a null IntegerCell.
     */
    public IntegerValue getIntValue(int column)
        throws CtsqlException
    {
        switch(getStorageType(column))
        {
        case 0:
            StringCell stringCell = (StringCell)values[column];
            if(stringCell.isNull())
                return new IntegerCell();
            try
            {
                return new IntegerCell(stringCell.getInt());
            }
            catch(NumberFormatException e)
            {
                return new IntegerCell();
            }

        case 1:
            ShortCell shortCell = (ShortCell)values[column];
            if(shortCell.isNull())
                return new IntegerCell();
            else
                return new IntegerCell(shortCell.intValue());

        case 2:
            return (IntegerCell)values[column];

        case 5:
            DecimalCell decimalCell = (DecimalCell)values[column];
            if(decimalCell.isNull())
                return new IntegerCell();
            else
                return new IntegerCell(decimalCell.intValue());
        }
        ErrorHandler.current().raise(204, null);
        return null;
    }

    /**
     * SMALLINT and INTEGER values are widened to DecimalCell through doubleValue, and a null
     * source gives a null DecimalCell.
     */
    public DoubleValue getDoubleValue(int column)
        throws CtsqlException
    {
        switch(getStorageType(column))
        {
        case 0:
            StringCell stringCell = (StringCell)values[column];
            if(stringCell.isNull())
                return new DecimalCell();
            try
            {
                return new DecimalCell(stringCell.getDouble());
            }
            catch(NumberFormatException e)
            {
                return new DecimalCell();
            }

        case 1:
            ShortCell shortCell = (ShortCell)values[column];
            if(shortCell.isNull())
                return new DecimalCell();
            else
                return new DecimalCell(shortCell.doubleValue());

        case 2:
            IntegerCell integerCell = (IntegerCell)values[column];
            if(integerCell.isNull())
                return new DecimalCell();
            else
                return new DecimalCell(integerCell.doubleValue());

        case 5:
            return (DecimalCell)values[column];
        }
        ErrorHandler.current().raise(204, null);
        return null;
    }

    /**
     * Case-insensitive. Returns the 1-based index of the first match, or -1. name must not be null.
     */
    public int findColumn(String name)
    {
        for(int i = 0; i < getColumnCount(); i++)
            if(name.equalsIgnoreCase(getColumnName(i)))
                return i + 1;

        return -1;
    }

    /**
     * Counter 5 comes from the status packet that follows commands 102 or 104.
     */
    public int getRowsAffected()
    {
        return result.getCounter(5);
    }

    /**
     * serialAvailable is set only when an execute reply for statementType 6 finds
     * connection.isShortLength() true, and resetReply clears it before each reply.
     */
    public int getSerial()
        throws CtsqlException
    {
        if(serialAvailable)
            return result.getCounter(1);
        ErrorHandler.current().raise(new RuntimeException("Bad access to serial value."));
        return -1;
    }

    public boolean hasSerial()
    {
        return serialAvailable;
    }

    /**
     * Closes any previous statement first, so one cursor holds only one statement. Commands 101
     * and 108 go out together, and readReply parses the describe packet (type 108) into metadata.
     * The cursor counts as open only when the status is 0.
     */
    public void prepare(String sql)
        throws CtsqlException
    {
        checkConnected();
        synchronized(connection)
        {
            if(isOpen())
                close();
            sendStatement(sql);
            sendDescribe();
            readReply((short)0, 0, false, false);
            if(getErrorCode() == 0)
            {
                open = true;
                flags |= 8;
            }
            checkError();
        }
    }

    /**
     * Requires a prepared statement (error 200 otherwise). It sends the cursor id, the parameters
     * and command 102 in one round trip. lastCommand stays 102 while the reply is read, which
     * makes readStatusFlags read the counters.
     */
    public void executeBound(SqlValue parameters[])
        throws CtsqlException
    {
        checkConnected();
        synchronized(connection)
        {
            if(!isOpen())
                ErrorHandler.current().raise(200, null);
            reserveCursor();
            bindParameters(parameters);
            sendExecute();
            readReply((short)0, 0, false, false);
            checkError();
        }
    }

    /**
     * Sends command 105 for this cursor. active stays true if the server reports a non-zero
     * status.
     */
    public void closeCursor()
        throws CtsqlException
    {
        if(isActive())
        {
            checkConnected();
            synchronized(connection)
            {
                reserveCursor();
                sendCommand((short)105);
                readReply((short)0, 0, false, false);
                if(getErrorCode() == 0)
                    active = false;
                checkError();
            }
        }
    }

    /**
     * Does nothing when the cursor is already active. Otherwise it sends the cursor id, an
     * optional declare with cursorName, the parameters and command 103, all in one round trip.
     */
    public void bindHolders(SqlValue parameters[])
        throws CtsqlException
    {
        if(!isOpen())
            ErrorHandler.current().raise(200, null);
        synchronized(connection)
        {
            if(!isActive())
            {
                reserveCursor();
                if(cursorName != null)
                    sendDeclare(cursorName);
                bindParameters(parameters);
                sendOpen();
                readReply((short)0, 0, false, false);
                if(getErrorCode() == 0)
                {
                    active = true;
                    currentRow = -1;
                    flags |= 2;
                    // -101 is the complement of 0x64, so this clears bits 4, 0x20 and 0x40,
                    // dropping any after-last, before-first and backward state left from earlier
                    // use.
                    flags &= -101;
                    rowCount = 0;
                }
                checkError();
            }
        }
    }

    public void fetch()
        throws CtsqlException
    {
        checkConnected();
        synchronized(connection)
        {
            if(!isActive())
                ErrorHandler.current().raise(201, null);
            if(currentRow == -1)
                currentRow = 0;
            // Bit 4 is set when a type 1 packet arrives in a sequential read, meaning the last
            // block has already come. Once that block is used up, the end is reported with status
            // 100 and no further request.
            if(currentRow == 0 && (flags & 4) > 0)
            {
                result.setStatus(100);
                atEnd = true;
                return;
            }
            if(currentRow == 0)
            {
                // A sequential read with step 1 stores the rows in slots 0, 1, 2 and so on, and
                // counts them in currentRow. For example, 3 rows leave currentRow at 3.
                sendCursorId(cursorId);
                sendFetch();
                readReply((short)0, 1, true, false);
                checkError();
                // readReply left the offset past the last stored row, so it is moved back to the
                // first slot.
                bufferOffset = 0;
            } else
            {
                bufferOffset += rowLength;
            }
            if(getErrorCode() != 0)
                ErrorHandler.current().raise(getErrorCode());
            // With 3 rows received, successive calls decode the slots at offsets 0, rowLength and
            // 2 * rowLength while currentRow falls to 2, 1 and 0. The next call then either
            // fetches again or reports the end.
            if(currentRow != 0)
            {
                currentRow--;
                bindColumns();
                atEnd = false;
            } else
            {
                result.setStatus(100);
                atEnd = true;
            }
        }
    }

    /**
     * Orientation 2 steps one row forward and 3 one row back through fetchRelative. Any other
     * value reloads a block through openScrollable: 0 positions on the block's first row, and 1
     * reads backward and positions on its last row.
     */
    public boolean scroll(short orientation)
        throws CtsqlException
    {
        checkConnected();
        synchronized(connection)
        {
            if(!isActive())
                ErrorHandler.current().raise(201, null);
            if(orientation == 2 || orientation == 3)
            {
                reverse = false;
                return fetchRelative(orientation != 2 ? -1 : 1);
            }
            openScrollable(orientation);
            if(getErrorCode() != 0)
                ErrorHandler.current().raise(getErrorCode());
            // An empty result with orientation 0 sets before-first, and with any other orientation
            // after-last. The status of 100 set here also makes the later error-code test fail, so
            // these bits survive and no row is decoded.
            if(rowCount == 0)
            {
                currentRow = 0;
                result.setStatus(100);
                if(orientation == 0)
                {
                    flags &= -5;
                    flags |= 0x20;
                } else
                {
                    flags &= -33;
                    flags |= 4;
                }
            } else
            {
                // For orientation 1 with 5 rows received, the current row is index 4.
                currentRow = orientation != 0 ? (short)(rowCount - 1) : 0;
            }
            if(getErrorCode() == 0)
            {
                // With rowLength 100 and currentRow 4, decoding starts at byte 400. Clearing bits
                // 4 and 0x20 (the complement of 36) marks the cursor as on a row.
                bufferOffset = (short)(currentRow * rowLength);
                flags &= -37;
                bindColumns();
            }
            return true;
        }
    }

    public boolean fetchRelative(int rows)
        throws CtsqlException
    {
        // The start row is saved before any fetch changes currentRow, because the target is
        // computed from it.
        short startRow = currentRow;
        moved = true;
        checkConnected();
        reverse = false;
        synchronized(connection)
        {
            if(!isActive())
                ErrorHandler.current().raise(201, null);
            // The number of rows per block, which matches what the server fills. With rowLength
            // 100, 512 / 100 gives 5.
            short rowsPerBuffer = (short)(roundBufferSize(rowLength) / rowLength);
            short target;
            // Target is an index into the block. On the first move after open it is 0. From
            // before-first (bit 0x20) it is rows - 1, so +1 lands on row 0. From after-last (bit
            // 4) a negative rows counts back, with -1 being the last row. Otherwise it is relative
            // to the current row.
            if(currentRow == -1)
                target = 0;
            else
            if((flags & 0x20) > 0)
            {
                if(rows <= 0)
                {
                    result.setStatus(100);
                    return false;
                }
                target = (short)(rows - 1);
            } else
            if((flags & 4) > 0)
            {
                if(rows >= 0)
                {
                    result.setStatus(100);
                    return false;
                }
                target = (short)rows;
            } else
            {
                if(rowCount == 0 && (flags & 4) > 0)
                {
                    flags |= 4;
                    result.setStatus(100);
                    return false;
                }
                target = (short)(startRow + rows);
            }
            // Clears any earlier status of 100, so the status after the move reflects only this
            // move.
            result.setStatus(0);
            // A target outside the held block, or the first move after open, needs new rows from
            // the server.
            if(target < 0 || target >= rowCount || currentRow == -1)
            {
                short previousCount = rowCount;
                moved = fetchAbsolute(target);
                // For a forward move the target is rebased past the old block. For example, with 5
                // rows held, currentRow 3 and rows +4, the target 7 becomes 2.
                if(rows > 0)
                    target -= previousCount;
                if(getErrorCode() != 0)
                    ErrorHandler.current().raise(getErrorCode());
                // When the server has not reported its end, the index is taken modulo the new
                // block. Forward, 2 % 5 gives row 2. Backward, from row 1 with rows -3 the target
                // is -2, giving 5 + (-2) = 3, the second row before the old first row, because the
                // backward block ends next to it.
                if((flags & 0x80) <= 0 && rowCount != 0)
                {
                    currentRow = rows <= 0 ? (target % rowCount != 0 ? (short)(rowCount + target % rowCount) : 0) : (short)(target % rowCount);
                } else
                if(rows < 0)
                {
                    // The server has reported its end, or the block is empty. For example, target
                    // -2 with 5 slots gives 2 rows back, so 3 rows held put the cursor on row 1.
                    // When too few rows came, the cursor is placed before the first row with
                    // status 100.
                    short backOffset = (short)(-target % rowsPerBuffer);
                    if(rowCount > 0 && backOffset <= rowCount && !outOfRange)
                        currentRow = backOffset != 0 ? (short)(rowCount - backOffset) : 0;
                    else
                    {
                        flags |= 0x20;
                        flags &= -5;
                        currentRow = 0;
                        result.setStatus(100);
                    }
                } else
                {
                    short forwardOffset;
                    // With 5 slots and target 7 the slot is 2. If fewer than 3 rows were received,
                    // the move ran past the end and bit 4 (after last) is set instead, with status
                    // 100 as before the first row.
                    if(rowCount > 0 && (forwardOffset = (short)(target % rowsPerBuffer)) < rowCount)
                        currentRow = forwardOffset;
                    else
                    {
                        flags |= 4;
                        flags &= -33;
                        currentRow = 0;
                        result.setStatus(100);
                    }
                }
            } else
            {
                currentRow = target;
            }
            // The row is decoded and both boundary bits are cleared only when the move produced no
            // status. After a boundary case the status is 100 and values keep the previous row.
            if(getErrorCode() == 0)
            {
                bufferOffset = (short)(currentRow * rowLength);
                flags &= -37;
                bindColumns();
            }
            return moved;
        }
    }

    /**
     * open is cleared before command 109 is sent, even if the server then refuses. resetState,
     * which forgets the cursor id, name and metadata, runs only on a zero status.
     */
    public void close()
        throws CtsqlException
    {
        if(isOpen())
        {
            checkConnected();
            if(isActive())
                closeCursor();
            synchronized(connection)
            {
                open = false;
                reserveCursor();
                sendCommand((short)109);
                readReply((short)0, 0, false, false);
                if(getErrorCode() == 0)
                    resetState();
                checkError();
            }
        }
    }

    /**
     * Only assigned columns are listed, in column order. With a and c assigned, table t and cursor
     * cur the statement reads "update t set a = ? , c = ? where current of cur". When nothing is
     * assigned, no statement is sent. The positioned clause depends on cursorName set before open.
     */
    public void updateRow(String table)
        throws CtsqlException
    {
        if(table == null)
            ErrorHandler.current().raise(208, null);
        String sql = "update " + table + " set ";
        int count = 0;
        String separator = "";
        for(int i = 0; i < columnCount; i++)
            if(assigned[i])
            {
                count++;
                sql = sql.concat(separator + getColumnName(i) + " = ? ");
                separator = ", ";
            }

        sql = sql.concat("where current of " + cursorName);
        if(count > 0)
            executeStatement(sql, count);
    }

    /**
     * With a and c assigned and table t, the statement reads "insert into t (a, c) values (?, ?)".
     * The second loop adds one placeholder per listed column, so the counts always agree. When
     * nothing is assigned, no statement is sent.
     */
    public void insertRow(String table)
        throws CtsqlException
    {
        int count = 0;
        if(table == null)
            ErrorHandler.current().raise(208, null);
        String sql = "insert into " + table;
        String separator = " (";
        for(int i = 0; i < columnCount; i++)
            if(assigned[i])
            {
                count++;
                sql = sql.concat(separator + getColumnName(i));
                separator = ", ";
            }

        separator = ") values (";
        for(int j = 0; j < count; j++)
        {
            sql = sql.concat(separator + "?");
            separator = ", ";
        }

        sql = sql.concat(")");
        if(count > 0)
            executeStatement(sql, count);
    }

    /**
     * Reuses the existing arrays when present. Every slot is emptied, so only values set
     * afterwards are sent by insertRow.
     */
    public void moveToInsertRow()
    {
        if(values == null)
            values = new SqlValue[columnCount];
        if(assigned == null)
            assigned = new boolean[columnCount];
        for(int i = 0; i < columnCount; i++)
        {
            values[i] = null;
            assigned[i] = false;
        }

        dirty = true;
    }

    /**
     * Sent without parameters and positioned on this cursor's current row through cursorName.
     */
    public void deleteRow(String table)
        throws CtsqlException
    {
        if(table == null)
            ErrorHandler.current().raise(208, null);
        executeStatement("delete from " + table + " where current of " + cursorName, 0);
    }

    /**
     * Runs close when the object is collected while still holding a server cursor id.
     */
    public void finalize()
        throws CtsqlException
    {
        if(cursorId >= 0)
            close();
    }

    /**
     * A null from a setter still marks the column assigned, so updateRow and insertRow send an
     * explicit NULL.
     */
    private void setDefaultValue(int column)
        throws CtsqlException
    {
        switch(getStorageType(column))
        {
        case 0:
            values[column] = new StringCell();
            break;

        case 1:
            values[column] = new ShortCell();
            break;

        case 2:
            values[column] = new IntegerCell();
            break;

        case 3:
            values[column] = new SqlTime();
            break;

        case 5:
            values[column] = new DecimalCell();
            break;

        case 7:
            values[column] = new DateCell();
            break;

        case 10:
            values[column] = new SqlDateTime();
            break;

        case 11:
            values[column] = new SqlBinary();
            break;

        case 12:
            values[column] = new SqlVarchar();
            break;

        default:
            ErrorHandler.current().raise(204, null);
            break;
        }
        assigned[column] = true;
    }

    private void reserveCursor()
        throws CtsqlException
    {
        checkConnected();
        sendCursorId(cursorId);
    }

    // SERIAL is stored as INTEGER, MONEY as DECIMAL
    private int getStorageType(int column)
    {
        int type = getColumnType(column);
        if(type == 6)
            type = 2;
        if(type == 8)
            type = 5;
        return type;
    }

    private int getRawColumnType(int column)
    {
        if(column >= 0 && column < columnCount)
            return columnInfo[column][3];
        else
            return -1;
    }

    /**
     * Returns columnInfo[column][4] when column is below columnCount, otherwise -1.
     */
    private int getRawLength(int column)
    {
        if(column < columnCount)
            return columnInfo[column][4];
        else
            return -1;
    }

    /**
     * No range check here; callers pass indexes below columnCount.
     */
    private int getRawOffset(int column)
    {
        return columnInfo[column][2];
    }

    private boolean isOpen()
    {
        return open;
    }

    /**
     * Returns the new warning rather than the head of the chain. getWarnings passes null, so the
     * result is the only warning.
     */
    private SQLWarning chainWarning(SQLWarning previous, String reason, String sqlState)
    {
        SQLWarning warning = new SQLWarning(reason, sqlState);
        if(previous != null)
            previous.setNextWarning(warning);
        return warning;
    }

    /**
     * A separate cursor on the same connection runs the statement, so this cursor's statement and
     * position stay intact. The parameters are the assigned values in column order, matching the
     * order of placeholders that updateRow and insertRow wrote.
     */
    private void executeStatement(String sql, int parameterCount)
        throws CtsqlException
    {
        CtsqlCursor2 cursor = new CtsqlCursor2(connection);
        SqlValue parameters[] = null;
        cursor.prepare(sql);
        if(parameterCount > 0)
        {
            parameters = new SqlValue[parameterCount];
            int k = 0;
            for(int j = 0; j < columnCount; j++)
                if(assigned[j])
                {
                    parameters[k] = values[j];
                    k++;
                }

        }
        // On failure the helper cursor is closed and the exception rethrown, leaving assigned
        // untouched so the same values can be sent again. Only success clears them.
        try
        {
            cursor.executeBound(parameters);
        }
        catch(CtsqlException e)
        {
            cursor.close();
            throw e;
        }
        cursor.close();
        for(int l = 0; l < columnCount; l++)
            assigned[l] = false;

    }

    /**
     * Rebuilds every column value from the row at bufferOffset plus each column's offset. assigned
     * is cleared so a fetched row is not sent back by updateRow or insertRow.
     */
    private void bindColumns()
        throws CtsqlException
    {
        for(int i = 0; i < columnCount; i++)
        {
            SqlValue value = null;
            // The column's offset is added to the row start. For example, the row at byte 200 and
            // a column at offset 12 give byte 212.
            int offset = bufferOffset + getRawOffset(i);
            switch(getStorageType(i))
            {
            case 0:
                value = new StringCell(dataBuffer, offset, getColumnLength(i), encrypted);
                break;

            case 1:
                value = new ShortCell(dataBuffer, offset);
                break;

            case 2:
                value = new IntegerCell(dataBuffer, offset);
                break;

            case 3:
                value = new SqlTime(dataBuffer, offset);
                break;

            case 5:
                value = new DecimalCell(dataBuffer, offset, getColumnLength(i));
                break;

            case 7:
                value = new DateCell(dataBuffer, offset);
                break;

            case 10:
                value = new SqlDateTime(dataBuffer, offset);
                break;

            case 11:
                value = new SqlBinary(dataBuffer, offset);
                break;

            case 12:
                value = new SqlVarchar(dataBuffer, offset);
                break;

            default:
                ErrorHandler.current().raise(204, null);
                break;
            }
            values[i] = value;
            assigned[i] = false;
        }

        dirty = false;
    }

    /**
     * Fetches blocks in the target's direction until the target index falls inside the block just
     * read, or the server reports the end. It returns moved, which readReply sets when any row
     * arrives.
     */
    private boolean fetchAbsolute(short target)
        throws CtsqlException
    {
        int seekRows = 0;
        short fetched = 0;
        boolean forceFetch = false;
        moved = false;
        streamEnded = false;
        endOfRows = false;
        checkConnected();
        short rowsPerBuffer;
        int direction;
        synchronized(connection)
        {
            // The row capacity of one block, as in fetchRelative.
            rowsPerBuffer = (short)(roundBufferSize(rowLength) / rowLength);
            direction = target < 0 ? -1 : 1;
            // the server cursor currently points the other way: move it first
            if(direction == 1 && (flags & 0x40) > 0 || direction == -1 && (flags & 0x40) <= 0)
            {
                // The seek distance is the size of the block held, or one less when bit 0x80 is
                // not set. fetchBlock skips the request when the distance is 0.
                if((flags & 0x80) > 0)
                    seekRows = rowCount;
                else
                    seekRows = rowCount - 1;
                fetchBlock((short)(direction != -1 ? 2 : 3), seekRows);
            }
            // Bit 0x40 records the direction now in use, for the test at the next call.
            if(direction < 0)
                flags |= 0x40;
            else
                flags &= -65;
            // Right after open, this forces a first fetch even though the target would fall in the
            // first block.
            if(currentRow == -1 && target < rowsPerBuffer)
                forceFetch = true;
            do
            {
                if(target >= 0 && target < rowCount && !forceFetch)
                    break;
                // Forward reads fill the slots from byte 0 upward. Backward reads start in the
                // last slot and move down. For example, 5 slots of 100 bytes start at byte 400.
                bufferOffset = 0;
                if(direction == -1)
                    bufferOffset += rowLength * (rowsPerBuffer - 1);
                short startCount = 0;
                sendCursorId(cursorId);
                sendFetchOptions((short)(direction < 0 ? 3 : 2));
                fetched = readReply(startCount, direction, false, false);
                checkError();
                // A negative target moves toward zero by the rows read backward, so -7 with 5 rows
                // becomes -2. A forward target drops the size of the old block before rowCount is
                // replaced, so 7 with 5 rows held becomes 2.
                if(target < 0)
                    target -= (short)(direction * fetched);
                else
                if(target >= rowCount)
                    target -= rowCount;
                rowCount = fetched;
                forceFetch = false;
                if(!streamEnded)
                    flags &= -129;
                // A status packet of type 3 or type 1 ends the loop, even if the target is still
                // outside the block.
                if(endOfRows)
                    break;
                if(streamEnded)
                    break;
            } while(true);
        }
        // A short backward block sits at the top of the buffer. With 5 slots of 100 bytes and 3
        // rows, the rows occupy bytes 200 to 499 and the offset has stopped at 100, so the copy
        // moves 300 bytes from byte 200 to byte 0.
        if(fetched < rowsPerBuffer && direction < 0)
            System.arraycopy(dataBuffer, bufferOffset + rowLength, dataBuffer, 0, fetched * rowLength);
        outOfRange = target < 0 || target >= rowCount;
        return moved;
    }

    /**
     * Moves the server cursor by rows in direction (2 forward, 3 backward). The status packet is
     * consumed as a single short.
     */
    private void fetchBlock(short direction, int rows)
        throws CtsqlException
    {
        // The connection check and the rows = 0 test both come before any command is written, so a
        // zero move costs no round trip.
        checkConnected();
        synchronized(connection)
        {
            if(rows == 0)
                return;
            if(!isActive())
                ErrorHandler.current().raise(201, null);
            sendCursorId(cursorId);
            sendSeek(direction, rows);
            readReply((short)0, 0, false, true);
            checkError();
            if(getErrorCode() != 0)
                ErrorHandler.current().raise(getErrorCode());
        }
    }

    /**
     * Only negative codes are raised here, together with the server message. Positive codes such
     * as 100 pass, so callers test getErrorCode separately when they need to.
     */
    private void checkError()
        throws CtsqlException
    {
        if(getErrorCode() < 0)
        {
            Object arguments[] = new Object[1];
            arguments[0] = getErrorMessage();
            ErrorHandler.current().raise(getErrorCode(), arguments);
        }
    }

    // reads a zero-terminated string from the name buffer
    private String readString(int offset)
    {
        String text = null;
        if(offset >= 0 && nameBuffer != null)
        {
            int count = 0;
            int end = nameBuffer.length;
            int index = offset;
            do
            {
                if(index >= end)
                    break;
                if(nameBuffer[index] == 0)
                    break;
                count++;
                index++;
            } while(true);
            text = new String(nameBuffer, offset, count);
        }
        return text;
    }

    /**
     * dataBuffer, values and assigned are kept here. readDescribe reuses dataBuffer when it is
     * large enough and replaces values and assigned.
     */
    private void resetState()
    {
        resetReply();
        statementType = -1;
        cursorName = null;
        cursorId = -1;
        columnCount = 0;
        rowLength = 0;
        open = false;
        active = false;
        lastCommand = 0;
        flags = 0;
        currentRow = 0;
        rowCount = 0;
        columnInfo = null;
        nameBuffer = null;
    }

    private void checkConnected()
        throws CtsqlException
    {
        if(connection == null || !connection.isConnected())
            ErrorHandler.current().raise(100, null);
    }

    /**
     * Each command passes through here so that lastCommand stays in step with what the server last
     * received.
     */
    private void sendCommand(short command)
        throws CtsqlException
    {
        connection.sendShort(command);
        lastCommand = command;
    }

    /**
     * Command 101 is followed by the SQL text and the placeholder count computed locally, which
     * getPlaceholderCount later returns.
     */
    private void sendStatement(String sql)
        throws CtsqlException
    {
        placeholderCount = countPlaceholders(sql);
        sendCommand((short)101);
        connection.writeString(sql);
        connection.writeShort((short)placeholderCount);
    }

    // counts '?' outside quotes and braces
    private int countPlaceholders(String sql)
    {
        boolean outside = true;
        short count = 0;
        char closing = ' ';
        for(int i = 0; i < sql.length(); i++)
        {
            char current = sql.charAt(i);
            switch(current)
            {
            case 34:
            case 39:
            case 123:
                if(outside)
                {
                    outside = false;
                    // An opening quote closes on the same character, and an opening brace closes
                    // on a closing brace.
                    closing = current != '{' ? current : '}';
                } else
                if(current == closing)
                    outside = true;
                break;

            case 63:
                if(outside)
                    count++;
                break;

            case 125:
                if(!outside && current == closing)
                    outside = true;
                break;
            }
        }

        return count;
    }

    private void sendCursorId(int id)
        throws CtsqlException
    {
        sendCommand((short)100);
        connection.writeShort((short)id);
    }

    private void sendExecute()
        throws CtsqlException
    {
        sendCommand((short)102);
    }

    /**
     * The first pass stops at the first null entry. For example, [p0, p1, null, p3] sends 2
     * parameters. Every entry must be a WireValue, and a ClassCastException is passed to
     * ErrorHandler.
     */
    private void bindParameters(SqlValue parameters[])
        throws CtsqlException
    {
        int count = 0;
        if(parameters != null)
            count = parameters.length;
        if(count == 0)
            return;
        for(int i = 0; i < count; i++)
            try
            {
                WireValue wireValue = (WireValue)parameters[i];
                if(wireValue == null)
                {
                    count = i;
                    break;
                }
            }
            catch(ClassCastException e)
            {
                ErrorHandler.current().raise(e);
                count = 0;
            }

        if(count == 0)
            return;
        // Command 107 carries the parameter count. Each parameter then sends its type code, a null
        // indicator (-1 for null, 0 otherwise) and its data length, and the wire bytes follow only
        // for non-null values.
        sendCommand((short)107);
        connection.writeShort((short)count);
        WireValue parameter = null;
        for(int j = 0; j < count; j++)
        {
            try
            {
                parameter = (WireValue)parameters[j];
            }
            catch(ClassCastException e)
            {
                ErrorHandler.current().raise(e);
                parameter = null;
            }
            short typeCode = (short)parameter.getTypeCode();
            connection.writeShort(typeCode);
            short nullIndicator = (short)(parameter.isNull() ? -1 : 0);
            connection.writeShort(nullIndicator);
            short dataLength = (short)parameter.getDataLength();
            connection.writeShort(dataLength);
            if(parameter != null && !parameter.isNull())
                connection.writeBytes(parameter.toWireBytes(), parameter.getWireLength());
        }

    }

    private void sendDescribe()
        throws CtsqlException
    {
        sendCommand((short)108);
    }

    private void sendOpen()
        throws CtsqlException
    {
        sendCommand((short)103);
    }

    /**
     * The requested size matches the size of dataBuffer. For example, rowLength 100 asks for 512
     * bytes.
     */
    private void sendFetch()
        throws CtsqlException
    {
        sendCommand((short)104);
        connection.writeShort((short)roundBufferSize(rowLength));
    }

    /**
     * Command 111 carries a direction (fetchAbsolute sends 2 or 3, openScrollable its orientation)
     * and the block size from roundBufferSize.
     */
    private void sendFetchOptions(short direction)
        throws CtsqlException
    {
        sendCommand((short)111);
        connection.writeShort(direction);
        connection.writeShort((short)roundBufferSize(rowLength));
    }

    /**
     * Command 112 carries the direction and the number of rows to move, narrowed to a short.
     */
    private void sendSeek(short direction, int rows)
        throws CtsqlException
    {
        sendCommand((short)112);
        connection.writeShort(direction);
        connection.writeShort((short)rows);
    }

    private void sendDeclare(String name)
        throws CtsqlException
    {
        sendCommand((short)106);
        connection.writeString(name);
    }

    /**
     * The fields are read in order: a status short, an int into counter 0, shorts into counters 1
     * and 4, and then a message string unless the status is -1100.
     */
    private void readStatus()
        throws CtsqlException
    {
        short status = connection.readShort();
        result.setStatus(status);
        result.setCounter(0, connection.readInt());
        result.setCounter(1, connection.readShort());
        result.setCounter(4, connection.readShort());
        if(status != -1100)
        {
            result.setMessage(connection.readString());
        }
    }

    /**
     * The fields of a type 1 packet depend on lastCommand. After 102 or 104 come the done flag and
     * three ints into counters 2, 5 and 1. After 102, statement types 1, 12 and 38 add session
     * fields, and type 6 adds a serial part.
     */
    private void readStatusFlags()
        throws CtsqlException
    {
        boolean readCounters = false;
        boolean readSession = false;
        boolean readSerial = false;
        if(lastCommand == 102)
        {
            readCounters = true;
            switch(statementType)
            {
            case 1:
            case 12:
            case 38:
                readSession = true;
                break;

            case 6:
                readSerial = true;
                break;
            }
        } else
        if(lastCommand == 104)
            readCounters = true;
        if(readCounters)
        {
            if(connection.readShort() != 0)
                result.setDone(true);
            result.setCounter(2, connection.readInt());
            result.setCounter(5, connection.readInt());
            result.setCounter(1, connection.readInt());
        }
        if(readSession)
        {
            // The two strings and the short are passed to the connection in this order. When
            // counter 2 is non-zero, setProtocol receives counter 2 minus one and counter 5.
            connection.setPassword(connection.readString());
            connection.setUser(connection.readString());
            connection.setFlags(connection.readShort());
            if(result.getCounter(2) != 0)
                connection.setProtocol(result.getCounter(2) - 1, result.getCounter(5));
        }
        if(readSerial)
        {
            // When isShortLength is false a string is read and discarded, leaving the serial
            // unavailable. Counter 3 is set to 1 either way.
            if(!connection.isShortLength())
            {
                connection.readString();
            } else
            {
                serialAvailable = true;
            }
            result.setCounter(3, 1);
        }
    }

    /**
     * A type 4 packet carries no payload. It marks the header as read and sets status -1214.
     */
    private void readDone()
        throws CtsqlException
    {
        result.setHeaderRead(true);
        result.setStatus(-1214);
    }

    /**
     * The length prefix must equal rowLength. A mismatch sets status -1527 and raises 202. The row
     * is stored at bufferOffset, which the caller positions.
     */
    private void readRow()
        throws CtsqlException
    {
        short length = connection.readShort();
        if(length != rowLength)
        {
            result.setStatus(-1527);
            ErrorHandler.current().raise(202, null);
        }
        connection.readPaddedBytes(dataBuffer, bufferOffset, length);
    }

    /**
     * An existing buffer is kept when it is large enough, so a later, shorter row layout reuses
     * the larger array.
     */
    private byte[] ensureCapacity(byte buffer[], int size)
    {
        if(buffer == null || buffer.length < size)
            buffer = new byte[size];
        return buffer;
    }

    /**
     * The fields are read in order: statement type, cursor id, row length and column count. A zero
     * column count returns at once, leaving the buffers and metadata as they were.
     */
    private void readDescribe()
        throws CtsqlException
    {
        statementType = connection.readShort();
        cursorId = connection.readShort();
        rowLength = connection.readShort();
        columnCount = connection.readShort();
        if(columnCount == 0)
            return;
        short nameLength = connection.readShort();
        paramCount = connection.readShort();
        // For example, rowLength 300 allocates 1024 bytes, or three row slots.
        dataBuffer = ensureCapacity(dataBuffer, roundBufferSize(rowLength));
        bufferOffset = 0;
        nameBuffer = ensureCapacity(nameBuffer, nameLength);
        connection.readPaddedBytes(nameBuffer, 0, nameLength);
        columnInfo = new short[columnCount][7];
        for(int i = 0; i < columnCount; i++)
        {
            for(int j = 0; j < 7; j++)
                columnInfo[i][j] = connection.readShort();

        }

        if(paramCount > 0)
        {
            paramInfo = new short[paramCount][3];
            for(int k = 0; k < paramCount; k++)
            {
                for(int l = 0; l < 3; l++)
                    paramInfo[k][l] = connection.readShort();

            }

        }
        // Fresh arrays for each describe, one slot per column, with no column assigned.
        values = new SqlValue[columnCount];
        assigned = new boolean[columnCount];
    }

    // reads reply packets until the end marker 110 and returns the updated row count
    private short readReply(short startCount, int step, boolean sequential, boolean skipStatus)
        throws CtsqlException
    {
        // startCount seeds the returned row count. step is the number of slots bufferOffset moves
        // per row: 1 forward, -1 backward and 0 to keep writing the same slot. sequential selects
        // fetch mode, and skipStatus reads a type 1 packet as one short.
        short rows = startCount;
        resetReply();
        // The end marker is written directly rather than through sendCommand, so lastCommand keeps
        // the request being answered. The flush sends all queued commands before the reply is
        // read.
        connection.sendShort((short)110);
        connection.flush();
        short packet = connection.readShort();
        do
        {
            if(packet == 110)
                break;
            switch(packet)
            {
            case 2:
                // In fetch mode the first row of a block starts at slot 0, and each row raises
                // currentRow. With 3 rows and step 1 the rows land at 0, rowLength and 2 *
                // rowLength.
                if(sequential && currentRow == 0)
                    bufferOffset = 0;
                readRow();
                if(sequential)
                    currentRow++;
                bufferOffset += step * rowLength;
                rows++;
                // Scroll reads report movement as soon as any row arrives.
                if(!sequential)
                    moved = true;
                break;

            case 3:
                readStatus();
                endOfRows = true;
                break;

            case 4:
                readDone();
                break;

            case 108:
                readDescribe();
                break;

            case 1:
                if(skipStatus)
                {
                    connection.readShort();
                    break;
                }
                readStatusFlags();
                // A type 1 packet marks the end of the server's rows: bit 4 in fetch mode, bit
                // 0x80 in scroll reads.
                if(sequential)
                    flags |= 4;
                else
                    flags |= 0x80;
                streamEnded = true;
                break;

            default:
                // An unknown packet sets status -1521 unless a status is already present, and
                // returns at once without reading further.
                if(result.getStatus() == 0)
                    result.setStatus(-1521);
                return rows;
            }
            packet = connection.readShort();
        } while(true);
        return rows;
    }

    private void resetReply()
    {
        result.reset();
        serialAvailable = false;
    }

    /**
     * Orientation 1 reads backward into the buffer from the last slot and sets bit 0x40 and
     * reverse. Any other orientation reads forward from slot 0. A short backward block is then
     * moved to the front, as in fetchAbsolute.
     */
    private void openScrollable(short orientation)
        throws CtsqlException
    {
        streamEnded = false;
        checkConnected();
        synchronized(connection)
        {
            short startCount = 0;
            if(!isActive())
                ErrorHandler.current().raise(201, null);
            short rowsPerBuffer = (short)(roundBufferSize(rowLength) / rowLength);
            if(orientation == 1)
            {
                flags |= 0x40;
                reverse = true;
            } else
            {
                flags &= -65;
                reverse = false;
            }
            int step = orientation != 1 ? 1 : -1;
            sendCursorId(cursorId);
            sendFetchOptions(orientation);
            bufferOffset = 0;
            if(orientation == 1)
                bufferOffset = (short)((rowsPerBuffer - 1) * rowLength);
            short fetched = readReply(startCount, step, false, false);
            checkError();
            if(getErrorCode() != 0)
                ErrorHandler.current().raise(getErrorCode());
            rowCount = fetched;
            // Bit 0x80 is cleared when the read ended without a type 1 packet, so it reflects only
            // the latest block.
            if(!streamEnded)
                flags &= -129;
            if(orientation == 1 && fetched < rowsPerBuffer)
                System.arraycopy(dataBuffer, bufferOffset + rowLength, dataBuffer, 0, fetched * rowLength);
        }
    }
}
