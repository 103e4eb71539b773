package backend;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.nordezo.ctsql.CtsqlException;
import com.nordezo.jdbc.CtsqlJdbcDriver;

import standin.SqlSession;
import unnamed.ByteTransform;
import unnamed.CtConnection;
import unnamed.DateCell;
import unnamed.DecimalCell;
import unnamed.ErrorHandler;
import unnamed.ErrorLog;
import unnamed.SqlBinary;
import unnamed.SqlDateTime;
import unnamed.SqlTime;
import unnamed.ShortCell;
import unnamed.SqlVarchar;
import unnamed.StringCell;

class ClientRulesTest {

    @Test
    void errorsCarryTheirCodeAndMessage() {
        CtsqlException own = assertThrows(CtsqlException.class, () -> ErrorHandler.current().raise(205, null));
        assertEquals(205, own.getCode());
        assertEquals("Result set is TYPE_FORWARD_ONLY.", own.getMessage());
        CtsqlException engine = assertThrows(CtsqlException.class,
            () -> ErrorHandler.getInstance().raise(-201, new Object[] { "Table T not found" }));
        assertEquals(-201, engine.getErrorCode());
        assertEquals("Table T not found", engine.getMessage());
        SQLException logged = assertThrows(SQLException.class, () -> ErrorLog.getInstance().handleError(207, null));
        assertEquals(CtsqlException.getErrorMessage(207), logged.getMessage());
        assertEquals("Boolean", assertThrows(SQLException.class, () -> ErrorLog.getInstance().handleError(300, "Boolean")).getMessage());
    }

