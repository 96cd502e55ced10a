// Stand-in for AppCompat's ActionMode (served only as an AAR); only the members this app calls.
package androidx.appcompat.view

/** A running contextual mode (the app only passes it around). */
abstract class ActionMode {
    /** Callback of a contextual mode. */
    interface Callback
}
