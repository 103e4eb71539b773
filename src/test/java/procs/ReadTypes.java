package procs;

import java.sql.SQLException;

import com.nordezo.sql.AbstractSqlProcedure;

import backend.TypesProbe;

/** Reads the table TYPES with every getter and records what it read in PROBE. */
public class ReadTypes extends AbstractSqlProcedure {

    public int run() {
        try {
            ArgumentsProbe.record(getConnection(), TypesProbe.read(getConnection().createStatement().executeQuery(TypesProbe.QUERY)));
            return 0;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
