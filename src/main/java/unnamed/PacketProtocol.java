package unnamed;

import java.io.IOException;

public class PacketProtocol {
	
	public ProtocolChannel channel;
	// Preallocate a buffer of four bytes
	public byte[] headerBuffer = {0, 0, 0, 0};
	// Internal use
	public int pendingLength = 0;
	public boolean pendingFlag = false;
	public int pendingCount = 0;
	public static String databaseName = "database";
	// One-byte buffers for the padding byte after odd-length data
	public static byte[] padding = {0};
	public static byte[] paddingRead = {0};

	public PacketProtocol(ProtocolChannel channel){
		this.channel = channel;
	}

	public void flush()throws IOException{
		this.channel.flush();
	}

	/**
	 * Reads a short value from channel. The short value is an int16 integer
	 * @return the short value
	 * @throws IOException
	 */
	public short readShort()throws IOException{
		this.channel.readFully(headerBuffer, 0, 2);
		return decodeShort(headerBuffer, 0);
	}

	/**
	 * Reads a int value from channel. The int value is an int32 integer
	 * @return the int value
	 * @throws IOException
	 */
	public int readInt()throws IOException{
		this.channel.readFully(headerBuffer, 0, 4);
		return decodeInt(headerBuffer, 0);
	}

	public void writeShort(short value)throws IOException{
		PacketProtocol.encodeShort(value, headerBuffer);
		this.channel.writeBytes(headerBuffer, 2);
	}

	public String readString()throws IOException{
		short length = this.readShort();
		if(length > 0){
			byte[] buffer = new byte[length];
			this.channel.readFully(buffer, 0, length);
			this.skipPadding(length);
			return new String(buffer);
		}
		return "";
	}

	public void writeString(String str)throws IOException{
		byte[] bytes = str.getBytes();
		int length = bytes.length;
		this.writeShort((short)length);
		this.channel.writeBytes(bytes, length);
		this.writePadding(length);
	}

	public void readBlock(byte[] buffer, int off, int len)throws IOException{
		this.channel.readFully(buffer, off, len);
	}

	public byte[] readByteArray()throws IOException{
		short length = this.readShort();
		if(length > 0){
			byte[] buffer = new byte[length];
			this.channel.readFully(buffer, 0, length);
			this.skipPadding(length);
			return buffer;
		}
		return null;
	}

	private void writePadding(int length)throws IOException{
		if((length & 1) != 0){
			this.channel.writeBytes(padding, 1);
		}
	}

	private void skipPadding(int length)throws IOException{
		if((length & 1) != 0){
			this.channel.readFully(paddingRead, 0, 1);
		}
	}

	/**
	 * This method encodes to byte a short value
	 * @param value
	 * @param buffer
	 */
	public static void encodeShort(short value, byte[] buffer){
		buffer[0] = (byte)((value & 0xFF00) >> 8);
		buffer[1] = (byte)(value & 0xFF);
	}

	/**
	 * This method decodes a byte array into a short
	 * @param input
	 * @param offset
	 * @return
	 */
	public static short decodeShort(byte[] input, int offset){
		return (short)(((short)(input[offset + 1] & 0xFF)) + ( ((short)(input[offset] & 0xFF)) << 8));
	}

	public static int decodeInt(byte[] buffer, int offset){
		return (buffer[offset + 3] & 0xFF) + ((buffer[offset + 2] & 0xFF) << 8) + ((buffer[offset + 1] & 0xFF) << 16) + ((buffer[offset] & 0xFF) << 24);
	}
}
