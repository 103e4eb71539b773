/*
 * Contract that each loaded procedure class must implement to be run.
 */
package unnamed;

import com.nordezo.sql.SqlArgumentList;

public interface SqlProcedure{
	public int run(SqlArgumentList arguments, ConnectionContext sqlContext, ExecutionOptions options);
}
