/*
 * Holds a decimal as up to 16 base-100 digit pairs, each byte 0..99, with an exponent counted in
 * pairs. The sign is -1 for null, 0 for negative and any other value for positive, and the value
 * is 0.d1d2… times 100 to the exponent. 123.45 is stored as {1, 23, 45} with exponent 2. Doubles
 * pass through formatDouble, which leaves the decimal exponent in scale, then roundDouble,
 * packDigits and setDigits. The wire form is one exponent/sign byte followed by the pairs, with
 * complemented pairs for negatives.
 */
package unnamed;

import java.math.BigInteger;

public class PackedDecimal {

    public short exponent = 0;
    public short sign = -1;
    /**
     * Number of pairs in use in digits.
     */
    public short length = 0; 
    public byte[] digits = new byte[16];
    /**
     * Decimal exponent that formatDouble writes and roundDouble reads, so formatDouble must run
     * first.
     */
    public int scale;

    /**
     * A null Double gives null. Any other value is taken to 30 decimal digits, and setDigits then
     * cuts it to 16 pairs.
     */
    public PackedDecimal( Double xDouble ) {
        super();
        if( xDouble != null ) roundDouble( xDouble.doubleValue(), 30 );
        else                  sign = -1;
    }

    public PackedDecimal( double xDouble ) {
        super();
        roundDouble( xDouble, 30 );
    }

    public PackedDecimal() {
        this( null );
    }

    public boolean isNull() { return (sign == -1); }
    
    public int getLength() { return length;  }

    /**
     * Builds ASCII text and parses it. With exponent 2 and pairs {1, 23, 45}, the first two pairs,
     * a point and the rest give "0123.45". Otherwise the digits follow "0." or stand whole, and
     * the leftover pair exponent becomes an E suffix of twice its value.
     */
    public double toDouble() {
        byte[] number = new byte[80];
        int i = 0;
        if ( sign == 0 ) {
            number[i++] = '-';
        }
        short exp = exponent;
        int d = 0;
        int len   = length;
        if ( exp <= 0 ) {
            number[i++] = '0';
            number[i++] = '.';
        } else if ( exp < len ) {
            i = appendDigits( d, exp, number, i );
            number[i++] = '.';
            d += exp;
            len -= exp;
            exp = 0;
        } else {
            exp -= len;
        }
        int l = appendDigits( d, len, number, i );
        if ( exp != 0 ) {
            int  e = exp*2;
            number[l++] = 'E';
            if ( e < 0 ) {
                e=(short) -e;
                number[l++] = '-';
            }
            // The pair exponent stays within -64..63, so the decimal exponent has at most three
            // digits.
            if ( e >= 100 ) {
                number[l++] = (byte)(e/100 + '0');
                e = (short)(e%100); 
            }
            number[l++] = (byte)(e/10 + '0');
            number[l++] = (byte)(e%10 + '0');
        }
        String val = new String( number, 0, l );
        return Double.parseDouble( val );
    }
    
    public String toString() {

        byte[] buf = new byte[80];
        int len = formatDigits( buf );
        return new String( buf, 0, len );
    }

    public void readWire( byte[] bytes, int offset, int count ) {

        byte[] packedDecimal = new byte[18];
        // A zero exponent byte followed by a zero first pair means null.
        if ((bytes[offset] == 0) && (bytes[offset+1] == 0) ) {
            length   = 0;
            exponent = 0; 
            sign     = -1;
            return;
        }
        // Get one less byte - that's where the exponent/sign are
        System.arraycopy( bytes, offset+1, packedDecimal, 0, --count );
        byte val = bytes[offset];
        // A clear top bit marks a negative: its pairs are complemented back and its byte is
        // mirrored as 127 - b. The bytes 0x3D, 98, 76, 55 give exponent 2 and pairs {1, 23, 45}.
        if ( (val & 0x80 ) == 0 ) {
            complementDigits( packedDecimal, 0, count );
            if ( usesComplement() ) {
                val = (byte)(127 - bytes[offset]);
            }
        }
        setDigits( packedDecimal, count, (short)((( bytes[offset] & 0x80 ) != 0 ) ? 1 : 0),
                   (short)((val & 0x7f)-64) );
    }
    
