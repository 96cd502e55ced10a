// Stand-in for AppCompat's ActionMode (served only as an AAR); only the members this app calls.
package mode

/** A running contextual mode (the app only passes it around). */
abstract class ModeHandle
