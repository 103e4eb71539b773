/*
 * Stand-in for the CTSQL database engine (stubs/): the engine can't be had here. This file answers
 * the SQL protocol that the client's cursor speaks, by handing the SQL and its bound values to an
 * H2 database and sending H2's rows back in the row forms of the client's cells.
 */
package standin;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlSession {

    /** Day 1 of the engine's day count is 1 January 1900. */
    public static final LocalDate DAY_ZERO = LocalDate.of(1899, 12, 31);
    /** Room kept in a row for a CHAR, VARCHAR or BINARY column whose length H2 leaves open. */
    public static final int MAX_TEXT = 255;
    static final Pattern CURRENT_OF = Pattern.compile("(?i)where\\s+current\\s+of\\s+(\\w+)");
    static final Pattern SELECT = Pattern.compile("(?i)^\\s*select\\s+");

    public final Connection h2;
    public final Wire wire;
    public String user = "";
    final Map<Integer, Stmt> statements = new HashMap<>();
    int nextId = 0;
    Stmt current;
    boolean failed;
    final Wire.Packet reply = new Wire.Packet();

    /** One prepared statement and, once opened, its rows and the engine's position in them. */
    static class Stmt {
        int id;
        String sql;
        String h2Sql;
        String currentOf;
        int placeholders;
        int type;
        int rowLength;
        List<Column> columns = new ArrayList<>();
        String cursorName;
        List<Object> params = new ArrayList<>();
        List<byte[]> rows;
        List<Object> rowIds;
        int pos;
        Object lastRowId;
    }

    static class Column {
        String name;
        String label;
        int type;
        int length;
        int offset;
        int size;
    }

    public SqlSession(Connection h2, Wire wire) {
        this.h2 = h2;
        this.wire = wire;
    }

    /**
     * Answers requests, each ended by 110, until the command {@code end} arrives (returned) or the
     * peer closes the connection (-1).
     */
    public int serve(int command, int end) throws IOException {
        try {
            while (command != end) {
                handle(command);
                command = wire.readShort();
            }
            return command;
        } catch (EOFException e) {
            return -1;
        }
    }

    /**
     * A remote client opens with host, tds name and tagged (115) properties, then runs
     * "database NAME" and its SQL.
     */
    public void serveRemote() throws IOException {
        wire.readString();
        user = wire.readString();
        int command = wire.readShort();
        while (command == 115) {
            wire.readString();
            command = wire.readShort();
        }
        serve(command, Integer.MIN_VALUE);
    }

    void handle(int command) throws IOException {
        switch (command) {
        case 100:
            current = statements.get((int) wire.readShort());
            break;
        case 101:
            current = new Stmt();
            current.id = nextId++;
            current.sql = wire.readString();
            current.placeholders = wire.readShort();
            statements.put(current.id, current);
            break;
        case 106:
            String name = wire.readString();
            if (current != null)
                current.cursorName = name;
            break;
        case 107:
            readParameters();
            break;
        case 104:
            int size = wire.readShort();
            act(() -> sendRows(current, true, size, true));
            break;
        case 111:
            int orientation = wire.readShort();
            int blockSize = wire.readShort();
            act(() -> {
                if (orientation == 0)
                    current.pos = -1;
                if (orientation == 1)
                    current.pos = current.rows.size();
                sendRows(current, orientation == 0 || orientation == 2, blockSize, false);
            });
            break;
        case 112:
            int direction = wire.readShort();
            int count = wire.readShort();
            act(() -> {
                int pos = current.pos + (direction == 2 ? count : -count);
                current.pos = Math.max(-1, Math.min(current.rows.size(), pos));
                reply.writeShort(1);
                reply.writeShort(0);
            });
            break;
        case 108:
            act(() -> describe(current));
            break;
        case 103:
            act(() -> open(current));
            break;
        case 102:
            act(() -> execute(current));
            break;
        case 105:
            act(() -> current.rows = null);
            break;
        case 109:
            act(() -> statements.remove(current.id));
            break;
        case 110:
            wire.out.write(reply.bytes());
            wire.out.writeShort(110);
            wire.flush();
            reply.reset();
            failed = false;
            break;
        default:
            act(() -> {
                throw new SQLException("Unknown command " + command);
            });
        }
    }

    interface Action {
        void run() throws Exception;
    }

    /** Runs one action of the request; after an error the rest of the request is skipped. */
    void act(Action action) throws IOException {
        if (failed)
            return;
        try {
            if (current == null)
                throw new SQLException("No statement selected");
            action.run();
        } catch (Exception e) {
            failed = true;
            reply.writeShort(3);
            reply.writeShort(-1);
            reply.writeInt(0);
            reply.writeShort(0);
            reply.writeShort(0);
            Wire.writeString(reply, String.valueOf(e.getMessage()));
        }
    }

    void readParameters() throws IOException {
        int count = wire.readShort();
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int type = wire.readShort();
            boolean isNull = wire.readShort() == -1;
            wire.readShort();
            values.add(isNull ? null : readValue(type));
        }
        if (current != null)
            current.params = values;
    }

    Object readValue(int type) throws IOException {
        switch (type) {
        case 1:
            return wire.readShort();
        case 2:
        case 6:
            return wire.readInt();
        case 3:
            return LocalTime.ofSecondOfDay(wire.readInt());
        case 5:
        case 8:
            return unpackDecimal(wire.readBlock());
        case 7:
            return DAY_ZERO.plusDays(wire.readInt());
        case 10:
            LocalDate date = DAY_ZERO.plusDays(wire.readInt());
            return date.atTime(LocalTime.ofSecondOfDay(wire.readInt()));
        case 11:
            return wire.readBlock();
        default:
            return new String(wire.readBlock(), StandardCharsets.ISO_8859_1);
        }
    }

    static int statementType(String sql) {
        String word = sql.trim().split("\\s+")[0].toLowerCase();
        switch (word) {
        case "database":
            return 1;
        case "select":
            return 2;
        case "insert":
            return 6;
        default:
            return 4;
        }
    }

    void describe(Stmt st) throws SQLException, IOException {
        st.type = statementType(st.sql);
        st.h2Sql = st.sql;
        Matcher m = CURRENT_OF.matcher(st.sql);
        if (m.find()) {
            st.currentOf = m.group(1);
            st.h2Sql = m.replaceFirst("where _ROWID_ = ?");
        }
        if (st.type == 2) {
            try (PreparedStatement ps = h2.prepareStatement(st.h2Sql)) {
                describeColumns(st, ps.getMetaData());
            }
        } else if (st.type != 1) {
            h2.prepareStatement(st.h2Sql).close();
        }
        reply.writeShort(108);
        reply.writeShort(st.type);
        reply.writeShort(st.id);
        reply.writeShort(st.rowLength);
        reply.writeShort(st.columns.size());
        if (st.columns.isEmpty())
            return;
        Wire.Packet names = new Wire.Packet();
        int[][] offsets = new int[st.columns.size()][2];
        for (int i = 0; i < st.columns.size(); i++) {
            offsets[i][0] = names.size();
            names.write(st.columns.get(i).name.getBytes(StandardCharsets.ISO_8859_1));
            names.write(0);
            offsets[i][1] = names.size();
            names.write(st.columns.get(i).label.getBytes(StandardCharsets.ISO_8859_1));
            names.write(0);
        }
        byte[] table = names.bytes();
        reply.writeShort(table.length);
        reply.writeShort(st.placeholders);
        reply.write(table);
        if ((table.length & 1) != 0)
            reply.write(0);
        for (int i = 0; i < st.columns.size(); i++) {
            Column c = st.columns.get(i);
            for (int v : new int[] { offsets[i][0], offsets[i][1], c.offset, c.type, c.length, 0, 0 })
                reply.writeShort(v);
        }
        for (int i = 0; i < st.placeholders * 3; i++)
            reply.writeShort(0);
    }

    /** H2's column types as CTSQL types, with the room each takes in a row. */
    static void describeColumns(Stmt st, ResultSetMetaData md) throws SQLException {
        st.columns.clear();
        int offset = 0;
        for (int i = 1; i <= md.getColumnCount(); i++) {
            Column c = new Column();
            c.name = md.getColumnName(i);
            c.label = md.getColumnLabel(i);
            int precision = md.getPrecision(i);
            int text = precision > 0 && precision < MAX_TEXT ? precision : MAX_TEXT;
            switch (md.getColumnType(i)) {
            case Types.CHAR:
                c.type = 0;
                c.length = text;
                c.size = text;
                break;
            case Types.SMALLINT:
            case Types.TINYINT:
                c.type = 1;
                c.length = c.size = 2;
                break;
            case Types.INTEGER:
            case Types.BIGINT:
                c.type = md.isAutoIncrement(i) ? 6 : 2;
                c.length = c.size = 4;
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                // floating types get 30 digits, 10 of them after the point
                boolean exact = md.getColumnType(i) == Types.DECIMAL || md.getColumnType(i) == Types.NUMERIC;
                int p = exact ? Math.min(precision > 0 ? precision : 32, 32) : 30;
                int s = exact ? Math.max(0, Math.min(md.getScale(i), p)) : 10;
                c.type = 5;
                c.length = p << 8 | s;
                c.size = (p + (s & 1) + 3) / 2;
                break;
            case Types.DATE:
                c.type = 7;
                c.length = c.size = 4;
                break;
            case Types.TIME:
                c.type = 3;
                c.length = c.size = 4;
                break;
            case Types.TIMESTAMP:
                c.type = 10;
                c.length = c.size = 8;
                break;
            case Types.BINARY:
            case Types.VARBINARY:
                c.type = 11;
                c.length = text;
                c.size = 2 + text;
                break;
            default:
                c.type = 12;
                c.length = text;
                c.size = 2 + text;
            }
            c.offset = offset;
            offset += c.size;
            st.columns.add(c);
        }
        st.rowLength = offset;
    }

    /** Runs the query; a cursor declared by name also keeps each row's _ROWID_. */
    void open(Stmt st) throws Exception {
        boolean named = st.cursorName != null;
        String sql = named ? SELECT.matcher(st.h2Sql).replaceFirst("select _ROWID_, ") : st.h2Sql;
        st.rows = new ArrayList<>();
        st.rowIds = new ArrayList<>();
        st.pos = -1;
        try (PreparedStatement ps = h2.prepareStatement(sql)) {
            bind(ps, st.params);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    if (named)
                        st.rowIds.add(rs.getObject(1));
                    st.rows.add(encodeRow(st, rs, named ? 1 : 0));
                }
            }
        }
        st.params = new ArrayList<>();
    }

    void execute(Stmt st) throws Exception {
        if (st.type == 1) {
            reply.writeShort(1);
            reply.writeShort(0);
            // counter 2 of 3 selects protocol version 2
            reply.writeInt(3);
            reply.writeInt(0);
            reply.writeInt(0);
            Wire.writeString(reply, "");
            Wire.writeString(reply, user);
            reply.writeShort(0);
            return;
        }
        List<Object> params = new ArrayList<>(st.params);
        st.params = new ArrayList<>();
        if (st.currentOf != null)
            params.add(rowIdOf(st.currentOf));
        int serial = 0;
        int count;
        try (PreparedStatement ps = h2.prepareStatement(st.h2Sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(ps, params);
            count = ps.executeUpdate();
            if (st.type == 6) {
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    if (keys.next())
                        serial = keys.getInt(1);
                }
            }
        }
        reply.writeShort(1);
        reply.writeShort(0);
        reply.writeInt(0);
        reply.writeInt(count);
        reply.writeInt(serial);
    }

    Object rowIdOf(String cursorName) throws SQLException {
        for (Stmt st : statements.values())
            if (cursorName.equalsIgnoreCase(st.cursorName) && st.lastRowId != null)
                return st.lastRowId;
        throw new SQLException("Cursor " + cursorName + " is on no row");
    }

    static void bind(PreparedStatement ps, List<Object> params) throws SQLException {
        for (int i = 0; i < params.size(); i++)
            ps.setObject(i + 1, params.get(i));
    }

    /**
     * Sends a block of rows from the position on, forward or backward (last-first). A cursor
     * declared by name gets one row a reply. A block that reaches the end is followed by 1: with
     * the done flag and three ints for a plain fetch (104), alone for a block fetch (111).
     */
    void sendRows(Stmt st, boolean forward, int size, boolean plain) throws IOException, SQLException {
        if (st.rows == null)
            throw new SQLException("Cursor not open");
        int n = st.rows.size();
        int block = st.cursorName != null ? 1 : Math.max(1, size / st.rowLength);
        for (int sent = 0; sent < block && (forward ? st.pos + 1 < n : st.pos > 0); sent++) {
            st.pos += forward ? 1 : -1;
            reply.writeShort(2);
            Wire.writeBlock(reply, st.rows.get(st.pos));
            if (st.cursorName != null)
                st.lastRowId = st.rowIds.get(st.pos);
        }
        if (forward ? st.pos + 1 >= n : st.pos <= 0) {
            reply.writeShort(1);
            if (plain) {
                reply.writeShort(0);
                reply.writeInt(st.pos + 1);
                reply.writeInt(0);
                reply.writeInt(0);
            }
            st.pos = forward ? n : -1;
        }
    }

    static byte[] encodeRow(Stmt st, ResultSet rs, int skip) throws SQLException {
        byte[] row = new byte[st.rowLength];
        for (int i = 0; i < st.columns.size(); i++) {
            Column c = st.columns.get(i);
            int k = i + 1 + skip;
            int at = c.offset;
            switch (c.type) {
            case 0:
                String s = rs.getString(k);
                if (s != null) {
                    Arrays.fill(row, at, at + c.size, (byte) ' ');
                    byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
                    System.arraycopy(b, 0, row, at, Math.min(b.length, c.size));
                }
                break;
            case 1:
                short v = rs.getShort(k);
                putShort(row, at, rs.wasNull() ? Short.MIN_VALUE : v);
                break;
            case 2:
            case 6:
                long l = rs.getLong(k);
                putInt(row, at, rs.wasNull() ? Integer.MIN_VALUE : (int) l);
                break;
            case 3:
                LocalTime t = rs.getObject(k, LocalTime.class);
                putInt(row, at, t == null ? Integer.MIN_VALUE : t.toSecondOfDay());
                break;
            case 5:
                BigDecimal d = rs.getBigDecimal(k);
                if (d != null)
                    packDecimal(d, row, at, c.size);
                break;
            case 7:
                LocalDate date = rs.getObject(k, LocalDate.class);
                putInt(row, at, date == null ? Integer.MIN_VALUE : (int) ChronoUnit.DAYS.between(DAY_ZERO, date));
                break;
            case 10:
                LocalDateTime ts = rs.getObject(k, LocalDateTime.class);
                putInt(row, at, ts == null ? Integer.MIN_VALUE : (int) ChronoUnit.DAYS.between(DAY_ZERO, ts.toLocalDate()));
                putInt(row, at + 4, ts == null ? Integer.MIN_VALUE : ts.toLocalTime().toSecondOfDay());
                break;
            default:
                byte[] bytes = c.type == 11 ? rs.getBytes(k)
                        : rs.getString(k) == null ? null : rs.getString(k).getBytes(StandardCharsets.ISO_8859_1);
                int length = bytes == null ? 0 : Math.min(bytes.length, c.length);
                putShort(row, at, length);
                if (length > 0)
                    System.arraycopy(bytes, 0, row, at + 2, length);
            }
        }
        return row;
    }

    static void putShort(byte[] row, int at, int value) {
        row[at] = (byte) (value >> 8);
        row[at + 1] = (byte) value;
    }

    static void putInt(byte[] row, int at, int value) {
        putShort(row, at, value >> 16);
        putShort(row, at + 2, value);
    }

    /**
     * Packed decimal: an exponent byte (excess 64, high bit set for a positive value, 127 less it
     * for a negative one) and base-100 digit pairs, 0.d1d2... times 100 to the exponent; a negative
     * value's pairs in 100's complement.
     */
    public static void packDecimal(BigDecimal value, byte[] row, int at, int size) {
        BigDecimal x = value.abs().stripTrailingZeros();
        if (x.signum() == 0) {
            row[at] = (byte) 0xC0;
            return;
        }
        int exponent = Math.floorDiv(x.precision() - x.scale() + 1, 2);
        BigDecimal rest = x.movePointLeft(2 * exponent);
        int[] pairs = new int[size - 1];
        for (int i = 0; i < pairs.length; i++) {
            rest = rest.movePointRight(2);
            pairs[i] = rest.intValue();
            rest = rest.subtract(BigDecimal.valueOf(pairs[i]));
        }
        int head = (exponent + 64) & 0x7f;
        if (value.signum() < 0) {
            complement(pairs);
            row[at] = (byte) (127 - head);
        } else {
            row[at] = (byte) (head | 0x80);
        }
        for (int i = 0; i < pairs.length; i++)
            row[at + 1 + i] = (byte) pairs[i];
    }

    public static BigDecimal unpackDecimal(byte[] bytes) {
        if (bytes.length == 0 || bytes.length > 1 && bytes[0] == 0 && bytes[1] == 0)
            return null;
        int head = bytes[0] & 0xff;
        boolean positive = (head & 0x80) != 0;
        int exponent = (positive ? head & 0x7f : 127 - head) - 64;
        int[] pairs = new int[bytes.length - 1];
        for (int i = 0; i < pairs.length; i++)
            pairs[i] = bytes[i + 1];
        if (!positive)
            complement(pairs);
        BigDecimal result = BigDecimal.ZERO;
        for (int i = 0; i < pairs.length; i++)
            result = result.add(BigDecimal.valueOf(pairs[i]).movePointLeft(2 * (i + 1 - exponent)));
        return positive ? result : result.negate();
    }

    static void complement(int[] pairs) {
        int carry = 100;
        for (int i = pairs.length - 1; i >= 0; i--) {
            if (pairs[i] != 0 || carry != 100) {
                pairs[i] = carry - pairs[i];
                carry = 99;
            }
        }
    }
}
