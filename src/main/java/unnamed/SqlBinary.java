/*
 * Holds a BINARY value as a byte array and converts it to and from its wire form: a two-byte
 * length from ShortCell, then the bytes. Reading and writing go through the static readWire and
 * writeWire, which SqlVarchar also uses. An empty array and null both go out with length 0, and
 * that length reads back as null.
 */
package unnamed;

import com.nordezo.ctsql.CtsqlException;

/**
 * BINARY value sent as a two-byte length and the bytes. In a row the column keeps room for its
 * described length; a length of 0 marks null.
 */
public class SqlBinary implements WireValue, BytesValue {

    public byte[] value;

    public SqlBinary() {
        value = null;
    }

    public SqlBinary( byte[] bytes ) {
        value = bytes;
    }

    public SqlBinary( byte[] row, int offset ) {
        value = readWire( row, offset );
    }

    public boolean isNull() { return value == null; }

    public int getTypeCode() { return 11; }

    /**
     * Zero for both null and an empty array, so the wire length is 2 in either case; three bytes
     * give a wire length of 5.
     */
    public int getDataLength() { return ( value == null ) ? 0 : value.length; }

    public int getWireLength() { return 2 + getDataLength(); }

    public byte[] toWireBytes() { return writeWire( value ); }

    public byte[] toBytes() { return value; }

    /**
     * One byte per char, as StringCell does.
     */
    public byte[] parseBytes( String text ) throws CtsqlException {
        // Each char becomes one byte through StringCell.
        return new StringCell( text ).getBytes();
    }

    public String asString() {
        if ( value == null ) {
            return null;
        }
        // Each byte is read as unsigned and becomes the char of the same code from 0 to 255, so no
        // charset decoding takes place.
        char[] chars = new char[value.length];
        for ( int i = 0; i < value.length; i++ ) {
            chars[i] = (char)( value[i] & 0xFF );
        }
        return new String( chars );
    }

    public String toString() { return asString(); }

    // shared with SqlVarchar
    static byte[] readWire( byte[] row, int offset ) {
        int length = ShortCell.decodeShort( row, offset );
        // A zero or negative length gives null instead of an empty array.
        if ( length <= 0 ) {
            return null;
        }
        byte[] bytes = new byte[length];
        // The bytes start right after the two-byte length; a length running past the end of the
        // row makes arraycopy throw.
        System.arraycopy( row, offset + 2, bytes, 0, length );
        return bytes;
    }

    static byte[] writeWire( byte[] value ) {
        int length = ( value == null ) ? 0 : value.length;
        byte[] wire = new byte[2 + length];
        ShortCell.encodeShort( (short)length, wire );
        if ( length > 0 ) {
            // For a null or empty value only the two length bytes are written.
            System.arraycopy( value, 0, wire, 2, length );
        }
        return wire;
    }
}
