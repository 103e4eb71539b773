/*
 * Contract for smallint values: a short reading, text, and coerce overloads that narrow numbers,
 * text or BigDecimal to short.
 */
package unnamed;

import java.math.BigDecimal;

public interface ShortValue extends SqlValue
{
    short   shortValue();
    String  asString  ();
    
    short coerce( short      value );
    short coerce( String     text  );
    short coerce( int        value );
    short coerce( double     value );
    short coerce( BigDecimal value );
}