    @Test
    void valueCellsReadBackFromTheirWireForm() throws Exception {
        // A leap day with a non-zero time, so the date, time and datetime round trips all have
        // something to lose.
        Calendar when = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 13, 45, 10);
        // The time is written to its wire form and read back from offset 0, then printed as hours,
        // minutes and seconds with two digits each.
        assertEquals("13:45:10", new SqlTime(new SqlTime(when).toWireBytes(), 0).asString());
        assertTrue(new SqlTime(new SqlTime().toWireBytes(), 0).isNull());
        SqlDateTime stamp = new SqlDateTime(new SqlDateTime(when).toWireBytes(), 0);
        assertEquals(when.getTimeInMillis(), stamp.toCalendar().getTimeInMillis());
        // The date part prints as day/month/year without zero padding.
        assertEquals("29/2/2024", stamp.toDateValue().asString());
        assertTrue(new SqlDateTime(new SqlDateTime().toWireBytes(), 0).isNull());
        // The binary wire form is a two-byte length plus the 3 data bytes, so 5 bytes. Copying
        // them to offset 2 of a larger row checks that reading honours a non-zero offset.
        byte[] row = new byte[12];
        System.arraycopy(new SqlBinary(new byte[] { 7, -1, 0 }).toWireBytes(), 0, row, 2, 5);
        assertArrayEquals(new byte[] { 7, -1, 0 }, new SqlBinary(row, 2).toBytes());
        assertNull(new SqlBinary(new SqlBinary().toWireBytes(), 0).toBytes());
        // In ISO-8859-1 the accented letter is one byte, so this round trip needs asString to map
        // each byte back to one char.
        assertEquals("h\u00e9", new SqlVarchar(new SqlVarchar("h\u00e9".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)).toWireBytes(), 0).toString());
        assertNull(new SqlVarchar(new SqlVarchar().toWireBytes(), 0).toString());
        byte[] text = { 0, 0, 'a', 'b', 'c' };
        // The encrypted buffer carries two leading bytes. With its last argument true, the cell
        // must read "abc" from offset 2, length 3.
        assertEquals("abc", new StringCell(ByteTransform.encrypt(text), 2, 3, true).asString());
        // Encrypting and then decrypting the whole array gives the original bytes.
        assertArrayEquals(text, ByteTransform.decrypt(ByteTransform.encrypt(text)));
        assertNull(new StringCell().getDate());
        assertNull(new StringCell().getTimestamp());
        // A fresh ShortCell prints "0", not null.
        assertEquals("0", new ShortCell().asString());
    }

    @Test
    void driverTakesOnlyCtsqlUrlsAndWaitsToBeAttachedWhenLocal() throws Exception {
        CtsqlJdbcDriver driver = new CtsqlJdbcDriver();
        // A URL that is not jdbc:ctsql gives null, not an exception. Under the JDBC contract this
        // lets DriverManager try other drivers.
        assertNull(driver.connect("jdbc:h2:mem:x", new Properties()));
        Connection local = DriverManager.getConnection("jdbc:ctsql://dbuser.example:20020/stored;DBPATH=x;LOCALCONNECTION=TRUE", "u", "p");
        assertTrue(local instanceof CtConnection);
        assertEquals(100, assertThrows(SQLException.class, () -> local.createStatement().executeQuery("select 1")).getErrorCode());
        // Binding port 0 and closing the socket at once leaves a port that refuses connections.
        // The refusal must surface as an SQLException, and null Properties are accepted.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        assertThrows(SQLException.class, () -> driver.connect("jdbc:ctsql://localhost:" + closed.getLocalPort() + "/stored", null));
        // This peer accepts, shuts its output at once and drains whatever the driver sends. The
        // driver meets end of stream during its opening exchange, and the message must name
        // EOFException.
        try (java.net.ServerSocket mute = new java.net.ServerSocket(0)) {
            Thread engine = new Thread(() -> {
                try (java.net.Socket s = mute.accept()) {
                    s.shutdownOutput();
                    s.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
                } catch (java.io.IOException ended) {
                }
            });
            // As a daemon the thread cannot keep the JVM alive if accept never returns.
            engine.setDaemon(true);
            engine.start();
            SQLException ended = assertThrows(SQLException.class, () -> driver.connect("jdbc:ctsql://localhost:" + mute.getLocalPort() + "/stored", null));
            assertTrue(ended.getMessage().contains("EOFException"), ended.getMessage());
        }
    }

    @Test
    void decimalsPackAsTheEngineDoes() {
        // The values cover negatives, a fraction below one, eight integer digits and zero.
        for (String text : new String[] { "-12.5", "-0.07", "1234.5678", "-99999999.99", "0" }) {
            DecimalCell cell = new DecimalCell(Double.parseDouble(text));
            byte[] wire = cell.toWireBytes();
            // The wire form is a two-byte prefix followed by the packed digits. Skipping those 2
            // bytes leaves exactly what SqlSession unpacks. compareTo ignores scale, so -12.5
            // equals -12.50.
            assertEquals(0, new BigDecimal(text).compareTo(SqlSession.unpackDecimal(java.util.Arrays.copyOfRange(wire, 2, wire.length))), text);
            byte[] row = new byte[7];
            SqlSession.packDecimal(new BigDecimal(text), row, 0, 7);
            // The third argument is precision shifted left 8 bits or'ed with scale: 10 << 8 | 2 =
            // 2562 means DECIMAL(10,2) in a 7-byte field.
            assertEquals(Double.parseDouble(text), new DecimalCell(row, 0, 10 << 8 | 2).doubleValue(), text);
            assertEquals(0, new BigDecimal(text).compareTo(new BigDecimal(new DecimalCell(row, 0, 10 << 8 | 2).asString())), text);
        }
        byte[] wide = new byte[19];
        // A 34-digit value with scale 1 in 19 bytes. The expected text drops the fraction and
        // rounds the ending 2.5 up to 3.
        SqlSession.packDecimal(new BigDecimal("12345678901234567890123456789012.5"), wide, 0, 19);
        DecimalCell rounded = new DecimalCell(wide, 0, 34 << 8 | 1);
        assertEquals("12345678901234567890123456789013", rounded.asString());
        // A zero-filled 9-byte field reads as null.
        assertTrue(new DecimalCell(new byte[9], 0, 16 << 8 | 2).isNull());
        // The null cell's wire bytes, padded to 9 and read from offset 2, must still be null.
        assertTrue(new DecimalCell(java.util.Arrays.copyOf(new DecimalCell().toWireBytes(), 9), 2, 10 << 8 | 2).isNull());
    }

    @Test
    void dateCellsCountDaysFrom1900AcrossLeapYears() {
        // Day zero is 31 Dec 1899, so 1 Jan 1900 counts as day 1.
        LocalDate dayZero = LocalDate.of(1899, 12, 31);
        // Every day from 1896 to 2103 is tried. The range includes the non-leap 1900 and 2100 and
        // the leap 2000.
        for (LocalDate d = LocalDate.of(1896, 1, 1); d.isBefore(LocalDate.of(2104, 1, 1)); d = d.plusDays(1)) {
            DateCell cell = new DateCell(new GregorianCalendar(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth()));
            assertEquals(ChronoUnit.DAYS.between(dayZero, d), cell.getDays(), d.toString());
            Calendar back = new DateCell(cell.toWireBytes(), 0).toCalendar();
            assertEquals(d, LocalDate.of(back.get(Calendar.YEAR), back.get(Calendar.MONTH) + 1, back.get(Calendar.DAY_OF_MONTH)));
        }
        assertEquals("29/2/2000", new DateCell(new GregorianCalendar(2000, Calendar.FEBRUARY, 29)).asString());
    }

    @Test
    void dateCellsOnTwoThreadsKeepTheirOwnFebruary() throws Exception {
        // This thread keeps converting dates in 2023, where February has 28 days.
        Thread nonLeap = new Thread(() -> {
            for (int i = 0; i < 200000; i++)
                new DateCell(new GregorianCalendar(2023, Calendar.DECEMBER, 31)).asString();
        });
        nonLeap.start();
        // Day 366 of 2024 only comes out as 31/12 with a 29-day February. Any month table shared
        // with the other thread would show up as a wrong date here. The loop stops once that
        // thread ends.
        for (int i = 0; i < 200000 && nonLeap.isAlive(); i++)
            assertEquals("31/12/2024", new DateCell(new GregorianCalendar(2024, Calendar.DECEMBER, 31)).asString());
        nonLeap.join();
    }
}
