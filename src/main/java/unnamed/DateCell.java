/*
 * Holds a SQL date as one int day count, with Integer.MIN_VALUE marking null. It converts that
 * count to and from a Calendar, day/month/year text and a 4-byte big-endian wire form, which
 * IntegerCell encodes. daysOf turns a date into the count and splitDays reverses it, both using
 * the same century and 4-year cycle arithmetic around EPOCH_OFFSET. Both methods rewrite the
 * per-instance monthLengths table, and splitDays fills the per-instance ymd array, so conversions
 * on one instance must not overlap.
 */
package unnamed;

import com.nordezo.ctsql.CtsqlException;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

public class DateCell implements WireValue, DateValue {

    /**
     * A value equal to NULL_DAYS means null. toWireBytes writes the count unchanged, so a null
     * date goes out as the minimum int.
     */
    public int days;
    /**
     * toWireBytes fills and returns this same buffer, so each call overwrites the array handed out
     * by the call before.
     */
    public byte[] bytes = { 0, 0, 0, 0 };
    
    /**
     * Any real day count equal to this value also reads as null.
     */
    public static int NULL_DAYS = Integer.MIN_VALUE;
    public static String NULL_DATE_TEXT = "NULL DATE";

    public static int DAYS_IN_4_YEARS = 1461;
    public static int DAYS_IN_400_YEARS = 146097;
    public static int EPOCH_OFFSET = 693595;

    /**
     * One table a cell, so that cells on other threads don't rewrite it. Index 0 is unused so
     * months run 1..12, and February is rewritten before each use.
     */
    public int[] monthLengths = { 0, 31, 28, 31, 30, 31, 30,
                                  31, 31, 30, 31, 30, 31 };
    /**
     * splitDays writes day, month and year here (indexes 0, 1, 2) for toCalendar and asString, and
     * each call overwrites them.
     */
    public int[] ymd = { 0, 0, 0 };
    
    /**
     * Reads the count from four big-endian bytes starting at offset.
     */
    public DateCell( byte[] bytes, int offset ) {

        super();
        readWire( bytes, offset );
    }

    /**
     * A null Calendar gives a null date.
     */
    public DateCell( Calendar cal ) {

        super();
        days = toDays( cal );
    }

    public DateCell() {

        super();
        days = NULL_DAYS;
    }
    
    /**
     * Copies only the day count, so a null source gives a null copy; the copy gets its own buffer
     * and tables.
     */
    public DateCell( DateCell cell ) {

        super();
        if ( cell.isNull() ) {
            
            days = NULL_DAYS;
        } else {

            days = cell.getDays();
        }
    }

    // DateValue overrides
    public Calendar parseCalendar( String timeText ) throws CtsqlException {

        Calendar cal = null;
        // Uses the short date style of the Italian locale. On a ParseException the exception goes
        // to ErrorHandler, and if handle returns, the Calendar.getInstance value is returned
        // unchanged.
        DateFormat df = DateFormat.getDateInstance( DateFormat.SHORT,
                                                    Locale.ITALY );
        
        cal           = Calendar.getInstance( Locale.ITALY );
        try {
            cal.setTime( df.parse( timeText ) );
        } catch ( ParseException e ) {
            ErrorHandler.getInstance().handle( e );
        }
        return cal;
    }

    public void setDays( int days ) {
        this.days = days;
    }

    public Calendar toCalendar() {

        if ( isNull() ) {
            
            return null;
        } else {
            
            // clear() zeroes every field, so the result holds midnight and no current time.
            // Calendar months are 0-based, so ymd {1, 3, 2000} sets MONTH to 2.
            Calendar val = Calendar.getInstance( Locale.ITALY );
            val.clear();
            splitDays( this.days, ymd );
            val.set( Calendar.DAY_OF_MONTH, ymd[0] );
            val.set( Calendar.MONTH       , ymd[1] - 1);
            val.set( Calendar.YEAR        , ymd[2] );
            return val;
        }
    }

    public boolean isNull() { return (days == NULL_DAYS ); }

    public String asString() {
        if ( isNull() ) {
            return NULL_DATE_TEXT;
        }
        splitDays( this.days, ymd );
        // No zero padding, so 1 March 2000 prints as 1/3/2000.
        return Integer.toString( ymd[0] ) + "/" + 
               Integer.toString( ymd[1] ) + "/" + 
               Integer.toString( ymd[2] );
    }

