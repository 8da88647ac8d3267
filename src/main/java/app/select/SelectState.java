/*
 * Enumerates four select outcomes; getEntries returns a collection built once from values() when
 * the class loads.
 */
package app.select;

public enum SelectState {
    SUCCESSFUL,
    REREGISTER,
    CANCELLED,
    ALREADY_SELECTED;
    
    private static final w4.a_2 $ENTRIES = D2.e_2.l(values());

    public static w4.a_2<SelectState> getEntries() {
        return $ENTRIES;
    }
}
