/*
 * Raises errors of the JDBC layer as CtsqlException; both methods always throw.
 */
package unnamed;

import com.nordezo.ctsql.CtsqlException;

import java.sql.SQLException;

/**
 * Reports the errors of the JDBC layer as SQLException.
 */
public class ErrorLog {

	public static final ErrorLog INSTANCE = new ErrorLog();

	public static ErrorLog getInstance() {
		return INSTANCE;
	}

	public void handleError(int code, String message) throws SQLException {
		// A null message falls back to the client's own text for the code; for example, 201 gives
		// "Cursor not open." and an unlisted code gives "Error <code>.".
		throw new CtsqlException(code, message != null ? message : CtsqlException.getErrorMessage(code));
	}

	public void handleException(CtsqlException e) throws SQLException {
		throw e;
	}
}
