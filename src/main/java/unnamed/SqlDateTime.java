/*
 * Combines a DateCell day count and a SqlTime second count into one DATETIME value of eight wire
 * bytes. The date comes first and the time second, both when reading a row and when writing.
 * Null-ness follows the date alone; a null time is treated as midnight in the string and leaves
 * the calendar's time fields unchanged.
 */
package unnamed;

import com.nordezo.ctsql.CtsqlException;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

/**
 * DATETIME value: a DateCell's day count then a SqlTime's seconds, eight bytes on the wire. A null
 * date marks null.
 */
public class SqlDateTime implements WireValue, DateTimeValue {

    public DateCell date;
    public SqlTime time;
    /**
     * One buffer per value: toWireBytes overwrites and returns it each time, so a caller keeping
     * the result sees it change on the next call.
     */
    public byte[] bytes = new byte[8];

    public SqlDateTime() {
        date = new DateCell();
        time = new SqlTime();
    }

    public SqlDateTime( Calendar cal ) {
        date = new DateCell( cal );
        time = new SqlTime( cal );
    }

    public SqlDateTime( byte[] row, int offset ) {
        date = new DateCell( row, offset );
        // The time's four bytes follow the date's four at offset + 4.
        time = new SqlTime( row, offset + 4 );
    }

    public SqlDateTime( DateCell cell ) {
        date = new DateCell( cell );
        // Midnight of that day, or null with it.
        time = new SqlTime( date.toCalendar() );
    }

    public DateCell toDateValue() { return date; }

    public SqlTime toTimeValue() { return time; }

    public boolean isNull() { return date.isNull(); }

    public int getTypeCode() { return 10; }

    public int getDataLength() { return 8; }

    public int getWireLength() { return 8; }

    public byte[] toWireBytes() {
        System.arraycopy( date.toWireBytes(), 0, bytes, 0, 4 );
        System.arraycopy( time.toWireBytes(), 0, bytes, 4, 4 );
        return bytes;
    }

    public Calendar toCalendar() {
        Calendar val = date.toCalendar();
        // For seconds of 32700, the hour is 32700 / 3600 = 9, the minute is (32700 / 60) % 60 = 5
        // and the second is 0, giving 09:05:00; a null time leaves the date's calendar as DateCell
        // returned it.
        if ( val != null && !time.isNull() ) {
            int seconds = time.getSeconds();
            val.set( Calendar.HOUR_OF_DAY, seconds / 3600 );
            val.set( Calendar.MINUTE, ( seconds / 60 ) % 60 );
            val.set( Calendar.SECOND, seconds % 60 );
        }
        return val;
    }

    public Calendar parseCalendar( String timeText ) throws CtsqlException {
        // Parses with Italy's short date and time format; on a ParseException, handle always
        // throws a CtsqlException with code -1, so a calendar is returned only after a successful
        // parse.
        Calendar cal = Calendar.getInstance( Locale.ITALY );
        try {
            cal.setTime( DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT, Locale.ITALY ).parse( timeText ) );
        } catch ( ParseException e ) {
            ErrorHandler.getInstance().handle( e );
        }
        return cal;
    }

    /**
     * The date as DateCell writes it, a space, then the time, for example "1/1/2000 09:05:00".
     */
    public String asString() {
        if ( isNull() ) {
            return null;
        }
        // A null time prints as 00:00:00, so a null time and midnight give the same text.
        return date.asString() + " " + ( time.isNull() ? "00:00:00" : time.asString() );
    }

    public String toString() { return asString(); }
}
