/*
 * Wraps one JDBC connection so that procedures receive it through the ConnectionSource interface.
 */
package unnamed;

import java.sql.Connection;

/**
 * The context for sql commands
 */
public class ConnectionContext implements ConnectionSource{

	public Connection connection;

	public ConnectionContext(Connection connection) {
		this.connection = connection;
	}
	public Connection getConnection(){
		return this.connection;
	}

}
