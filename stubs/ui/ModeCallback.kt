// Stand-in for AppCompat's ActionMode.Callback (served only as an AAR); only the members this app calls.
package ui

/** Callback of a contextual mode (the app only passes it around). */
interface ModeCallback
