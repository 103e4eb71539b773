/*
 * Holds a SQL int with Integer.MIN_VALUE as the null marker, which the getters read as 0. It
 * converts the value to and from four big-endian bytes. The static encodeInt and decodeInt also
 * serve DateCell.
 */
package unnamed;

import java.math.BigDecimal;

public class IntegerCell implements WireValue, IntegerValue {
    
    /**
     * A stored Integer.MIN_VALUE reads as null, including one passed to IntegerCell(int).
     */
    public int value;
    /**
     * toWireBytes fills and returns this same buffer, so each call overwrites the array handed out
     * before.
     */
    public byte[] bytes = { 0, 0, 0, 0 };
    
    public IntegerCell( int aInt ) { 
        super();
        value = aInt;
    }
    public IntegerCell( Integer anInteger ) { 
        super();
        value = (anInteger == null) ? Integer.MIN_VALUE : anInteger.intValue();
    }
    public IntegerCell() {
        super();
        value = Integer.MIN_VALUE;
    }
    public IntegerCell( byte[] bytes, int offset ) {
        super();
        readWire( bytes, offset );
    }
    
    // IntegerValue coercions
    @Override
    public int coerce( int value )        { return value;                    }
    @Override
    public int coerce( short value )      { return value;                    }
    @Override
    public int coerce( String value )     { 
        return Integer.parseInt( value  ); 
    }
    @Override
    public int coerce( double value )     { return (int)value;                      }
    @Override
    public int coerce( BigDecimal value ) { return coerce( value.toString() );      }

    @Override
    public int intValue() { return valueOrZero(); }

    @Override
    public int getTypeCode() { return 2;  }

    @Override
    public int getDataLength() { return 4; }

    @Override
    public int getWireLength() { return 4; }

    @Override
    public boolean isNull() {
        return (value == Integer.MIN_VALUE);
    }

    @Override
    public String asString() { return Integer.toString( valueOrZero() ); }

    public short shortValue() { return (short)valueOrZero(); }

    public double doubleValue() { 
        return valueOrZero(); 
    }

    @Override
    public byte[] toWireBytes() {
        // Writes the raw value, so null goes out as bytes 80 00 00 00.
        encodeInt( value, bytes );
        return bytes;
    }

    @Override
    public String toString() { return asString(); }
    
    private int valueOrZero() { return isNull() ? 0 : value; }
    
    private void readWire( byte[] buf, int off ) {
        value = decodeInt( buf, off );
    }
    
    // need to be public - used by DateCell
    public static void encodeInt( int value, byte[] buf ) {
        
        // Most significant byte first, so 258 gives {0, 0, 1, 2}. The sign bits of the arithmetic
        // shift fall away in the byte cast.
        buf[0] = (byte)((value   &   0xff000000 ) >> 24);
        buf[1] = (byte)((value   &   0x00ff0000 ) >> 16);
        buf[2] = (byte)((value   &   0x0000ff00 ) >>  8);
        buf[3] = (byte)((value   &  (0x000000ff)      ));
    }
    
    public static int decodeInt( byte[] bytes, int index ) {

        // Masking each byte with 0xff stops its sign from spreading. {FF, FF, FF, FE} sums to
        // 0xFFFFFFFE, which wraps to -2.
        return ((bytes[index + 3] & 0xff))         +
               ((bytes[index + 2] & 0xff) <<  8) +
               ((bytes[index + 1] & 0xff) << 16) +
               ((bytes[index ]    & 0xff) << 24 );

    }
}
