package unnamed;

public interface WireValue extends SqlValue {

    /**
     * Convert into bytes suitable for the wire protocol.
     * @return  Bytes that encode my data.
     */
    byte[] toWireBytes();  
    /**
     * Count of meaningful bytes in toWireBytes; the returned array may be longer.
     */
    int    getWireLength();
    int    getDataLength();
}