    public void writeWire( byte[] bytes, int offset, int xMaxLength ) {
        
        // Same layout as readWire. Negative values get the mirrored exponent byte and, after
        // rounding, complemented digits; null gets a zero exponent byte before its zero pairs.
        bytes[offset] = (byte)(((exponent+64) & 0x7f));
        if ( sign == -1 ) {
            bytes[offset] = 0;
        } else if ( sign != 0 ) {
            // Positive values get the top bit set, so exponent 2 gives 66 - 128, the byte 0xC2.
            bytes[offset]-=128;
        } else if ( usesComplement() ) {
            bytes[offset] = (byte)(127 - bytes[offset]);
        }
        System.arraycopy( digits, 0, bytes, offset+1, --xMaxLength );
        if ( xMaxLength > length ) {
            for ( int i=offset+1+length; i < xMaxLength; i++ ) {
                bytes[i] = 0;
            }
        } else if ( xMaxLength < length ) {
            if ( digits[xMaxLength] >= '2' ) {
                int i=offset+1+xMaxLength;
                while( true ) {
                    if ( (++bytes[--i]) >= 100 ) {
                        if ( offset+1 == i ) {
                            bytes[i]=1;
                            bytes[offset]++;
                            break;
                        }
                        bytes[i]=0;
                    } else break;
                }
            }
        }
        if ( sign == 0 ) {
            complementDigits( bytes, offset+1, xMaxLength );
        }
    }
    
    private void setScale( int scale ) {
        this.scale = scale;
    }

    private int getScale() {
        return this.scale;
    }

    /**
     * Writes each pair as two ASCII digits, pair 5 becoming "05", and returns the next free index.
     */
    private int appendDigits( int digitOffset, int count, byte[] buf, int bufferIndex ) {
        while( --count >= 0 ) {
            buf[bufferIndex++] = (byte)((digits[digitOffset])/10 + '0');
            buf[bufferIndex++] = (byte)((digits[digitOffset++]) % 10 + '0');
        }
        return bufferIndex;
    }
    
    /**
     * Writes plain decimal text with no exponent. The leading zero of the first written pair and a
     * trailing zero of the last fractional pair are dropped. {1, 23, 45} with exponent 2 gives
     * "123.45", {50} with exponent 0 gives "0.5", and length 0 (zero or null) gives "0".
     */
    private int formatDigits( byte[] buf ) {
        int i = 0;
        int l = 0;
        boolean negative = ( sign == 0 );
        short exp = exponent;
        if ( negative ) {
            buf[l++] = '-';
        }
        if ( exp < 0 ) {
            buf[l++] = '0';
            buf[l++] = '.';
            while ( exp < 0 ) {
                buf[l++] = '0';
                buf[l++] = '0';
                ++exp;
            }
            --exp;
        } else if ( exp == 0 ) {
            buf[l++] = '0';
        }
        int len = length;
        while( i < len ) {
            if ( exp == 0 ) {
                buf[l++] = '.';
            }
            --exp;
            byte digit = (byte)((digits[i])/10 + '0' );
            if ( l != ((negative)?1:0 ) || digit != '0' ) {
                buf[l++] = digit;
            }
            digit = (byte)(((digits[i++])%10) +'0');
            if ( digit != '0' || i != len || exp >= 0 ) {
                buf[l++] = digit;
            }
        }
        while ( exp > 0 ) {
            buf[l++] = '0';
            buf[l++] = '0';
            --exp;
        }
        return l;
    }

    /**
     * Takes the base-100 complement from the right: trailing zero pairs stay 0, the lowest nonzero
     * pair becomes 100 - d and each pair above it becomes 99 - d. {1, 23, 45} becomes {98, 76,
     * 55}, and a second pass restores it.
     */
    private void complementDigits( byte[] digits, int offset, int count ) {
        int carry = 100;
        for ( int i = offset + count - 1; i >= offset; --i ) {
            if ( digits[i] != 0 || carry != 100 ) {
                digits[i] = (byte)(carry - digits[i]);
                carry = 99;
            }
        }
    }

