package unnamed;

/**
 * The options a procedure runs under.
 */
public interface StatusSource {
}
