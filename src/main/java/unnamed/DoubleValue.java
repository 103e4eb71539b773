/*
 * Contract for numeric values read as double, short or int, with coerce overloads that turn Java
 * numbers, text or BigDecimal into a double.
 */
package unnamed;

import java.math.BigDecimal;

public interface DoubleValue extends SqlValue {

    double doubleValue();
    short  shortValue();
    int    intValue();
    
    String asString();

    double coerce( double      value );
    double coerce( short       value );
    double coerce( int         value );
    double coerce( long        value );
    double coerce( float       value );
    double coerce( String      text  );
    double coerce( BigDecimal  value );
}
