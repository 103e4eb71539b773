/*
 * Contract for values carried as raw bytes, with a text form and a parser from text to bytes.
 */
package unnamed;

import com.nordezo.ctsql.CtsqlException;

public interface BytesValue extends SqlValue {

    String asString();
    byte[] parseBytes( String text ) throws CtsqlException;
    byte[] toBytes();
}
