/*
 * Holds a TIME value as a second count since midnight and converts it to and from a calendar, text
 * and four wire bytes. IntegerCell does the byte encoding both ways. A value read from a row is
 * not range-checked, and Integer.MIN_VALUE read from a row counts as null.
 */
package unnamed;

import com.nordezo.ctsql.CtsqlException;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

/**
 * TIME value held as seconds since midnight and sent as four big-endian bytes. Integer.MIN_VALUE
 * marks null.
 */
public class SqlTime implements WireValue, TimeValue {

    public int seconds;
    /**
     * One buffer per value: toWireBytes overwrites and returns it each time.
     */
    public byte[] bytes = { 0, 0, 0, 0 };

    public SqlTime() {
        seconds = Integer.MIN_VALUE;
    }

    public SqlTime( Calendar cal ) {
        // A calendar at 09:05:00 gives 9 * 3600 + 5 * 60 + 0 = 32700; only hour, minute and second
        // are used, so the date and milliseconds are dropped.
        seconds = ( cal == null ) ? Integer.MIN_VALUE
                : cal.get( Calendar.HOUR_OF_DAY ) * 3600 + cal.get( Calendar.MINUTE ) * 60 + cal.get( Calendar.SECOND );
    }

    public SqlTime( byte[] row, int offset ) {
        seconds = IntegerCell.decodeInt( row, offset );
    }

    public boolean isNull() { return seconds == Integer.MIN_VALUE; }

    public int getTypeCode() { return 3; }

    public int getDataLength() { return 4; }

    public int getWireLength() { return 4; }

    public int getSeconds() { return seconds; }

    public byte[] toWireBytes() {
        IntegerCell.encodeInt( seconds, bytes );
        return bytes;
    }

    /**
     * The time on the first day of 1970, or null for a null value.
     */
    public Calendar toCalendar() {
        if ( isNull() ) {
            return null;
        }
        Calendar val = Calendar.getInstance( Locale.ITALY );
        // clear removes the current date and time that getInstance filled in, so only the fields
        // set below remain.
        val.clear();
        val.set( 1970, Calendar.JANUARY, 1, seconds / 3600, ( seconds / 60 ) % 60, seconds % 60 );
        return val;
    }

    public Calendar parseCalendar( String timeText ) throws CtsqlException {
        Calendar cal = Calendar.getInstance( Locale.ITALY );
        try {
            // Parses with Italy's short time format; on a ParseException, handle always throws a
            // CtsqlException, so the calendar is returned only after a successful parse.
            cal.setTime( DateFormat.getTimeInstance( DateFormat.SHORT, Locale.ITALY ).parse( timeText ) );
        } catch ( ParseException e ) {
            ErrorHandler.getInstance().handle( e );
        }
        return cal;
    }

    /**
     * hh:mm:ss, for example "09:05:00".
     */
    public String asString() {
        if ( isNull() ) {
            return null;
        }
        return String.format( "%02d:%02d:%02d", seconds / 3600, ( seconds / 60 ) % 60, seconds % 60 );
    }

    public String toString() { return asString(); }
}
