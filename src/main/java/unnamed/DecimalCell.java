package unnamed;

import java.math.BigDecimal;

public class DecimalCell implements WireValue, DoubleValue {

    /**
     * Only the wire constructor replaces these values; getDataLength packs them back together.
     */
    public int precision = 16;
    public int scale     = -1; 
    public PackedDecimal value;
    
    public DecimalCell( Double aDouble ) {
        super();
        value = new PackedDecimal( aDouble );
    }
    
    public DecimalCell( double aDouble ) {
        super();
        value = new PackedDecimal( aDouble );
    }
    
    public DecimalCell() {
        super();
        value = new PackedDecimal( null );
    }
    
    /**
     * packShort 0x1002 gives precision 16 and scale 2, so byteCount reads 9 bytes: one exponent
     * byte plus eight digit pairs.
     */
    public DecimalCell( byte[] bytes, int offset, int packShort ) {
        super();
        value     = new PackedDecimal();
        precision = highByte( packShort );
        scale     = lowByte ( packShort );
        loadWire( bytes, offset, byteCount( precision, scale ) );
    }

    // DoubleValue coercions
    @Override
    public double coerce( double value )     { return value;                    }
    @Override
    public double coerce( short value )      { return value;                    }
    @Override
    public double coerce( int value )        { return value;                    }
    @Override
    public double coerce( long value )       { return value;                    }
    @Override
    public double coerce( float value )      { return value;                    }
    @Override
    public double coerce( String value )     { 
        return Double.parseDouble( value  ); 
    }
    @Override
    public double coerce( BigDecimal value ) { return coerce( value.toString() );                             }

    @Override
    public double doubleValue() { 
        // A null value reads as 0.
        return ( isNull() ? 0 : value.toDouble() ); 
    }
    @Override
    public int getTypeCode() { 
        return 5; 
    }

    // WireValue implementation
    public int    getDataLength() { return combineBytes( precision, scale ); }
    /**
     * Two count bytes, one exponent byte and one byte per stored pair; 123.45 stores three pairs
     * and needs 6 bytes.
     */
    public int    getWireLength() { return wireDigitCount()+2;}
    public boolean isNull()       { return value.isNull();                    }
    
    public String asString() { return value.toString(); }
    /**
     * Casting a double to short converts to int first and then keeps the low 16 bits.
     */
    public short  shortValue() { return (short)doubleValue(); }
    public int    intValue()   { return (int)  doubleValue(); }
    
    /**
     * The third argument goes to readWire as the byte count, exponent byte included.
     */
    public void   loadWire( byte[] bytes, int   offset, int  packShort ) {
        value.readWire( bytes, offset, packShort );
    }
    
    public byte[] toWireBytes() {

        // The count prefix equals wireDigitCount, so writeWire copies exactly the stored pairs and
        // does no padding or rounding on this path.
        byte[] wireBytes = new byte[ getWireLength() ];
        ShortCell.encodeShort( (short)wireDigitCount(), wireBytes );
        value.writeWire( wireBytes, 2, wireDigitCount() );
        return wireBytes;
    }
    
    public String toString() { return asString(); }
    
    // private methods

    static int lowByte ( int shortVal ) { return shortVal & 0xff;        }
    static int highByte( int shortVal ) { return (shortVal >> 8) & 0xff; }
    
    private int wireDigitCount() { return value.getLength()+1; }
    
    /**
     * Precision 5 and scale 1 give (5 + 1 + 3) / 2 = 4 bytes.
     */
    private static int byteCount( int precision, int scale ) {
        
        // make sure the byte count is rounded up after dividing by 2
        return ( (precision + (scale &  1) + 3)/2 );
    }
    private static int combineBytes( int first, int second ) {

       return (first << 8) + second;
    }
}
