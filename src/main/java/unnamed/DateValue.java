/*
 * Contract for date values, implemented by DateCell, that convert to a Calendar or text and parse
 * text into a Calendar.
 */
package unnamed;

import com.nordezo.ctsql.CtsqlException;

import java.util.Calendar;

public interface DateValue extends SqlValue {
    
    Calendar toCalendar();
    String   asString();
    
    Calendar parseCalendar( String timeText ) throws CtsqlException;
}
