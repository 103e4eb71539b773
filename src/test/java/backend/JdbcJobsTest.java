package backend;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CtConnection;
import unnamed.CtStatement;
import unnamed.CtsqlCursor;
import unnamed.SqlValueFactory;
import unnamed.TempTableResultSet;

/** The JDBC jobs over the driver's remote connection to the engine stand-in. */
class JdbcJobsTest {

    @TempDir
    Path dir;
    RemoteEngine engine;
    Connection conn;

    @BeforeEach
    void connect() throws Exception {
        engine = new RemoteEngine(dir);
        conn = engine.connect();
    }

    @AfterEach
    void close() throws Exception {
        conn.close();
        engine.close();
    }

    void scrollTable() throws Exception {
        engine.sql("create table scroll (n integer, pad char(100))");
        engine.sql("insert into scroll select x, 'p' || x from system_range(1, 11)");
    }

    @Test
    void remoteConnectSelectsTheDatabaseAndQueries() throws Exception {
        assertEquals("alice", ((CtConnection) conn).getProtocol().user);
        assertTrue(((CtConnection) conn).getProtocol().isShortLength());
        ResultSet rs = conn.createStatement().executeQuery("select 6 * 7 as answer, cast('70000' as char(8)) as big, 'Se\u00f1al' as word");
        assertTrue(rs.next());
        assertEquals(42, rs.getInt("answer"));
        assertEquals(70000, rs.getInt("big"));
        assertEquals("Se\u00f1al", rs.getString("word"));
        assertFalse(rs.next());
    }

    @Test
    void forwardOnlyQueryReadsEveryType() throws Exception {
        for (String sql : TypesProbe.SETUP)
            engine.sql(sql);
        Statement st = conn.createStatement();
        ResultSet rs = st.executeQuery(TypesProbe.QUERY);
        assertEquals(TypesProbe.EXPECTED, TypesProbe.read(rs));
        assertThrows(SQLException.class, rs::first);
    }

    @Test
    void metaDataDescribesTheColumns() throws Exception {
        for (String sql : TypesProbe.SETUP)
            engine.sql(sql);
        ResultSetMetaData md = conn.createStatement().executeQuery(TypesProbe.QUERY).getMetaData();
        assertEquals(10, md.getColumnCount());
        assertEquals("ID", md.getColumnName(1));
        assertEquals("SERIAL", md.getColumnTypeName(1));
        assertEquals(Types.INTEGER, md.getColumnType(1));
        assertEquals("DECIMAL", md.getColumnTypeName(5));
        assertEquals(Types.DECIMAL, md.getColumnType(5));
        assertEquals(10, md.getPrecision(5));
        assertEquals(2, md.getScale(5));
        assertEquals(Types.TIMESTAMP, md.getColumnType(8));
        assertEquals(Types.VARCHAR, md.getColumnType(10));
    }

    @Test
    void scrollingLandsOnTheRightRowAcrossBlocks() throws Exception {
        scrollTable();
        ResultSet rs = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
            .executeQuery("select n, pad from scroll order by n");
        assertTrue(rs.isBeforeFirst());
        for (int n = 1; n <= 11; n++) {
            assertTrue(rs.next());
            assertEquals(n, rs.getInt(1));
        }
        assertFalse(rs.next());
        for (int n = 11; n >= 1; n--) {
            assertTrue(rs.previous());
            assertEquals(n, rs.getInt(1));
        }
        assertTrue(rs.last());
        assertEquals(11, rs.getInt(1));
        assertTrue(rs.isLast());
        assertEquals(11, rs.getRow());
        assertTrue(rs.first());
        assertEquals(1, rs.getInt(1));
        assertTrue(rs.isFirst());
        assertTrue(rs.absolute(6));
        assertEquals(6, rs.getInt(1));
        assertEquals(6, rs.getRow());
        assertTrue(rs.relative(4));
        assertEquals(10, rs.getInt(1));
        assertTrue(rs.relative(-7));
        assertEquals(3, rs.getInt(1));
        assertTrue(rs.absolute(-2));
        assertEquals(10, rs.getInt(1));
        assertEquals(10, rs.getRow());
        assertTrue(rs.relative(-8));
        assertEquals(2, rs.getInt(1));
        assertTrue(rs.last());
        assertTrue(rs.previous());
        assertEquals(10, rs.getRow());
        assertTrue(rs.absolute(11));
        assertFalse(rs.isAfterLast());
        assertTrue(rs.isLast());
        assertEquals(11, rs.getInt(1));
        assertTrue(rs.absolute(9));
        assertFalse(rs.relative(5));
        assertTrue(rs.isAfterLast());
        rs.afterLast();
        assertTrue(rs.isAfterLast());
        assertTrue(rs.previous());
        assertEquals(11, rs.getInt(1));
        rs.beforeFirst();
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
    }

