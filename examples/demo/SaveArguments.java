package demo;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

import com.nordezo.sql.AbstractSqlProcedure;

/**
 * The README's example procedure: saves its arguments, read by name and by position, as a new row
 * of the table ARGUMENTS through the engine's own connection.
 */
public class SaveArguments extends AbstractSqlProcedure {

    public int run() {
        try {
            Statement st = getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = st.executeQuery("select label, qty, price, born from arguments");
            rs.moveToInsertRow();
            rs.updateString("label", (String) getArgument("label").getSqlArgument());
            rs.updateInt("qty", (Integer) getArgument(1).getSqlArgument());
            rs.updateBigDecimal("price", BigDecimal.valueOf((Double) getArgument("price").getSqlArgument()));
            Calendar born = (Calendar) getArgument(3).getSqlArgument();
            rs.updateDate("born", new Date(born.getTimeInMillis()));
            rs.insertRow();
            rs.close();
            st.close();
            return 0;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
