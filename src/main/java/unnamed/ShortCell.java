/*
 * Holds a SQL smallint with Short.MIN_VALUE as the null marker, which the getters read as 0. It
 * converts the value to and from two big-endian bytes. The static encodeShort and decodeShort also
 * write length prefixes for StringCell and DecimalCell.
 */
package unnamed;

import java.math.BigDecimal;

public class ShortCell implements WireValue, ShortValue { 

    public short value;
    /**
     * toWireBytes fills and returns this same buffer, so a null value goes out as 80 00.
     */
    public byte[] bytes = { 0, 0 }; 

    public ShortCell() {
        super();
        value = Short.MIN_VALUE;
    } 
    public ShortCell( short aShort ) {
        super();
        value = aShort;
    }
    public ShortCell( Short aShort ) { 
        super();
        value = (aShort == null) ? Short.MIN_VALUE : aShort.shortValue();
    }
    public ShortCell( byte[] bytes, int off ) {
        super();
        readWire( bytes, off );
    }
    
    // ShortValue coercions
    @Override
    public short coerce( short value )      { return value;                              }
    @Override
    public short coerce( String value )     { return Short.parseShort( value  );   }
    /**
     * The cast keeps the low 16 bits, so 40000 becomes -25536.
     */
    @Override
    public short coerce( int value )        { return (short)value;                       }
    /**
     * The double becomes an int first (truncated and saturated) and then keeps its low 16 bits, so
     * 70000.9 gives 4464.
     */
    @Override
    public short coerce( double value )     { return (short)(int)value;                  }
    @Override
    public short coerce( BigDecimal value ) { return coerce( value.toString() );         }

    // concrete methods of Sql Value
    public short shortValue() { 
        return valueOrZero();
    }
    public int getTypeCode() { return 1;  }

    public int getDataLength() { return 2; }

    public int getWireLength() { return 2; }

    public boolean isNull() { return ( value == Short.MIN_VALUE); }

    public String asString() { return Short.toString( valueOrZero() );  }

    public int    intValue() { return valueOrZero(); }

    public double  doubleValue() { return valueOrZero(); }
    
    public byte[] toWireBytes() { 
        encodeShort( value, bytes );
        return bytes;
    }

    public String toString() { return asString(); }
    
    private void readWire( byte[] buf, int off ) {
        value = decodeShort( buf, off );
    }
    
    private short valueOrZero() { return ( isNull() ? 0 : value ); }
    
    // need to be public - used by StringCell and DecimalCell
    public static void encodeShort( short shortVal, byte bytes[] ) {
        // High byte first, so 258 gives {1, 2}.
        bytes[0] = (byte)((shortVal & 0xff00) >> 8 );
        bytes[1] = (byte)(shortVal&0xff);
    }

    public static short decodeShort( byte[] bytes, int index ) { 

        // Masking stops sign spread: {1, 2} gives 258, and {FF, FF} gives 65535, which the cast
        // makes -1.
        return (short)((short)(bytes[index+1] & 0xff) + (short)((short)(bytes[index]& 0xff)<<8));
    }
}
