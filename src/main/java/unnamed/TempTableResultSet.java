/*
 * A result set over a cursor that may be tied to a temporary table. Closing it closes the parent
 * result set and then the cursor, and finally drops the table with a new statement on the
 * connection, ignoring any failures along the way. The string getters strip trailing spaces.
 */
package unnamed;

import com.nordezo.ctsql.CtsqlException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class TempTableResultSet extends CtsqlResultSet
{

    public TempTableResultSet(CtConnection connection, CtsqlCursor cursor, CtStatement statement)
        throws SQLException
    {
        super(connection, cursor, null, statement);
        tempTable = null;
        this.connection = connection;
    }

    public void setTempTable(String tempTable)
    {
        this.tempTable = tempTable;
    }

    public String getTableName()
    {
        return tempTable;
    }

    public synchronized void close()
        throws SQLException
    {
        // The name is read before the parent close and is used for the drop below.
        String tmpTable = getTableName();
        super.close();

        try
        {
            getCursor().close();
        }
        catch(CtsqlException sqle) { }

        if(tmpTable != null)
        {
            Statement st = connection.createStatement();
            try
            {
                st.execute("drop table " + tmpTable);
            }
            catch(Exception e) { }
            st.close();
        }
        // Clearing the name means a second close skips the drop.
        setTempTable(null);
    }

    private static String trimTrailingSpaces(String s)
    {
        // A null input gives a length of 0, so null is returned unchanged.
        int len = s == null ? 0 : s.length();
        int idx = len;
        // Walks back over the trailing spaces; for example, "ab  " stops at index 2 and returns
        // "ab".
        for(; idx > 0 && s.charAt(idx - 1) == ' '; idx--);
        if(idx < len)
            return s.substring(0, idx);
        else
            return s;
    }

    public String getString(int columnIndex)
        throws SQLException
    {
        return trimTrailingSpaces(super.getString(columnIndex));
    }

    public String getString(String columnName)
        throws SQLException
    {
        return trimTrailingSpaces(super.getString(columnName));
    }

    public String tempTable;
    public Connection connection;
}
