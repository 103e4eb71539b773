/*
 * Contract for int values: an int reading, text, and coerce overloads that turn numbers, text or
 * BigDecimal into an int.
 */
package unnamed;

import java.math.BigDecimal;

public interface IntegerValue extends SqlValue {
    
    int    intValue();
    String asString ();
    
    int coerce( int        value );
    int coerce( short      value );
    int coerce( String     text  );
    int coerce( double     value );
    int coerce( BigDecimal value );
}
