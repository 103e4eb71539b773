/*
 * Base contract the value interfaces extend: a null test, a numeric type code and two text forms.
 */
package unnamed;

public interface SqlValue {

    boolean isNull ();
    String  toString();
    
    int    getTypeCode   ();
    String asString      ();
}
