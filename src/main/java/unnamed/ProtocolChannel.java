/*
 * Byte transport used by PacketProtocol: exact-length reads, length-bounded writes, flushing and
 * closing.
 */
package unnamed;

import java.io.IOException;

public interface ProtocolChannel {
	public void flush() throws IOException;
	public void readFully(byte[] buffer, int offset, int len) throws IOException;
	public void writeBytes(byte[] bytes, int len) throws IOException;
	public void close() throws IOException;
}
