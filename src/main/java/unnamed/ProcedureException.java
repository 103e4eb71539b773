/*
 * A checked exception that carries only a message.
 */
package unnamed;

public class ProcedureException extends Exception {

	public ProcedureException(String message) {
		super(message);
	}
}
