// Stand-in for DataStore's update transform type (served only as an AAR); only the members this app calls.
package functions

/** The suspending transform that an update applies to the current value. */
typealias TransformBlock = suspend (Any?) -> Any?