    private void setDigits( byte[] digits, int length, short sign, short exponent ) {
        if ( sign == -1 ) {
            this.sign     = -1;
            this.length   = 0;
            this.exponent = 0;
            return;
        }
        int count = length;
        int offset = 0;
        int i = length;
        // Drops trailing zero pairs, then leading ones, lowering the exponent once per leading
        // pair so the value stays the same.
        while ( count > 0 ) {
            if ( digits[--i] != 0 ) break;
            --count;
        }
        while( digits[offset] == 0 && count > 0 ) {
            ++offset;
            --count;
            --exponent;
        }
        // Past 16 pairs, the value rounds half up on pair 17, and pairs reaching 100 become 0 and
        // carry left. If the carry passes the first kept pair, the zero pair before it becomes a
        // leading 1 and the exponent rises.
        if ( count > 16 ) {
        	int k = offset + 16;
        	if ( digits[k] >= 50 ) {
        		while ( true ) {
        			if ( ++digits[--k] < 100 ) 
                    { 
                        break; 
                    }
        			digits[k] = 0;
        		}
        	}
            if ( offset > k ) {
                ++exponent;
                --offset;
            }
            count = 16;
        }
        this.length = (short)count;
        if ( this.length > 0 ) {
            // System.arraycopy copes with overlap, so the source may be this.digits itself, as it
            // is when roundDouble calls.
            System.arraycopy( digits, offset, this.digits, 0, count );
        } else {
            // With no nonzero pair the value is zero: length 0, exponent 0 and sign 1, so zero is
            // never null or negative.
            exponent = 0;
            sign     = 1;
        }
        this.sign     = sign;
        this.exponent = exponent;
        // The wire byte stores exponent + 64 in 7 bits, so only -64..63 fit.
        if ( exponent < -64 ) {
            this.exponent=-64;
            return;
        } 
        if ( exponent > 63 ) {
            this.exponent = 63;
            return;
        }
    }
    
    /**
     * Packs ASCII digits into base-100 bytes and returns the pair count. An odd scale puts the
     * first digit alone, so "12345" with scale 3 packs as {1, 23, 45`}, while "1234" with scale 2
     * packs as {12, 34}. A trailing half pair is flushed as d times 10.
     */
    private int packDigits( byte[] digits, byte[] wireBytes, int scale, int length ) {
        int i = 0;
        int j = 0;
        int lastDigit = 0;
        scale &= 1;
        while ( (i < length) || (lastDigit != 0) ) {
            if ( i < length ) {
                lastDigit += digits[i++]-'0';
            }
            if ( (scale & 1) != 0 ) {
                wireBytes[j++] = (byte)lastDigit;
                lastDigit = 0;
            } else {
                lastDigit *= 10;
            }
            scale++;
        }
        scale /= 2;
        return scale;
    }

    private void roundDouble(double value, int precision ) {

        String text = formatDouble( value );
        int scale = getScale();
        // The pair exponent is the decimal scale rounded up to even and halved, so scale 3 gives 2
        // and scale -3 gives -1.
        if ( text.length() <= precision ) {
            while ( text.length() < precision ) {
                text += '0';
            }
        } else if ( (text.charAt( precision ) >= '5') && (text.charAt( (precision-1) ) == '9') ) {
            text = new BigInteger( text.substring( 0, precision ) ).add( BigInteger.valueOf( 1 ) ).toString();
            // If adding one lengthens the text, it is cut back to precision digits and scale rises
            // by one.
            if ( text.length() > precision ) {
                text = text.substring( 0, precision );
                scale++;
            }
        } else {
            text = text.substring( 0, precision );
        }
        // Takes the sign here because formatDouble works on the absolute value.
        int sign = ( value < 0 ) ? 0 : 1;
        byte[] ascii = text.getBytes();
        int length = ascii.length;
        byte[] digits = this.digits;
        length = packDigits( ascii, digits, scale, length );
        setDigits( digits, length, (short)sign, (short)((((scale+1)& ~1)/2)) );
    }

    /**
     * Returns the significant digits of |value| without a point and stores the exponent so that
     * the value is 0.digits times 10 to it. "123.45" gives "12345" and 3, "0.5" gives "5" and 0,
     * and "1.0E10" gives "10" and 11.
     */
    private String formatDouble( double value ) {
        String lzPad   = "";
        int    exponent = 0;
        int    decPoint = 0;
        value = Math.abs( value );
        String num = Double.toString( value );
        num = num.toUpperCase();
        if ( num.startsWith("0") ) num = num.substring(1);
        int deciPos = num.indexOf( '.' );
        if ( deciPos > 0 ) {
            lzPad    = num.substring(0,deciPos);
            exponent = deciPos;
        }
        decPoint = deciPos + 1; 
        int expPos = num.indexOf("E");
        if ( expPos > 0 ) { 
            int exponentValue = Integer.parseInt( num.substring(expPos+1) );
            exponent += exponentValue;
            num = lzPad + num.substring( decPoint,  expPos );
        } else {
            num = lzPad + num.substring( decPoint );
        }
        setScale( exponent );
        return num;
    }
    
    private static boolean usesComplement() { return true; }
}