    @Test
    void forwardOnlyRefusesScrolling() throws Exception {
        scrollTable();
        ResultSet rs = conn.createStatement().executeQuery("select n from scroll");
        for (ThrowingMove move : new ThrowingMove[] { rs::first, rs::last, rs::previous, () -> rs.absolute(2),
            () -> rs.relative(1), () -> { rs.beforeFirst(); return null; }, () -> { rs.afterLast(); return null; }, rs::isFirst, rs::isLast }) {
            SQLException e = assertThrows(SQLException.class, move::run);
            assertEquals(205, e.getErrorCode());
        }
    }

    interface ThrowingMove {
        Object run() throws SQLException;
    }

    @Test
    void updatableResultSetUpdatesInsertsAndDeletes() throws Exception {
        for (String sql : TypesProbe.SETUP)
            engine.sql(sql);
        ResultSet rs = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE)
            .executeQuery(TypesProbe.QUERY);
        assertTrue(rs.last());
        assertTrue(rs.first());
        rs.updateString("c", "xy");
        rs.updateShort("sm", (short) -5);
        rs.updateInt("i", 1234567);
        rs.updateBigDecimal("d", new BigDecimal("-45.75"));
        rs.updateDate("dt", Date.valueOf("2000-01-01"));
        rs.updateTime("t", Time.valueOf("23:59:58"));
        rs.updateTimestamp("ts", Timestamp.valueOf("1999-12-31 23:59:59"));
        rs.updateBytes("b", new byte[] { 1, 2, 3 });
        rs.updateNull("v");
        rs.updateRow();
        assertTrue(rs.next());
        rs.updateString("v", "second");
        rs.updateRow();
        assertEquals("ID\tC\tSM\tI\tD\tDT\tT\tTS\tB\tV\n"
            + "1\txy    \t-5\t1234567\t-45.75\t2000-01-01\t23:59:58\t1999-12-31 23:59:59\t\u0001\u0002\u0003\tnull\n"
            + "2\tnull\tnull\tnull\tnull\tnull\tnull\tnull\tnull\tsecond\n", engine.sql("select * from types order by id"));

        rs.moveToInsertRow();
        rs.updateString("c", "new");
        rs.updateInt("i", 9);
        rs.insertRow();
        assertTrue(rs.first());
        rs.deleteRow();
        assertEquals("ID\tC\tI\n2\tnull\tnull\n3\tnew   \t9\n", engine.sql("select id, c, i from types order by id"));

