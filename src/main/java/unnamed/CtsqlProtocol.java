/*
 * Sends and receives the fields of a length-prefixed wire format over a ProtocolChannel. Each
 * string goes out as a 16-bit byte count followed by its bytes, and any odd-length payload gets
 * one extra padding byte so its length becomes even. The open method writes the host, the tdsName
 * value and each property in that order, then marks the instance connected. If an id is given, it
 * then runs one statement through a CtsqlCursor2 built on this same protocol. Every short and int
 * read or write passes through the shared 4-byte header buffer, so calls on one instance must not
 * overlap. IO failures are handed to ErrorHandler.
 */
package unnamed;

import com.nordezo.ctsql.CtsqlException;
import com.nordezo.jdbc.CtsqlChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CtsqlProtocol implements CursorProtocol{
	public ProtocolChannel channel;
	public boolean connected;
	public String user;
	public String password;
	public int flags;
	public boolean shortLength;
	public int protocolVersion;
	public int status;
	/**
	 * Scratch buffer reused by every short and int read or write; its contents are overwritten on
	 * each call.
	 */
	public byte header[];
	public int position;
	public boolean pending;
	public int encryptionMode;
	public static byte PADDING_READ[];
	public static byte PADDING[];
	public static String defaultDatabase;


	/**
	 * The defaults are protocol version 2 with short lengths, no flags and encryption mode 0.
	 */
	public CtsqlProtocol()
	{
		connected = false;
		flags = 0;
		shortLength = true;
		protocolVersion = 2;
		status = 0;
		header = new byte[] {
			0, 0, 0, 0
		};
		position = 0;
		pending = false;
		encryptionMode = 0;
	}

	public void setEncryptionMode(int mode)
	{
		encryptionMode = mode;
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public void setProtocol(int protocolVersion, int status)
	{
		this.protocolVersion = protocolVersion;
		this.status = status;
		// Only version 2 keeps short lengths; for example, setProtocol(3, 0) turns shortLength
		// off.
		shortLength = protocolVersion == 2;
	}

	public int getEncryptionMode()
	{
		return encryptionMode;
	}

	public boolean isConnected()
	{
		return connected;
	}

	public boolean isShortLength()
	{
		return shortLength;
	}

	public void open(ProtocolChannel channel, String host, String tdsName, String id, String props[])
		throws CtsqlException
	{
		// Reopening an open instance first closes the previous channel.
		if (isConnected())
			disconnect();
		this.channel = channel;
		writeString(host);
		writeString(tdsName);
		// Each property goes out as a tagged string; props must be non-null because its length is
		// read.
		for (int i = 0; i < props.length; i++)
			writeTaggedString(props[i]);

		// This is set before the statement below runs, because that cursor talks over this same
		// protocol.
		connected = true;
		if (id != null)
		{
			CtsqlCursor2 c = new CtsqlCursor2(this);
			// For example, an id of "x" prepares "database x".
			c.prepare(defaultDatabase + " " + id);
			c.executeBound(null);
			// Only error code 3 is raised here; any other code is ignored and the cursor is simply
			// closed.
			if (c.getErrorCode() == 3)
				ErrorHandler.getInstance().raise(c.getErrorCode());
			c.close();
		}
	}

	public void disconnect()
		throws CtsqlException
	{
		// Does nothing when the instance is not connected.
		if (isConnected())
		{
			try
			{
				channel.close();
			}
			catch (IOException e)
			{
				ErrorHandler.getInstance().raise(e);
			}
			channel = null;
			connected = false;
		}
	}

	public void flush()
		throws CtsqlException
	{
		try
		{
			channel.flush();
		}
		catch (IOException e)
		{
			ErrorHandler.getInstance().raise(e);
		}
	}

	public short readShort()
		throws CtsqlException
	{
		try
		{
			channel.readFully(header, 0, 2);
			return ShortCell.decodeShort(header, 0);
		}
		catch (IOException exception)
		{
			ErrorHandler.getInstance().raise(exception);
		}
		// This is reached only if raise returns instead of throwing.
		return -1;
	}

	public int readInt()
		throws CtsqlException
	{
		try
		{
			channel.readFully(header, 0, 4);
			return IntegerCell.decodeInt(header, 0);
		}
		catch (IOException e)
		{
			ErrorHandler.getInstance().raise(e);
		}
		return 0;
	}

	public void writeShort(short val)
		throws CtsqlException
	{
		try
		{
			ShortCell.encodeShort(val, header);
			channel.writeBytes(header, 2);
		}
		catch (IOException e)
		{
			ErrorHandler.getInstance().raise(e);
		}
	}

	public void sendShort(short i)
		throws CtsqlException
	{
		writeShort(i);
	}

	public String readString()
		throws CtsqlException
	{
		// A length of zero or below yields "" and reads no payload or padding.
		int len = readShort();
		if (len > 0)
		{
			byte str[] = new byte[len];
			try
			{
				// For example, a length of 5 reads 5 bytes plus 1 padding byte, while a length of
				// 4 reads no padding.
				channel.readFully(str, 0, len);
				skipPadding(len);
			}
			catch (IOException e)
			{
				ErrorHandler.getInstance().raise(e);
			}
			// Decodes with the platform default charset, matching getBytes in writeString.
			return new String(str);
		} else
		{
			return "";
		}
	}

	public void writeString(String s)
		throws CtsqlException
	{
		// The length sent is the byte count, and that many bytes are written.
		byte bytes[] = s.getBytes();
		int len = bytes.length;
		// The prefix is taken from the bytes before the optional transform below.
		writeShort((short)len);
		try
		{
			// Mode 2 passes the payload through ByteTransform before it is sent.
			if (encryptionMode == 2)
				bytes = ByteTransform.encrypt(bytes);
			channel.writeBytes(bytes, len);
			writePadding(len);
		}
		catch (IOException e)
		{
			ErrorHandler.getInstance().raise(e);
		}
	}

	public void writeBytes(byte bval[], int len)
		throws CtsqlException
	{
		try
		{
			channel.writeBytes(bval, len);
			writePadding(len);
		}
		catch (IOException e)
		{
			ErrorHandler.getInstance().raise(e);
		}
	}

	/**
	 * Consumes no padding byte; use readPaddedBytes when the payload is padded.
	 */
	public void readBytes(byte bval[], int off, int len)
		throws CtsqlException
	{
		try
		{
			channel.readFully(bval, off, len);
		}
		catch (IOException e)
		{
			ErrorHandler.getInstance().raise(e);
		}
	}

	public void readPaddedBytes(byte bval[], int off, int len)
		throws CtsqlException
	{
		readBytes(bval, off, len);
		try
		{
			skipPadding(len);
		}
		catch (IOException e)
		{
			ErrorHandler.getInstance().raise(e);
		}
	}

	private void writeTaggedString(String s)
		throws CtsqlException
	{
		// Tag value 115 goes before each property string written by open.
		sendShort((short)115);
		writeString(s);
	}

	// Odd-length payloads are followed by one padding byte.
	private void writePadding(int len)
		throws IOException
	{
		// For example, a length of 3 has its low bit set, so one zero byte is added and 4 bytes
		// are sent.
		if ((len & 1) != 0)
			channel.writeBytes(PADDING, 1);
	}

	// Skips the padding byte after an odd-length payload.
	private void skipPadding(int len)
		throws IOException
	{
		if ((len & 1) != 0)
			channel.readFully(PADDING_READ, 0, 1);
	}

	public void connectStreams(InputStream inStream, OutputStream outStream)
	{
		// This only replaces the channel; markConnected must be called before isConnected reports
		// true.
		channel = new CtsqlChannel(inStream, outStream);
	}

	public void markConnected()
	{
		connected = true;
	}

	static 
	{
		// PADDING_READ only receives the discarded padding byte, and PADDING is the zero byte
		// written as padding.
		PADDING_READ = (new byte[] {
			0
		});
		PADDING = (new byte[] {
			0
		});
		// This is the statement prefix that open puts in front of the id.
		defaultDatabase = "database";
	}
}
