// Stand-in for kotlin.Unit (kotlin-stdlib internal short name); only the members this app calls.
package base;

import kotlin.Unit;

public final class UnitValue {
    /** The one Unit value, so actions return what kotlin callers expect. */
    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitValue() {
    }
}