        ResultSet readOnly = conn.createStatement().executeQuery(TypesProbe.QUERY);
        assertTrue(readOnly.next());
        SQLException e = assertThrows(SQLException.class, () -> readOnly.updateInt("i", 1));
        assertEquals(206, e.getErrorCode());
        assertEquals(206, assertThrows(SQLException.class, readOnly::deleteRow).getErrorCode());
    }

    @Test
    void statementsCountRowsTellQueriesAndKeepTheSerial() throws Exception {
        engine.sql("create table items (id integer generated by default as identity primary key, name varchar(20))");
        Statement st = conn.createStatement();
        assertEquals(1, st.executeUpdate("insert into items (name) values ('a')"));
        assertEquals(1, st.executeUpdate("insert into items (name) values ('b')"));
        assertEquals(2, st.executeUpdate("update items set name = 'c'"));
        assertFalse(st.execute("delete from items where id = 1"));
        assertEquals(1, st.getUpdateCount());
        assertTrue(st.execute("select name from items"));
        assertTrue(st.getResultSet().next());
        assertEquals("c", st.getResultSet().getString(1));

        CtsqlCursor cursor = SqlValueFactory.getInstance().createCursor(((CtConnection) conn).getProtocol());
        cursor.prepare("insert into items (name) values ('d')");
        cursor.executeBound(null);
        assertEquals(3, cursor.getSerial());
        cursor.close();

        SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select nothing from nowhere"));
        assertTrue(e.getMessage().contains("NOWHERE"), e.getMessage());
        assertTrue(e.getErrorCode() < 0);
        assertEquals(1, st.executeUpdate("update items set name = 'e' where id = 2"));
    }

    @Test
    void tempTableResultSetTrimsAndDropsItsTable() throws Exception {
        engine.sql("create table temp1 (c char(8))");
        engine.sql("insert into temp1 values ('ab')");
        CtStatement st = (CtStatement) conn.createStatement();
        CtsqlCursor cursor = SqlValueFactory.getInstance().createCursor(((CtConnection) conn).getProtocol());
        cursor.prepare("select c from temp1");
        TempTableResultSet rs = new TempTableResultSet((CtConnection) conn, cursor, st);
        rs.setTempTable("temp1");
        assertTrue(rs.next());
        assertEquals("ab", rs.getString(1));
        assertEquals("ab", rs.getString("c"));
        rs.close();
        assertNull(rs.getTableName());
        assertTrue(engine.sql("select count(*) from information_schema.tables where table_name = 'TEMP1'").endsWith("\n0\n"));
    }

    @Test
    void everyRelativeMoveLandsAcrossBlockEdges() throws Exception {
        scrollTable();
        ResultSet rs = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
            .executeQuery("select n, pad from scroll order by n");
        for (int from = 1; from <= 11; from++) {
            for (int to = 1; to <= 11; to++) {
                assertTrue(rs.absolute(from));
                assertEquals(from, rs.getInt(1));
                assertTrue(rs.relative(to - from), from + " to " + to);
                assertEquals(to, rs.getInt(1), from + " to " + to);
            }
        }
    }

    @Test
    void countQueryAndTableNameAreCutFromTheSql() throws Exception {
        scrollTable();
        for (String sql : new String[] { "select n, pad from scroll where n > 3 order by n",
            "select n, pad from scroll where n > 3 FOR UPDATE NOWAIT", "select n, pad from scroll where n > 3",
            "SELECT n, pad FROM scroll WHERE n > 3 ORDER BY n" }) {
            ResultSet rs = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE).executeQuery(sql);
            assertTrue(rs.last(), sql);
            assertEquals(8, rs.getRow(), sql);
        }
        ResultSet rs = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE)
            .executeQuery("select s.n from scroll s");
        rs.moveToInsertRow();
        rs.updateInt(1, 99);
        rs.insertRow();
        assertTrue(engine.sql("select count(*) from scroll where n = 99").endsWith("\n1\n"));
    }

    @Test
    void placeholdersAreCountedOutsideQuotesAndBraces() throws Exception {
        engine.sql("create table marks (a varchar(5), b varchar(5))");
        unnamed.CtsqlCursor2 cursor = new unnamed.CtsqlCursor2(((CtConnection) conn).getProtocol());
        cursor.prepare("select a from marks where a = ? and b <> '?' and a <> {fn ucase(?)} or b = ?");
        assertEquals(2, cursor.getPlaceholderCount());
        cursor.prepare("update marks set a = '{?}' where b = ?");
        assertEquals(1, cursor.getPlaceholderCount());
        cursor.close();
    }
}
