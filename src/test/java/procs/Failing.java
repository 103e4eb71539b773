/*
 * A procedure whose run throws IllegalStateException instead of returning a status.
 */
package procs;

import com.nordezo.sql.AbstractSqlProcedure;

public class Failing extends AbstractSqlProcedure {

    public int run() {
        throw new IllegalStateException("deliberate failure");
    }
}
