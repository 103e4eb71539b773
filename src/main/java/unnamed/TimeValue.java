/*
 * Contract for time values that convert to a Calendar or text and parse text into a Calendar.
 */
package unnamed;

import com.nordezo.ctsql.CtsqlException;

import java.util.Calendar;

public interface TimeValue extends SqlValue {
    
    Calendar toCalendar();
    String   asString();
    
    Calendar parseCalendar( String timeText ) throws CtsqlException;
}
