package unnamed;

/**
 * VARCHAR value sent as a two-byte length and one byte per char. In a row the column keeps room
 * for its described length; a length of 0 marks null.
 */
public class SqlVarchar implements WireValue {

    public byte[] value;

    public SqlVarchar() {
        value = null;
    }

    public SqlVarchar( byte[] bytes ) {
        value = bytes;
    }

    public SqlVarchar( byte[] row, int offset ) {
        value = SqlBinary.readWire( row, offset );
    }

    public boolean isNull() { return value == null; }

    public int getTypeCode() { return 12; }

    public int getDataLength() { return ( value == null ) ? 0 : value.length; }

    public int getWireLength() { return 2 + getDataLength(); }

    public byte[] toWireBytes() { return SqlBinary.writeWire( value ); }

    public String asString() { return new SqlBinary( value ).asString(); }

    /**
     * The text, or null for a null value.
     */
    public String toString() { return asString(); }
}
