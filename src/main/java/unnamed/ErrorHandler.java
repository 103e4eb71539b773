package unnamed;

import com.nordezo.ctsql.CtsqlException;

/**
 * Turns error codes and exceptions of the client into CtsqlException.
 */
public class ErrorHandler {

	public static final ErrorHandler INSTANCE = new ErrorHandler();

	public static ErrorHandler getInstance() {
		return INSTANCE;
	}

	public static ErrorHandler current() {
		return INSTANCE;
	}

	public void raise(int code) throws CtsqlException {
		throw new CtsqlException(code);
	}

	/**
	 * A negative code comes from the engine, whose message is arguments[0].
	 */
	public void raise(int code, Object[] arguments) throws CtsqlException {
		if (code < 0 && arguments != null && arguments.length > 0 && arguments[0] != null)
			throw new CtsqlException(code, arguments[0].toString());
		throw new CtsqlException(code);
	}

	public void raise(Exception e) throws CtsqlException {
		CtsqlException ce = new CtsqlException(-1, e.toString());
		ce.initCause(e);
		throw ce;
	}

	public void handle(Exception e) throws CtsqlException {
		raise(e);
	}
}
