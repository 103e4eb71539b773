package unnamed;

/**
 * The connection that a cursor talks over.
 */
public interface SqlValue2 {
}
