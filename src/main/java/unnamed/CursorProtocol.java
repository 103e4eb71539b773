package unnamed;

/**
 * The protocol that a cursor talks over.
 */
public interface CursorProtocol {
}
