package procs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

import com.nordezo.sql.AbstractSqlProcedure;
import com.nordezo.sql.SqlArgument;

/**
 * Writes a line per argument (name, CTSQL type, JDBC type, null flag, value) and one of the
 * execution options into the table PROBE.
 */
public class ArgumentsProbe extends AbstractSqlProcedure {

    public int run() {
        try {
            for (int i = 0; i < getArgumentCount(); i++) {
                SqlArgument a = getArgument(i);
                record(getConnection(), getArgumentName(i) + " " + a.getCtsqlType() + " " + a.getJdbcType() + " "
                    + a.isNull() + " " + text(a.getSqlArgument()));
            }
            record(getConnection(), "options " + isTrigger() + " " + isTriggerBefore() + " " + isTriggerAfter() + " "
                + isTriggerInsert() + " " + isTriggerDelete() + " " + isTriggerUpdate());
            return 0;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    static String text(Object value) {
        if (value instanceof Calendar) {
            Calendar c = (Calendar) value;
            return String.format("%d-%d-%d %d:%d:%d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        }
        return value instanceof byte[] ? new String((byte[]) value) : String.valueOf(value);
    }

    /** Inserts one line through an updatable result set, as a procedure does without parameters of its own. */
    public static void record(Connection connection, String line) throws SQLException {
        Statement st = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
        ResultSet rs = st.executeQuery("select line from probe");
        rs.moveToInsertRow();
        rs.updateString(1, line);
        rs.insertRow();
        rs.close();
        st.close();
    }
}
