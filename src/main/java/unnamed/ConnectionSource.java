/*
 * Gives access to a JDBC Connection through one method.
 */
package unnamed;

import java.sql.Connection;

public interface ConnectionSource {
	public Connection getConnection();
}