    public int getTypeCode() { return 7;  }

    public int getDataLength() { return 4; }

    public int getWireLength() { return 4; }

    // DateCell specials
    public int getDays() {
        return days;
    }

    // WireValue implementation
    public byte[] toWireBytes() {

        // Writes the raw count, null sentinel included.
        IntegerCell.encodeInt( days, bytes );
        return bytes;
    }

    public String toString() { return asString(); }

    public int toDays( Calendar cal ) {

        int result;
        if( cal == null ) {
            
            result = NULL_DAYS;
        } else {
            // Calendar months are 0-based, while daysOf expects 1..12.
            result = daysOf( cal.get( Calendar.DAY_OF_MONTH ),
                             ( cal.get( Calendar.MONTH ) + 1 ),
                             cal.get( Calendar.YEAR ) );
        }
        return result;
    } 

    /**
     * Inverse of daysOf: puts day, month and year into val[0], val[1] and val[2], or puts zeros
     * there for null.
     */
    public void splitDays( int days, int[] val ) {

        int yi, mi, di, yj;
        
        if( days == NULL_DAYS ) {
            
            val[2] = val[1] = val[0] = 0;
            return;   // i.e. Null Date
        }
        // Removes daysOf's offset and subtracts one, so 1/1/1 becomes 0, the start of a cycle.
        days += EPOCH_OFFSET;
        --days;
        // yi counts whole centuries, yj counts years within the century, and di ends as the
        // 1-based day of the year. For 1/3/2000 the adjusted count 730179 gives yi 19 and di
        // 36219, then yj 99 and di 60, and finally year 2000 and day 61.
        yi = ( ( ( ( days ) * 4 + 3 ) / DAYS_IN_400_YEARS ) );
        di = days - ( ( yi * DAYS_IN_400_YEARS ) / 4 );
        yj = ( ( ( ( di * 4 + 3 ) / DAYS_IN_4_YEARS ) ) );
        di = di - ( yj * DAYS_IN_4_YEARS / 4 );
        ++yj;
        yi = yi * 100 + yj;
        ++di;
        // February must be set for this year before months are walked.
        monthLengths[2] = ( ( isLeapYear( yi ) ) ? 29 : 28 );
        // Subtracts month lengths while di is too large. Day 61 of 2000 leaves 30 after January
        // and 1 after February, which gives 1 March. The mi > 12 check ends the walk after
        // December.
        mi = 1;
        while( di > monthLengths[mi] ) {
            di -= monthLengths[mi++];
            if( mi > 12 ) {
                break;
            }
        }
        val[0] = di;
        val[1] = mi;
        val[2] = yi;
    }

    // private methods
    private boolean isLeapYear( int y ) {
        
        // A leap year has its low two bits clear and is divisible by 400 or not by 100, so 2000 is
        // a leap year and 1900 is not.
        if( (y & 3 ) != 0 ) {
            
            return false;
        }
        if( y % 400 == 0 || y % 100 != 0 ) {
            
            return true;
        }
        return false;
    }

    private void readWire( byte[] bytes, int offset ) {

        days = IntegerCell.decodeInt( bytes, offset );
    }

    private int daysOf( int day, int month, int year) {

        int days;
        
        // Three zeros, which splitDays produces for null, map back to NULL_DAYS.
        if( day == 0 && month == 0 && year == 0 ) {
            days = NULL_DAYS;
        } else {
            
            monthLengths[2] = ( ( isLeapYear( year ) ) ? 29 : 28 );
            int prevYear = year - 1;
            // Counts the days before 1 January: the centuries of prevYear times 146097/4, plus its
            // years past the century times 1461/4, minus EPOCH_OFFSET. For 2000 this is 693960 +
            // 36159 - 693595 = 36524, and adding 31 + 29 + 1 gives 36585 for 1/3/2000.
            days = ( ( ( ( prevYear / 100 ) * DAYS_IN_400_YEARS / 4 + ( ( prevYear % 100 ) * DAYS_IN_4_YEARS / 4 ) ) - EPOCH_OFFSET ) );
            for( int i = 1; i < month; i++ ) {
                
                days += monthLengths[i];
            }
            days += day;
        }
        return days;
    }
}
