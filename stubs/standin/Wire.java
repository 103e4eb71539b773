/*
 * Stand-in for the CTSQL database engine (stubs/): the engine can't be had here. This file frames
 * the engine's side of the wire: big-endian shorts and ints, and blocks of a short length, the
 * bytes and one zero byte after an odd length. Strings take the platform's charset, as the
 * client's do; values of text columns are one byte a char (SqlSession).
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class Wire {

    public final Socket socket;
    public final DataInputStream in;
    public final DataOutputStream out;

    public Wire(Socket socket) throws IOException {
        this.socket = socket;
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    public short readShort() throws IOException {
        return in.readShort();
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public byte[] readBlock() throws IOException {
        int length = in.readShort();
        if (length <= 0)
            return new byte[0];
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        if ((length & 1) != 0)
            in.readByte();
        return bytes;
    }

    public String readString() throws IOException {
        return new String(readBlock());
    }

    /** Reads a short and fails unless it is the one expected. */
    public void expect(int expected) throws IOException {
        int got = readShort();
        if (got != expected)
            throw new IOException("expected " + expected + ", got " + got);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        socket.close();
    }

    public static void writeBlock(DataOutputStream out, byte[] bytes) throws IOException {
        out.writeShort(bytes.length);
        out.write(bytes);
        if ((bytes.length & 1) != 0)
            out.write(0);
    }

    public static void writeString(DataOutputStream out, String text) throws IOException {
        writeBlock(out, text.getBytes());
    }

    /** A packet body built before it is sent. */
    public static class Packet extends DataOutputStream {
        public Packet() {
            super(new ByteArrayOutputStream());
        }

        public byte[] bytes() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }

        public void reset() {
            ((ByteArrayOutputStream) out).reset();
        }
    }
}
