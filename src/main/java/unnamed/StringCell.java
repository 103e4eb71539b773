/*
 * Holds a SQL character value as a String, null when absent. Its wire form is a 2-byte big-endian
 * length followed by one byte per character, passed through ByteTransform when the encrypted flag
 * is set. Characters become bytes by keeping their low 8 bits and come back masked to 0..255. The
 * RowValues getters parse the text as numbers or as Italian short dates or times, or return its
 * bytes.
 */
package unnamed;

import com.nordezo.ctsql.CtsqlException;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

public class StringCell implements WireValue, RowValues {
    
    /**
     * toString shows this text for null, while asString returns null itself.
     */
    public static String NULL_MARKER = "Null Char";
    public String text;
    public byte[] wireBytes;
    public boolean encrypted;
    
    /**
     * count is the number of character bytes read from offset; toWireBytes also checks the
     * encrypted flag.
     */
    public StringCell( byte[] bytes, int offset, int count, boolean encrypted ) {
        super();
        this.encrypted = encrypted;
        readWire( bytes, offset, count );
    }
    public StringCell( String aString ) {
        super();
        // An empty string is stored as one space. Otherwise it would be written with length 0, and
        // readWire turns a count of 0 into null.
        text = (aString != null) && (aString.compareTo( "" ) == 0 ) ? " " : aString;
    }
    public StringCell() {
        super();
        text = null;
    }

    public String toText( String value )     { return value;            }
    public String toText( short value )      { return Short.toString( value );  }
    public String toText( int value )        { return Integer.toString( value );      }
    public String toText( double value )     { return Double.toString( value );       }
    public String toText( Date value )       { return value.toString(); }
    public String toText( Time value )       { return value.toString(); }
    public String toText( BigDecimal value ) { return value.toString(); }
    
    // WireValue implementation
    public String  asString() { return text; }
    public int getWireLength() { return 2 + getDataLength(); }
    
    public int getDataLength() { return ( text == null ) ? 0 : text.length();  }

    public boolean isNull() { return ( text == null ); }
    
    public int getTypeCode() { return 0;  }

    // RowValues overrides
    @Override
    public short getShort() { 
        // Null reads as 0. Unlike getInt, this does not trim the text before parsing.
        return ( text == null ) ? 0 : Short.parseShort( text ); 
    }
    @Override
    public int getInt() { 
        return ( text == null ) ? 0 : Integer.parseInt( text.trim() ); 
    }
    @Override
    public Calendar getDate() throws CtsqlException {

        if ( text == null ) {
            return null;
        }
        try {
            // Parses with the Italian short date style into a default-locale Calendar. On a
            // ParseException the exception goes to ErrorHandler, and if handle returns, the result
            // is null.
            java.util.Date date = DateFormat.getDateInstance( DateFormat.SHORT,
                                                              Locale.ITALY ).parse( text );
            Calendar itaCal = Calendar.getInstance();
            itaCal.setTime( date );
            return itaCal;
        } catch ( ParseException e ) {
            ErrorHandler.getInstance().handle( e );
        }
        return null;
    }
    @Override
    public Calendar getTime() throws CtsqlException {
        if ( text == null ) {
            return null;
        }
        try {
            java.util.Date date = DateFormat.getTimeInstance( DateFormat.SHORT,
                                                              Locale.ITALY ).parse( text );
            Calendar itaCal = Calendar.getInstance();
            itaCal.setTime( date );
            return itaCal;
        } catch ( ParseException e ) {
            ErrorHandler.getInstance().handle( e );
        }
        return null;
    }
    @Override
    public Calendar getTimestamp() throws CtsqlException {
        // Delegates to getTime, which parses with the short time style only.
        return getTime();
    }
    @Override
    public byte[] getBytes() {
        
        byte[] value = null;
        if ( text != null ) {
            
            int       length = text.length();
            value            = new byte[length];
            for ( int i = 0; i < length; ++i ) {
                
                // Keeps the low 8 bits of each char, so characters above 255 lose their high byte.
                value[i] = (byte)text.charAt( i );
            }
        }
        return value;
    }
    @Override
    public double getDouble() { 
        return ( text == null ) ? 0 : Double.parseDouble( text ); 
    }
    
    public byte[] toWireBytes() {

        int wireStringOffset = 0;
        int wireDataOffset   = 2;
        int dataLength = ( text == null ? 0 : text.length() );
        int wireLength = dataLength + 2;
        // The cached buffer is reused when large enough, so the array can be longer than the 2 +
        // length bytes written here. The length prefix gives the real size.
        if ( ( wireBytes == null ) || ( wireBytes.length < wireLength ) ) {
            wireBytes = new byte[wireLength];
        }
        ShortCell.encodeShort( (short)dataLength, wireBytes );
        for ( int i = wireStringOffset; i < dataLength; ++i ) {

            wireBytes[i+wireDataOffset] = (byte)text.charAt( i );
        }
        if ( encrypted ) {
            // The result of ByteTransform.encrypt replaces the cached buffer and is what this
            // method returns.
            wireBytes = ByteTransform.encrypt( wireBytes );
        }
        return wireBytes;
    }
    
    public String toString() { return ( ( text != null ) ? text : NULL_MARKER ); }

    private void readWire( byte[] bytes, int offset, int count ) {
        
        if ( count > 0 ) {
            if ( encrypted ) {
                bytes = ByteTransform.decrypt( bytes );
            }
            char[] chars = new char[count];
            for ( int i = 0; i < count; i++ ) {
                // Casting the byte to char spreads its sign, so 0xE9 becomes 0xFFE9, and the mask
                // brings it back to 0x00E9.
                chars[i] = (char)bytes[i+offset];
                chars[i] &= 0xFF; 
            }
            text = new String( chars );
            // Text that starts with character 0 also reads as null.
            if ( text.length() == 0 || ( text.charAt( 0 ) == (char)0 ) ) {
                text = null;
            }
        } else {
            text = null;
        }
    }
}
