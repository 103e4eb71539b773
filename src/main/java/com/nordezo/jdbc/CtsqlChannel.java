package com.nordezo.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.ProtocolChannel;

/**
 * Channel over a stream pair. Reads take no more than asked, since two channels may share one
 * socket; writes are held until flush.
 */
public class CtsqlChannel implements ProtocolChannel {

	public InputStream in;
	public OutputStream out;
	public ByteArrayOutputStream pending = new ByteArrayOutputStream();

	public CtsqlChannel(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	public void readFully(byte[] buffer, int offset, int len) throws IOException {
		while (len > 0) {
			int n = in.read(buffer, offset, len);
			if (n < 0)
				throw new EOFException();
			offset += n;
			len -= n;
		}
	}

	public void writeBytes(byte[] bytes, int len) throws IOException {
		pending.write(bytes, 0, len);
	}

	public void flush() throws IOException {
		pending.writeTo(out);
		pending.reset();
		out.flush();
	}

	public void close() throws IOException {
		in.close();
		out.close();
	}
}
